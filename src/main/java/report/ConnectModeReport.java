/*
 * report puts mode, vipFlag and the probe's enum name into a map and sends it as "connect_mode".
 * The values are passed through as given, so nothing checks that they match the listed codes.
 */
package report;

import app.analytics.EventReporter;

import java.util.HashMap;

/**
 * Reports how the user is about to connect: server mode (1 chosen, 3 smart), account (2 VIP,
 * 1 free) and the probe the protocol uses to test servers.
 */
public class ConnectModeReport {
    public enum Probe {
        PING, UDP
    }

    public static void report(int mode, int vipFlag, Probe probe) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", mode);
        params.put("vip", vipFlag);
        params.put("probe", probe.name());
        EventReporter.getInstance().sendToServer("connect_mode", params);
    }
}
