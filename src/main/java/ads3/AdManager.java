/*
 * Tracks which ad networks serve each placement and starts loads through the network's provider.
 * addChannel builds an ordered list per placement, skipping duplicates and the Null network.
 * loadAd then takes the first unused network from that list and marks it used. resetChannels
 * clears those marks so refresh can start over. updateNetworkNames separately derives, from
 * ads2.AdManager's channel configs, the network name at the positions AdSdk gives for interstitial
 * and video. Apart from the handler in loadAdDelayed, no code here switches threads.
 */
package ads3;

import android.os.Handler;
import android.os.Looper;

import admodel.AdChannelConfig;
import admodel.AdType;
import admodel.AdType.AdPlacement;
import app.config.AdSdk;
import app.facebook.FacebookAdapter;
import app.util2.AppLogger;

import session.InitSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Static registry of ad networks per placement. Each placement keeps an ordered list, and loadAd
 * hands its networks out in insertion order, each at most once until resetChannels clears the
 * used flags.
 */
public abstract class AdManager {
    /**
     * Maps each AdPlacement to a List of ChannelEntry in the order networks were added.
     */
    public static HashMap channelsByType = new HashMap<>();
    private static String firstNetworkName = "";
    private static String videoNetworkName = "";

    /**
     * Each list keeps its last non-null value, so if a group later disappears from ads2.AdManager,
     * the older list is still used.
     */
    private static ArrayList adConfigs = null;
    private static ArrayList videoConfigs = null;
    public static boolean initialized = false;

    private static class ChannelEntry {
        private AdNetwork channel;
        private boolean used = false;

        public ChannelEntry(AdNetwork channel) {
            this.channel = channel;
        }

        public AdNetwork getChannel() {
            return channel;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }
    }

    /**
     * Duplicates are found by identity on the enum, so adding admob twice for Banner keeps a
     * single entry in its first position.
     */
    public static void addChannel(AdPlacement adType, AdNetwork channel) {
        if(channel != AdNetwork.Null) {
            if (!channelsByType.containsKey(adType)) {
                channelsByType.put(adType, new ArrayList());
            }

            List entries = (List) channelsByType.get(adType);
            for (int i = 0; i < entries.size(); i++) {
                if (((ChannelEntry) entries.get(i)).getChannel() == channel) {
                    return;
                }
            }
            entries.add(new ChannelEntry(channel));
        }
    }


    public static void init() {
    }

    public static AdProvider getManager(AdNetwork network) {
        return network.Manager();
    }

    /**
     * Returns the first unused network and marks it used. For a list [admob, unity], the first
     * call gives admob, the second unity, and the third Null until resetChannels.
     */
    private static AdNetwork getAvailableChannel(AdPlacement adType) {
        if(!channelsByType.containsKey(adType)) {
            return AdNetwork.Null;
        }

        List channelList = (List)channelsByType.get(adType);

        if(channelList == null || channelList.size() == 0) {
            return AdNetwork.Null;
        }

        for(int i = 0; i < channelList.size(); i++) {
            ChannelEntry entry = (ChannelEntry)channelList.get(i);
            if(!entry.isUsed()) {
                entry.setUsed(true);
                return entry.getChannel();
            }
        }

        return AdNetwork.Null;
    }

