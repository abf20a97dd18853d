/*
 * Holds the backend settings in private fields and merges a JSON object into them with applyJson.
 * Each key is read with org.json's opt methods, so a missing or unusable value never throws and
 * never resets a field. update is the entry point for a fresh backend object and skips null, while
 * applyJson does the work and needs a non-null object. Getters only return the current fields, so
 * they report the result of every merge so far, with the newest value for each key winning.
 */
package app.config2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings as the backend sends them (or the copy cached by ConfigManager.storeValue).
 * A key missing from the JSON keeps the value held before; flags come as 1 (on) or 0 (off).
 */
public class RemoteConfig {

    /**
     * Defaults before any merge are 0 for numbers, empty for strings, false for flags and empty
     * for arrays, so a getter read before the first applyJson returns these rather than null.
     */
    private int adCountdown = 0;
    private int adStatusThreshold = 0;
    private String announcementContent = "";
    private int bannerOnlyMode = 0;
    private int buttonTextType = 0;
    private String channelId = "";
    private int closeButtonMode = 0;
    private int closeDelaySeconds = 0;
    private int closeShowType = 0;
    private String config = "";
    private int dailyFreeSeconds = 0;
    private int dedicatedServerSwitch = 0;
    private int expireDays = 0;
    private int freeSeconds = 0;
    private int fullImageMode = 0;
    private int loadTimeoutSeconds = 0;
    /**
     * Flags are held as booleans but travel as numbers in the JSON; applyJson turns the current
     * value back into 1 or 0 to use as the fallback, so a missing key keeps the flag as it was.
     */
    private boolean locked = false;
    private int maxCountdownTicks = 0;
    private int mode = 0;
    private String offerProductId = "";
    private int pageSize = 0;
    private int pageStyle = 0;
    private boolean persisted = false;
    /**
     * Starts as an empty array and is only ever replaced by a non-null array, so getPlans never
     * returns null; products follows the same rule.
     */
    private JSONArray plans = new JSONArray();
    private int priceDisplayMode = 0;
    private String productPoint = "";
    private JSONArray products = new JSONArray();
    /**
     * Read with optLong rather than optInt, so a value too large for an int, such as 3000000000,
     * is kept whole; totalFreeTime is read the same way.
     */
    private long refreshInterval = 0;
    private int renewType = 0;
    private int reportInterval = 0;
    private int retryCount = 0;
    private String reviewImageUrl = "";
    private String reviewUrl = "";
    private int rewardSeconds = 0;
    private String serverUrl = "";
    private int skipDelaySeconds = 0;
    private int statsTickLimit = 0;
    private String storeUrl = "";
    private int timeoutSeconds = 0;
    private long totalFreeTime = 0;
    private String updateUrl = "";
    private boolean verbose = false;
    private boolean adLaunchEnabled = false;
    private boolean featureEnabled = false;
    private boolean freeVipEnabled = false;
    private boolean giftEnabled = false;
    private boolean guideEnabled = false;
    private boolean guideOnly = false;
    private boolean interstitialEnabled = false;
    private boolean logEnabled = false;
    private boolean questionnaireEnabled = false;
    private boolean saleEnabled = false;
    private boolean supperPageEnabled = false;
    private boolean trialAllowed = false;
    private boolean updateEnabled = false;

