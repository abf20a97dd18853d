/*
 * Unfinished purchases are stored as JSON array text in PrefsStore under one key, and account
 * passwords as a JSON object under another. saveOrder appends an entry and remembers it as
 * pendingOrder, so clearPendingOrder can drop exactly that entry by its order id, while
 * removeOrder drops entries by owner. Every change reloads the stored array, appends to it or
 * filters it, and writes the whole text back, so the only thing held in memory between calls is
 * pendingOrder.
 */
package app.report;

import android.content.Context;

import app.prefs.PrefsStore;

import app2.AppConfig;

import callback.ShowCallback;

import model.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Purchases whose check with the backend has not finished, kept in the store so that they are sent again
 * (resumeUnfinished), each under the account it was made for; and the passwords saved for the accounts.
 */
public class PayOrderCache {

    private static final String KEY_ORDERS = "pay_order_cache";
    private static final String KEY_ACCOUNTS = "pay_order_accounts";

    private static PayOrderCache instance;
    /**
     * The last order saved in this process; it is lost on restart, while the stored copy remains
     * for resumeUnfinished.
     */
    private JSONObject pendingOrder;

    private PayOrderCache() {
    }

    public static PayOrderCache getInstance() {
        if (instance == null) {
            instance = new PayOrderCache();
        }
        return instance;
    }

    // The id of the signed-in account, "" when there is none
    public String getCurrentId() {
        // Both the manager and its id are checked, so either one being missing gives "" rather
        // than null.
        return AppConfig.adManager != null && AppConfig.adManager.getUserId() != null ? AppConfig.adManager.getUserId() : "";
    }

    public String getUserId() {
        return getCurrentId();
    }

    public AccountInfo findCurrentOrder() {
        // Returns the signed-in account object itself, not a stored order; it is null when
        // AppConfig.adManager is null.
        return AppConfig.adManager;
    }

    public void saveOrder(String ownerId, String sku, String token, String orderId) {
        try {
            JSONObject order = new JSONObject();
            order.put("owner", ownerId);
            order.put("sku", sku);
            order.put("token", token);
            order.put("order", orderId);
            // Appending to a freshly loaded array keeps the orders written by earlier calls;
            // duplicates are not checked, so saving the same order twice stores two entries.
            JSONArray orders = loadOrders();
            orders.put(order);
            storeOrders(orders);
            // Set last, so an exception in an earlier step leaves the previous pendingOrder in
            // place.
            pendingOrder = order;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPendingOrder() {
        if (pendingOrder != null) {
            // Removes every stored entry with the same order id, so repeated saves of one order
            // are all removed together.
            removeWhere("order", pendingOrder.optString("order"));
            pendingOrder = null;
        }
    }

    public void removeOrder(String ownerId) {
        removeWhere("owner", ownerId);
    }

    public void clearAll() {
        storeOrders(new JSONArray());
        // The saved passwords are cleared as well, by writing the same empty text that
        // updateOrderField reads as "no accounts yet".
        PrefsStore.putString(KEY_ACCOUNTS, "");
        pendingOrder = null;
    }

    // Keeps the new password saved for the account
    public void updateOrderField(String account, String password) {
        try {
            String text = PrefsStore.getStringOrDefault(KEY_ACCOUNTS, "");
            // Stored text that is not valid JSON throws here, so the new password is not saved and
            // the stored text stays as it was.
            JSONObject accounts = "".equals(text) ? new JSONObject() : new JSONObject(text);
            // One key per account; saving again for the same account replaces its old password.
            accounts.put(account, password);
            PrefsStore.putString(KEY_ACCOUNTS, accounts.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends every stored purchase to the backend again; one the backend accepts is dropped
    public void resumeUnfinished(Context context) {
        // The array is read once, up front; entries removed by success callbacks while the loop
        // runs do not shorten this copy.
        JSONArray orders = loadOrders();
        for (int i = 0; i < orders.length(); i++) {
            final JSONObject order = orders.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (order == null) {
                continue;
            }
            // Each order is sent on its own; onError leaves the entry stored, so the next resume
            // sends it again.
            WeeklyGate.getInstance().reportWithFallback(context, order.optString("sku"), order.optString("token"),
                    order.optString("order"), order.optString("owner"), new ShowCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(int errorCode) {
                        }

                        @Override
                        public void onSuccess() {
                            // Drops the entry by order id, working on a fresh load of the store
                            // rather than on the loop's copy.
                            removeWhere("order", order.optString("order"));
                        }
                    });
        }
    }

    private JSONArray loadOrders() {
        try {
            String text = PrefsStore.getStringOrDefault(KEY_ORDERS, "");
            // Missing or empty text means there are no orders, and text that fails to parse is
            // treated the same way.
            return "".equals(text) ? new JSONArray() : new JSONArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private void storeOrders(JSONArray orders) {
        PrefsStore.putString(KEY_ORDERS, orders.toString());
    }

    private void removeWhere(String field, String value) {
        JSONArray orders = loadOrders();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            // Entries that are not JSON objects are not copied, so every removal also drops them
            // from the store; matching compares the field's text exactly.
            if (order != null && !order.optString(field).equals(value)) {
                kept.put(order);
            }
        }
        storeOrders(kept);
    }
}
