/* Stand-in for androidx.fragment's FragmentManager: keeps an activity's fragments and moves them along with its lifecycle. */
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private int hostState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    ViewGroup findContainer(int containerViewId) {
        return containerViewId == 0 ? null : (ViewGroup) host.findViewById(containerViewId);
    }

    /** Adds the fragment, its view going into the container, and brings it up to the host's state. */
    void addFragment(Fragment fragment, ViewGroup container, String tag) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        fragment.host = host;
        fragment.manager = this;
        fragment.container = container;
        if (tag != null) {
            fragment.tag = tag;
        }
        update(fragment);
    }

    /** Destroys the fragment's view but keeps the fragment itself created. */
    void detachFragment(Fragment fragment) {
        fragment.moveToState(Math.min(fragment.state, Fragment.CREATED));
    }

    void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
        fragment.moveToState(Fragment.INITIALIZING);
        fragment.manager = null;
        fragment.host = null;
        fragment.container = null;
    }

    void setMaxState(Fragment fragment, int maxState) {
        fragment.maxState = maxState;
        update(fragment);
    }

    private void update(Fragment fragment) {
        fragment.moveToState(Math.min(hostState, fragment.maxState));
    }

    private void dispatch(int state) {
        hostState = state;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            update(fragment);
        }
    }

    void dispatchCreate() {
        // Fragments reach VIEW_CREATED already in onCreate in this stub, whereas androidx keeps
        // them at CREATED until the activity starts and only then creates their views.
        dispatch(Fragment.VIEW_CREATED);
    }

    void dispatchStart() {
        dispatch(Fragment.STARTED);
    }

    void dispatchResume() {
        dispatch(Fragment.RESUMED);
    }

    void dispatchPause() {
        dispatch(Fragment.STARTED);
    }

    void dispatchStop() {
        dispatch(Fragment.VIEW_CREATED);
    }

    void dispatchDestroy() {
        dispatch(Fragment.INITIALIZING);
    }
}
