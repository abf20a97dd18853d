/*
 * start overwrites startTime with the wall-clock time in milliseconds; the field is zero until
 * start is first called.
 */
package reporting;

/**
 * Start time of the current run of the tunnel service.
 */
public class TimeUtil {
    private long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }
}
