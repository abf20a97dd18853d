/* Stand-in for androidx.recyclerview's LinearLayoutManager: stacks a RecyclerView's rows one after another, down or across. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, so rows always run from the top or left, whereas androidx lays
        // them out from the end when it is true.
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        // Any value is accepted here and anything but VERTICAL lays out horizontally, whereas
        // androidx throws IllegalArgumentException for a value other than HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    boolean isVertical() {
        return orientation == VERTICAL;
    }

    @Override
    void measureItems(RecyclerView parent, int widthSpec, int heightSpec) {
        int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
        int paddingV = parent.getPaddingTop() + parent.getPaddingBottom();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int along = 0;
        int across = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            Rect insets = parent.decorInsets(child);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int extraH = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int extraV = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            if (isVertical()) {
                child.measure(ViewGroup.getChildMeasureSpec(widthSpec, paddingH + extraH, lp.width),
                        ViewGroup.getChildMeasureSpec(unspecified, extraV, lp.height));
                along += child.getMeasuredHeight() + extraV;
                across = Math.max(across, child.getMeasuredWidth() + extraH);
            } else {
                child.measure(ViewGroup.getChildMeasureSpec(unspecified, extraH, lp.width),
                        ViewGroup.getChildMeasureSpec(heightSpec, paddingV + extraV, lp.height));
                along += child.getMeasuredWidth() + extraH;
                across = Math.max(across, child.getMeasuredHeight() + extraV);
            }
        }
        if (isVertical()) {
            parent.contentWidth = across + paddingH;
            parent.contentHeight = along + paddingV;
        } else {
            parent.contentWidth = along + paddingH;
            parent.contentHeight = across + paddingV;
        }
        parent.setMeasured(View.resolveSize(parent.contentWidth, widthSpec),
                View.resolveSize(parent.contentHeight, heightSpec));
    }

    @Override
    void layoutItems(RecyclerView parent) {
        int x = parent.getPaddingLeft();
        int y = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            int left = x + lp.leftMargin + insets.left;
            int top = y + lp.topMargin + insets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (isVertical()) {
                y = top + child.getMeasuredHeight() + lp.bottomMargin + insets.bottom;
            } else {
                x = left + child.getMeasuredWidth() + lp.rightMargin + insets.right;
            }
        }
    }
}
