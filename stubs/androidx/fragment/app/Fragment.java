/* Stand-in for androidx.fragment's Fragment: a piece of a screen whose view and lifecycle its FragmentManager drives. */
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment implements LifecycleOwner {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    FragmentActivity host;
    FragmentManager manager;
    ViewGroup container;
    View createdView;
    String tag;
    int state = INITIALIZING;
    int maxState = RESUMED;

    public Fragment() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public View getView() {
        return createdView;
    }

    public final boolean isAdded() {
        return host != null && manager != null;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * There is no super-call check here; the library throws SuperNotCalledException when an
     * override of a lifecycle callback skips super.
     */
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** Moves this fragment one step at a time to the given state, calling its callbacks in order. */
    void moveToState(int target) {
        while (state < target) {
            switch (state) {
                case INITIALIZING:
                    onAttach(host);
                    // savedInstanceState is always null here, whereas the library passes the saved
                    // bundle when a fragment is recreated.
                    onCreate(null);
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    break;
                case CREATED:
                    // onViewStateRestored is not called and there is no view lifecycle owner,
                    // unlike the library.
                    createdView = onCreateView(LayoutInflater.from(host), container, null);
                    if (createdView != null) {
                        if (container != null && createdView.getParent() == null) {
                            container.addView(createdView);
                        }
                        onViewCreated(createdView, null);
                    }
                    break;
                case VIEW_CREATED:
                    onStart();
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    break;
                case STARTED:
                    onResume();
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    break;
                default:
                    break;
            }
            state++;
        }
        while (state > target) {
            switch (state) {
                case RESUMED:
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    onPause();
                    break;
                case STARTED:
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    onStop();
                    break;
                case VIEW_CREATED:
                    View view = createdView;
                    onDestroyView();
                    if (view != null && view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    createdView = null;
                    break;
                case CREATED:
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    onDestroy();
                    // host stays set after onDetach here; the library drops its host on detach.
                    onDetach();
                    break;
                default:
                    break;
            }
            state--;
        }
    }
}
