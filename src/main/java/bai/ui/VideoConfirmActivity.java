/*
 * Builds a dialog-like prompt screen entirely in code around rewarded video ads, with the integer
 * mode from the launching intent choosing its layout, texts and button actions. onCreate reads the
 * mode, then runs buildLayout, bindTexts and setListeners in that order, because the last two
 * dereference views that buildLayout creates. Buttons either start the rewarded video through
 * AdManager, open a VIP or payment path, or close the screen. Some closes return a result of -1
 * with the launching intent and others finish with no result. When the video is not ready, a
 * blocking loading dialog and a delayed main-thread message give it one more chance three seconds
 * later.
 */
package bai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.DebugLog;
import app.biz.AdConfig2;
import app.biz.ConfigManager;
import bai.biz.UserRecord;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;

import ads2.AdManager;
import admodel.AdItem;
import admodel.AdType;
import app.analytics.EventReporter;
import billing.PaymentManager;
import app.dialog.LoadingDialog;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.StringIds;
import app.res.StyleIds;

// 视频广告相关的提示页面，显示内容由 mode 决定
public class VideoConfirmActivity extends BaseActivity {

    private ImageView closeButton = null;
    /**
     * Both buttons are created only for modes 1 to 6: mode 4 lays them side by side, and the other
     * modes stack them.
     */
    private RelativeLayout getPrimaryBtn = null;
    private RelativeLayout getSecondaryBtn = null;
    private TextView titleView = null;
    private TextView subTitleView = null;
    private TextView getBtnText= null;
    private TextView getSecondaryBtnText = null;
    private ImageView adLogoImage = null;
    /**
     * Created only in the stacked layout of modes 1, 2, 3, 5 and 6, and null for mode 4.
     */
    private ImageView secondaryBtnDrawableView=null;
    /**
     * Null until the primary button creates it in mode 2 when the video is not ready; the handler
     * dismisses it.
     */
    private LoadingDialog progressDialog;
    // 由 intent 传入的提示类型
    private int mode =-1;
    /**
     * Static reference set in onCreate and cleared in onDestroy; each new instance overwrites it.
     */
    public static Activity currentActivity;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where the dialog and views
     * may be touched.
     */
    public  Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 7 is posted with a 3000 ms delay by the primary button in mode 2 when
                // the video was not ready; this is its single retry.
                case 7:

