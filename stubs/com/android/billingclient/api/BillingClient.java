/* Stand-in for Play Billing's BillingClient: connects at once and answers unpaid (no network): products come back without purchase, no purchases are held, a purchase flow ends in USER_CANCELED. Only a test puts a purchase in, through addPurchaseForTest. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** Purchases put in by tests, by product type. Nothing in the app adds to it. */
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Builder builder) {
        this.purchasesUpdatedListener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: makes the store hold this purchase of the given product type ("subs" or "inapp"). */
    public static synchronized void addPurchaseForTest(String productType, Purchase purchase) {
        List<Purchase> list = testPurchases.get(productType);
        if (list == null) {
            list = new ArrayList<>();
            testPurchases.put(productType, list);
        }
        list.add(purchase);
    }

    private static synchronized List<Purchase> heldPurchases(String productType) {
        List<Purchase> list = testPurchases.get(productType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static synchronized Purchase findPurchase(String purchaseToken, boolean remove) {
        for (List<Purchase> list : testPurchases.values()) {
            for (Purchase purchase : list) {
                if (purchase.f().equals(purchaseToken)) {
                    if (remove) {
                        list.remove(purchase);
                    }
                    return purchase;
                }
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener listener) {
        // ready becomes true only when the posted task runs on the main looper, so isReady is
        // false right after this call; this stub never calls onBillingServiceDisconnected.
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature string is answered OK, unlike the real client, which answers per feature
        // and device.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Every requested id comes back as a product, even an unknown one, which the real
            // client leaves out of the found products.
            found.add(new ProductDetails(product.productId, product.productType));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> held = heldPurchases(params.productType);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), held));
    }

    /** The flow opens, and the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and params are never read, and no purchase screen is shown.
        mainHandler.post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        boolean held = findPurchase(params.purchaseToken, false) != null;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(held
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.")));
    }

    /** A consumed purchase is no longer held. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean held = findPurchase(params.purchaseToken, true) != null;
        mainHandler.post(() -> listener.onConsumeResponse(held
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        /**
         * This stub builds with no listener and no pending-purchase setting, where the real
         * builder throws IllegalArgumentException for either one missing.
         */
        public BillingClient build() {
            return new BillingClient(this);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
