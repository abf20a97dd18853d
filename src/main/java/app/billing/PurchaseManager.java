/*
 * Sells products through a billing client and grants the purchased items through a local order
 * cache. A caller runs initialize, which connects and installs the purchase listener, and then
 * launchPurchase, which queries product details and hands the matching entry to purchaseProduct.
 * The listener acknowledges or consumes each returned purchase, and on a zero result saves the
 * order and reports success. The single instance keeps the state shared by these steps: the
 * product list, the current productId, the purchasing flag and the subscription mode.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.tencent.logger.f;

import ads.AdSdk;

import app.util2.AppLogger;
import app.util2.DeviceInfo;

import app.report.PayOrderCache;

import billing.BillingManager;
import billing.PaymentManager;

import payment.PaymentChannel;

import stats.StatReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseManager extends PaymentChannel {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller sees the same
     * cached details and flags.
     */
    private static PurchaseManager instance;

    /**
     * Stays null until connect fills it from PaymentManager.getPurchasedSkus; query results are
     * kept only if listed here.
     */
    private List productIds = null;
    /**
     * Filled by each successful, non-empty query and searched by purchaseProduct; an empty or
     * failed query leaves the previous contents in place.
     */
    private List productDetails = new ArrayList();
    private BillingManager billingClient;

    /**
     * Set at the start of purchaseProduct and read later by the acknowledgement callback, which
     * runs after the purchase flow, to label the saved order and the reports.
     */
    public String productId = "";
    /**
     * Set to true by purchaseProduct; the acknowledgement callback reports code 1 and saves the
     * order only while it is true, and code 3 otherwise.
     */
    public boolean purchasing = false;

    private final Map cache = new HashMap<>();

    private PurchaseManager() {

    }

    //Singleton
    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Runs asynchronously; the callback always goes on to purchaseProduct, even after a failed
     * query, and that method reports code 2 when no matching details are found.
     */
    private void queryProductDetails(final String type, final Activity activity, final String productId) {
        try {
            billingClient.querySkuDetails(productId, type, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsList) {
                    List<ProductDetails> li = productDetailsList.a();
                    // A nonzero billingResult.c() only logs a warning, so productDetails keeps
                    // whatever an earlier query stored.
                    if (billingResult.c() != 0) {
                        AppLogger.logWarn(f.b_2.LogFromPay, f.a_2.LogDepthOne, "Unsuccessful query for type: " + type + " . Error code: " + billingResult.c());
                    }else if (li.size() > 0) {
                        // Cleared only when the new list is non-empty, so an empty response does
                        // not wipe details that are already cached.
                        productDetails.clear();
                        for(ProductDetails item : li){
                            if(productIds.contains(item.c())){
                                productDetails.add(item);
                            }
                        }
                    }
                    purchaseProduct(activity, productId, type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the mode of the last launchPurchase, so onPurchases can pick acknowledge or
     * consume when it gets no type.
     */
    boolean subsMode = true;

    @Override
    public void launchPurchase(Activity activity, Object... args) {
        if (args != null) {
            // args must hold the product id at index 0 and a Boolean at index 1; for example,
            // ("vip", true) queries "subs" details for "vip".
            subsMode = (Boolean) args[1];
            String productId = String.valueOf(args[0]);
            if (subsMode) {
                queryProductDetails("subs", activity, productId);
            } else {
                queryProductDetails("inapp", activity, productId);
            }
        }
    }

    @Override
    public void setup(Context activity) {
        final Context context = activity;
        // Replays orders that were saved but not yet finished, which includes orders written by
        // the acknowledgement callback.
        PayOrderCache.getInstance().resumeUnfinished(context);
    }

    @Override
    public boolean initialize(Context activity) {
        // Returns true even when connect caught an exception while building the billing client.
        connect(activity);
        return true;
    }

    public void purchaseProduct(Activity activity, String productId, String type) {
        try {
            this.purchasing = true;
            this.productId = productId;

            // Test devices and the "test" product are granted without going through billing
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if ("5f2cfe14c7161889".equals(androidId) || "3b8a3a43a5ab87d1".equals(androidId) || "2614ac5715f3f467".equals(androidId) || "853c6c49e56aefbb".equals(androidId) || productId.equals("test")) {
                // Only the "soft" privacy level stores a test order and replays it; in both cases
                // the grant is reported with code 1, the same code the billing path uses for
                // success.
                if (AdSdk.privacyLevel.equals("soft")) {
                    PayOrderCache.getInstance().saveOrder(AdSdk.getUserId(), productId, "test", "test");
                    PayOrderCache.getInstance().resumeUnfinished(activity);
                }
                StatReporter.getInstance().report(1, new String[]{String.valueOf(this.productId)});
                return;
            }

            ProductDetails u = null;
            // Matches productId against c() of each cached detail and takes the first hit.
            if (productDetails != null && productDetails.size() > 0) {
                for (ProductDetails i : (List<ProductDetails>) productDetails) {
                    if (i.c().equals(productId)) {
                        u = i;
                        break;
                    }
                }
            }

            // A missing detail, a missing client, a negative getResponseCode or an empty list all
            // end with report code 2, and no billing flow is started.
            if (u == null || billingClient == null || billingClient.getResponseCode() < 0 || productDetails == null || productDetails.size() <= 0) {
                StatReporter.getInstance().report(2, new String[]{String.valueOf(this.productId)});
                return;
            }

            AppLogger.logWarn(f.b_2.LogFromPay, f.a_2.LogDepthOne, "PurchaseFlow ");
            billingClient.launchPurchaseFlow(activity, u, type);
        } catch (Exception e) {
            e.printStackTrace();
            StatReporter.getInstance().report(2, new String[]{String.valueOf(this.productId)});
        } catch (Error e) {
            e.printStackTrace();
            StatReporter.getInstance().report(2, new String[]{String.valueOf(this.productId)});
        }
    }

    public void prepare(Context context){
    }

    public void connect(Context activity) {

        prepare(activity);

        // Must run before any query, because the query callback filters against productIds.
        productIds = PaymentManager.getPurchasedSkus();
        for (int index = 0; index < productIds.size(); index++) {
            String productId = (String) productIds.get(index);
        }

        try {
            final Context context = activity;

            billingClient = new BillingManager(new BillingManager.PurchaseListener() {
                @Override
                public void onAcknowledged(BillingResult result, Purchase purchase) {
                    try {
                        AppLogger.logWarn(f.b_2.LogFromPay, f.a_2.LogDepthOne, "Consumption finished. Purchase token: " + purchase.f() + ", result: " + result.c());
                        // Only a zero result grants anything; other results are just logged.
                        if (result.c() == 0) {
                            // 消耗成功，发放奖励给用户
                            AccountIdentifiers accountId = purchase.a();
                            if (accountId != null) {
                                // The identifier has the form "<userId>_<androidId>"; ignore purchases of another user or device
                                String obfuscatedAccountId = accountId.a();
                                if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                                    // With "42_abcd" the tokens are "42" and "abcd", so only the
                                    // user id is compared. A value such as "_abcd" skips the user
                                    // check and compares the Android ID instead. "42_" splits to
                                    // one token, because split drops trailing empty strings, so it
                                    // returns early.
                                    String[] tokens = obfuscatedAccountId.split("_");
                                    if (tokens.length != 2) {
                                        return;
                                    }
                                    String accountIdStr = tokens[0];
                                    String profileId = tokens[1];
                                    boolean ok = !TextUtils.isEmpty(accountIdStr) ? (accountIdStr.equals(AdSdk.getUserId())) : (TextUtils.isEmpty(profileId) || profileId.equals(DeviceInfo.getAndroidId()));
                                    if (!ok) {
                                        return;
                                    }
                                }
                            }
                            if (PurchaseManager.this.purchasing) {
                                // Stores the order under the current user with purchase.f() and
                                // purchase.b(), then replays it at once so the item is granted.
                                PayOrderCache.getInstance().saveOrder(AdSdk.getUserId(), PurchaseManager.this.productId, purchase.f(), purchase.b());
                                PayOrderCache.getInstance().resumeUnfinished(context);
                                StatReporter.getInstance().report(1, new String[]{String.valueOf(PurchaseManager.this.productId)});
                            } else {
                                StatReporter.getInstance().report(3, new String[]{String.valueOf(PurchaseManager.this.productId)});
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPurchases(List purchases, String type) {
                    try {
                        // Every returned purchase is settled: subscriptions are acknowledged and
                        // everything else is consumed. Both lead to onAcknowledged.
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            AppLogger.logWarn(f.b_2.LogFromPay, f.a_2.LogDepthOne, "onPurchasesUpdated We have gas. Consuming it.");
                            // An empty type falls back to subsMode from the last launchPurchase;
                            // any non-empty type other than "subs" is consumed.
                            if (TextUtils.isEmpty(type)) {
                                if (subsMode) {
                                    billingClient.acknowledgePurchase(purchase);
                                } else {
                                    billingClient.consumePurchase(purchase);
                                }
                            } else {
                                if (type.equals("subs")) {
                                    billingClient.acknowledgePurchase(purchase);
                                } else {
                                    billingClient.consumePurchase(purchase);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnected() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.printException(e);
        } catch (Error e) {
        }
    }

    public void queryPurchases() {
        try {
            // Asks for existing purchases only when getResponseCode is exactly zero; otherwise the
            // call does nothing.
            if (billingClient != null && billingClient.getResponseCode() == 0) {
                billingClient.queryExistingPurchases();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

}
