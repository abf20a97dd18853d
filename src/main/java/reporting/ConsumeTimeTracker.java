/*
 * Counts connected time in ticks, keeps the count per user in preferences and reports it
 * periodically. Each tick raises the static consumeTime and saves it both as "consume_time_int"
 * and into the "consume_time" array of {uid, consume} entries. When onTick sees the count reach
 * "space_report_time", flushReport does four things: it appends a consume record to the current
 * user's entry in "ft_reward_consume_time", uploads that entry, subtracts the count from the
 * "connect_time" allowance and sets the count to zero. A successful upload replaces the allowance
 * with the server's surplus, and replaces the user's entry with the server's records that are not
 * at status 3.
 */
package reporting;

import static com.tencent.logger.LoggerManager.LogAccount.LogFromOnlyPrintLogcat;
import static com.tencent.logger.LoggerManager.LogDepth.LogDepthAll;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdSdk;
import api.ApiCallback;
import app.prefs.PrefsStore;
import app.report2.DeviceInfo;
import app.report2.RewardTimeReporter;
import vpn.UserAccount;

public class ConsumeTimeTracker {
    /**
     * Static tick counter that is not yet reported; it rises by one for each onTick or
     * incrementTick call.
     */
    public static long consumeTime = 0;
    private static ConsumeTimeTracker instance = null;
    /**
     * Parsed cache of the "consume_time" preference, loaded lazily, with entries matched by
     * AdSdk.getUserId().
     */
    private JSONArray consumeArray;
    /**
     * Set before an upload starts and cleared by either callback.
     */
    private boolean uploading = false;

    private ConsumeTimeTracker() {
    }

    public static ConsumeTimeTracker getInstance() {
        if (instance == null) {
            instance = new ConsumeTimeTracker();
        }
        return instance;
    }

    /**
     * The remaining allowance in ticks, which is 0 when it was never set.
     */
    private long getConnectTime() {
        return PrefsStore.getLong("connect_time", 0);
    }

    public void setConnectTime(long connectTime) {
        PrefsStore.putLong("connect_time", connectTime);
    }

    public void onTick(UserAccount account) {
        // Accumulate the consume time
        consumeTime++;

        // The default is 600 ticks; with it, a count of 599 does nothing, and the next tick makes
        // 600, which triggers the report and resets the count to 0 before the saves below.
        long spaceReportTime = PrefsStore.getLong("space_report_time", 60 * 10);
        // Report the consume time once it reaches the report interval
        if (consumeTime >= spaceReportTime) {
            flushReport(account);
        }
        ConnectLogger.logRemote(LogFromOnlyPrintLogcat, LogDepthAll, " computeTime tun " + consumeTime);

        // save user consumption
        saveConsumeTime();

        saveConsumeArray();
    }


    /**
     * Works like onTick but never triggers a report, whatever the count reaches.
     */
    public void incrementTick() {
        // Accumulate the consume time
        consumeTime++;
        ConnectLogger.logRemote(LogFromOnlyPrintLogcat, LogDepthAll, " computeTime tun " + consumeTime);

        // save user consumption
        saveConsumeTime();

        saveConsumeArray();
    }

    /**
     * Allowance minus unreported ticks; for example, connect_time 3600 and consumeTime 250 give
     * 3350, and the result goes negative once the count passes the allowance.
     */
    public long computeRemainingTime() {
        return getConnectTime() - consumeTime;
    }

    /**
     * Brings the counter back from the saved entry for the current user, or sets it to 0 when that
     * user has none.
     */
    public void restoreConsume() {
        consumeTime = loadUserConsume();
    }

    private long loadUserConsume() {
        // Always reparses the preference, which replaces the cached array.
        loadConsumeArray();
        if (consumeArray != null && consumeArray.length() > 0) {
            for (int i = 0; i < consumeArray.length(); i++) {
                JSONObject o = consumeArray.optJSONObject(i);
                String uid = o.optString("uid");
                long consume = o.optLong("consume");
                if (AdSdk.getUserId().equals(uid)) {
                    return consume;
                }
            }
        }
        return 0;
    }

