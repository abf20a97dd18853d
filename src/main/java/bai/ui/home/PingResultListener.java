/*
 * Receives ping scan results for the home screen and only logs whether the connection was good and
 * the best ping. It changes no activity state.
 */
package bai.ui.home;

import app2.DebugLog;

import app.res.ByteStringDecoder;

import net.galtator.PingScanner;

class PingResultListener implements PingScanner.PingCallback {
    final HomeActivity activity;

    PingResultListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean goodConnection, long bestPing) {
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + goodConnection + " " + bestPing);
    }
}
