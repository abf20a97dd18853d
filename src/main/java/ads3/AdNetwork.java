/*
 * Lists the ad networks the app knows, each with a lowercase name string and an integer type that
 * defaults to 0. ParesType turns text into a constant. Manager maps a constant to its provider
 * singleton, and NullAdManager serves any network without its own provider.
 */
package ads3;

import java.util.Locale;

import app.admob.AdMobProvider;
import app.facebook.FacebookAdapter;
import ads.ironsource.IronSourceAdapter;
import ads.unity.UnityAdProvider;
import ads.vungle.VungleAdAdapter;
import ads.yandex.YandexAdProvider;
import ads.sprinkle.SprinkleAdProvider;
import ads.applovin.ApplovinAdProvider;

public enum AdNetwork {
    Null(""),
    vungle("vungle", 7),
    unity("unity", 2),
    sprinkle("sprinkle", 8),
    facebook("facebook", 1),
    admob("admob", 3),
    applovin("applovin", 6),
    mintegral("mintegral"),
    ironsource("ironsource", 4),
    adcolony("adcolony"),
    bu("bu", 5),
    /**
     * bu and pangle share type 5; Null, mintegral, adcolony and mopub keep the default 0.
     */
    pangle("pangle", 5),
    liftoff("liftoff", 10),
    smaato("smaato", 11),
    yandex("yandex", 12),
    mopub("mopub");

    private String _name;
    private int channel_Type = 0;

    AdNetwork(String name) {
        _name = name;
    }

    AdNetwork(String name, int channelType) {
        _name = name;
        channel_Type = channelType;
    }
    /**
     * Lowercases the text and matches it against the constant names, so "AdMob" gives admob. An
     * unknown or null string throws inside the try, prints its stack trace and yields Null.
     */
    public static AdNetwork ParesType(String str) {
        AdNetwork channel = Null;

        try {
            channel = AdNetwork.valueOf(str.toLowerCase(Locale.getDefault()));
        }
        catch (Exception err) {
            err.printStackTrace();
        }

        return channel;
    }


    public String GetName() {
        return _name;
    }

    public AdProvider Manager() {
        switch (this) {
            case admob:
                return AdMobProvider.getInstance();
            case facebook:
                return FacebookAdapter.getInstance();
            case vungle:
            // vungle and liftoff share the Vungle adapter.
            case liftoff:
                return VungleAdAdapter.getInstance();
            case yandex:
                return YandexAdProvider.getInstance();
            case unity:
                return UnityAdProvider.getInstance();
            case ironsource:
                return IronSourceAdapter.getInstance();
            case applovin:
                return ApplovinAdProvider.getInstance();
            case sprinkle:
                return SprinkleAdProvider.getInstance();
        }

        // Reached for Null, mintegral, adcolony, bu, pangle, smaato and mopub.
        return NullAdManager.getInstance();
    }


    public int getChannel_Type() {
        return channel_Type;
    }
}
