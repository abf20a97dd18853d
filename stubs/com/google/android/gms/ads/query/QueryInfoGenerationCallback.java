/* Stand-in for Google Mobile Ads' QueryInfoGenerationCallback: the result of making a query signal. */
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String error) {
    }
}
