/*
 * Shows a centered dialog that offers an ad-watch choice and reports the user's pick to an
 * optional AdEventListener. onCreate inflates the layout, sizes the window to 80% of the screen
 * width and then wires the buttons. The get-time view reports onError and the cancel button
 * reports onDismiss, each before the dialog closes, and a dismiss hook forwards later closes too.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.speedy.vpn.R;
import app2.AppInfo;
import base.BaseDialog;
import app.callbacks.AdEventListener;

public class AdWatchDialog extends BaseDialog {
    /**
     * May be null; every callback checks it before use.
     */
    private final AdEventListener listener;

    public AdWatchDialog(Context context, AdEventListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Each view is looked up by id and skipped if the layout lacks it, so a layout without one of
     * them does not crash.
     */
    private void bindListeners() {
        View getTimeView = findViewById(R.id.rl_get_time);
        if (getTimeView != null) {
            getTimeView.setOnClickListener(v -> {
                if (listener != null) listener.onError();
                dismiss();
            });
        }

        View cancelBtn = findViewById(R.id.btn_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(v -> {
                if (listener != null) listener.onDismiss();
                dismiss();
            });
        }

        // Covers closes that bypass both buttons, such as the outside touch enabled in onCreate.
        addOnDismissListener(dialog -> {
            if (listener != null) listener.onDismiss();
        });
    }

    private void setWindowSize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a 1080 px wide screen gives 864 px; the int cast drops any fraction.
            lp.width = (int) (AppInfo.getScreenWidth() * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_watch_ads);
        setCanceledOnTouchOutside(true);
        setWindowSize();
        // Runs after setContentView because findViewById only finds views in the inflated layout.
        bindListeners();
    }
}
