/*
 * Callback reporting either an error code and message, or a loaded account.
 */
package callback;

import model.AccountInfo;

public interface LoadListener {
    void onError(int errorCode, String errorMsg);

    void onLoaded(int code, AccountInfo info);
}
