/* Stand-in for Vungle's VunglePrivacySettings: keeps the GDPR and CCPA choices the app sets. */
package com.vungle.ads;

public class VunglePrivacySettings {
    private static Boolean gdprOptIn;
    private static String gdprConsentMessageVersion;
    private static Boolean ccpaOptIn;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        // Only stored in this stub, where nothing reads them.
        gdprOptIn = optIn;
        gdprConsentMessageVersion = consentMessageVersion;
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaOptIn = optIn;
    }
}
