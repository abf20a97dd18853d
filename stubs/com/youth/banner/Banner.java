/* Stand-in for the banner library's Banner: shows its adapter's pages one at a time and moves to the next every few seconds while started. */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class Banner<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends FrameLayout {

    private static final long LOOP_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private BA adapter;
    private int current;
    private boolean looping;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (looping && pages.size() > 1) {
                showPage((current + 1) % pages.size());
                handler.postDelayed(this, LOOP_TIME);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setAdapter(BA adapter) {
        stop();
        removeAllViews();
        pages.clear();
        this.adapter = adapter;
        current = 0;
        for (int position = 0; position < adapter.getRealCount(); position++) {
            View page = adapter.createPage(this, position).itemView;
            page.setVisibility(position == 0 ? VISIBLE : GONE);
            addView(page);
            pages.add(page);
        }
        start();
        return this;
    }

    public BA getAdapter() {
        return adapter;
    }

    public Banner addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
        return this;
    }

    public Banner addBannerLifecycleObserver(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    start();
                } else if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
                    stop();
                }
            }
        });
        return this;
    }

    private void showPage(int position) {
        pages.get(current).setVisibility(GONE);
        current = position;
        pages.get(current).setVisibility(VISIBLE);
        // Only onPageSelected is ever called here, and pages cannot be swiped, unlike the library,
        // whose ViewPager2 also reports onPageScrolled and onPageScrollStateChanged.
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(position);
        }
    }

    private void start() {
        if (!looping) {
            looping = true;
            handler.postDelayed(loopTask, LOOP_TIME);
        }
    }

    private void stop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
