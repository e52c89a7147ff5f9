/*
 * Generic callback delivering a result code, error message and typed data.
 */
package com.norvotro.vpn.ui.listener;

public interface ResultCallback<T> {
    void onResult(int code, String errorMessages, T data);
}
