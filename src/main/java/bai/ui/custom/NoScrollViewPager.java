/*
 * ViewPager that ignores swipe and key input, so pages change only through code, and that animates
 * a page change only between neighbouring pages.
 */
package bai.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Animate only when moving to an adjacent page
    @Override
    public final void setCurrentItem(int item) {
        // Example: from page 2, moving to page 3 animates (difference 1), while moving to page 0
        // jumps without animation.
        super.setCurrentItem(item, Math.abs(getCurrentItem() - item) == 1);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the child views, and onTouchEvent returning false
        // below stops swipe paging.
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean executeKeyEvent(KeyEvent event) {
        // Returning false stops arrow and tab keys from changing pages.
        return false;
    }
}
