// Stand-in for LRecyclerView's com.github.jdsjlzx.interfaces.OnItemClickListener.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * 列表项点击监听，position 是被包装适配器中的位置
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
