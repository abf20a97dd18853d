/*
 * Creates an EventListener for a named channel from its payload settings.
 */
package event;

public interface EventChannelFactory {
  EventListener create(
      String channelName,
      Class payloadType,
      PayloadFormat format,
      PaymentStatus paymentStatus);
}
