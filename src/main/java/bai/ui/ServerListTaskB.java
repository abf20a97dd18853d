package bai.ui;

public final class ServerListTaskB implements Runnable {
    public final UiHandler activity;

    public ServerListTaskB(UiHandler uiHandler) {
        this.activity = uiHandler;
    }

    @Override
    public final void run() {
        UiHandler.showGuideRelay(this.activity);
    }
}
