/*
 * Gives empty start and repeat callbacks, so subclasses of this abstract listener only need to
 * implement onAnimationEnd.
 */
package app.animation;

import android.view.animation.Animation;

/**
 * 动画监听简化类
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
