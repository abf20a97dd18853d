/*
 * On confirm, this turns tracking on, stops the VPN, speed test panel and home stats timer, shows
 * a waiting dialog, then starts UiHandler's re-measure sequence one second later.
 */
package bai.ui;

import app.dialog.WaitingDialog;

import app2.AppConfig;

import bai.ui.home.HomeActivity;

import app.biz.SpeedTestPanel;

import listener.DialogListener;

import belnovia.VpnManager;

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
        VpnManager.getInstance().destroy();
        SpeedTestPanel.getInstance().setStateOff();
        HomeActivity.instance.stopStatsTimer();
        // Kept on the owner so the later CLEAR_DIALOG message can find and dismiss this dialog.
        owner.pingDialog = new WaitingDialog(owner);
        owner.pingDialog.show();
        owner.handler.sendEmptyMessageDelayed(ServerListActivity$PingHandler.START_SLOW, 1000L);
    }
}
