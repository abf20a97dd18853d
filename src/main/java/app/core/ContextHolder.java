/*
 * Returns whatever SpeedyApplication.instance holds at the moment of the call; nothing is cached
 * here.
 */
package app.core;

import android.content.Context;

import app2.SpeedyApplication;

/**
 * The application's context for code that has none at hand.
 */
public abstract class ContextHolder {

    public static Context getContext() {
        return SpeedyApplication.instance;
    }
}
