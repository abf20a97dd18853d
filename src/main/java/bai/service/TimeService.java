/*
 * Runs a started-only service that stays in the foreground behind a silent, low-priority
 * notification until a matching broadcast asks it to stop. onCreate registers the stop receiver,
 * builds the notification channel and notification, then enters the foreground. onDestroy
 * unregisters the receiver, cancels the notification and leaves the foreground state. Binding is
 * rejected by throwing, so the service can only be started.
 */
package bai.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.res.ByteStringDecoder;
import app.res.DrawableRes;

import app.vpn.VpnHostManager;

public class TimeService extends Service {

    private static final String tag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private static final int NOTIFICATION_ID = 1;

    /**
     * Ends the service on the stop action registered in onCreate, which leads the system to call
     * onDestroy.
     */
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                stopSelf();
            }
        }
    };

    /**
     * Must run before startForeground, because it assigns notificationBuilder, used there, and
     * notificationManager, used again in onDestroy. Notification channels exist only from Android
     * 8, so older versions build the notification without creating one.
     */
    private void setupNotification() {

        String channelId = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

        notificationManager = (NotificationManager) getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;

            // From Android 9 the channel gets minimum importance, and on Android 8 low importance,
            // so the notification stays out of the status bar's way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                channel = new NotificationChannel(
                        channelId,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        NotificationManager.IMPORTANCE_MIN
                );
            } else {
                channel = new NotificationChannel(
                        channelId,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        NotificationManager.IMPORTANCE_LOW
                );
            }

            // Clearing the sound keeps this channel's ongoing notification silent.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(DrawableRes.ic_launcher)
                .setWhen(0L)
                .setContentTitle("")
                .setContentText("")
                .setContentIntent(VpnHostManager.createLaunchIntent(this));

        Log.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        // Android 14 requires an export flag on receivers registered at runtime; NOT_EXPORTED
        // limits the stop action to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }

        setupNotification();
        // The same NOTIFICATION_ID is used here and in onDestroy, so the cancel call there removes
        // this exact notification.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopReceiver);

        notificationManager.cancel(NOTIFICATION_ID);

        stopForeground(true);
    }
}
