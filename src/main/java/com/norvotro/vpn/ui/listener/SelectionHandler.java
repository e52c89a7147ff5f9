/*
 * Handler whose canHandle tells whether it applies; handle acts.
 */
package com.norvotro.vpn.ui.listener;

public interface SelectionHandler {
    boolean canHandle();
    void handle();
}
