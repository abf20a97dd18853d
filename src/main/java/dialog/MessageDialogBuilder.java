/*
 * Wraps one MessageDialog, created in the constructor, and forwards each builder-style setter to
 * it, returning this so calls can be chained; create() hands back the dialog's own create()
 * result.
 */
package dialog;

import android.content.Context;

import app.dialog.MessageDialog;
import app.dialog.ResultCallback;
import base.BaseDialog;

/**
 * Builds a MessageDialog under the setter names its screens use.
 */
public class MessageDialogBuilder {

    /**
     * Each setter changes this dialog immediately, so calling a setter twice keeps only the last
     * value.
     */
    private final MessageDialog dialog;

    public MessageDialogBuilder(Context context) {
        dialog = new MessageDialog(context);
    }

    public MessageDialogBuilder setTitle(int titleId) {
        dialog.setTitleRes(titleId);
        return this;
    }

    public MessageDialogBuilder setMessage(int messageId) {
        dialog.setMessageRes(messageId);
        return this;
    }

    /**
     * Positive maps to the dialog's confirm text, and negative, below, maps to its cancel text.
     */
    public MessageDialogBuilder setPositiveText(CharSequence text) {
        dialog.setConfirmText(text);
        return this;
    }

    public MessageDialogBuilder setNegativeText(CharSequence text) {
        dialog.setCancelText(text);
        return this;
    }

    public MessageDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MessageDialogBuilder setCallback(ResultCallback callback) {
        dialog.setListener(callback);
        return this;
    }

    public BaseDialog create() {
        return dialog.create();
    }
}
