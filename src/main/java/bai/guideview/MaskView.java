/*
 * Fills itself with a colour and then clears a circle or a rounded rectangle over each registered
 * target. It draws its child views last, so they are never cleared. Hole positions are worked out
 * again on every draw, so they follow their targets. targets and shapes are parallel lists matched
 * by index.
 */
package bai.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen dimmed layer with clear holes over the views it highlights; holds the guide's own views.
 */
public class MaskView extends FrameLayout {

    private final int backgroundColor;
    private final List<View> targets = new ArrayList<>();
    /**
     * Each entry matches the target with the same index in targets.
     */
    private final List<int[]> shapes = new ArrayList<>(); // {circle ? 1 : 0, corner or radius, padding}
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(Context context, int backgroundColor) {
        super(context);
        this.backgroundColor = backgroundColor;
        // A FrameLayout skips its own drawing without this, so no mask would appear.
        setWillNotDraw(false);
        // CLEAR only leaves see-through pixels when drawn in a software layer; in a hardware layer
        // the holes could come out black.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Makes the mask take every touch, so the views under it cannot be pressed while it is
        // shown.
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void addHole(View target, boolean circle, int cornerRadius, int padding) {
        targets.add(target);
        shapes.add(new int[]{circle ? 1 : 0, cornerRadius, padding});
    }

    /** The target's bounds in this view's coordinates, grown by padding. */
    public RectF targetRect(View target, int padding) {
        int[] own = new int[2];
        int[] other = new int[2];
        getLocationOnScreen(own);
        target.getLocationOnScreen(other);
        // Subtracting the two screen positions puts the target in this view's own coordinates,
        // wherever the mask sits on screen.
        float left = other[0] - own[0];
        float top = other[1] - own[1];
        return new RectF(left - padding, top - padding, left + target.getWidth() + padding, top + target.getHeight() + padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < targets.size(); i++) {
            int[] shape = shapes.get(i);
            RectF rect = targetRect(targets.get(i), shape[2]);
            if (shape[0] == 1) {
                // The circle covers the longer side: a 100 by 60 rect gives a radius of 50, which
                // reaches past the rect's short edges.
                float radius = Math.max(rect.width(), rect.height()) / 2f;
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
            } else {
                canvas.drawRoundRect(rect, shape[1], shape[1], clearPaint);
            }
        }
        // Children are drawn after the holes, so a guide's views stay visible even over a hole.
        super.dispatchDraw(canvas);
    }
}
