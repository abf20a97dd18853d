package bai.ui;

import app.dialog.LoadingDialog;

import app2.AppConfig;

import bai.ui.home.HomeActivity;

import app.config.HomeHelper;

import listener.DialogListener;

import yf.ConnectionManager;

class PurchasePromptListener implements DialogListener {
    private final ServerListActivity owner;
    PurchasePromptListener(ServerListActivity serverListActivity) {
        this.owner = serverListActivity;
    }
    @Override
    public void onCancel(){}
    @Override
    public void onConfirm(){
        AppConfig.enableTracking = true;
        ConnectionManager.getInstance().disconnect();
        HomeHelper.getInstance().resetConnection();
        HomeActivity.instance.refreshConnectionState();
        owner.loadingDialog = new LoadingDialog(owner);
        owner.loadingDialog.show();
        owner.handler.sendEmptyMessageDelayed(10001, 1000L);
    }
}
