/*
 * Abstract holder of a static notifyDismiss hook taking an AdEventListener.
 */
package app.callbacks;

public abstract class CallbackUtil {
   public static void notifyDismiss(AdEventListener listener) {
   }
}
