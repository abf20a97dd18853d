/*
 * Shows question 1 as a vertical single-choice list whose last option reveals a free-text panel
 * when selected. bindViews sets up the list, registers edit_text_1 with the manager under index 1
 * and stamps the manager's overall startTime. loadData then builds the adapter, shows the question
 * text and attaches the selection listener. Each tap clears every option before passing the
 * position to toggleOption under index 1, and then the panel is refreshed.
 */
package app.poll.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vpn.adapter.QuestionAnswerAdapter;
import app.biz.QuestionnaireManager;
import app.callbacks.ClickListener;
import model.Question;
import model.QuestionOption;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

public class PollListFragment extends BasePollFragment {

    private RecyclerView recyclerView;

    private QuestionAnswerAdapter adapter;

    private TextView questionView;

    private Question question = null;


    private LinearLayout otherLayout;

    private EditText editText;

    /**
     * Panel visibility follows the last option's selected state, and an empty option list makes
     * get(size - 1) throw. The null check skips the redraw when no adapter has been set yet.
     */
    private void refreshOptions(Question question) {
        QuestionOption questionOption = question.getOptions().get(question.getOptions().size() - 1);
        if (questionOption.isSelected()) {
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            otherLayout.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setupAdapterListener() {
        adapter.setListener(new ClickListener() {
            @Override
            public void onClick(String content) {

            }

            @Override
            public void onSelected(int position) {

                // Clearing every option first gives single-choice behaviour. For example, with B
                // selected, tapping D clears B, and then toggleOption acts on D under index 1.
                for (int i = 0; i < question.getOptions().size(); i++) {
                    QuestionOption questionOption = question.getOptions().get(i);
                    questionOption.setSelected(false);
                }

                QuestionnaireManager.getInstance().toggleOption(question, position, 1, getHostActivity());
                adapter.notifyDataSetChanged();
                refreshOptions(question);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_fragment1;
    }

    @Override
    protected void loadData() {
        question = QuestionnaireManager.getInstance().loadQuestion(1, getHostActivity());
        app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + question.getOptions().size());
        // The adapter wraps the question's own option list, so changes to the options made by the
        // listener and the manager appear after notifyDataSetChanged.
        adapter = new QuestionAnswerAdapter(getHostActivity(), question.getOptions());
        recyclerView.setAdapter(adapter);
        questionView.setText(question.getQuestion());
        refreshOptions(question);
        setupAdapterListener();
    }

    @Override
    protected void bindViews() {

        recyclerView = getView().findViewById(IdRes.recycle_view);
        questionView = getView().findViewById(IdRes.question);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getHostActivity());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager1);

        otherLayout = getView().findViewById(IdRes.ll_et);
        editText = getView().findViewById(IdRes.edit_text_1);

        QuestionnaireManager.getInstance().bindAnswerInput(1, editText);

        // This is stamped in bindViews, not loadData, so every new view of this screen resets the
        // overall start time, even before its first resume.
        QuestionnaireManager.getInstance().startTime = System.currentTimeMillis();
        app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + QuestionnaireManager.getInstance().startTime);
    }

}
