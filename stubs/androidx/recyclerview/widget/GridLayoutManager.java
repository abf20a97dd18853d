/* Stand-in for androidx.recyclerview's GridLayoutManager: lays a RecyclerView's rows out in equal columns, row after row. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;
    private int columnWidth;
    private final List<Integer> rowHeights = new ArrayList<>();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A span count below 1 becomes 1 here, whereas androidx throws IllegalArgumentException.
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    boolean isVertical() {
        // Always vertical in this stub, ignoring the orientation kept by LinearLayoutManager,
        // whereas androidx also lays a grid out horizontally.
        return true;
    }

    @Override
    void measureItems(RecyclerView parent, int widthSpec, int heightSpec) {
        int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        List<View> children = visibleChildren(parent);
        boolean freeWidth = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED;
        if (freeWidth) {
            columnWidth = 0;
            for (View child : children) {
                Rect insets = parent.decorInsets(child);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                child.measure(unspecified, unspecified);
                columnWidth = Math.max(columnWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        + insets.left + insets.right);
            }
        } else {
            // Leftover pixels are dropped: 100 pixels over 3 spans gives columns of 33 with 1
            // pixel unused, whereas androidx spreads the remainder across the columns.
            columnWidth = Math.max(0, View.MeasureSpec.getSize(widthSpec) - paddingH) / spanCount;
        }
        int columnSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
        rowHeights.clear();
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            Rect insets = parent.decorInsets(child);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int extraH = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int extraV = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            child.measure(ViewGroup.getChildMeasureSpec(columnSpec, extraH, lp.width),
                    ViewGroup.getChildMeasureSpec(unspecified, extraV, lp.height));
            int row = i / spanCount;
            if (row == rowHeights.size()) {
                rowHeights.add(0);
            }
            rowHeights.set(row, Math.max(rowHeights.get(row), child.getMeasuredHeight() + extraV));
        }
        int height = parent.getPaddingTop() + parent.getPaddingBottom();
        for (int rowHeight : rowHeights) {
            height += rowHeight;
        }
        parent.contentWidth = columnWidth * spanCount + paddingH;
        parent.contentHeight = height;
        parent.setMeasured(View.resolveSize(parent.contentWidth, widthSpec), View.resolveSize(height, heightSpec));
    }

    @Override
    void layoutItems(RecyclerView parent) {
        List<View> children = visibleChildren(parent);
        int top = parent.getPaddingTop();
        for (int i = 0; i < children.size(); i++) {
            int row = i / spanCount;
            int column = i % spanCount;
            if (column == 0 && row > 0) {
                top += rowHeights.get(row - 1);
            }
            View child = children.get(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = parent.getPaddingLeft() + column * columnWidth + lp.leftMargin + lp.decorInsets.left;
            int childTop = top + lp.topMargin + lp.decorInsets.top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    private static List<View> visibleChildren(RecyclerView parent) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getVisibility() != View.GONE) {
                children.add(parent.getChildAt(i));
            }
        }
        return children;
    }
}
