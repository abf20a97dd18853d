/*
 * Shows a small dialog-like screen for renaming the selected device, with its view tree built in
 * code rather than inflated from a layout. buildContentView creates the views and prefills the
 * name from AppConfig.selectedDevice, then bindListeners wires the clear, close and confirm taps.
 * Confirm trims the name, rejects it if isNotEmpty fails, and sends the device's account and token
 * with the new name through reportTriple while a WaitingDialog is shown. The new name is stored
 * locally only on success. onCreate runs both steps inside a try that finishes the activity on any
 * Error or Exception.
 */
package account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppConfig;
import app2.DebugLog;
import bai.ui.BaseActivity;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import callback.ResultCallback;
import app.dialog.WaitingDialog;
import model.AdListener2;
import app.report.ReportSender;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.StringIds;

public class SelectDeviceActivity extends BaseActivity {
    /**
     * Static reference set to the instance being created at the start of onCreate, before its
     * views are built.
     */
    public static Activity currentActivity;
    private ImageView closeButton = null;
    private RelativeLayout confirmLayout = null;
    private EditText deviceNameEdit = null;
    private TextView confirmText = null;
    private ImageView clearButton = null;

    /**
     * Builds root, then a centered toScaledDp(290)-wide box holding a vertical content panel and a
     * close button pinned to the box's top-right. The panel holds the name row, with the edit
     * field left and the clear icon right, and the confirm button below it. Children are added
     * innermost first and setContentView comes last. It reads AppConfig.selectedDevice.deviceName,
     * so selectedDevice must be set before launch; if it is null, the NullPointerException is
     * caught in onCreate and the screen closes.
     */
    public void buildContentView() {
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout innerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toScaledDp(290), this.wrapContent);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerLayout.setLayoutParams(layoutParams);
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(toScaledDp(290), this.wrapContent);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setBackgroundResource(DrawableRes.charge_layout_bg);
        contentLayout.setLayoutParams(layoutParams2);
        RelativeLayout nameInputLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(toScaledDp(243), this.wrapContent);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams3.setMargins(0, toScaledPx(80), 0, 0);
        setViewLayoutParams(nameInputLayout, layoutParams3);
        nameInputLayout.setBackgroundResource(DrawableRes.server_list_item);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(toScaledDp(160), this.wrapContent);
        layoutParams4.setMargins(toScaledPx(10), 0, 0, 0);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        this.deviceNameEdit = new EditText(this);
        this.deviceNameEdit.setTextColor(-13421773);
        this.deviceNameEdit.setTextSize(18.0f);
        // With its own background removed, the field shows the row's server_list_item drawable as
        // its frame.
        this.deviceNameEdit.setBackground(null);
        setViewLayoutParams(this.deviceNameEdit, layoutParams4);
        this.deviceNameEdit.setText(AppConfig.selectedDevice.deviceName);
        this.clearButton = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(toScaledDp(21), toScaledPx(21));
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams5.setMargins(0, 0, toScaledPx(10), 0);
        ImageLoader.getInstance().loadIntoImageView(this, this.clearButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        setViewLayoutParams(this.clearButton, layoutParams5);
        this.confirmLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(toScaledDp(223), toScaledPx(52));
        layoutParams6.setMargins(0, toScaledPx(30), 0, toScaledPx(20));
        layoutParams6.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(this.confirmLayout, layoutParams6);
        this.confirmLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);
        this.confirmText = new TextView(this);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams7.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.confirmText.setText(getString(StringIds.confirm));
        this.confirmText.setTextColor(Color.WHITE);
        this.confirmText.setTextSize(15.0f);
        setViewLayoutParams(this.confirmText, layoutParams7);
        this.closeButton = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(toScaledDp(35), toScaledPx(44));
        layoutParams8.setMargins(0, 0, toScaledDp(25), 0);
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.closeButton.setLayoutParams(layoutParams8);
        ImageLoader.getInstance().loadIntoImageView(this, this.closeButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        nameInputLayout.addView(this.deviceNameEdit);
        nameInputLayout.addView(this.clearButton);
        this.confirmLayout.addView(this.confirmText);
        contentLayout.addView(nameInputLayout);
        contentLayout.addView(this.confirmLayout);
        innerLayout.addView(contentLayout);
        // Added after contentLayout, so the close button is drawn above the panel where the two
        // overlap.
        innerLayout.addView(this.closeButton);
        rootLayout.addView(innerLayout);
        setContentView(rootLayout);
    }

    /**
     * Must run after buildContentView, which creates all three views that get listeners here.
     */
    public void bindListeners() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the text box; nothing is sent until confirm is tapped.
                SelectDeviceActivity.this.deviceNameEdit.setText("");
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDeviceActivity.this.finish();
            }
        });
        this.confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed name is held in a final local so the success callback stores exactly
                // the value that was sent.
                final String deviceName = SelectDeviceActivity.this.deviceNameEdit.getText().toString().trim();
                if (!ReportSender.getInstance().isNotEmpty(deviceName)) {
                    NavigationHelper.showMessage(SelectDeviceActivity.this, SelectDeviceActivity.this.getString(StringIds.enter_the_correct));
                    return;
                }
                final WaitingDialog dialog = new WaitingDialog(SelectDeviceActivity.this, SelectDeviceActivity.this.getString(StringIds.loading));
                dialog.show();
                AdListener2 device = AppConfig.selectedDevice;
                // Sends the selected device's account and token together with the new name; the
                // dialog is dismissed at the start of both callbacks.
                ReportSender.getInstance().reportTriple(SelectDeviceActivity.this, device.account, device.token, deviceName, new ResultCallback() {
                    @Override
                    public void onError(final int errorCode, String errorInfo) {
                        dialog.dismiss();
                        // runOnUiThread makes sure the error code is shown on the UI thread
                        // whichever thread calls onError.
                        SelectDeviceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavigationHelper.showErrorCode(SelectDeviceActivity.this, errorCode);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        // Requires HomeActivity.instance to be non-null. The selectedDevice name
                        // is replaced only here, so a failed request leaves the old name in place.
                        HomeActivity.instance.setReferrerInFlight(true);
                        AppConfig.selectedDevice.deviceName = deviceName;
                        SelectDeviceActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An Error has its stack trace printed and an Exception is logged through DebugLog. Either
        // way the activity finishes instead of showing a partly built screen.
        try {
            currentActivity = this;
            buildContentView();
            bindListeners();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        } catch (Exception ex) {
            DebugLog.logException(ex);
            finish();
        }
    }
}
