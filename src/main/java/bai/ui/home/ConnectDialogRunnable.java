/*
 * Shows an ad-watch dialog on the home screen and feeds its outcome back into HomeActivity fields.
 * An error marks a reconnect as pending and then either plays a video ad or opens the video
 * confirmation panel. A dismissal starts a connection attempt.
 */
package bai.ui.home;

import app2.DebugLog;

import app.biz.SpeedTestPanel;

import app.res.ByteStringDecoder;

import app.callbacks.AdEventListener;

import app.dialog.AdWatchDialog;

import com.tencent.logger.f;

import ads2.AdManager;

class ConnectDialogRunnable implements Runnable {
    final HomeActivity activity;

    ConnectDialogRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new AdWatchDialog(activity, new AdEventListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onError() {
                // pendingReconnect is set before the video check, so it is true on both branches.
                activity.pendingReconnect = true;
                if (AdManager.getInstance().canShowVideo()) {
                    activity.autoRetryEnabled = true;
                    activity.userCancelled = false;
                    DebugLog.logWarnWith(f.b_2.LogFromActivity, f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdManager.getInstance().showVideo(activity, activity.adResultListener);
                } else {
                    // With no video available, the confirm panel opens with code 6, unlike the
                    // code 3 used by MessageHandler's code 7.
                    SpeedTestPanel.getInstance().openVideoConfirm(6);
                }
            }

            @Override
            public void onDismiss() {
                // isConnecting is set before startConnect(false) runs, so the flag is already true
                // when the attempt begins.
                activity.isConnecting = true;
                activity.startConnect(false);
            }
        }).show();
    }
}
