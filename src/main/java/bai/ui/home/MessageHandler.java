/*
 * Dispatches home-screen messages by their what code on the handler's looper, and each case reads
 * or changes shared HomeActivity fields. The codes open the server picker, start the VPN with an
 * analytics event, run the periodic free-time tick, fall back between ads and video, show or shake
 * the gift icon, refresh the connect state and destroy the VPN. Codes 12 to 16 sit in a nested
 * switch reached through default, so codes matched by neither switch are ignored. Codes 4, 14 and
 * 15 first remove queued copies of themselves, so repeated posts collapse into one run.
 */
package bai.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.analytics.EventReporter;

import app.biz.ConfigManager;
import bai.biz.UserRecord;
import app.biz.GiftManager;
import app.biz.SpeedTestPanel;

import app.dialog.StatusDialog;

import app.res.ByteStringDecoder;
import app.res.StringIds;

import app2.AppConfig;
import app2.DebugLog;

import com.tencent.logger.f;

import ads2.AdManager;


import belnovia.VpnManager;

import java.util.HashMap;

class MessageHandler extends Handler {
    final HomeActivity homeActivity;

    MessageHandler(HomeActivity activity, Looper looper) {
        super(looper);
        this.homeActivity = activity;
    }

    @Override
    public void handleMessage(Message androidMessage) {
        switch (androidMessage.what) {
            case 2:
                // Hides the connect animation and shows status dialog type 5. ServerSelectCallback
                // gets this handler so it can reach the activity.
                SpeedTestPanel.getInstance().hideView(homeActivity.connectAnimView);
                new StatusDialog(homeActivity, 5, new ServerSelectCallback(this))
                        .show();
                break;
            case 3:
                // For the event, mode is 2 in smart mode and 1 otherwise. i3 is 2 when the token
                // equals the decoded string and 1 otherwise.
                int mode = homeActivity.smartMode ? 2 : 1;
                int i3 = ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : 1;

                HashMap<String, Object> params = new HashMap<>();
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), mode);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), i3);
                // This value is 1 while the trial is active and 0 once AppConfig.trialExpired is
                // set.
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), AppConfig.trialExpired ? 0 : 1);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), homeActivity.getConnectModeLabel());
                EventReporter.getInstance().sendEvent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, params);
                // The event goes out before the VPN start call. The start time is taken after
                // start returns.
                VpnManager.getInstance().start(homeActivity, homeActivity.currentServerName, homeActivity.smartMode);
                homeActivity.lastConnectStartTime = System.currentTimeMillis();
                break;
            case 4:
                // Drops any queued tick so only this run counts. statsTick grows by one for each
                // handled tick.
                this.homeActivity.handler.removeMessages(4);
                this.homeActivity.statsTick++;
                String remainingText = UserRecord.getInstance().getRemainingText(this.homeActivity);
                // The remaining text is built on the handler's thread, and only setText is posted
                // to the UI thread.
                this.homeActivity.runOnUiThread(() -> this.homeActivity.userFreeTimeText.setText(remainingText));
                // When remaining time is zero or negative, the connection state is reset and the
                // label becomes the free-time string plus a suffix.
                if (UserRecord.getInstance().getRemainingTime() <= 0) {
                    this.homeActivity.resetConnectState();
                    String freeTimeLabel = this.homeActivity.getString(StringIds.free_time);
                    this.homeActivity.userFreeTimeText.setText(freeTimeLabel + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // This check runs even after the zero-time reset. With a threshold of 3, an ad
                // status of 1, a limit of 10 and statsTick at 10, the connection is reset, the
                // busy dialog is shown, the panel goes to mode 1, and the status and threshold are
                // reported.
                if (ads.AdSdk.getAdStatus() < ConfigManager.getInstance().getConfig().getAdStatusThreshold() && this.homeActivity.statsTick >= ConfigManager.getInstance().getConfig().getStatsTickLimit()) {
                    this.homeActivity.resetConnectState();
                    this.homeActivity.showNetworkBusyDialog();


                    SpeedTestPanel.getInstance().setMode(1);
                    EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ads.AdSdk.getAdStatus(), ConfigManager.getInstance().getConfig().getAdStatusThreshold());
                    break;
                }
                break;
            case 5:
                // Marks the panel as running and sets the remaining text directly, without posting
                // to the UI thread.
                SpeedTestPanel.isRunning = true;
                this.homeActivity.userFreeTimeText.setText(UserRecord.getInstance().getRemainingText(this.homeActivity));
                break;
            case 7:
                // The dialog is dismissed only while it is showing, but the field is cleared in
                // every case.
                if (this.homeActivity.progressDialog != null && this.homeActivity.progressDialog.isShowing()) {
                    this.homeActivity.progressDialog.dismiss();
                }
                this.homeActivity.progressDialog = null;
                // This is the same video path as the ad-watch dialog's error branch. Auto retry is
                // turned on and the cancel flag is cleared before the video plays.
                if (AdManager.getInstance().canShowVideo()) {
                    this.homeActivity.autoRetryEnabled = true;
                    this.homeActivity.userCancelled = false;
                    DebugLog.logWarnWith(f.b_2.LogFromActivity, f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdManager.getInstance().showVideo(this.homeActivity, this.homeActivity.adResultListener);
                    break;
                } else {
                    DebugLog.logWarnWith(f.b_2.LogFromActivity, f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    SpeedTestPanel.getInstance().openVideoConfirm(3);
                    break;
                }
            case 8:
                // When no gift is available, the task and the timer are both cancelled and nulled
                // before the icon is hidden. This lets a later available message start shaking
                // again.
                if (!GiftManager.getInstance().isGiftAvailable(HomeActivity.instance)) {
                    if (this.homeActivity.giftShakeTask != null) {
                        this.homeActivity.giftShakeTask.cancel();
                        this.homeActivity.giftShakeTask = null;
                    }
                    if (this.homeActivity.giftShakeTimer != null) {
                        this.homeActivity.giftShakeTimer.cancel();
                        this.homeActivity.giftShakeTimer = null;
                    }
                    this.homeActivity.giftImageView.setVisibility(View.GONE);
                    break;
                } else {
                    this.homeActivity.giftImageView.setVisibility(View.VISIBLE);
                    // A non-null timer means shaking already runs, so startGiftShake is skipped
                    // and duplicate shakes are avoided.
                    if (this.homeActivity.giftShakeTimer != null) {
                        return;
                    }
                    this.homeActivity.startGiftShake();
                    return;
                }
            case 9:
                SpeedTestPanel.getInstance().startShake(homeActivity.giftImageView, 1.0f, 1.3f, 10.0f, 1000L);
                break;
            case 10001:
                // Uses the same dismiss pattern as code 7, but clears dialogShowing instead of the
                // dialog field, then shows a long success toast.
                if (this.homeActivity.waitingDialog != null && this.homeActivity.waitingDialog.isShowing()) {
                    this.homeActivity.waitingDialog.dismiss();
                }
                this.homeActivity.dialogShowing = false;
                Toast.makeText(this.homeActivity, this.homeActivity.getString(StringIds.test_success), Toast.LENGTH_LONG).show();
                break;
            default:
                switch (androidMessage.what) {
                    case 12:
                        // Always runs the same teardown that code 8 uses when no gift is
                        // available, and also cancels the panel animation.
                        if (this.homeActivity.giftShakeTask != null) {
                            this.homeActivity.giftShakeTask.cancel();
                            this.homeActivity.giftShakeTask = null;
                        }
                        if (this.homeActivity.giftShakeTimer != null) {
                            this.homeActivity.giftShakeTimer.cancel();
                            this.homeActivity.giftShakeTimer = null;
                        }
                        this.homeActivity.giftImageView.setVisibility(View.GONE);
                        SpeedTestPanel.getInstance().cancelAnimation();
                        break;
                    case 13:
                        // Counts polling ticks. The countdown timer is reset as soon as an ad can
                        // be shown, which also marks the panel ready, or once countdownTick
                        // reaches the configured maximum. For example, with a maximum of 5 and no
                        // ad, the reset happens on the fifth tick. Otherwise nothing changes.
                        this.homeActivity.countdownTick++;
                        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + this.homeActivity.countdownTick + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + AdManager.getInstance().canShowAd() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + this.homeActivity.isConnecting);
                        int maxTicks = ConfigManager.getInstance().getConfig().getMaxCountdownTicks();
                        if (AdManager.getInstance().canShowAd()) {
                            SpeedTestPanel.getInstance().setReady(true);
                            this.homeActivity.resetCountdownTimer();
                            return;
                        } else if (this.homeActivity.countdownTick >= maxTicks) {
                            this.homeActivity.resetCountdownTimer();
                            return;
                        } else {
                            return;
                        }
                    case 14:
                        // Auto retry is turned off and the cancel flag cleared before showAd with
                        // 3. Queued 14s are removed so the ad is requested once.
                        this.homeActivity.autoRetryEnabled = false;
                        this.homeActivity.handler.removeMessages(14);
                        this.homeActivity.userCancelled = false;
                        AdManager.getInstance().showAd(this.homeActivity, 3, this.homeActivity.adResultListener);
                        break;
                    case 15:
                        this.homeActivity.handler.removeMessages(15);
                        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + this.homeActivity.connectState);
                        // Refreshes the screen for connectState. States 1 and 2 both show
                        // connected, 3 resets the button, 4 shows the disconnected icon, and any
                        // other value does nothing.
                        switch (this.homeActivity.connectState) {
                            case 1:
                                SpeedTestPanel.getInstance().hideView(homeActivity.connectAnimView);
                                homeActivity.setConnectStateText(homeActivity.getString(StringIds.connected));
                                homeActivity.updateConnectIcon(true);
                                // Only state 1 can open the connected report. Only state 1 stops
                                // the stats timer before starting it again.
                                if (homeActivity.connectReady) {
                                    this.homeActivity.openConnectedReport();
                                }
                                if (!ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    this.homeActivity.stopStatsTimer();
                                    this.homeActivity.beginStatsTimer();
                                    return;
                                }
                                return;
                            case 2:
                                SpeedTestPanel.getInstance().hideView(homeActivity.connectAnimView);
                                homeActivity.setConnectStateText(homeActivity.getString(StringIds.connected));
                                homeActivity.updateConnectIcon(true);
                                // State 2 starts the stats timer without stopping it first, and
                                // skips it when AppConfig.retryCount is 1.
                                if (!ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) && AppConfig.retryCount != 1) {
                                    this.homeActivity.beginStatsTimer();
                                    return;
                                }
                                return;
                            case 3:
                                this.homeActivity.resetConnectButton();
                                homeActivity.showFreeTimeViews();
                                return;
                            case 4:
                                SpeedTestPanel.getInstance().hideView(homeActivity.connectAnimView);
                                homeActivity.updateConnectIcon(false);
                                homeActivity.showFreeTimeViews();
                                return;
                            default:
                                return;
                        }
                    case 16:
                        DebugLog.logWarnWith(f.b_2.LogFromActivity, f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + HomeActivity.configChanged);
                        // The VPN is destroyed only when configChanged is false. The flag is
                        // cleared afterward either way, so a set flag spares exactly one teardown.
                        if (!HomeActivity.configChanged) {
                            VpnManager.getInstance().destroy();
                        }
                        HomeActivity.configChanged = false;
                        break;
                }
        }
    }
}
