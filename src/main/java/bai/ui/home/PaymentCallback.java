/*
 * Handles results reported to the home screen. One action string refreshes the free-time label and
 * passes the remaining time to the weekly gate. Any other action is treated as a finished
 * purchase: it clears the in-flight flag, turns the panel mode on and, on the UI thread, updates
 * VPN and VIP views. A failure code clears the flag and shows a failure toast.
 */
package bai.ui.home;

import android.app.Activity;
import android.widget.Toast;

import bai.biz.UserRecord;
import app.biz.SpeedTestPanel;

import app.callbacks.ReportListener;

import app.report.WeeklyGate;

import app.res.ByteStringDecoder;
import app.res.StringIds;

import app.util.NavigationHelper;

import bai.ui.VideoConfirmActivity;

import billing.PaymentManager;

import belnovia.VpnManager;

class PaymentCallback implements ReportListener {
    final HomeActivity homeActivity;

    PaymentCallback(HomeActivity activity) {
        this.homeActivity = activity;
    }

    @Override
    public void onReport(String callback_action, String site_data, String status) {
        try {
            // Set before the action is checked, so it is true on every path through onReport,
            // including the catch.
            homeActivity.referrerInFlight = true;
            if (callback_action.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                HomeActivity.instance.runOnUiThread(() -> homeActivity.userFreeTimeText.setText(UserRecord.getInstance().getRemainingText(HomeActivity.instance)));
                WeeklyGate.getInstance().onTick(HomeActivity.instance, UserRecord.getInstance().getRemainingTime());
                return;
            }
            // Cleared before the UI work is posted, so the flag drops before the views update.
            PaymentManager.getInstance().purchaseInFlight = false;
            SpeedTestPanel.getInstance().setModeOn();
            homeActivity.runOnUiThread(() -> {
                VpnManager.getInstance().getVpn().setAutoSwitch(false);
                homeActivity.stopStatsTimer();
                homeActivity.hideVipViewsIfPremium();
                NavigationHelper.showMessage(homeActivity, homeActivity.getString(StringIds.payment_successful));
                // Finishes the video confirmation screen when a reference to it is held. The VPN
                // fallback count is then reset to 0.
                Activity activity = VideoConfirmActivity.currentActivity;
                if (activity != null) {
                    activity.finish();
                }
                VpnManager.getInstance().fallbackCount = 0;
            });
        } catch (Error | Exception e) {
            homeActivity.stopStatsTimer();
            SpeedTestPanel.getInstance().setModeOn();
            e.printStackTrace();
        }
    }

    @Override
    public void onCode(int code) {
        PaymentManager.getInstance().purchaseInFlight = false;
        homeActivity.runOnUiThread(() -> Toast.makeText(homeActivity, homeActivity.getString(StringIds.payment_failed), Toast.LENGTH_SHORT).show());
    }
}
