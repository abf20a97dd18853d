/*
 * Supplies the lifecycle skeleton for the poll screens. onCreateView inflates the subclass layout
 * and calls bindViews, and the first onResume after that calls loadData, so subclasses can rely on
 * views being bound before data loads. Later resumes call onResumedRefresh, only while a host
 * activity is held, and then onResumeState(false). The root view reference is cleared when the
 * view is destroyed, and the activity reference is cleared on detach.
 */
package app.poll.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import bai.ui.BaseActivity;

public abstract class BasePollFragment<A extends BaseActivity> extends Fragment {

    private View rootView;

    private boolean initialized;

    private Activity activity;

    /**
     * Returns the root kept here rather than the framework's own view field, so bindViews can look
     * up children while still inside onCreateView.
     */
    @Override
    public View getView() {
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected abstract void loadData();

    protected void onResumeState(boolean firstLoad) {
    }

    protected void onResumedRefresh() {
    }

    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero or less skips inflation and bindViews, so the fragment has no view
        // and loadData must not touch views.
        if (getLayoutId() <= 0) {
            return null;
        }
        // Resetting the flag for each new view makes the next resume call loadData again, because
        // freshly inflated views hold no data.
        initialized = false;
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initialized = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the data; later resumes only refresh.
        if (!initialized) {
            initialized = true;
            loadData();
            onResumeState(true);
            return;
        }

        if (activity != null) {
            onResumedRefresh();
        }

        onResumeState(false);
    }
}
