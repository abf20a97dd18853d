/*
 * Holds one installed app's package, label and icon, which are fixed, and a changeable selected
 * flag that the list views read and AppStore.saveApps stores.
 */
package bai.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the app list: its package, label and icon, and whether its traffic goes
 * through the VPN.
 */
public class AppInfo {
    private final String packageName;
    private final String name;
    private final Drawable icon;
    /**
     * The only field that can change; every new entry starts unselected.
     */
    private boolean selected = false;

    public AppInfo(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
