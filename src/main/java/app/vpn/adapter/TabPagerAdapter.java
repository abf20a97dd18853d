/*
 * Holds an ordered list of poll fragments and optional titles for a ViewPager, in the mode where
 * only the current page is resumed. Fragments and titles are appended in pairs, so index i in one
 * list matches index i in the other. The ViewPager is not passed in; it is captured in
 * startUpdate, after which adding pages or changing keepAllPages adjusts its offscreen page limit.
 * setPrimaryItem records the fragment currently shown, which getPrimaryItem returns.
 */
package app.vpn.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.poll.ui.BasePollFragment;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    private final List fragments = new ArrayList<>();
    /**
     * When true, the offscreen limit is set to the page count so every page stays alive. When
     * false, the limit is 1.
     */
    private boolean keepAllPages = true;
    private BasePollFragment primaryItem;
    private final List titles = new ArrayList<>();
    private ViewPager viewPager;

    public TabPagerAdapter(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * Does nothing until startUpdate has captured a pager. For example, with 4 pages and
     * keepAllPages true, the limit becomes 4.
     */
    private void updateOffscreenLimit() {
        ViewPager pager = this.viewPager;
        if (pager != null) {
            if (this.keepAllPages) {
                pager.setOffscreenPageLimit(getCount());
            } else {
                pager.setOffscreenPageLimit(1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the fragment's hashCode rather than its position, so the fragment tag the
        // FragmentPagerAdapter derives from the id follows the fragment object.
        return getItem(position).hashCode();
    }

    public void addFragment(BasePollFragment basePollFragment) {
        addFragmentWithTitle(basePollFragment, null);
    }

    public void addFragmentWithTitle(BasePollFragment basePollFragment, CharSequence title) {
        this.fragments.add(basePollFragment);
        this.titles.add(title);
        // Before a pager is attached, only the lists grow. The count is applied once startUpdate
        // captures the pager.
        if (this.viewPager != null) {
            notifyDataSetChanged();
            if (this.keepAllPages) {
                this.viewPager.setOffscreenPageLimit(getCount());
            } else {
                this.viewPager.setOffscreenPageLimit(1);
            }
        }
    }

    @Override
    public BasePollFragment getItem(int position) {
        return (BasePollFragment) this.fragments.get(position);
    }

    public BasePollFragment getPrimaryItem() {
        return this.primaryItem;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) this.titles.get(position);
    }

    public void setKeepAllPages(boolean keepAllPages) {
        this.keepAllPages = keepAllPages;
        updateOffscreenLimit();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Only a different object replaces the field, so repeated calls for the same page leave it
        // unchanged.
        if (getPrimaryItem() != object) {
            this.primaryItem = (BasePollFragment) object;
        }
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
        super.startUpdate(viewGroup);
        if (viewGroup instanceof ViewPager) {
            this.viewPager = (ViewPager) viewGroup;
            updateOffscreenLimit();
        }
    }

    public TabPagerAdapter(FragmentManager fragmentManager) {
        // Under this behaviour only the visible page reaches the resumed state, and the other
        // pages stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
