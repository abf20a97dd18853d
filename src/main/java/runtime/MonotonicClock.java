/*
 * Measures time from a start point captured when the class loads. markNow returns System.nanoTime
 * minus that start, and the other two methods pass marks to Kotlin's saturating difference helpers
 * in nanosecond units.
 */
package runtime;

import kotlin.time.DurationUnit;
import kotlin.time.LongSaturatedMathKt;

public final class MonotonicClock {

    public static final MonotonicClock instance = new MonotonicClock();

    private static final long startNanos;

    private MonotonicClock() {
    }

    private final long elapsedNanos() {

        return System.nanoTime() - startNanos;

    }

    public final long convertToNanos(long first, long second) {

        return LongSaturatedMathKt.saturatingOriginsDiff(first, second, DurationUnit.NANOSECONDS);

    }

    public final long elapsedNanosSince(long mark) {

        return LongSaturatedMathKt.saturatingDiff(this.elapsedNanos(), mark, DurationUnit.NANOSECONDS);

    }

    public long markNow() {

        return this.elapsedNanos();

    }

    @Override

    public String toString() {

        return "TimeSource(System.nanoTime())";

    }

    static {

        // Captured once in the static initializer, so every mark is relative to the same origin.
        startNanos = System.nanoTime();

    }

}
