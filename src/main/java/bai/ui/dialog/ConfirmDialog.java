/*
 * Wraps a DialogListener in an AdEventListener for StatusDialog. StatusDialog's onShow event
 * becomes onConfirm, onError becomes onCancel and onDismiss stays onDismiss. A null listener makes
 * every event a no-op.
 */
package bai.ui.dialog;

import android.content.Context;

import app.callbacks.AdEventListener;
import app.dialog.StatusDialog;
import listener.DialogListener;

/**
 * A StatusDialog of the given type whose left button confirms and right button cancels.
 */
public class ConfirmDialog extends StatusDialog {

    public ConfirmDialog(Context context, int dialogType, final DialogListener listener) {
        super(context, dialogType, new AdEventListener() {
            @Override
            public void onShow() {
                if (listener != null) listener.onConfirm();
            }

            @Override
            public void onError() {
                if (listener != null) listener.onCancel();
            }

            @Override
            public void onDismiss() {
                if (listener != null) listener.onDismiss();
            }
        });
    }
}
