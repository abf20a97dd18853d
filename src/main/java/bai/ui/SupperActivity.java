/*
 * Shows a subscription store screen with three plans: year, month and week. onCreate records which
 * screen opened it as sourceType, reports an opening event, then builds the views, highlights the
 * default yearly plan and attaches the click handlers, in that order. Tapping a plan updates
 * selectedPlan and restyles all three rows. The subscribe button picks a product id for that plan,
 * reports the choice and starts payment through PaymentManager. onPayResult reports the outcome,
 * and onDestroy may show a prompt depending on the source before clearing backgrounds and the
 * static instance.
 */
package bai.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.analytics.EventReporter;
import app2.SpeedyApplication;
import app.biz.AdConfig2;
import bai.guideview.DensityUtil;
import app.util.ImageLoader;
import billing.PaymentManager;
import app.res.ByteStringDecoder;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;

public class SupperActivity extends BaseActivity {
    private RelativeLayout backButton;
    private LinearLayout subNowLayout;
    private RelativeLayout weekLayout;
    private RelativeLayout monthLayout;
    private RelativeLayout yearLayout;
    private TextView weekTitle;
    private TextView monthTitle;
    private TextView yearTitle;
    private TextView weekPrice;
    private TextView monthPrice;
    private TextView yearPrice;
    private TextView yearSale;
    private ImageView weekIcon;
    private ImageView monthIcon;
    private ImageView yearIcon;

    /**
     * Holds the intent extra read in onCreate; it can become null when the extra is absent, so
     * every use checks for null first.
     */
    private String source = "";
    // 3 = year, 2 = month, 1 = week
    private int selectedPlan = 3;
    /**
     * Keeps its default of 3 when source is null or matches none of the compared strings; it is
     * sent with every event along with selectedPlan.
     */
    private int sourceType = 3;

    /**
     * Points at the live screen from onCreate until onDestroy clears it.
     */
    public static SupperActivity instance = null;

