/*
 * Handles the result of a request made with an email and password. The loading dialog is dismissed
 * either way. A failure shows its error code through runOnUiThread. Success stores the email and
 * password, sets a flag on the home screen and replaces this screen with the success screen.
 */
package account.ui;

import android.content.Intent;

import app2.AppConfig;
import bai.ui.home.HomeActivity;

import callback.ResultCallback;

import app.dialog.LoadingDialog;

import app.util.NavigationHelper;

class BindCallback implements ResultCallback {
    final EmailActivity activity;
    final LoadingDialog loadingDialog;
    final String email;
    final String password;

    BindCallback(EmailActivity activity, LoadingDialog loadingDialog, String email, String password) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.email = email;
        this.password = password;
    }

    void showError(int code) {
        NavigationHelper.showErrorCode(activity, code);
    }

    @Override
    public void onError(int code, String failed) {
        this.loadingDialog.dismiss();
        activity.runOnUiThread(() -> showError(code));
    }

    @Override
    public void onSuccess() {
        this.loadingDialog.dismiss();
        AppConfig.adManager.setEmail(this.email);
        AppConfig.adManager.setPassword(this.password);
        // This line depends on the static HomeActivity.instance already being set when success
        // arrives.
        HomeActivity.instance.setReferrerInFlight(true);
        this.activity.startActivity(new Intent(this.activity, BindEmailSuccessActivity.class));
        this.activity.finish();
    }
}
