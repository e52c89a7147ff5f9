/*
 * Tencent X5 web view that loads the app's web pages, picking which page from a number its host
 * context reports. goUrl fetches a JSON list of URLs, and setUrl picks one by that page number.
 * Shop pages get a form POST built by initWebInfo from the current user session; the others are
 * plain GETs. setContext must run first, and the context must implement X5interface, since several
 * methods cast it. Links followed inside the view hide it until the page finishes loading, and
 * alipay-scheme links open an outside app.
 */
package com.norvotro.vpn.common.x5web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.PreferenceUtil;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.bean.WebUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

@SuppressWarnings("deprecation")
public class X5WebView extends WebView {

    /**
     * Refilled by initWebInfo before each POST; postData is the form body built from them and
     * stays null until initWebInfo first runs.
     */
    private ZLDLApplication app;
    private String userId;
    private String sessionId;
    private String userName;
    private String appPassword;
    /**
     * Host set by setContext; used for casts to X5interface, dialogs, cookies, preferences and
     * toasts.
     */
    private Context _context;
    private String gourl;
    private String postData;

    /**
     * Only the two-argument constructor installs this client.
     */
    private WebViewClient client = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Shows the view again after shouldOverrideUrlLoading hid it with GONE, so half-loaded
            // pages are not seen.
            webView.setVisibility(VISIBLE);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap b) {
            super.onPageStarted(webView, s, b);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links followed after the first load use the default cache mode instead of the
            // LOAD_NO_CACHE that initWebViewSettings sets.
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    // startActivity throws when no app handles the URL, which brings up the
                    // install dialog below.
                    X5WebView.this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {//如果本地尚未安装支付宝 app
                    new AlertDialog.Builder(_context)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    _context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();//弹框
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Kept hidden until onPageFinished; URLs of any other scheme are neither loaded
                // here nor handed on.
                view.setVisibility(View.GONE);
                view.loadUrl(url);
            }
            // Returning true stops the view from loading the URL itself, so only the loadUrl above
            // or the outside app handles it.
            return true;
        }
    };
    /**
     * Stays -1 until setUrl reads the host's page number.
     */
    private int page=-1;

    /**
     * Sets no client and no settings; initWebViewSettings and the client are applied only by the
     * attribute constructor.
     */
    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);

    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setWebViewClient(client);

        initWebViewSettings();


        this.getView().setClickable(true);

    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.save();
        Paint paint = new Paint();
        paint.setColor(0x7fff0000);
        paint.setTextSize(24.f);
        paint.setAntiAlias(true);
        canvas.restore();
        return ret;
    }

    /**
     * If isLoginWeb finds the cookies unchanged, this does nothing. Otherwise it clears session
     * cookies and sets each pair again against the current URL, so "a=1; b=2" becomes "a=1" and
     * "b=2". It then saves the whole string under "Cookie" for the next comparison.
     */
    public void synCookies() {
        String cookies = getCookie();
        if (!isLoginWeb(cookies)) {
            CookieSyncManager.createInstance(_context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            for (String cookie : cookies.split(";")) {
                cookieManager.setCookie(getUrl(), cookie.trim());
            }
            // From API 22 CookieManager.flush persists cookies; older releases need
            // CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            PreferenceUtil.putString(_context, "Cookie", cookies);
        }
    }

    public int getLoadPage() {
        return ((X5interface)_context).getPage();
    }

    /**
     * Asynchronous GET; on success the JSON becomes WebUrls and goes to setUrl, on failure only a
     * toast asks the user to refresh.
     */
    public void goUrl(){
        OkHttpUtils.get()
                .url("https://api.example/Wap/App/init")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort(_context,"加载失败！若网络正常，请点击顶部刷新");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        WebUrls urls = gson.fromJson(response, WebUrls.class);
                        setUrl(urls);
                    }
                });

    }
    /**
     * Alipay-prefixed URLs are loaded with GET; any other URL is posted with a freshly built
     * session form.
     */
    public void reloadUrl(String url){
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            loadUrl(url);
        }else{
            initWebInfo();
            postUrl(url,postData.getBytes());
        }
    }
    /**
     * Page 1 posts the shop URL with session data; pages 6, 2 and 8 load the about, help and
     * protocol URLs by GET. Any other number loads nothing but still updates page.
     */
    public void setUrl(WebUrls urls){//设置需要加载的网址
        page = ((X5interface) _context).getPage();
        switch (page){
            case 1:
                gourl = urls.getUrl_list().getShop();
                initWebInfo();
                postUrl(gourl,postData.getBytes());
                break;
            case 6:
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                gourl = urls.getUrl_list().getAbout();
                loadUrl(gourl, extraHeaders);
                break;
            case 2:
                gourl = urls.getUrl_list().getHelp();
                loadUrl(gourl);
                break;
            case 8:
                gourl = urls.getUrl_list().getProtocol();
                loadUrl(gourl);
                break;
        }
    }
    /**
     * Rebuilds the form from the host application's current session, e.g. "appPassword=<md5Lower
     * of sessionId>&userId=..&sessionId=..&userName=..". Values are joined as they are, without
     * encoding.
     */
    public void initWebInfo(){
        app =((X5interface)_context).getMyapp();
        userId = app.vpnConfig.getUserId();
        sessionId = app.vpnConfig.getSessionId();
        userName = app.getUserName();
        appPassword = Md5Utils.md5Lower(sessionId);
        postData = "appPassword=" + appPassword + "&" +
                "userId=" + userId + "&" +
                "sessionId=" + sessionId + "&" +
                "userName=" + userName ;
    }
    /**
     * Shortcut that posts url with a freshly built session form.
     */
    public void postUrl(String url){
        initWebInfo();
        postUrl(url,postData.getBytes());
    }
    /**
     * Contract for the host context: getMyapp supplies session data to initWebInfo, and getPage
     * selects the URL in setUrl.
     */
    public interface X5interface {
        public ZLDLApplication getMyapp();
        public int getPage();
        public void loadPage();

    }

    /**
     * JavaScript, DOM storage and the app cache are on; file access and zoom are off. The first
     * load skips the cache until a followed link switches the mode.
     */
    private void initWebViewSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    private String getCookie() {
        CookieSyncManager.createInstance(_context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(getUrl());
        return cookies;
    }
    /**
     * True, meaning skip the sync, only when a cookie string is stored and the current one is null
     * or equal to it; with nothing stored it is always false.
     */
    private boolean isLoginWeb(String cookies){
        String old_cookies = PreferenceUtil.getString(_context, "Cookie");
        if (old_cookies != null && (cookies == null|| cookies.equals(old_cookies))){
            return true;
        }
        return false;
    }

    /**
     * Must be called before any method that uses _context.
     */
    public void setContext(Context context) {
        this._context = context;
    }

}
