/* Stand-in for Meta Bidding Kit's Audience Network bid request builder: with no network no bid comes back, so a bid fails on the main thread's next turn. */
package com.facebook.biddingkit.facebook.bidder.c_2;

import android.os.Handler;
import android.os.Looper;

import bidcallback.BidResultCallback;
import bidmodel.AdFormat2;

public class b_2 {
    private final String appId;
    private final String placementId;
    private final AdFormat2 format;
    private final String bidToken;

    public b_2(String appId, String placementId, AdFormat2 format, String bidToken) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
        this.bidToken = bidToken;
    }

    /** Builds the bidder for this request. */
    public Bidder b() {
        return new Bidder();
    }

    public static class Bidder {
        /** Asks for a bid; no bidding server is reached, so the callback hears a failure. */
        public void a(BidResultCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onBidFailed("No bid: no network"));
        }
    }
}
