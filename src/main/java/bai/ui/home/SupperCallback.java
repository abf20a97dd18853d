/*
 * Handles the outcome of the status dialog built by VpnProtocolDialogRunnable. Showing clears the
 * pending server host, starts the server-list guide and connects with the default smart setting.
 * An error opens SupperActivity when config enables that page, and otherwise starts a payment with
 * mode 4.
 */
package bai.ui.home;

import android.content.Intent;

import app.biz.ConfigManager;
import app.biz.ServerListBiz;

import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;

import app.res.ByteStringDecoder;

import bai.ui.SupperActivity;

import billing.PaymentManager;

class SupperCallback implements AdEventListener {
    final VpnProtocolDialogRunnable dialogRunnable;

    SupperCallback(VpnProtocolDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onShow() {
        // Cleared first, so startConnect(true) runs with an empty pending host.
        HomeActivity.pendingServerHost = "";
        ServerListBiz.getInstance().startGuide();
        dialogRunnable.homeActivity.showSmartConnectDefault();
        dialogRunnable.homeActivity.startConnect(true);
    }

    @Override
    public void onError() {
        if (ConfigManager.getInstance().getConfig().isSupperPageEnabled()) {
            Intent intent = new Intent(dialogRunnable.homeActivity, SupperActivity.class);
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            dialogRunnable.homeActivity.startActivity(intent);
            // The return stops the payment call from also running when the page opens.
            return;
        }
        PaymentManager.getInstance().payWithMode(dialogRunnable.homeActivity, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false, 4);
    }

    @Override
    public void onDismiss() {
        CallbackUtil.notifyDismiss(this);
    }
}
