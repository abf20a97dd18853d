/*
 * Receives either a query and its query info for an ad unit, or an error.
 */
package signals;

/**
 * The outcome of generating one ad unit's signal.
 */
public interface SignalResultCallback {
    void onSuccess(String adUnitId, String query, Object queryInfo);

    void onFailure(String error);
}
