/*
 * Shows a confirmation screen once an email address is bound: a title bar with a back button, an
 * image, a message followed by the email from AppConfig.adManager, and a home button. onCreate
 * runs three steps in order: initViews inflates the layout and sizes the title bar, initContent
 * lays out the body, and initListeners attaches the click handlers. initListeners must run last
 * because it uses backLayout and homeLayout, which the two earlier steps assign. Both handlers
 * finish the activity.
 */
package account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bai.ui.BaseActivity;
import app.util.ImageLoader;
import app.util.DimenConverter;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.DrawableRes;
import app.res.StringIds;

import app2.AppConfig;

public class BindEmailSuccessActivity extends BaseActivity {
    /**
     * Assigned in initViews and read in initListeners, so it stays null until onCreate has reached
     * those steps.
     */
    private RelativeLayout backLayout = null;
    private LinearLayout homeLayout = null;

    private void initViews() {
        this.setContentView(LayoutIds.account_bind_email_success);
        RelativeLayout listLayout = this.findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is the status bar height plus 10 raw pixels, not dp; with a 72 px status
        // bar the margin is 82 px.
        params.setMargins(0, this.getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(params);
        this.backLayout = this.findViewById(IdRes.back_listview_layout);
        // The back button's touch area is a 30dp square, 15dp from the left edge and vertically
        // centred, with the 16x27dp arrow image centred inside it.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30.0f), DimenConverter.dpToPx(30.0f));
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(DimenConverter.dpToPx(15.0f), 0, 0, 0);
        this.backLayout.setLayoutParams(params1);
        ImageView imageView = this.findViewById(IdRes.back_listview);
        params1 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16.0f), DimenConverter.dpToPx(27.0f));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params1);
        ImageLoader.getInstance().loadIntoImageView(this, imageView, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        TextView titleView = this.findViewById(IdRes.title);
        // The title is capped at 220dp wide and centred, so longer text wraps inside that width
        // instead of running under the back button.
        params1 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(220.0f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(params1);
        titleView.setTextSize(20.0f);
        // Text colours are given as packed ARGB ints, the form setTextColor takes.
        titleView.setTextColor(-14992807);
        titleView.setGravity(Gravity.CENTER);
    }

    private void initContent(){
        ImageView emailImg = (ImageView)this.findView(IdRes.email_img);
        LinearLayout.LayoutParams emailImgLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(167), DimenConverter.dpToPx(180));
        emailImgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emailImgLayoutParams.setMargins(0, DimenConverter.dpToPx(55), 0, 0);
        this.setViewLayoutParams(emailImg, emailImgLayoutParams);
        ImageLoader.getInstance().loadIntoImageView(this, emailImg, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        TextView emailContent = (TextView)this.findView(IdRes.email_content);
        emailContent.setGravity(Gravity.CENTER_HORIZONTAL);
        emailImgLayoutParams = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
        emailImgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emailImgLayoutParams.setMargins(0, DimenConverter.dpToPx(55), 0, 0);
        this.setViewLayoutParams(emailContent, emailImgLayoutParams);
        // The message and the address are joined with a newline so they show on two centred lines;
        // if getEmail returns null, string concatenation shows the word null.
        emailContent.setText(this.getString(StringIds.bind_email_success) + "\n" + AppConfig.adManager.getEmail());
        emailContent.setTextColor(-12101750);
        emailContent.setTextSize(16);

        homeLayout = this.findViewById(IdRes.home_layout);
        homeLayout.setGravity(Gravity.CENTER);
        // The home button is a fixed 223x52dp block, 24dp below the message and 15dp above the
        // bottom, and its label is centred by the gravity set above.
        emailImgLayoutParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223), DimenConverter.dpToPx(52));
        emailImgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        emailImgLayoutParams.setMargins(0, DimenConverter.dpToPx(24), 0, DimenConverter.dpToPx(15));
        homeLayout.setLayoutParams(emailImgLayoutParams);
        homeLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        TextView homeText = this.findViewById(IdRes.home_text);
        emailImgLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        homeText.setLayoutParams(emailImgLayoutParams);
        homeText.setTextColor(Color.WHITE);
        homeText.setTextSize(20);
        homeText.setText(this.getString(StringIds.home));
        // setFakeBoldText draws a synthetic bold, so no bold font is needed.
        homeText.getPaint().setFakeBoldText(true);

    }

    /**
     * Must run after initViews and initContent, because both fields have to be set before
     * listeners can be attached to them.
     */
    private void initListeners(){
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindEmailSuccessActivity.this.finish();
            }
        });

        this.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindEmailSuccessActivity.this.finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        this.initContent();
        this.initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
