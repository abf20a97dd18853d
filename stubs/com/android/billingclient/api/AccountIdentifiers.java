/* Stand-in for Play Billing's AccountIdentifiers: the obfuscated account id a purchase was made for. */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    /** The obfuscated account id. */
    public String a() {
        return obfuscatedAccountId;
    }
}
