/*
 * Tracks one connection session at a time. start arms a daemon Timer that calls tick every second.
 * tick counts seconds and sends an interval report once the count reaches the configured report
 * interval, while addBytes accumulates traffic. stop sends a final report and hands the session
 * duration and traffic to ConnectStatsReporter. All mutable state is guarded by lock, which the
 * timer thread and callers share; report runs only while that lock is held and resets the
 * per-interval counters.
 */
package belnovia;

import android.text.TextUtils;

import app.biz.ConfigManager;

import app.report3.DeviceInfoBuilder;

import app.report3.ReportSender;

import app.util.SpeedMonitor;

import app2.AppConfig;

import com.belvetec.ang.util.VLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import reportapi.ReportApi;

/**
 * 连接计时器
 *
 * <p>每秒累加一次，累积到配置的间隔时记一次上报，
 * 连接终止时再记一次上报。</p>
 */
public class ConnectTimer {

    private final String protocol;
    /**
     * Sent unchanged as "pcase" in every report.
     */
    private final int pcase;
    private final Object lock = new Object();

    private boolean running = false;
    private String host = "";
    private int port = 0;
    /**
     * 1 for a non-cellular session and 2 for a cellular one; sent as "type".
     */
    private int type = 1;
    private int firstFlag = 0;
    private long startTime = 0;
    /**
     * Numbers the reports within a session, starting at 1 and rising after each report; sent as
     * "sort".
     */
    private int sequence = 1;
    private int timeCount = 0;

    // 流量统计（字节）
    private long totalBytes = 0;
    /**
     * Byte total at the last report, so each report carries only the traffic since the previous
     * one.
     */
    private long lastReportedBytes = 0;

    private Timer timer;

    public ConnectTimer(String protocol, int pcase) {
        this.protocol = protocol;
        this.pcase = pcase;
    }

    /**
     * 每秒 tick：累加计时，达到阈值发一次间隔上报
     */
    private void tick() {
        synchronized (lock) {
            // A tick already queued when stop runs sees running as false and does nothing.
            if (!running) return;

            timeCount++;

            // 达到间隔阈值，发一次间隔上报
            if (timeCount >= ConfigManager.getInstance().config.getReportInterval()) {
                // With an interval of 60, the report fires on the 60th tick and resets timeCount
                // to 0, so reports follow every 60 seconds; an interval of 1 or less reports on
                // every tick.
                report(-10);
            }
        }
    }

    /** 累加流量字节数 */
    public void addBytes(long bytes) {
        synchronized (lock) {
            if (!running || bytes <= 0) return;
            totalBytes += bytes;
        }
    }

    /**
     * 启动计时，开始一次新连接会话
     * 若已在运行则只更新 host/port
     */
    public void start(String connectHost, int connectPort, boolean cellular) {
        synchronized (lock) {
            if (running) {
                // A null or empty host keeps the previous host and port.
                if (!TextUtils.isEmpty(connectHost)) {
                    this.host = connectHost;
                    this.port = connectPort;
                }
                return;
            }
            running = true;
            this.host = connectHost != null ? connectHost : "";
            this.port = connectPort;
            this.type = cellular ? 2 : 1;
            // The trial flag is captured once at session start and sent as "isfirst" in every
            // report of the session.
            this.firstFlag = AppConfig.trialExpired ? 1 : 0;
            this.startTime = System.currentTimeMillis();
            this.sequence = 1;
            this.timeCount = 0;
            this.totalBytes = 0;
            this.lastReportedBytes = 0;
            startTimer();
        }
    }

    /**
     * 停止计时，立即发一次断开上报
     */
    public void stop(boolean isUserInitiated) {
        String connectHost;
        int connectPort;
        long connDuration;
        long connTraffic;
        synchronized (lock) {
            if (!running) return;
            long endTime = System.currentTimeMillis();
            // The final report is built before running is cleared and the timer cancelled, so it
            // still sees this session's host, counts and traffic. Reason 1 means user-initiated
            // and 2 means any other stop.
            report(isUserInitiated ? 1 : 2);
            // Copies are taken inside the lock so the stats call after the block can run without
            // holding it.
            connectHost = host;
            connectPort = port;
            // Duration spans the whole session from start, not only the time since the last
            // interval report.
            connDuration = endTime - startTime;
            connTraffic = totalBytes;
            running = false;
            cancelTimer();
        }
        // connect_timer / connect_data 日志
        ConnectStatsReporter.reportConnectStats(protocol, connectHost, connectPort, connDuration, connTraffic);
    }

    private void startTimer() {
        // Cancelling first leaves at most one tick source per instance.
        cancelTimer();
        // Runs on a daemon thread, with the first tick after 1 second and then one every second.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 1000, 1000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void report(int distype) {
        try {
            // Example: totalBytes 5000000 with lastReportedBytes 3000000 sends a delta of 2000000
            // bytes, which SpeedMonitor formats as megabytes.
            long distraffic = totalBytes - lastReportedBytes;

            // 基础参数
            String cached = DeviceInfoBuilder.buildInfoJson();
            JSONObject jsonObject = TextUtils.isEmpty(cached) ? new JSONObject() : new JSONObject(cached);
            jsonObject.put("sort", sequence);
            jsonObject.put("type", type);
            jsonObject.put("isfirst", firstFlag);
            jsonObject.put("distype", distype);            // 上报原因
            jsonObject.put("start_time", startTime / 1000L); // Unix 时间戳（秒）
            jsonObject.put("flow", SpeedMonitor.formatMegabytes(distraffic));
            jsonObject.put("time", timeCount);
            jsonObject.put("host", host);
            jsonObject.put("pcase", pcase);
            jsonObject.put("ptc", protocol);

            // Counters move on only after the JSON is built. If building throws, the exception is
            // logged, and the next report repeats the same sequence number and includes the
            // accumulated time and traffic.
            sequence++;
            timeCount = 0;
            lastReportedBytes = totalBytes;

            VLogger.INSTANCE.i("ConnectInfo", protocol  + " report " + ReportApi.getInstance().getConnectInfoApi() + " " + jsonObject);
            ReportSender.getInstance().sendSilently(ReportApi.getInstance().getConnectInfoApi(), jsonObject);
        } catch (Exception e) {
            VLogger.INSTANCE.e("ConnectInfo", protocol  + " report Exception", e);
        }
    }
}
