/*
 * Immutable Event with an optional code and a required payload and priority. Equality is checked
 * against any Event through its getters.
 */
package event;

final class EventValue extends Event {
  private final Integer code;
  private final Object payload;
  private final Priority priority;

  EventValue(Integer code, Object payload, Priority priority) {
    this.code = code;
    // Only the code may be null. A null payload or priority is rejected here.
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public Object getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Event, not only EventValue, and compares the three getter values.
    if (o instanceof Event) {
      Event other = (Event) o;
      Integer ownCode = code;
      if ((ownCode == null ? other.getCode() == null : ownCode.equals(other.getCode()))
          && payload.equals(other.getPayload())
          && priority.equals(other.getPriority())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    Integer ownCode = code;
    // A null code hashes as 0 before mixing. The same three fields as in equals are combined, so
    // equal events get equal hashes.
    return (((ownCode == null ? 0 : ownCode.hashCode()) ^ 0xf4243) * 1000003 ^ payload.hashCode()) * 1000003
        ^ priority.hashCode();
  }

  @Override
  public String toString() {
    return "Event{code=" + code + ", payload=" + payload + ", priority=" + priority + "}";
  }
}
