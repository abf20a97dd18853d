/*
 * Debug screen for exercising one-time purchases. Two buttons open the gift purchase UI at indexes
 * 0 and 1, two more ask for confirmation and then run PaymentManager.checkPayment for a product,
 * and one restarts billing restore. ensureExclusiveAccess gates onCreate, onResume and the consume
 * dialog on a debug preference, and finishes the activity when that preference is off. While a
 * check is outstanding both consume buttons stay disabled; the callback re-enables them on the UI
 * thread and writes the outcome to statusText.
 */
package bai.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app2.DebugLog;
import app.biz.GiftManager;
import billing.PaymentManager;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

public class OneTimePurchaseTestActivity extends BaseActivity {

    TextView statusText;

    private Button consumeXe001Button;
    private Button consumeXe002Button;

    /**
     * Re-checks the gate on each tap, so a preference that is now off closes the screen instead of
     * showing the dialog. Only the positive button leads to consumeItem.
     */
    private void showConsumeDialog(final String productId) {
        if (!ensureExclusiveAccess()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(productId)
                .setMessage(getString(StringIds.billing_test_consume_confirm, productId))
                .setNegativeButton(StringIds.cancel, null)
                .setPositiveButton(StringIds.confirm, (dialogInterface, which) -> {
                    consumeItem(productId);
                })
                .show();
    }

    private void consumeItem(final String productId) {
        // Disabling both consume buttons keeps a second request from starting before this one
        // reports back.
        setButtonsEnabled(false);
        statusText.setText(getString(StringIds.billing_test_consume_running, productId));
        PaymentManager.getInstance().checkPayment(productId, new PaymentManager.PayCallback() {
            @Override
            public void onPayResult(int result, int goodsId, String data) {
                // The callback may arrive off the main thread, so all view updates are posted to
                // it.
                runOnUiThread(() -> {
                    setButtonsEnabled(true);
                    // Result 0 means success and shows goodsId. Any other result shows the code
                    // and data, with null data printed as empty; for example, result 3 with null
                    // data gives the failed message with 3 and an empty detail.
                    if (result == 0) {
                        statusText.setText(getString(StringIds.billing_test_consume_success,
                                productId, goodsId));
                        return;
                    }
                    statusText.setText(getString(StringIds.billing_test_consume_failed,
                            productId, result, data == null ? "" : data));
                });
            }
        });
    }

    /**
     * Returns true when the debug preference is set. Otherwise it shows a toast, calls finish and
     * returns false, so callers must stop on false.
     */
    private boolean ensureExclusiveAccess() {
        if (DebugLog.readDebugPreference()) {
            return true;
        }
        Toast.makeText(this, StringIds.billing_test_exclusive_only,
                Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    private void bindViews() {
        statusText = findViewById(IdRes.billing_test_status);
        consumeXe001Button = findViewById(IdRes.test_consume_xe001);
        consumeXe002Button = findViewById(IdRes.test_consume_xe002);

        findViewById(IdRes.billing_test_back).setOnClickListener(view -> finish());
        // The second argument is the gift index passed to openGiftUi: 0 for the first buy button,
        // 1 for the second.
        findViewById(IdRes.test_buy_xe001).setOnClickListener(view ->
                startPurchase(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
        findViewById(IdRes.test_buy_xe002).setOnClickListener(view ->
                startPurchase(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1));
        findViewById(IdRes.test_restore_one_time).setOnClickListener(view -> {
            PaymentManager.getInstance().resumeBilling();
            statusText.setText(StringIds.billing_test_restore_started);
        });
        consumeXe001Button.setOnClickListener(view ->
                showConsumeDialog(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        consumeXe002Button.setOnClickListener(view ->
                showConsumeDialog(ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    private void startPurchase(final String productId, final int giftIndex) {
        statusText.setText(getString(StringIds.billing_test_purchase_opened, productId));
        // PaymentManager is given this activity before the gift UI opens.
        PaymentManager.getInstance().setActivity(this);
        GiftManager.getInstance().openGiftUi(this, giftIndex, 1);
    }

    /**
     * Changes only the consume buttons; the buy and restore buttons stay enabled.
     */
    final void setButtonsEnabled(boolean enabled) {
        consumeXe001Button.setEnabled(enabled);
        consumeXe002Button.setEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early skips setContentView and bindViews, so no views are bound on an activity
        // that is already finishing.
        if (!ensureExclusiveAccess()) {
            return;
        }
        setContentView(LayoutIds.activity_one_time_purchase_test);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so the screen closes if the debug preference was turned
        // off while it was in the background.
        ensureExclusiveAccess();
    }
}
