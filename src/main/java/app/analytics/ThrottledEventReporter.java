/*
 * Rate-limits diagnostic reports that are sent as one fixed server-only event through
 * EventReporter. Under the class lock, logThrottled trims the message and enforces a cap of ten
 * reports that only resetCount lifts. It also drops repeats of the same source, tag and
 * message-prefix key within five minutes, using the shared lastSentTimes map and pruning stale
 * entries as it goes. A report that gets through becomes a map with three zero entries plus
 * source, tag and message.
 */
package app.analytics;

import android.text.TextUtils;

import app.res.ByteStringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ThrottledEventReporter {
    /**
     * Decoded once at class load and used as the event name of every report.
     */
    private static final String eventName = ByteStringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * Maps each dedupe key to the time in milliseconds of its last report; it is only touched
     * while the class lock is held.
     */
    private static final HashMap<String, Long> lastSentTimes = new HashMap<String, Long>();

    /**
     * Counts reports since the last resetCount and stops rising at 10.
     */
    private static int sentCount = 0;

    public static void logThrottled(String source, String tag, String message) {
        Integer zero = 0;
        // resetCount is static synchronized on this same class monitor, so a reset never
        // interleaves with the counter update.
        synchronized (ThrottledEventReporter.class) {
            try {
                // A null message is treated as empty, so the length checks and substring calls
                // below cannot throw.
                if (message == null) {
                    message = "";
                }
                // A 250-character message is kept as its first 200 characters.
                if (message.length() > 200) {
                    message = message.substring(0, 200);
                }
                int count = sentCount;
                // At most ten reports until resetCount(); the tenth gets a replacement message.
                if (count < 10) {
                    // The counter rises before the duplicate check, so a call later dropped as a
                    // repeat still uses up one of the ten slots.
                    if ((sentCount = count + 1) == 10) {
                        message = ByteStringDecoder.decode(new byte[]{},
                                new byte[]{});
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // Only the first 50 characters go into the key, so two messages that differ
                    // only after character 50 count as the same report.
                    String shortMessage = message.length() > 50 ? message.substring(0, 50) : message;
                    String key = source + ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}) + tag + ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}) + shortMessage;
                    // The same key is reported at most once every five minutes.
                    Long lastSent = lastSentTimes.get(key);
                    // For example, with a last send at 1,000,000 ms, a repeat at 1,200,000 is
                    // within 300,000 and dropped, while one at 1,300,000 goes through.
                    if (lastSent != null && currentTimeMillis - lastSent < 300000L) {
                        return;
                    }
                    // Removes every entry at least five minutes old, so the map holds only keys
                    // reported within the window.
                    Iterator<Map.Entry<String, Long>> iterator = lastSentTimes.entrySet().iterator();
                    while (iterator.hasNext()) {
                        if (currentTimeMillis - iterator.next().getValue() >= 300000L) {
                            iterator.remove();
                        }
                    }
                    // The time is recorded before sending, so repeats are throttled even if the
                    // send fails.
                    lastSentTimes.put(key, currentTimeMillis);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), zero);
                    params.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), zero);
                    params.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), zero);
                    // A null or empty source is sent as an empty string; tag is put as given.
                    params.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), TextUtils.isEmpty(source) ? "" : source);
                    params.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), tag);
                    params.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), message);
                    // On the tenth report, message here is the replacement text set above.
                    EventReporter.getInstance().sendToServer(eventName, params);
                    return;
                }
            } catch (Exception exception) {
                return;
            }
        }
    }

    /**
     * Reopens the ten-report cap but leaves lastSentTimes as it is, so five-minute windows already
     * running still apply.
     */
    public static synchronized void resetCount() {
        sentCount = 0;
    }
}
