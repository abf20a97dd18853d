/*
 * Binds each AppInfo of a list to one row of the app_item layout, showing its icon, its name and a
 * check box set from isSelected. The adapter holds the caller's list itself, so changes to that
 * list show once the data is marked changed.
 */
package bai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutIds;
import bai.model.AppInfo;

import java.util.ArrayList;

/**
 * Rows of the app list: icon, name and a check that shows whether the app goes through the VPN.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and only has its three views set again, so every field must be
        // set on every call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutIds.app_item, parent, false);
        }
        AppInfo app = apps.get(position);
        ((ImageView) view.findViewById(IdRes.app_item_icon)).setImageDrawable(app.getIcon());
        ((TextView) view.findViewById(IdRes.app_item_name)).setText(app.getName());
        ((CheckBox) view.findViewById(IdRes.app_item_switch)).setChecked(app.isSelected());
        return view;
    }
}
