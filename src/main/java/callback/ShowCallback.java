/*
 * Callback with separate start, success and error-code notifications for a show action.
 */
package callback;

public interface ShowCallback {
    void onStart();
    void onError(int errorCode);
    void onSuccess();
}
