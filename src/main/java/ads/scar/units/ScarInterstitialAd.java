/*
 * Loads a Google Mobile Ads interstitial for the request's ad unit and keeps the loaded ad in a
 * field. InterstitialAd.load answers asynchronously. A success stores the ad and then tells the
 * AdLoadedListener passed to load, if any. A failure clears the stored ad and passes the error's
 * code and message to the i_2 listener given at construction.
 */
package ads.scar.units;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.i_2;

import ads.scar.common.AdLoadedListener;
import ads.scar.common.AdRequestInfo;

/**
 * A SCAR interstitial ad unit: loads the request's ad unit through Google Mobile Ads and keeps the ad.
 */
public class ScarInterstitialAd {
    private final Context context;
    private final QueryInfo queryInfo;
    private final AdRequestInfo request;
    private final d_2 scarApi;
    private final i_2 loadListener;
    /**
     * Holds the ad from the latest successful load. It is null until then and goes back to null
     * after any failed load.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd ad;

    public ScarInterstitialAd(Context context, QueryInfo queryInfo, AdRequestInfo request, d_2 scarApi, i_2 loadListener) {
        this.context = context;
        this.queryInfo = queryInfo;
        this.request = request;
        this.scarApi = scarApi;
        this.loadListener = loadListener;
    }

    public void load(final AdLoadedListener listener) {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, request.getAdUnitId(), new AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load also drops an ad kept from an earlier success.
                ad = null;
                // loadListener has no null check, so it must be given whenever a load can fail.
                loadListener.onAdFailedToLoad(error.getCode(), error.getMessage());
            }
        });
    }
}
