/*
 * Shows a full-screen subscription offer with a three-image banner that advances by itself,
 * indicator dots, feature text that follows the banner page, a purchase button and a close button.
 * onCreate hides the navigation bar, sets the tracker page, inflates the layout, publishes itself
 * in the static instance, then runs initViews, initBanner and bindListeners in that order.
 * initBanner needs dotsLayout and bannerPager from initViews, and bindListeners needs the views
 * plus bannerImages. A background thread moves the pager to the next page every three seconds
 * through the UI thread until onDestroy clears bannerRunning.
 */
package bai.ui;

import android.graphics.Color;
import android.os.Bundle;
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

import bai.adapter.BannerPagerAdapter;
import app.billing.PurchaseManager;
import bai.manager.Tracker;
import app.util.ImageLoader;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

import java.util.ArrayList;

public class PushOfferActivity extends BaseActivity {

    /**
     * Set in onCreate once the layout is inflated and cleared in onDestroy, so other code can tell
     * whether this screen is alive.
     */
    public static PushOfferActivity instance = null;
    private ViewPager bannerPager;
    private ArrayList<ImageView> bannerImages;
    private LinearLayout dotsLayout;
    /**
     * Index of the dot currently drawn as selected; onPageSelected resets this dot before
     * highlighting the new one.
     */
    private int currentDot = 0;
    /**
     * Loop flag for the banner thread; the thread sets it to true and onDestroy sets it to false.
     */
    boolean bannerRunning = false;
    private LinearLayout payLayout = null;
    private Button closeButton;
    private TextView featureText1 = null;
    private TextView featureText2 = null;
    private TextView featureText3 = null;

    private void initViews() {
        ScrollView storeScroll = findView(R.id.store_scroll);
        storeScroll.setBackgroundColor(Color.WHITE);
        LinearLayout layout_top = findViewById(R.id.layout_top);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is 42/667 of the screen height, e.g. 1334 * 42 / 667 = 84 px on a 1334 px
        // tall screen.
        layoutParam.setMargins(0,this.screenHeight * 42 / 667,0,0);
        layout_top.setLayoutParams(layoutParam);

        LinearLayout common_text = findViewById(R.id.text_content);
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        common_text.setLayoutParams(lParam);

        bannerPager = findViewById(R.id.loopviewpager);
        // The banner spans the full width (375/375) and 359/667 of the height, e.g. 718 px on a
        // 1334 px tall screen.
        LinearLayout.LayoutParams bannerParam = new LinearLayout.LayoutParams(this.screenWidth * 375 / 375, this.screenHeight * 359 / 667);
        bannerParam.setMargins(0, this.scaleHeight(10), 0, 0);
        bannerPager.setLayoutParams(bannerParam);

        dotsLayout = findViewById(R.id.ll_dots_loop);
        TextView tvPriceTrail = findViewById(R.id.price_trial);
        LinearLayout.LayoutParams payTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payTextParam.setMargins(0, this.screenHeight * 20 / 667, 0, 0);
        tvPriceTrail.setLayoutParams(payTextParam);
        tvPriceTrail.setTextSize(14);
        tvPriceTrail.setTextColor(0xFF37587A);

        payLayout = findViewById(R.id.pay_layout);
        payLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams payLayoutParam = new LinearLayout.LayoutParams(this.screenWidth * 303 / 375, this.screenHeight * 52 / 667);
        payLayoutParam.gravity = Gravity.CENTER;
        payLayoutParam.setMargins(0, this.screenHeight * 20 / 667, 0, 0);
        payLayout.setLayoutParams(payLayoutParam);
        payLayout.setBackgroundResource(R.drawable.home_get_vip_bg);
        TextView payBtnText = findViewById(R.id.pay_button_text);
        payBtnText.setTextSize(20);
        payBtnText.getPaint().setFakeBoldText(true);
        payBtnText.setTextColor(Color.WHITE);

        closeButton = findViewById(R.id.close_push);
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(this.scaleWidth(42), this.scaleHeight(53));
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The top margin equals the status bar height so the button sits just below it, and the
        // right margin is one twentieth of the screen width.
        closeButtonParam.setMargins(0,this.getStatusBarHeight(),this.screenWidth/20,0);
        closeButton.setLayoutParams(closeButtonParam);
        closeButton.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/push_drawable/close_skip.png"));

        featureText1 = findViewById(R.id.text_1);
        featureText1.setTextColor(0xFF37587A);
        featureText1.setTextSize(28);
        featureText1.getPaint().setFakeBoldText(true);

        featureText2 = findViewById(R.id.text_2);
        featureText2.setTextColor(0xFF85AED8);
        featureText2.setTextSize(18);
        featureText2.getPaint().setFakeBoldText(true);

        featureText3 = findViewById(R.id.text_3);
        featureText3.setTextColor(0xFF85AED8);
        featureText3.setTextSize(18);
        featureText3.getPaint().setFakeBoldText(true);

        TextView subText = findView(R.id.sub_desc);
        subText.setTextColor(Color.GRAY);
        subText.setTextSize(12);
        // The subscription terms are fixed English text here rather than a string resource. The
        // trailing blank lines leave space at the bottom of the scroll view.
        subText.setText("Types of auto-renewable subscriptions: $6.99/week with 3-day free trial, $11.99/month with 3-day free trial, $59.99/year with 7-day free trial. " +
                "Subscription payments will be charged to your Google account at confirmation of purchase. " +
                "Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. " +
                "Account will be charged for renewal within 24-hours prior to the end of the current period," +
                "and identify the cost of the renewal. " +
                "Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. " +
                "Please note: If you cancel a subscription purchased on Google Play, " +
                "you will not receive a refund for the current billing period, " +
                "but will continue to receive the subscription content for the remainder of the current billing period, " +
                "regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed." +
                "You may contact the developer to get refund if you need." + "\n\n\n\n\n");

        // Fills the feature texts for page 0 before any page-change event fires.
        this.showFeatures(0);
    }

