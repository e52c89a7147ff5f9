/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager, switching the
 * field's focusability along the way.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    /**
     * 显示键盘
     */
    public static void showSoftInput(Context c, EditText editText) {
        if (c == null || editText == null)
            return;

        // Focusability is restored first because hideSoftInput turns it off, and requestFocus has
        // no effect on a view that is not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.clearFocus();
        editText.requestFocus();

        ((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Context c, EditText editText) {
        if (editText != null) {
            // Turning focusability off also drops the field's focus, so showSoftInput has to
            // restore it before the keyboard can come back.
            editText.setFocusable(false);
            ((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
