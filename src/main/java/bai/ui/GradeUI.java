/*
 * Builds a rating prompt entirely in code, without a layout resource: a card with a title, an
 * image, a message line and two text buttons, plus a close icon. onCreate calls buildLayout and
 * then bindListeners. bindListeners depends on the fields that buildLayout assigns, so reversing
 * the order would throw, and the activity would then be closed by the catch block. "Later" and the
 * close icon just finish the activity. "Rate now" opens the rating screen through NavigationHelper
 * before finishing.
 */
package bai.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.DebugLog;

import app.util.NavigationHelper;
import app.util.ImageLoader;

import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.StringIds;

public class GradeUI extends BaseActivity {
    private TextView laterButton = null;
    private TextView rateButton = null;
    private ImageView closeView = null;

    /**
     * Nesting is root > layoutMain (290 wide, centred) > card rl plus the close icon. Inside the
     * card, the title, the image block and the button row carry no relative rules, so they are
     * placed only by their top margins of 51, 100 and 252 scaled units.
     */
    public void buildLayout() {
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout layoutMain = new RelativeLayout(this);
        // Reuses the wrapContent value from the base class as the height, so the card grows to fit
        // its contents.
        RelativeLayout.LayoutParams lpRL = new RelativeLayout.LayoutParams(this.toScaledDp(290), this.wrapContent);
        lpRL.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutMain.setLayoutParams(lpRL);
        RelativeLayout rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(this.toScaledDp(290), this.wrapContent);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.setBackgroundResource(DrawableRes.charge_layout_bg);
        rl.setLayoutParams(rllp);
        RelativeLayout grade_top_rl = new RelativeLayout(this);
        grade_top_rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(this);
        tv.setText(this.getString(StringIds.enjoy_the_app));
        tv.setTextColor(-13421773);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextSize(20.0f);
        RelativeLayout.LayoutParams rlEnjoyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is what keeps the title clear of the card's upper edge, since no rule
        // anchors it.
        rlEnjoyLp.setMargins(0, this.toScaledDp(51), 0, 0);
        rlEnjoyLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv.setLayoutParams(rlEnjoyLp);
        grade_top_rl.addView(tv);
        LinearLayout grade_ll = new LinearLayout(this);
        grade_ll.setGravity(Gravity.CENTER_HORIZONTAL);
        grade_ll.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams gradeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gradeLp.setMargins(0, this.toScaledPx(100), 0, 0);
        grade_ll.setLayoutParams(gradeLp);
        ImageView main_image = new ImageView(this);
        main_image.setLayoutParams(new LinearLayout.LayoutParams(this.toScaledDp(159), this.toScaledDp(52)));
        ImageLoader.getInstance().loadIntoView(this, main_image, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        grade_ll.addView(main_image);
        TextView main_text = new TextView(this);
        main_text.setGravity(Gravity.CENTER_HORIZONTAL);
        main_text.setText(this.getString(StringIds.if_you_like));
        LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llLp.setMargins(0, this.toScaledDp(25), 0, 0);
        this.setViewLayoutParams(main_text, llLp);
        main_text.setTextColor(-9869208);
        main_text.setTextSize(15.0f);
        main_text.getPaint().setFakeBoldText(true);
        grade_ll.addView(main_text);
        LinearLayout grade_ll2 = new LinearLayout(this);
        grade_ll2.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams grade_ll2Lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 252 top margin places the buttons below the image and the message. The 20 bottom
        // margin sets the card's lower padding, because the height wraps the content.
        grade_ll2Lp.setMargins(0, this.toScaledDp(252), 0, this.toScaledDp(20));
        this.setViewLayoutParams(grade_ll2, grade_ll2Lp);
        RelativeLayout grade_rl_later = new RelativeLayout(this);
        LinearLayout.LayoutParams gradeLp1 = new LinearLayout.LayoutParams(this.toScaledDp(160), this.toScaledPx(52));
        // Both buttons have weight 1, so they split the row evenly whatever their text width. Each
        // also keeps 12 units of margin on both sides.
        gradeLp1.weight = 1.0f;
        gradeLp1.setMargins(this.toScaledDp(12), 0, this.toScaledDp(12), 0);
        this.setViewLayoutParams(grade_rl_later, gradeLp1);
        RelativeLayout grade_rl_now = new RelativeLayout(this);
        LinearLayout.LayoutParams gradeLp2 = new LinearLayout.LayoutParams(this.toScaledDp(160), this.toScaledPx(52));
        gradeLp2.setMargins(this.toScaledDp(12), 0, this.toScaledDp(12), 0);
        gradeLp2.weight = 1.0f;
        this.setViewLayoutParams(grade_rl_now, gradeLp2);
        this.laterButton = new TextView(this);
        this.laterButton.setTextSize(20.0f);
        this.laterButton.setTextColor(-13421773);
        this.laterButton.setText(this.getString(StringIds.later));
        RelativeLayout.LayoutParams iv_laterLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iv_laterLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.laterButton.setLayoutParams(iv_laterLp);
        this.rateButton = new TextView(this);
        this.rateButton.setText(this.getString(StringIds.rate_now));
        this.rateButton.setTextSize(20.0f);
        this.rateButton.setTextColor(-13421773);
        RelativeLayout.LayoutParams iv_nowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iv_nowLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rateButton.setLayoutParams(iv_nowLp);
        this.closeView = new ImageView(this);
        RelativeLayout.LayoutParams exit_ivLp = new RelativeLayout.LayoutParams(this.toScaledDp(35), this.toScaledPx(44));
        exit_ivLp.setMargins(0, 0, this.toScaledDp(25), 0);
        // The close icon aligns to the top-right of layoutMain rather than to the card. Because
        // both share that parent, the icon overlaps the card's corner.
        exit_ivLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        exit_ivLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.closeView.setLayoutParams(exit_ivLp);
        ImageLoader.getInstance().loadIntoView(this, this.closeView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        // In a RelativeLayout, children added later are drawn on top. closeView is added to
        // layoutMain after the card so that it stays visible and clickable above it.
        rl.addView(grade_ll);
        grade_rl_now.addView(this.rateButton);
        grade_rl_later.addView(this.laterButton);
        grade_ll2.addView(grade_rl_later);
        grade_ll2.addView(grade_rl_now);
        rl.addView(grade_top_rl);
        rl.addView(grade_ll2);
        layoutMain.addView(rl);
        layoutMain.addView(this.closeView);
        layout.addView(layoutMain);
        // The activity's content is replaced with the built tree only after every child has been
        // added.
        this.setContentView(layout);
    }

    public void bindListeners() {
        this.laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GradeUI.this.finish();
            }
        });
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GradeUI.this.finish();
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating screen is opened before finish, so the prompt closes whether or not
                // the user completes a rating.
                NavigationHelper.openRating(GradeUI.this);
                GradeUI.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Exception or Error during construction is caught. The exception is logged and the
        // activity is closed instead of showing a partial layout.
        try {
            this.buildLayout();
            this.bindListeners();
        } catch (Exception e) {
            DebugLog.logException(e);
            this.finish();
        } catch (Error e2) {
            e2.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
