/*
 * Shows a non-cancelable dialog that dismisses itself one second after show() and reports the
 * dismissal to its AdCallback.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callback.AdCallback;

/**
 * The short break shown before an interstitial: it closes itself after a second and then tells
 * its callback.
 */
public class AdDialog extends Dialog {
    private final AdCallback callback;

    public AdDialog(Context context, AdCallback callback) {
        super(context);
        this.callback = callback;
        setCancelable(false);
        setOnDismissListener(dialog -> callback.onClose());
    }

    @Override
    public void show() {
        super.show();
        // The callback fires from the dismiss listener, so an earlier manual dismiss also reports
        // the close.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 1000);
    }
}
