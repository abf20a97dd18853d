/*
 * The default methods form forwarding chains, so an implementation overrides one link and every
 * earlier link reaches it. The two-argument failure runs onFailure, onFailed, then onError(code,
 * msg). Success runs onSuccess, then onResponse. The failure with attempts runs onRequestFailed,
 * onProgress, onError(code, msg, attempts), onStatus, then onResult. Each chain ends in an empty
 * method.
 */
package api;

/**
 * Result of a request to the backend: a failure with a code and a message, a success with a code,
 * the number of attempts and the response text, and a failure that also carries the attempts.
 * Callers name these methods in several ways (onFailed, onError, onResponse, onStatus, ...); each
 * name hands on to the next, so the one a caller overrides is the one that runs.
 */
public interface ApiCallback {

    default void onFailure(int code, String msg) {
        onFailed(code, msg);
    }

    default void onFailed(int code, String msg) {
        onError(code, msg);
    }

    /**
     * End of the two-argument chain; if no link in it is overridden, the failure has no effect.
     */
    default void onError(int code, String msg) {
    }

    default void onSuccess(int code, int attempts, String data) {
        onResponse(code, attempts, data);
    }

    default void onResponse(int code, int attempts, String data) {
    }

    default void onRequestFailed(int code, String msg, int attempts) {
        onProgress(code, msg, attempts);
    }

    default void onProgress(int code, String msg, int attempts) {
        onError(code, msg, attempts);
    }

    /**
     * This overloads onError(int, String) by arity only; the three-argument chain never calls into
     * the two-argument one.
     */
    default void onError(int code, String msg, int attempts) {
        onStatus(code, msg, attempts);
    }

    default void onStatus(int code, String msg, int attempts) {
        onResult(code, msg, attempts);
    }

    default void onResult(int code, String msg, int attempts) {
    }
}
