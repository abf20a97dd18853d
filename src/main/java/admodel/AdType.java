/*
 * Parses one ad group object into its placement, strategy, channel list and allowed positions, and
 * registers each channel's network with AdManager as it goes. parse may run again on the same
 * object and replaces both lists instead of adding to them. The getters hand out the live channel
 * list, and canShow filters positions against the parsed list.
 */
package admodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One placement's ad group from the ad config: its placement, how a channel is picked, its
 * channels and the positions it may show at.
 */
public class AdType {

    /**
     * Ad placements; value is the number passed to the show listeners.
     */
    public enum AdPlacement {
        Null(0),
        AD(1),
        Video(2),
        Banner(3),
        Open(4),
        Native(5);

        public final int value;

        AdPlacement(int value) {
            this.value = value;
        }
    }

    /**
     * How a channel is picked: by weight (概率), highest weight (顺序), rotation (切换), first
     * channel first (优先).
     */
    public enum Strategy {
        概率, 顺序, 切换, 优先
    }

    private AdPlacement placement = AdPlacement.Null;
    private Strategy strategy = Strategy.概率;
    private final ArrayList<AdChannelConfig> channels = new ArrayList<>();
    private final ArrayList<Integer> positions = new ArrayList<>();

    /**
     * Reads "type" (a placement name), "strategy" (its index), "channels" and "positions" (no
     * list: every position may show).
     */
    public void parse(JSONObject json) throws JSONException {
        // valueOf throws IllegalArgumentException for an unknown name; because this runs first,
        // such a failure leaves the whole object as it was.
        placement = AdPlacement.valueOf(json.optString("type", "Null"));
        // The index follows declaration order, so 2 gives 切换; an index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException after placement has already been replaced.
        strategy = Strategy.values()[json.optInt("strategy", 0)];
        channels.clear();
        JSONArray list = json.optJSONArray("channels");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                AdChannelConfig channel = new AdChannelConfig(list.getJSONObject(i));
                channels.add(channel);
                // the loader takes the placement's networks in the order listed
                ads3.AdManager.addChannel(placement, channel.getNetwork());
            }
        }
        positions.clear();
        JSONArray pos = json.optJSONArray("positions");
        if (pos != null) {
            for (int i = 0; i < pos.length(); i++) {
                positions.add(pos.getInt(i));
            }
        }
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public ArrayList<AdChannelConfig> getChannels() {
        return channels;
    }

    /**
     * Returns the same live list as getChannels, so a change made through either one shows up in
     * this AdType.
     */
    public ArrayList<AdChannelConfig> getChannelConfigs() {
        return channels;
    }

    public boolean canShow(int position) {
        // Example: with positions [2, 5], canShow(5) is true and canShow(3) is false; with no list
        // at all, every position passes.
        return positions.isEmpty() || positions.contains(position);
    }
}
