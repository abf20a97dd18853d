/*
 * Runs a subscription offer screen: a looping image banner with page dots and feature texts, a pay
 * button and a close control, all shaped by flags read from ConfigManager's config. onCreate sets
 * immersive flags, inflates the layout, stores itself in the static instance, then calls
 * initViews, setupBanner and bindListeners in that order, because the later steps use the views
 * that initViews finds. initViews ends in refreshSubscriptionUi, which picks the button text, the
 * close-button style and the trial line, and derives subscriptionType and periodType. Those two
 * codes, with the page style, travel with every analytics event on the page, from entry and pay
 * tap through onPayResult to the close event sent in onDestroy.
 */
package bai.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;
import app.biz.AdGate;
import app.biz.ConfigManager;
import app.biz.SpeedTestPanel;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnPageChangeListener;

import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

import app.analytics.EventReporter;
import billing.PaymentManager;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushOfferActivityNew extends BaseActivity {

    /**
     * Static reference set in onCreate and cleared in onDestroy, so it is null whenever no screen
     * has been created or the last one was destroyed.
     */
    public static PushOfferActivityNew instance = null;

    /**
     * Index of the dot currently drawn wide and highlighted. onPageSelected shrinks this dot
     * before widening the new one, so it must stay a valid child index of dotsLayout.
     */
    private int currentPage = 0;
    /**
     * Only cleared in onDestroy; nothing in this class sets it to true.
     */
    boolean isActive = false;
    private String language;
    private LinearLayout payLayout = null;
    private LinearLayout dotsLayout = null;
    private LinearLayout logoDescLayout = null;
    private TextView titleView1 = null;
    private TextView titleView2 = null;
    private TextView titleView3 = null;
    private TextView descView1 = null;
    private TextView descView2 = null;
    private TextView descView3 = null;
    private TextView descView4 = null;
    private Banner bannerView;
    /**
     * Six hours expressed in seconds; initViews replaces it with a random whole number of hours
     * from 1 to 12.
     */
    private long refreshIntervalSec = 6 * 60 * 60;
    private TextView payButtonView;
    private TextView subDescView;

    private TextView priceTrialView;

    private Button closeButton;

    /**
     * Analytics code for the ad mode: 1 for primary, 3 for secondary, 2 otherwise. It stays at 1
     * when AppConfig.adManager is null.
     */
    private int subscriptionType = 1;

    /**
     * Analytics code for the offered period: 3 for year, 2 for month, 1 for week, taken from the
     * product row that refreshSubscriptionUi stops at.
     */
    private int periodType = 3;

    private void refreshSubscriptionUi() {
        // Any price display mode other than 1 hides both price lines and shows a call-to-action
        // picked by the button text type. Type 0 or an unknown type keeps the default continue
        // text, the same result as type 1. Mode 1 shows the price lines instead and uses the
        // subscribe text.
        if (1 != ConfigManager.getInstance().config.getPriceDisplayMode()) {
            subDescView.setVisibility(View.GONE);
            priceTrialView.setVisibility(View.GONE);
            String buttonText = getString(StringIds.continue_txt);
            switch (ConfigManager.getInstance().config.getButtonTextType()) {
                case 0:
                    break;
                case 1:
                    buttonText = getString(StringIds.continue_txt);
                    break;
                case 2:
                    buttonText = getString(StringIds.try_free);
                    break;
                case 3:
                    buttonText = getString(StringIds.start_3_day_trial);
                    break;
                case 4:
                    buttonText = getString(StringIds.start_7_day_trial);
                    break;
            }
            payButtonView.setText(buttonText);
        } else {
            subDescView.setVisibility(View.VISIBLE);
            priceTrialView.setVisibility(View.VISIBLE);
            payButtonView.setText(getString(StringIds.subscribe_now));
        }

        // Close mode 1 shows a 30x30 icon at once, the blue one for page style 1. Any other mode
        // uses a wider skip image that stays hidden, since initViews set it GONE, until the
        // configured delay passes. For example, a delay of 3 seconds posts the reveal 3000 ms
        // later.
        if (ConfigManager.getInstance().config.getCloseButtonMode() == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toScaledDp(30), toScaledDp(30));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, getStatusBarHeight()+toScaledDp(10), toScaledDp(20), 0);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setVisibility(View.VISIBLE);
            if (ConfigManager.getInstance().config.getPageStyle() == 1) {
                ImageLoader.getInstance().loadIntoView(this, closeButton, "file:///android_asset/res/push_drawable/close_blue.png");
            } else {
                ImageLoader.getInstance().loadIntoView(this, closeButton, "file:///android_asset/res/push_drawable/close_new.png");
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toScaledDp(35), toScaledDp(20));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, getStatusBarHeight()+toScaledDp(20), toScaledDp(20), 0);
            closeButton.setLayoutParams(layoutParams);
            ImageLoader.getInstance().loadIntoView(this, closeButton, "file:///android_asset/res/push_drawable/close_skip.png");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, ConfigManager.getInstance().config.getCloseDelaySeconds() * 1000L);
        }


        // Walks product rows in order: index 0 is yearly, 1 monthly and 2 weekly. Any later index
        // keeps the year label and leaves periodType as the previous row set it. The loop stops at
        // the first row whose point equals the configured product point. If no row matches,
        // periodType ends at the last row's value and the trial text is left unset; an empty array
        // leaves periodType unchanged.
        JSONArray subscriptionArray = ConfigManager.getInstance().config.getProducts();
        if (null != subscriptionArray) {
            for (int i = 0; i < subscriptionArray.length(); i++) {
                JSONObject subProduct = subscriptionArray.optJSONObject(i);
                String point = subProduct.optString("point");
                String price = subProduct.optString("price");
                String day = subProduct.optString("day");
                String duration = getString(StringIds.year);
                if ( 0 == i) {
                    duration = getString(StringIds.year);
                    periodType = 3;
                }
                if (1 == i) {
                    duration = getString(StringIds.month);
                    periodType = 2;
                }
                if (2 == i) {
                    duration = getString(StringIds.week);
                    periodType = 1;
                }

                // Example: if row 1 matches with day "3", the template is filled with 3, that
                // row's price and the month label, and periodType stays 2.
                if (ConfigManager.getInstance().config.getProductPoint().equals(point)) {
                    // 显示试用天数及价格
                    String payTrialDay = String.format(getString(StringIds.start_d_trial_then_p_t), day, price, duration);
                    priceTrialView.setText(payTrialDay);
                    break;
                }
            }
            // Passing a resource id makes the TextView resolve the string itself. It runs only
            // when the product list is present.
            subDescView.setText(StringIds.sub_des);
        }

        // The ad mode is read only when adManager exists; primary is checked before secondary, so
        // primary wins if both report true.
        if (null != AppConfig.adManager) {
            if (AppConfig.adManager.isPrimaryMode()) {
                subscriptionType = 1;
            } else if (AppConfig.adManager.isSecondaryMode()) {
                subscriptionType = 3;
            }else {
                subscriptionType = 2;
            }
        }
        // Reports page entry with page style, subscriptionType and periodType, so it must stay
        // after both codes are computed above.
        EventReporter.getInstance().sendIntValues( "enter_sub_page", eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, ConfigManager.getInstance().config.getPageStyle(), subscriptionType, periodType);
    }

    private void initViews() {
        // 1 + (int)(random * 12) gives a value from 1 to 12. For example, random 0.5 gives 7
        // hours, which is 25200 seconds.
        refreshIntervalSec = (1 + (int) (Math.random() * 12)) * 60 * 60;

        ScrollView containerView = findView(IdRes.store_scroll);
        containerView.setBackgroundColor(Color.WHITE);
        LinearLayout bgView = findView(IdRes.layout_bg);
        LinearLayout contentView = findViewById(IdRes.text_content);

        bannerView = findViewById(IdRes.loopviewpager);
        dotsLayout = findViewById(IdRes.ll_dots_loop);
        logoDescLayout = findViewById(IdRes.logo_des_ll);
        priceTrialView = findViewById(IdRes.price_trial);

        // pay内容
        payLayout = findViewById(IdRes.pay_layout);
        payLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams payLayoutParams = new LinearLayout.LayoutParams(toScaledDp(303), toScaledDp(52));
        payLayoutParams.gravity = Gravity.CENTER;
        payLayoutParams.setMargins(0,toScaledDp(20), 0, 0);
        payLayout.setLayoutParams(payLayoutParams);
        payLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);

        payButtonView = findViewById(IdRes.pay_button_text);
        payButtonView.setTextSize(20);
        payButtonView.getPaint().setFakeBoldText(true);
        payButtonView.setTextColor(Color.WHITE);

        closeButton = findViewById(IdRes.close_push);
        // The close control starts hidden; refreshSubscriptionUi decides whether it appears at
        // once or after a delay.
        closeButton.setVisibility(View.GONE);
        logoDescLayout.setVisibility(View.GONE);
        // Banner-only mode hides the text block and gives the banner the freed height: 300 scaled
        // px with the logo background for page style 1, otherwise 430. In the other mode the
        // banner gets a fixed 359 scaled px.
        if (ConfigManager.getInstance().config.getBannerOnlyMode() == 1) {
            contentView.setVisibility(View.GONE);
            int bannerHeight = toScaledPx(520);
            if (ConfigManager.getInstance().config.getPageStyle() == 1) {
                bannerHeight = toScaledPx(300);
                bgView.setBackgroundResource(DrawableRes.logo_bg);
            } else {
                bannerHeight = toScaledPx(430);
            }
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
            containerParams.setMargins(0, getStatusBarHeight(), 0, 0);
            bannerView.setLayoutParams(containerParams);
        } else {
            // 头部轮播Layout
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toScaledPx(359));
            containerParams.setMargins(0, getStatusBarHeight(), 0, 0);
            bannerView.setLayoutParams(containerParams);
        }

        titleView1 = findViewById(IdRes.text_1);
        titleView1.setTextColor(0xFF37587A);
        titleView1.setTextSize(28);
        titleView1.getPaint().setFakeBoldText(true);
        titleView2 = findViewById(IdRes.text_2);
        titleView2.setTextColor(0xFF85AED8);
        titleView2.setTextSize(18);
        titleView2.getPaint().setFakeBoldText(true);
        titleView3 = findViewById(IdRes.text_3);
        titleView3.setTextColor(0xFF85AED8);
        titleView3.setTextSize(18);
        titleView3.getPaint().setFakeBoldText(true);

        descView1 = findViewById(IdRes.des1);
        descView1.setSelected(true);
        descView2 = findViewById(IdRes.des2);
        descView3 = findViewById(IdRes.des3);
        descView4 = findViewById(IdRes.des4);

        subDescView = findView(IdRes.sub_desc);
        // Fills the page 0 texts before the banner exists, so the screen is not blank before the
        // first page callback.
        updateFeatureTexts(0);

        // Runs last in initViews because it writes to subDescView, priceTrialView, payButtonView
        // and closeButton, all found above.
        refreshSubscriptionUi();
    }

    /**
     * Maps a banner page to feature texts: positions 0, 1 and 2 each set three titles and four
     * descriptions, and any other value leaves the texts unchanged. In banner-only mode the titles
     * are hidden, but the descriptions still change.
     */
    private void updateFeatureTexts(int position) {
        if (ConfigManager.getInstance().config.getBannerOnlyMode() == 1) {
            titleView1.setVisibility(View.GONE);
            titleView2.setVisibility(View.GONE);
            titleView3.setVisibility(View.GONE);
        } else {
            if (position == 0) { titleView1.setText(getString(StringIds.fast_and_stable)); titleView2.setText(getString(StringIds.dozens_of_servers)); titleView3.setText(getString(StringIds.ensure_stable));
            } else if (position == 1) { titleView1.setText(getString(StringIds.unlimited_flow)); titleView2.setText(getString(StringIds.really_unlimited_traffic)); titleView3.setText(getString(StringIds.unlimited_connection));
            } else if (position == 2) { titleView1.setText(getString(StringIds.protect_you_privacy)); titleView2.setText(getString(StringIds.protect_personal_data)); titleView3.setText(getString(StringIds.prevent_data)); }
        }

        if (position == 0) {
            descView1.setText(getString(StringIds.p1_des_1)); descView2.setText(getString(StringIds.p1_des_2)); descView3.setText(getString(StringIds.p1_des_3)); descView4.setText(getString(StringIds.p1_des_4));
        } else if (position == 1) {
            descView1.setText(getString(StringIds.p2_des_1)); descView2.setText(getString(StringIds.p2_des_2)); descView3.setText(getString(StringIds.p2_des_3)); descView4.setText(getString(StringIds.p2_des_4));
        } else if (position == 2) {
            descView1.setText(getString(StringIds.p3_des_1)); descView2.setText(getString(StringIds.p3_des_2)); descView3.setText(getString(StringIds.p3_des_3)); descView4.setText(getString(StringIds.p3_des_4));
        }
    }

    /**
     * URLs of the current banner images. onPageSelected reads its length to map positions to dots,
     * so it must be assigned before the adapter and listener are attached.
     */
    private String[] allUrls;

    private void setupBanner(){
        SpeedTestPanel.getInstance().setBusy(true);

        // The language code picks the image set below; an empty code selects the wordless images.
        language = Locale.getDefault().getLanguage();
        DebugLog.logWarn("country language = " + language);

        AdGate.getInstance().enable();

        // 图片轮播
        allUrls = new String[]{
                "file:///android_asset/res/push_drawable/logo_1.png"
                ,"file:///android_asset/res/push_drawable/logo_2.png"
                ,"file:///android_asset/res/push_drawable/logo_3.png"
        };

        // 系统语言为空时使用无文字图片
        if(language.equalsIgnoreCase("")){
            // An empty locale language, like page style 1, switches to wordless images and shows
            // the logo description layout to carry the text instead.
            allUrls = new String[]{
                    "file:///android_asset/res/push_drawable/logo_no_word_1.png"
                    , "file:///android_asset/res/push_drawable/logo_no_word_2.png"
                    , "file:///android_asset/res/push_drawable/logo_no_word_3.png"
            };
            logoDescLayout.setVisibility(View.VISIBLE);
        }else if(ConfigManager.getInstance().config.getPageStyle() == 1) {
            allUrls = new String[]{
                    "file:///android_asset/res/push_drawable/logo_no_word_1.png"
                    , "file:///android_asset/res/push_drawable/logo_no_word_2.png"
                    , "file:///android_asset/res/push_drawable/logo_no_word_3.png"
            };
            logoDescLayout.setVisibility(View.VISIBLE);
        } else if (ConfigManager.getInstance().config.getPageStyle() == 2) {
            allUrls = new String[]{
                    "file:///android_asset/res/push_drawable/0001.png"
                    , "file:///android_asset/res/push_drawable/0002.png"
                    , "file:///android_asset/res/push_drawable/0003.png"
            };
        } else if (ConfigManager.getInstance().config.getPageStyle() == 3) {
            allUrls = new String[]{
                    "file:///android_asset/res/push_drawable/001.png"
                    , "file:///android_asset/res/push_drawable/002.png"
                    , "file:///android_asset/res/push_drawable/003.png"
            };
        } else if (ConfigManager.getInstance().config.getPageStyle() == 4) {
            // Style 4 has five images, so five dots are built. Any style not handled here keeps
            // the three default images.
            allUrls = new String[]{
                    "file:///android_asset/res/push_drawable/01.png"
                    , "file:///android_asset/res/push_drawable/02.png"
                    , "file:///android_asset/res/push_drawable/03.png"
                    , "file:///android_asset/res/push_drawable/04.png"
                    , "file:///android_asset/res/push_drawable/05.png"
            };
        }
        /**
         * 配置点
         */
        for (int i = 0; i < allUrls.length; i++) {
            // One 12x12 dot per image, each with a 20 dp left margin, so dotsLayout child i pairs
            // with banner image i.
            View dotView = new ImageView(this);
            dotView.setBackgroundResource(DrawableRes.pic_hidden);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(toScaledDp(12), toScaledDp(12));
            dotParams.setMargins(toScaledDp(20), toScaledPx(16), 0, 0);
            dotsLayout.addView(dotView,dotParams);
        }
        // Dot 0 is then widened to 32 dp and given the shown background to mark the first page,
        // and currentPage is reset to match it.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(toScaledDp(32), toScaledDp(12));
        dotParams.setMargins(toScaledDp(20), toScaledPx(16), 0, 0);
        dotsLayout.getChildAt(0).setLayoutParams(dotParams);
        dotsLayout.getChildAt(0).setBackgroundResource(DrawableRes.pic_show);
        currentPage = 0;


        // The adapter receives the URL list. onBindView casts the holder and the data item and
        // loads each URL into the holder's ImageView.
        bannerView.setAdapter(new BannerImageAdapter(Arrays.asList(allUrls)) {
            public void bindImage(BannerImageHolder holder, String data, int position, int size) {
                ImageView imageView = (ImageView) holder.itemView;
                ImageLoader.getInstance().loadIntoImageView(PushOfferActivityNew.this, imageView, data);
            }

            @Override
            public void onBindView(Object holder, Object data, int position, int size) {
                bindImage((BannerImageHolder) holder, (String) data, position, size);
            }
        });
        bannerView.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are reduced modulo the image count before indexing dots; for example,
                // with 5 images, position 7 maps to dot 2. The old dot shrinks back to 12 dp
                // first, then the new one grows to 32 dp.
                int realPosition = position % allUrls.length;
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(toScaledDp(12), toScaledDp(12));
                dotParams.setMargins(toScaledDp(20), toScaledPx(16), 0, 0);
                dotsLayout.getChildAt(currentPage).setLayoutParams(dotParams);
                dotsLayout.getChildAt(currentPage).setBackgroundResource(DrawableRes.pic_hidden);

                LinearLayout.LayoutParams currentDotParams = new LinearLayout.LayoutParams(toScaledDp(32), toScaledDp(12));
                currentDotParams.setMargins(toScaledDp(20), toScaledPx(16), 0, 0);
                dotsLayout.getChildAt(realPosition).setLayoutParams(currentDotParams);

                dotsLayout.getChildAt(realPosition).setBackground(ImageLoader.getInstance().loadDrawable(PushOfferActivityNew.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));

                // The pic_show resource is applied last, so it is the background the selected dot
                // keeps.
                dotsLayout.getChildAt(realPosition).setBackgroundResource(DrawableRes.pic_show);
                currentPage = realPosition;

                updateFeatureTexts(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Binds the banner to this activity's lifecycle so the banner library can start and stop
        // it along with the screen.
        bannerView.addBannerLifecycleObserver(this);
    }

    private void bindListeners() {
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap with the same page style, subscriptionType and periodType as the
                // entry event, then starts payment for the configured product point.
                EventReporter.getInstance().sendIntValues( ByteStringDecoder.decode(new byte[]{}, new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, ConfigManager.getInstance().config.getPageStyle(), subscriptionType, periodType);
                PaymentManager.getInstance().payWithMode(PushOfferActivityNew.this, ConfigManager.getInstance().config.getProductPoint(), true, 0);


            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only when the application reports this activity class as present; it then
                // opens HomeActivity before finishing.
                if (SpeedyApplication.instance.hasActivity(PushOfferActivityNew.class)) {
                    startActivity(new Intent(PushOfferActivityNew.this, HomeActivity.class));
                    PushOfferActivityNew.this.finish();
                }
            }
        });
    }

    /**
     * Reports the payment outcome to the server with the page analytics codes; a failure adds the
     * error code as an extra value.
     */
    public void onPayResult(boolean succeed, int errorCode) {
        if (succeed) {
            EventReporter.getInstance().sendIntValuesToServer( "sub_page_pay_success" , ConfigManager.getInstance().config.getPageStyle(), subscriptionType, periodType);
        } else {
            EventReporter.getInstance().sendIntValuesToServer( "sub_page_pay_failed", ConfigManager.getInstance().config.getPageStyle(), subscriptionType, periodType,
                    errorCode);
        }
    }

    /**
     * Back always opens HomeActivity rather than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Immersive mode with hidden navigation keeps the navigation bar off screen until the
            // user swipes from an edge.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(params);

            setContentView(LayoutIds.activity_push);
            // Set before initViews, so instance points here even if the setup below throws and
            // finish is called.
            instance = this;
            initViews();
            setupBanner();
            bindListeners();
        } catch (Exception e) {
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
        // Clears the static reference so it never points at a destroyed screen. The close event
        // then fires on every destroy, whichever path led here.
        instance = null;
        isActive = false;
        EventReporter.getInstance().sendIntValues( "sub_page_click_close", eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, ConfigManager.getInstance().config.getPageStyle(), subscriptionType, periodType);

    }
}
