/*
 * Abstract base for a VPN engine. It holds the running and connected flags and public settings:
 * version, auto-switch, node name, custom-node flag, timeout and remark. It also declares the
 * lifecycle hooks that VpnManager drives: init, then start, with pause, resume, stop and destroy
 * around them. Only subclasses and package code can read or set running, while connected is
 * public.
 */
package belnovia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.tunnel.ConnectionListener;

public abstract class BaseVpn {
    private boolean running = false;
    public boolean connected = false;
    public String version = "1";

    /**
     * The -1 and empty tag are the unset values; setIndex and setTag write them, but nothing in
     * this class reads them back.
     */
    private int index = -1;
    private String tag = "";
    public boolean autoSwitch = false;
    public String nodeName = "";
    public boolean useCustomNode = false;
    /**
     * The default of 60000 is one minute in milliseconds; this class never reads the value itself.
     */
    public int timeoutMillis = 60000;

    protected boolean isRunning() {
        return running;
    }

    public boolean isConnected() {
        return connected;
    }

    protected void setRunning(boolean running) {
        this.running = running;
    }

    public void setTag(String value) {
        tag = value;
    }

    public void setIndex(int value) {
        index = value;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getVersion() {
        return version;
    }

    public String remark = "";

    protected abstract void init(Activity activity, ConnectionListener connectionListener);

    protected abstract void start(String node, Activity activity, boolean autoConnect);

    protected abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    protected abstract void onPrepare(Context context);

    protected abstract void stop();

    protected abstract void resume();

    protected abstract void pause();

    public abstract void setAutoSwitch(boolean state);

    protected abstract void destroy();
}
