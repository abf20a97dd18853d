/*
 * Binds the account's devices to list rows, reusing recycled row views and rebinding every field
 * on each getView call. Each row's two buttons first store that row's device in the static
 * AppConfig.selectedDevice and then start the rename or remove screen, which read it from there
 * because the intent carries no extras.
 */
package device.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import account.ui.RemoveDeviceActivity;
import account.ui.SelectDeviceActivity;

import app.res.IdRes;
import app.res.LayoutIds;

import app2.AppConfig;

import model.AdListener2;

import java.util.ArrayList;

/**
 * The devices bound to the account, one row each: its number, its name and label; the row's buttons
 * rename it (SelectDeviceActivity) or remove it (RemoveDeviceActivity), both reading AppConfig.selectedDevice.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<AdListener2> devices;

    public DeviceListAdapter(Context context, ArrayList<AdListener2> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public AdListener2 getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; everything below is rebound, so a reused row never shows
        // the previous device.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.device_item, parent, false);
        }
        // Captured as final by both click listeners. The row shows a 1-based index, so position 0
        // shows "1", and falls back to the model when deviceName is null or empty.
        final AdListener2 device = getItem(position);
        ((TextView) convertView.findViewById(IdRes.device_index)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(IdRes.device_name)).setText(TextUtils.isEmpty(device.deviceName) ? device.model : device.deviceName);
        ((TextView) convertView.findViewById(IdRes.device_label)).setText(device.label);
        convertView.findViewById(IdRes.device_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwritten on every tap, so it always holds the most recently tapped device.
                AppConfig.selectedDevice = device;
                context.startActivity(new Intent(context, SelectDeviceActivity.class));
            }
        });
        convertView.findViewById(IdRes.device_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.selectedDevice = device;
                context.startActivity(new Intent(context, RemoveDeviceActivity.class));
            }
        });
        return convertView;
    }
}
