/*
 * Ad event listener that ignores show and error events and only forwards dismissal to
 * CallbackUtil; the stored activity is never read by this code.
 */
package bai.ui;

import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;

class ServerListActivity$NoOpDismissCallback implements AdEventListener {
    final ServerListActivity activity;

    ServerListActivity$NoOpDismissCallback(ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onDismiss() {
        CallbackUtil.notifyDismiss(this);
    }
}
