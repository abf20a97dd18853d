/*
 * Starts interstitial, banner and rewarded ad loads for an ad string. The constructor wraps the ad
 * string in an AdUnitConfig and then an AdConfig2, and hands that config to an AdapterBridge
 * stored in the inherited field a. Each request method builds a wrapper from the same config and
 * the inherited d. It then passes l_2.a a Runnable that calls load. Interstitial and rewarded
 * wrappers are put into b under the request id once their listener fires; the banner gets no
 * listener.
 */
package adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import adunit.AdUnitConfig;

import request.AdLoadedListener;
import request.AdRequestInfo;

import adconfig.AdConfig2;

import adwrappers.BannerAdWrapper;
import adwrappers.InterstitialAdWrapper;
import adwrappers.RewardedAdWrapper;

import bridge.AdapterBridge;

public class GmaAdapter extends k_2 implements f {
    private AdConfig2 adConfig;

    public GmaAdapter(d_2 scarVersion, String adString) {
        super(scarVersion);
        // One AdConfig2 instance is kept here and passed to the bridge and to every wrapper, so
        // all of them read the same configuration.
        this.adConfig = new AdConfig2(new AdUnitConfig(adString));
        this.a = new AdapterBridge(adConfig);
    }


    @Override
    public void c(final Context context, final AdRequestInfo adRequestInfo, final i_2 interstitialAdLoadCallback) {
        final InterstitialAdWrapper ad = new InterstitialAdWrapper(context,
                adConfig,
                adRequestInfo,
                d,
                interstitialAdLoadCallback);
        // The wrapper is built before the Runnable so the final local can be captured. If
        // onAdLoaded never fires, this path adds nothing to b.
        l_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        b.put(adRequestInfo.getId(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void e(final Context context,
                  final RelativeLayout adSlot,
                  final AdRequestInfo adRequestInfo,
                  final int width,
                  final int height,
                  final g_2 bannerAdLoadCallback) {
        final BannerAdWrapper banner = new BannerAdWrapper(context,
                adSlot,
                adConfig,
                adRequestInfo,
                width,
                height,
                d,
                bannerAdLoadCallback);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // Passing null gives the banner no AdLoadedListener, so unlike the interstitial
                // and rewarded paths, nothing here puts it into b.
                banner.load(null);
            }
        });
    }

    @Override
    public void f(final Context context, final AdRequestInfo adRequestInfo, final h_2 rewardedAdLoadCallback) {
        final RewardedAdWrapper ad = new RewardedAdWrapper(context,
                adConfig,
                adRequestInfo,
                d,
                rewardedAdLoadCallback);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        b.put(adRequestInfo.getId(), ad);
                    }
                });
            }
        });
    }
}
