/*
 * Shows a centered "server busy" card whose image, label and background drawables are loaded at
 * run time, with a close icon and a VIP button. onCreate calls buildLayout, which creates the
 * views and stores the two clickable ones in fields, then bindListeners, which attaches handlers
 * to those fields. Closing only finishes the activity, while the VIP button opens SupperActivity
 * and then finishes. Any exception or error during setup also finishes the activity.
 */
package bai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.DebugLog;
import app.biz.AdConfig2;
import app.util.ImageLoader;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

public class ServerBusyActivity extends BaseActivity {
    /**
     * Static reference to the most recently created instance, assigned in onCreate and reachable
     * from other classes.
     */
    public static Activity currentActivity;
    /**
     * Decoded once when the class loads, then passed to AdConfig2.prompt on every layout build.
     */
    public static final String busyTag = ByteStringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * These three views stay null until buildLayout creates them, and bindListeners reads the
     * first two.
     */
    private ImageView closeButton = null;
    private RelativeLayout vipButton = null;
    private TextView vipLabel = null;


    public void buildLayout() {
        // Called before any view is created, with this activity and busyTag.
        AdConfig2.getInstance().prompt(this, busyTag);
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this,
                ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        RelativeLayout parentLayout = new RelativeLayout(this);
        RelativeLayout content = new RelativeLayout(this);
        // The outer box is larger than the info card (330 by 390 against 271 by 332 in unscaled
        // units), leaving a band of about 29 units on each side where the close icon sits.
        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(scaleWidth(330), scaleHeight(390));
        layoutParams0.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setLayoutParams(layoutParams0);
        LinearLayout infoLayout = new LinearLayout(this);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(scaleWidth(271), scaleHeight(332));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        infoLayout.setBackground(ImageLoader.getInstance().loadDrawable(this,
                ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        infoLayout.setLayoutParams(layoutParams1);

        ImageView busyImage = new ImageView(this);
        // Both sizes come from scaleWidth, so the image keeps a 373:254 width-to-height ratio
        // whatever the height scale is. If scaleWidth(271) returns 271, the height is 271*254/373
        // = 68834/373, which integer division truncates to 184.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(scaleWidth(271), scaleWidth(271) * 254 / 373);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        busyImage.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,
                ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        applyLayoutParams(busyImage, layoutParams2);

        TextView busyLabel = new TextView(this);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams3.setMargins(scaleWidth(15), scaleHeight(20), scaleWidth(15), 0);
        busyLabel.setTextColor(Color.BLACK);
        busyLabel.setTextSize(13);
        applyLayoutParams(busyLabel, layoutParams3);
        busyLabel.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));


        infoLayout.addView(busyImage);
        infoLayout.addView(busyLabel);

        // Kept in a field because bindListeners attaches its click handler after the layout is
        // built.
        vipButton = new RelativeLayout(this);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(scaleWidth(217), scaleHeight(39));
        layoutParams4.setMargins(0, scaleHeight(20), 0, 0);
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(vipButton, layoutParams4);
        vipButton.setBackgroundResource(R.drawable.server_busy_vip_button);

        vipLabel = new TextView(this);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipLabel.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        vipLabel.setTextColor(Color.WHITE);
        vipLabel.setTextSize(15);
        vipLabel.getPaint().setFakeBoldText(true);
        applyLayoutParams(vipLabel, layoutParams5);
        vipLabel.getPaint().setFakeBoldText(true);
        vipButton.addView(vipLabel);

        infoLayout.addView(vipButton);

        closeButton = new ImageView(this);

        // Both sides use scaleWidth, so the icon stays square.
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(scaleWidth(24), scaleWidth(24));
        layoutParams6.setMargins(0,0,scaleWidth(10),0);

        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(layoutParams6);
        closeButton.setImageDrawable(ImageLoader.getInstance().loadDrawable(this,
                ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        content.addView(infoLayout);
        content.addView(closeButton);
        parentLayout.addView(content);
        setContentView(parentLayout);
    }

    /**
     * Must run after buildLayout, since both buttons are null before it; otherwise the
     * NullPointerException is caught in onCreate, which then finishes the activity.
     */
    public void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra's key and value are both decoded at run time. finish() runs after
                // startActivity, so pressing back from SupperActivity does not return to this
                // screen.
                Intent intent = new Intent(ServerBusyActivity.this, SupperActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
                startActivity(intent);
                finish();
            }
        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Assigned before any layout work, so the static reference points at this instance
            // even if the build below throws.
            currentActivity = this;
            this.buildLayout();
            this.bindListeners();
        } catch (Exception e) {
            DebugLog.logException(e);
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }
}
