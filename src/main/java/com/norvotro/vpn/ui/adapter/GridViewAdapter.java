/*
 * Gives LineGridAdapter a second type name, passing the context and the line list straight
 * through; it adds no behaviour of its own.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;

import com.norvotro.vpn.ui.bean.GridBean;

import java.util.List;

/**
 * GridView 的线路格子适配器，行为同 LineGridAdapter
 */
public class GridViewAdapter extends LineGridAdapter {

    public GridViewAdapter(Context context, List<GridBean> lines) {
        super(context, lines);
    }
}
