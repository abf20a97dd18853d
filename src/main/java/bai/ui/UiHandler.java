package bai.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app2.AppConfig;
import app.speedy.SpeedyApplication;

import app.ui.ServerListAdapter;

import app.config.ConfigManager;
import app.config.HistoryManager;

import app.netscan.NetworkChecker;

class UiHandler extends Handler {
    final ServerListActivity owner;

    UiHandler(ServerListActivity activity, Looper looper) {
        super(looper);
        this.owner = activity;
    }

    private void reloadServers() {
        owner.loadServers();
    }

    private void showAd() {
        HistoryManager.getInstance().showGuide(owner.fastServersLayout, owner);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                // Đo lại máy chủ, sau 10 giây thì tải lại danh sách.
                ConfigManager.getInstance().getHiddenItems().clear();
                NetworkChecker.getInstance().reset();
                NetworkChecker.getInstance().check(SpeedyApplication.instance);
                owner.handler.sendEmptyMessageDelayed(10002, 10000L);
                return;
            case 10002:
                if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
                    owner.loadingDialog.dismiss();
                }
                AppConfig.initialized = false;
                owner.loadServers();
                return;
            case 10003:
                new Thread(this::reloadServers).start();
                return;
            case 10004:
                owner.freeList.setAdapter(new ServerListAdapter(owner, owner.freeGroups));
                owner.vipList.setAdapter(new ServerListAdapter(owner, owner.vipGroups));
                if (owner.sourceMode == 1) {
                    owner.fastServersLayout.post(this::showAd);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
