/* Stand-in for Google Mobile Ads' QueryInfo: a query signal; made at once with no network, its query string is empty. */
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        QueryInfo info = new QueryInfo("");
        // Never calls onFailure, unlike the real generator.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(info));
    }

    public String getQuery() {
        return query;
    }
}
