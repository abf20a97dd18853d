/*
 * A singleton that holds the connection's start time and a map of named moments in milliseconds.
 * Marking a name that was used before replaces its earlier time.
 */
package app.biz;

import java.util.HashMap;

/**
 * Timings of the current connection: its start time (seconds) and the moments named by mark().
 */
public class ConnectStats {
    private static ConnectStats instance;
    private long startTime = 0;
    private final HashMap<String, Long> marks = new HashMap<>();

    private ConnectStats() {
    }

    public static ConnectStats getInstance() {
        if (instance == null) {
            instance = new ConnectStats();
        }
        return instance;
    }

    /**
     * The value is stored as given, with no unit conversion.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void mark(String name) {
        marks.put(name, System.currentTimeMillis());
    }
}
