/*
 * Builds a feedback form in code. It has a top bar with back and send buttons, six single-choice
 * feedback types, a multi-line text box with a live character count, an email field and a
 * three-column image grid that starts hidden. onCreate first inflates the layout, then sizes and
 * styles each section, marks type 1 as chosen and only then wires the listeners, because each step
 * reads views or fields the step before it set. When send is tapped, the chosen type, both text
 * fields and the image list are passed together to ConfigManager.sendFeedback, and then the screen
 * closes and openJoinUs runs. If anything throws during setup, the error is printed and the
 * activity finishes instead of showing a half-built form.
 */
package bai.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vpn.adapter.ImageListAdapter;
import app.biz.ConfigManager;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import app.callbacks.ClickListener;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;

import java.util.ArrayList;

/**
 * The view fields below are filled by initLayout and the initQuestion methods and read later by
 * selectType and the listeners, so those readers must run after the init methods or they would
 * dereference null views.
 */
public class FeedbackActivity extends BaseActivity {
    private ImageView sendButton;
    private ImageView addImageButton;
    private RecyclerView imageList;
    private ImageListAdapter imageAdapter;
    private EditText contentEdit;
    private EditText emailEdit;
    private TextView labelText;
    private RelativeLayout listBackLayout;

    private LinearLayout answer1Layout;
    private LinearLayout answer2Layout;
    private LinearLayout answer3Layout;
    private LinearLayout answer4Layout;
    private LinearLayout answer5Layout;
    private LinearLayout answer6Layout;
    private ImageView choice1Icon;
    private ImageView choice2Icon;
    private ImageView choice3Icon;
    private ImageView choice4Icon;
    private ImageView choice5Icon;
    private ImageView choice6Icon;

    /**
     * Feedback type currently picked through the answer rows, 1 to 6. It starts at 1 to agree with
     * the selectType(1) call in onCreate and is sent as is with the feedback.
     */
    int selectedType = 1;
    /**
     * Images attached to the feedback. It starts null, is handed unchanged to sendFeedback, and
     * the grid callback below edits it only when it holds at least one entry.
     */
    private ArrayList selectedImages = null;

