// Stand-in for LRecyclerView's com.github.jdsjlzx.recyclerview.LRecyclerView: a RecyclerView that
// calls its refresh listener when pulled down at the top. It draws no refresh header.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * 可下拉刷新的列表
 */
public class LRecyclerView extends RecyclerView {
    /** 触发刷新的下拉距离（dp） */
    private static final int PULL_DISTANCE_DP = 80;
    private OnRefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    private float downY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新进度样式：此替身不画刷新头，不使用
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * 下拉箭头图片：此替身不画刷新头，不使用
     */
    public void setArrowImageView(int resId) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    /**
     * 一次刷新结束，pageSize 为本次得到的条数
     */
    public void refreshComplete(int pageSize) {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullRefreshEnabled && !refreshing && refreshListener != null
                        && !canScrollVertically(-1) && ev.getY() - downY > pullDistance) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
