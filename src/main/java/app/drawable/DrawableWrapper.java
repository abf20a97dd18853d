/*
 * Lets a subclass stand in for another drawable. Almost every query and setter is passed to the
 * held drawable. The wrapper registers itself as that drawable's callback, so invalidate and
 * schedule requests from it are re-issued on the wrapper's own callback. Bounds and level changes
 * reach the wrapper through the onBoundsChange and onLevelChange hooks and are pushed down. Tint,
 * hotspot and auto-mirror calls go through DrawableCompat. Methods use the wrapped drawable
 * without a null check, so one must be set before the wrapper is drawn or queried.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable that forwards drawing, state and callbacks to a wrapped drawable.
 */
public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
    /**
     * The wrapped drawable; while it is held, this wrapper is its callback.
     */
    private Drawable drawable;

    /**
     * Goes through setDrawable so the callback is registered from the start.
     */
    public DrawableWrapper(Drawable wrapped) {
        setDrawable(wrapped);
    }

    @Override
    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return this.drawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return this.drawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.drawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.drawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect rect) {
        return this.drawable.getPadding(rect);
    }

    @Override
    public int[] getState() {
        return this.drawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return this.drawable.getTransparentRegion();
    }

    /**
     * Ignores who: any invalidation of the wrapped drawable becomes an invalidation of the
     * wrapper, so whatever hosts the wrapper redraws.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(this.drawable);
    }

    @Override
    public boolean isStateful() {
        return this.drawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        this.drawable.jumpToCurrentState();
    }

    /**
     * Drawable.setBounds calls this only when the bounds actually change, so a drawable swapped in
     * later by setDrawable gets no bounds until the wrapper's bounds next change.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        this.drawable.setBounds(bounds);
    }

    /**
     * The wrapped drawable's result tells Drawable.setLevel whether the wrapper needs a redraw.
     */
    @Override
    protected boolean onLevelChange(int level) {
        return this.drawable.setLevel(level);
    }

    /**
     * scheduleSelf sends the request on to the wrapper's own callback rather than the wrapped
     * drawable's.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(this.drawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        this.drawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setDither(boolean dither) {
        this.drawable.setDither(dither);
    }

    /**
     * Detaches the old drawable's callback first so it can no longer invalidate or schedule
     * through this wrapper; passing null leaves nothing wrapped.
     */
    public void setDrawable(Drawable wrapped) {
        if (this.drawable != null)
            this.drawable.setCallback(null);
        this.drawable = wrapped;
        if (this.drawable != null)
            this.drawable.setCallback(this);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.drawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.drawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.drawable, left, top, right, bottom);
    }

    /**
     * Overrides setState itself rather than onStateChange, so the state goes straight to the
     * wrapped drawable and getState reads it back from there.
     */
    @Override
    public boolean setState(int[] stateSet) {
        return this.drawable.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(this.drawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(this.drawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(this.drawable, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The non-short-circuit | makes sure the wrapped drawable's setVisible runs even when
        // super already returned true; the result is true if either one changed.
        return (super.setVisible(visible, restart) | this.drawable.setVisible(visible, restart));
    }

    /**
     * Like scheduleDrawable, this goes through the wrapper's own callback.
     */
    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
