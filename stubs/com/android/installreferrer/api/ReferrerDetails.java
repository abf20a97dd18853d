/* Stand-in for Play Install Referrer's ReferrerDetails: an empty referrer, no times. */
package com.android.installreferrer.api;

public class ReferrerDetails {
    ReferrerDetails() {
    }

    public String getInstallReferrer() {
        return "";
    }

    public long getReferrerClickTimestampSeconds() {
        return 0L;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0L;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
