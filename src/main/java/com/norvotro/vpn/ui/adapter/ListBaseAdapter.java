/*
 * Base RecyclerView adapter that owns a list of items and leaves only the row layout and per-row
 * binding to subclasses. onCreateViewHolder inflates the subclass's layout into a SuperViewHolder,
 * and onBindViewHolder casts back to that type before calling the subclass's bindViewHolder.
 * setDataList, addAll and clear change the list and notify the view, so the rows redraw to match.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvotro.vpn.ui.enumeration.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局并绑定每一行。bindViewHolder(SuperViewHolder, int) overloads
 * RecyclerView's final bindViewHolder(ViewHolder, int), so the adapter's holder type stays ViewHolder.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    protected List<T> dataList = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 条目布局
     */
    public abstract int getLayoutId();

    /**
     * 绑定一行的数据
     */
    public abstract void bindViewHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates is a SuperViewHolder.
        bindViewHolder((SuperViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The items are copied, so later changes to the caller's list do not show here.
     */
    public void setDataList(Collection<T> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        // A full refresh, because the old and new contents are not compared.
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // Read before adding, so it is the position of the first new row: with 3 existing rows and
        // 2 added, the inserted range starts at 3 and covers 3 and 4.
        int lastIndex = this.dataList.size();
        // addAll returns false for an empty collection, so no insertion is announced then.
        if (this.dataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        this.dataList.clear();
        notifyDataSetChanged();
    }
}
