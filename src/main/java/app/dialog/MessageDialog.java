/*
 * Builds a confirm/cancel dialog whose body is a single message line inside the CommonDialog
 * frame. create() refuses to build while the message is empty. Taps first run handleClick, then
 * report to the optional ResultCallback with the built dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.ByteStringDecoder;
import com.speedy.vpn.R;
import base.BaseDialog;

public final class MessageDialog extends CommonDialog {

    private final TextView messageView;
    private ResultCallback listener;

    public MessageDialog(Context context) {
        super(context);
        // The body must be added before the lookup below, since tv_message_message comes from this
        // layout.
        setContentLayoutRes(R.layout.message_dialog);
        messageView = (TextView) findViewById(R.id.tv_message_message);
    }

    public MessageDialog setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    public MessageDialog setMessageRes(int messageId) {
        return setMessageText(getString(messageId));
    }

    public MessageDialog setMessageText(CharSequence messageText) {
        messageView.setText(messageText);
        return this;
    }

    @Override
    public BaseDialog create() {
        // Blocks building a dialog with an empty message by throwing IllegalArgumentException.
        if ("".equals(messageView.getText().toString())) {
            throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return super.create();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_ui_confirm) {
            // handleClick runs before the callback, so the dialog is normally already dismissed
            // when onConfirm is called.
            handleClick();
            if (listener != null) {
                listener.onConfirm(getDialog());
            }
        } else if (viewId == R.id.tv_ui_cancel) {
            handleClick();
            if (listener != null) {
                listener.onCancel(getDialog());
            }
        }
    }
}
