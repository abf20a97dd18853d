package bai.ui;

public final class ServerListTaskA implements Runnable {
    public final UiHandler activity;

    public ServerListTaskA(UiHandler uiHandler) {
        this.activity = uiHandler;
    }

    @Override
    public final void run() {
        UiHandler.reloadServersRelay(this.activity);
    }
}
