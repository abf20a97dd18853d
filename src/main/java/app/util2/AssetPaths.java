/*
 * Builds "assets/<name>.png" paths for bundled images. Some names are fixed, while ad_break,
 * back_native and icon_native are looked up through PackageChecker.getValue on every call, so
 * those paths follow whatever that lookup returns.
 */
package app.util2;

public abstract class AssetPaths {

    /**
     * If the lookup returns X, the result is "assets/X.png".
     */
    public static String getAdBreakImagePath() {
        return String.format("%s/%s.png", "assets", app.check.PackageChecker.getValue("ad_break"));
    }

    public static String getAdBreakTranslateImagePath() {
        return String.format("%s/%s.png", "assets", "ad_breaktranslate");
    }

    public static String getBackNativeImagePath() {
        return String.format("%s/%s.png", "assets", app.check.PackageChecker.getValue("back_native"));
    }

    public static String getSelfCloseButtonImagePath() {
        return String.format("%s/%s.png", "assets", "self_close_btn");
    }

    public static String getSelfCloseImagePath() {
        return String.format("%s/%s.png", "assets", "self_close");
    }

    public static String getIconNativeImagePath() {
        return String.format("%s/%s.png", "assets", app.check.PackageChecker.getValue("icon_native"));
    }

    public static String getSelfInstallImagePath() {
        return String.format("%s/%s.png", "assets", "self_install");
    }

    public static String getPayBackgroundImagePath() {
        return String.format("%s/%s.png", "assets", "pay_bg");
    }

    public static String getPayCloseImagePath() {
        return String.format("%s/%s.png", "assets", "pay_close");
    }

    /**
     * The index is appended straight after the base name: 2 gives "assets/pay_item2.png".
     */
    public static String getPayItemImagePath(int index) {
        return String.format("%s/%s%s.png", "assets", "pay_item", index);
    }

    public static String getSelfTranslateImagePath() {
        return String.format("%s/%s.png", "assets", "self_translate");
    }
}
