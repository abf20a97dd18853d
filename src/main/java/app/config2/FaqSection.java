/*
 * A plain holder; content starts as an empty list, so it is not null unless the field is
 * reassigned.
 */
package app.config2;

import java.util.ArrayList;

/**
 * A titled group of FAQ questions.
 */
public class FaqSection {
    public String title;
    public ArrayList<FaqItem> content = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<FaqItem> getContent() {
        return content;
    }
}
