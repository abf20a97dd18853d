/*
 * Shows a centered card, built in code, with an icon, the remove_vip_desc text, a Go button and a
 * close icon. Either button leaves it for LoginActivity. onCreate builds the view tree in
 * buildLayout and then attaches clicks in bindClickListeners, which depends on the fields
 * buildLayout assigns. Both click handlers put the user id from PayOrderCache into the intent and
 * finish this screen, and the back key does nothing. So those two views are the only way out of
 * this screen.
 */
package account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DimenConverter;
import app.util.ImageLoader;
import app.report.PayOrderCache;

import app2.DebugLog;
import bai.ui.BaseActivity;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

public class RemoveVipActivity extends BaseActivity {
    /**
     * Set to each new instance in onCreate, so other code can reach the current screen through
     * this static field.
     */
    public static Activity currentActivity;
    /**
     * These three views are created in buildLayout and read in bindClickListeners; they stay null
     * until buildLayout has run.
     */
    private ImageView closeIcon = null;
    private RelativeLayout vipButtonLayout = null;
    private TextView goLabel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any Exception or Error while building or wiring the screen is logged or printed, and the
        // activity finishes instead of staying up half built.
        try {
            currentActivity = this;

            // buildLayout must run first because it assigns closeIcon and vipButtonLayout; calling
            // bindClickListeners before it would dereference null fields.
            buildLayout();
            bindClickListeners();
        } catch (Exception e) {
            DebugLog.logException(e);
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Left empty and never calls super, so pressing back neither closes nor changes this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void buildLayout() {

        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        RelativeLayout root = new RelativeLayout(this);

        // contentLayout is a 290 dp wide box centered in the root; it holds both the card and the
        // close icon so they stay positioned together.
        RelativeLayout contentLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams contentLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(290), wrapContent);
        ((RelativeLayout.LayoutParams)contentLp).addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLp);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams bgLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(290), wrapContent);
        ((RelativeLayout.LayoutParams)bgLp).addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setBackgroundResource(R.drawable.charge_layout_bg);
        linearLayout.setLayoutParams(bgLp);

        ImageView vipIcon = new ImageView(this);
        LinearLayout.LayoutParams vipIconLp = new LinearLayout.LayoutParams(DimenConverter.dpToPx(94), DimenConverter.dpToPx(100));
        vipIconLp.gravity = Gravity.CENTER_HORIZONTAL;
        vipIconLp.setMargins(0, DimenConverter.dpToPx(43), 0, 0);
        ImageLoader.getInstance().loadIntoImageView(this, vipIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        applyLayoutParams(vipIcon, vipIconLp);

        TextView connectStatusText = new TextView(this);
        connectStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams connectStatusLp = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        connectStatusLp.gravity = Gravity.CENTER_HORIZONTAL;
        connectStatusLp.setMargins(0, DimenConverter.dpToPx(28), 0, 0);
        connectStatusText.setTextColor(0xFF47578A);
        connectStatusText.setTextSize(11);
        applyLayoutParams(connectStatusText, connectStatusLp);

        connectStatusText.setText(getString(R.string.remove_vip_desc));

        vipButtonLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams getVipButtonLayoutLp = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223), DimenConverter.dpToPx(52));
        getVipButtonLayoutLp.setMargins(0, DimenConverter.dpToPx(25), 0, DimenConverter.dpToPx(20));
        getVipButtonLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(vipButtonLayout, getVipButtonLayoutLp);
        vipButtonLayout.setBackgroundResource(R.drawable.home_get_vip_bg);


        goLabel = new TextView(this);
        RelativeLayout.LayoutParams goLabelLp = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        ((RelativeLayout.LayoutParams)goLabelLp).addRule(RelativeLayout.CENTER_IN_PARENT);
        goLabel.setText(getString(R.string.go));
        goLabel.setTextColor(0xFFFFFFFF);
        goLabel.getPaint().setFakeBoldText(true);
        goLabel.setTextSize(15);
        applyLayoutParams(goLabel, goLabelLp);

        closeIcon = new ImageView(this);
        RelativeLayout.LayoutParams closeIconLp = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(35), DimenConverter.dpToPx(44));
        closeIconLp.setMargins(0,  0,  DimenConverter.dpToPx(25), 0);
        // Pinned to the top right corner of contentLayout, 25 dp in from its right edge, so the
        // icon sits over the card's upper corner.
        closeIconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIcon.setLayoutParams(closeIconLp);
        ImageLoader.getInstance().loadIntoImageView(this, closeIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));


        linearLayout.addView(vipIcon);
        linearLayout.addView(connectStatusText);
        vipButtonLayout.addView(goLabel);
        linearLayout.addView(vipButtonLayout);
        contentLayout.addView(linearLayout);
        // closeIcon is added after the card, so RelativeLayout draws it above the card and it
        // receives touches where the two overlap.
        contentLayout.addView(closeIcon);
        root.addView(contentLayout);

        setContentView(root);
    }

    public void bindClickListeners() {

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers start LoginActivity with the user id PayOrderCache currently
                // holds, then finish so this screen does not stay on the back stack.
                Intent intent = new Intent(RemoveVipActivity.this, LoginActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), PayOrderCache.getInstance().getUserId());
                startActivity(intent);
                finish();
            }
        });

        vipButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoveVipActivity.this, LoginActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), PayOrderCache.getInstance().getUserId());
                // Unlike the close icon's intent, this one carries a second extra with the fixed
                // value 1013.
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1013);
                startActivity(intent);
                finish();
            }
        });
    }

}
