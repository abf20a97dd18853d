/* Stand-in for androidx.fragment's FragmentTransaction: a set of add/replace/remove steps run on commit. */
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> steps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment, final String tag) {
        steps.add(new Runnable() {
            @Override
            public void run() {
                manager.addFragment(fragment, manager.findContainer(containerViewId), tag);
            }
        });
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(final int containerViewId, final Fragment fragment, final String tag) {
        steps.add(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = manager.findContainer(containerViewId);
                for (Fragment old : manager.getFragments()) {
                    if (old != fragment && old.container != null && old.container == container) {
                        manager.removeFragment(old);
                    }
                }
                manager.addFragment(fragment, container, tag);
            }
        });
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        steps.add(new Runnable() {
            @Override
            public void run() {
                manager.removeFragment(fragment);
            }
        });
        return this;
    }

    public int commit() {
        // Steps run at once and 0 is returned, whereas androidx runs a commit later on the main
        // thread, returns -1 unless the transaction was added to the back stack, and throws once
        // the activity's state is saved.
        commitNow();
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        for (Runnable step : steps) {
            step.run();
        }
        steps.clear();
    }
}
