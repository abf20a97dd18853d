/*
 * Loads an ad configuration, turns it into channel groups and per-position parameters, and routes
 * show requests to network providers. The configuration comes first from a cached copy or a
 * bundled asset, then from a network fetch, with a remote-config value used when the fetch fails.
 * It is parsed into per-placement channel groups, per-position cover parameters and online
 * key/value params. A request enters through showAd, which applies position, daily-limit,
 * probability and cooldown gates and then calls a show method. That method caches the AdItem and
 * posts a message to a main-looper Handler, whose dispatchAd asks selectChannel for one ready,
 * under-limit network and calls that provider. Provider callbacks find the cached AdItem again by
 * placement and position and reach its listener through the same handler; all state lives in one
 * lazily created instance plus static counters.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.config.AdSdk;
import app.prefs.PrefsStore;
import app.util2.AppLogger;
import app.util2.AppUtils;
import app.util2.ConfigKeys;
import app.util2.DesCipher;

import ads3.AdNetwork;
import ads3.AdProvider;

import app.util.JsonUtils;
import adutil.OnlineParams;

import admodel.AdChannelConfig;
import admodel.AdItem;
import admodel.AdPositionRank;
import admodel.AdType;
import admodel.CoverParam;

import callback.AdCallback;
import callback2.StatusListener;

import com.tencent.logger.type.LogAccount;
import com.tencent.logger.type.LogDepth;

import dialog.AdDialog;

import frequency.AdFrequency;

import loader.AdConfigLoader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiCallback;
import api.CallbackUtils;

import session.InitSession;

/**
 * Every caller reaches it through getInstance, because the constructor is private, so all callers
 * share one set of groups, caches and show counters.
 */
public class AdManager {

    /**
     * Maps a position number to its CoverParam and is rebuilt from the coverParam array on each
     * parse; a later entry for the same position overwrites an earlier one. A position absent from
     * this map makes showAd refuse the request.
     */
    private final HashMap coverParams;
    /**
     * Maps a banner position, as a string such as "3", to the AdSlot holding its view;
     * addBannerView fills it and removeBanner empties it one position at a time.
     */
    private HashMap bannerViews;
    private HashMap positionCache;
    /**
     * Maps a placement to its AdType group and stays null until the first parse whose data array
     * is non-empty; hasData, selectChannel and the canShow checks all read it.
     */
    private HashMap adGroups;
    /**
     * Holds the latest AdItem per placement-and-position key, so provider callbacks that only know
     * placement and position can still find the request's listener.
     */
    private final HashMap pendingRequests;
    /**
     * Set the first time startLocalDataLoad runs, so the local config is parsed at most once per
     * instance even when both loadLocalAdData and handler message 11 ask for it.
     */
    private boolean localLoaded;
    /**
     * Turns true once a local config with a status field has been read; handler case 1 checks it
     * together with hasData before retrying loadLocalAdData.
     */
    private boolean configLoaded;
    /**
     * Milliseconds derived from the AD group's ad_cd value in seconds; for example, 5 becomes
     * 5000.
     */
    private long adCooldownMs;
    /**
     * Wall-clock time of the last reward callback for a forced interstitial request.
     */
    private long lastAdTime;
    private Handler handler;
    private static AdManager instance;
    /**
     * Held weakly so the manager never keeps a finished Activity alive; getActivity returns null
     * before setActivity runs or once the Activity has been collected.
     */
    private WeakReference activityRef;
    public int loadCount;
    public int mode;
    public int nativePosition;
    /**
     * Set while a native request has found no ready channel and auto reload is on; while it is
     * set, onAdShown skips the success report for native shows.
     */
    public boolean nativeWaiting;
    /**
     * Milliseconds from System.nanoTime, which is a monotonic clock, so this value can only be
     * compared with readings from that same clock and not with currentTimeMillis.
     */
    public long nativeWaitStart;
    /**
     * Static flag that canShowAd clears whenever its cooldown gates pass and that dispatchAd sets
     * for every AD placement dispatch.
     */
    public static boolean adLoaded = false;
    /**
     * Raw config JSON read by startLocalDataLoad: the cached prefs copy, the bundled asset, or the
     * network body when nothing local existed. It becomes null after an empty network reply.
     */
    private String localConfig;
    /**
     * Alternation state for the priority strategy. A value of 1 lets the first configured channel
     * win when it is ready, and 2 means it has just won and the other channels compete.
     */
    private int priorityState;
    /**
     * Set when no local config existed at startup, so the network reply is parsed directly rather
     * than through the ti timestamp check.
     */
    private boolean needNetLoad;
    private final ApiCallback configCallback;
    /**
     * Latch for saveAdConfig, so only the first config saved during the life of this instance is
     * written to prefs.
     */
    private boolean configSaved = false;
    /**
     * Channel list of the placement checked last; canShowAd, canShowOpen and isChannelUnderLimit
     * each overwrite it.
     */
    private ArrayList currentChannels;
    private boolean videoRewarded;
    /**
     * Starts at -100 and holds the position of the last native request that found no channel.
     */
    public static int lastNativePosition = -100;
    public static int lastBannerPosition = -100;

    /**
     * Show counts per network and placement that last for the process; nothing in this class
     * resets them, so each show limit counts from process start.
     */
    private static HashMap showCounts;

