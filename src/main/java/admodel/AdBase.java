/*
 * Subclasses start a load in setAdUnitId, report readiness and show for a request position. The
 * base only keeps a loading flag, which subclasses set and clear through its two protected hooks.
 */
package admodel;

import android.app.Activity;

/**
 * One full-screen ad slot of a network, kept in AdCache: it loads for an ad unit, tells if it is
 * ready and shows for a request position.
 */
public abstract class AdBase {
    protected boolean loading = false;
    protected int retryCount = 0;
    protected int maxRetries = 3;

    public abstract boolean isReady();

    /** Sets the ad unit and starts loading it. */
    public abstract void setAdUnitId(String adUnitId);

    public abstract void showAd(Activity activity, int requestId);

    /**
     * Clears the flag whether or not the load succeeded, so a failed load can be started again.
     */
    protected void onLoadFinished(boolean success) {
        loading = false;
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }
}
