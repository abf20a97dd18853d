/* Stand-in for Meta Audience Network's AdSettings: keeps the debug-build flag. */
package com.facebook.ads;

public class AdSettings {
    private static boolean debugBuild;

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}
