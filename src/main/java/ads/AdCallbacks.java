/*
 * The static method has an empty body, so calling it with any listener or flag has no effect.
 */
package ads;

/**
 * Static hook called when an ad listener's reward state changes; like
 * app.callbacks.CallbackUtil.notifyDismiss it has nothing to do here.
 */
public abstract class AdCallbacks {
    public static void notifyChanged(Object listener, boolean rewarded) {
    }
}
