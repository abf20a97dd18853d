/*
 * Shows a transparent loading screen with an animated caption, counts down a configurable timeout,
 * then requests a reward ad and closes once that ad reports a result. startTimer runs a
 * CountDownTimer whose ticks post message 1 to the main-thread handler to refresh the caption, and
 * whose finish posts message 2, which calls requestAd. The adRequested flag limits the request to
 * one. The listener's setResult closes the screen through finishOnce and, if the ad was not
 * completed, asks for a full-screen ad on the visible activity. The static recreating flag tells
 * the delayed cleanup in onDestroy whether to skip.
 */
package bai.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;
import app.biz.ConfigManager;
import app.biz.DeviceUtils;
import app.res.ByteStringDecoder;
import app.res.StringIds;
import app.analytics.EventReporter;
import bai.ui.home.HomeActivity;

import ads2.AdManager;

import java.util.HashMap;

public class HotLoadUI extends BaseActivity {
    private CountDownTimer loadTimer;
    private TextView loadingText = null;
    /**
     * Bound to the main looper so timer callbacks can hand UI work to the main thread: message 1
     * rotates the caption suffix and message 2 starts the ad request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    if (loadingText != null) {
                        // tickCount rises by one on each 500 ms tick before message 1 is sent, so
                        // the three branches rotate every 1.5 seconds; ticks 3, 4 and 5 pick
                        // remainders 0, 1 and 2.
                        if (tickCount % 3 == 0) {
                            loadingText.setText(getString(StringIds.loading) + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (tickCount % 3 == 1) {
                            loadingText.setText(getString(StringIds.loading) + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (tickCount % 3 == 2) {
                            loadingText.setText(getString(StringIds.loading) + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                    break;
                case 2:
                    requestAd();
                    break;
            }
        }
    };
    int tickCount = 0;
    /**
     * Stays -1 when the countdown runs its full length; on an early finish it holds the whole
     * seconds elapsed, which requestAd reports.
     */
    int elapsedSeconds = 0;

    /**
     * onFinish can be reached twice, once from the early-finish path in onTick and again when the
     * timer expires, so this flag keeps the ad from being requested twice.
     */
    private boolean adRequested = false;
    private final app.config.AdSdk.AdListener2 adListener = new app.config.AdSdk.AdListener2() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onShown() {
        }

        @Override
        public void setReason(int reason) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onClick() {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void setResult(boolean adComplete) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + adComplete);
            // Closes the screen before removing the listener, whatever the outcome.
            finishOnce();
            AdManager.getInstance().removeListener(this);
            // 下面是广告未完整关闭的处理
            if (!adComplete) {
                //关闭广告后，重新启动广告
                if (SpeedyApplication.instance != null && SpeedyApplication.instance.getVisibleActivity() != null)
                    app.config.AdSdk.showFullScreenAd(SpeedyApplication.instance.getVisibleActivity(), 2);
            }
        }

        @Override
        public void onAdImpression() {
        }
    };
    private boolean finished = false;

    /**
     * Both setResult and the catch in requestAd can land here, and the finished flag makes finish
     * run only once. Clearing the static recreating flag lets the delayed cleanup posted by
     * onDestroy go ahead.
     */
    private void finishOnce() {
        if (finished) return;
        finished = true;
        finish();
        recreating = false;
    }

    private void buildLayout() {
        // 全屏布局
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.TRANSPARENT);
        //获取屏幕高度
        int screenHeight = DeviceUtils.getDisplayMetrics(this).heightPixels;
        // 按钮布局参数
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // 文本视图
        loadingText = new TextView(this);
        loadingText.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingText.setTextColor(0xFF60646F);
        loadingText.setTextSize(20);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin scales with screen height: a 1334 px tall screen gives 1334 * 20 / 667
        // = 40 px. The multiplication comes first so integer division does not round the ratio to
        // zero.
        textViewLayoutParams.setMargins(0, 0, 0, screenHeight * 20 / 667);
        loadingText.setLayoutParams(textViewLayoutParams);
        layout.addView(loadingText);

        setContentView(layout);
        loadingText.setText(getString(StringIds.loading) + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Only drops the reference, so the next startTimer call builds a fresh timer.
     */
    private void clearTimer() {
        if (loadTimer != null) {
            loadTimer = null;
        }
    }

    private void requestAd() {
        try {
            // Returns at once on a repeat call; the flag is set before the SDK call, so a throw
            // still counts as the one request.
            if (adRequested) return;
            adRequested = true;
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromCommon, com.tencent.logger.f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            app.config.AdSdk.showRewardAd(this, "21", adListener);
            HashMap<String, Object> map = new HashMap<>();
            // The event carries the configured timeout and elapsedSeconds, so a full-length
            // countdown is reported as -1.
            map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ConfigManager.getInstance().getConfig().getLoadTimeoutSeconds());
            map.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), elapsedSeconds);
            EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), map);
        } catch (Exception e) {
            e.printStackTrace();
            finishOnce();
        }
    }

    public void startTimer() {
        elapsedSeconds = -1;
        if (loadTimer == null) {
            // The timeout has a floor of 2 seconds so the early-finish window below is never
            // negative. A configured 0 or 1 becomes 2 seconds, which gives four 500 ms ticks.
            final int timeoutSeconds = Math.max(ConfigManager.getInstance().getConfig().getLoadTimeoutSeconds(), 2);
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + timeoutSeconds);
            loadTimer = new CountDownTimer(timeoutSeconds * 1000L, 500L) {
                @Override
                public void onFinish() {
                    handler.sendEmptyMessage(2);
                    DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

                    clearTimer();
                }

                @Override
                public void onTick(long l) {
                    tickCount++;
                    // Finish early once at least two seconds have passed and an ad is ready
                    if ((timeoutSeconds - 2) >= (l / 1000) && (!AppConfig.trialExpired || ConfigManager.getInstance().getConfig().isAdLaunchEnabled()) && AdManager.getInstance().canShowOpen()) {
                        elapsedSeconds = timeoutSeconds - (int) (l / 1000);
                        onFinish();
                    }
                    if (loadingText != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            };
        }
        // Runs even when an existing timer is reused, which restarts that countdown from the top.
        loadTimer.start();
    }

    /**
     * Static, so the value outlives a single instance and the cleanup of an old instance can see a
     * value set by its replacement.
     */
    private static boolean recreating;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreating = true;
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + recreating);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            buildLayout();
            // A non-null saved state means the system is recreating this activity, so the old
            // instance's pending cleanup should be skipped.
            recreating = savedInstanceState != null;
            startTimer();
        } catch (Exception | Error e) {
            e.printStackTrace();
            // If building the layout or starting the timer fails, the user is sent to the home
            // screen instead.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + recreating);
            // The one-second delay gives onConfigurationChanged or the next instance's onCreate
            // time to set recreating before the check runs.
            handler.postDelayed(() -> {
                if (!recreating){
                    AdManager.getInstance().removeListener(adListener);
                    clearTimer();
                    loadingText = null;
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }
}
