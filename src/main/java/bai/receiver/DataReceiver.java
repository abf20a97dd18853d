/*
 * Handles one broadcast action and ignores other actions and intents without extras. When two
 * named extras are both present, a string extra becomes the DailyGate singleton's stored value;
 * when only a numeric extra is present, its code is appended to a message and logged as a warning.
 */
package bai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import app2.DebugLog;

import app.biz.DailyGate;

import app.res.ByteStringDecoder;

public class DataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(intent.getAction()))
        {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {

                // The two-key case is tested first, so an intent carrying both keys updates the
                // stored value and is not logged.
                if (extras.containsKey(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        && extras.containsKey(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    String value = extras.getString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    DailyGate.getInstance().setStoredValue(value);
                } else if (extras.containsKey(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    int code = extras.getInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + code;
                    DebugLog.logWarn(message);
                }
            }
        }
    }
}
