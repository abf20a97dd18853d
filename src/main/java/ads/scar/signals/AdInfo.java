/*
 * Maps an ad unit id to its query info; putting the same id again replaces the earlier entry, and
 * an unknown id returns null.
 */
package ads.scar.signals;

import java.util.HashMap;

/**
 * The query info generated for each ad unit id, kept for the ad loads that follow.
 */
public class AdInfo {
    private final HashMap<String, Object> queryInfos = new HashMap<>();

    public void putQueryInfo(String adUnitId, Object queryInfo) {
        queryInfos.put(adUnitId, queryInfo);
    }

    public Object getQueryInfo(String adUnitId) {
        return queryInfos.get(adUnitId);
    }
}
