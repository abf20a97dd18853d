/* Stand-in for Play Billing's Purchase: a purchase read from its JSON (productIds or productId, purchaseToken, purchaseTime, obfuscatedAccountId) and signature; only a test puts one in. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final List<String> products = new ArrayList<>();
    private final String purchaseToken;
    private final long purchaseTime;
    private final String obfuscatedAccountId;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.getString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.getString("productId"));
        }
        this.purchaseToken = json.optString("purchaseToken");
        this.purchaseTime = json.optLong("purchaseTime");
        this.obfuscatedAccountId = json.optString("obfuscatedAccountId", null);
    }

    /** The account the purchase was made for, or null without an obfuscated account id. */
    public AccountIdentifiers a() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    /** The purchase's JSON, the data its signature signs. */
    public String b() {
        return originalJson;
    }

    /** The product ids. */
    public List<String> c() {
        return getProducts();
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    /** The purchase state: a purchase put in by a test is purchased. */
    public int d() {
        // This is always purchased, whatever the JSON says; Play Billing reads the JSON's
        // purchaseState and can report a pending purchase.
        return PurchaseState.PURCHASED;
    }

    /** The purchase time in milliseconds. */
    public long e() {
        return purchaseTime;
    }

    /** The purchase token. */
    public String f() {
        return purchaseToken;
    }

    /** The signature. */
    public String h() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
