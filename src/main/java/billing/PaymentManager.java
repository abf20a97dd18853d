/*
 * Runs in-app purchases through one shared instance that wraps a BillingManager. A pay call
 * records payMode, queries product details, keeps only ids listed in purchasedSkus, and launches
 * the purchase flow. Results come back through the PurchaseListener built in initBilling:
 * purchases are checked against their account identifier, may be reported through SpeedTestPanel,
 * are recorded in PayOrderCache, and are applied to AppConfig by handlePurchase. Success or
 * failure is then routed by payMode to an activity or EventReporter, and always to payListener
 * when one is set. initBilling must run first: billing stays null until then, and purchasedSkus is
 * only filled in onConnected.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;

import app.biz.ConfigManager;
import app.biz.SpeedTestPanel;

import app.analytics.EventReporter;
import app.callbacks.ReportListener;
import app.report.PayOrderCache;
import app.report.WeeklyGate;
import app.res.ByteStringDecoder;
import app.res.StringIds;
import callback.ShowCallback;
import app.util2.DeviceInfo;

import bai.ui.GiftUI;
import bai.ui.PushOfferActivityNew;
import bai.ui.SupperActivity;
import bai.ui.home.HomeActivity;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;

import com.tencent.logger.f.a_2;
import com.tencent.logger.f.b_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds mutable shared state (pendingSku, payMode, purchaseInFlight, purchasableDetails) that is
 * read across the pay calls and the billing callbacks, so one purchase at a time is assumed by how
 * these fields are overwritten.
 */
public class PaymentManager {
    /**
     * Public tag strings, decoded once when the class loads in the static block below.
     */
    public static final String orderStartTag;
    public static final String orderAckTag;
    public static final String orderFailTag;
    public static final String orderSuccessTag;
    public static final String productQueryTag;
    public static final String productListTag;
    public static final String connectTag;
    public static final String initTag;
    public static final String restoreTag;
    public static final String refreshTag;
    public static final String cancelTag;

    public static final String queryTag;
    public static final String subscribeTag;

    static {
        orderStartTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        orderAckTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        orderFailTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        orderSuccessTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        productQueryTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        productListTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        connectTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        initTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        restoreTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        refreshTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        cancelTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        queryTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        subscribeTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    }

    /**
     * The two ids that isPayProduct accepts and that handlePurchase and checkPayment branch on.
     */
    public static final String primaryProductId;
    public static final String secondaryProductId;

    static {
        primaryProductId = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        secondaryProductId = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    }

    /**
     * Static and shared across instances; onConnected appends to it each time it runs, and
     * duplicates do not change the contains() checks that filter details and purchases.
     */
    private static final List purchasedSkus = new ArrayList<>();
    /**
     * Created on the first getInstance call.
     */
    private static PaymentManager instance = null;

    /**
     * Product id of the purchase that launchBillingFlow last started; the empty string means none
     * yet, and onAcknowledged branches on its length.
     */
    public static String pendingSku = "";
    /**
     * Stays null until initBilling succeeds; every use below checks for null or is inside a catch.
     */
    private BillingManager billing;
    /**
     * Details from the last successful non-empty query, filtered by purchasedSkus; an empty or
     * failed query leaves the previous contents in place.
     */
    private List purchasableDetails = new ArrayList<>();
    public ReportListener payListener = null;
    /**
     * Set true at the start of launchBillingFlow; nothing in this class sets it back to false, so
     * the pendingSku match is what limits result notifications.
     */
    public boolean purchaseInFlight = false;
    /**
     * Weak, so a stored activity can still be garbage collected; set by setActivity and read then
     * cleared by payForGift.
     */
    private WeakReference activityRef = new WeakReference <>(null);
    public int payMode = -1; // -1: none, 0: PushOfferActivityNew, 1: SupperActivity, 2-5: reported to EventReporter

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private PaymentManager() {
    }

