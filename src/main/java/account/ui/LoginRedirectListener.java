/*
 * Handles the dialog opened for a SendCodeCallback. Confirming opens the account switch screen
 * from that callback's activity and closes it. Cancelling does nothing. Dismissal unregisters this
 * listener from DialogManager.
 */
package account.ui;

import android.content.Intent;

import listener.DialogListener;
import listener.DialogManager;

class LoginRedirectListener implements DialogListener {
    final SendCodeCallback callback;

    LoginRedirectListener(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.activity.startActivity(new Intent(callback.activity, SwitchAccountActivity.class));
        callback.activity.finish();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
        DialogManager.removeListener(this);
    }
}
