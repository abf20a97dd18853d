/*
 * Singleton that starts a linear RotateAnimation on a view, optionally repeating forever.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnimator {

	private static RotateAnimator instance;
	
	private float startAngle = 0;
	private float endAngle = 0;
	private float currentAngle = 0;

	private RotateAnimator() {

	}
	
	public static RotateAnimator getInstance() {
		if (instance == null) {
			instance = new RotateAnimator();
		}
		return instance;
	}
	
	public void rotateView(View view,int fromAngle,int toAngle,int duration,int width,int height,boolean repeat) {
		try {

			// The pivot is in absolute pixels at half the given size, using integer division, so
			// width 101 and height 50 pivot at (50, 25).
			RotateAnimation rotation = new RotateAnimation(fromAngle, toAngle, width / 2, height / 2);
			rotation.setDuration(duration);
			if(repeat) {
				rotation.setRepeatCount(Animation.INFINITE);
			}
			// Passing false means the set does not impose a shared interpolator, so the rotation
			// keeps its own linear one.
			AnimationSet set = new AnimationSet(false);
			rotation.setInterpolator(new LinearInterpolator());
			set.addAnimation(rotation);
			if (view != null) {
				view.startAnimation(set);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
