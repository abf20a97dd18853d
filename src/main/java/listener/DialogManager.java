/*
 * Both hooks have empty bodies, so calling either one, with any listener or null, changes nothing.
 */
package listener;

/**
 * Static hooks a DialogListener calls when its dialog goes away; never instantiated.
 */
public abstract class DialogManager {
    public static void onDismiss(DialogListener listener) {
    }

    public static void removeListener(DialogListener listener) {
    }
}
