/*
 * Dispatches HomeActivity's message codes on the given looper, reading and writing the activity's
 * fields directly. Code 4 is a usage tick that refreshes the remaining-time text and stops the
 * countdown when time runs out or a low-level user reaches the tick limit. Code 13 polls for a
 * ready ad, and once one is ready or enough waits have passed it schedules 15, which applies the
 * UI for host.connectState. Codes 8, 9 and 12 manage the VIP badge and its timers, while 3, 7 and
 * 14 request, show or reload ads.
 */
package bai.ui.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.speedy.vpn.R;
import com.tencent.logger.f_2;

import adcontrol.AdController;
import ads.AdManager;
import analytics.EventTracker;
import app2.AppConfig;
import app2.DebugLog;
import app.config.AdConfigStore;
import bai.biz.UserRecord;
import app.config.HomeHelper;
import app.config.ServerConfig;
import app.dialog.StatusDialog;
import event.EventConfig;
import stats.AppState;
import app.res.ByteStringDecoder;

class UiHandler extends Handler {
    /**
     * Cases dedupe and post follow-up messages through host.handler, not through this handler
     * directly.
     */
    final HomeActivity host;

    UiHandler(HomeActivity activity, Looper looper) {
        super(looper);
        this.host = activity;
    }

    private void setStatusText(final String status) {
        host.timeText.setText(status);
    }

