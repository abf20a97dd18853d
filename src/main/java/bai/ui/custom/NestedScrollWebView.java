/*
 * WebView that acts as a nested-scrolling child, so an enclosing nested-scrolling parent can take
 * vertical drag distance before or after the page does. onTouchEvent starts a nested scroll on
 * press. On each move it offers the drag delta to the parent first, then reports what is left, and
 * tracks how far the parent has shifted the view on screen. While the parent is taking the drag,
 * the WebView's own gesture is cancelled, and a synthetic press restarts it once the parent stops.
 * The remaining overrides forward to a NestedScrollingChildHelper.
 */
package bai.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    private int lastMotionY;
    /**
     * Reused output buffers for the helper calls; index 1 holds the vertical value (the distance
     * the parent consumed, or the window shift).
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Total on-screen shift the parent has caused during the current gesture; it is reset on each
     * press and added to incoming event coordinates.
     */
    private int nestedYOffset;

    private NestedScrollingChildHelper scrollingHelper;
    /**
     * True while the parent is taking the drag and the WebView's own gesture has been cancelled.
     */
    private boolean isBeingDragged;


    /**
     * Every constructor creates the helper before enabling nested scrolling, because
     * setNestedScrollingEnabled forwards to the helper and would hit a null field otherwise.
     */
    public NestedScrollWebView(Context context) {
        super(context);
        scrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        scrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Each nested-scrolling method below forwards to the helper, which finds and tracks the
     * cooperating parent.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return scrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        MotionEvent event1 = MotionEvent.obtain(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0;
        }
        // The raw y is read before the offset is applied, so lastMotionY and deltaY stay in
        // on-screen coordinates.
        int y = (int)event.getY();
        event.offsetLocation(0, (float) nestedYOffset);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isBeingDragged = false;
                lastMotionY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Example: lastMotionY 500 and y 470 give deltaY 30; if the parent pre-consumes
                // 10, deltaY becomes 20.
                int deltaY = lastMotionY - y;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    event1.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                }

                // Subtracting the parent's window shift makes the next delta measure finger travel
                // relative to the moved view, not the shift itself.
                lastMotionY = y - scrollOffset[1];

                final int oldY = getScrollY();
                // The scroll position is clamped at the top: oldY 5 and deltaY -20 give newScrollY
                // 0, dyConsumed -5 and dyUnconsumed -15, which goes to the parent.
                final int newScrollY = Math.max(0, oldY + deltaY);
                final int dyConsumed = newScrollY - oldY;
                final int dyUnconsumed = deltaY - dyConsumed;
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastMotionY -= scrollOffset[1];
                    event1.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                }

                // Neither buffer reports parent activity, so the WebView handles the move itself;
                // after a parent-driven drag, the move is resent as a press so the WebView
                // restarts its gesture from this point.
                if (scrollConsumed[1] == 0 && scrollOffset[1] == 0) {
                    if (isBeingDragged) {
                        isBeingDragged = false;
                        event1.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(event1);
                    } else {
                        result = super.onTouchEvent(event1);
                    }
                    event1.recycle();
                } else {
                    // Parent consumed the scroll: cancel the web view's own gesture once
                    if (!isBeingDragged) {
                        isBeingDragged = true;
                        // A synthetic cancel is sent only once per parent-driven drag, so the
                        // WebView does not scroll or click along with the parent.
                        super.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    }
                }
                break;

            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            // Release, cancel and pointer changes all end the nested scroll before the event goes
            // to the WebView.
            case MotionEvent.ACTION_POINTER_UP: {
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
            }
            default:
                break;
        }

        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        scrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        scrollingHelper.stopNestedScroll();
    }
}
