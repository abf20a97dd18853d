/*
 * Receives a bid request's outcome: a won BidResult or an error message.
 */
package bidcallback;

import bidmodel.BidResult;

/**
 * Hears the outcome of a bid request.
 */
public interface BidResultCallback {
    void onBidReceived(BidResult bidResult);

    void onBidFailed(String error);
}
