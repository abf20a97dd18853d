/*
 * Each provider keeps three per-placement records: the last position passed to a show call, the
 * load counts, and the set of placements marked as having nothing to load. Every public hook runs
 * one private handler, so changing a handler changes all of its aliases at once. Show events read
 * the stored position, so the show call must come before the SDK reports on that show; otherwise
 * the listener gets -1. Everything defaults to doing nothing or returning false, and subclasses
 * override the load, readiness and show methods they support.
 */
package ads3;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;

import admodel.AdType.AdPlacement;
import app.config.AdSdk;
import app.util2.AppLogger;
import callback2.ConnectTestCallback;

/**
 * Base of the network providers. AdManager asks it to load (load*, which runs the provider's
 * init*), to tell readiness (isReady) and to show (show*, which records the asked position). The
 * provider reports its SDK's events through the hooks below; the base keeps per-placement counts
 * and passes shows, rewards, closes, show failures and clicks to the listener with the network,
 * placement and position. The providers name the same hooks differently, so each name is kept.
 */
public abstract class AdProvider {
    /** Time of the last full-screen ad shown by any provider. */
    public static long lastShowTime = 0;

    /**
     * The listener may stay null; every notification checks for it and is skipped when it is
     * missing.
     */
    private ConnectTestCallback listener;
    /**
     * Holds the last position given to a show call for each placement; each show overwrites it and
     * nothing clears it.
     */
    private final HashMap<AdPlacement, Integer> positions = new HashMap<>();
    /**
     * Entries are created lazily by getLoadState, so a placement that has never been looked up has
     * no entry.
     */
    private final HashMap<AdPlacement, LoadState> stats = new HashMap<>();
    /**
     * Holds placements reported as having nothing to load; a successful load removes its placement
     * from here.
     */
    private final HashSet<AdPlacement> unavailable = new HashSet<>();

    /** Per placement: ads loaded and loads failed since the last success. */
    public static class ChannelStat {
        public int count;
        public int failCount;
    }

    /**
     * Adds no fields; getStat and getLoadState return the same object, so a count seen through one
     * is seen through the other.
     */
    public static class LoadState extends ChannelStat {
    }

    public abstract AdNetwork getNetwork();

    public void setListener(ConnectTestCallback listener) {
        this.listener = listener;
    }

    // ---- what AdManager calls ----

    public boolean isReady(AdPlacement placement) {
        // By default nothing is ever ready; providers with an SDK override this.
        return false;
    }

    public boolean hasPlacement(AdPlacement placement) {
        return false;
    }

    /** True once the provider said the placement has nothing to load (no id, over its limit). */
    public boolean isDisabled(AdPlacement placement) {
        // Depends only on membership in the set; the load counts play no part in this answer.
        return unavailable.contains(placement);
    }

    public ChannelStat getStat(AdPlacement placement) {
        return getLoadState(placement);
    }

    /**
     * Each load call only runs its init counterpart, which is empty here, so a provider that
     * overrides neither one does nothing.
     */
    public void loadInterstitial() {
        initInterstitial();
    }

    public void loadRewarded() {
        initRewarded();
    }

    public void loadOpen() {
        initOpen();
    }

    public void loadNative() {
        initNative();
    }

    public void loadBanner() {
        initBanner();
    }

    public void initInterstitial() {
    }

    public void initRewarded() {
    }

    public void initOpen() {
    }

    public void initNative() {
    }

    public void initBanner() {
    }

    public void showInterstitial(Activity activity, int position) {
        // Here a show only records the position, which the shown, reward, close and fail events
        // then report for this placement; for example, showVideo(activity, 7) makes a later reward
        // report position 7.
        positions.put(AdPlacement.AD, position);
    }

    public void showVideo(Activity activity, int position) {
        positions.put(AdPlacement.Video, position);
    }

    public void showOpen(Activity activity, int position) {
        positions.put(AdPlacement.Open, position);
    }

    public void showNative(Activity activity, int position) {
        positions.put(AdPlacement.Native, position);
    }

    public void showBanner(Activity activity, int position) {
        positions.put(AdPlacement.Banner, position);
    }

