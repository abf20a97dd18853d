/*
 * Singleton that turns one event into a JSON object and posts it through
 * EventReporter.sendPostData, with no callback, to a path on the log host from AdSdk.getLogUrl.
 */
package pb;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ads.AdSdk;
import app.report2.EventReporter;
import app.res.ByteStringDecoder;
import eventlog.LogEventInfo;

/**
 * Posts events to the log host through the app's own HTTP code: the event's id, category, name and
 * count with the caller's extra values.
 */
public class ServerEventSender {
    private static ServerEventSender instance;

    private ServerEventSender() {
    }

    public static ServerEventSender getInstance() {
        if (instance == null) {
            instance = new ServerEventSender();
        }
        return instance;
    }

    // Nothing to set up: each event is posted as it comes.
    public void init(Context context) {
    }

    public void send(LogEventInfo info, HashMap extra, int sendCount) {
        try {
            JSONObject event = new JSONObject();
            // Extra entries go in first, so an extra key equal to one of the four fixed keys is
            // overwritten by the event's own value. Keys pass through String.valueOf, so a null
            // key becomes "null".
            if (extra != null) {
                for (Object entry : extra.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    event.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            event.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), info.getId());
            event.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), info.getCatId());
            event.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), info.getName());
            event.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), sendCount);
            String url = AdSdk.getLogUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            EventReporter.getInstance().sendPostData(url, event, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
