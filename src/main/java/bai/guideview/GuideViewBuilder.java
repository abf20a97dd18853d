/*
 * Collects a target view, the shape of the hole, the offsets and the components, then show
 * attaches a new MaskView to the activity's decor view. The mask cuts a rounded rectangle over the
 * target, and each component is placed after layout just below it (direction 3) or above it. A tap
 * on the mask removes it and calls onDismiss. build returns the same object, so every setter may
 * be called in any order before show, and show may run more than once.
 */
package bai.guideview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide: dims the screen, leaves a hole over the target view and shows the added components
 * below it (direction 3) or above it; a tap anywhere closes it.
 */
public class GuideViewBuilder {

    public interface GuideListener {
        default void onShow() {
        }

        default void onShown() {
        }

        /**
         * The only callback without a default; it runs after the mask has been removed.
         */
        void onDismiss();
    }

    private View targetView;
    /**
     * 3 puts the components below the target; any other value puts them above.
     */
    private int direction = 3;
    private int radius;
    /**
     * Grows the hole on every side and also moves the edge the components line up with.
     */
    private int padding;
    /**
     * Used as the components' x position and as the vertical gap from the hole.
     */
    private int margin;
    private int offsetY;
    private GuideListener listener;
    private final List<Component> components = new ArrayList<>();

    public GuideViewBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideViewBuilder setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public GuideViewBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Sets the same field as setRadius; the last call wins.
     */
    public GuideViewBuilder setCornerRadius(int cornerRadius) {
        this.radius = cornerRadius;
        return this;
    }

    public GuideViewBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideViewBuilder setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public GuideViewBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public GuideViewBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideViewBuilder addOverlay(Component overlay) {
        components.add(overlay);
        return this;
    }

    /**
     * addOverlay and addComponent fill the same list, and both kinds are placed the same way.
     */
    public GuideViewBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideViewBuilder build() {
        return this;
    }

    public void show(Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final MaskView mask = new MaskView(activity, 0xB4000000);
        // The hole is always a rounded rectangle, never a circle. targetView must be set first, or
        // the first draw fails on a null view.
        mask.addHole(targetView, false, radius, padding);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : components) {
            final View view = component.getView(inflater);
            mask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Runs after layout, so the target's screen position and the component's height are
            // known. For example, with direction 3, a hole bottom of 400, a margin of 20 and an
            // offsetY of 10, y is 430. Placed above with a top of 200 and a height of 100, y is
            // 200 - 100 - 20 - 10 = 70.
            mask.post(() -> {
                float top = mask.targetRect(targetView, padding).top;
                float bottom = mask.targetRect(targetView, padding).bottom;
                view.setX(margin);
                view.setY(direction == 3 ? bottom + margin + offsetY : top - view.getHeight() - margin - offsetY);
            });
        }
        mask.setOnClickListener(v -> {
            decor.removeView(mask);
            if (listener != null) {
                listener.onDismiss();
            }
        });
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both callbacks run at once, one after the other, as soon as the mask is added, before it
        // has been drawn.
        if (listener != null) {
            listener.onShow();
            listener.onShown();
        }
    }
}
