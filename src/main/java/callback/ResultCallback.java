/*
 * Callback reporting plain success, or failure with an error code and message.
 */
package callback;

public interface ResultCallback {
    void onSuccess();
    void onError(int errorCode, String errorMsg);
}
