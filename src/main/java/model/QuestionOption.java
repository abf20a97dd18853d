/*
 * Bean for one option of a question. selected starts false and answer_type starts at 0, which is
 * none of the three listed types, until a setter assigns a value.
 */
package model;

/**
 * One answer option of a questionnaire question: its text, whether it is chosen and its type
 * (1 a listed answer, 2 the typed "other" answer, 3 a question without listed answers).
 */
public class QuestionOption {

    /**
     * content has no default and reads null until set.
     */
    private String content;
    private boolean selected;
    private int answer_type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }
}
