/*
 * Ad listener used when a ping is started while the VPN is running. On error it destroys the VPN,
 * turns the speed panel off and stops the home stats timer, then shows the waiting dialog and
 * queues START_SLOW after 1000 ms, the same tail as the idle ping path. Dismissal is forwarded to
 * CallbackUtil.
 */
package bai.ui;

import app.biz.SpeedTestPanel;
import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;
import app.dialog.WaitingDialog;

import app2.AppConfig;

import bai.ui.home.HomeActivity;

import belnovia.VpnManager;

class ServerListActivity$StartPingCallback implements AdEventListener {
    final ServerListActivity activity;

    ServerListActivity$StartPingCallback(ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onError() {
        AppConfig.adsEnabled = true;
        VpnManager.getInstance().destroy();
        SpeedTestPanel.getInstance().setStateOff();
        HomeActivity.instance.stopStatsTimer();
        activity.pingDialog = new WaitingDialog(activity);
        activity.pingDialog.show();
        activity.handler.sendEmptyMessageDelayed(ServerListActivity$PingHandler.START_SLOW, 1000L);
    }

    @Override
    public void onDismiss() {
        CallbackUtil.notifyDismiss(this);
    }
}
