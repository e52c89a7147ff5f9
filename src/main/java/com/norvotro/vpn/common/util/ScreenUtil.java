/*
 * Converts density-independent pixels to whole screen pixels using the display density.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
