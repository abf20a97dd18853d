/*
 * Listener for the dialog that UiHandler shows for code 2. Secondary opens the server list with
 * request code 1, primary retries the connection, and both then preload ads through AdManager with
 * count 5.
 */
package bai.ui.home;

import android.content.Intent;

import bai.ui.ServerListActivity;
import ads.AdManager;
import listener.DialogListener;
import listener.DialogManager;

class ServerDialogCallback implements DialogListener {
    final UiHandler owner;

    ServerDialogCallback(UiHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSecondary() {
        owner.host.startActivityForResult(new Intent(owner.host, ServerListActivity.class), 1);
        AdManager.getInstance().preload(owner.host, 5);
    }

    @Override
    public void onPrimary() {
        owner.host.retryConnect();
        AdManager.getInstance().preload(owner.host, 5);
    }

    @Override
    public void onDismiss() {
        DialogManager.onDismiss(this);
    }
}
