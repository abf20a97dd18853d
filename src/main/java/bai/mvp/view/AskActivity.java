/*
 * Builds a help screen that lists the sections held by the shared FaqManager. onCreate attaches
 * the activity to that manager, inflates and sizes the header (back button, send icon, title), and
 * only then fills a vertical container from the sections. A section with no title shows its item's
 * question followed by bullet rows for that item's options. A titled section shows the title, and
 * each of its items gets a row with the question text, a star rating view and a caption. Every
 * size is scaled from the screen dimensions rather than fixed.
 */
package bai.mvp.view;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.DebugLog;
import app.config2.FaqItem;
import app.config2.FaqOption;
import app.config2.FaqSection;
import bai.faq.manager.FaqManager;
import bai.ui.BaseActivity;
import bai.ui.StarIconView;
import app.util.ImageLoader;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

import java.util.ArrayList;

public class AskActivity extends BaseActivity {

    /**
     * Header views that are kept after initViews has looked them up and sized them.
     */
    private RelativeLayout backLayout;
    private ImageView sendIcon;
    /**
     * Vertical container that receives every generated row; it is null until initContentLayout
     * runs.
     */
    private LinearLayout contentLayout = null;

    /**
     * 初始化内容布局
     */
    private void initContentLayout() {
        // This depends on initViews having already set the layout in onCreate, because the
        // container is looked up in that layout.
        contentLayout = findView(R.id.ask_content_layout);
        populateQuestions();
    }

