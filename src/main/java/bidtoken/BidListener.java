/*
 * Receives a provider's name together with the bidder token it produced.
 */
package bidtoken;

/**
 * Gets the bidder token that a bid request is made with.
 */
public interface BidListener {
    void onTokenReady(String providerName, String bidToken);
}
