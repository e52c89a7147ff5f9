/*
 * Callback with no arguments or result, run through execute.
 */
package com.norvotro.vpn.ui.listener;

public interface VoidCallback {

    void execute();
}
