/*
 * Holds one count, read through getCount; it starts at zero.
 */
package app.config2;

/**
 * The ping count kept for one node channel (link + channel id) in ConfigManager's region cache.
 */
public class ProxyStat {
    private int count;

    public int getCount() {
        return count;
    }
}
