/* Stand-in for the banner library's BannerAdapter: the data items of a banner and the holders showing them. */
package com.youth.banner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.holder.IViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> implements IViewHolder<T, VH> {

    protected List<T> mDatas = new ArrayList<>();

    public BannerAdapter(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public int getRealCount() {
        return mDatas.size();
    }

    /** Makes the holder for one page and binds its item. */
    public VH createPage(ViewGroup parent, int position) {
        VH holder = onCreateHolder(parent, 0);
        onBindView(holder, getData(position), position, getRealCount());
        return holder;
    }
}
