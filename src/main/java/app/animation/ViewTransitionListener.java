package app.animation;

import android.view.View;

import transition.TransitionSpec;

public interface ViewTransitionListener {
    void onViewTransition(View parent, TransitionSpec transition);
}
