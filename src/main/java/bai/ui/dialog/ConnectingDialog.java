/*
 * A WaitingDialog whose message is the vpn_is_connecting string.
 */
package bai.ui.dialog;

import android.content.Context;

import app.dialog.WaitingDialog;
import app.res.StringIds;

/**
 * The waiting dialog shown while the VPN connects.
 */
public class ConnectingDialog extends WaitingDialog {

    public ConnectingDialog(Context context) {
        super(context, context.getString(StringIds.vpn_is_connecting));
    }
}
