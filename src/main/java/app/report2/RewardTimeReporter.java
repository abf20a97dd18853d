/*
 * Lazily created singleton that reports reward time to the API server. It appends the reward path
 * to AdSdk's API URL and hands the payload to EventReporter.sendPostData with remote logging on.
 * The result arrives through the callback from a background thread.
 */
package app.report2;

import org.json.JSONObject;

import ads.AdSdk;
import api.ApiCallback;

public class RewardTimeReporter {
    private static RewardTimeReporter mRewardTimeReporter;
    final String rewardTimePath;

    private RewardTimeReporter() {
        rewardTimePath = "/EnActivity/reportRewardTime";
    }

    public static RewardTimeReporter getInstance() {
        if (mRewardTimeReporter == null) {
            mRewardTimeReporter = new RewardTimeReporter();
        }
        return mRewardTimeReporter;
    }

    public void reportRewardTime(JSONObject jsonObject, ApiCallback apiCallback) {
        try {
            String baseUrl = AdSdk.getApiUrl();
            EventReporter.getInstance().sendPostData(baseUrl + "/EnActivity/reportRewardTime", jsonObject, true, apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
