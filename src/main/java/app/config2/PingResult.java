/*
 * A mutable holder whose setters fill in one ping round's figures. The figures stay as the text
 * they were set from, so no parsing happens here, and callers that compare them must parse them
 * first. Each getter returns null until its setter has run.
 */
package app.config2;

/**
 * One ping round of a server (PingScheduler): packet loss, min/avg/max round trip, as the ping
 * command printed them.
 */
public class PingResult {
    private String link;
    private int type;
    private String avg;
    private String max;
    private String min;
    private String packetLoss;

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setPacketLoss(String packetLoss) {
        this.packetLoss = packetLoss;
    }

    public String getPacketLoss() {
        return packetLoss;
    }

    /**
     * The getter names differ from the fields: getMaxPing returns max, getMinPing returns min and
     * getAvgPing returns avg.
     */
    public String getMaxPing() {
        return max;
    }

    public String getMinPing() {
        return min;
    }

    public String getAvgPing() {
        return avg;
    }
}
