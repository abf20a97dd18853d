/*
 * Creates banner, interstitial and rewarded ad units for requests routed through the k_2 base
 * class. Each unit is given the QueryInfo that the shared store holds for the request's ad unit
 * id. The unit's load is then handed to l_2.a. Interstitial and rewarded units are put into b
 * under that id once they report a load; banners are not.
 */
package ads.scar;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import ads.scar.common.AdLoadedListener;
import ads.scar.common.AdRequestInfo;

import ads.scar.signals.AdInfo;

import ads.scar.units.ScarBannerAd;
import ads.scar.units.ScarInterstitialAd;
import ads.scar.units.ScarRewardedAd;

import app.ads.query.QuerySignalProvider;

/**
 * Builds interstitial, banner and rewarded ad units, each with the query info that
 * queryInfoStore returns for the request's ad unit id.
 */
public class ScarAdapter extends k_2 implements f {

    /**
     * Keyed by ad unit id; a request whose id the store lacks gets whatever getQueryInfo returns
     * for it, cast to QueryInfo.
     */
    private AdInfo queryInfoStore = new AdInfo();

    public ScarAdapter(d_2 scarApiProvider) {
        super(scarApiProvider);
        // The same store instance is passed here and read by the ad methods below.
        a = new QuerySignalProvider(queryInfoStore);
    }

    /**
     * The ad object is built on the calling thread; only its load call goes through l_2.a.
     */
    @Override
    public void c(final Context context, final AdRequestInfo request, final i_2 interstitialAdLoadListener) {
        final ScarInterstitialAd ad = new ScarInterstitialAd(
                context,
                (QueryInfo) queryInfoStore.getQueryInfo(request.getAdUnitId()),
                request,
                d,
                interstitialAdLoadListener
        );
        l_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        // Runs only after a successful load, so b never holds an interstitial that
                        // has not loaded; a later load for the same id replaces the earlier entry.
                        ScarAdapter.this.b.put(request.getAdUnitId(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void e(Context context, RelativeLayout relativeLayout, AdRequestInfo request, int adWidth, int adHeight, g_2 bannerAdLoadListener) {
        // Banner units also receive the layout and the requested width and height in pixels or
        // units as passed.
        final ScarBannerAd ad = new ScarBannerAd(
                context,
                (QueryInfo) queryInfoStore.getQueryInfo(request.getAdUnitId()),
                relativeLayout,
                request,
                adWidth,
                adHeight,
                d,
                bannerAdLoadListener
        );
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // No loaded listener is given, so banners are never put into b.
                ad.load(null);
            }
        });
    }

    /**
     * Follows the same steps as c, with a rewarded unit and the h_2 listener.
     */
    @Override
    public void f(Context context, AdRequestInfo request, h_2 rewardedAdLoadListener) {
        final ScarRewardedAd ad = new ScarRewardedAd(
                context,
                (QueryInfo) queryInfoStore.getQueryInfo(request.getAdUnitId()),
                request,
                d,
                rewardedAdLoadListener
        );
        l_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        // As with interstitials, the entry under this ad unit id is replaced by
                        // each newly loaded ad.
                        ScarAdapter.this.b.put(request.getAdUnitId(), ad);
                    }
                });
            }
        });
    }
}