                    try {
                        // The dialog is dismissed whether or not the video is ready; if it still
                        // is not, the screen simply stays open with its buttons.
                        progressDialog.dismiss();
                        if (AdManager.getInstance().canShowVideo()) {
                            HomeActivity.instance.setAutoRetryEnabled(true);
                            showRewardedVideo();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during the retry, such as a null home instance, closes the
                        // screen with the -1 result.
                        finishWithResult();
                    } catch (Error e) {
                        // Errors are caught as well, so a failure inside the ad code during the
                        // retry still ends in a closed screen instead of an uncaught throw on the
                        // UI thread.
                        e.printStackTrace();
                        finishWithResult();
                    }
                    break;
            }
        }
    };

    // The rewarded video; its reward reaches the home screen's listener, which adds the free time
    private void showRewardedVideo() {
        // A fresh AdItem is built on each call and carries the shared listener and the Video
        // placement; both callers call finish() right after this returns.
        AdItem item = new AdItem();
        item.listener = HomeActivity.sharedAdResultListener;
        item.placement = AdType.AdPlacement.Video;
        AdManager.getInstance().showVideo(this, item);
    }

    private void finishWithResult() {
        // -1 is Activity.RESULT_OK; the launching intent, including its mode extra, is handed back
        // as the result data.
        setResult(-1, getIntent());
        finish();
    }

    public void buildLayout() {
        // The window background and the images below are loaded by name through ImageLoader, with
        // each name produced by ByteStringDecoder.
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{},new byte[]{})));
        RelativeLayout root = new RelativeLayout(this);
        RelativeLayout layoutCenter = new RelativeLayout(this);
        // The card is a box 290 units wide, centered in the full-screen root, and its height
        // follows its content.
        RelativeLayout.LayoutParams RLayoutCenter = new RelativeLayout.LayoutParams(toScaledDp(290),(wrapContent));
        RLayoutCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutCenter.setLayoutParams(RLayoutCenter);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams RparamsLayoutBg = new RelativeLayout.LayoutParams(toScaledDp(290), (wrapContent));
        RparamsLayoutBg.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.setBackgroundResource(DrawableRes.charge_layout_bg);
        layout.setLayoutParams(RparamsLayoutBg);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams((wrapContent), (wrapContent));
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;

        titleParams.setMargins(0, toScaledPx(33), 0, 0);
        titleView = new TextView(this);
       titleView.setTextColor(0xff333333);
        titleView.setTextSize(18);
        setViewLayoutParams(titleView, titleParams);

        subTitleView = new TextView(this);
        LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams((wrapContent), (wrapContent));

        subTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        subTitleParams.setMargins(0, toScaledPx(8), 0, 0);
        subTitleView.setTextColor(0xff606060);
        // Mode 1 uses a 15-size subtitle; every other mode uses 18.
        if(mode==1){
            subTitleView.setTextSize(15);
        }else {
            subTitleView.setTextSize(18);
        }
        setViewLayoutParams(subTitleView, subTitleParams);
        adLogoImage = new ImageView(this);
        LinearLayout.LayoutParams adLogoParams = new LinearLayout.LayoutParams( toScaledDp(196), toScaledPx(38));
        adLogoParams.setMargins(0, toScaledPx(20), 0, 0);
        adLogoParams.gravity = Gravity.CENTER_HORIZONTAL;
        ImageLoader.getInstance().loadIntoImageView(this, adLogoImage,ByteStringDecoder.decode(new byte[]{},new byte[]{}));
        setViewLayoutParams(adLogoImage, adLogoParams);
        layout.addView(titleView);
        layout.addView(subTitleView);
        layout.addView(adLogoImage);
        // Modes 1, 2, 3, 5 and 6 stack two 196-wide buttons vertically, and mode 4 uses the
        // horizontal row below; any other mode builds neither button.
        if (mode == 1 || mode == 2
                || mode == 5||mode == 3||mode == 6) {
            getPrimaryBtn = new RelativeLayout(this);
            LinearLayout.LayoutParams RparamsgetBtn = new LinearLayout.LayoutParams(toScaledDp(196), toScaledPx(38));
            RparamsgetBtn.setMargins(0, toScaledPx(15), 0, 0);
            RparamsgetBtn.gravity = Gravity.CENTER_HORIZONTAL;
            setViewLayoutParams(getPrimaryBtn, RparamsgetBtn);
            getPrimaryBtn.setBackgroundResource(DrawableRes.faq_answer_question);

            RelativeLayout.LayoutParams RparamsgetBtnDrawable = new RelativeLayout.LayoutParams(toScaledDp(27), toScaledDp(27));
            RparamsgetBtnDrawable.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RparamsgetBtnDrawable.addRule(RelativeLayout.CENTER_VERTICAL);
            RparamsgetBtnDrawable.setMargins(toScaledDp(10), 0, 0, 0);
            ImageView getBtnDrawable = new ImageView(this);
            setViewLayoutParams(getBtnDrawable, RparamsgetBtnDrawable);

            // This icon is built for every stacked mode, but it is attached only in mode 2,
            // further down.
            ImageLoader.getInstance().loadIntoImageView(this, getBtnDrawable,ByteStringDecoder.decode(new byte[]{},new byte[]{}));
            getBtnText = new TextView(this);
            RelativeLayout.LayoutParams RparamsgetBtnText = new RelativeLayout.LayoutParams((wrapContent), (wrapContent));
            RparamsgetBtnText.addRule(RelativeLayout.CENTER_IN_PARENT);
            // These default labels stay in place for modes 1 and 2; bindTexts replaces them for
            // modes 3, 5 and 6.
            getBtnText.setText(getString(StringIds.add_30mins));
            getBtnText.setTextColor(0xff3290f0);
            getBtnText.setTextSize(15);
            setViewLayoutParams(getBtnText, RparamsgetBtnText);

            getSecondaryBtn = new RelativeLayout(this);
            LinearLayout.LayoutParams secondaryBtnParams = new LinearLayout.LayoutParams(toScaledDp(196), toScaledPx(38));
            // The 30-unit bottom margin pads the bottom of the card, because this button is its
            // last child.
            secondaryBtnParams.setMargins(0, toScaledPx(20), 0, toScaledPx(30));
            secondaryBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
            setViewLayoutParams(getSecondaryBtn, secondaryBtnParams);

            getSecondaryBtn.setBackgroundResource(DrawableRes.video_free_vip_bg);
            secondaryBtnDrawableView = new ImageView(this);
            RelativeLayout.LayoutParams secondaryviewParams = new RelativeLayout.LayoutParams(toScaledDp(27), toScaledDp(27));
            secondaryviewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            secondaryviewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            secondaryviewParams.setMargins(toScaledDp(10), 0, 0, 0);
            setViewLayoutParams(secondaryBtnDrawableView, secondaryviewParams);
            secondaryBtnDrawableView.setImageResource(DrawableRes.home_vip);
            getSecondaryBtnText = new TextView(this);
            RelativeLayout.LayoutParams getSecondaryBtnTextParams = new RelativeLayout.LayoutParams((wrapContent), (wrapContent));
            getSecondaryBtnTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            getSecondaryBtnText.setText(getString(StringIds.get_vip));
            getSecondaryBtnText.setTextSize(15);
            getSecondaryBtnText.setTextColor(0xffffffff);
            setViewLayoutParams(getSecondaryBtnText, getSecondaryBtnTextParams);
            getPrimaryBtn.addView(getBtnText);
            // Mode 2 is the only mode that shows the left icon inside the primary button.
            if (mode == 2) {
                getPrimaryBtn.addView(getBtnDrawable);
            }
            getSecondaryBtn.addView(getSecondaryBtnText);
            getSecondaryBtn.addView(secondaryBtnDrawableView);
            // The VIP icon is hidden for modes 3 and 6, and bindTexts hides it for mode 5 as well.
            if (mode == 3||mode == 6) {
                secondaryBtnDrawableView.setVisibility(View.GONE);
            }
            layout.addView(getPrimaryBtn);
            layout.addView(getSecondaryBtn);
        }else if(mode == 4){
            // Mode 4 places the two buttons side by side in one row that spans the card width.
            LinearLayout layoutButton = new LinearLayout(this);
            layoutButton.setOrientation(LinearLayout.HORIZONTAL);
           LinearLayout.LayoutParams RparamslayoutButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RparamslayoutButton.setMargins(0, toScaledPx(20), 0,toScaledPx(20) );
            layoutButton.setLayoutParams(RparamslayoutButton);

            getPrimaryBtn = new RelativeLayout(this);
            LinearLayout.LayoutParams getBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  toScaledPx(38));
            // Weight 1 on both MATCH_PARENT buttons splits the row in half. The 10-unit gap
            // between them comes from this right margin and the left margin on the secondary
            // button.
            getBtnParams.weight = 1;
            getBtnParams.setMargins(0, toScaledPx(10), toScaledDp(10), 0);
            getBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
            setViewLayoutParams(getPrimaryBtn, getBtnParams);
            getPrimaryBtn.setBackgroundResource(DrawableRes.faq_answer_question);

            getBtnText = new TextView(this);
            RelativeLayout.LayoutParams getBtnTextParams = new RelativeLayout.LayoutParams((wrapContent), (wrapContent));
            getBtnTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            getBtnText.setText(getString(StringIds.add_30mins));
            getBtnText.setTextColor(0xff4b607b);
            getBtnText.setTextSize(15);
            setViewLayoutParams(getBtnText, getBtnTextParams);

            getSecondaryBtn = new RelativeLayout(this);
            LinearLayout.LayoutParams getSecondaryBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            getSecondaryBtnParams.weight = 1;
            getSecondaryBtnParams.setMargins(toScaledDp(10),  toScaledPx(10), 0, 0);
            getSecondaryBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The secondary button has wrap-content height with a minimum of 38, so a label that
            // needs more lines can grow the button, while a short label matches the primary
            // button's fixed 38.
            getSecondaryBtn.setMinimumHeight(toScaledPx(38));
            setViewLayoutParams(getSecondaryBtn, getSecondaryBtnParams);

            getSecondaryBtn.setBackgroundResource(DrawableRes.video_free_vip_bg);
            getSecondaryBtnText = new TextView(this);
            RelativeLayout.LayoutParams getSecondaryBtnTextParams = new RelativeLayout.LayoutParams((wrapContent), ((wrapContent)));
            getSecondaryBtnTextParams.setMargins(toScaledDp(10), 0, toScaledDp(10), 0);
            getSecondaryBtnTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            getSecondaryBtnText.setGravity(android.view.Gravity.CENTER);
            getSecondaryBtnText.setText(getString(StringIds.get_vip));
            getSecondaryBtnText.setTextSize(15);
            getSecondaryBtnText.setTextColor(0xffffffff);
            setViewLayoutParams(getSecondaryBtnText, getSecondaryBtnTextParams);

            getPrimaryBtn.addView(getBtnText);
            getSecondaryBtn.addView(getSecondaryBtnText);
            layoutButton.addView(getPrimaryBtn);
            layoutButton.addView(getSecondaryBtn);
            layout.addView(layoutButton);
        }

        // The close button belongs to the outer RelativeLayout, not the LinearLayout, so it is
        // aligned to the top-right corner of the card area instead of following the vertical flow.
        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams RparamsCloseBtn = new RelativeLayout.LayoutParams(toScaledDp(35), toScaledPx(44));
        RparamsCloseBtn.setMargins(0, 0, toScaledDp(25), 0);
        RparamsCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RparamsCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(RparamsCloseBtn);
        ImageLoader.getInstance().loadIntoImageView(this, closeButton,ByteStringDecoder.decode(new byte[]{},new byte[]{}));
        // Child order matters here: the close button is added after the card, so it draws on top
        // of it.
        layoutCenter.addView(layout);
        layoutCenter.addView(closeButton);
        root.addView(layoutCenter);
        setContentView(root);
    }

    /**
     * Must run after buildLayout, since it writes into the views that method created. Modes 1 and
     * 2 change only the title and subtitle, so their buttons keep the default labels.
     */
    public void bindTexts() {
        if (mode == 1) {//视频广告加时长
            titleView.setText(getString(StringIds.congratulation));
            subTitleView.setText(getString(StringIds.you_get_30mins));

        } else if (mode == 2) {
            titleView.setText(getString(StringIds.watch_a_video));
            subTitleView.setText(getString(StringIds.mins_free_time));
        } else if (mode == 3) {
            // The ad logo is hidden while an ad is still loading; mode 5 hides it too.
            adLogoImage.setVisibility(View.GONE);
            titleView.setText(getString(StringIds.ad_is_loading));
            subTitleView.setText(getString(StringIds.wait_a_moment));
            // Only mode 3 checks the remote free-VIP flag; when the flag is off, the secondary
            // button is hidden, leaving the OK button and close.
            if(!ConfigManager.getInstance().config.isFreeVipEnabled()){
                getSecondaryBtn.setVisibility(View.GONE);
            }
            getBtnText.setText(getString(StringIds.ok));
            getSecondaryBtnText.setText(getString(StringIds.free_vip));
        }else if (mode == 6) {//视频播放失败
            titleView.setText(getString(StringIds.video_play_failed));
            subTitleView.setText(getString(StringIds.wait_a_moment));
            getBtnText.setText(getString(StringIds.ok));
            getSecondaryBtnText.setText(getString(StringIds.free_vip));
        }else if (mode == 4) {
            titleView.setText(getString(StringIds.video_not_loaded));
            // Integer division: a reward of 1800 seconds shows 30 minutes, and 90 seconds would
            // show 1.
            int minute = ConfigManager.getInstance().config.getRewardSeconds() / 60;
            subTitleView.setText(String.format(getString(StringIds.get_minutes),minute));
            getBtnText.setText(getString(StringIds.ok));
            getSecondaryBtnText.setText(getString(StringIds.free_vip));
        } else if (mode == 5) {
            // In mode 5 this view always exists, because mode 5 uses the stacked layout.
            if(secondaryBtnDrawableView!=null){
                secondaryBtnDrawableView.setVisibility(View.GONE);
            }
            adLogoImage.setVisibility(View.GONE);
            titleView.setText(getString(StringIds.ad_is_loading));
            subTitleView.setText(getString(StringIds.share_get_time));
            getBtnText.setText(getString(StringIds.cancel));
            getSecondaryBtnText.setText(getString(StringIds.share));
            // Mode 5 hides the primary button, so only the share button and the close button
            // remain, and the current time is saved when the screen is built.
            getPrimaryBtn.setVisibility(View.GONE);
            UserRecord.getInstance().saveCurrentTime();
        }
    }

    /**
     * Must run after buildLayout: it dereferences closeButton and both buttons, which exist only
     * for modes 1 to 6. Any other mode throws here, and the catch in onCreate finishes the screen.
     */
    public void setListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 5, close finishes with no result, while the share button returns
                // RESULT_OK.
                if(mode== 5){
                    finish();
                    return;
                }
                // Every other mode reports a close event before returning RESULT_OK.
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},new byte[]{}));
                  finishWithResult();
            }
        });

        getSecondaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode== 5){
                    finishWithResult();
                    return;
                }
                // A config flag picks between the VIP page and a direct payment flow; in both
                // cases this screen stays open underneath.
                if(ConfigManager.getInstance().getConfig().isSupperPageEnabled()) {
                    Intent goSuperActivity = new Intent(VideoConfirmActivity.this, SupperActivity.class);
                    goSuperActivity.putExtra(ByteStringDecoder.decode(new byte[]{},new byte[]{}), ByteStringDecoder.decode(new byte[]{},new byte[]{}));
                    startActivity(goSuperActivity);
                }else{
                    PaymentManager.getInstance().payWithMode(VideoConfirmActivity.this,ByteStringDecoder.decode(new byte[]{},new byte[]{}),false,5);
                }
            }
        });

        getPrimaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 is the only mode whose primary button starts the video. Modes 1, 3, 4 and
                // 6 return RESULT_OK, and mode 5 closes with no result.
                if (mode == 2) {
                    EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},new byte[]{}));
                    if (AdManager.getInstance().canShowVideo()) {
                        HomeActivity.instance.setAutoRetryEnabled(true);
                        showRewardedVideo();
                        finish();
                    } else {
                        // The dialog cannot be cancelled by touch or back, so the user waits the
                        // full 3000 ms until message 7 dismisses it.
                        progressDialog = new LoadingDialog(VideoConfirmActivity.this,StyleIds.progressDialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // Each tap while the video is not ready creates a new dialog and posts
                        // another delayed message 7.
                        handler.sendEmptyMessageDelayed(7,3000);
                    }
                } else if(mode == 5){
                    finish();
                } else {
                    finishWithResult();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            currentActivity = this;
            // The default of 0 applies when the extra is absent, and 0 matches none of the layout
            // branches.
            mode = getIntent().getIntExtra(ByteStringDecoder.decode(new byte[]{},new byte[]{}), 0);
           // Only the video prompts, modes 1 and 2, call prompt on creation, whereas onDestroy
           // calls it for every mode.
           if(mode==1||mode==2) {
              AdConfig2.getInstance().prompt(this,ByteStringDecoder.decode(new byte[]{},new byte[]{}));
           }
            // This order is required: the texts and listeners use views that only buildLayout
            // creates.
            buildLayout();
            bindTexts();
            setListeners();
        } catch (Exception e) {
            DebugLog.logException(e);
            finish();
        }catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the call in onCreate, this runs for every mode, and it runs after the base
        // onDestroy.
        AdConfig2.getInstance().prompt(this,ByteStringDecoder.decode(new byte[]{},new byte[]{}));
        // Clears the static reference so that it no longer points at a destroyed activity.
        currentActivity=null;
    }
}
