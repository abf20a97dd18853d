/*
 * Every method has an empty default body. An implementation compiles with no overrides at all, and
 * any event it does not override is dropped without effect.
 */
package listener;

/**
 * Hears a two-button dialog: confirm/cancel (or primary/secondary) and its dismissal. Each listener
 * overrides the calls it cares about.
 */
public interface DialogListener {
    default void onConfirm() {
    }

    default void onCancel() {
    }

    default void onPrimary() {
    }

    default void onSecondary() {
    }

    default void onDismiss() {
    }
}
