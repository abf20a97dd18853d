/*
 * Ping callback for NetworkScanner that only logs the success flag and delay, and never touches
 * the stored activity.
 */
package bai.ui.home;

import app2.DebugLog;
import app.netscan.NetworkScanner;
import app.res.ByteStringDecoder;

class VpnStateListener implements NetworkScanner.PingCallback {
    final HomeActivity host;

    VpnStateListener(HomeActivity host) {
        this.host = host;
    }

    @Override
    public void onPing(boolean success, long delay) {
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + success + " " + delay);
    }
}
