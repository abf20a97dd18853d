package app.animation;

import transition.TransitionSpec;

/**
 * 动画监听
 */
public interface TransitionListener {
    void onTransitionStart(TransitionSpec transition);
    void onTransitionEnd(TransitionSpec transition);
}
