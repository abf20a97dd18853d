/*
 * Holds configuration key names. The ad, interface-switch, event and pay getters return
 * PackageChecker.getValue for their key. getLogSwitchConfigKey returns the raw key itself, which
 * AppLogger uses as an asset file name.
 */
package app.util2;

public abstract class ConfigKeys {
    private static String payConfigKey = "pay_config";
    private static String eventConfigKey = "event_config";
    private static String interfaceSwitchConfigKey = "interface_switch_config";
    private static String logSwitchConfigKey = "log_switch_config";

    public static String getAdConfig() {
        return app.check.PackageChecker.getValue("ad_config");
    }

    public static String getInterfaceSwitchConfig() {
        return app.check.PackageChecker.getValue(interfaceSwitchConfigKey);
    }

    public static String getEventConfig() {
        return app.check.PackageChecker.getValue(eventConfigKey);
    }

    /**
     * Unlike the other getters, this one skips the PackageChecker lookup.
     */
    public static String getLogSwitchConfigKey() {
        return logSwitchConfigKey;
    }

    public static String getPayConfig() {
        return app.check.PackageChecker.getValue(payConfigKey);
    }
}
