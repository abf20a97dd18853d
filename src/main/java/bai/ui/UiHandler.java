/*
 * Handler on the given looper that drives the server list screen by message code, reading and
 * writing the owner's fields directly. START_SLOW clears the region cache, restarts ping
 * scheduling and queues CLEAR_DIALOG ten seconds later. CLEAR_DIALOG closes the waiting dialog and
 * reloads servers. LOAD_SERVERS reloads on a new thread, and UPDATE_VIEW rebinds both server
 * lists.
 */
package bai.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app2.AppConfig;
import app2.SpeedyApplication;

import app.vpn.adapter.ServerListAdapter;

import app.biz.ConfigManager;
import app.biz.ServerListBiz;

import net.galtator.PingScheduler;

class UiHandler extends Handler {
    final ServerListActivity owner;

    UiHandler(ServerListActivity activity, Looper looper) {
        super(looper);
        this.owner = activity;
    }

    private void reloadServers() {
        owner.loadServers();
    }

    private void showGuide() {
        ServerListBiz.getInstance().showGuide(owner.fastServersLayout, owner);
    }

    // ServerListTaskA and ServerListTaskB run these two on a handler
    static void reloadServersRelay(UiHandler handler) {
        handler.reloadServers();
    }

    static void showGuideRelay(UiHandler handler) {
        handler.showGuide();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ServerListActivity$PingHandler.START_SLOW:
                // Đo lại máy chủ, sau 10 giây thì tải lại danh sách.
                ConfigManager.getInstance().getRegionCache().clear();
                PingScheduler.getInstance().cancelPending();
                PingScheduler.getInstance().initialize(SpeedyApplication.instance);
                owner.handler.sendEmptyMessageDelayed(ServerListActivity$PingHandler.CLEAR_DIALOG, 10000L);
                return;
            case ServerListActivity$PingHandler.CLEAR_DIALOG:
                // The null check covers CLEAR_DIALOG arriving with no dialog created, and
                // isShowing skips a dialog already closed.
                if (owner.pingDialog != null && owner.pingDialog.isShowing()) {
                    owner.pingDialog.dismiss();
                }
                AppConfig.initialized = false;
                owner.loadServers();
                return;
            case ServerListActivity$PingHandler.LOAD_SERVERS:
                // Unlike CLEAR_DIALOG, this runs loadServers on a separate thread instead of the
                // looper's thread.
                new Thread(this::reloadServers).start();
                return;
            case ServerListActivity$PingHandler.UPDATE_VIEW:
                owner.freeListView.setAdapter(new ServerListAdapter(owner, owner.freeServers));
                owner.vipListView.setAdapter(new ServerListAdapter(owner, owner.vipServers));
                // Only launch mode 1 shows the guide; posting to the layout runs it after the
                // adapters set above are applied.
                if (owner.launchMode == 1) {
                    owner.fastServersLayout.post(this::showGuide);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
