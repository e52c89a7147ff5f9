// Stand-in for LRecyclerView's com.github.jdsjlzx.interfaces.OnRefreshListener.
package com.github.jdsjlzx.interfaces;

/**
 * 下拉刷新监听
 */
public interface OnRefreshListener {
    void onRefresh();
}
