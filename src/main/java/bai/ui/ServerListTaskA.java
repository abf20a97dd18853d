/*
 * Runnable that, when run, passes its stored handler to UiHandler.reloadServersRelay.
 */
package bai.ui;

public final class ServerListTaskA implements Runnable {
    public final UiHandler handler;

    public ServerListTaskA(UiHandler uiHandler) {
        this.handler = uiHandler;
    }

    @Override
    public final void run() {
        UiHandler.reloadServersRelay(this.handler);
    }
}
