package event;

/**
 * The priority an Event carries. No caller names a level.
 */
public enum Priority {
}
