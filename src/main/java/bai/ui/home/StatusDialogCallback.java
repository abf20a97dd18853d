/*
 * A status dialog listener for the home screen. Its only action is starting a connection with true
 * when the dialog reports an error; showing does nothing and dismissal goes to the shared helper.
 */
package bai.ui.home;

import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;

class StatusDialogCallback implements AdEventListener {
    final HomeActivity homeActivity;

    StatusDialogCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onError() {
        homeActivity.startConnect(true);
    }

    @Override
    public void onDismiss() {
        CallbackUtil.notifyDismiss(this);
    }
}
