/*
 * Collects pages and listeners through chained setters. show() then checks a per-label counter in
 * the "guide" SharedPreferences to decide whether to display. When display is allowed, it
 * increments the counter, hands the pages to a new GuideController and returns it; otherwise it
 * returns null. Guides with the same label, including the default empty one, share one count.
 */
package guide;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import app.animation.TransitionListener;
import guidecontrol.GuideController;
import guidelistener.StepListener;
import guidepage.GuidePage;

/**
 * Builds a paged guide for an activity; a label's guide shows at most showCount times unless
 * alwaysShow is set.
 */
public class Guide {

    private final Activity activity;
    private String label = "";
    private int showCount = 1;
    private boolean alwaysShow;
    private TransitionListener guideListener;
    private StepListener stepListener;
    private final List<GuidePage> pages = new ArrayList<>();

    private Guide(Activity activity) {
        this.activity = activity;
    }

    public static Guide with(Activity activity) {
        return new Guide(activity);
    }

    public Guide setLabel(String label) {
        this.label = label;
        return this;
    }

    public Guide setShowCount(int showCount) {
        this.showCount = showCount;
        return this;
    }

    public Guide setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Guide setGuideListener(TransitionListener guideListener) {
        this.guideListener = guideListener;
        return this;
    }

    public Guide setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
        return this;
    }

    public Guide addPage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public GuideController show() {
        SharedPreferences prefs = activity.getSharedPreferences("guide", Activity.MODE_PRIVATE);
        int shown = prefs.getInt(label, 0);
        // With the default showCount of 1, the first show stores 1 and later calls return null;
        // alwaysShow skips the check but still increments.
        if (!alwaysShow && shown >= showCount) {
            return null;
        }
        // Counted when the guide is displayed, not when it finishes.
        prefs.edit().putInt(label, shown + 1).apply();
        GuideController controller = new GuideController(activity, pages, guideListener, stepListener);
        controller.show();
        return controller;
    }
}
