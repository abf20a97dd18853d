/*
 * Runnable that, when run, passes its stored handler to UiHandler.showGuideRelay.
 */
package bai.ui;

public final class ServerListTaskB implements Runnable {
    public final UiHandler handler;

    public ServerListTaskB(UiHandler uiHandler) {
        this.handler = uiHandler;
    }

    @Override
    public final void run() {
        UiHandler.showGuideRelay(this.handler);
    }
}
