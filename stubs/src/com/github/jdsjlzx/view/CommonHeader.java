// Stand-in for LRecyclerView's com.github.jdsjlzx.view.CommonHeader: a view made from a layout, used
// as a list header or footer.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 由布局生成的头部/底部视图
 */
public class CommonHeader extends RelativeLayout {
    public CommonHeader(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
    }
}
