/*
 * Binds pay options from dataList into rows of item_paylist through the SuperViewHolder supplied
 * by ListBaseAdapter. Each row's type label and two images are chosen from item.duration in days,
 * the price is shown after an "RMB" prefix, and tapping the pay text hands that row's item to the
 * PayListener.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.enumeration.PayItemModel;
import com.norvotro.vpn.ui.enumeration.SuperViewHolder;
import com.norvotro.vpn.ui.listener.PayListener;

/**
 * Rows of pay options; a row's pay button reports its item to the given PayListener.
 */
public class PayAdapter extends ListBaseAdapter<PayItemModel> {
    private PayListener listener;
    private Context context;

    public PayAdapter(Context context, PayListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paylist;
    }

    @Override
    public void bindViewHolder(SuperViewHolder holder, int position) {
        // Final so the click listener captures this row's item rather than re-reading a position
        // that a recycled row may no longer hold.
        final PayItemModel item = dataList.get(position);
        // Defaults apply to any duration outside the switch, e.g. 14 gives an empty label with the
        // grade1/gde1 images, the same images as the 1-day case.
        String typeStr = "";
        int typeImg = R.mipmap.grade1;
        int typeImgBg = R.mipmap.gde1;
        TextView tvType = holder.findView(R.id.item_paylist_tv_type);
        TextView tvMoney = holder.findView(R.id.item_paylist_tv_money);
        TextView tvPay = holder.findView(R.id.item_paylist_tv_pay);
        ImageView ivType = holder.findView(R.id.paylist_iv_type);//图标
        ImageView ivTypeLogo = holder.findView(R.id.paylist_iv_logo);//图标的背景
        // Durations 1, 7, 30, 90 and 365 map to day, week, month, quarter and year labels and to
        // image sets 1 to 5.
        switch (item.duration) {
            case 1:
                typeStr = "按天购买";
                break;
            case 7:
                typeStr = "按周购买";
                typeImg = R.mipmap.grade2;
                typeImgBg = R.mipmap.gde2;
                break;
            case 30:
                typeStr = "按月购买";
                typeImg = R.mipmap.grade3;
                typeImgBg = R.mipmap.gde3;
                break;
            case 90:
                typeStr = "按季购买";
                typeImg = R.mipmap.grade4;
                typeImgBg = R.mipmap.gde4;
                break;
            case 365:
                typeImg = R.mipmap.grade5;
                typeImgBg = R.mipmap.gde5;
                typeStr = "按年购买";
                break;
        }
        tvType.setText(typeStr);
        ivType.setImageResource(typeImg);
        ivTypeLogo.setImageResource(typeImgBg);
        // e.g. a price of 30 shows as "RMB 30".
        tvMoney.setText(String.format("RMB %s", item.price));
        // Set on every bind, so a recycled row replaces its old listener and never reports a
        // previous item.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the pay button does nothing.
                if (listener != null) {
                    listener.onPaySelected(item);
                }
            }
        });
    }
}
