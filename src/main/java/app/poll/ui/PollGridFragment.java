/*
 * Shows one of three multiple-choice questions in a two-column grid, chosen by the manager's
 * current position: 1 loads question 2, 2 loads question 6 and 3 loads question 3. Earlier picks
 * are restored from the manager's stored question 2 when its text matches. The last option acts as
 * an extra choice that reveals a text panel. Taps go through QuestionnaireManager.toggleOption
 * under index 2 before the rows and panel are redrawn. loadQuestion runs on the first resume
 * through loadData and again on every later resume through onResumeState.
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

import app.vpn.adapter.QuestionAnswerAdapter;
import app.biz.QuestionnaireManager;
import app.util.ImageLoader;
import app.callbacks.ClickListener;
import model.Question;
import model.QuestionOption;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

import java.util.List;

public class PollGridFragment extends BasePollFragment {

    private RecyclerView recyclerView;

    private QuestionAnswerAdapter adapter;

    private TextView questionView;

    private Question question = null;


    private ImageView statusImage;

    private LinearLayout otherLayout;

    private RelativeLayout otherItem;

    private EditText editText;

    boolean expanded = false;

    /**
     * Panel visibility follows the selected state of the last option. With an empty option list,
     * get(size - 1) throws IndexOutOfBoundsException.
     */
    private void updateOtherPanel() {
        QuestionOption questionOption = question.getOptions().get(question.getOptions().size() - 1);
        if (questionOption.isSelected()) {
            otherLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadIntoImageView(getHostActivity(), statusImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            otherLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().loadIntoImageView(getHostActivity(), statusImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void loadQuestion() {

        // These checks are separate ifs, so a position other than 1, 2 or 3 leaves question as it
        // was from the previous load.
        if (QuestionnaireManager.getInstance().getPosition() == 1) {
            question = QuestionnaireManager.getInstance().loadQuestion(2, getHostActivity());
            app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + question.getOptions().size());
        }
        if (QuestionnaireManager.getInstance().getPosition() == 2) {
            question = QuestionnaireManager.getInstance().loadQuestion(6, getHostActivity());
            app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + question.getOptions().size());
        }
        if (QuestionnaireManager.getInstance().getPosition() == 3) {
            question = QuestionnaireManager.getInstance().loadQuestion(3, getHostActivity());
            app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + question.getOptions().size());
        }

        // Saved picks are read from the manager under index 2, the same index this screen passes
        // to toggleOption and bindAnswerInput.
        Question storedQuestion = QuestionnaireManager.getInstance().getStoredQuestion(2);
        List<QuestionOption> storedOptions = storedQuestion.getOptions();
        String storedQuestionText = storedQuestion.getQuestion();

        String questionText = question.getQuestion();
        // Restore earlier selections when the same question is shown again.
        if (storedQuestionText.equals(questionText)) {
            // Matching is by option content: each current option whose content equals any stored
            // option's content is marked selected. For example, stored [A, C] against current [A,
            // B, C] selects A and C. Options are only ever set here, never cleared.
            List<QuestionOption> currentOptions = question.getOptions();
            if (storedOptions != null && storedOptions.size() > 0) {
                for (int i = 0; i < currentOptions.size(); i++) {
                    QuestionOption currentOption = currentOptions.get(i);
                    for (int j = 0; j < storedOptions.size(); j++) {
                        QuestionOption storedOption = storedOptions.get(j);
                        if (currentOption.getContent().equals(storedOption.getContent())) {
                            currentOption.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }

        // A new adapter is built on every load, so setupListeners must run afterwards to attach
        // the click listener to it.
        adapter = new QuestionAnswerAdapter(getHostActivity(), question.getOptions());
        recyclerView.setAdapter(adapter);
        questionView.setText(question.getQuestion());
        updateOtherPanel();
        setupListeners();
    }

    private void setupListeners() {
        otherItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateOtherPanel();

            }
        });

        adapter.setListener(new ClickListener() {
            @Override
            public void onClick(String content) {

            }

            @Override
            public void onSelected(int position) {
                // The tapped position goes to the manager, then all rows are redrawn because the
                // adapter is not told which row changed, and the extra panel is re-evaluated.
                QuestionnaireManager.getInstance().toggleOption(question, position, 2, getHostActivity());
                adapter.notifyDataSetChanged();
                updateOtherPanel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_fragment2;
    }

    @Override
    protected void loadData() {
        // All three start times are stamped together because this one screen serves questions 2, 6
        // and 3, and which one appears is decided afterwards in loadQuestion.
        QuestionnaireManager.getInstance().question2StartTime = System.currentTimeMillis();
        QuestionnaireManager.getInstance().question3StartTime = System.currentTimeMillis();
        QuestionnaireManager.getInstance().question6StartTime = System.currentTimeMillis();
        loadQuestion();
    }

    @Override
    protected void bindViews() {


        recyclerView = getView().findViewById(IdRes.recycle_view);
        questionView = getView().findViewById(IdRes.question);
        statusImage = getView().findViewById(IdRes.other_status);
        otherItem = getView().findViewById(IdRes.other_item);

        otherLayout = getView().findViewById(IdRes.ll_et);
        editText = getView().findViewById(IdRes.edit_text_2);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The free-text box is registered under index 2, the same index used for this screen's
        // option taps.
        QuestionnaireManager.getInstance().bindAnswerInput(2, editText);
    }

    @Override
    protected void onResumeState(boolean firstLoad) {
        super.onResumeState(firstLoad);

        // The first resume has already run loadQuestion through loadData. Only later resumes
        // reload, which re-picks the question from the current position each time the screen
        // returns.
        if (!firstLoad) {
            loadQuestion();
        }

    }
}
