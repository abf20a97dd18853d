/*
 * A plain holder for one option's text, kept in a public field.
 */
package app.config2;

/**
 * One option line under an FAQ question.
 */
public class FaqOption {
    public String content;

    public String getContent() {
        return content;
    }
}
