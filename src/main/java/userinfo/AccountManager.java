/*
 * Lazily created singleton that only forwards: the user id comes from AdSdk and the account is
 * whatever AppConfig.adManager holds at the moment of the call, so both reflect later changes made
 * there.
 */
package userinfo;

import ads.AdSdk;
import app2.AppConfig;
import model.AccountInfo;

/**
 * The signed-in user: its id from the SDK session and the account loaded into AppConfig.
 */
public class AccountManager {
    private static AccountManager instance;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public String getUserId() {
        return AdSdk.getUserId();
    }

    public AccountInfo getAccount() {
        return AppConfig.adManager;
    }
}