    /**
     * Must run before updateSelection and bindListeners, because it fills in the view fields they
     * use.
     */
    private void initViews() { 

setContentView(LayoutIds.activity_vip);
        ((ScrollView) findView(IdRes.store_scroll)).setBackgroundColor(Color.WHITE);
        this.backButton = findViewById(IdRes.back_listview_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(SpeedyApplication.instance, 30.0f), DensityUtil.dpToPx(SpeedyApplication.instance, 30.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top margin adds 10 raw pixels to the status bar height, so the back button clears
        // the status bar whatever the screen density.
        layoutParams.setMargins(DensityUtil.dpToPx(SpeedyApplication.instance, 15.0f), getStatusBarHeight() + 10, 0, 0);
        this.backButton.setLayoutParams(layoutParams);
        ImageView imageView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(SpeedyApplication.instance, 16.0f), DensityUtil.dpToPx(SpeedyApplication.instance, 27.0f));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams2);
        ImageLoader.getInstance().loadIntoView(this, imageView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        LinearLayout linearLayout = findViewById(IdRes.ad_bg_layout);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(matchParent, wrapContent);
        // Pushes this layout below the status bar by the same offset as the back button.
        layoutParams3.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        linearLayout.setLayoutParams(layoutParams3);
        this.yearLayout = findViewById(IdRes.year_rl);
        this.monthLayout = findViewById(IdRes.month_rl);
        this.weekLayout = findViewById(IdRes.week_rl);
        this.yearTitle = findViewById(IdRes.year_title);
        this.monthTitle = findViewById(IdRes.month_title);
        this.weekTitle = findViewById(IdRes.week_title);
        this.yearPrice = findViewById(IdRes.year_price);
        this.monthPrice = findViewById(IdRes.month_price);
        this.weekPrice = findViewById(IdRes.week_price);
        this.yearSale = findViewById(IdRes.year_sale);
        this.yearIcon = findViewById(IdRes.icon_statue_year);
        this.monthIcon = findViewById(IdRes.icon_statue_month);
        this.weekIcon = findViewById(IdRes.icon_statue_week);
        this.subNowLayout = findViewById(IdRes.sub_now_layout);
        this.subNowLayout.setGravity(Gravity.CENTER);
        // Fixed 303 by 52 dp subscribe button, centred horizontally with 20 dp above and 15 dp
        // below.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(DensityUtil.dpToPx(SpeedyApplication.instance, 303.0f), DensityUtil.dpToPx(SpeedyApplication.instance, 52.0f));
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams4.setMargins(0, DensityUtil.dpToPx(SpeedyApplication.instance, 20.0f), 0, DensityUtil.dpToPx(SpeedyApplication.instance, 15.0f));
        this.subNowLayout.setLayoutParams(layoutParams4);
        this.subNowLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        TextView textView = findViewById(IdRes.sub_now_text);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20.0f);
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Resets every row, title, price, icon and the year sale badge to the normal style, then
     * restyles only the selected plan, so calling it again after a change never leaves two plans
     * highlighted.
     */
    private void updateSelection() {

        this.yearLayout.setBackground(getResources().getDrawable(DrawableRes.store_bg_normal));
        this.monthLayout.setBackground(getResources().getDrawable(DrawableRes.store_bg_normal));
        this.weekLayout.setBackground(getResources().getDrawable(DrawableRes.store_bg_normal));
        // The sale badge belongs only to the yearly row, so the month and week branches below
        // leave it in its normal style.
        this.yearSale.setBackground(getResources().getDrawable(DrawableRes.store_sale_normal));
        this.yearTitle.setTextColor(getResources().getColor(ColorRes.store_normal));
        this.monthTitle.setTextColor(getResources().getColor(ColorRes.store_normal));
        this.weekTitle.setTextColor(getResources().getColor(ColorRes.store_normal));
        this.yearPrice.setTextColor(getResources().getColor(ColorRes.store_normal));
        this.monthPrice.setTextColor(getResources().getColor(ColorRes.store_normal));
        this.weekPrice.setTextColor(getResources().getColor(ColorRes.store_normal));
        this.yearIcon.setImageResource(DrawableRes.icon_normal);
        this.monthIcon.setImageResource(DrawableRes.icon_normal);
        this.weekIcon.setImageResource(DrawableRes.icon_normal);
        if (this.selectedPlan == 3) {
            this.yearIcon.setImageResource(DrawableRes.icon_select);
            this.yearTitle.setTextColor(getResources().getColor(ColorRes.store_select));
            this.yearPrice.setTextColor(getResources().getColor(ColorRes.store_select));
            this.yearSale.setBackground(getResources().getDrawable(DrawableRes.store_sale_select));
            this.yearLayout.setBackground(getResources().getDrawable(DrawableRes.store_bg_select));
        } else if (this.selectedPlan == 2) {
            this.monthIcon.setImageResource(DrawableRes.icon_select);
            this.monthTitle.setTextColor(getResources().getColor(ColorRes.store_select));
            this.monthPrice.setTextColor(getResources().getColor(ColorRes.store_select));
            this.monthLayout.setBackground(getResources().getDrawable(DrawableRes.store_bg_select));
        } else {
            this.weekIcon.setImageResource(DrawableRes.icon_select);
            this.weekTitle.setTextColor(getResources().getColor(ColorRes.store_select));
            this.weekPrice.setTextColor(getResources().getColor(ColorRes.store_select));
            this.weekLayout.setBackground(getResources().getDrawable(DrawableRes.store_bg_select));
        }
    }

    private void bindListeners() {
        // The click lambdas below use this reference to update the selection fields and call
        // methods on this activity.
        SupperActivity this_ = this;

        this.backButton.setOnClickListener(view -> {

this_.finish();
        });
        this.yearLayout.setOnClickListener(view -> {
            this_.selectedPlan = 3;

this_.updateSelection();
        });
        this.monthLayout.setOnClickListener(view -> {
            this_.selectedPlan = 2;

this_.updateSelection();
        });
        this.weekLayout.setOnClickListener(view -> {
            this_.selectedPlan = 1;

this_.updateSelection();
        });
        this.subNowLayout.setOnClickListener(view -> {

// The first value is kept only when selectedPlan is not 1, 2 or 3; the click handlers above set
// only those three values.
String sku = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
             if (this_.selectedPlan == 3) {
 sku = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
                  } else if (this_.selectedPlan == 2) {
 sku = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
                  } else if (this_.selectedPlan == 1) {
 sku = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
             }
        // Reports the purchase tap with the source type and chosen plan before the payment flow
        // starts.
        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this_.sourceType, this_.selectedPlan);

// Payment starts with the sku chosen for the current plan; the result is reported later through
// onPayResult.
PaymentManager.getInstance().payWithMode(this_,sku, false, 1 );
        });
    }

    /**
     * Reports a success event when z is true; otherwise it reports a failure event that also
     * carries i, along with the same source type and plan.
     */
    public void onPayResult(boolean z, int i) {
        if (z) {
            EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.sourceType, this.selectedPlan);
        } else {
            EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.sourceType, this.selectedPlan, i);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // The static reference is set before anything that might throw, so it also points at
            // this screen when the catch block finishes it.
            instance = this;
            this.source = getIntent().getStringExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            // Each equality check can overwrite sourceType, so when several compared strings are
            // equal the last match wins.
            if (this.source != null) {
                if (this.source.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    this.sourceType = 1;
                }
                if (this.source.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    this.sourceType = 2;
                }
                if (this.source.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    this.sourceType = 3;
                }
                if (this.source.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    this.sourceType = 4;
                }
                if (this.source.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    this.sourceType = 5;
                }
            }
            EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.sourceType);
            initViews();
            // Applies the highlight for the default selectedPlan of 3, the yearly plan, before the
            // user taps anything.
            updateSelection();
            bindListeners();
        } catch (Exception | Error e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // The prompt runs only for one particular source and is checked before the views are
        // cleared.
        if (this.source != null && this.source.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
            AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        try {
            // Backgrounds are cleared inside a try, because these fields are still null if setup
            // failed before initViews ran.
            this.yearLayout.setBackground(null);
            this.monthLayout.setBackground(null);
            this.weekLayout.setBackground(null);
            this.subNowLayout.setBackground(null);
            instance = null;
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }
}
