/*
 * Builds a Google Mobile Ads banner view of the given width and height, places it in the supplied
 * layout slot, and loads it with a plain ad request. Load results arrive asynchronously through
 * the view's AdListener. A success goes to the AdLoadedListener passed to load, if one was given.
 * A failure goes to the g_2 listener set at construction, with the error's code and message.
 */
package ads.scar.units;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

import ads.scar.common.AdLoadedListener;
import ads.scar.common.AdRequestInfo;

/**
 * A SCAR banner: an AdView for the request's ad unit, put into the given slot and loaded.
 */
public class ScarBannerAd {
    private final Context context;
    private final QueryInfo queryInfo;
    private final RelativeLayout slot;
    private final AdRequestInfo request;
    private final int width;
    private final int height;
    private final d_2 scarApi;
    private final g_2 loadListener;

    public ScarBannerAd(Context context, QueryInfo queryInfo, RelativeLayout slot, AdRequestInfo request, int width, int height, d_2 scarApi, g_2 loadListener) {
        this.context = context;
        this.queryInfo = queryInfo;
        this.slot = slot;
        this.request = request;
        this.width = width;
        this.height = height;
        this.scarApi = scarApi;
        this.loadListener = loadListener;
    }

    public void load(AdLoadedListener listener) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(request.getAdUnitId());
        adView.setAdSize(new AdSize(width, height));
        // The view joins the slot before any ad arrives, so it stays in the layout even when
        // loading fails, and each call to load adds another view.
        slot.addView(adView, new RelativeLayout.LayoutParams(width, height));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Success is reported only when a listener was passed, so load(null) gives silent
                // successes.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // loadListener is called without a null check, so it must be set whenever a load
                // can fail.
                loadListener.onAdFailedToLoad(error.getCode(), error.getMessage());
            }
        });
        // The listener is attached before this call, so this load's callbacks reach it. The
        // request carries no extras.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