    /**
     * Starts with no groups, no handler and priorityState 1, so the first priority-strategy pick
     * may go to the first configured channel.
     */
    private AdManager() {
        coverParams = new HashMap();
        bannerViews = new HashMap();
        positionCache = new HashMap();
        adGroups = null;
        pendingRequests = new HashMap();
        localLoaded = false;
        configLoaded = false;
        adCooldownMs = 0;
        lastAdTime = 0;
        handler = null;
        loadCount = 0;
        mode = 1;
        nativePosition = 0;
        nativeWaiting = false;
        nativeWaitStart = 0;
        localConfig = "";
        priorityState = 1;
        needNetLoad = false;
        // Receives the network config reply from AdConfigLoader and either applies it at once or
        // passes it through the ti comparison, depending on needNetLoad.
        configCallback = new ApiCallback() {
            @Override
            public void onFailed(int code, String data) {
                // Only code -1 triggers the fallback. A key is built from the package name, with
                // dots replaced by underscores and a fixed suffix appended; com.example.app gives
                // com_example_app followed by the suffix. The value read under that key is applied
                // like a network body, including the ti check.
                if (code == -1) {
                    String key = AdSdk.getContext().getPackageName().replace(".", "_") + "_ad_1000_2000";
                    // Without a current Activity the fallback is skipped and no config is applied
                    // for this failure.
                    if (getActivity() != null) {
                        String adValue = ads.AdSdk.getRemoteConfigValue(getActivity(), key);
                        AppLogger.printLog("fetchAndActivate adValue ", adValue);
                        if (!TextUtils.isEmpty(adValue)) {
                            applyConfigString(adValue);
                        }
                    }
                }
            }

            @Override
            public void onProgress(int code, String data, int index) {
                CallbackUtils.onProgress(this, code, data, index);
            }

            @Override
            public void onSuccess(int code, int statusCode, String data) {
                // An empty or null body clears localConfig and sends message 11.
                // startLocalDataLoad then either returns at once because it already ran, or starts
                // a thread that finds nothing to parse.
                if (data != null && !"".equals(data)) {
                    try {
                        // Outside soft privacy mode the whole body arrives encrypted and is
                        // decrypted before parsing; in soft mode it is already plain JSON.
                        if (!ads.AdSdk.privacyLevel.equals("soft")) {
                            data = DesCipher.decrypt(data);
                        }
                        if (!"".equals(data)) {
                            JSONObject json = new JSONObject(data);
                            int status = JsonUtils.getInt(json, "status", 0);
                            // Only status 1 counts as a usable config; any other status leaves the
                            // current state untouched.
                            if (status == 1) {
                                // With no local config at startup, the body is taken as is. It is
                                // stored as localConfig and parsed without comparing ti, then
                                // message 4 starts provider loading and the body is saved. When
                                // check_data is present it holds an inner encrypted JSON, and that
                                // JSON's ti is stored so later replies are compared against it.
                                if (needNetLoad) {
                                    localConfig = data;
                                    if (json.has("check_data")) {
                                        String check_data = json.optString("check_data");
                                        if (!TextUtils.isEmpty(check_data)) {
                                            String temp = DesCipher.decryptWithDefaultIv(DesCipher.getKey(AdSdk.getContext()), check_data);
                                            JSONObject checkJson = new JSONObject(temp);
                                            AppLogger.printLog("广告配置参数 net ", "" + checkJson.toString());
                                            parseConfig(checkJson);
                                            long ti = checkJson.optLong("ti");
                                            saveConfigTime(ti);
                                        }
                                    } else {
                                        parseConfig(json);
                                    }
                                    getHandler().sendEmptyMessage(4);
                                    saveAdConfig(data);
                                } else {
                                    // A local config was already parsed, so this reply is applied
                                    // only if its ti is newer.
                                    applyConfigString(data);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any JSON or decryption error is only logged; values that parseConfig had
                        // already assigned before the error stay in effect.
                        AppLogger.printException(e);
                    }
                } else {
                    localConfig = null;
                    getHandler().sendEmptyMessage(11);
                }
            }


        };
    }

    /**
     * Parses a full config body, unwraps check_data with the default IV when present, and applies
     * the result through handleNetConfig. The body is saved to prefs only when its ti was
     * accepted, so an older or equal config neither changes state nor overwrites the cache.
     */
    private void applyConfigString(String data) {
        try {
            if (data != null && !"".equals(data)) {
                JSONObject obj = new JSONObject(data);

                if (obj.has("status") && JsonUtils.getInt(obj, "status", 0) == 1) {
                    if (obj.has("check_data")) {
                        String check_data = obj.optString("check_data");
                        if (!TextUtils.isEmpty(check_data)) {
                            String temp = DesCipher.decryptWithDefaultIv(DesCipher.getKey(AdSdk.getContext()), check_data);
                            // An empty decryption result is ignored and nothing is applied.
                            if (temp != null && !TextUtils.isEmpty(temp)) {
                                JSONObject j2 = new JSONObject(temp);
                                if (handleNetConfig(j2)) {
                                    saveAdConfig(data);
                                }
                            }
                        }
                    } else {
                        if (handleNetConfig(obj)) {
                            saveAdConfig(data);
                        }
                    }

                }
            }
        } catch (Exception e) {
            AppLogger.printException(e);
        }
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * Returns the stored ti of the last accepted config. It is 0 when none has been stored, or
     * after loadLocalAdData has reset it.
     */
    private long getLastNetTime() {
        return PrefsStore.getLong("ad_net_data_ti_key", 0L);
    }

    /**
     * Copies a config object into AdSdk fields, OnlineParams, SignatureVerifier, coverParams, the
     * position rank list and adGroups. Each scalar is assigned only when its key is present, so
     * absent keys keep their earlier values. getInt throws JSONException on a non-numeric value,
     * which stops the rest of the parse and reaches the caller's catch.
     */
    private void parseConfig(JSONObject data) throws JSONException {
        AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "广告 ParseData : start");

        // JSON key names and the AdSdk fields they fill do not match, and this mapping is the only
        // link between them. Most values are seconds that readers multiply by 1000: next_show_time
        // 30 becomes lastAdStatus 30, which canShowAd compares as 30000 ms.
        if (data.has("first_start_time")) {
            AdSdk.firstStartTime = data.getInt("first_start_time");
        }
        if (data.has("next_show_time")) {
            AdSdk.lastAdStatus = data.getInt("next_show_time");
        }
        if (data.has("video_interval_time")) {
            AdSdk.sessionStart = data.getInt("video_interval_time");
        }
        if (data.has("ad_init_amount")) {
            AdSdk.retryIntervalSec = data.getInt("ad_init_amount");
        }
        if (data.has("video_init_amount")) {
            AdSdk.reloadIntervalSec = data.getInt("video_init_amount");
        }
        if (data.has("ad_init_delay")) {
            AdSdk.bannerIntervalSec = data.getInt("ad_init_delay");
        }
        if (data.has("video_init_delay")) {
            AdSdk.openIntervalSec = data.getInt("video_init_delay");
        }
        if (data.has("fb_share_amount")) {
            AdSdk.maxCacheSize = data.getInt("fb_share_amount");
        }
        if (data.has("fb_share_time")) {
            AdSdk.impressionTime = data.getInt("fb_share_time");
        }
        if (data.has("evaluate_delay_time")) {
            AdSdk.clickTime = data.getInt("evaluate_delay_time");
        }
        if (data.has("check_install")) {
            AdSdk.bannerType = data.getInt("check_install");
        }
        if (data.has("is_pop_attention")) {
            AdSdk.interstitialType = data.getInt("is_pop_attention");
        }
        if (data.has("attention_type")) {
            AdSdk.rewardType = data.getInt("attention_type");
        }
        if (data.has("screen_video_delay_time")) {
            AdSdk.showStartTime = data.getInt("screen_video_delay_time");
        }
        if (data.has("other_delay_time")) {
            AdSdk.showEndTime = data.getInt("other_delay_time");
        }
        if (data.has("native_interval_time")) {
            AdSdk.requestEndTime = data.getInt("native_interval_time");
        }
        if (data.has("open_interval_time")) {
            AdSdk.lastClickTime = data.getInt("open_interval_time");
        }
        if (data.has("full_init_delay_new")) {
            AdSdk.setLastLoadTime(data.getInt("full_init_delay_new"));
        }
        if (data.has("video_init_delay_new")) {
            AdSdk.setRequestInterval(data.getInt("video_init_delay_new"));
        }
        if (data.has("full_channel_init_delay")) {
            AdSdk.setRetryCount(data.getInt("full_channel_init_delay"));
        }
        if (data.has("video_channel_init_delay")) {
            AdSdk.setMaxRetryCount(data.getInt("video_channel_init_delay"));
        }
        if (data.has("full_channel_init_after_loading")) {
            // The integer flags become booleans: only 1 gives true, and any other integer gives
            // false.
            AdSdk.setConsentGranted(data.getInt("full_channel_init_after_loading") == 1);
        }
        if (data.has("video_channel_init_after_loading")) {
            AdSdk.setVideoMuted(data.getInt("video_channel_init_after_loading") == 1);
        }
        if (data.has("open_fail_reload_delay")) {
            AdSdk.setMaxPreloadCount(data.getInt("open_fail_reload_delay"));
        }
        if (data.has("native_fail_reload_delay")) {
            AdSdk.setOpenAdTimeout(data.getInt("native_fail_reload_delay"));
        }
        if (data.has("full_fail_reload_delay")) {
            AdSdk.setFullScreenTimeout(data.getInt("full_fail_reload_delay"));
        }
        if (data.has("video_fail_reload_delay")) {
            AdSdk.setRewardAdTimeout(data.getInt("video_fail_reload_delay"));
        }
        if (data.has("obb")) {
            AdSdk.loadFailCount = data.getInt("obb");
        }
        if (data.has("is_bidding")) {
            AdSdk.totalShowCount = data.getInt("is_bidding");
        }
        if (data.has("is_pay_free_ad")) {
            AdSdk.debugEnabled = data.getInt("is_pay_free_ad") == 1;
        }

        // The map is emptied before it is refilled, so a key absent from this config disappears
        // from OnlineParams. Its prefs copy written below stays, because nothing here removes
        // prefs keys.
        OnlineParams.params.clear();
        // 解析网盟广告配置参数
        if (data.has("ad_control")) {
            // Each ad_control entry looks like prefix@k1=v1|k2=v2. The segment after the first @
            // is split on |, each pair is split on =, and both sides are trimmed, so "x@a=1|b=2"
            // adds a=1 and b=2. An entry without @ or a pair without = throws
            // ArrayIndexOutOfBoundsException and ends the parse.
            JSONArray jsonArray = data.optJSONArray("ad_control");
            String params = "";
            // The state is set to -1 whenever ad_control is present, even when the value is not an
            // array.
            OnlineParams.adControlState = -1;
            if (jsonArray != null) {
                for (int k = 0; k < jsonArray.length(); k++) {
                    String str = jsonArray.getString(k);
                    String[] content = str.split("@");
                    params = content[1];
                    String[] paramsList = params.split("\\|");
                    for (int n = 0; n < paramsList.length; n++) {
                        String[] param = paramsList[n].split("=");
                        String paramKey = param[0].trim();
                        String paramValue = param[1].trim();
                        // The first value for a key wins; the same key in a later entry, or again
                        // in other_params, is ignored.
                        if (!OnlineParams.params.containsKey(paramKey)) {
                            OnlineParams.params.put(paramKey, paramValue);
                        }
                    }
                }
            }
        }

        // unityId and the country list live on the SignatureVerifier singleton; the list is
        // cleared and refilled only when a country array is given.
        if (data.has("unity_control")) {
            JSONObject unity = data.getJSONObject("unity_control");
            if (unity.has("unityId")) {
                SignatureVerifier.getInstance().unityId = unity.getString("unityId");
            }
            if (unity.has("country")) {
                SignatureVerifier.getInstance().countries.clear();
                JSONArray c = unity.getJSONArray("country");
                if (c.length() > 0) {
                    for (int k = 0; k < c.length(); k++) {
                        SignatureVerifier.getInstance().countries.add(c.getString(k));
                    }
                }
            }
        }
        // other_params is either k1=v1;k2=v2 or a single k=v, and pairs without = are skipped.
        // Only the text between the first and second = is kept as the value, so "a=b=c" stores b.
        // A pair ending in = has no second part and throws.
        if (data.has("other_params")) {
            String otherParams = data.optString("other_params");
            if (otherParams.contains(";")) {
                String[] pairs = otherParams.split(";");
                if (pairs.length > 0) {
                    for (String pair : pairs) {
                        if (pair.contains("=")) {
                            String key = pair.split("=")[0].trim();
                            String value = pair.split("=")[1].trim();
                            if (!OnlineParams.params.containsKey(key)) {
                                OnlineParams.params.put(key, value);
                            }
                        }
                    }
                }
            } else if (otherParams.contains("=")) {
                String key = otherParams.split("=")[0].trim();
                String value = otherParams.split("=")[1].trim();
                if (!OnlineParams.params.containsKey(key)) {
                    OnlineParams.params.put(key, value);
                }
            }
        }
        // the providers read their ids ("admobId", "admobVideo", ...) from PrefsStore
        for (String key : OnlineParams.params.keySet()) {
            // Every collected key is written to prefs again on each parse, overwriting the earlier
            // stored value.
            PrefsStore.putString(key, OnlineParams.params.get(key));
        }

        // The map is cleared only when coverParam is present. One JSON object can yield several
        // CoverParam entries, and each is stored under its own position.
        if (data.has("coverParam")) {
            coverParams.clear();
            JSONArray coverParamsJson = data.optJSONArray("coverParam");
            if (coverParamsJson != null && coverParamsJson.length() > 0) {
                for (int i = 0; i < coverParamsJson.length(); i++) {
                    List params = CoverParam.parse(coverParamsJson.getJSONObject(i));
                    if (params == null || params.size() == 0)
                        continue;
                    for (int j = 0; j < params.size(); j++) {
                        coverParams.put(((CoverParam) params.get(j)).position, (CoverParam) params.get(j));
                    }
                }
            }

        }


        if (data.has("ad_position_rank")) {
            JSONArray adPosition = data.optJSONArray("ad_position_rank");
            if (adPosition != null && adPosition.length() > 0) {
                // A new list replaces AdSdk.pendingList only when the array has entries; an empty
                // or absent array keeps the old list.
                AdSdk.pendingList = new ArrayList();
                for (int k = 0; k < adPosition.length(); k++) {
                    JSONObject obj = adPosition.getJSONObject(k);
                    AdPositionRank rankAdPosition = new AdPositionRank(obj);
                    AdSdk.pendingList.add(rankAdPosition);
                }

            }
        }
        data.has("self_ad_config");

        // Groups and AdCache are rebuilt only when data is a non-empty array; otherwise the
        // previous groups stay in use.
        JSONArray json2 = data.optJSONArray("data");

        if (json2 != null && json2.length() > 0) {

            //循环取出信息
            clearAdGroups();
            AdCache.getInstance().clear();
            for (int k = 0; k < json2.length(); k++) {
                AdType group = new AdType();
                JSONObject obj = json2.getJSONObject(k);
                group.parse(obj);
                // Groups are keyed by placement, so when two entries share a placement only the
                // last one remains.
                addAdGroup(group);
                // ad_cd is read only from the AD group, and its seconds become milliseconds.
                if (group.getPlacement() == AdType.AdPlacement.AD)
                    adCooldownMs = JsonUtils.getNumber(obj, "ad_cd", 0) * 1000;
            }
            // adGroups cannot be null here, because addAdGroup creates it on the first add.
            AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "广告 ParseData : finish " + adGroups.size());
        }

    }

    /**
     * Accepts a config when its ti is 0 or greater than the stored ti. With 100 stored, ti 100 is
     * rejected and 101 is accepted and stored. Ti 0 is always accepted and stores 0, which lets
     * any later non-zero ti through. The time is saved before parsing, so a parse that throws
     * still advances it.
     */
    private boolean handleNetConfig(JSONObject json2) throws JSONException {
        long netTi = json2.optLong("ti");
        AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "广告 netTi: " + netTi + " localTI: " + getLastNetTime());
        if (netTi == 0 || netTi > getLastNetTime()) {
            saveConfigTime(netTi);
            parseConfig(json2);
            return true;
        }
        return false;
    }

    private void saveConfigTime(long time) {
        PrefsStore.putLong("ad_net_data_ti_key", time);
    }

    /**
     * Null items are ignored, leaving no listener for later callbacks. The key joins the
     * placement's string form and the position with an underscore, and a newer request for the
     * same slot replaces the older one.
     */
    private void cacheAdItem(AdItem item) {
        if (item == null) {
            return;
        }
        String key = item.placement + "_" + item.position;
        pendingRequests.put(key, item);
    }

    /**
     * Returns null when no request was cached for that slot; the handler cases then skip the
     * listener call.
     */
    private AdItem getAdItem(AdType.AdPlacement placement, int position) {
        String key = placement + "_" + position;
        if (pendingRequests.containsKey(key)) {
            return (AdItem) pendingRequests.get(key);
        }
        return null;
    }

    /**
     * Created lazily on the main looper, so every callback routed through it runs on the UI
     * thread, whichever thread sent the message. Each message's obj is cast to AdItem; empty
     * messages carry null, which the listener cases check before use.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Object obj = msg.obj;
                    AdItem item = (AdItem) obj;
                    // Message 2 dispatches, 4 starts provider loading and 11 parses the local
                    // config. Messages 1, 5, 6, 8, 9 and 12 call onDisconnected, onConnecting,
                    // onConnected, onError, onState and onTimeout on the item's listener.
                    switch (msg.what) {
                        case 2:
                            dispatchAd(item);
                            break;
                        case 4:
                            ads3.AdManager.loadAndShowAds();
                            break;
                        case 11:
                            startLocalDataLoad();
                            break;
                        case 1:
                            if (item != null && item.listener != null) {
                                item.listener.onDisconnected(item.placement.value, item.position);
                            }
                            // If no config has ever loaded, a failure also retries the local load.
                            // hasData with Null is true as soon as any group exists.
                            if (!configLoaded && !hasData(AdType.AdPlacement.Null)) {
                                AdManager.this.loadLocalAdData(AdSdk.getContext());
                            }
                            break;
                        case 5:
                            if (item != null && item.listener != null) {
                                item.listener.onConnecting(item.placement.value, item.position);
                            }
                            break;
                        case 6:
                            if (item != null && item.listener != null) {
                                // videoRewarded is set only when the item has a listener.
                                videoRewarded = true;
                                item.listener.onConnected(item.placement.value, item.position);
                            }
                            break;
                        case 8:
                            if (item != null && item.listener != null) {
                                item.listener.onError(item.placement.value, item.position);
                            }
                            break;
                        case 9:
                            if (item != null && item.listener != null) {
                                item.listener.onState(item.placement.value, item.position);
                            }
                            break;
                        case 12:
                            if (item != null && item.listener != null) {
                                item.listener.onTimeout(item.placement.value, item.position);
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Runs on the main thread for message 2 and asks selectChannel for a network, preferring
     * item.network. With no network it starts native or banner loads and reports failure through
     * message 9 or message 1. With a network but a position that group.canShow refuses, it reports
     * failure; otherwise it calls the provider's show method for the placement.
     */
    private void dispatchAd(AdItem item) {
        if (item != null) {
            ShowResult show = AdManager.getInstance().selectChannel(item.placement, item.position, item.network);
            if (item.placement == AdType.AdPlacement.Native)
                nativeWaiting = false;
            ArrayList adList = new ArrayList();
            if (item.placement == AdType.AdPlacement.AD)
                adLoaded = true;

            if (show.channel == AdNetwork.Null) {
                if (item.placement == AdType.AdPlacement.Open && AdSdk.getRewardListener() != null) {
                    AdSdk.getRewardListener().setReason(11);
                    AdSdk.getRewardListener().setResult(false);
                }

                // For native with no channel, every configured channel is asked to load, so a
                // later request can find one ready. With auto reload on, the wait start is
                // stamped.
                if (item.placement == AdType.AdPlacement.Native) {
                    nativePosition = item.position;
                    if (AdSdk.isAutoReload()) {
                        nativeWaiting = true;
                        nativeWaitStart = System.nanoTime() / 1000 / 1000;
                    }
                    lastNativePosition = nativePosition;
                    adList = ((AdType) adGroups.get(item.placement)).getChannels();
                    for (AdChannelConfig channelConfig : (ArrayList<AdChannelConfig>) adList) {
                        AdNetwork channel = channelConfig.getNetwork();
                        AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " native not ready " + channel.GetName() + " InitNative");
                        channel.Manager().loadNative();
                    }
                }
                // Banner failures ask every configured channel to load a banner and record the
                // position in lastBannerPosition.
                if (item.placement == AdType.AdPlacement.Banner) {
                    lastBannerPosition = item.position;
                    adList = ((AdType) adGroups.get(item.placement)).getChannels();
                    for (AdChannelConfig channelConfig : (ArrayList<AdChannelConfig>) adList) {
                        AdNetwork network = channelConfig.getNetwork();
                        network.Manager().loadBanner();
                    }
                }

                if (show.channel == AdNetwork.Null) {
                    //没有可展示渠道
                    Message msg = new Message();
                    msg.obj = item;
                    // limitReached means at least one ready channel was skipped only because of
                    // its show limit. That case sends message 9 (onState) rather than message 1
                    // (onDisconnected).
                    if (show.limitReached) {
                        AdSdk.reportShowFail(" request_play_ads_failed", item.placement, item.position, 1);
                        msg.what = 9;
                    } else {
                        msg.what = 1;
                        if (item.placement == AdType.AdPlacement.AD) {
                            // A failed AD dispatch still records a show with AdFrequency for that
                            // position.
                            AdFrequency.getInstance().recordShow(getActivity(), item.position);
                        }

                        // Banner failures are not reported as show failures.
                        if (item.placement != AdType.AdPlacement.Banner)
                            AdSdk.reportShowFail(" request_play_ads_failed", item.placement, item.position, 4);
                    }
                    getHandler().sendMessage(msg);
                    return;
                }

            }

            AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " 广告  " + show.channel + " " + show.allowed);
            //可展示渠道
            try {
                // allowed false means group.canShow refused this position. The empty message 1
                // carries no item, so no listener is called and only the config-reload check in
                // case 1 runs.
                if (show.allowed == false) {
                    getHandler().sendEmptyMessage(1);
                    // reportResult is skipped for native and banner, as it is in showAd.
                    if (item.placement != AdType.AdPlacement.Native && item.placement != AdType.AdPlacement.Banner)
                        AdSdk.reportResult(0, item.position);
                    AdSdk.reportShowFail(" request_play_ads_failed", item.placement, item.position, 7);
                    return;
                }
            } catch (Exception e) {
                AppLogger.printException(e);
            }

            // onAdClosed has an empty body, so this call has no effect on the show.
            AdManager.getInstance().onAdClosed(show.channel, item.position, item.placement == AdType.AdPlacement.Video ? "Video" : "Ad");
            AdProvider manager = ads3.AdManager.getManager(show.channel);

            switch (item.placement) {
                case AD:
                    // ad_break defaults to off, and then the interstitial shows at once. Any other
                    // value first shows an AdDialog on the UI thread and shows the interstitial
                    // from its onClose.
                    if ("off".equals(OnlineParams.getString("ad_break", "off"))) {
                        ads3.AdManager.getManager(show.channel).showInterstitial(getActivity(), item.position);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AdDialog(AdSdk.getContext(), new AdCallback() {
                                    @Override
                                    public void onClose() {
                                        ads3.AdManager.getManager(show.channel).showInterstitial(getActivity(), item.position);
                                    }
                                }).show();
                            }
                        });
                    }
                    break;

                case Video:
                    manager.showVideo(getActivity(), item.position);
                    break;
                case Banner:
                    manager.showBanner(getActivity(), item.position);
                    break;
                case Open:
                    manager.showOpen(getActivity(), item.position);
                    break;
                case Native:
                    manager.showNative(getActivity(), item.position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when no cooldown is active and the AD placement has a non-Null channel under
     * its show limit whose provider reports ready. With next_show_time 30, a check within 30000 ms
     * of AdSdk.lastInitTime fails, as does one within other_delay_time seconds of any provider
     * show or while an ad is showing. It picks and reserves no channel, and an absent AD group
     * throws inside the try and returns false.
     */
    public boolean canShowAd() {

        try {
            if (System.currentTimeMillis() - AdSdk.lastInitTime < AdSdk.lastAdStatus * 1000) {
                return false;
            }
            if (System.currentTimeMillis() - AdProvider.lastShowTime < AdSdk.showEndTime * 1000L) {
                return false;
            }
            if (ads.AdSdk.isAdShowing()) {
                return false;
            }
            if (adGroups == null) {
                return false;
            }
            // adLoaded is cleared on every check that gets past the gates, and dispatchAd sets it
            // again for AD dispatches.
            adLoaded = false;
            currentChannels = ((AdType) adGroups.get(AdType.AdPlacement.AD)).getChannels();

            for (AdChannelConfig config : (ArrayList<AdChannelConfig>) currentChannels) {
                AdNetwork network = config.getNetwork();
                if (network == AdNetwork.Null) continue;
                int count = getShowCount(network, AdType.AdPlacement.AD);
                if (count < config.getLimit()) {
                    AdProvider manager = ads3.AdManager.getManager(network);
                    if (manager.isReady(AdType.AdPlacement.AD)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            AppLogger.printException(e);
        }

        return false;
    }
    /**
     * Follows canShowAd for the Open placement, but uses the open_interval_time cooldown against
     * AdSdk.lastShowTime instead of next_show_time. That comparison uses <=, so a check exactly at
     * the boundary still fails. It also returns false when the group map is empty.
     */
    public boolean canShowOpen() {

        try {
            if (System.currentTimeMillis() - AdProvider.lastShowTime < AdSdk.showEndTime * 1000L) {
                return false;
            }
            if (System.currentTimeMillis() - AdSdk.lastShowTime <= AdSdk.lastClickTime * 1000L) {
                return false;
            }
            if (ads.AdSdk.isAdShowing()) {
                return false;
            }
            if (adGroups == null || adGroups.size() == 0) {
                return false;
            }
            currentChannels = ((AdType) adGroups.get(AdType.AdPlacement.Open)).getChannels();

            for (AdChannelConfig config : (ArrayList<AdChannelConfig>) currentChannels) {
                AdNetwork network = config.getNetwork();
                if (network == AdNetwork.Null) continue;
                int count = getShowCount(network, AdType.AdPlacement.Open);
                if (count < config.getLimit()) {
                    AdProvider manager = ads3.AdManager.getManager(network);
                    if (manager.isReady(AdType.AdPlacement.Open)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.printException(e);
        }

        return false;
    }

    /**
     * Checks only readiness and show limits for Video, with no cooldowns; null groups or an absent
     * Video group throw and return false.
     */
    public boolean canShowVideo() {
        try {
            ArrayList<AdChannelConfig> channels = ((AdType) adGroups.get(AdType.AdPlacement.Video)).getChannels();
            for (AdChannelConfig config : channels) {
                AdNetwork network = config.getNetwork();
                if (network == AdNetwork.Null) continue;
                if (getShowCount(network, AdType.AdPlacement.Video) < config.getLimit()) {
                    if (ads3.AdManager.getManager(network).isReady(AdType.AdPlacement.Video)) {
                        return true;
                    }
                }

            }
            System.currentTimeMillis();
            String str = AdSdk.adTag;
            str = AdSdk.adTag;
            return false;
        } catch (Exception e) {
            AppLogger.printException(e);
            return false;
        }
    }

    /**
     * Empties the map but keeps it non-null, so hasData reports false until groups are added
     * again.
     */
    public void clearAdGroups() {
        if (adGroups != null) {
            adGroups.clear();
        }
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return (Activity) activityRef.get();
        }
        return null;
    }

    /**
     * Created on first use, so callers always get a map, never null.
     */
    public HashMap getPositionCache() {
        if (positionCache == null) {
            positionCache = new HashMap();
        }
        return positionCache;
    }

    /**
     * Reads the static count map shared with countShow using the key GetName, "_", placement name;
     * a pair never counted returns 0. Exceptions, such as those from a null network, also return
     * 0.
     */
    public int getShowCount(AdNetwork network, AdType.AdPlacement placement) {
        try {
            if (showCounts == null) {
                showCounts = new HashMap();
            }
            String key = network.GetName() + "_" + placement.name();
            if (showCounts.containsKey(key)) {
                return (Integer) showCounts.get(key);
            }
            return 0;
        } catch (Exception e) {
            AppLogger.printException(e);
            return 0;
        }
    }

    public HashMap getBannerViews() {
        if (bannerViews == null) {
            bannerViews = new HashMap();
        }
        return bannerViews;
    }

    /**
     * Returns null for an unknown position; keys are strings, so callers look up "3" rather than
     * 3.
     */
    public View getBannerView(String position) {
        if (bannerViews == null || !bannerViews.containsKey(position)) {
            return null;
        }
        return ((AdSlot) bannerViews.get(position)).getView();
    }

    /**
     * Chooses one network for a placement and position. allowed comes from group.canShow, or is
     * true when canShow throws. channel stays Null when nothing fits, and limitReached turns true
     * when a ready channel was passed over only for its limit. Candidates must be non-Null, ready
     * with their provider and under their limit; the group strategy then picks by weighted random,
     * highest weight, priority rotation or first-channel alternation.
     */
    public ShowResult selectChannel(AdType.AdPlacement placement, int position, AdNetwork customNetwork) {
        ShowResult result = new ShowResult();
        result.channel = AdNetwork.Null;
        result.allowed = false;
        result.limitReached = false;
        // Without a group for the placement, the result keeps channel Null and both flags false.
        if (hasData(placement)) {
            // 获取广告配置
            AdType group = (AdType) adGroups.get(placement);
            try {
                result.allowed = group.canShow(position);
                AppLogger.logDebug(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthThree, LogAccount.LogFromSDKAd.getLogTag() + " 广告 position " + position + " " + result.allowed + " " + placement);
            } catch (Exception e) {
                result.allowed = true;
                AppLogger.printException(e);
            }
            ArrayList<AdChannelConfig> channels = group.getChannels();
            if (channels == null || channels.size() <= 0) {
                //广告配置渠道为空，直接返回空渠道
                return result;
            }
            ArrayList showChannels = new ArrayList();
            // 指定渠道已达展示上限时不再限定渠道
            if (customNetwork != AdNetwork.Null) {
                for (AdChannelConfig config : channels) {
                    if (config.getNetwork() == customNetwork) {
                        int sc = getShowCount(customNetwork, placement);
                        if (sc >= config.getLimit()) {
                            customNetwork = AdNetwork.Null;
                        }
                        break;
                    }
                }
            }
            // Weighted random draw. Weights 2, 3 and 5 give a sum of 10; if nextInt(10) returns 4,
            // the running total 2 fails (4<2 is false) and 5 succeeds, choosing the second
            // channel. A total weight of 0 chooses nothing.
            if (group.getStrategy() == AdType.Strategy.概率) {
                int sum = 0;
                for (AdChannelConfig config : channels) {
                    AdNetwork network = config.getNetwork();
                    if (network == AdNetwork.Null || (customNetwork != AdNetwork.Null && network != customNetwork))
                        continue;
                    int count = getShowCount(network, placement);
                    AdProvider manager = ads3.AdManager.getManager(network);
                    if (manager.isReady(placement)) {
                        if (count < config.getLimit()) {
                            sum += config.getWeight();
                            showChannels.add(config);
                        } else {
                            result.limitReached = true;
                        }
                    }

                }
                if (showChannels.size() > 0 && sum > 0) {
                    int ci = new Random().nextInt(sum);
                    int ts = 0;
                    int i = 0;
                    while (i < showChannels.size()) {
                        ts += ((AdChannelConfig) showChannels.get(i)).getWeight();
                        if (ci < ts) {
                            result.channel = ((AdChannelConfig) showChannels.get(i)).getNetwork();
                            break;
                        }
                        i++;
                    }
                }
            } else if (group.getStrategy() == AdType.Strategy.顺序) {
                // Picks the first candidate in config order that has the largest weight, so
                // weights 1, 4, 4 choose the second. Priorities are not changed, so the same
                // channel keeps winning while it stays ready.
                for (AdChannelConfig config : channels) {
                    AdNetwork network = config.getNetwork();
                    AppLogger.logDebug(LogAccount.LogFromSDKAd, LogDepth.LogDepthOne, "PushType " + network.GetName());
                    if (network != AdNetwork.Null && (customNetwork == AdNetwork.Null || network == customNetwork)) {
                        int count = getShowCount(network, placement);
                        AdProvider manager = ads3.AdManager.getManager(network);
                        if (manager.isReady(placement)) {
                            if (count < config.getLimit()) {
                                showChannels.add(config);
                            } else {
                                result.limitReached = true;
                            }
                        }
                    }
                }
                if (showChannels.size() > 0) {
                    int bestWeight = 0;
                    ArrayList channelList = new ArrayList();
                    for (int i = 0; i < showChannels.size(); i++) {
                        AdChannelConfig channel = (AdChannelConfig) showChannels.get(i);
                        channelList.add(channel);
                        bestWeight = Math.max(bestWeight, channel.getWeight());
                    }
                    Iterator iterator = channelList.iterator();
                    while (iterator.hasNext()) {
                        AdChannelConfig channel = (AdChannelConfig) iterator.next();
                        if (bestWeight != channel.getWeight())
                            continue;
                        result.channel = channel.getNetwork();
                        break;
                    }
                }
            } else if (group.getStrategy() == AdType.Strategy.切换) {
                // Rotation among the candidates with the highest priority: the first with the
                // largest weight wins and loses one priority point. Given A (priority 3, weight 1)
                // and B (3, 2), B wins and drops to 2. Next time only A has 3 and wins, then both
                // are at 2 and B wins again. sprinkle channels are left out of this step.
                int bestPriority = Integer.MIN_VALUE;
                for (AdChannelConfig config : channels) {
                    AdNetwork network = config.getNetwork();
                    if (network != AdNetwork.sprinkle && network != AdNetwork.Null && (customNetwork == AdNetwork.Null || network == customNetwork)) {
                        int count = getShowCount(network, placement);
                        AdProvider manager = ads3.AdManager.getManager(network);
                        if (manager.isReady(placement)) {
                            if (count < config.getLimit()) {
                                bestPriority = Math.max(bestPriority, config.priority);
                                showChannels.add(config);
                            } else {
                                result.limitReached = true;
                            }
                        }
                    }
                }

                //根据轮播逻辑选择渠道
                if (showChannels.size() > 0) {
                    int bestWeight = Integer.MIN_VALUE;
                    ArrayList channelList = new ArrayList();
                    for (int j = 0; j < showChannels.size(); j++) {
                        AdChannelConfig channel = (AdChannelConfig) showChannels.get(j);
                        if (channel.priority >= bestPriority) {
                            channelList.add(channel);
                            bestWeight = Math.max(bestWeight, channel.getWeight());
                        }
                    }
                    Iterator iterator = channelList.iterator();
                    while (iterator.hasNext()) {
                        AdChannelConfig channel = (AdChannelConfig) iterator.next();

                        if (bestWeight != channel.getWeight())
                            continue;
                        result.channel = channel.getNetwork();
                        channel.priority--;
                        break;
                    }
                    return result;
                } else {
                    //保底渠道
                    for (AdChannelConfig config : channels) {
                        AdNetwork network = config.getNetwork();
                        // The fallback accepts only sprinkle channels that are ready and under
                        // their limit. The loop does not break, so the last match in config order
                        // wins.
                        if (network != AdNetwork.sprinkle || network == AdNetwork.Null || customNetwork != AdNetwork.Null && network != customNetwork
                                || getShowCount(network, placement) >= config.getLimit()
                                || !ads3.AdManager.getManager(network).isReady(placement))
                            continue;
                        result.channel = config.getNetwork();
                    }

                }
            } else if (group.getStrategy() == AdType.Strategy.优先) {
                // Alternates between the first configured channel and the rest. While
                // priorityState is 1 and the first channel is a candidate, it wins, loses 10000
                // priority points and moves the state to 2. At state 2 the rotation rule above
                // runs over all candidates, and picking any other network sets the state back to
                // 1.
                int bestPriority = Integer.MIN_VALUE;
                AdChannelConfig firstConfig = null;
                for (int i = 0; i < channels.size(); i++) {
                    AdChannelConfig config = channels.get(i);
                    AdNetwork network = config.getNetwork();
                    if (i == 0) {
                        // firstConfig is the first list entry even when it is Null or sprinkle;
                        // such an entry can never be a candidate.
                        firstConfig = config;
                    }
                    if (network != AdNetwork.sprinkle && network != AdNetwork.Null && (customNetwork == AdNetwork.Null || network == customNetwork)) {
                        int count = getShowCount(network, placement);
                        AdProvider manager = ads3.AdManager.getManager(network);
                        if (manager.isReady(placement)) {
                            if (count < config.getLimit()) {
                                bestPriority = Math.max(bestPriority, config.priority);
                                showChannels.add(config);
                            } else {
                                result.limitReached = true;
                            }
                        }
                    }
                }
                if (showChannels.size() > 0) {
                    ArrayList channelList = new ArrayList();
                    int bestWeight = Integer.MIN_VALUE;
                    if (priorityState == 1) {
                        if (!showChannels.contains(firstConfig)) {
                            for (int j = 0; j < showChannels.size(); j++) {
                                AdChannelConfig channel = (AdChannelConfig) showChannels.get(j);
                                if (channel.priority >= bestPriority) {
                                    channelList.add(channel);
                                    bestWeight = Math.max(bestWeight, channel.getWeight());
                                }
                            }
                            Iterator iterator = channelList.iterator();
                            while (iterator.hasNext()) {
                                AdChannelConfig channel = (AdChannelConfig) iterator.next();
                                if (bestWeight != channel.getWeight())
                                    continue;
                                result.channel = channel.getNetwork();
                                channel.priority--;
                                break;
                            }
                        } else {
                            result.channel = firstConfig.getNetwork();
                            // Subtracting 10000 drops it far below the others for later rotation
                            // picks, and nothing in this class raises a priority again.
                            firstConfig.priority = firstConfig.priority - 10000;
                        }
                    } else {
                        for (int j = 0; j < showChannels.size(); j++) {
                            AdChannelConfig channel = (AdChannelConfig) showChannels.get(j);
                            if (channel.priority >= bestPriority) {
                                channelList.add(channel);
                                bestWeight = Math.max(bestWeight, channel.getWeight());
                            }
                        }
                        Iterator iterator = channelList.iterator();
                        while (iterator.hasNext()) {
                            AdChannelConfig channel = (AdChannelConfig) iterator.next();
                            if (bestWeight != channel.getWeight())
                                continue;
                            result.channel = channel.getNetwork();
                            channel.priority--;
                            break;
                        }
                    }

                } else {
                    //保底渠道
                    for (AdChannelConfig config : channels) {
                        AdNetwork network = config.getNetwork();
                        if (network != AdNetwork.sprinkle || network == AdNetwork.Null || customNetwork != AdNetwork.Null && network != customNetwork
                                || getShowCount(network, placement) >= config.getLimit()
                                || !ads3.AdManager.getManager(network).isReady(placement))
                            continue;
                        result.channel = config.getNetwork();
                    }
                }

                // The comparison is by network, so a later entry with the same network as the
                // first one also counts as a first-channel win.
                if (result.channel == firstConfig.getNetwork()) {
                    priorityState = 2;
                } else {
                    priorityState = 1;
                }
            }
        }
        return result;
    }

    /**
     * Builds one "type_count," piece per configured channel from the provider's stat, so two
     * channels with counts 3 and 0 give "T1_3,T2_0," with a trailing comma. It throws when
     * adGroups or the placement's group is absent.
     */
    public String getChannelSummary(AdType.AdPlacement type) {
        String channels = "";
        AdType group = (AdType) adGroups.get(type);
        ArrayList config = group.getChannels();
        for (AdChannelConfig chan : (ArrayList<AdChannelConfig>) config) {
            AdNetwork network = chan.getNetwork();
            AdProvider manager = ads3.AdManager.getManager(network);
            AdProvider.ChannelStat total = manager.getStat(type);
            channels += network.getChannel_Type() + "_" + total.count + ",";
        }
        return channels;
    }


    /**
     * The key is "position_" plus the position plus the local date in yyyy-MM-dd form, so each
     * calendar day starts a new count. Nothing in this class writes these keys, and any error
     * returns 0.
     */
    public int getPositionDailyCount(int position) {
        try {
            String key = "position_" + position + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int count = OnlineParams.getInt(key, 0);
            return count;
        } catch (Exception e) {
            AppLogger.printException(e);
            return 0;
        }
    }

    /**
     * Returns true when the network appears in the placement's channel list and its show count is
     * below that entry's limit. It returns false when the network is absent or no channels are
     * known, and true on any exception. Only the first matching entry is checked.
     */
    public boolean isChannelUnderLimit(AdNetwork network, AdType.AdPlacement placement) {
        try {
            int count = getShowCount(network, placement);

            AdType config = (AdType) adGroups.get(placement);
            if (config != null) {
                currentChannels = config.getChannels();
            }
            if (currentChannels == null || currentChannels.size() <= 0) {
                return false;
            }

            Iterator iterator = currentChannels.iterator();
            while (iterator.hasNext()) {
                AdChannelConfig adConfig = (AdChannelConfig) iterator.next();
                if (adConfig.getNetwork() == network) {
                    return count < adConfig.getLimit();
                }
            }

        } catch (Exception e) {
            return true;
        }

        return false;
    }

    /**
     * Loads the cached config, or the bundled asset when there is no cache, starts parsing it, and
     * schedules the network fetch.
     */
    public void loadLocalAdData(Context context) {
        String iv = PrefsStore.getStringOrDefault("ad_net_data_iv_key", "");
        localConfig = PrefsStore.getStringOrDefault("ad_net_data_key", "");

        // The cached body and its IV must both be present. Otherwise the stored ti is reset to 0,
        // so the next network config is accepted whatever its ti, and the bundled asset is read
        // instead.
        if ("".equals(localConfig) || "".equals(iv)) {
            saveConfigTime(0L);
            AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthOne, "本地缓存广告参数为空，读取本地广告参数离线文件");
            localConfig = AppUtils.getInstance().readAssetText(context, ConfigKeys.getAdConfig());
        }

        // The thread is created here and started below: at once when no local config exists, or
        // after ads.AdSdk.timeoutMillis once the local parse has started.
        Thread netThread = new Thread("loadNetAdConfig") {
            @Override
            public void run() {
                super.run();
                AdManager.getInstance().loadNetAdConfig(AdSdk.getContext());
            }
        };

        if ("".equals(localConfig)) {
            needNetLoad = true;
            AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthOne, "本地缓存广告参数为空");
            ads.AdSdk.execute(netThread);
        } else {
            AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthOne, "读取本地缓存广告参数");
            startLocalDataLoad();

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ads.AdSdk.execute(netThread);
                }
            }, ads.AdSdk.timeoutMillis);
        }
    }

    /**
     * Parses localConfig on a worker thread at most once per instance. A status 1 config is
     * parsed, with check_data decrypted using the stored IV, and message 4 then starts provider
     * loading on the main thread. No ti comparison is made and the stored ti is left as it is.
     */
    public void startLocalDataLoad() {
        if (localLoaded == true) {
            return;
        }
        localLoaded = true;
        ads.AdSdk.execute(new Thread("loadLocalData") {
            @Override
            public void run() {
                super.run();
                try {
                    if (localConfig != null && !"".equals(localConfig)) {
                        JSONObject json = new JSONObject(localConfig);
                        if (json.has("status")) {
                            AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthOne, "广告配置参数为 => " + localConfig);
                            // configLoaded turns true for any config that has a status field, even
                            // status 0, and that stops handler case 1 from retrying the load.
                            configLoaded = true;
                            if (JsonUtils.getInt(json, "status", 0) == 1) {
                                if (json.has("check_data")) {
                                    String check_data = json.optString("check_data");
                                    if (!TextUtils.isEmpty(check_data)) {
                                        String iv = PrefsStore.getStringOrDefault("ad_net_data_iv_key", "");
                                        String data = DesCipher.decryptWithIv(DesCipher.getKey(AdSdk.getContext()), check_data, iv);
                                        JSONObject checkJson = new JSONObject(data);
                                        AppLogger.printLog("广告配置参数 ", "" + checkJson.toString());
                                        parseConfig(checkJson);
                                    }
                                } else {
                                    parseConfig(json);
                                }
                                getHandler().sendEmptyMessage(4);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLogger.printException(e);
                }
            }
        });
    }

    /**
     * Starts the network request: soft privacy mode uses loadSoft, which delivers a plain body to
     * configCallback, and any other mode uses loadDefault with an encrypted body. Errors while
     * starting the request are only logged.
     */
    public void loadNetAdConfig(Context context) {
        try {
            if (ads.AdSdk.privacyLevel.equals("soft")) {
                new AdConfigLoader(context).loadSoft(configCallback);
            } else {
                new AdConfigLoader(context).loadDefault(configCallback);
            }
        } catch (Exception e) {
            AppLogger.printException(e);
        }
    }


    /**
     * Wraps the view and its Activity in a new AdSlot under the position key, replacing any
     * earlier slot there; the slot's channel stays unset.
     */
    public void addBannerView(String position, View view, Activity activity) {
        if (bannerViews == null) {
            bannerViews = new HashMap();
        }
        AdSlot slot = new AdSlot();
        slot.setView(view);
        slot.setActivity(activity);
        bannerViews.put(position, slot);
    }

    /**
     * Writes the raw body, and an IV from DesCipher.resolveIv, to prefs for loadLocalAdData and
     * startLocalDataLoad to read on the next start. Only the first call per instance writes, so a
     * newer config later in the same run is not cached.
     */
    public void saveAdConfig(String data) {
        if (configSaved) return;
        configSaved = true;
        AppLogger.logWarn(LogAccount.LogFromSDKAd, LogDepth.LogDepthOne, "更新广告配置 " + data);
        PrefsStore.putString("ad_net_data_key", data);
        PrefsStore.putString("ad_net_data_iv_key", DesCipher.resolveIv(""));
    }

    /**
     * Replaces the held Activity with a new weak reference; every show entry point calls this
     * first, so dispatchAd and the provider show calls use the latest Activity.
     */
    public void setActivity(Activity currentActivity) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference(currentActivity);
    }

    /**
     * Queues an AD dispatch: the item is cached, then message 2 is sent when AD groups exist and
     * message 1 (onDisconnected) when they do not. With ads disabled online, message 8 delivers
     * onError instead, though the item is still cached.
     */
    public void playInterstitial(Activity activity, AdItem item) {
        setActivity(activity);
        cacheAdItem(item);

        if (OnlineParams.adsDisabled) {
            sendAdCallback(item);
            return;
        }
        AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, LogAccount.LogFromSDKAd.getLogTag() + "播放广告,hasData : " + hasData(AdType.AdPlacement.AD));
        Message msg = new Message();
        msg.obj = item;
        if (hasData(AdType.AdPlacement.AD)) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        getHandler().sendMessage(msg);
    }

    /**
     * Stores the group under its placement, creating the map on the first call and replacing any
     * earlier group for that placement.
     */
    public void addAdGroup(AdType group) {
        if (adGroups == null) {
            adGroups = new HashMap();
        }
        adGroups.put(group.getPlacement(), group);
    }

    /**
     * Queues a Banner dispatch the same way, but without the adsDisabled check.
     */
    public void showBanner(Activity activity, AdItem item) {
        setActivity(activity);

        cacheAdItem(item);

        Message msg = new Message();
        msg.obj = item;
        if (hasData(AdType.AdPlacement.Banner)) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        getHandler().sendMessage(msg);
    }

    /**
     * Queues a Native dispatch, with no adsDisabled check.
     */
    public void showNative(Activity activity, AdItem item) {
        setActivity(activity);
        cacheAdItem(item);

        // 分发缓存的广告
        Message msg = new Message();
        msg.obj = item;
        if (hasData(AdType.AdPlacement.Native)) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        getHandler().sendMessage(msg);
    }

    /**
     * Returns null when the position is not configured; showAd treats that as a refusal.
     */
    public CoverParam getCoverParam(int position) {
        if (coverParams.containsKey(position)) {
            return (CoverParam) coverParams.get(position);
        }
        return null;
    }

    /**
     * Without Open groups, the reward listener also receives a failed result before message 1 is
     * sent.
     */
    public void showOpen(Activity activity, AdItem item) {
        setActivity(activity);
        cacheAdItem(item);
        Message msg = new Message();
        msg.obj = item;
        if (hasData(AdType.AdPlacement.Open)) {
            msg.what = 2;
        } else {
            if (AdSdk.getRewardListener() != null) {
                AdSdk.getRewardListener().setReason(10);
                AdSdk.getRewardListener().setResult(false);
            }
            msg.what = 1;
        }
        getHandler().sendMessage(msg);
    }

    /**
     * Queues a Video dispatch just as playInterstitial does, including the adsDisabled short cut.
     */
    public void showVideo(Activity activity, AdItem item) {
        setActivity(activity);
        cacheAdItem(item);
        if (OnlineParams.adsDisabled) {
            sendAdCallback(item);
            return;
        }


        // 分发缓存的广告
        Message msg = new Message();
        msg.obj = item;

        if (hasData(AdType.AdPlacement.Video)) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        getHandler().sendMessage(msg);
    }

    // A rewarded video whose result reaches the listener
    public void showVideo(Activity activity, StatusListener listener) {
        // No position is set here, so the item is cached and reported with whatever position
        // AdItem starts with.
        AdItem item = new AdItem();
        item.listener = listener;
        item.placement = AdType.AdPlacement.Video;
        showVideo(activity, item);
    }

    // Drops the open-ad listener that AdSdk.showRewardAd stored, while it is still this one
    // (showRewardAd stores the listener first; an empty slot then shows nothing)
    public void removeListener(AdSdk.AdListener2 listener) {
        if (AdSdk.getRewardListener() == listener) {
            AdSdk.showRewardAd(null, "", null);
        }
    }

    /**
     * Returns the live map, which is null before the first parse with groups.
     */
    public HashMap getAdGroups() {
        return adGroups;
    }

    /**
     * Hides the view, asks the slot's provider to hide its banner when one was set, and removes
     * the slot. Positions are matched as strings.
     */
    public void removeBanner(int position) {
        if (bannerViews.containsKey("" + position)) {
            AdSlot slot = (AdSlot) bannerViews.get("" + position);
            if (slot != null) {
                slot.getView().setVisibility(View.GONE);
                if (slot.getChannel() != null) {
                    slot.getChannel().hideBanner(position);
                }
            }
            bannerViews.remove("" + position);
        }
    }

    /**
     * Null asks whether any group is loaded. For a real placement it is true only when the group
     * has at least one channel; a placement absent from the map makes the log line throw, and the
     * catch returns false.
     */
    public boolean hasData(AdType.AdPlacement placement) {
        try {
            if (adGroups == null || adGroups.isEmpty()) {
                return false;
            } else if (placement == AdType.AdPlacement.Null) {
                return true;
            } else {
                AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "广告 ParseData : HasData " + ((AdType) adGroups.get(placement)).getChannels().size() + " " + placement);
                if (adGroups.containsKey(placement) && ((AdType) adGroups.get(placement)).getChannels().size() > 0) {
                    return true;
                } else {

                    return false;
                }
            }
        } catch (Exception e) {
            AppLogger.printException(e);
            return false;
        }
    }

    /**
     * Provider callback: reports the load failure and sends message 5, which calls onConnecting on
     * the cached listener.
     */
    public void onShowFailed(AdNetwork network, AdType.AdPlacement placement, int position, String err) {
        AdItem item = getAdItem(placement, position);

        Message msg = new Message();
        msg.what = 5;
        msg.obj = item;
        AdSdk.reportLoadFail(network, placement, position, err);
        getHandler().sendMessage(msg);
    }

    /**
     * Sends message 6, which calls onConnected and sets videoRewarded. For a forced AD request,
     * lastAdTime is stamped first.
     */
    public void onRewardEarned(AdType.AdPlacement placement, int position) {
        AdItem item = getAdItem(placement, position);
        if (item != null && item.placement == AdType.AdPlacement.AD && item.forced == true) {
            lastAdTime = System.currentTimeMillis();
        }
        Message msg = new Message();
        msg.what = 6;
        msg.obj = item;
        getHandler().sendMessage(msg);
    }

    /**
     * Sends message 8, which calls the item's onError on the main thread.
     */
    public void sendAdCallback(AdItem item) {
        Message msg = new Message();
        msg.what = 8;
        msg.obj = item;
        getHandler().sendMessage(msg);
    }

    /**
     * Sends message 12, which calls onTimeout on the cached listener. The success report is
     * skipped for native shows while a native wait is running.
     */
    public void onAdShown(AdNetwork network, AdType.AdPlacement placement, int position) {
        AdItem item = getAdItem(placement, position);
        Message msg = new Message();
        msg.what = 12;
        msg.obj = item;
        getHandler().sendMessage(msg);

        AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthAll, "test ad burying : ad start play isNativeWaitShow " + nativeWaiting);
        if (nativeWaiting == true && placement == AdType.AdPlacement.Native) {
            return;
        }
        AdSdk.reportRequestSuccess("request_play_ads_success", network, placement, position);
    }

    /**
     * Empty body; dispatchAd calls it before every show.
     */
    public void onAdClosed(AdNetwork channel, int position, String message) {

    }

    /**
     * Main entry for a position. It looks up the CoverParam, then checks in order for an unknown
     * position, the daily limit, the AD probability, the preferred network and the cooldowns for
     * the type, before posting the matching show call. Every refusal reports and returns, and the
     * reward listener hears about Open-related refusals. Listener calls in these gates run on the
     * caller's thread; only the posted show goes through the handler.
     */
    public void showAd(Activity activity, int position, StatusListener listener) {
        CoverParam param = AdManager.getInstance().getCoverParam(position);

        AdItem item = new AdItem();
        item.listener = listener;
        item.position = position;
        item.forced = false;
        item.network = AdNetwork.Null;

        AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, LogAccount.LogFromSDKAd.getLogTag() + "请求播放广告，位置点为: " + position);
        if (param == null) {
            // Unknown negative positions skip both the listener and the report; only the reward
            // listener hears of the refusal.
            if (position >= 0) {
                AppLogger.logVerbose(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, LogAccount.LogFromSDKAd.getLogTag() + String.format("位置%d的广告不能显示(服务器控制)", position));
                if (listener != null) {
                    listener.onConnecting(AdType.AdPlacement.AD.value, position);
                }
                if (item.placement != AdType.AdPlacement.Native && item.placement != AdType.AdPlacement.Banner)
                    AdSdk.reportResult(0, position);
            }
            if (AdSdk.getRewardListener() != null) {
                AdSdk.getRewardListener().setReason(1);
                AdSdk.getRewardListener().setResult(false);
            }
        }
        else {

            AdSdk.reportRequestShow("request_play_ads", param.adType, position);
            // A limit of 0 or less means no daily cap; a limit of 5 with a count of 5 refuses.
            if (param.limit > 0 && AdManager.getInstance().getPositionDailyCount(position) >= param.limit) {
                if (listener != null) {
                    listener.onState(param.adType.value, position);
                }
                if (item.placement != AdType.AdPlacement.Native && item.placement != AdType.AdPlacement.Banner)
                    AdSdk.reportResult(0, position);
                AdSdk.reportShowFail("request_play_ads_failed", param.adType, position, 1);
                if (AdSdk.getRewardListener() != null) {
                    AdSdk.getRewardListener().setReason(2);
                    AdSdk.getRewardListener().setResult(false);
                }
            } else {
                // An AD cover param with a negative position marks the request as forced, which
                // onRewardEarned uses to stamp lastAdTime.
                if (param.adType == AdType.AdPlacement.AD && param.position < 0) {
                    item.forced = true;
                }
                if (param.adType == AdType.AdPlacement.AD) {
                    // probability is in thousandths: with 300, draws 0 to 299 continue and 300 to
                    // 999 refuse, so 300 of 1000 requests go ahead.
                    int rand = new Random().nextInt(1000);
                    if (rand >= param.probability) {
                        if (listener != null) {
                            listener.onConnecting(param.adType.value, position);
                            AdSdk.reportResult(0, position);
                        }
                        AdSdk.reportShowFail("request_play_ads_failed", param.adType, position, 6);
                        return;
                    }
                }
                // The configured network becomes a preference only if its provider has this
                // placement and has not disabled it; otherwise selectChannel chooses freely.
                item.network = param.network;
                if (item.network != AdNetwork.Null) {
                    AdProvider manager = ads3.AdManager.getManager(param.network);
                    if (!manager.hasPlacement(param.adType)) {
                        item.network = AdNetwork.Null;
                    }
                    if (item.network != AdNetwork.Null) {
                        AdProvider provider = ads3.AdManager.getManager(item.network);
                        if (provider.isDisabled(param.adType)) {
                            item.network = AdNetwork.Null;
                        }
                    }
                }
                AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, LogAccount.LogFromSDKAd.getLogTag() + "请求播放广告，位置点为: " + position + " " + param.adType);

                if (param.adType == AdType.AdPlacement.Video) {
                    // Video needs video_interval_time seconds since AdSdk.firstLaunchTime, so 60
                    // means 60000 ms. It also needs screen_video_delay_time seconds since the last
                    // provider show; the listener's onProgress receives the remaining wait setting
                    // in seconds.
                    if (System.currentTimeMillis() - AdSdk.firstLaunchTime < AdSdk.sessionStart * 1000L) {
                        AdSdk.reportResult(0, position);
                        if (listener != null) {
                            listener.onProgress(AdSdk.sessionStart, param.adType.value, position);
                        }
                        AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 2);
                        return;
                    }
                    if (System.currentTimeMillis() - AdProvider.lastShowTime < AdSdk.showStartTime * 1000L) {
                        if (listener != null) {
                            listener.onProgress(AdSdk.showStartTime, param.adType.value, position);
                        }
                        AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 5);
                        AdSdk.reportResult(0, position);
                        return;
                    }
                    // The 1 ms post runs showVideo on the main looper after showAd returns. The
                    // placement is set there, so the cached key uses Video.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item.placement = AdType.AdPlacement.Video;
                            showVideo(activity, item);
                        }
                    }, 1);
                } else {
                    long now = System.currentTimeMillis();
                    if (param.adType == AdType.AdPlacement.AD) {
                        // The AD gates and the show run only when the session is not logged in or
                        // the is_pay_free_ad flag is off; when both hold, nothing is shown and no
                        // callback fires.
                        if (!InitSession.getInstance().isLoggedIn() || !AdSdk.debugEnabled) {
                            // New users wait first_start_time seconds from firstLoginTime, so 120
                            // refuses requests for 120000 ms; next comes the next_show_time
                            // cooldown from AdSdk.lastInitTime.
                            if (now - ads.AdSdk.firstLoginTime < AdSdk.firstStartTime * 1000) {
                                AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, LogAccount.LogFromSDKAd.getLogTag() + "新玩家游戏时间未超过" + AdSdk.firstStartTime + "秒，不弹广告");
                                if (listener != null) {
                                    listener.onConnecting(param.adType.value, position);
                                }
                                AdSdk.reportResult(0, position);
                                AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 2);
                                return;
                            }
                            if (now - AdSdk.lastInitTime < AdSdk.lastAdStatus * 1000) {
                                AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, "插屏广告冷却中,冷却时间" + AdSdk.lastAdStatus);
                                if (listener != null) {
                                    listener.onProgress(AdSdk.lastAdStatus, param.adType.value, position);
                                }
                                AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 2);
                                AdSdk.reportResult(0, position);
                                return;
                            }
                            if (now - AdProvider.lastShowTime < AdSdk.showEndTime * 1000L) {
                                AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, "不同类型广告播放冷却中,冷却时间" + AdSdk.showEndTime + " OnlineBaseChannel.times " + AdProvider.lastShowTime);
                                if (listener != null) {
                                    listener.onProgress(AdSdk.showEndTime, param.adType.value, position);
                                }

                                AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 5);
                                AdSdk.reportResult(0, position);
                                return;
                            }

                            // Refused while a banner, reward or open ad is showing; this path
                            // calls onError but not reportResult.
                            if (AdSdk.isBannerShowing() || AdSdk.isRewardShowing() || AdSdk.isOpenAdShowing()) {
                                AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 3);
                                AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, "广告正在播放");
                                if (listener != null) {
                                    listener.onError(param.adType.value, position);
                                }
                                return;
                            }
                            AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, LogAccount.LogFromSDKAd.getLogTag() + "播放广告，位置点为: " + position);
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    item.placement = AdType.AdPlacement.AD;
                                    playInterstitial(activity, item);
                                }
                            }, 1);
                        }

                    } else if (param.adType == AdType.AdPlacement.Native) {
                        // Native requests inside the native_interval_time window are reported as
                        // failed and then retried at the window's end. The delay is
                        // requestEndTime*1000 - now + requestStartTime, so an interval of 10 and a
                        // start 4000 ms ago give 6000 ms.
                        if (now - AdSdk.requestStartTime < AdSdk.requestEndTime * 1000L) {
                            if (listener != null) {
                                listener.onProgress(AdSdk.requestEndTime, param.adType.value, position);
                            }
                            AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 2);
                            AdSdk.reportResult(0, position);
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    item.placement = AdType.AdPlacement.Native;
                                    showNative(activity, item);
                                }
                            }, (AdSdk.requestEndTime * 1000L) - now + AdSdk.requestStartTime);
                            return;
                        }
                        item.placement = AdType.AdPlacement.Native;
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNative(activity, item);
                            }
                        }, 1);
                    } else if (param.adType == AdType.AdPlacement.Open) {
                        // Open needs open_interval_time seconds since AdSdk.lastShowTime, then the
                        // cross-type cooldown, then no other ad on screen; each refusal also sets
                        // a reason on the reward listener.
                        if (now - AdSdk.lastShowTime < AdSdk.lastClickTime * 1000L) {
                            if (listener != null) {
                                listener.onProgress(AdSdk.lastClickTime, param.adType.value, position);
                            }
                            AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 2);
                            AdSdk.reportResult(0, position);
                            if (AdSdk.getRewardListener() != null) {
                                AdSdk.getRewardListener().setReason(3);
                                AdSdk.getRewardListener().setResult(false);
                            }
                            return;
                        }
                        if (now - AdProvider.lastShowTime < AdSdk.showEndTime * 1000L) {
                            AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, "不同类型广告播放冷却中,冷却时间" + AdSdk.showEndTime + " OnlineBaseChannel.times " + AdProvider.lastShowTime);
                            if (listener != null) {
                                listener.onProgress(AdSdk.showEndTime, param.adType.value, position);
                            }
                            if (AdSdk.getRewardListener() != null) {
                                AdSdk.getRewardListener().setReason(4);
                                AdSdk.getRewardListener().setResult(false);
                            }
                            AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 5);
                            AdSdk.reportResult(0, position);
                            return;
                        }
                        if (AdSdk.isBannerShowing() || AdSdk.isRewardShowing() || AdSdk.isOpenAdShowing()) {
                            AdSdk.reportShowFail("request_play_ads_failed", param.adType, param.position, 3);
                            AppLogger.logWarn(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, "广告正在播放");
                            if (listener != null) {
                                listener.onError(param.adType.value, position);
                            }
                            if (AdSdk.getRewardListener() != null) {
                                AdSdk.getRewardListener().setReason(5);
                                AdSdk.getRewardListener().setResult(false);
                            }
                            return;
                        }
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                item.placement = AdType.AdPlacement.Open;
                                showOpen(activity, item);
                            }
                        }, 1);
                    } else {
                        // Every other type is treated as a banner under the same login and flag
                        // gate; showBanner is called directly rather than posted, and
                        // AdSdk.loading is set first.
                        if (!InitSession.getInstance().isLoggedIn() || !AdSdk.debugEnabled) {
                            item.placement = AdType.AdPlacement.Banner;
                            AdSdk.loading = true;
                            showBanner(activity, item);
                        }

                    }
                }
            }
        }
    }

    /**
     * Banner holder kept in bannerViews: the view, the Activity it was added from, and the
     * provider whose hideBanner removeBanner calls.
     */
    public class AdSlot {
        private Activity activity;
        private Object data;
        private Object extra;
        private View view;
        private AdProvider channel;
        private boolean loaded = false;

        public Activity getActivity() {
            return activity;
        }

        public Object getExtra() {
            return extra;
        }

        public AdProvider getChannel() {
            return channel;
        }

        public Object getData() {
            return data;
        }

        public View getView() {
            return view;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setActivity(Activity cb) {
            this.activity = cb;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setChannel(AdProvider channel) {
            this.channel = channel;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    /**
     * Result of selectChannel, which sets all three fields itself, so the true default of
     * limitReached never reaches dispatchAd.
     */
    private class ShowResult {
        public AdNetwork channel;
        public boolean allowed;
        public boolean limitReached = true;
    }

    /**
     * Adds one to the static count for this network and placement, starting at 1 on the first
     * show. The key joins the network's string form and the placement name, and leaves out
     * position, so limits count shows across all positions. Errors are only logged.
     */
    public void countShow(AdNetwork network, AdType.AdPlacement placement, int position) {
        try {
            String key = network + "_" + placement.name();
            if (showCounts == null) {
                showCounts = new HashMap();
            }
            if (showCounts.containsKey(key)) {
                int showCount = (Integer) showCounts.get(key);
                showCounts.put(key, showCount + 1);
                return;
            }
            showCounts.put(key, 1);
        } catch (Exception e) {
            AppLogger.printException(e);
        }
    }
}
