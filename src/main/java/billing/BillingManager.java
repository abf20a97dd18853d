/*
 * Wraps the Play Billing client for a single PurchaseListener. It connects with a bounded retry,
 * loads existing purchases once connected, launches purchase flows, and acknowledges or consumes
 * purchases. Restoring purchases works by consuming every valid owned purchase in sequence. Most
 * operations go through runWhenConnected, which runs the request at once when the connected flag
 * is set and otherwise starts a new connection that runs it after a successful setup. Purchases
 * from updates and queries pass a signature check against a decoded key before reaching the
 * listener, and outcomes arrive through billing callbacks rather than return values.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import app2.DebugLog;
import app2.SpeedyApplication;
import app.report.PayOrderCache;
import app.res.ByteStringDecoder;
import app.util2.DeviceInfo;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import com.tencent.logger.category.LogAccount;
import com.tencent.logger.category.LogDepth;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Key that verifyPurchase passes to SignatureVerifier for every purchase signature check; it
     * is decoded once when the class loads.
     */
    private static final String licenseKey = ByteStringDecoder.decode(new byte[]{},
            new byte[]{});


    /**
     * Collects the purchases that handlePurchase accepts from purchase updates; it only grows.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private final PurchaseListener listener;
    private BillingClient billingClient;
    /**
     * Set true only by a successful setup in startConnection and cleared on service disconnect;
     * runWhenConnected reads it to decide whether to reconnect first.
     */
    private boolean connected;
    /**
     * Holds the code of the most recent setup result; -1 means no setup has finished yet.
     */
    private int responseCode = -1;
    /**
     * Values of f() from purchases already sent for acknowledgement; the set is created on first
     * use in acknowledgePurchase.
     */
    private Set processedTokens;
    /**
     * Counts consecutive failed setups and is reset to 0 on a successful one; connectWithRetry
     * stops starting connections once it reaches 3.
     */
    private int retryCount = 0;

    public BillingManager(PurchaseListener listener) {
        this.listener = listener;
        try {
            // The billing client is built on the application context, so this manager does not
            // hold an Activity.
            Context context = SpeedyApplication.instance;
            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().b().build();
            billingClient = BillingClient.newBuilder(context).setListener(this)
                    .enablePendingPurchases(pendingPurchasesParams)
                    .build();
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));

            // New connection attempt
            connectWithRetry();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    // Consumes the purchases one after another, moving on from each consume callback.
    private void consumePurchases(List<Purchase> historyRecords,
                                  int index, int successCount,
                                  ResultCallback callback) {
        // The debug-preference gate is checked again at every step, so turning it off partway
        // stops the chain with code 5 and the count reached so far.
        if(!DebugLog.readDebugPreference()){
            callback.onResult(5, successCount,
                    ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
            return;
        }

        // Reached after the last consume succeeds, so successCount equals the list size here; for
        // three purchases it reports 0 with a count of 3.
        if (index >= historyRecords.size()) {
            // 所有消耗任务完成，回调结果
            callback.onResult(0, successCount,
                    ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
            return;
        }

        Purchase record = historyRecords.get(index);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(record.f())
                        .build();

        // Each next step starts only from the previous consume callback, so consumes never
        // overlap. The first failure ends the chain: if the second of three fails, the callback
        // gets that failure code and a count of 1, and the third is never tried.
        billingClient.consumeAsync(consumeParams, (consumeBillingResult, purchaseToken) -> {
            if (consumeBillingResult != null &&
                    consumeBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 消耗成功，继续处理下一个
                consumePurchases(historyRecords, index + 1, successCount + 1, callback);
            } else {
                // 消耗失败
                callback.onResult(
                        consumeBillingResult == null ?
                                BillingClient.BillingResponseCode.ERROR :
                                consumeBillingResult.getResponseCode(),
                        successCount,
                        consumeBillingResult == null ?
                                ByteStringDecoder.decode(new byte[]{},
                                        new byte[]{}) :
                                consumeBillingResult.getDebugMessage());
            }
        });
    }

    private void runWhenConnected(Runnable runnable) {
        // When connected is false, a new connection is started and the runnable waits for its
        // setup; if that setup fails, the runnable is dropped and the retry path runs
        // connectWithRetry's runnable instead.
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // A purchase whose signature check fails is only logged and is not stored.
        if (!verifyPurchase(purchase.b(), purchase.h())) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}) + purchase.toString() +
                    ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
            return;
        }

        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}) + purchase.toString());
        purchases.add(purchase);
    }

    private void connectWithRetry() {
        // With failures calling back here after each increment, the sequence is: try at 0, fail to
        // 1, try, fail to 2, try, fail to 3, stop, giving three setup attempts in all.
        if (retryCount < 3) {
            startConnection(new Runnable() {
                @Override
                public void run() {
                    // Runs only after a successful setup: the listener hears of the connection
                    // first, then existing purchases are queried.
                    listener.onConnected();
                    DebugLog.logWarnWith(LogAccount.LogFromPay,
                            LogDepth.LogDepthOne,
                            ByteStringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                    queryExistingPurchases();
                }
            });
        }
    }

    private List<Purchase> verifiedPurchases(List<Purchase> list) {
        // A null input list gives null rather than an empty list; null entries and entries that
        // fail the signature check are dropped.
        if (list == null) {
            return null;
        }
        List<Purchase> verified = new ArrayList<>();
        for (Purchase purchase : list) {
            if (purchase != null && verifyPurchase(purchase.b(), purchase.h())) {
                verified.add(purchase);
            }
        }
        return verified;
    }

    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // Any exception from the verifier counts as a failed check, so a malformed signature
            // gives false rather than propagating.
            return SignatureVerifier.verify(licenseKey,
                    signedData,
                    signature);
        } catch (Exception e) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{})
                    + e);
            return false;
        }
    }

    public boolean isReady() {
        BillingResult result = billingClient.isFeatureSupported(
                ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
        // A feature-support code of 0 is the OK code; any other code is logged and reported as not
        // ready.
        if (result.getResponseCode() != 0) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}) + result.getResponseCode());
        }
        return result.getResponseCode() == 0;
    }

    public void acknowledgePurchase(Purchase purchase) {
        try {
            // 确保 processedTokens 已初始化
            if (processedTokens == null) {
                processedTokens = new HashSet<>();
            } else if (processedTokens.contains(purchase.f())) {
                DebugLog.logWarnWith(LogAccount.LogFromPay, LogDepth.LogDepthOne,
                        ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                return;
            }

            // The value is recorded before the acknowledge is sent, so a later call with the same
            // value returns early even if this acknowledge fails or never runs.
            processedTokens.add(purchase.f());

            final AcknowledgePurchaseResponseListener ackListener =
                    billingResult -> {
                        DebugLog.logWarnWith(LogAccount.LogFromPay, LogDepth.LogDepthOne,
                                ByteStringDecoder.decode(new byte[]{},
                                        new byte[]{}) + billingResult.getResponseCode() +
                                        ByteStringDecoder.decode(new byte[]{},
                                                new byte[]{}) + billingResult.getDebugMessage() +
                                        ByteStringDecoder.decode(new byte[]{},
                                                new byte[]{}));
                        // The listener receives every acknowledge result, failed or not, together
                        // with the original purchase.
                        listener.onAcknowledged(billingResult, purchase);
                    };

            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.f()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackListener);
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void restorePurchases(String productType, final ResultCallback callback) {
        // With no callback there is nobody to report to, so the request is dropped silently.
        if (callback == null) return;

        if(!DebugLog.readDebugPreference()){
            callback.onResult(5, 0,
                    ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
            return;
        }

        // Only two decoded product types are accepted; any other value, including null, is
        // reported with code 5 and a count of 0.
        if (!(
                ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}).equals(productType)
                ||
                        ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}).equals(productType))) {
            callback.onResult(5, 0, ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }

        // Unlike most methods here, this one does not reconnect and reports -1 at once when the
        // client is missing or not ready.
        if (billingClient == null || !billingClient.isReady()) {
            callback.onResult(-1, 0, ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }

        // The query always uses the decoded product type, not the productType argument; that
        // argument is used later to match product ids.
        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}))
                        .build();

        billingClient.queryPurchasesAsync(params, (billingResult, purchaseList) -> {
            if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onResult(
                        billingResult == null ? BillingClient.BillingResponseCode.ERROR : billingResult.getResponseCode(),
                        0,
                        billingResult == null ? ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}) : billingResult.getDebugMessage());
                return;
            }

            List<Purchase> validPurchases = new ArrayList<>();
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    // A purchase is kept only if it is in the PURCHASED state, lists productType
                    // among its products, and passes the signature check.
                    if (purchase != null
                            && purchase.d() == Purchase.PurchaseState.PURCHASED
                            && purchase.getProducts().contains(productType)
                            && verifyPurchase(purchase.b(), purchase.h())) {
                        validPurchases.add(purchase);
                    }
                }
            }

            if (validPurchases.isEmpty()) {
                // Finding no matching owned purchase is reported as ITEM_NOT_OWNED with a count of
                // 0, not as success.
                callback.onResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, 0,
                        ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                return;
            }
            consumePurchases(validPurchases, 0, 0, callback);
        });
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> purchases) {
        try {
            // On OK, each purchase goes through handlePurchase, which stores it in the purchases
            // field if it passes verification. Passing purchases are also collected, and the
            // listener gets them with an empty type string.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> verified = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                    if (purchase != null && verifyPurchase(purchase.b(), purchase.h())) {
                        verified.add(purchase);
                    }
                }
                listener.onPurchases(verified, "");
            } else {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + billingResult.getResponseCode());
                // Any non-OK result, including a user cancel, is forwarded by its code to the
                // PaymentManager singleton.
                PaymentManager.getInstance().notifyPayFailed(billingResult.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails,
                                   String productType) {
        try {
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    List productDetailsParamsList = new ArrayList<>();
                    BillingFlowParams.ProductDetailsParams params;
                    // For the product type matching this decoded string, the value a() from the
                    // first subscription offer is passed as the offer token, so the product
                    // details must carry at least one offer. Other types build params from the
                    // product details alone.
                    if (productType.equals(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}))) {
                        // Add the product to parameters
                        List<ProductDetails.SubscriptionOfferDetails>
                                offerDetails = productDetails.getSubscriptionOfferDetails();
                        String selectedOfferToken = offerDetails.get(0).a();
                        params =
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(selectedOfferToken)
                                        .build();
                        productDetailsParamsList.add(params);
                    } else {
                        params =
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .build();
                        productDetailsParamsList.add(params);
                    }
                    BillingFlowParams
                            billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .b(((PayOrderCache) null).getInstance().getCurrentId() +
                                            ByteStringDecoder.decode(new byte[]{},
                                                    new byte[]{}) +
                                            DeviceInfo.getAndroidId())
                                    .build();
                    // The launch result is only logged; the purchase outcome arrives later through
                    // onPurchasesUpdated.
                    BillingResult billingResult =
                            billingClient.launchBillingFlow(activity, billingFlowParams);
                    DebugLog.logWarnWith(LogAccount.LogFromPay,
                            LogDepth.LogDepthOne,
                            ByteStringDecoder.decode(new byte[]{},
                                    new byte[]{}) + billingResult.getResponseCode() +
                                    ByteStringDecoder.decode(new byte[]{},
                                            new byte[]{}) + billingResult.getDebugMessage());
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    public void queryExistingPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query for the first decoded type runs only when isReady passes. The
                    // second query below runs either way, and each OK result reaches the listener
                    // separately with its own decoded type string.
                    if (isReady()) {
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(ByteStringDecoder.decode(new byte[]{},
                                                new byte[]{}))
                                        .build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                         List<Purchase> list) {
                                        // Non-OK query results are dropped without telling the
                                        // listener.
                                        if (billingResult.getResponseCode() ==
                                                BillingClient.BillingResponseCode.OK) {
                                            listener.onPurchases(verifiedPurchases(list), ByteStringDecoder.decode(new byte[]{},
                                                    new byte[]{}));
                                        }
                                    }
                                });
                    }
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(ByteStringDecoder.decode(new byte[]{},
                                            new byte[]{}))
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                     List<Purchase> list) {
                                    if (billingResult.getResponseCode() ==
                                            BillingClient.BillingResponseCode.OK) {
                                        listener.onPurchases(verifiedPurchases(list), ByteStringDecoder.decode(new byte[]{},
                                                new byte[]{}));
                                    }
                                }
                            });
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void querySkuDetails(String productId, String type, ProductDetailsResponseListener callback) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Requests details for exactly one product, and the billing client's response goes
                // straight to the caller's listener.
                List productList = new ArrayList();
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .b(productId)
                                .c(type)
                                .build());
                QueryProductDetailsParams params =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                billingClient.queryProductDetailsAsync(params, callback);
            }
        });
    }

    public void consumePurchase(Purchase purchase) {
        // The consume result is reported through onAcknowledged whatever its code, so the listener
        // handles acknowledge and consume results in the same place.
        runWhenConnected(() -> billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.f()).build(),
                (billingResult, purchaseToken) -> listener.onAcknowledged(billingResult, purchase)));
    }

    public void startConnection(Runnable requestType) {
        // Each call registers a new state listener; the runnable runs at most once, only on a
        // successful setup.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next runWhenConnected call triggers the reconnect.
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + billingResult.getResponseCode());
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    retryCount = 0; // 重置重试计数器
                    connected = true;
                    if (requestType != null) {
                        // The runnable runs inside the setup callback after connected is set, so a
                        // nested runWhenConnected call runs at once instead of reconnecting.
                        requestType.run();
                    }
                } else {
                    retryCount++;
                    // A failed setup always retries with connectWithRetry's runnable, whichever
                    // runnable was passed to this call.
                    connectWithRetry();
                }
                // Recorded after the runnable or retry has run, so code inside them still sees the
                // previous value.
                responseCode = billingResult.getResponseCode();
            }
        });
    }

    public interface ResultCallback {
        /**
         * responseCode uses billing response codes, plus 5 and -1 from restorePurchases' own
         * checks; successCount is the number of purchases consumed before the chain stopped.
         */
        void onResult(int responseCode, int successCount, String message);
    }

    public interface PurchaseListener {
        /**
         * purchases holds only purchases that passed the signature check; type is empty for
         * purchase updates and a decoded type string for queries.
         */
        void onPurchases(List purchases, String type);

        void onConnected();

        void onAcknowledged(BillingResult result, Purchase purchase);
    }
}
