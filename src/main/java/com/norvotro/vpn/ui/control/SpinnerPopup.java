/*
 * A popup window whose content is a plain list view. The given items appear through an
 * ArrayAdapter in the single-line platform row, and item clicks go straight to the caller's
 * listener. The window sizes itself to its content, and the caller still has to show it, for
 * example as a drop-down under a view.
 */
package com.norvotro.vpn.ui.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉列表弹窗：每项显示 toString() 的文字，点击一项交给监听器
 */
public class SpinnerPopup<T> extends PopupWindow {

    public SpinnerPopup(Context context, List<T> items, AdapterView.OnItemClickListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, items));
        // The listener gets the ListView as parent, so parent.getItemAtPosition(position) yields
        // the clicked item; the popup does not dismiss itself on a click.
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so a touch outside or the back key dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
