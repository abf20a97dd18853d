/*
 * A plain data holder with public fields; answers is a raw list, and options holds FaqOption
 * entries and stays null until it is set.
 */
package app.config2;

import java.util.ArrayList;

/**
 * One question of the FAQ with its answer lines (the FAQ asset) or its options (the ask screen).
 */
public class FaqItem {
    public String question;
    public ArrayList answers;
    public ArrayList<FaqOption> options;

    public String getQuestion() {
        return question;
    }

    public ArrayList<FaqOption> getOptions() {
        return options;
    }
}
