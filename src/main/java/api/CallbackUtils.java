/*
 * Static helpers that take a callback plus a code, a message and an attempt count. None of them
 * calls into the callback or keeps anything.
 */
package api;

/**
 * The default handling of {@link ApiCallback}'s failure-with-attempts call, for callbacks that
 * pass it on: nothing is done beyond the two-argument failure the sender calls as well.
 */
public abstract class CallbackUtils {

    /**
     * The callback argument is accepted but not invoked here.
     */
    public static void onStatus(ApiCallback callback, int code, String msg, int attempts) {
    }

    public static void onProgress(ApiCallback callback, int code, String msg, int attempts) {
    }

    public static void handleError(ApiCallback callback, int code, String msg, int attempts) {
    }

    public static void dispatchStatus(ApiCallback callback, int code, String msg, int attempts) {
    }

    public static void onResult(ApiCallback callback, int code, String msg, int attempts) {
    }
}
