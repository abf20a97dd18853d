/*
 * Holds integer identifiers for named strings as public static int fields of an abstract class,
 * read by field name.
 */
package app.res2;

public abstract class StringRes {
    /**
     * The fields are not final, so they are not compile-time constants: each use reads the current
     * field value, and assignments elsewhere can change it.
     */
    public static int app_name = 2131951712;
    public static int forward_success = 2131951946;
    public static int invalid_server = 2131951978;
    public static int method_unsafe = 2131952104;
    public static int proxy_empty = 2131952292;
    public static int reboot_required = 2131952365;
    public static int service_failed = 2131952465;
    public static int service_vpn = 2131952467;
    public static int start_service = 2131952480;
    public static int start_service_default = 2131952481;
    public static int stat_summary = 2131952482;
    public static int stop = 2131952484;
    public static int stop_service = 2131952485;
    public static int stopping = 2131952487;
    public static int traffic_summary = 2131952678;
    public static int unstable = 2131952692;
    public static int vpn_permission_denied = 2131952710;
}
