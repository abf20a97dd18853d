package network;

import app2.AppConfig;

/**
 * Whether the app runs against the test environment.
 */
public abstract class Environment2 {

    public static boolean isTestEnvironment() {
        return AppConfig.testMode;
    }
}
