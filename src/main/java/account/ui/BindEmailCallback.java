/*
 * Handles the result of the bind request started from EmailActivity. On failure it closes the
 * waiting dialog and shows the error code on the UI thread. On success it stores the account and
 * password on AppConfig.adManager, sets the referrer-in-flight flag on HomeActivity.instance,
 * opens BindEmailSuccessActivity and finishes the form.
 */
package account.ui;

import android.content.Intent;

import app2.AppConfig;
import bai.ui.home.HomeActivity;
import app.util.NavigationHelper;
import callback.ResultCallback;
import app.dialog.WaitingDialog;

/**
 * Callback used when the "Bind" request completes.
 */
class BindEmailCallback implements ResultCallback {
    final EmailActivity activity;
    final WaitingDialog dialog;
    final String account;   // the bound account email
    final String password;  // the password entered for the bound account

    BindEmailCallback(EmailActivity activity, WaitingDialog dialog, String account, String password) {
        this.activity = activity;
        this.dialog = dialog;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onError(int code, String msg) {
        this.dialog.dismiss();
        this.activity.runOnUiThread(() -> NavigationHelper.showErrorCode(BindEmailCallback.this.activity, code));
    }

    @Override
    public void onSuccess() {
        this.dialog.dismiss();
        AppConfig.adManager.setEmail(account);
        // This is the first password field, and it is only stored after the bind listener checked
        // that it equals the confirmation field.
        AppConfig.adManager.setPassword(password);
        HomeActivity.instance.setReferrerInFlight(true);
        this.activity.startActivity(new Intent(this.activity, BindEmailSuccessActivity.class));
        this.activity.finish();
    }
}
