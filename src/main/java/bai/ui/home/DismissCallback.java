/*
 * Dialog listener for HomeActivity: primary calls reconnect, secondary does nothing, and dismissal
 * reports this listener to DialogManager.
 */
package bai.ui.home;

import listener.DialogListener;
import listener.DialogManager;

class DismissCallback implements DialogListener {
    final HomeActivity host;

    DismissCallback(HomeActivity host) {
        this.host = host;
    }

    @Override
    public void onSecondary() {
    }

    @Override
    public void onPrimary() {
        host.reconnect();
    }

    @Override
    public void onDismiss() {
        DialogManager.onDismiss(this);
    }
}