    /**
     * Empty hooks; the base keeps no banner or native state to hide, close or release.
     */
    public void hideBanner(int position) {
    }

    public void closeNative(int position) {
    }

    public void destroyNative(int position) {
    }

    public void onDestroyPosition(int position) {
    }

    public void destroyBanner() {
    }

    public void release() {
    }

    public void resetState() {
    }

    // ---- load state ----

    public LoadState getLoadState(AdPlacement placement) {
        // Never returns null: the first request for a placement creates and keeps a zeroed state.
        LoadState state = stats.get(placement);
        if (state == null) {
            state = new LoadState();
            stats.put(placement, state);
        }
        return state;
    }

    public LoadState getLoadStats(AdPlacement placement) {
        return getLoadState(placement);
    }

    private void loadStarted(AdPlacement placement) {
        // A load start is only logged under the network's name; no count changes until the load
        // succeeds or fails.
        AppLogger.printLog(getNetwork().GetName(), "load " + placement);
    }

    public void onLoadStart(AdPlacement placement) {
        loadStarted(placement);
    }

    public void reportLoadStart(AdPlacement placement) {
        loadStarted(placement);
    }

    public void onLoadStarted(AdPlacement placement) {
        loadStarted(placement);
    }

    public void markLoading(AdPlacement placement) {
        loadStarted(placement);
    }

    private void loaded(AdPlacement placement) {
        // A success raises the count, resets the failure run to 0 and lifts any unavailable mark,
        // so a placement that failed or was switched off can load again.
        LoadState state = getLoadState(placement);
        state.count++;
        state.failCount = 0;
        unavailable.remove(placement);
    }

    /**
     * All four success aliases ignore their platform and id arguments.
     */
    public void onLoaded(AdPlacement placement, String platform, String id) {
        loaded(placement);
    }

    public void reportLoaded(AdPlacement placement, String platform, String id) {
        loaded(placement);
    }

    public void onAdLoaded(AdPlacement placement, String platform, String id) {
        loaded(placement);
    }

    public void onLoadSucceeded(AdPlacement placement, String platform, String id) {
        loaded(placement);
    }

    private void loadFailed(AdPlacement placement, String error) {
        // The failure counts toward retriesSpent; the error text is used only for the log.
        getLoadState(placement).failCount++;
        AppLogger.printLog(getNetwork().GetName(), "load failed " + placement + " " + error);
    }

    public void onError(AdPlacement placement, String platform, int errorCode) {
        loadFailed(placement, "" + errorCode);
    }

    public void reportLoadFailure(AdPlacement placement, String platform, int errorCode) {
        loadFailed(placement, "" + errorCode);
    }

    public void reportLoadFailed(AdPlacement placement, String platform, int errorCode) {
        loadFailed(placement, "" + errorCode);
    }

    public void onLoadFailed(AdPlacement placement, String platform, int errorCode) {
        loadFailed(placement, "" + errorCode);
    }

    public void onAdLoadFailed(AdPlacement placement, String error) {
        loadFailed(placement, error);
    }

    /** True once the placement failed more times in a row than AdSdk's retry count. */
    private boolean retriesSpent(AdPlacement placement) {
        // The test is strictly greater than: with a retry count of 3, the fourth failure in a row
        // makes this true, and a single success makes it false again.
        return getLoadState(placement).failCount > AdSdk.getRetryCount();
    }

    public boolean isRetryLimitReached(AdPlacement placement) {
        return retriesSpent(placement);
    }

    public boolean shouldStopRetry(AdPlacement placement) {
        return retriesSpent(placement);
    }

    public boolean isRetryExhausted(AdPlacement placement) {
        return retriesSpent(placement);
    }

    public boolean isLoadBlocked(AdPlacement placement) {
        return retriesSpent(placement);
    }

    /** available false: the placement has nothing to load here; a later load success clears it. */
    private void setUsable(AdPlacement placement, boolean available) {
        if (available) {
            unavailable.remove(placement);
        } else {
            unavailable.add(placement);
        }
    }

