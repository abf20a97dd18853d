/*
 * Signals that a load is starting, then passes its result object.
 */
package app.callbacks;

public interface LoadListener {
   void onStart();

   void onSuccess(Object result);
}