    /**
     * The report must come first, because resetConsume sets the count to zero; in the other order,
     * zero would be reported.
     */
    public void flushReport(UserAccount account) {
        reportFtConsume(consumeTime, account);

        resetConsume();
    }

    /**
     * For example, connect_time 3600 with consumeTime 600 becomes connect_time 3000 with
     * consumeTime 0, and both are saved.
     */
    private void resetConsume() {
        long remainingTime = computeRemainingTime();
        setConnectTime(remainingTime);

        // 当前使用时长改为 0
        consumeTime = 0;

        // 保存使用时长到本地配置
        saveConsumeTime();

        saveConsumeArray();
    }


    private void reportFtConsume(long consume, UserAccount account) {
        // The tag joins the user id, the current milliseconds and a random number from 0 to 99.
        String ftTag = AdSdk.getUserId() + "-" + System.currentTimeMillis() + "-" + DeviceInfo.getRandom().nextInt(100);
        JSONObject baoguozhongde = new JSONObject();
        try {
            baoguozhongde.put("ft_tag", ftTag);
            baoguozhongde.put("ft_time", consume);
            baoguozhongde.put("ft_status", 1);
        } catch (Exception ignored) {
        }


        // Reuses the user's saved entry so earlier consume records stay in its "consume_data"
        // list, or starts a new entry carrying the user id.
        JSONObject jsonObject = findUserConsumeRecord();
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put("uid", AdSdk.getUserId());
            }
            JSONArray ftRecordArray = jsonObject.optJSONArray("consume_data");
            if (ftRecordArray == null) {
                ftRecordArray = new JSONArray();
            }
            ftRecordArray.put(baoguozhongde);
            jsonObject.put("consume_data", ftRecordArray);