    /**
     * Every assignment uses the field's current value as its fallback, so a key absent from json
     * leaves that field unchanged; a partial object such as {"mode": 2} changes only mode. A null
     * json throws NullPointerException at the first read.
     */
    public void applyJson(JSONObject json) {
        // optInt returns the fallback when the key is missing or its value cannot be turned into a
        // number; numbers and numeric strings are coerced, so "5" and 5.9 both give 5, while "abc"
        // keeps the old value.
        adCountdown = json.optInt("ad_countdown", adCountdown);
        adStatusThreshold = json.optInt("ad_status_threshold", adStatusThreshold);
        // optString keeps the fallback only when the key is absent; a value that is present but is
        // not text, such as 12, comes back as the text "12".
        announcementContent = json.optString("announcement_content", announcementContent);
        bannerOnlyMode = json.optInt("banner_only_mode", bannerOnlyMode);
        buttonTextType = json.optInt("button_text_type", buttonTextType);
        channelId = json.optString("channel_id", channelId);
        closeButtonMode = json.optInt("close_button_mode", closeButtonMode);
        closeDelaySeconds = json.optInt("close_delay_seconds", closeDelaySeconds);
        closeShowType = json.optInt("close_show_type", closeShowType);
        config = json.optString("config", config);
        dailyFreeSeconds = json.optInt("daily_free_seconds", dailyFreeSeconds);
        dedicatedServerSwitch = json.optInt("dedicated_server_switch", dedicatedServerSwitch);
        expireDays = json.optInt("expire_days", expireDays);
        freeSeconds = json.optInt("free_seconds", freeSeconds);
        fullImageMode = json.optInt("full_image_mode", fullImageMode);
        loadTimeoutSeconds = json.optInt("load_timeout_seconds", loadTimeoutSeconds);
        // A flag is on only when the number is exactly 1: "locked": 1 gives true, while "locked":
        // 2 or 0 gives false. A missing key feeds back 1 or 0 from the current value, so true
        // stays true and false stays false. Every flag below uses the same conversion.
        locked = json.optInt("locked", locked ? 1 : 0) == 1;
        maxCountdownTicks = json.optInt("max_countdown_ticks", maxCountdownTicks);
        mode = json.optInt("mode", mode);
        offerProductId = json.optString("offer_product_id", offerProductId);
        pageSize = json.optInt("page_size", pageSize);
        pageStyle = json.optInt("page_style", pageStyle);
        persisted = json.optInt("persisted", persisted ? 1 : 0) == 1;
        // The array replaces the old one only when the key holds an array; a missing key, or a
        // value of another type such as an object or a string, leaves the earlier array in place
        // instead of clearing it.
        if (json.optJSONArray("plans") != null) {
            plans = json.optJSONArray("plans");
        }
        priceDisplayMode = json.optInt("price_display_mode", priceDisplayMode);
        productPoint = json.optString("product_point", productPoint);
        if (json.optJSONArray("products") != null) {
            products = json.optJSONArray("products");
        }
        refreshInterval = json.optLong("refresh_interval", refreshInterval);
        renewType = json.optInt("renew_type", renewType);
        reportInterval = json.optInt("report_interval", reportInterval);
        retryCount = json.optInt("retry_count", retryCount);
        reviewImageUrl = json.optString("review_image_url", reviewImageUrl);
        reviewUrl = json.optString("review_url", reviewUrl);
        rewardSeconds = json.optInt("reward_seconds", rewardSeconds);
        serverUrl = json.optString("server_url", serverUrl);
        skipDelaySeconds = json.optInt("skip_delay_seconds", skipDelaySeconds);
        statsTickLimit = json.optInt("stats_tick_limit", statsTickLimit);
        storeUrl = json.optString("store_url", storeUrl);
        timeoutSeconds = json.optInt("timeout_seconds", timeoutSeconds);
        totalFreeTime = json.optLong("total_free_time", totalFreeTime);
        updateUrl = json.optString("update_url", updateUrl);
        verbose = json.optInt("verbose", verbose ? 1 : 0) == 1;
        adLaunchEnabled = json.optInt("ad_launch_enabled", adLaunchEnabled ? 1 : 0) == 1;
        featureEnabled = json.optInt("feature_enabled", featureEnabled ? 1 : 0) == 1;
        freeVipEnabled = json.optInt("free_vip_enabled", freeVipEnabled ? 1 : 0) == 1;
        giftEnabled = json.optInt("gift_enabled", giftEnabled ? 1 : 0) == 1;
        guideEnabled = json.optInt("guide_enabled", guideEnabled ? 1 : 0) == 1;
        guideOnly = json.optInt("guide_only", guideOnly ? 1 : 0) == 1;
        interstitialEnabled = json.optInt("interstitial_enabled", interstitialEnabled ? 1 : 0) == 1;
        logEnabled = json.optInt("log_enabled", logEnabled ? 1 : 0) == 1;
        questionnaireEnabled = json.optInt("questionnaire_enabled", questionnaireEnabled ? 1 : 0) == 1;
        saleEnabled = json.optInt("sale_enabled", saleEnabled ? 1 : 0) == 1;
        supperPageEnabled = json.optInt("supper_page_enabled", supperPageEnabled ? 1 : 0) == 1;
        trialAllowed = json.optInt("trial_allowed", trialAllowed ? 1 : 0) == 1;
        updateEnabled = json.optInt("update_enabled", updateEnabled ? 1 : 0) == 1;
    }

