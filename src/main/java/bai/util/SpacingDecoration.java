/*
 * Sets each row's outer spacing, with separate top and bottom values for the first and last rows,
 * so the list gets end padding without a gap doubled between rows.
 */
package bai.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bai.guideview.DensityUtil;

/**
 * Spaces a list's rows: left/top/right/bottom around each row, firstTop above the first row and
 * lastBottom below the last one.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int firstTop;
    private final int lastBottom;

    public SpacingDecoration(Context context) {
        // Gives 6 dp above every row and below the last one, and nothing at the sides.
        this(0, DensityUtil.dip2px(context, 6), 0, 0, DensityUtil.dip2px(context, 6), DensityUtil.dip2px(context, 6));
    }

    public SpacingDecoration(int left, int top, int right, int bottom, int firstTop, int lastBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.firstTop = firstTop;
        this.lastBottom = lastBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row being removed can report NO_POSITION (-1); it then gets the normal top value.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 3 rows, row 0 uses firstTop, row 2 uses lastBottom and row 1 uses top and bottom. A
        // single row gets both end values. With no adapter the count is 0, so a -1 position
        // matches count - 1 and gets lastBottom.
        outRect.set(left, position == 0 ? firstTop : top, right, position == count - 1 ? lastBottom : bottom);
    }
}
