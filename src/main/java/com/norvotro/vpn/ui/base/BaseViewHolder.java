/*
 * RecyclerView holder that caches child views by id in a SparseArray, so findViewById runs once
 * per id per holder once a view is found. The setter helpers look views up through that cache and
 * return this so calls can be chained.
 */
package com.norvotro.vpn.ui.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norvotro.vpn.ui.adapter.GridViewAdapter;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails where the result is assigned. An
     * id with no view caches null and is searched again on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }



    /**
     * The id must name an AdapterView, and setGridAdapter's id a GridView, or the cast fails.
     */
    public BaseViewHolder setOnItemClick(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView adapterView = findView(viewId);
        adapterView.setOnItemClickListener(listener);
        return this;
    }
    public BaseViewHolder setGridAdapter(int viewId, GridViewAdapter adapter) {
        GridView adapterView = findView(viewId);
        adapterView.setAdapter(adapter);
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }
    public BaseViewHolder setVisible(int viewId, boolean visible) {

        View view = findView(viewId);
        // GONE rather than INVISIBLE, so hidden views give up their space.
        view.setVisibility(visible?View.VISIBLE:View.GONE);
        return this;
    }
}
