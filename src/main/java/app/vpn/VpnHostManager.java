/*
 * Keeps process-wide VPN host state and helpers behind the single INSTANCE. Host lists live in
 * PrefsHelper preferences as comma-terminated strings. The black list holds hosts to skip; it is
 * stamped with a save time in seconds, and refreshBlackHosts clears it after five days. Reads of
 * the success list keep at most the first three entries. init must run first, since it sets the
 * static application, activityClass and notificationManager. The WorkManager configuration, launch
 * intent, notification channel, service start and close broadcast all use them.
 */
package app.vpn;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import app.util2.AppLogger;

import reporting.PrefsHelper;
import reporting.ProcessUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ads.AdSdk;
import reporting.ConnectLogger;
import vpn.connection.TunVpnConnection;
import app.res2.StringRes;

public final class VpnHostManager implements Configuration.Provider {
    public static Application application;
    public static PendingIntent launchIntent;
    public static final VpnHostManager INSTANCE = new VpnHostManager();
    private static Class activityClass;
    private String currentHost = "";
    private static NotificationManager notificationManager;

    private String getBlackHostConfig() {
        return PrefsHelper.getString("connect_black_host", "");
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        // WorkManager is pinned to the ":remote" process and given single-thread executors, so its
        // work and task callbacks each run one at a time.
        builder.setDefaultProcessName(application.getPackageName() + ":remote");
        builder.setMinimumLoggingLevel(Log.INFO);
        builder.setExecutor(Executors.newSingleThreadExecutor());
        builder.setTaskExecutor(Executors.newSingleThreadExecutor());
        return builder.build();
    }

    public void clearBlackHosts() {
        PrefsHelper.putString("connect_black_host", "");
    }

    public void clearConnectEvent() {
        PrefsHelper.putString("event_connect", "");
    }

    /**
     * Builds an immutable PendingIntent that brings activityClass to the front instead of starting
     * a new copy, caches it in launchIntent and returns it. A null context returns null and leaves
     * the cache unchanged.
     */
    public static PendingIntent createLaunchIntent(Context context) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            launchIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE);
        } else {
            launchIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE);
        }
        return launchIntent;
    }

    public String[] getBlackHosts() {
        String blackHostConfig = getBlackHostConfig();
        // The stored string ends with a comma, and split drops trailing empty strings, so "a,b,"
        // gives two hosts; an empty value gives an empty array.
        return !TextUtils.isEmpty(blackHostConfig) ? blackHostConfig.split(",") : new String[0];
    }

    public String getCurrentHost() {
        return currentHost;
    }

    private String getSuccessHostConfig() {
        return PrefsHelper.getString("connect_success_host", "");
    }

    public List getSuccessHosts() {
        List list;
        String[] split = getSuccessHostConfig().split(",");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list = Stream.of(split).collect(Collectors.toList());
        } else {
            list = new ArrayList(Arrays.asList(split));
        }
        // Only the first three hosts are kept; entries from index 3 up are removed from the end
        // backwards so the remaining indices stay valid.
        if (list.size() > 3) {
            for (int i = list.size() - 1; i >= 3; i--) {
                list.remove(i);
            }
        }
        return list;
    }

    public void init(Application app, Class launchActivity) {
        application = app;
        activityClass = launchActivity;
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        // The ad SDK and logger are set up only when the current process name differs from the
        // package name, that is, outside the main process.
        if (!Objects.equals(ProcessUtils.getProcessName(app), app.getPackageName())) {
            AdSdk.attachContext(app);
            AppLogger.initLogger(app);
        }
        ConnectLogger.checkDebugDevice(app);
    }

    public boolean isAppProxy() {
        return PrefsHelper.getBoolean("isAppProxy", false);
    }

    public void recordStartConnectTime() {
        PrefsHelper.putLong("startConnectTime", System.currentTimeMillis());
    }

    public void refreshBlackHosts(boolean checkExpiry) {
        if (!checkExpiry) {
            clearBlackHosts();
            return;
        }
        long saveTime = PrefsHelper.getLong("connect_black_host_save_time", 0L);
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (saveTime == 0) {
            PrefsHelper.putLong("connect_black_host_save_time", nowSeconds);
        } else if (nowSeconds - saveTime > 432000) {
            clearBlackHosts();
        }
    }

    private VpnHostManager() {
    }

    public void addBlackHost(String host) {
        ConnectLogger.logPrintOnly("recordBlackHost " + host);
        // A host already in the list is ignored, and its save time is not refreshed.
        for (String existing : getBlackHosts()) {
            if (host.equals(existing)) {
                return;
            }
        }
        // Appending the host plus a comma keeps the comma-terminated format. Every new host resets
        // the save time, so expiry counts from the latest addition.
        PrefsHelper.putString("connect_black_host", getBlackHostConfig() + host + ",");
        PrefsHelper.putLong("connect_black_host_save_time", System.currentTimeMillis() / 1000);
    }

    public void addSuccessHost(String host) {
        List successHosts = getSuccessHosts();
        // The newest host goes first, and the list is written back with up to four entries, then
        // trimmed to three on the next read. For "a,b,c,", adding d stores "d,a,b,c,", and the
        // next getSuccessHosts returns d, a, b.
        successHosts.add(0, host);
        String joined = "";
        for (int i = 0; i < successHosts.size(); i++) {
            joined = joined + ((String) successHosts.get(i)) + ",";
        }
        PrefsHelper.putString("connect_success_host", joined);
    }

    public void removeBlackHost(String host) {
        StringBuilder sb = new StringBuilder();
        for (String existing : getBlackHosts()) {
            if (!existing.equals(host)) {
                sb.append(existing).append(",");
            }
        }
        // Removal leaves the save time unchanged, so the expiry window stays as it was.
        PrefsHelper.putString("connect_black_host", sb.toString());
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }

    public void setAppProxy(boolean enabled) {
        PrefsHelper.putBoolean("isAppProxy", enabled);
    }

    public final void startVpnService() {
        // startForegroundService requires the started service to call startForeground shortly
        // afterwards, or the system stops it.
        ContextCompat.startForegroundService(application, new Intent(application, TunVpnConnection.Companion.getServiceClass()));
    }

    public final void sendCloseBroadcast() {
        // setPackage limits delivery of the close broadcast to receivers in this app.
        application.sendBroadcast(new Intent("com.speedy.vpn.CLOSE").setPackage(application.getPackageName()));
    }

    public void createNotificationChannel() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            // Importance is minimum on Android P and later and low on O; below O no channel is
            // created. The "service-nat" channel is deleted on each call.
            NotificationChannel channel = sdkInt >= Build.VERSION_CODES.P ? new NotificationChannel("service-vpn", application.getText(StringRes.service_vpn), NotificationManager.IMPORTANCE_MIN) : new NotificationChannel("service-vpn", application.getText(StringRes.service_vpn), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notificationManager.deleteNotificationChannel("service-nat");
        }
    }
}
