/*
 * One shared holder, made on first use, for the list of question sections and the last attached
 * Activity.
 */
package bai.faq.manager;

import android.app.Activity;

import app.config2.FaqSection;

import java.util.ArrayList;

/**
 * Keeps the question sections that the ask screen lists, and the screen attached to it.
 */
public class FaqManager {

    private static FaqManager instance;
    /**
     * attach replaces any earlier Activity, and the singleton keeps it strongly.
     */
    private Activity view;
    private final ArrayList<FaqSection> sections = new ArrayList<>();

    private FaqManager() {
    }

    public static FaqManager getInstance() {
        if (instance == null) {
            instance = new FaqManager();
        }
        return instance;
    }

    public void attach(Activity view) {
        this.view = view;
    }

    public ArrayList<FaqSection> getSections() {
        // The live list itself is returned, so callers fill and read the same shared sections.
        return sections;
    }
}