    private void initViews() {
        setContentView(R.layout.activity_ask);
        RelativeLayout list_layout2 = findViewById(R.id.list_layout2);
        // The top padding is the status bar height plus 10 px, so the header starts below the
        // status bar when the screen draws under it.
        list_layout2.setPadding(0, getStatusBarHeight() + 10, 0, scaleHeight(13));

        RelativeLayout list_layout = findViewById(R.id.list_layout);
        list_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(percentWidth(8), percentHeight(8));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left margin is 17 units of a 375-unit-wide design scaled to the real width; on a
        // 1080 px screen, 17 * 1080 / 375 = 48 px. Multiplying before dividing keeps the integer
        // result from rounding down to a coarse step.
        lp.setMargins(17 * screenWidth / 375, percentHeight(1), 0, 0);
        backLayout.setLayoutParams(lp);
        ImageView back_listview = findViewById(R.id.back_listview);
        // Both sides are scaled by the width alone, so the 16:27 shape of the icon stays the same
        // on any screen height.
        back_listview.setLayoutParams(new RelativeLayout.LayoutParams(16 * screenWidth / 375, 27 * screenWidth / 375));
        // The params are read back so that centering can be added to the object the view now
        // holds.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) back_listview.getLayoutParams();
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        back_listview.setLayoutParams(lp1);
        back_listview.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));

        sendIcon = findViewById(R.id.start_send);
        sendIcon.setLayoutParams(new RelativeLayout.LayoutParams(scaleWidth(23), scaleHeight(19)));
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) sendIcon.getLayoutParams();
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.setMargins(0, 0, 14 * screenWidth / 375, 0);
        sendIcon.setLayoutParams(lp2);
        sendIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));

        TextView txt_title = findViewById(R.id.title);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(percentWidth(60), percentHeight(6));
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        txt_title.setLayoutParams(lp3);
        txt_title.setTextSize(20);
        txt_title.setTextColor(0xFF1B3A59);
        txt_title.setGravity(Gravity.CENTER);
    }

    private void initExtras() {
    }

    public void populateQuestions() {
        // A null or empty list adds nothing, and the screen then shows only the header.
        ArrayList<FaqSection> sections = FaqManager.getInstance().getSections();
        if (sections != null && sections.size() > 0) {

            for (FaqSection faqSection : sections) {
                String title = faqSection.getTitle();
                // Each section gets exactly one header row, even when it has no items; its label
                // text is filled in by the item loop below.
                RelativeLayout questionLayout = new RelativeLayout(this);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(scaleWidth(343), scaleHeight(51));
                llp1.setMargins(scaleWidth(16), scaleHeight(10), scaleWidth(16), 0);
                applyLayoutParams(questionLayout, llp1);
                questionLayout.setBackgroundResource(R.drawable.faq_top_button_selector);
                // Rows are appended in iteration order, so the on-screen order follows the order
                // of the sections and their items.
                contentLayout.addView(questionLayout);

                TextView question = new TextView(this);
                RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
                tvlp.addRule(RelativeLayout.CENTER_VERTICAL);
                tvlp.setMargins(scaleWidth(20), 0, 0, 0);
                applyLayoutParams(question, tvlp);
                question.setTextColor(0xFF1B3A59);
                question.setTextSize(15);
                questionLayout.addView(question);

                // When a section has no items, the label created above keeps no text.
                for (FaqItem faqItem : faqSection.getContent()) {
                    ArrayList<FaqOption> options = faqItem.getOptions();
                    // The title belongs to the section, so every item of a section takes the same
                    // branch.
                    if (title == null || "".equals(title)) {
                        // In an untitled section each item overwrites this label, so it shows the
                        // last item's question while the options of all items are still listed.
                        question.setText(faqItem.getQuestion());
                        if (options != null && options.size() > 0) {

                            for (FaqOption option : options) {
                                LinearLayout optionLayout = new LinearLayout(this);
                                optionLayout.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(wrapContent, wrapContent);
                                llp.setMargins(scaleWidth(29), scaleHeight(12), 0, 0);
                                applyLayoutParams(optionLayout, llp);
                                // Option rows are added to the outer container, not to the section
                                // row, so they stack beneath it as siblings.
                                contentLayout.addView(optionLayout);

                                ImageView bullet = new ImageView(this);
                                // The bullet is 18 width units on both sides, which keeps it
                                // square.
                                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(scaleWidth(18), scaleWidth(18));
                                lp1.gravity = Gravity.CENTER_VERTICAL;
                                applyLayoutParams(bullet, lp1);
                                bullet.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                                optionLayout.addView(bullet);

                                TextView oTv = new TextView(this);
                                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(wrapContent, wrapContent);
                                llp2.setMargins(scaleWidth(7), 0, 0, 0);
                                applyLayoutParams(oTv, llp2);
                                oTv.setTextColor(0xFF6D9CCB);
                                oTv.setTextSize(14);
                                oTv.setText(option.getContent());
                                optionLayout.addView(oTv);
                            }
                        }

                    } else {
                        // The title is written again for each item; the value is the same every
                        // time.
                        question.setText(title);
                        LinearLayout optionLayout = new LinearLayout(this);
                        optionLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(wrapContent, wrapContent);
                        llp2.setMargins(scaleWidth(29), scaleHeight(12), 0, 0);
                        applyLayoutParams(optionLayout, llp2);
                        contentLayout.addView(optionLayout);

                        TextView option = new TextView(this);
                        // The question text is held to 20 width units, and the star view sits
                        // right after it on the same horizontal line.
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(scaleWidth(20), wrapContent);
                        // The view is added first and given its final params afterwards by
                        // applyLayoutParams; the params built here are applied only at that point.
                        optionLayout.addView(option);
                        option.setText(faqItem.getQuestion());
                        option.setTextColor(0xFF6D9CCB);
                        option.setTextSize(10);
                        lp1.gravity = Gravity.CENTER_VERTICAL;
                        applyLayoutParams(option, lp1);

                        StarIconView starIconView = new StarIconView(this);
                        starIconView.setPointIntegerMark(true);
                        starIconView.setOnStarChangeListener(new StarIconView.OnStarChangeListener() {

                            @Override
                            public void onStarChange(float fraction) {
                                // The chosen rating is only written to the debug log with a
                                // prefix; it is neither stored nor sent anywhere.
                                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + fraction);
                            }
                        });
                        // The star view gets 151 x 25 scaled units so that it fits between the
                        // question text and the caption.
                        starIconView.setLayoutParams(new LinearLayout.LayoutParams(scaleWidth(151), scaleHeight(25)));
                        optionLayout.addView(starIconView);

                        TextView description = new TextView(this);
                        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(wrapContent, wrapContent);
                        optionLayout.addView(description);
                        description.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        description.setTextColor(0xFF6D9CCB);
                        description.setTextSize(10);
                        llp3.gravity = Gravity.CENTER_VERTICAL;
                        applyLayoutParams(description, llp3);
                    }
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is attached before the sections are read, because initContentLayout pulls
        // them from the same singleton.
        FaqManager.getInstance().attach(this);
        initViews();
        // This has to follow initViews, since the container it fills belongs to the layout set
        // there.
        initContentLayout();
        initExtras();
    }
}
