/*
 * steps() is the trace's toString, or an empty string for null; summary() cuts that text at its
 * first newline and appends the count in parentheses, so "a\nb" with 3 gives "a (3)".
 */
package trace;

/**
 * Text of the smart-connect trace shown in the debug float window: steps() is the whole trace,
 * summary() its first line with the number of recommended servers.
 */
public class TraceFormatter {
    public static String steps(Object trace, int serverCount) {
        return trace == null ? "" : trace.toString();
    }

    public static String summary(Object trace, int serverCount) {
        String text = steps(trace, serverCount);
        int end = text.indexOf('\n');
        return (end >= 0 ? text.substring(0, end) : text) + " (" + serverCount + ")";
    }
}
