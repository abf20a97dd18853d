/*
 * Builds dialogs and lets more than one dismiss listener hear the dismissal. Builder inflates a
 * layout and keeps settings for gravity, animation and cancelling. create makes a new BaseDialog
 * from them. The Builder also routes clicks of chosen views to its own onClick, which subclasses
 * override. addOnDismissListener installs one dispatching listener on first use and then only adds
 * to the list.
 */
package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog base: keeps several dismiss listeners; its Builder inflates the content and makes the dialog.
 */
public class BaseDialog extends Dialog {

    /**
     * Null until the first listener is added; a direct setOnDismissListener call afterwards would
     * replace the dispatcher.
     */
    private List<DialogInterface.OnDismissListener> dismissListeners;

    public BaseDialog(Context context) {
        super(context);
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
            super.setOnDismissListener(dialog -> {
                // Loops over a copy, so a listener that adds another one while dismissing does not
                // break the loop.
                for (DialogInterface.OnDismissListener l : new ArrayList<>(dismissListeners)) {
                    l.onDismiss(dialog);
                }
            });
        }
        dismissListeners.add(listener);
    }

    public static class Builder implements View.OnClickListener {

        private final Context context;
        /**
         * Must be set before create or findViewById; until then findViewById gives null.
         */
        private View contentView;
        /**
         * Only the dialog from the latest create; getDialog and dismiss act on that one.
         */
        private BaseDialog dialog;
        /**
         * 0 means no style was set, so the window keeps its default animation.
         */
        private int animStyle;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            // Passing a throwaway FrameLayout as parent lets the layout root's size attributes
            // apply, while false keeps the view unattached so the dialog can take it.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return this;
        }

        public View findViewById(int id) {
            return contentView == null ? null : contentView.findViewById(id);
        }

        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Every view passed here sends its clicks to onClick, which does nothing unless a subclass
         * overrides it.
         */
        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
        }

        public Context getContext() {
            return context;
        }

        public String getString(int resId) {
            return context.getString(resId);
        }

        public Activity getActivity() {
            Context c = context;
            // Walks down the wrapper chain to the first Activity; gives null when the chain ends
            // without one, for example with the application context.
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        public BaseDialog create() {
            // Each call makes a new dialog and replaces the stored one; it does not show it.
            dialog = new BaseDialog(context);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            // The window can be null, in which case gravity and animation are skipped.
            if (window != null) {
                window.setGravity(gravity);
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
            }
            return dialog;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
