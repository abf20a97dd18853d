/* Stand-in for Vungle's SdkNotInitialized: the VungleError of a call made before VungleAds.init succeeded. */
package com.vungle.ads;

public class SdkNotInitialized extends VungleError {
    public SdkNotInitialized(int code, String message) {
        super(code, message);
    }
}
