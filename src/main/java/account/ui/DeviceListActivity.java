/*
 * Shows the list of devices held by AppConfig.adManager under a coloured description banner, with
 * a back button that finishes the activity. onCreate builds the title bar, fills the banner and
 * list, then wires the back button. When getDevices returns a non-empty list, initDeviceList shows
 * it through a DeviceListAdapter. Otherwise it builds a one-entry list for the current device and
 * hands it to setDevices without showing it. onResume runs after onCreate and on every return to
 * the screen. It rebuilds the adapter from getDevices, or hides the list view when that result is
 * null or empty.
 */
package account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bai.ui.BaseActivity;
import app.util.ImageLoader;
import app.util.DimenConverter;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

import app.util2.DeviceInfo;
import model.AdListener2;
import device.list.DeviceListAdapter;
import app2.AppConfig;

import java.util.ArrayList;

public class DeviceListActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ListView deviceListView;
    /**
     * Replaced by a new instance in onResume whenever devices are present.
     */
    private DeviceListAdapter adapter = null;

    private void initViews() {
        this.setContentView(LayoutIds.device_list);
        RelativeLayout listLayout = this.findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin is the status bar height plus 10 raw pixels, matching the other account
        // screens.
        params.setMargins(0, this.getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(params);
        this.backLayout = this.findViewById(IdRes.back_listview_layout);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(30.0f), DimenConverter.dpToPx(30.0f));
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(DimenConverter.dpToPx(15.0f), 0, 0, 0);
        this.backLayout.setLayoutParams(params1);
        ImageView imageView = this.findViewById(IdRes.back_listview);
        params1 = new RelativeLayout.LayoutParams(DimenConverter.dpToPx(16.0f), DimenConverter.dpToPx(27.0f));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params1);
        ImageLoader.getInstance().loadIntoImageView(this, imageView, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

    }

    private void initDeviceList() {
        LinearLayout descLayout = (LinearLayout) this.findView(IdRes.device_desc_layout);
        descLayout.setBackgroundColor(-12931329);
        TextView descContent = (TextView) this.findView(IdRes.device_desc_content);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
        // 36dp side margins and 20dp vertical margins keep the description text inset within the
        // banner.
        lp.setMargins(DimenConverter.dpToPx(36), DimenConverter.dpToPx(20), DimenConverter.dpToPx(36), DimenConverter.dpToPx(20));
        descContent.setText(this.getString(StringIds.device_list_desc));
        this.setViewLayoutParams(descContent, lp);
        descContent.setTextColor(Color.WHITE);
        descContent.setTextSize(12);

        deviceListView = this.findViewById(IdRes.device_list);
        // The null check must come first, since calling size() on a null list would throw.
        if (AppConfig.adManager.getDevices() != null && AppConfig.adManager.getDevices().size() > 0) {
            adapter = new DeviceListAdapter(this, AppConfig.adManager.getDevices());
            deviceListView.setAdapter(adapter);
        } else {
            // With no stored devices, an entry for this device is built from its model and Android
            // ID and saved through setDevices. The list view gets no adapter here, so what appears
            // is decided in onResume.
            ArrayList<AdListener2> destination = new ArrayList<>();
            AdListener2 deviceCache = new AdListener2();
            deviceCache.model = DeviceInfo.getModel();
            deviceCache.label = ByteStringDecoder.decode(new byte[]{},
                    new byte[]{});
            deviceCache.deviceId = DeviceInfo.getAndroidId();
            destination.add(deviceCache);
            AppConfig.adManager.setDevices(destination);
        }
    }

    private void initListeners() {
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.this.finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        this.initDeviceList();
        this.initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check from initDeviceList so the list reflects changes to the stored devices
        // made while another screen was in front. On first launch this sets the adapter a second
        // time.
        if (AppConfig.adManager.getDevices() != null && AppConfig.adManager.getDevices().size() > 0) {
            adapter = new DeviceListAdapter(this, AppConfig.adManager.getDevices());
            deviceListView.setAdapter(adapter);
        } else {
            deviceListView.setVisibility(View.GONE);
        }
    }
}