    /**
     * Returns the live list, not a copy, so adding to it changes which details and purchases are
     * handled.
     */
    public static List getPurchasedSkus() {
        return purchasedSkus;
    }

    /**
     * Applies a purchase to AppConfig by the first entry of purchase.c(), which must exist;
     * onPurchases checks this before calling. The primary id stores purchase.e() and, inside the
     * weekly window, also sets the token and counters; the secondary id only sets sessionCount;
     * any other id gets the full reset without the weekly check.
     */
    private void handlePurchase(Purchase purchase) {
        DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        if(((String) purchase.c().get(0)).equals(primaryProductId)){
            AppConfig.lastTime = purchase.e();
            if(WeeklyGate.getInstance().isWithinWeek()) {
                AppConfig.firstRun = true;
                ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                AppConfig.retryCount = 1;
                AppConfig.sessionCount = 1;
            }
        }else if(((String) purchase.c().get(0)).equals(secondaryProductId)){
            AppConfig.sessionCount = 1;
        }else{
            AppConfig.firstRun = true;
            ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            AppConfig.retryCount = 1;
            AppConfig.sessionCount = 1;
        }

        // Only the purchase started by this session's flow triggers activity and listener
        // callbacks; restored or other purchases just update AppConfig.
        if (purchaseInFlight && ((String) purchase.c().get(0)).equals(pendingSku))
            notifyPurchaseResult(purchase);
    }

