/*
 * Caches a row's child views by id. A view that is found is fetched from the layout only once per
 * holder, and later lookups are served from the cache when the row is rebound.
 */
package com.norvotro.vpn.ui.enumeration;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 带缓存控件缓存的 ViewHolder 基类，本类只针对 View 的处理，不处理数据
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache = new SparseArray<View>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so the caller's T must match the real view type. Otherwise a
     * ClassCastException is thrown where the result is assigned.
     */
    public <T extends View> T findView(int viewId) {
        View result = viewCache.get(viewId);
        if (result == null) {
            result = itemView.findViewById(viewId);
            viewCache.put(viewId, result);
        }
        return (T) result;
    }
}
