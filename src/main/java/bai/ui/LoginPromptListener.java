package bai.ui;

import r1.DialogListener;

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
