/*
 * Configures a floating view through chained setters on one shared instance, then attaches it to
 * an activity's content frame. show() leaves a view that is already attached alone; otherwise it
 * removes any old view, inflates layoutId into a new FloatingMagnetView and records it in
 * FloatWindowManager. dismiss() detaches whatever view is recorded. Settings persist on the shared
 * instance between calls.
 */
package floatwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.easyfloat.floatingview.FloatingMagnetView;

import floatview.FloatWindowManager;

/**
 * Shows one floating window over an activity's content: layout() names its content,
 * layoutParams() places it, show() adds it (FloatWindowManager keeps it), dismiss() removes it.
 */
public class FloatHelper {
    public static final FloatHelper instance = new FloatHelper();
    private int layoutId;
    private FrameLayout.LayoutParams params;
    private boolean dragEnable = true;
    private boolean magnetEnable = true;

    public FloatHelper layout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public FloatHelper layoutParams(FrameLayout.LayoutParams params) {
        this.params = params;
        return this;
    }

    public FloatHelper setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
        return this;
    }

    public FloatHelper setMagnetEnable(boolean magnetEnable) {
        this.magnetEnable = magnetEnable;
        return this;
    }

    public void show(Activity activity) {
        FloatingMagnetView view = FloatWindowManager.getInstance().getView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The same parent means the view is already shown here; a view left in another activity's
        // content is removed and rebuilt instead.
        if (view != null && view.getParent() == content) {
            return;
        }
        dismiss(activity);
        view = new FloatingMagnetView(activity);
        LayoutInflater.from(activity).inflate(layoutId, view, true);
        // Without layoutParams the view wraps its content at the frame's default position.
        content.addView(view, params != null ? params : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setViewOf(view);
    }

    public void dismiss(Activity activity) {
        FloatingMagnetView view = FloatWindowManager.getInstance().getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Cleared even when nothing was attached, so the manager is left holding no detached view.
        setViewOf(null);
    }

    private void setViewOf(FloatingMagnetView view) {
        FloatWindowManager.getInstance().setView(view);
    }
}