    /**
     * Styles the first question header and its six answer rows. Each row layout and its choice
     * icon are kept in fields so that selectType can redraw the icons and bindListeners can attach
     * a click handler to every row.
     */
    private void initQuestion1Views() {
        RelativeLayout layout_1 = findView(IdRes.question_1_layout);
        // Every question header is 343 wide and 37 tall, so the four headers line up as one
        // column.
        LinearLayout.LayoutParams layout_1_param = new LinearLayout.LayoutParams(toScaledDp(343), toScaledPx(37));
        setViewLayoutParams(layout_1, layout_1_param);
        layout_1.setBackgroundResource(DrawableRes.faq_top_button_selector);

        TextView question_1_text = findView(IdRes.question_1);
        RelativeLayout.LayoutParams question_1_text_param = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        question_1_text_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        setViewLayoutParams(question_1_text, question_1_text_param);
        question_1_text.setTextColor(0xFF1B3A59);
        question_1_text.setTextSize(15);

        answer1Layout = findView(IdRes.answer_1_layout);
        LinearLayout.LayoutParams answer1_layout_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        // All answer rows are indented 29 from the left. The first row sits 12 below the header
        // and rows two to six sit 15 below the row above.
        answer1_layout_param.setMargins(toScaledDp(29), toScaledPx(12), 0, 0);
        setViewLayoutParams(answer1Layout, answer1_layout_param);

        choice1Icon = findView(IdRes.answer_1_choice);
        // Choice icons are 15 by 15 squares. The drawable set here is replaced straight away when
        // onCreate calls selectType(1).
        LinearLayout.LayoutParams choice1_param = new LinearLayout.LayoutParams(toScaledDp(15), toScaledDp(15));
        setViewLayoutParams(choice1Icon, choice1_param);
        choice1Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));

        TextView answer1_text = findView(IdRes.answer_1_text);
        LinearLayout.LayoutParams answer1_text_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        // A left margin of 7 separates the answer text from its choice icon, and every row uses
        // the same value.
        answer1_text_param.setMargins(toScaledDp(7), 0, 0, 0);
        setViewLayoutParams(answer1_text, answer1_text_param);
        answer1_text.setTextColor(0xFF6D9CCB);
        answer1_text.setTextSize(14);
        answer1_text.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        // Rows two to six repeat the first row's setup and differ only in the 15 top margin and
        // the ids they look up.
        answer2Layout = findView(IdRes.answer_2_layout);
        LinearLayout.LayoutParams answer2_layout_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer2_layout_param.setMargins(toScaledDp(29), toScaledPx(15), 0, 0);
        setViewLayoutParams(answer2Layout, answer2_layout_param);

        choice2Icon = findView(IdRes.answer_2_choice);
        LinearLayout.LayoutParams choice2_param = new LinearLayout.LayoutParams(toScaledDp(15), toScaledDp(15));
        setViewLayoutParams(choice2Icon, choice2_param);
        choice2Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));

        TextView answer2_text = findView(IdRes.answer_2_text);
        LinearLayout.LayoutParams answer2_text_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer2_text_param.setMargins(toScaledDp(7), 0, 0, 0);
        setViewLayoutParams(answer2_text, answer2_text_param);
        answer2_text.setTextColor(0xFF6D9CCB);
        answer2_text.setTextSize(14);
        answer2_text.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        answer3Layout = findView(IdRes.answer_3_layout);
        LinearLayout.LayoutParams answer3_layout_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer3_layout_param.setMargins(toScaledDp(29), toScaledPx(15), 0, 0);
        setViewLayoutParams(answer3Layout, answer3_layout_param);

        choice3Icon = findView(IdRes.answer_3_choice);
        LinearLayout.LayoutParams choice3_param = new LinearLayout.LayoutParams(toScaledDp(15), toScaledDp(15));
        setViewLayoutParams(choice3Icon, choice3_param);
        choice3Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));

        TextView answer3_text = findView(IdRes.answer_3_text);
        LinearLayout.LayoutParams answer3_text_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer3_text_param.setMargins(toScaledDp(7), 0, 0, 0);
        setViewLayoutParams(answer3_text, answer3_text_param);
        answer3_text.setTextColor(0xFF6D9CCB);
        answer3_text.setTextSize(14);
        answer3_text.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        answer4Layout = findView(IdRes.answer_4_layout);
        LinearLayout.LayoutParams answer4_layout_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer4_layout_param.setMargins(toScaledDp(29), toScaledPx(15), 0, 0);
        setViewLayoutParams(answer4Layout, answer4_layout_param);

        choice4Icon = findView(IdRes.answer_4_choice);
        LinearLayout.LayoutParams choice4_param = new LinearLayout.LayoutParams(toScaledDp(15), toScaledDp(15));
        setViewLayoutParams(choice4Icon, choice4_param);
        choice4Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));

        TextView answer4_text = findView(IdRes.answer_4_text);
        LinearLayout.LayoutParams answer4_text_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer4_text_param.setMargins(toScaledDp(7), 0, 0, 0);
        setViewLayoutParams(answer4_text, answer4_text_param);
        answer4_text.setTextColor(0xFF6D9CCB);
        answer4_text.setTextSize(14);
        answer4_text.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        answer5Layout = findView(IdRes.answer_5_layout);
        LinearLayout.LayoutParams answer5_layout_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer5_layout_param.setMargins(toScaledDp(29), toScaledPx(15), 0, 0);
        setViewLayoutParams(answer5Layout, answer5_layout_param);

        choice5Icon = findView(IdRes.answer_5_choice);
        LinearLayout.LayoutParams choice5_param = new LinearLayout.LayoutParams(toScaledDp(15), toScaledDp(15));
        setViewLayoutParams(choice5Icon, choice5_param);
        choice5Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));

        TextView answer5_text = findView(IdRes.answer_5_text);
        LinearLayout.LayoutParams answer5_text_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer5_text_param.setMargins(toScaledDp(7), 0, 0, 0);
        setViewLayoutParams(answer5_text, answer5_text_param);
        answer5_text.setTextColor(0xFF6D9CCB);
        answer5_text.setTextSize(14);
        answer5_text.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        answer6Layout = findView(IdRes.answer_6_layout);
        LinearLayout.LayoutParams answer6_layout_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer6_layout_param.setMargins(toScaledDp(29), toScaledPx(15), 0, 0);
        setViewLayoutParams(answer6Layout, answer6_layout_param);

        choice6Icon = findView(IdRes.answer_6_choice);
        LinearLayout.LayoutParams choice6_param = new LinearLayout.LayoutParams(toScaledDp(15), toScaledDp(15));
        setViewLayoutParams(choice6Icon, choice6_param);
        choice6Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));

        TextView answer6_text = findView(IdRes.answer_6_text);
        LinearLayout.LayoutParams answer6_text_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        answer6_text_param.setMargins(toScaledDp(7), 0, 0, 0);
        setViewLayoutParams(answer6_text, answer6_text_param);
        answer6_text.setTextColor(0xFF6D9CCB);
        answer6_text.setTextSize(14);
        answer6_text.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    /**
     * Styles the second header and the multi-line content box. contentEdit and labelText are kept
     * in fields because the text watcher in bindListeners updates both on every change.
     */
    private void initQuestion2Views() {
        RelativeLayout layout = findView(IdRes.question_2_layout);
        LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(toScaledDp(343), toScaledPx(37));
        // Headers after the first get a top margin of 12 to separate them from the section above.
        layout_param.setMargins(0, toScaledPx(12), 0, 0);
        setViewLayoutParams(layout, layout_param);
        layout.setBackgroundResource(DrawableRes.faq_top_button_selector);

        TextView question_2_text = findView(IdRes.question_2);
        RelativeLayout.LayoutParams question_2_text_param = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        question_2_text_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        setViewLayoutParams(question_2_text, question_2_text_param);
        question_2_text.setTextColor(0xFF1B3A59);
        question_2_text.setTextSize(15);

        RelativeLayout contentLayout = findView(IdRes.answer_content_layout);
        // The wrapper and the edit inside it are both 340 by 114, so the edit fills its container
        // and the counter label can overlay its corner.
        LinearLayout.LayoutParams contentLayout_param = new LinearLayout.LayoutParams(toScaledDp(340), toScaledPx(114));
        contentLayout_param.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout_param.setMargins(0, toScaledPx(15), 0, 0);
        setViewLayoutParams(contentLayout, contentLayout_param);

        contentEdit = findView(IdRes.edit_content);
        // Top gravity makes typed text start at the upper edge of the tall box instead of being
        // centered vertically.
        contentEdit.setGravity(Gravity.TOP);
        RelativeLayout.LayoutParams contentEdit_param = new RelativeLayout.LayoutParams(toScaledDp(340), toScaledPx(114));
        contentEdit_param.setMargins(toScaledDp(8), 0, 0, 0);
        // Padding of 20 at the sides and 15 at the top keeps the text clear of the box edges. The
        // bottom is left at 0.
        contentEdit.setPadding(toScaledDp(20), toScaledPx(15), toScaledDp(20), 0);
        setViewLayoutParams(contentEdit, contentEdit_param);
        contentEdit.setHint(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        contentEdit.setHintTextColor(0xFF3D4E84);
        contentEdit.setTextSize(14);
        contentEdit.setTextColor(Color.BLACK);

        labelText = findView(IdRes.edit_label);
        RelativeLayout.LayoutParams label_param = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        // The counter is pinned to the bottom-right corner of the content box, 12 in from the
        // right and 7 up from the bottom, so it sits inside the typing area.
        label_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        label_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        label_param.setMargins(0, 0, toScaledDp(12), toScaledPx(7));
        setViewLayoutParams(labelText, label_param);
        // This is only the initial label text. afterTextChanged overwrites it with the live
        // character count.
        labelText.setText(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        labelText.setTextColor(0xFF3D4E84);
    }

    /**
     * Styles the third header and the single-line email field. That field is kept in emailEdit
     * because the send handler reads its text.
     */
    private void initQuestion3Views() {
        RelativeLayout layout = findView(IdRes.question_3_layout);
        LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(toScaledDp(343), toScaledPx(37));
        layout_param.setMargins(0, toScaledPx(12), 0, 0);
        layout.setBackgroundResource(DrawableRes.faq_top_button_selector);
        setViewLayoutParams(layout, layout_param);

        TextView question_3_text = findView(IdRes.question_3);
        RelativeLayout.LayoutParams question_3_text_param = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        question_3_text_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        setViewLayoutParams(question_3_text, question_3_text_param);
        question_3_text.setTextColor(0xFF1B3A59);
        question_3_text.setTextSize(15);

        emailEdit = findView(IdRes.edit_email);
        // At 340 wide the email field matches the content box above so the two align; it is 40
        // tall.
        LinearLayout.LayoutParams email_param = new LinearLayout.LayoutParams(toScaledDp(340), toScaledPx(40));
        email_param.gravity = Gravity.CENTER_HORIZONTAL;
        email_param.setMargins(0, toScaledPx(15), 0, 0);
        emailEdit.setPadding(toScaledDp(20), toScaledPx(0), toScaledDp(20), 0);
        setViewLayoutParams(emailEdit, email_param);
        emailEdit.setHint(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        emailEdit.setHintTextColor(0xFF3D4E84);
        emailEdit.setTextColor(Color.BLACK);
        emailEdit.setTextSize(14);
    }

    /**
     * Styles the fourth header, places the add-image button beside its text and builds the image
     * grid under it.
     */
    private void initQuestion4Views() {
        RelativeLayout layout = findView(IdRes.question_4_layout);
        LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(toScaledDp(343), toScaledPx(37));
        layout_param.setMargins(0, toScaledPx(12), 0, 0);
        layout.setBackgroundResource(DrawableRes.faq_top_button_selector);
        setViewLayoutParams(layout, layout_param);

        TextView question_4_text = findView(IdRes.question_4);
        RelativeLayout.LayoutParams question_4_text_param = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        question_4_text_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        setViewLayoutParams(question_4_text, question_4_text_param);
        question_4_text.setTextColor(0xFF1B3A59);
        question_4_text.setTextSize(15);

        addImageButton = findView(IdRes.add_img);
        RelativeLayout.LayoutParams addImage_param = new RelativeLayout.LayoutParams(toScaledDp(25), toScaledDp(25));
        addImage_param.addRule(RelativeLayout.CENTER_VERTICAL);
        // The add button is laid out to the right of the question_4 text inside the header and
        // centered vertically in it.
        addImage_param.addRule(RelativeLayout.RIGHT_OF, IdRes.question_4);
        addImage_param.setMargins(toScaledDp(17), toScaledPx(12), 0, 0);
        ImageLoader.getInstance().loadIntoImageView(this, addImageButton, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        setViewLayoutParams(addImageButton, addImage_param);

        imageList = findViewById(IdRes.img_list);
        LinearLayout.LayoutParams imageList_param = new LinearLayout.LayoutParams(toScaledDp(280), toScaledPx(300));
        imageList_param.setMargins(toScaledDp(17), toScaledPx(12), 0, 0);
        setViewLayoutParams(imageList, imageList_param);
        // The grid shows three items per row. Its adapter receives imageSelectListener, so taps on
        // grid items reach the handling of selectedImages below.
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageListAdapter(this, imageSelectListener);
        imageList.setAdapter(imageAdapter);
        // GONE rather than INVISIBLE, so the 300-tall grid takes no space in the scroll content
        // while it is hidden.
        imageList.setVisibility(View.GONE);
    }

    /**
     * Inflates activity_feedback and lays out the top bar and scroll area. It must run before the
     * initQuestion methods, since their view lookups search this content view.
     */
    private void initLayout() {
        setContentView(LayoutIds.activity_feedback);

        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams list_layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top bar is pushed below the system status bar plus 10. For example, a status bar
        // height of 24 gives a top margin of 34.
        list_layout_param.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(list_layout_param);

        listBackLayout = findViewById(IdRes.back_listview_layout);
        // The 30 by 30 back area is larger than the 16 by 27 arrow centered inside it. The click
        // listener sits on this layout, so taps near the arrow also count.
        RelativeLayout.LayoutParams listback_layout_param = new RelativeLayout.LayoutParams(toScaledDp(30), toScaledDp(30));
        listback_layout_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        listback_layout_param.addRule(RelativeLayout.CENTER_VERTICAL);
        listback_layout_param.setMargins(toScaledDp(17), 0, 0, 0);
        listBackLayout.setLayoutParams(listback_layout_param);

        ImageView backImageView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams backImageView_param = new RelativeLayout.LayoutParams(toScaledDp(16), toScaledDp(27));
        backImageView_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageView.setLayoutParams(backImageView_param);
        ImageLoader.getInstance().loadIntoImageView(this, backImageView, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        // The send button is anchored to the right edge, 15 in, and centered vertically in the
        // bar.
        sendButton = findViewById(IdRes.start_send);
        RelativeLayout.LayoutParams send_button_param = new RelativeLayout.LayoutParams(toScaledDp(23), toScaledPx(19));
        send_button_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        send_button_param.addRule(RelativeLayout.CENTER_VERTICAL);
        send_button_param.setMargins(0, 0, toScaledDp(15), 0);
        sendButton.setLayoutParams(send_button_param);
        ImageLoader.getInstance().loadIntoImageView(this, sendButton, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        TextView topTitle = findViewById(IdRes.title);
        // The title is a fixed 220 wide and centered in the bar, and its center gravity keeps
        // shorter text centered within that width.
        RelativeLayout.LayoutParams topTitle_param = new RelativeLayout.LayoutParams(toScaledDp(220), RelativeLayout.LayoutParams.WRAP_CONTENT);
        topTitle_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topTitle_param.addRule(RelativeLayout.CENTER_VERTICAL);
        topTitle.setLayoutParams(topTitle_param);
        topTitle.setTextSize(20);
        topTitle.setTextColor(0xFF1B3A59);
        topTitle.setGravity(Gravity.CENTER);

        // The scroll view holding the four question sections starts 10 below the top bar.
        ScrollView contentView = findView(IdRes.feedback_content_layout);
        LinearLayout.LayoutParams contentView_param = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        contentView_param.setMargins(0, toScaledPx(10), 0, 0);
        setViewLayoutParams(contentView, contentView_param);
    }

    /**
     * Runs on the main looper, so messages sent from any thread are handled on the UI thread. A
     * message with what equal to 1 calls openJoinUs with 2, the same call the send handler makes;
     * other values are ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                NavigationHelper.openJoinUs(FeedbackActivity.this, 2);
            }
        }
    };

    /**
     * Stores the type and redraws the choice icons. Every icon is reset first, then the switch
     * replaces the drawable of the icon matching type, so the previously chosen row is cleared
     * without tracking which one it was. A type outside 1 to 6 is still stored but leaves all six
     * icons in the reset state.
     */
    private void selectType(int type) {
        selectedType = type;
        choice1Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        choice2Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        choice3Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        choice4Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        choice5Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        choice6Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                new byte[]{})));
        switch (type) {
            case 1:
                choice1Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{})));
                break;
            case 2:
                choice2Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{})));
                break;
            case 3:
                choice3Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{})));
                break;
            case 4:
                choice4Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{})));
                break;
            case 5:
                choice5Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{})));
                break;
            case 6:
                choice6Icon.setImageDrawable(getDrawableByName(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{})));
                break;
        }
    }

    /**
     * Wires every interactive view. It needs all the fields set by the init methods, which is why
     * onCreate calls it last.
     */
    private void bindListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity closes and openJoinUs runs only if sendFeedback returns normally.
                // If it throws, the error is printed and the screen stays open with the user's
                // input intact.
                try {
                    ConfigManager.getInstance().sendFeedback(selectedType, emailEdit.getText().toString(), contentEdit.getText().toString(), selectedImages);
                    // finish only schedules the activity to close, so this activity is still a
                    // usable context for the openJoinUs call on the next line.
                    FeedbackActivity.this.finish();
                    NavigationHelper.openJoinUs(FeedbackActivity.this, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        });

        // Keeps the content near a 200-byte limit and refreshes the counter label after each edit.
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured on the trimmed text, so leading and trailing spaces count
                // toward neither the limit nor the label.
                String str = s.toString().trim();
                int charLength = str.length();
                // getBytes uses the platform default charset, which is UTF-8 on Android, so a
                // character outside ASCII counts as 2 to 4 bytes here while counting as 1 in
                // charLength.
                int byteLength = str.getBytes().length;
                // Once the text reaches 200 bytes, lock the length filter to the current length
                if (byteLength >= 200) {
                    // For example, 70 characters of 3 bytes each make 210 bytes, so the filter
                    // caps the text at 70 characters, while 200 ASCII characters make exactly 200
                    // bytes and are capped at 200.
                    contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(charLength) });
                } else {
                    // Below 200 bytes the cap is 200 characters, which lets the text grow until
                    // the byte check above locks it.
                    contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
                }
                // Replacing the filters is followed by moving the cursor to the end of the full
                // text, so after any edit the cursor sits at the end.
                contentEdit.setSelection(contentEdit.getText().toString().length());
                // The label shows the trimmed character count followed by a decoded suffix, not
                // the byte count that drives the limit.
                labelText.setText(charLength + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }

        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The whole answer row is clickable, not just the icon, and each row passes its own number
        // to selectType.
        answer1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(1);
            }
        });
        answer2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(2);
            }
        });
        answer3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(3);
            }
        });
        answer4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(4);
            }
        });
        answer5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(5);
            }
        });
        answer6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(6);
            }
        });
        // The back area closes the screen without sending, and whatever was typed is discarded
        // with the activity.
        listBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Grid callback. onClick removes the tapped path from selectedImages and hands the list back
     * to the adapter so the grid redraws. For example, with a list of a and b, tapping a leaves
     * only b and the grid shows one image, while tapping a path not in the list leaves it
     * unchanged but still refreshes the adapter. When the list is null or empty nothing happens.
     */
    private ClickListener imageSelectListener = new ClickListener() {
        @Override
        public void onClick(String path) {
            try {
                if (selectedImages != null && selectedImages.size() > 0) {
                    if (selectedImages.contains(path)) {
                        selectedImages.remove(path);
                    }
                    imageAdapter.setImages(selectedImages);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }

        @Override
        public void onSelected(int count) {

        }
    };

    /**
     * Only delegates to the base class; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Setup order matters: the layout must exist before views are styled, the choice icons must be
     * stored before selectType draws them, and every field must be set before bindListeners
     * attaches handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initLayout();
            initQuestion1Views();
            initQuestion2Views();
            initQuestion3Views();
            initQuestion4Views();
            selectType(1);
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (Error error) {
            error.printStackTrace();
            finish();
        }
    }

    /**
     * Only delegates to the base class. The handler field is not cleared here, so messages already
     * posted to it can still run after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Permission results are passed straight to the base class with no handling in this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
