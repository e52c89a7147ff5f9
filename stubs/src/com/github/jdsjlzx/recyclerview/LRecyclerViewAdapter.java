// Stand-in for LRecyclerView's com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter: wraps an adapter
// and adds header views before and a footer view after its items.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部、底部和点击监听的包装适配器；被包装适配器的数据变化会转发出来
 */
@SuppressWarnings("unchecked")
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** 头部类型为 TYPE_HEADER + 序号 */
    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 20000;
    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private View footerView;
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * 设置底部视图（只有一个，后设的替换先设的）
     */
    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER + position;
        }
        int innerPosition = position - headerViews.size();
        if (innerPosition < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(innerPosition);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(footerView);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition() - headerViews.size());
                }
            });
        }
    }

    /** 头部、底部视图的持有者，横向铺满 */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View view) {
            super(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
