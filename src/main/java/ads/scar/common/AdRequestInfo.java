/*
 * An immutable value pair; the SCAR units call getAdUnitId on it to build their Google Mobile Ads
 * requests.
 */
package ads.scar.common;

/**
 * One SCAR ad request: the request id and the ad unit it loads.
 */
public class AdRequestInfo {
    private final String id;
    private final String adUnitId;

    public AdRequestInfo(String id, String adUnitId) {
        this.id = id;
        this.adUnitId = adUnitId;
    }

    public String getId() {
        return id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