    public void setAvailable(AdPlacement placement, boolean available) {
        setUsable(placement, available);
    }

    public void setAdAvailable(AdPlacement placement, boolean available) {
        setUsable(placement, available);
    }

    /**
     * These aliases take a flag meaning available, configured or success; each maps true to
     * loadable and false to unavailable.
     */
    public void setConfigured(AdPlacement placement, boolean configured) {
        setUsable(placement, configured);
    }

    public void onInitResult(AdPlacement placement, boolean success) {
        setUsable(placement, success);
    }

    public void onLoadResult(AdPlacement placement, boolean success) {
        setUsable(placement, success);
    }

    /**
     * Unlike the overload that takes an error code, this one counts no failure: false marks the
     * placement unavailable and true clears that mark.
     */
    public void onLoadFailed(AdPlacement placement, boolean available) {
        setUsable(placement, available);
    }

    /** Not ready when asked: starts a load of that placement. */
    public void onInterstitialNotReady() {
        // These aliases do not check readiness; they go through the load methods, so overrides of
        // load or init take effect here too.
        loadInterstitial();
    }

    public void onInterstitialUnavailable() {
        loadInterstitial();
    }

    public void requestAd() {
        loadInterstitial();
    }

    public void onVideoNotReady() {
        loadRewarded();
    }

    public void onVideoUnavailable() {
        loadRewarded();
    }

    public void onRewardedNotReady() {
        loadRewarded();
    }

    public void requestVideoAd() {
        loadRewarded();
    }

    public void onOpenNotReady() {
        loadOpen();
    }

    public void requestOpenAd() {
        loadOpen();
    }

    // ---- show state ----

    private int positionOf(AdPlacement placement) {
        Integer position = positions.get(placement);
        // -1 means no show call has recorded a position for this placement yet.
        return position == null ? -1 : position;
    }

    /** The ad is on screen: marks it showing and starts the cool-downs. */
    private void showing(AdPlacement placement) {
        long now = System.currentTimeMillis();
        // Banner and Null leave every time alone; Native sets only AdSdk.requestStartTime and does
        // not touch lastShowTime.
        switch (placement) {
            // An interstitial stamps AdSdk.lastInitTime and the shared lastShowTime with the same
            // moment.
            case AD:
                AdSdk.lastInitTime = now;
                lastShowTime = now;
                break;
            case Video:
                AdSdk.setRewardShowing(true);
                lastShowTime = now;
                break;
            // An open ad stamps both AdSdk.lastShowTime and this class's lastShowTime, which are
            // two separate fields.
            case Open:
                AdSdk.setOpenAdShowing(true);
                AdSdk.lastShowTime = now;
                lastShowTime = now;
                break;
            case Native:
                AdSdk.requestStartTime = now;
                break;
            default:
                break;
        }
    }

    public void onShowStart(AdPlacement placement) {
        showing(placement);
    }

    public void markShowing(AdPlacement placement) {
        showing(placement);
    }

    public void markAdShowing(AdPlacement placement) {
        showing(placement);
    }

    public void onSlotShown(AdPlacement placement) {
        showing(placement);
    }

    /**
     * Unlike onAdShown(placement, platform), this one only sets flags and times; the two-argument
     * form is the one that notifies the listener.
     */
    public void onAdShown(AdPlacement placement) {
        showing(placement);
    }

    private void shown(AdPlacement placement) {
        // The listener hears of a show only through the aliases that take a platform, and it
        // receives the stored position.
        if (listener != null) {
            listener.onAdShown(getNetwork(), placement, positionOf(placement));
        }
    }

    public void onImpression(AdPlacement placement, String platform) {
        shown(placement);
    }

    public void reportShow(AdPlacement placement, String platform) {
        shown(placement);
    }

    public void reportShown(AdPlacement placement, String platform) {
        shown(placement);
    }

    public void onAdShown(AdPlacement placement, String platform) {
        shown(placement);
    }

    public void logImpression(AdPlacement placement, String platform) {
        shown(placement);
    }

    /**
     * Only logs under the given platform text; the listener is not told.
     */
    public void logEvent(AdPlacement placement, String platform) {
        AppLogger.printLog(platform, "event " + placement);
    }

