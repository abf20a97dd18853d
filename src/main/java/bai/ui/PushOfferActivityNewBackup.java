/*
 * Shows a full-screen subscription offer page whose content is chosen by remote config from
 * ConfigManager: the button text, the close-button style and delay, the slider height and the
 * image set. onCreate hides the navigation bar, inflates the layout, then runs initViews,
 * setupImageSlider and setupListeners in that order, because the later steps use the views found
 * by initViews and the slide list built by the slider step. A background thread advances the
 * ViewPager every three seconds, and the page-change listener then moves the dot indicator and
 * swaps the feature texts to match. Tapping the pay area logs an event and starts a purchase of
 * the configured product, and the close button finishes the activity. onDestroy stops the slide
 * loop, clears the static instance and logs a close event, using the same userStatus and planType
 * fields as the other events.
 */
package bai.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bai.AppGlobals;
import bai.Logger;
import app.biz.ConfigManager;
import bai.config.StatusChecker;
import bai.config.InitTask;
import bai.config.TimeFormatter;
import bai.util.ImageLoader;
import bai.adapter.ImagePagerAdapter;
import bai.analytics.Analytics;
import bai.billing.PurchaseManager;

import com.speedy.vpn.R;

import common.report.event.model.SendTarget;
import app.res.ByteStringDecoder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushOfferActivityNewBackup extends BaseActivity {

    /**
     * Static handle to the activity that is showing; onCreate sets it and onDestroy clears it, so
     * it is null whenever no such screen is alive.
     */
    public static PushOfferActivityNewBackup instance = null;
    // --- UI Components ---
    private LinearLayout logoDescLayout;
    private Button closeButton;
    private TextView priceTrial;
    private TextView payButtonText;
    private TextView subscriptionDesc;

    // --- Slider Components ---
    private ViewPager loopViewPager;
    private LinearLayout dotsLayout;
    private ArrayList<ImageView> pageViews;
    /**
     * Index of the dot that is drawn wide and active. onPageSelected shrinks this dot before it
     * widens the new one, so the value must always match a child index of dotsLayout.
     */
    private int currentDot = 0;
    /**
     * Controls the auto-slide thread started in setupImageSlider: the thread sets it true as it
     * starts, and onDestroy sets it false so the loop exits after its current sleep.
     */
    boolean sliding = false;

    // --- Text Components ---
    private TextView text1, text2, text3;
    private TextView des1, des2, des3, des4;

    // --- Other ---
    private String language;
    /**
     * onDestroy cancels this timer and sets it to null when it is non-null.
     */
    private Timer timer;

    // --- State ---
    private int userStatus = 1;
    /**
     * Plan code sent with the analytics events: 3, 2 and 1 for entries 0, 1 and 2 of the config
     * plans array, set by the parsing loop in updateSubscriptionViews.
     */
    private int planType = 3;
    /**
     * The default is six hours (21600 seconds); initViews replaces it with a random whole number
     * of hours.
     */
    private long countdownSeconds = 6 * 3600;
    /**
     * Stays null until initViews looks it up, so setupListeners must run after initViews.
     */
    private LinearLayout payLayout = null;

    /**
     * Main-thread handler with two message codes. Code 1000 advances the slider with wrap-around
     * and schedules itself again, 10 s after landing on page 0 and 3 s after any other page. Code
     * 1001 takes one second off the countdown and does not schedule itself, so each tick needs its
     * own message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                // Handle auto-scroll for image slider
                if (loopViewPager.getCurrentItem() == pageViews.size() - 1) {
                    // Wraps from the last page back to the first; with three slides, item 2 equals
                    // size - 1 and goes to 0.
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1);
                }
                // Continue looping: longer delay on the first page, shorter on the others
                if (loopViewPager.getCurrentItem() == 0) {
                    // The first page stays up longer, 10000 ms, before the next advance; the other
                    // pages get 3000 ms.
                    handler.sendEmptyMessageDelayed(1000, 10 * 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1000, 3 * 1000);
                }
            } else if (msg.what == 1001) {
                // Update countdown timer
                countdownSeconds -= 1;
                // While time remains, text2 shows the formatted remaining seconds; for example
                // 3600 becomes 3599 after one tick. At zero or below it shows a fixed text
                // instead.
                if (countdownSeconds > 0) {
                    text2.setText(TimeFormatter.getInstance().format("", countdownSeconds));
                } else {
                    // Countdown finished
                    text2.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    };

    /**
     * Updates the UI elements related to subscription text, pricing, and close buttons
     * based on the remote configuration values.
     */
    private void updateSubscriptionViews() {
        // Renew type 1 shows the legal description and the price/trial line together with the
        // subscribe label. Any other value hides both and picks the button label from the
        // button-text type.
        int renewType = ConfigManager.getInstance().config.getRenewType();
        if (renewType == 1) {
            subscriptionDesc.setVisibility(View.VISIBLE);
            priceTrial.setVisibility(View.VISIBLE);
            payButtonText.setText(getString(R.string.subscribe_now));
        } else {
            subscriptionDesc.setVisibility(View.GONE);
            priceTrial.setVisibility(View.GONE);
            // The continue label is also the fallback for any button-text type outside 1 to 4.
            String buttonText = getString(R.string.continue_txt);
            switch (ConfigManager.getInstance().config.getButtonTextType()) {
                case 1:
                    buttonText = getString(R.string.continue_txt);
                    break;
                case 2:
                    buttonText = getString(R.string.try_free);
                    break;
                case 3:
                    buttonText = getString(R.string.start_3_day_trial);
                    break;
                case 4:
                    buttonText = getString(R.string.start_7_day_trial);
                    break;
            }
            payButtonText.setText(buttonText);
        }

        // Configure the close button
        if (ConfigManager.getInstance().config.getCloseShowType() == 1) {
            // Show close button immediately
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(dp2px(30), dp2px(30));
            // Immediate style: a 30 dp square at the right edge, 10 dp below the status bar, with
            // a right margin of one twentieth of the screen width; on a 1080 px wide screen that
            // margin is 54 px.
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeLayoutParams.setMargins(0, getStatusBarHeight() + dp2px(10), screenWidth / 20, 0);
            closeButton.setLayoutParams(closeLayoutParams);
            closeButton.setVisibility(View.VISIBLE);
            if (ConfigManager.getInstance().config.getPageStyle() == 1) {
                // Page style 1 uses the blue close icon, and every other style uses the standard
                // one.
                closeButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "file:///android_asset/res/push_drawable/close_blue.png"));
            } else {
                closeButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "file:///android_asset/res/push_drawable/close_new.png"));
            }
        } else {
            // Show close button after a delay
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(dp2px(35), dp2px(20));
            // Delayed style: a 35 x 20 dp skip icon that stays GONE, as initViews left it, until
            // the posted runnable makes it visible.
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeLayoutParams.setMargins(0, getStatusBarHeight() + dp2px(20), dp2px(20), 0);
            closeButton.setLayoutParams(closeLayoutParams);
            closeButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "file:///android_asset/res/push_drawable/close_skip.png"));
            // The config delay is in seconds and is multiplied by 1000 for postDelayed; a value of
            // 3 shows the button after 3000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, ConfigManager.getInstance().config.getCloseDelaySeconds() * 1000);
        }

        // Parse and display subscription plan details, including trial duration
        JSONArray jsonArray = ConfigManager.getInstance().config.getPlans();
        // When there is no plans array, subscriptionDesc keeps its layout text and planType keeps
        // its earlier value.
        if (jsonArray != null) {
            String str = "Types of auto-renewable subscriptions: ";
            // Builds the legal text by appending each plan in order until the plan whose "point"
            // matches the configured offer product. Because of the break, later plans are not
            // appended, and planType ends as the code of the matched index.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String point = jsonObject.optString("point");
                String price = jsonObject.optString("price");
                String day = jsonObject.optString("day"); // This is the trial duration

                // The unit is "year" for index 0, "month" for index 1 and empty for index 2.
                // Indexes above 2 keep "year" and leave planType unchanged. For example, index 1
                // with price "9.99" and day "3" appends "$9.99 / month with 3 -day free trial,".
                String unit = "year";
                if (i == 0) planType = 3;
                if (i == 1) {
                    unit = "month";
                    planType = 2;
                }
                if (i == 2) {
                    unit = "";
                    planType = 1;
                }
                str += "$" + price + " / " + unit + " with " + day + " -day free trial,";

                // Update the price/trial text only for the configured subscription plan
                if (ConfigManager.getInstance().config.getOfferProductId().equals(point)) {
                    priceTrial.setText("Start " + day + "-day free trial,Then $" + price + " / " + unit);
                    break; // Exit loop after finding the configured plan
                }
            }
            // Fixed Google Play renewal terms follow the plan list; the trailing newlines leave
            // blank space at the bottom of the scroll view.
            str += "Subscription payments will be charged to your Google account at confirmation of purchase. Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will be charged for renewal within 24-hours prior to the end of the current period,and identify the cost of the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive a refund for the current billing period, but will continue to receive the subscription content for the remainder of the current billing period, regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed.You may contact the developer to get refund if you need.\n\n\n\n\n";
            subscriptionDesc.setText(str);
        }

        // Without a user state, userStatus keeps its default of 1. Otherwise VIP is checked before
        // expired, so a VIP user counts as 1 even if the expired flag is also set.
        if (AppGlobals.userState != null) {
            if (AppGlobals.userState.isVip()) {
                userStatus = 1;
            } else if (AppGlobals.userState.isExpired()) {
                userStatus = 3;
            } else {
                userStatus = 2;
            }
        }
        // Logged once per call of this method, which happens once from initViews, with the
        // planType left by the plan loop.
        Analytics.getInstance().logEvent("enter_sub_page",
                SendTarget.SEND_EVENT_SERVER_AND_THIRD,
                ConfigManager.getInstance().config.getPageStyle(), userStatus, planType);

    }

    /**
     * Initializes and positions all UI elements on the screen.
     */
    private void initViews() {
        // Picks 1 to 12 whole hours: Math.random() * 12 lies in [0, 12), adding 1 gives [1, 13),
        // and the int cast truncates. A draw of 0.5 gives 7, which is 25200 seconds.
        countdownSeconds = (int) (1 + (Math.random() * 12)) * 3600;
        ScrollView scrollView = (ScrollView) findView(R.id.store_scroll);
        scrollView.setBackgroundColor(Color.WHITE);

        LinearLayout topLayout = (LinearLayout) findViewById(R.id.layout_top);
        // The top container fills its FrameLayout parent in both directions.
        FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        topLayout.setLayoutParams(topLayoutParams);

        // Configure background layout
        LinearLayout layout_bg = (LinearLayout) findView(R.id.layout_bg);
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_bg.setLayoutParams(backgroundParams);

        // Configure text content layout
        LinearLayout textContentLayout = (LinearLayout) findViewById(R.id.text_content);
        LinearLayout.LayoutParams textContentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of status-bar height keeps the text block from sitting under the status
        // bar.
        textContentParams.setMargins(0, getStatusBarHeight(), 0, 0);
        textContentLayout.setLayoutParams(textContentParams);

        // Initialize image slider and dots
        loopViewPager = (ViewPager) findViewById(R.id.loopviewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots_loop);

        // Initialize and configure logo description layout
        logoDescLayout = (LinearLayout) findViewById(R.id.logo_des_ll);

        // Configure price/trial text
        priceTrial = (TextView) findViewById(R.id.price_trial);
        LinearLayout.LayoutParams priceTrialParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes are scaled against a 375 x 667 reference; on a 1334 px tall screen, 20 / 667 of
        // the height becomes 40 px.
        priceTrialParams.setMargins(0, screenHeight * 20 / 667, 0, 0);
        priceTrial.setLayoutParams(priceTrialParams);
        priceTrial.setTextSize(14);
        priceTrial.setTextColor(0xFF37587A);

        // Configure pay layout
        payLayout = (LinearLayout) findViewById(R.id.pay_layout);
        payLayout.setGravity(Gravity.CENTER);
        // The pay area is 303/375 of the width and 52/667 of the height; on a 1080 x 1920 screen
        // that is 872 x 149 px after integer division.
        LinearLayout.LayoutParams payLayoutParams = new LinearLayout.LayoutParams(
                screenWidth * 303 / 375, screenHeight * 52 / 667);
        payLayoutParams.gravity = Gravity.CENTER;
        payLayoutParams.setMargins(0, screenHeight * 20 / 667, 0, 0);
        payLayout.setLayoutParams(payLayoutParams);
        payLayout.setBackgroundResource(R.drawable.home_get_vip_bg);

        // Configure pay button text
        payButtonText = (TextView) findViewById(R.id.pay_button_text);
        payButtonText.setTextSize(20);
        payButtonText.getPaint().setFakeBoldText(true);
        payButtonText.setTextColor(Color.WHITE);

        // Configure close button
        closeButton = (Button) findViewById(R.id.close_push);
        // Hidden here; updateSubscriptionViews later shows it either at once or after the
        // configured delay.
        closeButton.setVisibility(View.GONE);

        // Hide logo description layout by default
        logoDescLayout.setVisibility(View.GONE);

        // Configure image slider layout based on remote config
        if (ConfigManager.getInstance().config.getFullImageMode() == 1) {
            // Full-image mode hides the text block and sizes the slider by page style: style 1
            // gets 300/667 of the height over a logo background, and other styles get 470/667.
            textContentLayout.setVisibility(View.GONE);
            // With the text content hidden, the image slider gets a taller layout
            int height = screenHeight * 520 / 667;
            if (ConfigManager.getInstance().config.getPageStyle() == 1) {
                height = screenHeight * 300 / 667;
                layout_bg.setBackground(ImageLoader.getInstance().loadDrawable(this, "file:///android_asset/res/push_drawable/logo_bg.png"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        screenWidth * 375 / 375, height);
                params.setMargins(0, getStatusBarHeight(), 0, 0);
                loopViewPager.setLayoutParams(params);
            } else {
                height = screenHeight * 470 / 667;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        screenWidth * 375 / 375, height);
                params.setMargins(0, getStatusBarHeight(), 0, 0);
                loopViewPager.setLayoutParams(params);
            }

        } else {
            // Standard layout height
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth * 375 / 375, screenHeight * 359 / 667);
            // Standard mode gives the slider the full width and 359/667 of the height, starting
            // below the status bar.
            params.setMargins(0, getStatusBarHeight(), 0, 0);
            loopViewPager.setLayoutParams(params);
        }

        // Configure feature text (title)
        text1 = (TextView) findViewById(R.id.text_1);
        // Title style: dark blue, 28 sp, drawn fake-bold.
        text1.setTextColor(0xFF37587A);
        text1.setTextSize(28);
        text1.getPaint().setFakeBoldText(true);

        // Configure feature text (countdown)
        text2 = (TextView) findViewById(R.id.text_2);
        // Second line style: lighter blue, 18 sp, fake-bold; the countdown handler also writes to
        // this view.
        text2.setTextColor(0xFF85AED8);
        text2.setTextSize(18);
        text2.getPaint().setFakeBoldText(true);

        // Configure feature text (sub-title)
        text3 = (TextView) findViewById(R.id.text_3);
        text3.setTextColor(0xFF85AED8);
        text3.setTextSize(18);
        text3.getPaint().setFakeBoldText(true);

        // Initialize feature description TextViews
        des1 = (TextView) findViewById(R.id.des1);
        des2 = (TextView) findViewById(R.id.des2);
        des3 = (TextView) findViewById(R.id.des3);
        des4 = (TextView) findViewById(R.id.des4);

        // Initialize subscription description TextView
        subscriptionDesc = (TextView) findView(R.id.sub_desc);

        // Set initial text
        updateFeatureTexts(0);
        // Runs last because it writes to priceTrial, subscriptionDesc, payButtonText and
        // closeButton, which are looked up above; the call just before it fills the page-0 texts.
        updateSubscriptionViews();
    }

    /**
     * Updates the text for the feature list (text1, text2, text3, des1, des2, etc.)
     * based on the currently selected slide index.
     * @param index The index of the current slide (0, 1, or 2).
     */
    private void updateFeatureTexts(int index) {
        // Update the main titles (text1, text2, text3)
        if (ConfigManager.getInstance().config.getFullImageMode() == 1) {
            // Hide titles if this UI variant is active
            text1.setVisibility(View.GONE);
            // In full-image mode the three titles are hidden, but the four descriptions below are
            // still updated for the index.
            text2.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);
        } else {
            // Only indexes 0 to 2 change the texts. With the five slides of page style 4, pages 3
            // and 4 keep the texts of the page shown before them.
            if (index == 0) {
                text1.setText(getString(R.string.fast_and_stable));
                text2.setText(getString(R.string.dozens_of_servers));
                text3.setText(getString(R.string.ensure_stable));
            } else if (index == 1) {
                text1.setText(getString(R.string.unlimited_flow));
                text2.setText(getString(R.string.really_unlimited_traffic));
                text3.setText(getString(R.string.unlimited_connection));
            } else if (index == 2) {
                text1.setText(getString(R.string.protect_you_privacy));
                text2.setText(getString(R.string.protect_personal_data));
                text3.setText(getString(R.string.prevent_data));
            }
        }

        // Update the feature descriptions (des1, des2, des3, des4)
        if (index == 0) {
            des1.setText(getString(R.string.p1_des_1));
            des2.setText(getString(R.string.p1_des_2));
            des3.setText(getString(R.string.p1_des_3));
            des4.setText(getString(R.string.p1_des_4));
        } else if (index == 1) {
            des1.setText(getString(R.string.p2_des_1));
            des2.setText(getString(R.string.p2_des_2));
            des3.setText(getString(R.string.p2_des_3));
            des4.setText(getString(R.string.p2_des_4));
        } else if (index == 2) {
            des1.setText(getString(R.string.p3_des_1));
            des2.setText(getString(R.string.p3_des_2));
            des3.setText(getString(R.string.p3_des_3));
            des4.setText(getString(R.string.p3_des_4));
        }
    }

    /**
     * Sets up the auto-sliding image gallery (ViewPager) and the logic to
     * display the correct image set based on the app's configuration.
     */
    private void setupImageSlider() {
        // The language code comes from the default locale and is logged before the image set is
        // chosen.
        language = Locale.getDefault().getLanguage();
        Logger.log("country language = " + language);

        // When StatusChecker reports not ready, InitTask is executed; the slider setup goes on
        // without waiting for it.
        if (!StatusChecker.getInstance().isReady(this)) {
            InitTask.getInstance().execute();
        }

        String[] slides = null;

        if (language.equals("") || language.equals("")) {
            logoDescLayout.setVisibility(View.VISIBLE);
            slides = new String[]{
                    "file:///android_asset/res/push_drawable/logo_no_word_1.png",
                    "file:///android_asset/res/push_drawable/logo_no_word_2.png",
                    "file:///android_asset/res/push_drawable/logo_no_word_3.png"
            };
        } else {
            // Select image set based on remote config
            if (ConfigManager.getInstance().config.getPageStyle() == 1) {
                // Page style 1 shows the logo description over the wordless logos, styles 2 and 3
                // have three images each, style 4 has five, and any other style uses the default
                // logo set.
                logoDescLayout.setVisibility(View.VISIBLE);
                slides = new String[]{
                        "file:///android_asset/res/push_drawable/logo_no_word_1.png",
                        "file:///android_asset/res/push_drawable/logo_no_word_2.png",
                        "file:///android_asset/res/push_drawable/logo_no_word_3.png"
                };
            } else if (ConfigManager.getInstance().config.getPageStyle() == 2) {
                slides = new String[]{
                        "file:///android_asset/res/push_drawable/0001.png",
                        "file:///android_asset/res/push_drawable/0002.png",
                        "file:///android_asset/res/push_drawable/0003.png"
                };
            } else if (ConfigManager.getInstance().config.getPageStyle() == 3) {
                slides = new String[]{
                        "file:///android_asset/res/push_drawable/001.png",
                        "file:///android_asset/res/push_drawable/002.png",
                        "file:///android_asset/res/push_drawable/003.png"
                };
            } else if (ConfigManager.getInstance().config.getPageStyle() == 4) {
                slides = new String[]{
                        "file:///android_asset/res/push_drawable/01.png",
                        "file:///android_asset/res/push_drawable/02.png",
                        "file:///android_asset/res/push_drawable/03.png",
                        "file:///android_asset/res/push_drawable/04.png",
                        "file:///android_asset/res/push_drawable/05.png"
                };
            } else {
                // Default image set
                slides = new String[]{
                        "file:///android_asset/res/push_drawable/logo_1.png",
                        "file:///android_asset/res/push_drawable/logo_2.png",
                        "file:///android_asset/res/push_drawable/logo_3.png"
                };
            }
        }

        // Initialize the list of pages (ImageViews) and the dots
        pageViews = new ArrayList<ImageView>();
        // Each image path adds one slide and one dot, so the dot count always equals
        // pageViews.size(), which the dot indexing in onPageSelected relies on.
        for (int i = 0; i < slides.length; i++) {
            // Create and add slide ImageView
            ImageView slideView = new ImageView(this);
            slideView.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, slides[i]));
            pageViews.add(slideView);

            // Create and add dot (indicator)
            ImageView dotView = new ImageView(this);
            dotView.setBackground(ImageLoader.getInstance().loadDrawable(this, "file:///android_asset/res/push_drawable/pic_hidden.png"));
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp2px(12), dp2px(12));
            // Inactive dots are 12 dp squares with a 20 dp left gap and a top margin scaled by
            // screen height.
            dotParams.setMargins(dp2px(20), screenHeight * 16 / 667, 0, 0);
            dotsLayout.addView(dotView, dotParams);
        }

        // Highlight the first dot
        LinearLayout.LayoutParams activeDotParams = new LinearLayout.LayoutParams(dp2px(32), dp2px(12));
        activeDotParams.setMargins(dp2px(20), screenHeight * 16 / 667, 0, 0);
        // The first dot is widened to 32 dp with the active image, and currentDot is set to 0 to
        // match the ViewPager's first item.
        dotsLayout.getChildAt(0).setLayoutParams(activeDotParams);
        dotsLayout.getChildAt(0).setBackground(ImageLoader.getInstance().loadDrawable(this, "file:///android_asset/res/push_drawable/pic_show.png"));
        currentDot = 0;

        // Setup the ViewPager
        ImagePagerAdapter adpGallery = new ImagePagerAdapter(pageViews);
        // The adapter is given the same pageViews list that the wrap-around checks measure.
        loopViewPager.setAdapter(adpGallery);

        // Start auto-sliding logic
        new Thread() {
            // The sleep runs off the main thread, and each page change is posted with
            // runOnUiThread because views may only be changed on the UI thread.
            public void run() {
                sliding = true;
                while (sliding) {
                    try {
                        // Pages advance every 3000 ms; an exception or error in one pass is
                        // printed, and the loop carries on while sliding stays true.
                        Thread.sleep(3000); // Wait 3 seconds
                        // Run UI update on the main thread
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Wrap-around example: with five slides, item 4 equals size - 1
                                // and goes back to 0.
                                if (loopViewPager.getCurrentItem() == pageViews.size() - 1) {
                                    loopViewPager.setCurrentItem(0);
                                } else {
                                    loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Assigns click listeners and page change logic to the UI elements.
     */
    private void setupListeners() {
        // Each tap logs an analytics event with the current page style, userStatus and planType,
        // then asks PurchaseManager to buy the configured offer product.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        SendTarget.SEND_EVENT_SERVER_AND_THIRD,
                        ConfigManager.getInstance().config.getPageStyle(), userStatus, planType);
                PurchaseManager.getInstance().purchase(PushOfferActivityNewBackup.this, ConfigManager.getInstance().config.getOfferProductId(), true);
            }
        });

        // Add close button listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which stops the slider and logs the close event.
                finish();
            }
        });

        // Add the page change listener for the slider
        loopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int index) {
                // Update the dot (indicator)
                int selectedIndex = index % pageViews.size();
                // Shrinks the previously active dot back to 12 dp. The modulo keeps selectedIndex
                // within the dot count; with three dots, index 2 stays 2.
                LinearLayout.LayoutParams layoutParamspre = new LinearLayout.LayoutParams(dp2px(12), dp2px(12));
                layoutParamspre.setMargins(dp2px(20), screenHeight * 16 / 667, 0, 0);
                dotsLayout.getChildAt(currentDot).setLayoutParams(layoutParamspre);
                dotsLayout.getChildAt(currentDot).setBackground(ImageLoader.getInstance().loadDrawable(PushOfferActivityNewBackup.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(32), dp2px(12));
                layoutParams.setMargins(dp2px(20), screenHeight * 16 / 667, 0, 0);
                // The newly selected dot gets the wide 32 dp size with the same margins.
                dotsLayout.getChildAt(selectedIndex).setLayoutParams(layoutParams);
                dotsLayout.getChildAt(selectedIndex).setBackground(ImageLoader.getInstance().loadDrawable(PushOfferActivityNewBackup.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                // Storing the new dot here lets the next page change shrink the right one; the
                // feature texts then receive the raw page index.
                currentDot = selectedIndex;

                // Update the feature text
                updateFeatureTexts(index);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Hide the navigation bar
            Window window = this.getWindow();
            // The flags sum to 2050, which is 2 (hide navigation) plus 2048 (immersive); they are
            // set on the window attributes before the content view is inflated.
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SYSTEM_UI_FLAG_HIDE_NAVIGATION (2) + SYSTEM_UI_FLAG_IMMERSIVE (2048)
            int flag = 2 + 2048;
            attributes.systemUiVisibility = flag;
            window.setAttributes(attributes);
            setContentView(R.layout.activity_push_backup);
            // Set before the views are built; if setup then fails, the catch below finishes the
            // activity, and onDestroy clears the field again.
            this.instance = this;
            // 初始化view
            initViews();
            // The slider setup must follow initViews, because it uses logoDescLayout, dotsLayout
            // and loopViewPager; setupListeners also needs pageViews built here.
            setupImageSlider();
            setupListeners();
        } catch (Exception e) {
            // Any exception or error during setup is printed and closes the screen instead of
            // crashing the app.
            e.printStackTrace();
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference and setting sliding to false ends the auto-slide loop
        // after its current sleep.
        instance = null;
        // Stop the auto-sliding thread
        sliding = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The close event is logged on every destroy, whether it comes from the close button, the
        // back key or the finish in onCreate's catch.
        Analytics.getInstance().logEvent("sub_page_click_close", SendTarget.SEND_EVENT_SERVER_AND_THIRD,
                ConfigManager.getInstance().config.getPageStyle(), userStatus, planType);

    }
}
