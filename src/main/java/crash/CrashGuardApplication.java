/*
 * In onCreate, installs a default uncaught-exception handler that runs the two subclass hooks in
 * order and then passes the crash on to whichever handler was set before.
 */
package crash;

import android.app.Application;

/**
 * Application base that hands every uncaught exception to its subclass (onUncaughtException, then
 * onCrashHandled) before the handler that was installed before it.
 */
public class CrashGuardApplication extends Application {
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured before the replacement so the crash still reaches the earlier handler; if none
        // was set, the chain ends here.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            onUncaughtException(thread, ex, true);
            onCrashHandled();
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
        });
    }

    public void onUncaughtException(Thread thread, Throwable ex, boolean processStarted) {
    }

    public void onCrashHandled() {
    }

    public void onRestartAfterCrash(Throwable ex) {
    }
}
