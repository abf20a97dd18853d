/*
 * Expands one JSON entry into one CoverParam per listed position; all of them share the same
 * placement, limit, probability and network.
 */
package admodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ads3.AdNetwork;

/**
 * What a show position plays: its placement, daily limit, chance in 1000 (interstitials) and an
 * optional fixed network.
 */
public class CoverParam {
    public int position;
    public AdType.AdPlacement adType;
    public int limit;
    public int probability;
    public AdNetwork network;

    /**
     * Reads "position" (one number or several, comma separated), "type", "limit", "probability"
     * and "channel"; gives one CoverParam per position.
     */
    public static List parse(JSONObject json) {
        List list = new ArrayList();
        // Example: "3, 5" yields params for positions 3 and 5; blank parts such as in "3,,5", or a
        // missing key, are skipped, so the list may come back empty.
        String[] positions = json.optString("position", "").split(",");
        for (String p : positions) {
            if (p.trim().isEmpty()) continue;
            CoverParam param = new CoverParam();
            // A non-numeric part throws NumberFormatException, and an unknown type name throws
            // IllegalArgumentException; either one ends the whole parse.
            param.position = Integer.parseInt(p.trim());
            param.adType = AdType.AdPlacement.valueOf(json.optString("type", "Null"));
            param.limit = json.optInt("limit", 0);
            // The default of 1000 out of 1000 means the position always plays when no probability
            // is given.
            param.probability = json.optInt("probability", 1000);
            param.network = json.has("channel") ? AdNetwork.ParesType(json.optString("channel")) : AdNetwork.Null;
            list.add(param);
        }
        return list;
    }
}
