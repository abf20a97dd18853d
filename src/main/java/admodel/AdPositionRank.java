/*
 * An immutable pair read from one JSON object, where a missing position or rank reads as 0.
 */
package admodel;

import org.json.JSONObject;

/**
 * A position's rank from the ad config's "ad_position_rank" list.
 */
public class AdPositionRank {
    public final int position;
    public final int rank;

    public AdPositionRank(JSONObject json) {
        position = json.optInt("position", 0);
        rank = json.optInt("rank", 0);
    }
}
