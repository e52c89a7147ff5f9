// Stand-in for the payment app (Alipay) that PayManager hands orders to. It takes the order and
// answers unpaid through Payment.Callback.onPayFailure on the main thread; only a test's own call
// to setPaid(true) makes it answer paid. Nothing in the app calls setPaid.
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
    private static volatile boolean paid = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * 仅供测试：true 时答复已支付，默认未支付
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void pay(final Payment payment) {
        final boolean answerPaid = paid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Payment.Callback callback = payment.getCallback();
                if (answerPaid) {
                    Log.i(TAG, "paid: " + payment.getOrderInfo());
                    callback.onPaySuccess(payment.getOrderInfo());
                } else {
                    Log.i(TAG, "unpaid: " + payment.getOrderInfo());
                    callback.onPayFailure("未支付");
                }
            }
        });
    }
}
