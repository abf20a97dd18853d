/*
 * Holds per-channel settings that are read once from a JSON object and then fixed, except
 * priority, which is a public field the picking code changes in place.
 */
package admodel;

import org.json.JSONObject;

import ads3.AdNetwork;

/**
 * One channel of an ad group: its network, weight, show limit and a priority that the rotating
 * strategies lower on each pick.
 */
public class AdChannelConfig {
    private final AdNetwork network;
    private final int weight;
    private final int limit;
    public int priority;

    /**
     * Reads "name" (a network name), "weight", "limit" (no limit: unlimited) and "priority".
     */
    public AdChannelConfig(JSONObject json) {
        // The network comes from AdNetwork.ParesType of the "name" value, with an empty name when
        // the key is missing; a missing weight or priority reads as 0.
        network = AdNetwork.ParesType(json.optString("name", ""));
        weight = json.optInt("weight", 0);
        limit = json.optInt("limit", Integer.MAX_VALUE);
        priority = json.optInt("priority", 0);
    }

    public AdNetwork getNetwork() {
        return network;
    }

    public int getWeight() {
        return weight;
    }

    public int getLimit() {
        return limit;
    }
}
