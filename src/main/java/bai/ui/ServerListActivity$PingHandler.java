/*
 * Main-looper handler that drives the server refresh and ping cycle for ServerListActivity.
 * START_SLOW clears the region cache, restarts PingScheduler and queues CLEAR_DIALOG; CLEAR_DIALOG
 * closes the waiting dialog, clears the ping flag and reloads servers. LOAD_SERVERS starts the
 * same reload on a worker thread. loadServers then posts UPDATE_VIEW, which rebuilds both list
 * adapters from the activity's lists.
 */
package bai.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app2.AppConfig;
import app2.SpeedyApplication;

import app.biz.ConfigManager;
import app.biz.ServerListBiz;

import app.vpn.adapter.ServerListAdapter;

import net.galtator.PingScheduler;

class ServerListActivity$PingHandler extends Handler {
    /**
     * These codes are the contract with the activity and StartPingCallback, which post START_SLOW
     * and LOAD_SERVERS by these constants.
     */
    static final int START_SLOW = 10001;
    static final int CLEAR_DIALOG = 10002;
    static final int LOAD_SERVERS = 10003;
    static final int UPDATE_VIEW = 10004;

    final ServerListActivity owner;

    ServerListActivity$PingHandler(ServerListActivity owner, Looper lp) {
        super(lp);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case START_SLOW:
                ConfigManager.getInstance().getRegionCache().clear();
                PingScheduler.getInstance().cancelPending();
                PingScheduler.getInstance().initialize(SpeedyApplication.instance);
                // The dialog is cleared and the lists reloaded only when this fixed 10000 ms delay
                // expires, however far the pinging has got.
                owner.handler.sendEmptyMessageDelayed(CLEAR_DIALOG, 10000L);
                break;
            case CLEAR_DIALOG:
                // The null and isShowing checks cover a dialog that was never created or was
                // already closed.
                if (owner.pingDialog != null && owner.pingDialog.isShowing()) {
                    owner.pingDialog.dismiss();
                }
                AppConfig.pingInProgress = false;
                owner.loadServers();
                break;
            case LOAD_SERVERS:
                // Server lists are loaded off the main thread
                new Thread(() -> owner.loadServers()).start();
                break;
            case UPDATE_VIEW:
                owner.freeListView.setAdapter(new ServerListAdapter(owner, owner.freeServers));
                owner.vipListView.setAdapter(new ServerListAdapter(owner, owner.vipServers));
                // Launch mode 1 is the only case that shows the guide; posting to the layout runs
                // it from the view's message queue rather than inside this adapter swap.
                if (owner.launchMode == 1) {
                    owner.fastServersLayout.post(() -> ServerListBiz.getInstance().showGuide(owner.fastServersLayout, owner));
                }
                break;
            default:
                break;
        }
    }
}
