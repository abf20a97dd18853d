/*
 * Declares one callback that receives a parent View and a GuideController.
 */
package app.animation;

import android.view.View;

import guidecontrol.GuideController;

public interface ViewTransitionListener {
    void onViewTransition(View parent, GuideController transition);
}