    // A fresh config from the backend; null (none sent) changes nothing.
    public void update(JSONObject json) {
        if (json != null) {
            applyJson(json);
        }
    }

    /**
     * Each getter returns the field as last merged; none reads the JSON again or applies limits,
     * so a zero or negative value from the backend reaches callers unchanged.
     */
    public int getAdCountdown() {
        return adCountdown;
    }

    public int getAdStatusThreshold() {
        return adStatusThreshold;
    }

    public String getAnnouncementContent() {
        return announcementContent;
    }

    public int getBannerOnlyMode() {
        return bannerOnlyMode;
    }

    public int getButtonTextType() {
        return buttonTextType;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCloseButtonMode() {
        return closeButtonMode;
    }

    public int getCloseDelaySeconds() {
        return closeDelaySeconds;
    }

    public int getCloseShowType() {
        return closeShowType;
    }

    public String getConfig() {
        return config;
    }

    public int getDailyFreeSeconds() {
        return dailyFreeSeconds;
    }

    public int getDedicatedServerSwitch() {
        return dedicatedServerSwitch;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public int getFreeSeconds() {
        return freeSeconds;
    }

    public int getFullImageMode() {
        return fullImageMode;
    }

    public int getLoadTimeoutSeconds() {
        return loadTimeoutSeconds;
    }

    public boolean getLocked() {
        return locked;
    }

    public int getMaxCountdownTicks() {
        return maxCountdownTicks;
    }

    public int getMode() {
        return mode;
    }

    public String getOfferProductId() {
        return offerProductId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageStyle() {
        return pageStyle;
    }

    public boolean getPersisted() {
        return persisted;
    }

    /**
     * Returns the held array itself, not a copy, so changes made through it alter this config
     * until a later merge replaces the array; getProducts behaves the same way.
     */
    public JSONArray getPlans() {
        return plans;
    }

    public int getPriceDisplayMode() {
        return priceDisplayMode;
    }

    public String getProductPoint() {
        return productPoint;
    }

    public JSONArray getProducts() {
        return products;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public int getRenewType() {
        return renewType;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getReviewImageUrl() {
        return reviewImageUrl;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public int getRewardSeconds() {
        return rewardSeconds;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getSkipDelaySeconds() {
        return skipDelaySeconds;
    }

    public int getStatsTickLimit() {
        return statsTickLimit;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public long getTotalFreeTime() {
        return totalFreeTime;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public boolean isAdLaunchEnabled() {
        return adLaunchEnabled;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public boolean isFreeVipEnabled() {
        return freeVipEnabled;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public boolean isGuideEnabled() {
        return guideEnabled;
    }

    public boolean isGuideOnly() {
        return guideOnly;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isQuestionnaireEnabled() {
        return questionnaireEnabled;
    }

    public boolean isSaleEnabled() {
        return saleEnabled;
    }

    public boolean isSupperPageEnabled() {
        return supperPageEnabled;
    }

    public boolean isTrialAllowed() {
        return trialAllowed;
    }

    public boolean isUpdateEnabled() {
        return updateEnabled;
    }
}
