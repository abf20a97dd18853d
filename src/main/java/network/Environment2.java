/*
 * Static test-environment flag mirrored to PrefsStore under one fixed key. prepare loads it from
 * storage, setTestEnvironment updates memory and storage together, and isTestEnvironment reads
 * only the in-memory copy.
 */
package network;

import android.content.Context;

import app.prefs.PrefsStore;

/**
 * Whether the app runs against the test environment (the debug switch that ads.AdSdk sets and
 * reads, kept in PrefsStore).
 */
public abstract class Environment2 {

    private static final String testEnvironmentKey = "test_environment_key";
    /**
     * Reads false until init or prepare has run, whatever is stored.
     */
    private static boolean testEnvironment = false;

    public static void init(Context context) {
        prepare();
    }

    /** Reads the stored switch; PrefsStore must be set up first. */
    public static void prepare() {
        testEnvironment = PrefsStore.getBoolean(testEnvironmentKey, false);
    }

    public static void setTestEnvironment(boolean test) {
        testEnvironment = test;
        PrefsStore.putBoolean(testEnvironmentKey, test);
    }

    public static boolean isTestEnvironment() {
        return testEnvironment;
    }
}
