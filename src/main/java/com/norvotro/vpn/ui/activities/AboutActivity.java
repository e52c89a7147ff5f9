/*
 * Shows the web page numbered 6 by WebActivity under the title "关于我们".
 */
package com.norvotro.vpn.ui.activities;

/**
 * 关于我们：第 6 页的网页
 */
public class AboutActivity extends WebActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitle("关于我们");
    }

    @Override
    public int getPage() {
        return 6;
    }
}
