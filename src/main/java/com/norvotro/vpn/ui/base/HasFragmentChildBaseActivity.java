package com.norvotro.vpn.ui.base;

import com.norvotro.vpn.common.payUtils.request.Payment;
import com.norvotro.vpn.common.util.ToastUtils;

/**
 * Base for screens that host child fragments (ActivityChildBaseFragment); the fragments borrow
 * this activity's shared dialog and application through the BaseActivity members, and hand it
 * the answers of their payments.
 */
public abstract class HasFragmentChildBaseActivity extends BaseActivity implements Payment.Callback {
    @Override
    public void onPaySuccess(String orderID) {
        // The order ID is not shown; success is reported only with a fixed toast.
        ToastUtils.showLong(this, "购买成功！");
    }

    @Override
    public void onPayFailure(String s) {
        // Failure and confirming texts are shown exactly as received.
        ToastUtils.showLong(this, s);
    }

    @Override
    public void onPayConfirming(String s) {
        ToastUtils.showLong(this, s);
    }
}
