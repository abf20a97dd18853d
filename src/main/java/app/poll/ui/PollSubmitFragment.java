/*
 * Shows question 5 as a vertical single-choice list with a submit button. loadData runs on the
 * first resume: it stamps question5StartTime, builds the adapter and attaches both listeners, so
 * the button does nothing before then. Submitting goes through QuestionnaireManager.submitAnswers
 * only when hasOptions(4) returns true. Otherwise a long toast with a decoded message is shown.
 */
package app.poll.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class PollSubmitFragment extends BasePollFragment {

    private RecyclerView recyclerView;

    private QuestionAnswerAdapter adapter;

    private TextView questionView;

    private Question question = null;


    private Button submitButton;


    private void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses index 4, the same index this screen's taps pass to toggleOption,
                // so whether submit proceeds depends on the manager's state under that index.
                if (QuestionnaireManager.getInstance().hasOptions(4)) {
                    QuestionnaireManager.getInstance().submitAnswers(getHostActivity());
                } else {
                    Toast.makeText(getHostActivity(), ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                }
            }
        });

        adapter.setListener(new ClickListener() {

            @Override
            public void onSelected(int position) {

                // Every option is cleared before toggleOption, so each tap starts from no
                // selection. All rows are then redrawn because the adapter is not told which row
                // changed.
                for (int i = 0; i < question.getOptions().size(); i++) {
                    QuestionOption questionOption = question.getOptions().get(i);
                    questionOption.setSelected(false);
                }
                QuestionnaireManager.getInstance().toggleOption(question, position, 4, getHostActivity());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClick(String content) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_fragment4;
    }

    @Override
    protected void loadData() {

        QuestionnaireManager.getInstance().question5StartTime = System.currentTimeMillis();
        app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + QuestionnaireManager.getInstance().question5StartTime);
        question = QuestionnaireManager.getInstance().loadQuestion(5, getHostActivity());

        app2.DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + question.getOptions().size());
        // The adapter is created before setupListeners because the listener is attached to it, and
        // calling setupListeners earlier would find adapter still null.
        adapter = new QuestionAnswerAdapter(getHostActivity(), question.getOptions());
        recyclerView.setAdapter(adapter);
        questionView.setText(question.getQuestion());
        setupListeners();

    }

    @Override
    protected void bindViews() {
        // Unlike the other poll screens, this one registers no free-text input with the manager
        // and only binds the list, question text and submit button.
        recyclerView = getView().findViewById(IdRes.recycle_view);
        questionView = getView().findViewById(IdRes.question);
        submitButton = getView().findViewById(IdRes.submit);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getHostActivity());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager1);
    }

}
