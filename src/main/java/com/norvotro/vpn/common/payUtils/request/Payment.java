/*
 * Bundles the launching Activity, the order text and the result callback for one payment. The
 * Builder fills in only the activity. orderInfo and callback stay null until their setters are
 * called after build().
 */
package com.norvotro.vpn.common.payUtils.request;

import android.app.Activity;

/**
 * 一次支付：发起的页面、订单信息和结果回调，交给 PayManager 支付
 */
public class Payment {
    private Activity activity;
    private String orderInfo;
    private Callback callback;

    private Payment(Builder builder) {
        this.activity = builder.activity;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static class Builder {
        private Activity activity;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Payment build() {
            return new Payment(this);
        }
    }

    /**
     * 支付结果回调
     */
    public interface Callback {
        /**
         * Exactly one of these three methods reports the outcome: paid, failed or not paid, or
         * still being confirmed.
         */
        void onPaySuccess(String orderID);//支付成功

        void onPayFailure(String s);//支付失败或未支付

        void onPayConfirming(String s);//支付结果确认中
    }
}
