package bai.ui;

public final class ServerListTaskB implements Runnable {
    public final ServerListActivity.UiHandler activity;

    public ServerListTaskB(ServerListActivity.UiHandler uiHandler) {
        this.activity = uiHandler;
    }

    @Override
    public final void run() {
        ServerListActivity.UiHandler.showAdRelay(this.activity);
    }
}
