/*
 * Shows question 4 on a two-column grid screen with free-text boxes and a tappable row that opens
 * or closes an extra input panel. bindViews looks up the views and registers edit_text_4 with
 * QuestionnaireManager under index 3. loadData runs on the first resume of each view: it stamps
 * the question's start time, loads the question text into the subtitle and attaches the toggle
 * listener.
 */
package app.poll.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.biz.QuestionnaireManager;
import app.util.ImageLoader;
import model.Question;
import model.QuestionOption;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

public class PollCompactFragment extends BasePollFragment {

    private RecyclerView recyclerView;


    private TextView titleView;


    private TextView subtitleView;


    private ImageView statusImage;

    private LinearLayout otherLayout;

    private RelativeLayout otherItem;

    private EditText editText3;
    private EditText editText4;

    private Question question = null;

    private Question question2 = null;

    /**
     * Holds whether the extra input panel is open, and each tap on the toggle row flips it.
     */
    boolean expanded = false;

    /**
     * Sets the panel's visibility from expanded and, in both branches, reloads the status icon
     * through ImageLoader with the host activity as context.
     */
    private void updateOtherPanel() {
        if (expanded) {
            otherLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadIntoImageView(getHostActivity(), statusImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            otherLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().loadIntoImageView(getHostActivity(), statusImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void setupListeners() {
        otherItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                expanded = !expanded;
                updateOtherPanel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_fragment3;
    }

    @Override
    protected void loadData() {
        // The start time is stamped on the shared manager each time a new view first resumes, so
        // recreating the view resets it.
        QuestionnaireManager.getInstance().question4StartTime = System.currentTimeMillis();
        app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + QuestionnaireManager.getInstance().question4StartTime);

        question2 = QuestionnaireManager.getInstance().loadQuestion(4, getHostActivity());
        subtitleView.setText(question2.getQuestion());
        // The toggle listener is attached here rather than in bindViews, so taps on the row have
        // no effect until the first resume.
        setupListeners();
    }

    @Override
    protected void bindViews() {
        recyclerView = getView().findViewById(IdRes.recycle_view);

        titleView = getView().findViewById(IdRes.question);
        subtitleView = getView().findViewById(IdRes.question2);

        statusImage = getView().findViewById(IdRes.other_status);
        otherItem = getView().findViewById(IdRes.other_item);

        editText3 = getView().findViewById(IdRes.edit_text_3);
        editText4 = getView().findViewById(IdRes.edit_text_4);
        otherLayout = getView().findViewById(IdRes.ll_et);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        QuestionnaireManager.getInstance().bindAnswerInput(3, editText4);
    }

}
