/*
 * Holds the answers for a four-slot questionnaire as a process-wide singleton and turns them into
 * a report. Callers run initQuestions, then loadQuestion for each screen, which builds a shuffled
 * option list for display and records the question text and selection limit in its slot.
 * toggleOption flips a choice and copies only the selected options back into the slot.
 * bindAnswerInput registers text fields for typed answers, and submitAnswers reads slots, inputs
 * and the public timestamps to build a JSON report, post it through ReportSender and set a
 * submitted flag in preferences.
 */
package app.biz;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import app2.AppConfig;
import model.Question;
import model.QuestionOption;
import app.report3.ReportSender;
import app.res.ArrayRes;
import app.res.ByteStringDecoder;
import app.res.StringIds;
import bai.ui.QuestionnaireActivity;
import reporting.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireManager {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static QuestionnaireManager instance;
    /**
     * Four slots filled by initQuestions: slot 0 for question 1, slot 1 shared by questions 2, 3
     * and 6, slot 2 for question 4, slot 3 for question 5; each slot holds text, limit and, after
     * toggleOption, only the chosen options.
     */
    private List questions;
    public int position = 0;
    /**
     * Timestamps written by callers; submitAnswers reports differences, so with startTime 1000 and
     * question1EndTime 4500 question 1's entry gets 3500, and the report root gets endTime minus
     * startTime.
     */
    public long startTime = 0;
    public long question2StartTime = 0;
    public long question3StartTime = 0;
    public long question4StartTime = 0;
    public long question5StartTime = 0;
    public long question6StartTime = 0;
    public long question1EndTime = 0;
    public long question2EndTime = 0;
    public long question3EndTime = 0;
    public long question4EndTime = 0;
    public long endTime = 0;
    /**
     * Text fields for typed answers keyed by number, null until the first bindAnswerInput call.
     */
    private Map answerInputs;
    public long question6EndTime = 0;

    private QuestionnaireManager() {
    }

    public static QuestionnaireManager getInstance() {
        if (instance == null) {
            instance = new QuestionnaireManager();
        }
        return instance;
    }

    public void initQuestions() {
        // Runs only while the list is absent or empty, so repeat calls keep existing slots and
        // their selections.
        if (questions == null || questions.size() == 0) {
            questions = new ArrayList();
            questions.add(new Question()); // question1
            questions.add(new Question()); // question2 or question3 or question6
            questions.add(new Question()); // question4
            questions.add(new Question()); // question5
        }
    }

    private List buildOptions(int question_num, Activity activity) {
        List options = new ArrayList();
        String[] strings = null;
        // Question 4, and any number not listed here, leaves strings null and falls through to the
        // single placeholder option below.
        switch (question_num) {
            case 1:
                strings = activity.getResources().getStringArray(ArrayRes.question1_answers);
                break;
            case 2:
                strings = activity.getResources().getStringArray(ArrayRes.question2_answers);
                break;
            case 3:
                strings = activity.getResources().getStringArray(ArrayRes.question3_answers);
                break;
            case 5:
                strings = activity.getResources().getStringArray(ArrayRes.question5_answers);
                break;
            case 6:
                strings = activity.getResources().getStringArray(ArrayRes.question6_answers);
                break;
        }
        // A missing or empty array yields one option of answer type 3 with no content;
        // submitAnswers reads the text for any type other than 1 from a bound input.
        if ((strings == null) || (strings.length == 0)) {
            QuestionOption option = new QuestionOption();
            option.setAnswer_type(3);
            options.add(option);
            return options;
        }

        // Only the loaded strings are shuffled; the fixed extras added afterwards always sit after
        // them.
        List strs = shuffleAnswers(strings);

        for (int i = 0; i < strs.size(); i++) {
            String str = (String) strs.get(i);
            QuestionOption option = new QuestionOption();
            option.setContent(str);
            option.setSelected(false);
            option.setAnswer_type(1);
            options.add(option);
        }

        // Question 1 gets a trailing "other" option of type 2, whose text comes from a bound input
        // at submit time.
        if (question_num == 1) {
            QuestionOption option = new QuestionOption();
            option.setContent(activity.getResources().getString(StringIds.question_answer_other));
            option.setSelected(false);
            option.setAnswer_type(2);
            options.add(option);
        }

        // Questions 2 and 3 end with a "none" choice of type 1, sent like any listed answer,
        // followed by "other" of type 2.
        if (question_num == 2) {
            QuestionOption option = new QuestionOption();
            option.setContent(activity.getResources().getString(StringIds.question_answer_none));
            option.setSelected(false);
            option.setAnswer_type(1);
            options.add(option);

            option = new QuestionOption();
            option.setContent(activity.getResources().getString(StringIds.question_answer_other));
            option.setSelected(false);
            option.setAnswer_type(2);
            options.add(option);
        }

        if (question_num == 3) {
            QuestionOption option = new QuestionOption();
            option.setContent(activity.getResources().getString(StringIds.question_answer_none));
            option.setSelected(false);
            option.setAnswer_type(1);
            options.add(option);

            option = new QuestionOption();
            option.setContent(activity.getResources().getString(StringIds.question_answer_other));
            option.setSelected(false);
            option.setAnswer_type(2);
            options.add(option);
        }

        // Question 6 ends with its own "none" and "other" entries after its shuffled answers.
        if (question_num == 6) {
            QuestionOption option = new QuestionOption();
            option.setContent(activity.getResources().getString(StringIds.question_answer_none));
            option.setSelected(false);
            option.setAnswer_type(1);
            options.add(option);

            option = new QuestionOption();
            options.add(option);

            option = new QuestionOption();
            option.setContent(activity.getResources().getString(StringIds.question_answer_other));
            option.setSelected(false);
            option.setAnswer_type(2);
            options.add(option);
        }

        return options;
    }

    /**
     * Returns a fresh question with newly shuffled options for display, while the stored slot
     * keeps only the text and limit; initQuestions must have run, since this indexes the stored
     * list. Limits are 1 for questions 1 and 5, 3 for questions 2, 3 and 6, and 0 for the
     * free-text question 4.
     */
    public Question loadQuestion(int question_num, Activity activity) {

        Question question = new Question();

        switch (question_num) {
            case 1:
                question.setQuestion(activity.getString(StringIds.question1));
                question.setAnswer_nums(1);
                break;
            case 2:
                question.setQuestion(activity.getString(StringIds.question2));
                question.setAnswer_nums(3);
                break;
            case 3:
                question.setQuestion(activity.getString(StringIds.question3));
                question.setAnswer_nums(3);
                break;
            case 4:
                question.setQuestion(activity.getString(StringIds.question4));
                question.setAnswer_nums(0);
                break;
            case 5:
                question.setQuestion(activity.getString(StringIds.question5));
                question.setAnswer_nums(1);
                break;
            case 6:
                question.setQuestion(activity.getString(StringIds.question6));
                question.setAnswer_nums(3);
                break;
        }

        List options = buildOptions(question_num, activity);
        question.setOptions((ArrayList) options);

        // Questions 2, 3 and 6 share slot 1; switching to a different one clears the slot's
        // options so earlier selections are not reported against the new text, while reloading the
        // same question keeps them.
        if (question_num == 2 || question_num == 3 || question_num == 6) {
            if (((Question) questions.get(1)).getQuestion() != null && !((Question) questions.get(1)).getQuestion().equals(question.getQuestion())) {
                ((Question) questions.get(1)).setOptions(null);
            }
            ((Question) questions.get(1)).setQuestion(question.getQuestion());
            ((Question) questions.get(1)).setAnswer_nums(question.getAnswer_nums());
        } else if (question_num == 1) {
            ((Question) questions.get(0)).setQuestion(question.getQuestion());
            ((Question) questions.get(0)).setAnswer_nums(question.getAnswer_nums());
        } else if (question_num == 4) {
            ((Question) questions.get(2)).setQuestion(question.getQuestion());
            ((Question) questions.get(2)).setAnswer_nums(question.getAnswer_nums());
        } else if (question_num == 5) {
            ((Question) questions.get(3)).setQuestion(question.getQuestion());
            ((Question) questions.get(3)).setAnswer_nums(question.getAnswer_nums());
        }

        return question;
    }

    /**
     * Builds a random permutation by repeatedly taking a random remaining element: for A, B, C,
     * picking index 1, then 0, then 0 gives B, A, C. Each input element appears exactly once,
     * duplicates included.
     */
    private List shuffleAnswers(String[] original_answers) {
        List list = new ArrayList();
        for (int i = 0; i < original_answers.length; i++) {
            list.add(original_answers[i]);
        }
        int n = original_answers.length;
        List answers = new ArrayList();
        while (n >= 1) {
            Random random = new Random();
            double v = Math.random();
            int pos = random.nextInt(list.size());
            answers.add(list.get(pos));
            list.remove(pos);
            n--;
        }
        return answers;
    }

    /**
     * Keeps selected options in display order; the question's option list must be non-null.
     */
    private List getSelectedOptions(Question question) {
        List answers = new ArrayList();
        for (int i = 0; i < question.getOptions().size(); i++) {
            QuestionOption option = question.getOptions().get(i);
            if (option.isSelected()) {
                answers.add(option);
            }
        }
        return answers;
    }

    /**
     * Reports whether the stored slot at question_num - 1 already holds at least answer_nums
     * options; since toggleOption stores only chosen options, this means the selection limit is
     * reached, so with limit 3 and three stored choices it returns true. A slot with null options
     * returns false, and an uninitialized list returns true.
     */
    private boolean isQuestionSatisfied(int question_num) {

        if (questions == null) {
            return true;
        }

        Question question = (Question) questions.get(question_num - 1);

        if (question.getOptions() == null) {
            return false;
        }

        if (question.getOptions().size() < question.getAnswer_nums()) {
            return false;
        }
        return true;
    }

    /**
     * Flips one option and mirrors the question's current selection into the stored slot at
     * question_num - 1. Selecting is refused with a toast showing the limit once the limit is
     * reached, except for questions 1 and 4; deselecting is never refused.
     */
    public void toggleOption(Question cur_question, int position, int question_num, Activity activity) {

        QuestionOption option = cur_question.getOptions().get(position);
        if (!option.isSelected()) {
            if (question_num != 4 && question_num != 1) {
                if (isQuestionSatisfied(question_num)) {

                    String notice = ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + cur_question.getAnswer_nums()
                            + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
                    Toast.makeText(activity, notice, Toast.LENGTH_LONG).show();

                    return;
                }
            }

        }

        // The slot is copied only after the flip, so it reflects this change and the next limit
        // check counts it.
        option.setSelected(!option.isSelected());

        Question question = (Question) questions.get(question_num - 1);

        question.setQuestion(cur_question.getQuestion());
        question.setAnswer_nums(cur_question.getAnswer_nums());
        question.setOptions((ArrayList) getSelectedOptions(cur_question));
    }

    /**
     * Stores true under a decoded preference key once a report has been posted.
     */
    private void markSubmitted(Activity activity) {
        PrefsHelper.putBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    /**
     * Posts only when at least one entry exists and every slot holding options has a selected one;
     * otherwise a toast is shown. Any exception, for example from a missing bound input, is
     * printed and the remaining steps, including the post, are skipped.
     */
    public void submitAnswers(final Activity activity) {

        try {
            JSONArray content = new JSONArray();
            int answers_nums = 0;
            int questionAnsweredNums = 0;

            for (int i = 0; i < questions.size(); i++) {

                boolean answered = false;

                Question question = (Question) questions.get(i);

                ArrayList<QuestionOption> options = question.getOptions();

                // A slot with options counts as one question needing an answer; answered slots are
                // tallied separately and compared at the end.
                if (options != null && options.size() > 0) {
                    answers_nums++;
                    for (int j = 0; j < options.size(); j++) {

                        QuestionOption option = options.get(j);
                        JSONObject object = new JSONObject();
                        // Each selected option becomes its own entry, so a question with three
                        // choices adds three entries.
                        if (option.isSelected()) {

                            object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), question.getQuestion());

                            // The elapsed time is chosen by matching the stored text against each
                            // question string; question 1 measures from the overall startTime, and
                            // question 5 runs up to the overall endTime.
                            if (question.getQuestion().equals(activity.getResources().getString(StringIds.question1))) {
                                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), question1EndTime - startTime);
                            }

                            if (question.getQuestion().equals(activity.getResources().getString(StringIds.question2))) {
                                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), question2EndTime - question2StartTime);
                            }

                            if (question.getQuestion().equals(activity.getResources().getString(StringIds.question3))) {
                                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), question3EndTime - question3StartTime);
                            }

                            if (question.getQuestion().equals(activity.getResources().getString(StringIds.question5))) {
                                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), endTime - question5StartTime);
                            }

                            if (question.getQuestion().equals(activity.getResources().getString(StringIds.question6))) {
                                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), question6EndTime - question6StartTime);
                            }

                            object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), option.getAnswer_type());

                            answered = true;

                            // Type 1 sends the option text; other types send the text of the input
                            // bound under slot index plus one, so slot 0 reads the input bound as
                            // 1.
                            if (option.getAnswer_type() == 1) {
                                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), option.getContent());
                            } else {
                                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ((EditText) answerInputs.get(Integer.valueOf(i + 1))).getText().toString());
                            }

                            content.put(object);
                        }
                    }
                } else {

                    // the free-text question has no options; its typed answer is sent on its own
                    if (i + 1 == 3) {
                        // Slot index 2 is the question 4 slot, so its entry uses the question 4
                        // timestamps and reads the input bound under 3.
                        JSONObject object = new JSONObject();
                        object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), question.getQuestion());
                        object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ((EditText) answerInputs.get(Integer.valueOf(i + 1))).getText().toString());
                        object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), question4EndTime - question4StartTime);
                        content.put(object);
                    }
                }

                if (answered) {
                    questionAnsweredNums++;
                }
            }

            // Even with entries present, a slot that has options but no selection blocks sending.
            if (content.length() > 0 && answers_nums == questionAnsweredNums) {
                JSONObject root = new JSONObject();
                root.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), content);
                root.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), endTime - startTime);
                String url = AppConfig.getInstance().getServerUrl();
                ReportSender.getInstance().post(url, root, null);
                // After posting, the flag is set and the activity, which must be a
                // QuestionnaireActivity for the cast, finishes after a delay.
                markSubmitted(activity);
                ((QuestionnaireActivity) activity).finishWithDelay();
            } else {
                // runOnUiThread lets the toast show even when this method is called off the main
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the input that supplies typed text; a second call for the same number replaces the
     * earlier field.
     */
    public void bindAnswerInput(int question_num, EditText editText) {

        if (answerInputs == null) {
            answerInputs = new HashMap();
        }
        answerInputs.put(question_num, editText);
    }

    /**
     * Uses 1-based numbers and returns null before initQuestions.
     */
    public Question getStoredQuestion(int question_num) {
        if (questions == null) {
            return null;
        } else {
            return (Question) questions.get(question_num - 1);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reads a boolean preference with default false, so it stays false until a flag has been
     * stored.
     */
    public boolean isSubmitted(Activity activity) {
        return PrefsHelper.getBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * Unlike getStoredQuestion, this indexes the list directly with question_num; it returns true
     * before initQuestions and false for null or empty options.
     */
    public boolean hasOptions(int question_num) {
        if (questions == null) {
            return true;
        } else {
            Question question = (Question) questions.get(question_num);
            if (question.getOptions() == null) {
                return false;
            }
            return question.getOptions().size() > 0;
        }
    }

    /**
     * Indexes the list directly with question_num and needs initQuestions to have run; clearing
     * lets the next limit check start from zero choices.
     */
    public void clearOptions(int question_num) {
        Question question = (Question) questions.get(question_num);
        if (question != null) {
            question.setOptions(null);
        }
    }
}
