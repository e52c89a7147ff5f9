/*
 * Notified when a view shows, hides, or the user logs out.
 */
package com.norvotro.vpn.ui.listener;

public interface ViewStateListener {
    void onShow();
    void onHide();
    void onLogout();
}
