/*
 * Nothing here enforces calling setup and initialize before launchPurchase. The varargs are
 * untyped, so each subclass must check their count and types itself.
 */
package payment;

import android.app.Activity;
import android.content.Context;

/**
 * A way to pay: set up with the app, started, then asked to launch a purchase (the arguments are
 * the channel's own, e.g. product id and whether it is a subscription).
 */
public abstract class PaymentChannel {

    public abstract void setup(Context context);

    public abstract boolean initialize(Context context);

    public abstract void launchPurchase(Activity activity, Object... args);
}
