/* Stand-in for the banner library's IViewHolder: makes a page's holder and binds a data item into it. */
package com.youth.banner.holder;

import android.view.ViewGroup;

public interface IViewHolder<T, VH> {

    VH onCreateHolder(ViewGroup parent, int viewType);

    void onBindView(VH holder, T data, int position, int size);
}
