/*
 * Subclasses supply a boxed code that may be null, a payload and a priority.
 */
package event;

/**
 * An event: an optional code, a payload and a priority.
 */
public abstract class Event {

    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract Priority getPriority();
}
