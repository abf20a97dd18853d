/*
 * Keeps one shared session object, created on the first getInstance call, that holds timer,
 * timing, ratio and step fields plus two network strings. refreshNetworkType stores the result of
 * NetworkTypes.detectNetworkType in the private networkKind, while setNetworkType writes the
 * public networkType. The two fields are therefore updated independently, and a detection result
 * never appears in networkType.
 */
package app.biz;

import android.content.Context;
import android.os.CountDownTimer;

public class AdSession {

    private static AdSession instance;

    private CountDownTimer timer = null;
    private long startTime = 0;
    private long lastTime = 0;
    private double ratioA = 0;
    private double ratioB = 0;
    private double ratioC = 0;
    private int step = 1;
    public String networkType = "";

    private String networkKind = "";

    private AdSession() {
        // 私有化构造方法
    }

    public static AdSession getInstance() {
        if (instance == null) {
            instance = new AdSession();
        }
        return instance;
    }

    public void refreshNetworkType(Context context) {
        // Update the networkKind based on the network state
        this.networkKind = NetworkTypes.detectNetworkType(context);
    }

    public void setNetworkType(String value) {
        this.networkType = value;
    }


}
