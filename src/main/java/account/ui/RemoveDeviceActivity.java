/*
 * Shows a dialog-style card, built entirely in code, that offers to disconnect the device held in
 * AppConfig.selectedDevice. onCreate stores the instance in the static currentActivity, builds the
 * view tree, then attaches listeners, and finishes the activity if either step throws. Tapping the
 * disconnect button sends reportPair with the device's id and name behind a waiting dialog. On
 * success it calls setReferrerInFlight(true) on HomeActivity.instance, removes the device from
 * adManager's list and closes. On error it shows the error code and leaves the card open. The
 * close image simply finishes the activity.
 */
package account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.AdListener2;
import app2.AppConfig;
import app2.DebugLog;
import bai.ui.BaseActivity;
import bai.ui.home.HomeActivity;
import app.util.DimenConverter;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import callback.ResultCallback;
import app.dialog.WaitingDialog;
import app.report.ReportSender;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.StringIds;

public class RemoveDeviceActivity extends BaseActivity {
    /**
     * Static reference set to each new instance in onCreate. Nothing in this class clears it.
     */
    public static Activity currentActivity;
    private ImageView closeButton = null;
    private RelativeLayout disconnectButtonLayout = null;
    private TextView disconnectText = null;

    /**
     * Builds the tree root > inner > content, with a close button that shares the inner layout.
     * Must run before setListeners, which uses the closeButton and disconnectButtonLayout created
     * here.
     */
    public void buildLayout() {
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));

        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout innerLayout = new RelativeLayout(this);
        // The inner and content layouts share the same 290dp width and are both centred. Because
        // of this, the close button aligned to the inner layout's top right sits at the card's
        // top-right corner.
        innerLayout.setLayoutParams(new RelativeLayout.LayoutParams(DimenConverter.dpToPx(290.0f), this.wrapContent));
        ((RelativeLayout.LayoutParams) innerLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(290.0f), this.wrapContent);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setBackgroundResource(DrawableRes.charge_layout_bg);
        contentLayout.setLayoutParams(contentLayoutParams);

        ImageView headerImage = new ImageView(this);
        LinearLayout.LayoutParams headerImageParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(93.0f), DimenConverter.dpToPx(137.0f));
        // The 93dp-wide header with a 100dp left margin leaves 290 - 100 - 93 = 97dp on the right,
        // which sets it near the middle of the card.
        headerImageParams.setMargins(DimenConverter.dpToPx(100.0f), DimenConverter.dpToPx(43.0f), 0, 0);
        ImageLoader.getInstance().loadIntoImageView(this, headerImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        setViewLayoutParams(headerImage, headerImageParams);

        TextView messageText = new TextView(this);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
        messageParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageParams.setMargins(0, DimenConverter.dpToPx(28.0f), 0, 0);
        messageText.setTextColor(0xFF47578A);
        messageText.setTextSize(12.0f);
        setViewLayoutParams(messageText, messageParams);
        messageText.setText(getString(StringIds.stop_the_vip_service));

        disconnectButtonLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams disconnectButtonParams = new LinearLayout.LayoutParams(DimenConverter.dpToPx(223.0f), DimenConverter.dpToPx(52.0f));
        disconnectButtonParams.setMargins(0, DimenConverter.dpToPx(25.0f), 0, DimenConverter.dpToPx(20.0f));
        disconnectButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(disconnectButtonLayout, disconnectButtonParams);
        disconnectButtonLayout.setBackgroundResource(DrawableRes.home_get_vip_bg);

        disconnectText = new TextView(this);
        RelativeLayout.LayoutParams disconnectTextParams = new RelativeLayout.LayoutParams(this.wrapContent, this.wrapContent);
        disconnectTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        disconnectText.setText(getString(StringIds.disconnect_vpn));
        disconnectText.setTextColor(Color.WHITE);
        disconnectText.getPaint().setFakeBoldText(true);
        disconnectText.setTextSize(15.0f);
        setViewLayoutParams(disconnectText, disconnectTextParams);

        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(35.0f), DimenConverter.dpToPx(44.0f));
        // Combined with the right-alignment rules below, this keeps the close button 25dp in from
        // the card's right edge.
        closeButtonParams.setMargins(0, 0, DimenConverter.dpToPx(25.0f), 0);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeButtonParams);
        ImageLoader.getInstance().loadIntoImageView(this, closeButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        // disconnectText goes into its button before the button joins the content. closeButton is
        // added to the inner layout after contentLayout, so it is drawn over the card.
        contentLayout.addView(headerImage);
        contentLayout.addView(messageText);
        disconnectButtonLayout.addView(disconnectText);
        contentLayout.addView(disconnectButtonLayout);
        innerLayout.addView(contentLayout);
        innerLayout.addView(closeButton);
        rootLayout.addView(innerLayout);

        // The finished tree becomes the window content only after every child is attached.
        setContentView(rootLayout);
    }

    public void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveDeviceActivity.this.finish();
            }
        });

        disconnectButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WaitingDialog dialog = new WaitingDialog(RemoveDeviceActivity.this, RemoveDeviceActivity.this.getString(StringIds.loading));
                dialog.show();

                // The selected device is read at click time, and its id and name go into the
                // request.
                AdListener2 device = AppConfig.selectedDevice;
                ReportSender.getInstance().reportPair(RemoveDeviceActivity.this, device.id, device.name, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        // HomeActivity.instance gets the flag before the device list changes and
                        // this screen closes.
                        HomeActivity.instance.setReferrerInFlight(true);
                        // Removal uses AppConfig.selectedDevice as it is when the callback runs,
                        // matched by the list's remove.
                        AppConfig.adManager.getDevices().remove(AppConfig.selectedDevice);
                        RemoveDeviceActivity.this.finish();
                    }

                    @Override
                    public void onError(final int errorCode, String message) {
                        // On error the card stays open after the code is shown on the main thread,
                        // so the user can tap disconnect again.
                        dialog.dismiss();
                        RemoveDeviceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NavigationHelper.showErrorCode(RemoveDeviceActivity.this, errorCode);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentActivity is assigned before the build, so it refers to this instance even when a
        // later step fails. An Exception is logged through DebugLog and an Error is printed to
        // stderr. Both cases then finish, so a half-built card is never left on screen.
        try {
            currentActivity = this;
            buildLayout();
            setListeners();
        } catch (Exception e) {
            DebugLog.logException(e);
            finish();
        } catch (Error error) {
            error.printStackTrace();
            finish();
        }
    }
}
