/*
 * Notified once an ad's dialog has been dismissed.
 */
package callback;

/**
 * Told when an ad's dialog closes.
 */
public interface AdCallback {
    void onClose();
}
