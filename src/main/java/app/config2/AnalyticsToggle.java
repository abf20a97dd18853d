/*
 * A single static flag; each setEnabled call overwrites it, so the last call wins.
 */
package app.config2;

/**
 * Whether debug analytics output is on; DebugLog sets it from the stored debug preference.
 */
public abstract class AnalyticsToggle {
    public static boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
