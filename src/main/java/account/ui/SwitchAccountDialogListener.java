/*
 * Listener for the StatusDialog shown on error 1006. When onShow fires, it opens
 * SwitchAccountActivity and finishes the email form. onError ignores the event, and onDismiss
 * passes the listener itself to CallbackUtil.notifyDismiss.
 */
package account.ui;

import android.content.Intent;

import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;

class SwitchAccountDialogListener implements AdEventListener {
    final SendCodeCallback sendCodeCallback;

    SwitchAccountDialogListener(SendCodeCallback sendCodeCallback) {
        this.sendCodeCallback = sendCodeCallback;
    }

    @Override
    public void onShow() {
        this.sendCodeCallback.activity.startActivity(new Intent(this.sendCodeCallback.activity, SwitchAccountActivity.class));
        this.sendCodeCallback.activity.finish();
    }

    @Override
    public void onError() {
    }

    @Override
    public void onDismiss() {
        CallbackUtil.notifyDismiss(this);
    }
}
