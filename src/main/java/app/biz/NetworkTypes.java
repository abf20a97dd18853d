package app.biz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.res.ByteStringDecoder;

public abstract class NetworkTypes {
    public static String detectNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());

            // If capabilities are null, the network is not available.
            if (capabilities == null) {
                return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            }

            // Check if network is cellular.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            }

            // Check if network is Wi-Fi.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            }

            // If the network is neither, then it's some other kind of network.
            return ByteStringDecoder.decode(new byte[]{}, new byte[]{});

        } catch (Exception ex) {
            return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }


}
