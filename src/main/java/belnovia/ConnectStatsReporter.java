/*
 * Sends two server-only analytics events for a finished connection: connect_timer with the
 * duration in whole seconds, and connect_data with the traffic in whole megabytes. Both events
 * carry the protocol, a constant v3 of 1 and a host_port key, and the values are then logged.
 * ConnectTimer.stop calls this once a session ends.
 */
package belnovia;

import app.analytics.EventReporter;

import com.belvetec.ang.util.VLogger;

import eventlog.EventReporter.SendMode;

import java.util.HashMap;

/**
 * 连接计时/流量统计日志上报（connect_timer / connect_data）
 */
public abstract class ConnectStatsReporter {

    /**
     * 上报 connect_timer（时长）和 connect_data（流量）日志
     *
     * @param protocol 协议名
     * @param host     连接的服务器地址
     * @param port     连接的端口
     * @param durationMs 连接时长，毫秒（上报时转秒）
     * @param trafficBytes 连接期间流量，字节（上报时转 MB）
     */
    public static void reportConnectStats(String protocol, String host, int port, long durationMs, long trafficBytes) {
        // Without a protocol nothing is sent or logged.
        if (protocol == null || protocol.isEmpty()) {
            return;
        }
        long durationSeconds = toSeconds(durationMs);
        long trafficMb = toMegabytes(trafficBytes);

        // Each event gets its own map, so the two v1 values never overwrite one another.
        HashMap<String, Object> timerParam = buildParams(protocol, host, port);
        timerParam.put("v1", durationSeconds);
        EventReporter.getInstance().sendEvent("connect_timer", SendMode.SEND_EVENT_ONLY_SERVER, timerParam);

        HashMap<String, Object> trafficParam = buildParams(protocol, host, port);
        trafficParam.put("v1", trafficMb);
        EventReporter.getInstance().sendEvent("connect_data", SendMode.SEND_EVENT_ONLY_SERVER, trafficParam);

        VLogger.INSTANCE.i("ConnectionDisconnect", "report protocol=" + protocol + " seconds=" + durationSeconds + " megabytes=" + trafficMb);
    }

    static HashMap<String, Object> buildParams(String protocol, String host, int port) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("v2", protocol);
        param.put("v3", 1);
        param.put("v4", buildKey(host, port));
        return param;
    }

    static String buildKey(String host, int port) {
        if (host == null || host.isEmpty()) {
            return "";
        }
        // A null or empty host gives an empty key. A negative port is reported as 0, so ("h", -1)
        // becomes "h_0".
        return host + "_" + Math.max(0, port);
    }

    static long toSeconds(long millis) {
        // Rounds to the nearest second after clamping negatives to 0: 1499 ms gives 1, and 1500 ms
        // gives 2.
        return Math.round(Math.max(0L, millis) / 1000.0d);
    }

    static long toMegabytes(long bytes) {
        // Uses the same rounding in units of 1048576 bytes: 1572864 bytes (1.5 MiB) gives 2, and
        // 524287 bytes gives 0.
        return Math.round(Math.max(0L, bytes) / (1024.0d * 1024.0d));
    }
}
