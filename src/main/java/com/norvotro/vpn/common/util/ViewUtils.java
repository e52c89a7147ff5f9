/*
 * Thin wrappers over View visibility, plus a helper that places a drawable resource at a
 * TextView's left.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * 控件工具
 */
public class ViewUtils {

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public static int getVisibility(View view) {
        return view.getVisibility();
    }

    /**
     * 把图片放在文字左边
     */
    public static void setDrawable(Context context, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's own bounds, so without this setBounds call the
        // image would have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
