/*
 * Shows ItemModel entries in the platform's two-line list row, with each item's name in the first
 * text view and its description in the second. The items live in the base class's dataList;
 * setItems replaces them and addItems appends them, each with the matching change notification.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norvotro.vpn.ui.enumeration.ItemModel;
import com.norvotro.vpn.ui.enumeration.SuperViewHolder;

import java.util.Collection;
import java.util.List;

/**
 * 线路条目列表：每行显示名称和描述
 */
public class DataAdapter extends ListBaseAdapter<ItemModel> {

    public DataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public void bindViewHolder(SuperViewHolder holder, int position) {
        // position comes from RecyclerView and stays below dataList's size, because getItemCount
        // reports that size.
        ItemModel item = dataList.get(position);
        TextView txtName = holder.findView(android.R.id.text1);
        TextView txtDescription = holder.findView(android.R.id.text2);
        txtName.setText(item.name);
        txtDescription.setText(item.description);
    }

    public void setItems(Collection<ItemModel> items) {
        setDataList(items);
    }

    public List<ItemModel> getItems() {
        // Returns the backing list itself, so changing it directly skips the change notifications
        // and the view is not told.
        return dataList;
    }

    public void addItems(Collection<ItemModel> items) {
        addAll(items);
    }
}
