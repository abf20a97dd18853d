/*
 * Gives the app list its data. getApps reads the launchable installed apps once and keeps them.
 * The packages routed through the VPN are stored in the preferences as one comma-joined string;
 * getProxyPackages reads it and saveApps merges changes into it. The per-app on/off switch is kept
 * by VpnHostManager and not here. getApps builds every entry with selected false and does not
 * apply the stored packages.
 */
package bai.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.prefs.PrefsStore;
import app.vpn.VpnHostManager;
import app2.SpeedyApplication;
import bai.model.AppInfo;

import java.util.ArrayList;

/**
 * The apps of the app list: the installed apps, the ones chosen to go through the VPN (kept in the
 * preferences) and the per-app switch (the VPN service's app-proxy flag).
 */
public class AppStore {
    private static final String KEY_OPENED = "app_list_opened";
    private static final String KEY_PACKAGES = "app_list_packages";
    private static AppStore instance;
    private ArrayList<AppInfo> apps;

    private AppStore() {
    }

    public static AppStore getInstance() {
        if (instance == null) {
            instance = new AppStore();
        }
        return instance;
    }

    // Installed apps that the launcher can start, read once
    public ArrayList<AppInfo> getApps() {
        // The list is built once and kept, so apps installed or removed later do not appear.
        if (apps == null) {
            apps = new ArrayList<>();
            PackageManager pm = SpeedyApplication.instance.getPackageManager();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                // Apps with no launch intent, such as many system services, are left out.
                if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                    apps.add(new AppInfo(info.packageName, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
                }
            }
        }
        return apps;
    }

    public boolean isFirstOpen(Context context) {
        // True only on the very first call: the flag is written at once, so every later call
        // returns false.
        boolean first = !PrefsStore.getBoolean(KEY_OPENED, false);
        if (first) {
            PrefsStore.putBoolean(KEY_OPENED, true);
        }
        return first;
    }

    public boolean isProxyEnabled(Context context) {
        return VpnHostManager.INSTANCE.isAppProxy();
    }

    public void setProxyEnabled(Context context, boolean enabled) {
        VpnHostManager.INSTANCE.setAppProxy(enabled);
    }

    public ArrayList<String> getProxyPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        // An empty stored value splits into one empty name, which is dropped. For example "a,,b"
        // gives [a, b].
        for (String name : PrefsStore.getStringOrDefault(KEY_PACKAGES, "").split(",")) {
            if (!TextUtils.isEmpty(name)) {
                packages.add(name);
            }
        }
        return packages;
    }

    // Stores the choice of each app of the list; apps not in the list keep theirs
    public void saveApps(Context context, ArrayList<AppInfo> list) {
        ArrayList<String> packages = getProxyPackages(context);
        for (AppInfo app : list) {
            // Removing first means a package never appears twice, and a selected app moves to the
            // end. For example, stored "a,b" with b unselected and c selected is saved as "a,c".
            packages.remove(app.getPackageName());
            if (app.isSelected()) {
                packages.add(app.getPackageName());
            }
        }
        PrefsStore.putString(KEY_PACKAGES, TextUtils.join(",", packages));
    }

    public ArrayList<AppInfo> search(String input) {
        ArrayList<AppInfo> found = new ArrayList<>();
        // Matching is case-insensitive on the label, in the default locale. An empty input matches
        // every app.
        String key = input.toLowerCase();
        for (AppInfo app : getApps()) {
            if (app.getName().toLowerCase().contains(key)) {
                found.add(app);
            }
        }
        return found;
    }
}
