package event;

/**
 * The format an event channel's payload is written in. No caller names one.
 */
public final class PayloadFormat {
}
