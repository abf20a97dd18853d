package app.report;

import android.content.Context;
import android.text.TextUtils;

import app.res.ByteStringDecoder;

import app2.AppConfig;
import app2.DebugLog;

import callback.ShowCallback;

import net.ShowRequester;

import org.json.JSONObject;

public class WeeklyGate {
    private static WeeklyGate newInstance;

    private WeeklyGate(){
    }

    public static WeeklyGate getInstance(){
        if (newInstance == null){
            newInstance = new WeeklyGate();
        }
        return newInstance;
    }

    // True when the stored time is set and less than seven days old.
    public boolean isWithinWeek() {
        long uploadTime = System.currentTimeMillis();
        long time = AppConfig.lastTime;
        if (time == 0) {
            return false;
        } else {
            return (uploadTime - time) < 7 * 24 * 60 * 60 * 1000;
        }
    }

    public void reportWithFallback(Context context,String channelId, String shortCode, String packName, String fallbackId, ShowCallback callback) {
        try{
            JSONObject params = new JSONObject();
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), shortCode);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), channelId);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), packName);
            if (TextUtils.isEmpty(fallbackId))
                fallbackId = PayOrderCache.getInstance().getCurrentId();
            if (TextUtils.isEmpty(fallbackId)){
                callback.onStart();
                return;
            }
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), fallbackId);
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + params);
            ShowRequester.getInstance().send(context, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTick(Context context, long l){

    }

}