    public static void loadAdDelayed(final AdPlacement adType, long delayMs) {
        // Posts to the calling thread's looper, so this must be called from a thread that has one.
        final Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(adType);
            }
        }, delayMs);
    }

    public static void loadAd(AdPlacement adType) {
        // Nothing is loaded while the session reports a logged-in user, and no network is marked
        // used in that case.
        if(!InitSession.getInstance().isLoggedIn()) {
            AdNetwork channel = getAvailableChannel(adType);
            if(channel == AdNetwork.Null) {
                adType = AdPlacement.Null;
                return;
            }

            // A network is consumed before this switch, so a placement without a case here uses up
            // an entry without loading anything.
            switch (adType) {
                case AD:
                    getManager(channel).loadInterstitial();
                    break;
                case Native:
                    getManager(channel).loadNative();
                    break;
                case Open:
                    getManager(channel).loadOpen();
                    break;
                case Video:
                    getManager(channel).loadRewarded();
                    break;
                case Banner:
                    getManager(channel).loadBanner();
                    break;
            }
        }
    }

    public static void loadAndShowAds() {
        try {
            updateNetworkNames();
            loadAd(AdPlacement.Open);
            loadAd(AdPlacement.Native);
            loadAd(AdPlacement.Banner);

            // Delays are in seconds, converted to milliseconds; a value of 5 from getLastLoadTime
            // posts the interstitial load 5000 ms later.
            loadAdDelayed(AdPlacement.AD, AdSdk.getLastLoadTime() * 1000L);
            loadAdDelayed(AdPlacement.Video, AdSdk.getRequestInterval() * 1000L);
        } catch (Exception err) {
            AppLogger.printException(err);
        }
    }

    // Name of the network at the configured position; shifted by one when facebook
    // precedes that position and its app is not installed.
    private static void updateNetworkNames() {
        int index;
        try {
            AdType interstitial = (AdType) ads2.AdManager.getInstance().getAdGroups().get(AdPlacement.AD);
            AdType video = (AdType) ads2.AdManager.getInstance().getAdGroups().get(AdPlacement.Video);
            if(interstitial != null) {
                adConfigs = interstitial.getChannelConfigs();
            }
            if(video != null) {
                videoConfigs = video.getChannelConfigs();
            }

            // retryIntervalSec is used as a position in the interstitial configs; a position at or
            // past the end leaves the name empty.
            if(adConfigs == null || AdSdk.retryIntervalSec >= adConfigs.size()) {
                firstNetworkName = "";
            } else {
                boolean fbShown = false;

                try {
                    // Any facebook entry before the position decides the result. With configs
                    // [facebook, admob, unity] and position 1, a missing Facebook app gives unity
                    // and an installed one gives admob.
                    for(index = 0; index < AdSdk.retryIntervalSec; index++) {
                        AdChannelConfig adChannelConfig = (AdChannelConfig)adConfigs.get(index);
                        if(adChannelConfig.getNetwork().GetName().equals("facebook")) {
                            if(!FacebookAdapter.getInstance().facebookAppInstalled) {
                                if(adConfigs.size() > AdSdk.retryIntervalSec + 1) {
                                    AdChannelConfig config = (AdChannelConfig)adConfigs.get((int)AdSdk.retryIntervalSec + 1);
                                    firstNetworkName = config.getNetwork().GetName();
                                }
                                else {
                                    firstNetworkName = "";
                                }
                            } else {
                                AdChannelConfig config = (AdChannelConfig)adConfigs.get((int)AdSdk.retryIntervalSec);
                                firstNetworkName = config.getNetwork().GetName();
                            }
                            fbShown = true;
                        }
                    }

                    // Without facebook before the position, the name is simply the config at that
                    // position.
                    if(!fbShown) {
                        AdChannelConfig config = (AdChannelConfig)adConfigs.get((int)AdSdk.retryIntervalSec);
                        firstNetworkName = config.getNetwork().GetName();
                    }
                } catch (Exception err) {
                    AppLogger.printException(err);
                    firstNetworkName = "";
                }
            }

            // Video does the same with reloadIntervalSec as the position in the video configs.
            if(videoConfigs == null || AdSdk.reloadIntervalSec >= videoConfigs.size()) {
                videoNetworkName = "";
            } else {
                boolean fbShown = false;

                try {
                    for(index = 0; index < AdSdk.reloadIntervalSec; index++) {
                        AdChannelConfig adChannelConfig = (AdChannelConfig)videoConfigs.get(index);
                        if(adChannelConfig.getNetwork().GetName().equals("facebook")) {
                            if(!FacebookAdapter.getInstance().facebookAppInstalled) {
                                if (videoConfigs.size() > AdSdk.reloadIntervalSec + 1) {
                                    AdChannelConfig config = (AdChannelConfig)videoConfigs.get((int)AdSdk.reloadIntervalSec + 1);
                                    videoNetworkName = config.getNetwork().GetName();
                                } else {
                                    videoNetworkName = "";
                                }
                            } else {
                                AdChannelConfig config = (AdChannelConfig)videoConfigs.get((int)AdSdk.reloadIntervalSec);
                                videoNetworkName = config.getNetwork().GetName();
                            }
                            fbShown = true;
                        }
                    }

                    if(!fbShown) {
                        AdChannelConfig config = (AdChannelConfig)videoConfigs.get((int)AdSdk.reloadIntervalSec);
                        videoNetworkName = config.getNetwork().GetName();
                    }
                } catch (Exception err) {
                    AppLogger.printException(err);
                    videoNetworkName = "";
                }
            }
        }
        catch (Exception err) {
            AppLogger.printException(err);
            firstNetworkName = "";
            videoNetworkName = "";
        }
    }

    /**
     * Reports true when the placement has no entries or every entry is used, meaning no network is
     * left to try. With [admob, unity] and only admob used, it returns false.
     */
    public static boolean isReady(AdPlacement adType) {
        if(!channelsByType.containsKey(adType)) {
            return true;
        }

        List channelList = (List)channelsByType.get(adType);

        if(channelList == null || channelList.size() == 0) {
            return true;
        }

        for(int i = 0; i < channelList.size(); i++) {
            ChannelEntry entry = (ChannelEntry)channelList.get(i);
            if(!entry.isUsed()) {
                return false;
            }
            else {
                continue;
            }
        }

        return true;
    }

    /**
     * With reset, every network becomes available again before the names are recomputed. Unlike
     * loadAndShowAds, AD and Video load immediately, and exceptions from loadAd are not caught
     * here.
     */
    public static void refresh(boolean reset) {
        if(reset) {
            resetChannels();
        }
        updateNetworkNames();

        loadAd(AdPlacement.Open);
        loadAd(AdPlacement.Native);
        loadAd(AdPlacement.Banner);

        loadAd(AdPlacement.AD);
        loadAd(AdPlacement.Video);
    }


    /**
     * Clears only the used flags; registered networks and their order stay.
     */
    private static void resetChannels() {
        Set keys = channelsByType.keySet();
        for(Object key : keys) {
            List entries = (List)channelsByType.get(key);
            // Entries stay in place, so the next loadAd starts again from the first network added.
            for(int i = 0; i < entries.size(); i++) {
                ChannelEntry entry = (ChannelEntry)entries.get(i);
                entry.setUsed(false);
            }
        }
    }
}
