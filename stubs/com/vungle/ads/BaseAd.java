/* Stand-in for Vungle's BaseAd: no network; load() succeeds on the main thread's next turn, play() runs start, impression, (reward), end. */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private final String placementId;
    private BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    protected BaseAdListener getAdListener() {
        return adListener;
    }

    public void load() {
        // No network request is made here, so onAdFailedToLoad is never called, unlike the Vungle
        // SDK, whose load can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(BaseAd.this);
            }
        });
    }

    /** A loaded ad plays once; it must be loaded again before the next play. */
    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                adListener.onAdStart(BaseAd.this);
                adListener.onAdImpression(BaseAd.this);
                onReward();
                adListener.onAdEnd(BaseAd.this);
            }
        });
    }

    /** Called during play() between the impression and the end; only a rewarded ad grants one. */
    protected void onReward() {
    }
}
