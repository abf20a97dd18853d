/*
 * Records each activity passed to register in one process-wide list. The list holds weak
 * references, so registering an activity never stops it from being garbage-collected.
 */
package lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that have been created, without holding them alive.
 */
public class ActivityRegistry {

    private static ActivityRegistry instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public void register(Activity activity) {
        // Nothing removes entries, so a cleared reference stays in the list with a null referent.
        activities.add(new WeakReference<>(activity));
    }
}
