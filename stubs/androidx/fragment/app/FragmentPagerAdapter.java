/* Stand-in for androidx.fragment's FragmentPagerAdapter: a PagerAdapter whose pages are fragments kept by a FragmentManager. */
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    /**
     * This behavior changes nothing in this stub, whereas androidx calls setUserVisibleHint and
     * setMenuVisibility on the current page.
     */
    public static final int BEHAVIOR_SET_USER_VISIBLE_HINT = 0;
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    private final FragmentManager fragmentManager;
    private final int behavior;
    private Fragment currentPrimary;

    public FragmentPagerAdapter(FragmentManager fm, int behavior) {
        this.fragmentManager = fm;
        this.behavior = behavior;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem is called every time here, whereas androidx first looks for a fragment already
        // kept under the page's tag and reattaches it.
        Fragment fragment = getItem(position);
        if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT && fragment != currentPrimary) {
            fragment.maxState = Fragment.STARTED;
        }
        fragmentManager.addFragment(fragment, container, null);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.detachFragment((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == currentPrimary) {
            return;
        }
        if (currentPrimary != null && behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            fragmentManager.setMaxState(currentPrimary, Fragment.STARTED);
        }
        currentPrimary = fragment;
        if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            fragmentManager.setMaxState(fragment, Fragment.RESUMED);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
