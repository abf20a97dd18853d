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

import app.vpn.VpnHostManager;

import support.ChannelSupport;

import signature.SignatureVerifier;

public class TimeService extends Service {

    private static final String tag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private static final int serviceNotificationIdentifier_EXP = 1;

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                stopSelf();
            }
        }
    };

    private void setupNotification() {

        String notificationChannelId_EFSV = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

        notificationManager = (NotificationManager) getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel_EFSV;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ChannelSupport.prepare();
                notificationChannel_EFSV = SignatureVerifier.createChannel(
                        notificationChannelId_EFSV,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        NotificationManager.IMPORTANCE_MIN
                );
            } else {
                ChannelSupport.prepare();
                notificationChannel_EFSV = SignatureVerifier.createChannel(
                        notificationChannelId_EFSV,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        NotificationManager.IMPORTANCE_LOW
                );
            }

            notificationChannel_EFSV.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel_EFSV);
        }

        notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId_EFSV)
                .u(0L)
                .t("")
                .i("")
                .g(VpnHostManager.createLaunchIntent(this));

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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }

        setupNotification();
        startForeground(serviceNotificationIdentifier_EXP, notificationBuilder.b());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopReceiver);

        notificationManager.cancel(serviceNotificationIdentifier_EXP);

        stopForeground(true);
    }
}
