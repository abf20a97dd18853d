/*
 * Handles the send-code request result for EmailActivity. On error it posts message 2 to re-enable
 * the send button and closes the waiting dialog. It then shows, on the UI thread, a non-cancelable
 * StatusDialog for code 1006 or the generic error display for other codes. On success it starts
 * the resend countdown, shows a toast and closes the dialog.
 */
package account.ui;

import app.util.NavigationHelper;
import callback.ResultCallback;
import app.dialog.StatusDialog;
import app.dialog.WaitingDialog;
import app.res.StringIds;

/**
 * Callback used when the "Send verification code" request completes.
 */
class SendCodeCallback implements ResultCallback {
    final EmailActivity activity;
    final WaitingDialog dialog;

    SendCodeCallback(EmailActivity activity, WaitingDialog waitingDialog) {
        this.activity = activity;
        dialog = waitingDialog;
    }

    @Override
    public void onError(int code, String msg) {
        this.activity.handler.sendEmptyMessage(2);
        dialog.dismiss();
        this.activity.runOnUiThread(() -> showError(code));
    }

    void showError(int code) {
            if (code == 1006) {
                StatusDialog statusDialog = new StatusDialog(SendCodeCallback.this.activity, 0x12,
                        new SwitchAccountDialogListener(SendCodeCallback.this));
                statusDialog.setCancelable(false);
                statusDialog.show();
            } else {
                NavigationHelper.showErrorCode(SendCodeCallback.this.activity, code);
            }
    }

    @Override
    public void onSuccess() {
        // The countdown starts only on success, so the button stays disabled until the countdown
        // ends.
        this.activity.startCountdown();
        NavigationHelper.showMessage(this.activity, this.activity.getString(StringIds.toast_send_success));
        dialog.dismiss();
    }
}
