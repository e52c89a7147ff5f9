/*
 * Hosts an X5WebView page whose screen title comes from the intent. initView hands this activity
 * to the view through setContext, and the activity answers the view through X5interface: getPage
 * returns the page number from the intent, getMyapp returns the application object and loadPage
 * asks the view to go to its URL. initData loads the page once, and the back action steps back
 * through the web history before closing the screen.
 */
package com.norvotro.vpn.ui.activities;

import butterknife.Bind;

import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.common.x5web.X5WebView;
import com.norvotro.vpn.ui.base.BaseGenericActivity;

/**
 * 网页：标题取 extra "title"，页面取 extra "action"（1-商城，2-帮助，6-关于，8-协议），地址来自 url_list
 */
public class WebActivity extends BaseGenericActivity implements X5WebView.X5interface {

    @Bind(R.id.web_wv)
    X5WebView web_wv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        web_wv.setContext(this);
    }

    @Override
    protected void initData() {
        loadPage();
    }

    @Override
    public ZLDLApplication getMyapp() {
        return getApp();
    }

    @Override
    public int getPage() {
        // Defaults to 0 when the caller set no action extra.
        return getIntent().getIntExtra("action", 0);
    }

    @Override
    public void loadPage() {
        web_wv.goUrl();
    }

    @Override
    protected void goBack() {
        // Back goes to the previous web page while one exists, and only closes the activity once
        // the history has no earlier entry.
        if (web_wv.canGoBack()) {
            web_wv.goBack();
        } else {
            finish();
        }
    }
}