    /**
     * Creates the instance lazily; there is no locking around the null check.
     */
    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * Asynchronous: the callback refreshes purchasableDetails and then always calls
     * launchBillingFlow, whatever the query result, so a failed query ends in
     * notifyPayFailed(-10000) unless earlier details still match productId.
     */
    private void queryProductDetails(String type, Activity activity, String productId, boolean isAdDialog) {
        try {
            billing.querySkuDetails(productId, type, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                    try {
                        // Guards against a null result object before reading its list.
                        List productDetailsList = productDetailsResult == null ? null : productDetailsResult.a();
                        if (billingResult.c() == 0) {
                            if (productDetailsList != null && productDetailsList.size() > 0) {
                                // Cleared only when a non-empty list arrives, so stale details
                                // survive an empty response.
                                purchasableDetails.clear();
                                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + type + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + productDetailsList.size());
                                for (ProductDetails productDetail : (List<ProductDetails>) productDetailsList) {
                                    // Keeps only listed products; for example, if three details
                                    // return and two ids are in purchasedSkus, two are kept.
                                    if (getPurchasedSkus().contains(productDetail.c())) {
                                        purchasableDetails.add(productDetail);
                                    }
                                }
                            }
                        }else{
                            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + type + ByteStringDecoder.decode(new byte[]{}, new byte[]{})+billingResult.c());
                        }
                        // Runs on both the success and error paths; launchBillingFlow decides from
                        // purchasableDetails whether a flow can start.
                        launchBillingFlow(activity, productId, type);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-null activity that is neither finishing nor destroyed.
     */
    private boolean isActivityAlive(Activity checkActivity) {
        return checkActivity != null && !checkActivity.isFinishing() && !checkActivity.isDestroyed();
    }

    private boolean isPayProduct(String productId) {
        return primaryProductId.equals(productId) || secondaryProductId.equals(productId);
    }

    /**
     * Rules: no identifiers or an empty account id is valid; anything other than exactly two parts
     * is invalid; a non-empty token is valid when no current id is cached or it matches; an empty
     * token is invalid only when a non-empty androidId differs from this device's, so both parts
     * empty is valid.
     */
    private boolean isPurchaseValid(Purchase purchase) {
        AccountIdentifiers accountIdentifiers = purchase.a();
        if (accountIdentifiers != null && !TextUtils.isEmpty(accountIdentifiers.a())) {
            String accountId = accountIdentifiers.a();
            // The -1 limit keeps trailing empty parts: an id of a token followed by the separator
            // splits into two parts, the second empty, instead of one.
            String[] parts = accountId.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (parts.length != 2) {
                return false;
            }
            String token = parts[0];
            String androidId = parts[1];
            if (!TextUtils.isEmpty(token)) {
                String currentToken = PayOrderCache.getInstance().getCurrentId();
                return TextUtils.isEmpty(currentToken) || token.equals(currentToken);
            } else if (!TextUtils.isEmpty(androidId) && !androidId.equals(DeviceInfo.getAndroidId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Routes a success by payMode: 0 and 1 call onPayResult(true, 0) on their activity if it
     * exists, 2 to 5 send payMode to EventReporter, and any other value, such as -1, skips
     * straight to the listener.
     */
    private void notifyPurchaseResult(Purchase purchase) {
        switch (payMode) {
            case 0:
                if (PushOfferActivityNew.instance != null) {
                    PushOfferActivityNew.instance.onPayResult(true, 0);
                    // runOnUiThread makes the toast run on the activity's UI thread whatever
                    // thread delivered the purchase.
                    PushOfferActivityNew.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText( PushOfferActivityNew.instance, PushOfferActivityNew.instance.getString(StringIds.payment_successful), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case 1:
                if (SupperActivity.instance != null) {
                    SupperActivity.instance.onPayResult(true, 0);
                    // Mode 1 closes SupperActivity after reporting success.
                    SupperActivity.instance.finish();
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), payMode);
                break;

        }
        if (payListener != null) {
            // Reports pendingSku rather than the purchase's own ids, together with purchase.f()
            // and purchase.b().
            payListener.onReport(pendingSku, purchase.f(), purchase.b());
        }
    }

    /**
     * Receives the result of checkPayment.
     */
    public interface PayCallback {

        void onPayResult(int code, int setRequestCalled, String setRequestReflect);
    }

    /**
     * Does nothing when listener is null; answers 5 when the debug preference is off or the id is
     * neither pay product, -1 when billing is not created, and otherwise waits for
     * restorePurchases.
     */
    public void checkPayment(String productId, PayCallback listener) {
        if (listener == null) return;
        if (! DebugLog.readDebugPreference() || ! isPayProduct(productId)) {
            listener.onPayResult(5, 0, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        BillingManager manager = billing;
        if (manager == null) {
            listener.onPayResult(-1, 0, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Forwards all three values from restorePurchases unchanged.
        manager.restorePurchases(productId, (code, setResultListener, setResultCode) -> listener.onPayResult(code, setResultListener, setResultCode));
    }

    /**
     * Starts the purchase for productId using a detail already held in purchasableDetails. Any
     * local failure, whether no matching detail, billing null or its getResponseCode() at -1 or
     * below, an empty list, or an exception, goes to notifyPayFailed(-10000).
     */
    public void launchBillingFlow(final Activity activity, final String productId, final String type) {
        try {
            purchaseInFlight = true;
            if (! SpeedTestPanel.getInstance().tryAcquireLong()) {
                // When tryAcquireLong refuses, the method returns without a failure callback and
                // without changing pendingSku, while purchaseInFlight is already true.
                DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            // Set before the lookup so later listener callbacks compare incoming purchases against
            // this id.
            pendingSku = productId;
            ProductDetails skuDetails = null;
            if (purchasableDetails != null) {
                for (ProductDetails productDetail : (List<ProductDetails>) purchasableDetails) {
                    if (productDetail.c().equals(productId)) {
                        skuDetails = productDetail;
                        break;
                    }
                }
            }
            if (skuDetails == null) {
                notifyPayFailed(-10000);
            } else {
                // billing client must still be connected
                if (billing == null || billing.getResponseCode() <= -1) {
                    notifyPayFailed(-10000);
                    return;
                }
                if (purchasableDetails == null || purchasableDetails.size() <= 0) {
                    notifyPayFailed(-10000);
                    return;
                }
                DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                billing.launchPurchaseFlow(activity, skuDetails, type);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            notifyPayFailed(-10000);
        }
    }

    /**
     * For a GiftUI caller, uses the stored activity when the debug preference is on and it is
     * alive, otherwise a live HomeActivity, otherwise the caller. payMode is left as it was, so
     * results route by whatever the last payWithMode set.
     */
    public void payForGift(final Activity activity, final String productId, final boolean isAdDialog) {
        Activity backupActivity = (Activity) activityRef.get();
        // Cleared on every call, so a stored activity is used for at most one purchase.
        activityRef.clear();
        Activity targetActivity = null;
        if (activity instanceof GiftUI) {
            if (DebugLog.readDebugPreference() && isActivityAlive(backupActivity)) {
                targetActivity = backupActivity;
            } else if (isActivityAlive(HomeActivity.instance)) {
                targetActivity = HomeActivity.instance;
            }
        }
        if (targetActivity == null) {
            targetActivity = activity;
        }
        queryProductDetails(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), targetActivity, productId, isAdDialog);
    }


    /**
     * payMode is set first because every result callback routes by it; modes 2 to 5 are reported
     * here at the start and again on success or failure.
     */
    public void payWithMode(final Activity activity, final String productId, final boolean isAdDialog, int mode) {
        payMode = mode;
        DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + productId);
        if(mode==4 || mode==3 || mode==2 || mode==5){
            EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), mode);
        }
        queryProductDetails(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), activity, productId, isAdDialog);
    }

    /**
     * Hands the application instance to PayOrderCache so it can resume orders not finished
     * earlier.
     */
    public void initPayment() {
        PayOrderCache.getInstance().resumeUnfinished(SpeedyApplication.instance);
    }

    /**
     * Builds the BillingManager and its listener; calling this again replaces billing, and the
     * next connection appends the ids to purchasedSkus again.
     */
    public void initBilling() {
        try {
            DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            billing = new BillingManager(new BillingManager.PurchaseListener() {
                @Override
                public void onAcknowledged(BillingResult billingResult, Purchase purchase) {
                    try {
                        DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + purchase.f() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) +billingResult.c());
                        if (billingResult.c() == 0) { //BillingClient.BillingResponse.OK
                            // 检查订单有效性
                            AccountIdentifiers accountIdentifiers = purchase.a();
                            if (accountIdentifiers != null) {
                                String accountId = accountIdentifiers.a();
                                if (!TextUtils.isEmpty(accountId)) {
                                    // Unlike isPurchaseValid, this split drops trailing empty
                                    // parts, so a token followed only by the separator gives one
                                    // part and returns; and a non-empty token is rejected when no
                                    // current id is cached.
                                    String[] parts = accountId.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                    if (parts.length != 2) {
                                        // Rejected purchases return silently here, with no failure
                                        // callback.
                                        return;
                                    }
                                    String token = parts[0];
                                    String androidId = parts[1];
                                    if (!TextUtils.isEmpty(token)) {
                                        String currentToken = PayOrderCache.getInstance().getCurrentId();
                                        if (!token.equals(currentToken)) {
                                            return;
                                        }
                                    } else if (!TextUtils.isEmpty(androidId) && !androidId.equals(DeviceInfo.getAndroidId())) {
                                        return;
                                    }
                                }
                            }
                            // With no pending flow, the purchase is applied directly without a
                            // report.
                            if(pendingSku.length()!=0) {
                                // Purchases whose first id is neither of the two decoded ids go
                                // through submitReport; those two ids skip it.
                                if(!((String) purchase.c().get(0)).equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) && !((String) purchase.c().get(0)).equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))){
                                    // onStart applies the purchase and saves the order; onError
                                    // clears the pending order and reports failure; onSuccess
                                    // applies it and clears the order. handlePurchase runs in both
                                    // onStart and onSuccess, so its AppConfig writes and
                                    // notification repeat when both fire.
                                    SpeedTestPanel.getInstance().submitReport(pendingSku, purchase.f(), purchase.b(), new ShowCallback() {
                                        @Override
                                        public void onStart() {
                                            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                            handlePurchase(purchase);
                                            // Falls back to the empty string when no adManager is
                                            // set.
                                            String anchorId = AppConfig.adManager != null ? AppConfig.adManager.getAnchorId() : "";
                                            PayOrderCache.getInstance().saveOrder(anchorId, pendingSku, purchase.f(), purchase.b());
                                        }

                                        @Override
                                        public void onError(int errorCode) {
                                            DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode);
                                            PayOrderCache.getInstance().clearPendingOrder();

                                            notifyPayFailed(errorCode);
                                        }
                                        @Override
                                        public void onSuccess() {
                                            DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                            handlePurchase(purchase);
                                            PayOrderCache.getInstance().clearPendingOrder();
                                        }
                                    });

                                }else{
                                    handlePurchase(purchase);
                                }

                            }else {
                                handlePurchase(purchase);
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPurchases(List purchases, String purchasesResult) {
                    try {
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            if (purchase != null && purchase.d() == 1
                                    && purchase.c() != null && !purchase.c().isEmpty()
                                    && getPurchasedSkus().contains(purchase.c().get(0))) {
                                String productId = (String) purchase.c().get(0);
                                if (isPayProduct(productId)) {
                                    if (!isPurchaseValid(purchase)) {
                                        DebugLog.logWarnWith(b_2.LogFromPay, a_2.LogDepthOne, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + productId);
                                        // An invalid purchase fails the current flow with code 5
                                        // only when it is the pending product; other invalid ones
                                        // are skipped silently.
                                        if (purchaseInFlight && productId.equals(pendingSku)) {
                                            notifyPayFailed(5);
                                        }
                                         continue;
                                    }
                                    String currentId = PayOrderCache.getInstance().getCurrentId();
                                    PayOrderCache.getInstance().saveOrder(currentId, productId, purchase.f(), purchase.b());
                                    handlePurchase(purchase);
                                    // Runs after saveOrder so PayOrderCache sees the order just
                                    // stored.
                                    PayOrderCache.getInstance().resumeUnfinished(SpeedyApplication.instance);
                                } else {
                                    billing.acknowledgePurchase(purchase);
                                }
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

                // Fills purchasedSkus with fourteen decoded ids on every connection; until this
                // runs, detail queries keep nothing and purchases are ignored.
                @Override
                public void onConnected() {
                    // product ids handled by this manager
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    getPurchasedSkus().add(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up existing purchases only when getResponseCode() is 0; resumeBilling does the same
     * without this check.
     */
    public void retryInit() {
        try {
            if (billing != null && billing.getResponseCode() == 0) { //BillingClient.BillingResponse.OK
                billing.queryExistingPurchases();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a failure by payMode like notifyPurchaseResult; codes seen here are -10000 for local
     * failures, 5 for an invalid purchase, or the submitReport error code.
     */
    public void notifyPayFailed(int code) {
        switch (payMode) {
            case 0:
                if (PushOfferActivityNew.instance != null) {
                    PushOfferActivityNew.instance.onPayResult(false, code);
                }
                break;
            case 1:
                if (SupperActivity.instance != null) {
                    SupperActivity.instance.onPayResult(false, code);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), payMode);
                break;
        }
        if (payListener != null) {
            // The listener receives only the code, not the product id.
            payListener.onCode(code);
        }
    }

    /**
     * Results arrive through onPurchases; does nothing before initBilling.
     */
    public void resumeBilling() {
        if (billing != null) {
            billing.queryExistingPurchases();
        }
    }

    /**
     * Stores the activity only when the debug preference is on and it is alive; otherwise clears
     * the reference so payForGift falls back.
     */
    public void setActivity(Activity activity) {
        if(!DebugLog.readDebugPreference() || !isActivityAlive(activity)){
            activityRef.clear();
            return;
        }
        this.activityRef = new WeakReference(activity);
    }
    /**
     * Replaces any earlier listener; null stops listener reports.
     */
    public void setListener(ReportListener payListener) {
        this.payListener=payListener;
    }
}