    private void rewarded(AdPlacement placement) {
        // The reward is reported with the stored position; the reward-showing flag stays set until
        // a finish, close or fail event.
        if (listener != null) {
            listener.onAdRewarded(getNetwork(), placement, positionOf(placement));
        }
    }

    public void onCompleted(AdPlacement placement, String platform) {
        rewarded(placement);
    }

    public void reportReward(AdPlacement placement, String platform) {
        rewarded(placement);
    }

    public void onRewarded(AdPlacement placement, String platform) {
        rewarded(placement);
    }

    public void reportRewarded(AdPlacement placement, String platform) {
        rewarded(placement);
    }

    /** The show ended (watched, skipped or dismissed): no longer showing. */
    private void finished(AdPlacement placement) {
        // Only Video and Open carry a showing flag; for AD and the other placements this changes
        // nothing, and the listener is never called here.
        if (placement == AdPlacement.Video) {
            AdSdk.setRewardShowing(false);
        } else if (placement == AdPlacement.Open) {
            AdSdk.setOpenAdShowing(false);
        }
    }

    public void onShowFinished(AdPlacement placement) {
        finished(placement);
    }

    public void notifyCompleted(AdPlacement placement) {
        finished(placement);
    }

    public void reportCompleted(AdPlacement placement) {
        finished(placement);
    }

    public void onAdFinished(AdPlacement placement) {
        finished(placement);
    }

    /**
     * Success, skip and finish all end the same way, and none of these aliases reports a reward.
     */
    public void onAdSucceeded(AdPlacement placement) {
        finished(placement);
    }

    public void onSlotDismissed(AdPlacement placement) {
        finished(placement);
    }

    public void onSkipped(AdPlacement placement) {
        finished(placement);
    }

    public void notifySkipped(AdPlacement placement) {
        finished(placement);
    }

    public void reportRewardSkipped(AdPlacement placement) {
        finished(placement);
    }

    public void onRewardSkipped(AdPlacement placement) {
        finished(placement);
    }

    private void closed(AdPlacement placement) {
        // The flags are cleared before the listener runs, so a listener that checks AdSdk's
        // showing state sees the show as over.
        finished(placement);
        if (listener != null) {
            listener.onAdClosed(getNetwork(), placement, positionOf(placement));
        }
    }

    public void onClosed(AdPlacement placement) {
        closed(placement);
    }

    public void notifyClosed(AdPlacement placement) {
        closed(placement);
    }

    public void onAdClosed(AdPlacement placement) {
        closed(placement);
    }

    public void reportClosed(AdPlacement placement) {
        closed(placement);
    }

    public void onSlotClosed(AdPlacement placement) {
        closed(placement);
    }

    private void showFailed(AdPlacement placement, String reason) {
        // Follows the same order as closed: the flags are cleared first, then the listener is
        // told, this time with the reason text.
        finished(placement);
        if (listener != null) {
            listener.onAdShowFailed(getNetwork(), placement, reason, positionOf(placement));
        }
    }

    public void onShowFailed(AdPlacement placement, String reason) {
        showFailed(placement, reason);
    }

    public void reportError(AdPlacement placement, String reason) {
        showFailed(placement, reason);
    }

    public void reportShowFailed(AdPlacement placement, String reason) {
        showFailed(placement, reason);
    }

    public void onSlotFailed(AdPlacement placement, String reason) {
        showFailed(placement, reason);
    }

    private void clicked(AdPlacement placement) {
        if (listener != null) {
            // Clicks carry no position: the aliases drop their position argument, and their
            // platform argument too.
            listener.onAdClicked(getNetwork(), placement);
        }
    }

    public void reportClicked(AdPlacement placement, String platform, int position) {
        clicked(placement);
    }

    public void reportClick(AdPlacement placement, String platform, int position) {
        clicked(placement);
    }

    public void onAdClicked(AdPlacement placement, String platform, int position) {
        clicked(placement);
    }

    public void logClick(AdPlacement placement, String platform, int position) {
        clicked(placement);
    }
}
