/*
 * Single check reporting whether something is currently valid.
 */
package com.norvotro.vpn.ui.listener;

public interface Validator {
    boolean isValid();
}
