package app.callbacks;

/**
 * Lifecycle callbacks for an ad.
 */
public interface AdEventListener {
   void onDismiss();

   void onError();

   void onShow();
}
