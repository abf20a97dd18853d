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
    private boolean keepAllPages = true;
    private BasePollFragment primaryItem;
    private final List titles = new ArrayList<>();
    private ViewPager viewPager;

    public TabPagerAdapter(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getSupportFragmentManager());
    }

    private void updateOffscreenLimit() {
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            if (this.keepAllPages) {
                viewPager2.setOffscreenPageLimit(getCount());
            } else {
                viewPager2.setOffscreenPageLimit(1);
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return (long) getItem(i).hashCode();
    }

    public void addFragment(BasePollFragment basePollFragment) {
        addFragmentWithTitle(basePollFragment, null);
    }

    public void addFragmentWithTitle(BasePollFragment basePollFragment, CharSequence charSequence) {
        this.fragments.add(basePollFragment);
        this.titles.add(charSequence);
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
    public BasePollFragment getItem(int i) {
        return (BasePollFragment) this.fragments.get(i);
    }

    public BasePollFragment getPrimaryItem() {
        return this.primaryItem;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return (CharSequence) this.titles.get(i);
    }

    public void setKeepAllPages(boolean z) {
        this.keepAllPages = z;
        updateOffscreenLimit();
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        super.setPrimaryItem(viewGroup, i, obj);
        if (getPrimaryItem() != obj) {
            this.primaryItem = (BasePollFragment) obj;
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
        super(fragmentManager, 1);
    }
}