    @SuppressLint("")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                DebugLog.logWarnWith(f_2.b_2.LogFromActivity, f_2.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + HomeActivity.configChanged);
                // Refresh runs only when configChanged was false, and the flag is cleared either
                // way, so one change suppresses exactly one refresh.
                if(!HomeActivity.configChanged) AdController.getInstance().refresh();
                HomeActivity.configChanged = false;
                break;
            case 4:
                // Pending 4 messages are dropped so only one tick is queued; this case never posts
                // 4 itself.
                host.handler.removeMessages(4);
                host.tickCount++;
                // The text is read before posting, so the runnable shows this tick's value.
                final String temp = UserRecord.getInstance().getRemainingText(host);
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setStatusText(temp);
                    }

                });
                if (UserRecord.getInstance().getRemainingTime() <= 0) {
                    host.stopCountdown();
                    String free = host.getString(R.string.free_time);
                    host.timeText.setText(free + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // The cap applies only below the configured minimum level. For example, with
                // minimum 3, level 2 and tick limit 10, the tick on which tickCount reaches 10
                // stops the countdown, calls onUsageLimitReached, sets HomeHelper mode 1 and
                // tracks both levels.
                if (AppState.getLevel() < ServerConfig.getInstance().getAdConfig().getMinLevel()) {
                    if (host.tickCount >= ServerConfig.getInstance().getAdConfig().getTickLimit()) {
                        host.stopCountdown();
                        host.onUsageLimitReached();
                        HomeHelper.getInstance().setMode(1);
                        EventTracker.getInstance().trackLimit(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), AppState.getLevel(), ServerConfig.getInstance().getAdConfig().getMinLevel());
                    }
                }
                break;
            case 14:
                // Clears ad flags and any queued 14 before loading the rewarded ad, so repeated 14
                // messages collapse into one load.
                host.adShowing = false;
                host.handler.removeMessages(14);
                host.adCompleted = false;
                AdManager.getInstance().loadRewarded(host, 3, host.adCallback);
                break;
            case 5: {
                // Sets HomeHelper's static free-mode flag and shows the remaining time at once.
                HomeHelper.freeModeStarted = true;
                host.timeText.setText(UserRecord.getInstance().getRemainingText(host));
                break;
            }
            case 8:
                // With VIP the shake starts only when no shake timer exists, so repeated 8
                // messages never stack timers. Without VIP both timers are cancelled and nulled
                // before the badge is hidden.
                if (AdConfigStore.getInstance().hasVip(HomeActivity.instance)) {
                    host.vipImage.setVisibility(View.VISIBLE);
                    if (host.vipShakeTimer == null) {
                        host.startVipShake();
                    }
                } else {
                    if (host.vipHideTimer != null) {
                        host.vipHideTimer.cancel();
                        host.vipHideTimer = null;
                    }
                    if (host.vipShakeTimer != null) {
                        host.vipShakeTimer.cancel();
                        host.vipShakeTimer = null;
                    }
                    host.vipImage.setVisibility(View.GONE);
                }
                break;
            case 12 :
                // Same teardown as the non-VIP branch of 8, plus cancelling HomeHelper's
                // animation.
                if (host.vipHideTimer != null) {
                    host.vipHideTimer.cancel();
                    host.vipHideTimer = null;
                }
                if (host.vipShakeTimer != null) {
                    host.vipShakeTimer.cancel();
                    host.vipShakeTimer = null;
                }
                host.vipImage.setVisibility(View.GONE);
                HomeHelper.getInstance().cancelAnimation();
                break;
            case 9:
                HomeHelper.getInstance().startShakeAnimation(host.vipImage, 1f, 1.3f, 10f, 1000);
                break;
            case 3: {
                // Both counts map a flag to 2 for true and 1 for false. The last tracked argument
                // is 0 when logged in and 1 otherwise.
                int ads_count = host.adFlag ? 2 : 1;
                int test_ad_count = (ServerConfig.getInstance().getMode().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) ? 2 : 1;
                EventTracker.getInstance().track(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), EventConfig.EventType.SEND_EVENT_SERVER_AND_THIRD, ads_count, test_ad_count, AppConfig.loggedIn ? 0 : 1);
                AdController.getInstance().request(host, HomeActivity.adSource, host.adFlag);
                // Records when this ad request was made, in epoch milliseconds.
                HomeActivity.lastTick = System.currentTimeMillis();
                break;
            }
            case 10001:
                // Dismisses the test dialog only if it is showing, then clears testing and shows
                // the success toast.
                if (host.testDialog != null && host.testDialog.isShowing()) {
                    host.testDialog.dismiss();
                }
                host.testing = false;
                Toast.makeText(host, host.getString(R.string.test_success), Toast.LENGTH_LONG).show();
                break;
            case 13:
                // Grows by one per 13 message; this case never resets it or posts 13 again.
                host.adWaitCount++;
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + host.adWaitCount + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + AdManager.getInstance().isAdReady() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + host.isPaused);
                // A ready ad ends the check even while paused, but 15 is posted 80 ms later only
                // when not paused, with showFallback cleared so state 1 skips the prompt. When no
                // ad is ready, and the activity is not paused, reaching the limit posts 15 and
                // leaves showFallback as it was. For example, with limit 5 this happens on the
                // fifth 13 message.
                if (AdManager.getInstance().isAdReady()) {
                    HomeHelper.getInstance().setConnecting(true);
                    host.stopConnectCheck();
                    if (!host.isPaused) {
                        host.showFallback = false;
                        host.handler.sendEmptyMessageDelayed(15, 80);
                    }
                } else if (!host.isPaused) {
                    if (host.adWaitCount >= ServerConfig.getInstance().getAdConfig().getAdWaitLimit()) {
                        host.stopConnectCheck();
                        host.handler.sendEmptyMessageDelayed(15, 80);
                    }
                }
                break;
            case 15: {
                // Drops other queued 15 messages, since either branch of 13 can post one.
                host.handler.removeMessages(15);
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + host.connectState);
                // States 1 and 2 show the connected UI. State 1 may also show the fallback prompt
                // and, when the mode doesn't match the decoded string, refreshes VIP and opens the
                // result page. State 2 opens the result page there only when maxCacheSize isn't 1.
                // States 3 and 4 reset the connect UI, and other values do nothing.
                switch (host.connectState) {
                    case 1:
                        HomeHelper.getInstance().hideView(host.loadingView);
                        host.showStatus(host.getString(R.string.connected));
                        host.updateConnectedUi(true);
                        if (host.showFallback) {
                            host.showFallbackPrompt();
                        }
                        if (!ServerConfig.getInstance().getMode().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            host.refreshVipState();
                            host.showResultPage();
                        }
                        break;
                    case 2:
                        HomeHelper.getInstance().hideView(host.loadingView);
                        host.showStatus(host.getString(R.string.connected));
                        host.updateConnectedUi(true);
                        if (!ServerConfig.getInstance().getMode().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            if(AppConfig.maxCacheSize != 1) {
                                host.showResultPage();
                            }
                        }
                        break;
                    case 3:
                        host.onConnectFailed();
                        host.resetConnectUi();
                        break;
                    case 4:
                        HomeHelper.getInstance().hideView(host.loadingView);
                        host.updateConnectedUi(false);
                        host.resetConnectUi();
                        break;
                }
                break;
            }
            case 2:
                HomeHelper.getInstance().hideView(host.loadingView);
                // The callback's buttons let the user retry or pick another server.
                new StatusDialog(host, 5, new ServerDialogCallback(this)).show();
                break;
            case 7:
                // The loading dialog is dismissed only if showing but is nulled in every case.
                // With a rewarded ad the flags are set before showing it; otherwise HomeHelper
                // opens the video confirm with code 3.
                if (host.loadingDialog != null && host.loadingDialog.isShowing()) {
                    host.loadingDialog.dismiss();
                }
                host.loadingDialog = null;
                if (AdManager.getInstance().hasRewardedAd(host)) {
                    host.adShowing = true;
                    host.adCompleted = false;
                    DebugLog.logWarnWith(f_2.b_2.LogFromActivity, f_2.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdManager.getInstance().showRewarded(host, host.adCallback);
                } else {
                    DebugLog.logWarnWith(f_2.b_2.LogFromActivity, f_2.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    HomeHelper.getInstance().openVideoConfirm(3);
                }
                break;
        }
    }
}
