// Stand-in for the payment app (Alipay) that PayManager hands orders to. It takes the order and
// always answers unpaid through Payment.Callback.onPayFailure on the main thread.
package com.norvotro.vpn.common.payUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvotro.vpn.common.payUtils.request.Payment;

/**
 * 支付入口：pay 把订单交给支付应用，结果经 Payment.Callback 在主线程回调
 */
public class PayManager {
    private static final String TAG = "PayManager";
    private static final PayManager INSTANCE = new PayManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void pay(final Payment payment) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "unpaid: " + payment.getOrderInfo());
                payment.getCallback().onPayFailure("未支付");
            }
        });
    }
}
