package runtime;

public final class MonotonicClock {

    public static final MonotonicClock instance = new MonotonicClock();

    /**
     * Captured at class init, so elapsedNanos values are offsets from that point and comparable
     * only within this process.
     */
    private static final long startNanos;

    private MonotonicClock() {
    }

    private final long elapsedNanos() {

        // Subtracting keeps nanoTime differences correct even if the counter wraps.
        return System.nanoTime() - startNanos;

    }

    public final long convertToNanos(long first, long second) {

        return TimeUtil.difference(first, second, PaymentStatus.NANOSECONDS);

    }

    public final long elapsedNanosSince(long mark) {

        return TimeUtil.elapsedBetween(this.elapsedNanos(), mark, PaymentStatus.NANOSECONDS);

    }

    public long elapsedMillis() {

        return TimeMark.Companion.of(this.elapsedNanos());

    }

    @Override

    public String toString() {

        return "TimeSource(System.nanoTime())";

    }

    static {

        startNanos = System.nanoTime();

    }

}
