// Stand-in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout: a strip of equal-width text
// tabs bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏：每个标题一个标签，点击切换页面，选中标签高亮并随页面切换
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#1E88E5");
    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 关联 ViewPager 并按标题建立标签
     */
    public void setViewPager(final ViewPager viewPager, String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        updateTabSelection(viewPager.getCurrentItem());
    }

    private void updateTabSelection(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
