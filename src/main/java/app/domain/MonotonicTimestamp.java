/*
 * Keeps the largest timestamp accepted so far: advanceIfNewer accepts only strictly greater
 * values, and every method is synchronized on the instance.
 */
package app.domain;

final class MonotonicTimestamp {
    private long lastTimestamp = Long.MIN_VALUE;

    MonotonicTimestamp() {
    }

    synchronized boolean advanceIfNewer(long timestamp) {
        if (timestamp <= this.lastTimestamp) {
            return false;
        }
        this.lastTimestamp = timestamp;
        return true;
    }

    synchronized long getLastTimestamp() {
        return this.lastTimestamp;
    }

    synchronized void reset() {
        this.lastTimestamp = Long.MIN_VALUE;
    }
}