            // The uid is overwritten with the one from the account's user info.
            jsonObject.put("uid", account.getUserInfo().optString("uid"));
            jsonObject.put("reg_time", account.getUserInfo().optString("reg_time"));
            jsonObject.put("reg_country", account.getUserInfo().optString("reg_country"));
            jsonObject.put("md5", DeviceInfo.getSignatureMd5());
            jsonObject.put("is_vip", account.getUserInfo().optString("is_vip"));

        } catch (Exception ignored) {
        }
        // Saved with isServer false, so the stored array ends up holding only this one entry.
        saveFtRewardRecord(jsonObject, false);
        uploadRecord(jsonObject);
    }

    /**
     * Writes the array back to "ft_reward_consume_time"; with server data, entries for other uids
     * are kept and any entry with this uid is replaced, and null input writes nothing.
     */
    private void saveFtRewardRecord(JSONObject jsonObject, boolean isServer) {
        if (jsonObject == null) {
            return;
        }
        JSONArray allRecordArray = loadFtRewardArray();
        JSONArray upArray = new JSONArray();
        try {
            // With server data, keep the records of the other users as well
            if (isServer && allRecordArray != null) {
                for (int i = 0; i < allRecordArray.length(); i++) {
                    JSONObject o = allRecordArray.optJSONObject(i);
                    String uid = o.optString("uid");
                    if (!uid.equals(jsonObject.optString("uid"))) {
                        upArray.put(o);
                    }
                }
            }
            upArray.put(jsonObject);
        } catch (Exception ignored) {
        }
        PrefsStore.putString("ft_reward_consume_time", upArray.toString());
    }

    /**
     * Returns null when the preference is empty or cannot be parsed.
     */
    private JSONArray loadFtRewardArray() {
        String ftRewardArrayJson = PrefsStore.getStringOrDefault("ft_reward_consume_time", "");
        if (!TextUtils.isEmpty(ftRewardArrayJson)) {
            try {
                return new JSONArray(ftRewardArrayJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose uid equals the current user id, or null.
     */
    private JSONObject findUserConsumeRecord() {
        JSONArray array = loadFtRewardArray();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject aaa = array.optJSONObject(i);
                if (aaa != null) {
                    String uid = aaa.optString("uid");
                    if (uid.equals(AdSdk.getUserId())) {
                        return aaa;
                    }
                }
            }
        }
        return null;
    }

    public void uploadRecord(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        uploading = true;

        RewardTimeReporter.getInstance().reportRewardTime(jsonObject, new ApiCallback() {
            @Override
            public void onFailure(int retry, String arg0) {
                uploading = false;
            }

            @Override
            public void onSuccess(int code, int remainRetry, String result) {
                ConnectLogger.logRemote(LogFromOnlyPrintLogcat, LogDepthAll, " computeTime " + result);
                try {
                    uploading = false;
                    JSONObject accountJsonObject = new JSONObject(result);
                    // A missing surplus reads as 0 and zeroes the allowance; a result that is not
                    // JSON throws before this, leaving the allowance unchanged.
                    long surplus = accountJsonObject.optLong("surplus");
                    setConnectTime(surplus);

                    // Rebuilds the user's entry from the server's reward and consume lists, so
                    // local records not returned by the server are dropped.
                    JSONObject rpt = new JSONObject();
                    JSONArray rewardData = new JSONArray();
                    JSONArray consumeData = new JSONArray();
                    rpt.put("uid", AdSdk.getUserId());
                    JSONArray rewardArray = accountJsonObject.optJSONArray("reward");
                    JSONArray consumeArray = accountJsonObject.optJSONArray("consume");
                    filterNotCompleted(rewardArray, rewardData);
                    filterNotCompleted(consumeArray, consumeData);
                    rpt.put("reward_data", rewardData);
                    rpt.put("consume_data", consumeData);
                    saveFtRewardRecord(rpt, true);

                } catch (Exception e) {
                }
            }
        });
    }

    // Copies the records whose ft_status is not 3 into out.
    private void filterNotCompleted(JSONArray array, JSONArray out) {
        // A missing ft_status reads as 0, so that record is kept; an element that is not an object
        // throws inside the loop and stops the copy at that point.
        if (array == null) {
            return;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                final int fsStatus = obj.optInt("ft_status");
                if (fsStatus == 3) {
                    continue;
                }
                out.put(obj);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A single value for the whole device, not kept per user.
     */
    private void saveConsumeTime() {
        PrefsStore.putLong("consume_time_int", consumeTime);
    }

    private void saveConsumeArray() {
        boolean hasUpdate = false;
        // Loading here makes consumeArray non-null before the append below.
        if (consumeArray == null) {
            loadConsumeArray();
        }
        if (consumeArray != null && consumeArray.length() > 0) {
            for (int i = 0; i < consumeArray.length(); i++) {
                JSONObject o = consumeArray.optJSONObject(i);
                String uid = o.optString("uid");
                if (AdSdk.getUserId().equals(uid)) {
                    // Update user time
                    hasUpdate = true;
                    try {
                        o.put("consume", consumeTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // When no entry matches, an entry for the current user is added, so the array is never
        // empty when it is written below.
        if (!hasUpdate) {
            // Add new user
            JSONObject uObj = new JSONObject();
            try {
                uObj.put("uid", AdSdk.getUserId());
                uObj.put("consume", consumeTime);
                consumeArray.put(uObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (consumeArray != null && consumeArray.length() > 0) {
            PrefsStore.putString("consume_time", consumeArray.toString());
        }
    }

    /**
     * A missing or unparsable preference gives an empty array, so callers always get a non-null
     * array.
     */
    private JSONArray loadConsumeArray() {
        String ftRewardArrayJson = PrefsStore.getStringOrDefault("consume_time", "");
        try {
            if (!TextUtils.isEmpty(ftRewardArrayJson)) {
                consumeArray = new JSONArray(ftRewardArrayJson);
            } else {
                consumeArray = new JSONArray();
            }
        } catch (Exception e) {
            consumeArray = new JSONArray();
        }
        return consumeArray;
    }

}
