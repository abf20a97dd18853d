package event;

/**
 * The payment status an event channel is built for. No caller names one.
 */
public final class PaymentStatus {
}
