/* Stand-in for androidx.core's NestedScrollingChildHelper: finds a view's nested-scrolling parent and hands it the scroll steps. */
package androidx.core.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper {

    private final View view;
    private ViewParent nestedParent;
    private boolean enabled;
    private int[] location;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // Stops only on a change from enabled to disabled, and through this helper; the library
        // stops through the view whenever it was enabled.
        if (this.enabled && !enabled) {
            stopNestedScroll();
        }
        this.enabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return enabled;
    }

    public boolean hasNestedScrollingParent() {
        return nestedParent != null;
    }

    /**
     * Only touch scrolling is handled; the library also tracks a second parent for non-touch
     * scrolling through type arguments, which these methods lack.
     */
    public boolean startNestedScroll(int axes) {
        if (nestedParent != null) {
            return true;
        }
        if (!enabled) {
            return false;
        }
        View child = view;
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent.onStartNestedScroll(child, view, axes)) {
                nestedParent = parent;
                parent.onNestedScrollAccepted(child, view, axes);
                return true;
            }
            if (parent instanceof View) {
                child = (View) parent;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public void stopNestedScroll() {
        if (nestedParent != null) {
            nestedParent.onStopNestedScroll(view);
            nestedParent = null;
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        if (!enabled || nestedParent == null) {
            return false;
        }
        if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
            clear(offsetInWindow);
            return false;
        }
        int[] before = windowLocation();
        nestedParent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        moved(before, offsetInWindow);
        return true;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (!enabled || nestedParent == null) {
            return false;
        }
        if (dx == 0 && dy == 0) {
            clear(offsetInWindow);
            return false;
        }
        if (consumed == null) {
            consumed = new int[2];
        }
        consumed[0] = 0;
        consumed[1] = 0;
        int[] before = windowLocation();
        nestedParent.onNestedPreScroll(view, dx, dy, consumed);
        moved(before, offsetInWindow);
        return consumed[0] != 0 || consumed[1] != 0;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return enabled && nestedParent != null && nestedParent.onNestedFling(view, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return enabled && nestedParent != null && nestedParent.onNestedPreFling(view, velocityX, velocityY);
    }

    private int[] windowLocation() {
        if (location == null) {
            location = new int[2];
        }
        view.getLocationInWindow(location);
        return new int[] {location[0], location[1]};
    }

    private void moved(int[] before, int[] offsetInWindow) {
        if (offsetInWindow != null) {
            int[] after = windowLocation();
            offsetInWindow[0] = after[0] - before[0];
            offsetInWindow[1] = after[1] - before[1];
        }
    }

    private static void clear(int[] offsetInWindow) {
        if (offsetInWindow != null) {
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
        }
    }
}
