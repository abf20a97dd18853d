package bai.ui;

public final class ServerListTaskA implements Runnable {
    public final ServerListActivity.UiHandler activity;

    public ServerListTaskA(ServerListActivity.UiHandler uiHandler) {
        this.activity = uiHandler;
    }

    @Override
    public final void run() {
        ServerListActivity.UiHandler.reloadServersRelay(this.activity);
    }
}
