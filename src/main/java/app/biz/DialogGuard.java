/*
 * Checks for a network connection before an action and, when there is none, shows a StatusDialog
 * and reports the action as not ready. The class is a single instance created on the first
 * getInstance call.
 */
package app.biz;

import android.app.Activity;

import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;
import app.dialog.StatusDialog;

public class DialogGuard {

    private static DialogGuard instance = null;

    private DialogGuard() {
    }

    public static DialogGuard getInstance() {
        if (instance == null) {
            instance = new DialogGuard();
        }
        return instance;
    }

    public boolean checkReady(Activity activity) {
        if (DeviceUtils.isNetworkAvailable(activity)) {
            return true;
        }
        new StatusDialog(activity, 8, new AdEventListener() {
            @Override
            public void onDismiss() {
                CallbackUtil.notifyDismiss(this);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onShow() {
            }
        }).show();
        // Returns right after showing the dialog without waiting for it, so callers should stop
        // their action on false.
        return false;
    }
}
