/*
 * Carries one won bid's placement id and payload, with a used flag that callers set once they have
 * loaded it.
 */
package bidmodel;

/**
 * A won bid: the placement it is for and the payload the ad loads with; one load per result.
 */
public class BidResult {
    private final String placementId;
    private final String payload;
    /**
     * Starts false and only markUsed changes it; no method clears it.
     */
    private boolean used = false;

    public BidResult(String placementId, String payload) {
        this.placementId = placementId;
        this.payload = payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public void markUsed() {
        used = true;
    }

    public boolean isUsed() {
        return used;
    }
}
