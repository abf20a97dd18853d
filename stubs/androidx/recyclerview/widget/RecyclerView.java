/* Stand-in for androidx.recyclerview's RecyclerView: shows one child view per adapter row, placed by its layout manager, scrolled by drag. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> attached = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(attached)) {
                recyclerView.rebindAll();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView recyclerView : new ArrayList<>(attached)) {
                recyclerView.rebindItem(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Gives the last bound position even while a data change waits for layout, whereas
         * androidx returns NO_POSITION then.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /**
     * These methods are package-private, so a layout manager can only be written in this package,
     * whereas androidx exposes public hooks such as onLayoutChildren.
     */
    public abstract static class LayoutManager {

        /** Measures the rows and sets the list's size. */
        abstract void measureItems(RecyclerView parent, int widthSpec, int heightSpec);

        /** Places the measured rows. */
        abstract void layoutItems(RecyclerView parent);

        abstract boolean isVertical();
    }

    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder viewHolder;
        final Rect decorInsets = new Rect();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private Adapter adapter;
    private LayoutManager layoutManager;
    private boolean binding;
    private boolean rebindPending;
    int contentWidth;
    int contentHeight;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.attached.remove(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attached.add(this);
        }
        rebindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public int getChildAdapterPosition(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof LayoutParams && ((LayoutParams) params).viewHolder != null) {
            return ((LayoutParams) params).viewHolder.position;
        }
        return NO_POSITION;
    }

    /** Marks every row for binding at the next layout, as rows are bound when they are laid out. */
    void rebindAll() {
        rebindPending = true;
        requestLayout();
        invalidate();
    }

    /** Makes or reuses a holder for every row and binds it; rows beyond the count go away. */
    private void bindRows() {
        if (binding || !rebindPending) {
            return;
        }
        binding = true;
        try {
            do {
                rebindPending = false;
                int count = adapter == null ? 0 : adapter.getItemCount();
                state.itemCount = count;
                // Every row gets its own view, bound during measure, whereas androidx creates and
                // binds only the rows in view and recycles holders that scroll away.
                for (int position = 0; position < count; position++) {
                    int viewType = adapter.getItemViewType(position);
                    ViewHolder holder = position < holders.size() ? holders.get(position) : null;
                    if (holder == null || holder.itemViewType != viewType) {
                        ViewHolder made = adapter.onCreateViewHolder(this, viewType);
                        made.itemViewType = viewType;
                        if (holder != null) {
                            removeView(holder.itemView);
                            holders.set(position, made);
                        } else {
                            holders.add(made);
                        }
                        attachHolder(made, position);
                        holder = made;
                    }
                    holder.position = position;
                    adapter.onBindViewHolder(holder, position);
                }
                while (holders.size() > count) {
                    ViewHolder extra = holders.remove(holders.size() - 1);
                    extra.position = NO_POSITION;
                    removeView(extra.itemView);
                }
            } while (rebindPending);
        } finally {
            binding = false;
        }
    }

    void rebindItem(int position) {
        if (binding || rebindPending || adapter == null || position < 0 || position >= holders.size()
                || holders.get(position).itemViewType != adapter.getItemViewType(position)) {
            rebindAll();
            return;
        }
        // Binding happens inside notifyItemChanged here, whereas androidx defers it to the next
        // layout pass.
        adapter.onBindViewHolder(holders.get(position), position);
        requestLayout();
        invalidate();
    }

    private void attachHolder(ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LayoutParams lp;
        if (params == null) {
            lp = generateDefaultLayoutParams();
        } else if (params instanceof LayoutParams) {
            lp = (LayoutParams) params;
        } else {
            lp = generateLayoutParams(params);
        }
        lp.viewHolder = holder;
        addView(view, position, lp);
    }

    /** Works out the spacing the decorations ask for around a row. */
    Rect decorInsets(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.decorInsets.set(0, 0, 0, 0);
        Rect offsets = new Rect();
        for (ItemDecoration decoration : decorations) {
            offsets.set(0, 0, 0, 0);
            decoration.getItemOffsets(offsets, child, this, state);
            lp.decorInsets.left += offsets.left;
            lp.decorInsets.top += offsets.top;
            lp.decorInsets.right += offsets.right;
            lp.decorInsets.bottom += offsets.bottom;
        }
        return lp.decorInsets;
    }

    private LayoutManager effectiveLayoutManager() {
        if (layoutManager == null) {
            // With no layout manager set, a vertical LinearLayoutManager is made here, whereas
            // androidx skips layout and shows nothing.
            layoutManager = new LinearLayoutManager(getContext());
        }
        return layoutManager;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        bindRows();
        effectiveLayoutManager().measureItems(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        effectiveLayoutManager().layoutItems(this);
        clampScroll();
    }

    void setMeasured(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The range is the full laid-out content size, whereas androidx asks the layout manager's
        // own computeVerticalScrollRange.
        return contentHeight;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return contentWidth;
    }

    private void clampScroll() {
        int maxX = Math.max(0, contentWidth - getWidth());
        int maxY = Math.max(0, contentHeight - getHeight());
        scrollTo(Math.max(0, Math.min(getScrollX(), maxX)), Math.max(0, Math.min(getScrollY(), maxY)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float moved = effectiveLayoutManager().isVertical() ? event.getY() - lastY : event.getX() - lastX;
            if (Math.abs(moved) > touchSlop) {
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (effectiveLayoutManager().isVertical()) {
                    // Scrolling moves the View's own scroll offset in this stub, whereas androidx
                    // keeps scrollX and scrollY at 0, offsets its children instead and ignores
                    // scrollTo.
                    scrollBy(0, (int) (lastY - event.getY()));
                } else {
                    scrollBy((int) (lastX - event.getX()), 0);
                }
                clampScroll();
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                // Lifting the finger stops scrolling at once with no fling, whereas androidx
                // flings on with the release velocity.
                dragging = false;
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }
}
