/*
 * Dialog listener holding the server list screen; both callbacks are empty, so either dialog
 * choice leaves the screen unchanged.
 */
package bai.ui;

import listener.DialogListener;

class LoginPromptListener implements DialogListener {
    private final ServerListActivity owner;

    LoginPromptListener(ServerListActivity serverListActivity) {
        this.owner = serverListActivity;
    }

    @Override
    public void onCancel(){}
    @Override
    public void onConfirm(){}
}
