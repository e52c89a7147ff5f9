/*
 * Callback receiving the payment item the user selected.
 */
package com.norvotro.vpn.ui.listener;

import com.norvotro.vpn.ui.enumeration.PayItemModel;

public interface PayListener {
    void onPaySelected(PayItemModel itemModel);
}
