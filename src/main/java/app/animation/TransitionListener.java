/*
 * Declares start and end callbacks that each receive the GuideController transition.
 */
package app.animation;

import guidecontrol.GuideController;

/**
 * 动画监听
 */
public interface TransitionListener {
    void onTransitionStart(GuideController transition);
    void onTransitionEnd(GuideController transition);
}
