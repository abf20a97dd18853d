/*
 * Fetches the Audience Network bidder token inside the constructor and delivers it to the listener
 * under the provider name "facebook".
 */
package bidtoken;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.BidderTokenProvider;

/**
 * Gets the Audience Network bidder token and hands it to the listener, on the main thread's next
 * turn when async.
 */
public class BidRequest {

    public BidRequest(Context context, final BidListener listener, boolean testMode, boolean async) {
        final String token = BidderTokenProvider.getBidderToken(context);
        if (async) {
            // Posting to the main looper means the listener runs after the constructor has
            // returned, on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> listener.onTokenReady("facebook", token));
        } else {
            listener.onTokenReady("facebook", token);
        }
    }
}
