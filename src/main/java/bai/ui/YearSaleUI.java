/*
 * Shows a full-screen subscription offer with a countdown and a pay button. onCreate hides the
 * navigation bar, builds the layout in initViews, starts a Timer that posts message 1001 to
 * tickHandler every second, then wires the pay and close clicks. Any Exception or Error during
 * this setup finishes the activity. remainingSeconds holds the countdown; initViews sets it and
 * tickHandler decrements it on the thread that created the activity. onDestroy cancels the timer
 * and clears the static instance.
 */
package bai.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.biz.AdConfig2;
import bai.biz.UserRecord;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;
import app.util.ImageLoader;
import billing.PaymentManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class YearSaleUI extends BaseActivity {
    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static YearSaleUI instance;
    private ImageView adImage;
    private int counter = 0;
    private Timer countdownTimer;
    private Button closeButton;
    boolean pendingFlag = false;

    private void initViews() {
        // Picks a whole number of hours from 1 to 12, since Math.random() is in [0,1) and the cast
        // drops the fraction. For example, 0.5 gives 1 + 6 = 7 hours, or 25200 seconds. This
        // replaces the 6-hour field default.
        long hours = (int)(1 + Math.random() * 12);
        remainingSeconds = hours * 3600;
        ScrollView scrollView = findView(IdRes.store_scroll);
        scrollView.setBackgroundColor(Color.WHITE);
        //最外层
        LinearLayout parentLayout = findViewById(IdRes.layout_top);
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        parentLayout.setLayoutParams(parentLayoutParams);
        //第二层
        RelativeLayout rootLayout = findView(IdRes.layout_bg);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        rootLayout.setBackgroundResource(DrawableRes.logo_bg);
        //结构第三层
        LinearLayout contentLayout = findViewById(IdRes.text_content);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The content starts below the status bar, plus 50 scaled pixels.
        contentLayoutParams.setMargins(0, getStatusBarHeight() + toScaledPx(50), 0, 0);
        contentLayout.setLayoutParams(contentLayoutParams);
        //广告图-头部logo图
        String locale = Locale.getDefault().getLanguage();
        adImage = findViewById(IdRes.ad);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toScaledPx(520));
        adParams.setMargins(0, getStatusBarHeight(), 0, 0);
        adImage.setLayoutParams(adParams);
        // The header image source depends on whether the device language matches one of two codes.
        if (locale.equals(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}))||locale.equals(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}))) {
            ImageLoader.getInstance().loadIntoImageView(this, adImage, ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            ImageLoader.getInstance().loadIntoImageView(this, adImage, ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        //广告图-价钱，更新时间文本
        TextView priceTip = findViewById(IdRes.price_trial);
        LinearLayout.LayoutParams priceTipLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        priceTipLayoutParams.setMargins(0, toScaledPx(20), 0, 0);
        priceTip.setLayoutParams(priceTipLayoutParams);
        priceTip.setTextSize(14);
        priceTip.setTextColor(0xff37587a);
        //广告图-最下面的购买布局
        payLayout = findViewById(IdRes.pay_layout);
        payLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams payLayoutParams = new LinearLayout.LayoutParams(toScaledDp(303), toScaledPx(52));
        payLayoutParams.gravity = Gravity.CENTER;
        payLayoutParams.setMargins(0, toScaledPx(20), 0, 0);
        payLayout.setLayoutParams(payLayoutParams);
        payLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        //广告图-最下面的黑色按钮文字
        TextView payButtonText = findViewById(IdRes.pay_button_text);
        payButtonText.setTextSize(20);
        payButtonText.getPaint().setFakeBoldText(true);
        payButtonText.setTextColor(Color.WHITE);
        //右上角关闭
        closeButton = findViewById(IdRes.close_push);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(toScaledDp(42), toScaledDp(42));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.setMargins(0, getStatusBarHeight(), toScaledPx(20), 0);
        closeButton.setLayoutParams(closeButtonParams);
        ImageLoader.getInstance().loadIntoView(this, closeButton, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        //限时提示文字
        limitedTimeText = findViewById(IdRes.text_1);
        limitedTimeText.setTextColor(Color.WHITE);
        limitedTimeText.setTextSize(18);
        limitedTimeText.getPaint().setFakeBoldText(true);
        //时间倒计时文字
        countdownText = findViewById(IdRes.text_2);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(48);
        countdownText.getPaint().setFakeBoldText(true);
        //价格说明
        TextView bottomDesc = findView(IdRes.sub_desc);
        bottomDesc.setTextColor(Color.GRAY);
        bottomDesc.setTextSize(12);
        bottomDesc.setText(getString(StringIds.sub_des));
        // Called with VISIBLE, so both texts show and one tick message is sent right away, on top
        // of the timer's ticks.
        updateCountdownVisibility(View.VISIBLE);
    }

    /**
     * 更新提示文本框的
     */
    private void updateCountdownVisibility(int visible) {
        // Only VISIBLE shows the texts and sends a tick; any other value hides both.
        if (visible == View.VISIBLE) {
            limitedTimeText.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            limitedTimeText.setText(StringIds.limited_time_only);
            tickHandler.sendEmptyMessage(1001);
            return;
        }
        limitedTimeText.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    private LinearLayout payLayout = null;
    private TextView limitedTimeText = null;
    private TextView countdownText = null;
    //等待时间6小时
    private long remainingSeconds = 60*60*6;

    //信息处理
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                //等待时间-1,每隔一秒进行计时更新
                remainingSeconds--;
                // Once the count reaches zero or below, every later tick shows the fixed end text,
                // because the timer keeps running until onDestroy.
                if (remainingSeconds > 0) {
                    // formatDuration gets an empty prefix and the remaining seconds.
                    countdownText.setText(UserRecord.getInstance().formatDuration("", remainingSeconds));
                } else {
                    //倒计时结束
                    countdownText.setText(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }

            }
        }
    };

    private void setupClickListeners() {
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a purchase through PaymentManager, with this activity as context.
                PaymentManager.getInstance().payWithMode(YearSaleUI.this, ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}), false, 6);
            }
        });
        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The Timer runs its task on a background thread, first at once and then every 1000 ms; the
     * task never touches views and only hands each tick to tickHandler.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1001;
                tickHandler.sendMessage(msg);
            }
        };
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //隐藏底部 导航栏
            Window window=getWindow();
            WindowManager.LayoutParams params= window.getAttributes();
            // Hides the navigation bar; with IMMERSIVE, touches do not bring it back, only a swipe
            // from the screen edge does.
            params.systemUiVisibility= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
            AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            setContentView(LayoutIds.activity_year_sale);
            instance = this;
            initViews();
            startCountdown();
            setupClickListeners();
        } catch(Exception ex) {
            // A failure anywhere in setup closes the screen instead of leaving it half built.
            ex.printStackTrace();
            this.finish();
        } catch(Error er) {
            er.printStackTrace();
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // The null check covers an onCreate that failed before startCountdown ran.
        if (countdownTimer != null) {
            //取消计时器
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
