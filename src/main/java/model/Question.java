/*
 * Bean for one questionnaire question: its text, the number of answers it accepts and its option
 * list. options stays null until set, and nothing here checks that the number of selected options
 * matches answer_nums.
 */
package model;

import java.util.ArrayList;

/**
 * One question of the in-app questionnaire: its text, how many answers it takes and its options.
 */
public class Question {

    private String question;
    private int answer_nums;
    private ArrayList<QuestionOption> options;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getAnswer_nums() {
        return answer_nums;
    }

    public void setAnswer_nums(int answer_nums) {
        this.answer_nums = answer_nums;
    }

    public ArrayList<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<QuestionOption> options) {
        this.options = options;
    }
}
