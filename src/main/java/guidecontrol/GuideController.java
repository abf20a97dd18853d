/*
 * Walks a guide's pages by keeping one MaskView at a time on the window's decor view. show()
 * notifies the start listener and shows page 0. Each page replaces the previous mask, cuts its
 * highlight holes, adds its optional layout and installs a tap handler that advances. Stepping
 * past the last page removes the mask and fires the end listener, so a guide with no pages starts
 * and ends immediately.
 */
package guidecontrol;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.animation.TransitionListener;
import bai.guideview.MaskView;
import guidelistener.StepListener;
import guidepage.GuidePage;

/**
 * Shows a guide's pages one after another over the activity; a tap moves to the next page.
 */
public class GuideController {

    private final Activity activity;
    private final List<GuidePage> pages;
    private final TransitionListener guideListener;
    private final StepListener stepListener;
    private MaskView current;

    public GuideController(Activity activity, List<GuidePage> pages, TransitionListener guideListener, StepListener stepListener) {
        this.activity = activity;
        this.pages = pages;
        this.guideListener = guideListener;
        this.stepListener = stepListener;
    }

    public void show() {
        if (guideListener != null) {
            guideListener.onTransitionStart(this);
        }
        showPage(0);
    }

    private void showPage(final int index) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Removing the old mask first keeps only one mask on screen, including on the final
        // advance.
        if (current != null) {
            decor.removeView(current);
            current = null;
        }
        if (index >= pages.size()) {
            if (guideListener != null) {
                guideListener.onTransitionEnd(this);
            }
            return;
        }
        GuidePage page = pages.get(index);
        final MaskView mask = new MaskView(activity, page.getBackgroundColor());
        page.addHoles(mask);
        // A layout id of 0 means no overlay, and the layout listener then receives null.
        View layout = page.getLayoutRes() != 0 ? LayoutInflater.from(activity).inflate(page.getLayoutRes(), mask, false) : null;
        if (layout != null) {
            mask.addView(layout);
        }
        mask.setOnClickListener(v -> showPage(index + 1));
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = mask;
        if (stepListener != null) {
            stepListener.onStep(index);
        }
        if (page.getLayoutListener() != null) {
            // Posted so it runs after the mask has been attached, when the layout can be measured.
            mask.post(() -> page.getLayoutListener().onViewTransition(layout, this));
        }
    }
}