    /**
     * Chooses three string resources for banner pages 0, 1 and 2. Any other position leaves the
     * texts as they were.
     */
    private void showFeatures(int position) {
        if (position == 0) {
            this.featureText1.setText(this.getString(R.string.fast_and_stable));
            this.featureText2.setText(this.getString(R.string.dozens_of_servers));
            this.featureText3.setText(this.getString(R.string.ensure_stable));
        } else if (position == 1) {
            this.featureText1.setText(this.getString(R.string.unlimited_flow));
            this.featureText2.setText(this.getString(R.string.really_unlimited_traffic));
            this.featureText3.setText(this.getString(R.string.unlimited_connection));
        } else if (position == 2) {
            this.featureText1.setText(this.getString(R.string.protect_you_privacy));
            this.featureText2.setText(this.getString(R.string.protect_personal_data));
            this.featureText3.setText(this.getString(R.string.prevent_data));
        }
    }

    /**
     * Adds one banner image and one dot per entry, in the same order, so dot i belongs to page i.
     * The loop count must stay equal to the images array length.
     */
    private void initBanner() {
        String[] images = new String[3];
        images[0] = "assets/res/push_drawable/logo_4.png";
        images[1] = "assets/res/push_drawable/logo_5.png";
        images[2] = "assets/res/push_drawable/logo_6.png";

        bannerImages = new ArrayList<>();
        for (int i = 0; i < 3; ++i) {
            ImageView image = new ImageView(this);
            image.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, images[i]));
            bannerImages.add(image);

            ImageView dot = new ImageView(this);
            dot.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/push_drawable/pic_hidden.png"));
            LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(this.scaleWidth(29), this.scaleHeight(8));
            dotParam.setMargins(this.scaleWidth(6), this.screenHeight * 16 / 667, 0, 0);
            dotsLayout.addView(dot, dotParam);
        }
        // Marks the first dot as selected to match page 0 and currentDot 0.
        dotsLayout.getChildAt(0).setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/push_drawable/pic_show.png"));

        this.currentDot = 0;

        bannerPager.setAdapter(new BannerPagerAdapter(bannerImages));

        // The thread sleeps 3000 ms, then posts a page advance to the UI thread, because ViewPager
        // must be changed there.
        new Thread() {
            @Override
            public void run() {
                bannerRunning = true;
                while (bannerRunning) {
                    try {
                        Thread.sleep(3000);
                        PushOfferActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps from the last page to the first. With three images, item 2
                                // goes to 0, and items 0 and 1 advance by one.
                                if (bannerPager.getCurrentItem() == bannerImages.size() - 1) {
                                    bannerPager.setCurrentItem(0);
                                } else {
                                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // An exception from sleep is printed and the loop keeps running while
                        // bannerRunning is true.
                        ex.printStackTrace();
                    } catch (Error err) {
                        err.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void bindListeners() {
        // Starts a purchase through PurchaseManager with this activity as host; the result is
        // handled by PurchaseManager, not here.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //purchase
                PurchaseManager.getInstance().launchPurchase(PushOfferActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the dot index inside the dot range, e.g. with three images
                // position 4 maps to dot 1.
                int dotIndex = position % bannerImages.size();
                dotsLayout.getChildAt(currentDot).setBackground(ImageLoader.getInstance().loadDrawable(PushOfferActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                dotsLayout.getChildAt(dotIndex).setBackground(ImageLoader.getInstance().loadDrawable(PushOfferActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                currentDot = dotIndex;
                // The feature text follows the selected page position.
                PushOfferActivity.this.showFeatures(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // HIDE_NAVIGATION hides the navigation bar, and IMMERSIVE keeps it hidden after the
            // user touches the screen until they swipe from the edge.
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = uiFlags;
            window.setAttributes(params);

            // The tracker page is "sub" while this screen is shown, and onDestroy sets it back to
            // "home".
            Tracker.getInstance().setCurrentPage(this, "sub");
            setContentView(R.layout.activity_push);
            PushOfferActivity.instance = this;

            this.initViews();
            this.initBanner();
            this.bindListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.finish();
        } catch (Error err) {
            err.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner thread sees the cleared flag when its current sleep ends, and then leaves its
        // loop.
        bannerRunning = false;
        PushOfferActivity.instance = null;

        Tracker.getInstance().setCurrentPage(this, "home");

    }
}
