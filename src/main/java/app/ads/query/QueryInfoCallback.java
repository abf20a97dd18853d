/*
 * Passes AdMob QueryInfo generation results on to a SignalResultCallback. A failure forwards the
 * error message, and a success forwards the ad unit id fixed at construction together with the
 * query string and the QueryInfo object.
 */
package app.ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.SignalResultCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private SignalResultCallback listener;

    public QueryInfoCallback(String adUnitId, SignalResultCallback listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override // com.google.android.gms.ads.query.QueryInfoGenerationCallback
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override // com.google.android.gms.ads.query.QueryInfoGenerationCallback
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
