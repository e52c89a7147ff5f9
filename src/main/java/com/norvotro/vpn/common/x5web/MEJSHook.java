/*
 * Bridges the "me" H5 pages and native code in both directions. The page calls the
 * @JavascriptInterface methods, and each one posts the matching MeJsHook call to the main looper.
 * Native code opens pages with goUrlPage and sends data back with the show* methods. Those build a
 * call to a named page function and run it through callJs as a javascript: URL, so the loaded page
 * must define that function. All web view calls here go through loadUrl, so callers are expected
 * to use them on the main thread.
 */
package com.norvotro.vpn.common.x5web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.common.util.TimeUtils;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;

/**
 * 个人中心 H5 与原生的桥：页面通过 "MEJSHook" 调用原生，原生把数据交回页面的 js 函数
 */
public class MEJSHook {
    /**
     * H5 页面所在地址
     */
    public static final String PAGE_BASE_URL = "http://www.backend.example/Wap/App/";

    /**
     * Shared by goUrlPage and callJs: whatever page this view last loaded receives the scripts.
     */
    private X5WebView webView;
    /**
     * Native side receiving every page request; it is called only on the main thread through
     * mainHandler.
     */
    private MeJsHook hook;
    // js 调用来自 JavaBridge 线程，交给主线程处理
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MEJSHook(X5WebView webView, MeJsHook hook) {
        this.webView = webView;
        this.hook = hook;
    }

    /**
     * 页面可调用的原生功能
     */
    public interface MeJsHook {
        void getMeInfo();//个人中心

        void getUserInfo();//个人信息

        void getUserPayLog();//本月购买记录

        void getUserPayLog2();//上月购买记录

        void getUseServerLog();//使用记录

        void getUserCoupons();//优惠劵

        void onBackClick();//返回原生页
    }

    @JavascriptInterface
    public void getMeInfo() {
        // All six get* bridges follow this pattern, so MeJsHook code never runs on the JavaBridge
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hook.getMeInfo();
            }
        });
    }

    @JavascriptInterface
    public void getUserInfo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hook.getUserInfo();
            }
        });
    }

    @JavascriptInterface
    public void getUserPayLog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hook.getUserPayLog();
            }
        });
    }

    @JavascriptInterface
    public void getUserPayLog2() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hook.getUserPayLog2();
            }
        });
    }

    @JavascriptInterface
    public void getUseServerLog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hook.getUseServerLog();
            }
        });
    }

    @JavascriptInterface
    public void getUserCoupons() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hook.getUserCoupons();
            }
        });
    }

    @JavascriptInterface
    public void onBackClick() {
        // Routed through back(), so a native back press and the page's back button reach
        // hook.onBackClick the same way.
        back();
    }

    /**
     * 从网页回到原生页
     */
    public void back() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hook.onBackClick();
            }
        });
    }

    /**
     * 打开 H5 页面
     * @param page 页面文件名，如 userecords_app.html
     */
    public void goUrlPage(String page) {
        // The page name is appended as-is: "userecords_app.html" loads PAGE_BASE_URL followed by
        // that name.
        webView.loadUrl(PAGE_BASE_URL + page);
    }

    /**
     * 使用记录交给页面
     */
    public void showUseServerLogInfoList(String json) {
        // The JSON is inserted unquoted as a JavaScript argument, so it must be a valid literal:
        // "[]" gives javascript:showUseServerLogInfoList([]).
        callJs("showUseServerLogInfoList(" + json + ")");
    }

    /**
     * 购买记录交给页面
     * @param type 0-本月，1-上月
     */
    public void showUsePayLogInfoList(String json, int type) {
        // For example, json "[]" and type 1 give showUsePayLogInfoList([],1).
        callJs("showUsePayLogInfoList(" + json + "," + type + ")");
    }

    /**
     * 优惠劵交给页面
     */
    public void showUserCouponsInfoList(String json) {
        callJs("showUserCouponsInfoList(" + json + ")");
    }

    /**
     * 个人信息交给页面；剩余量按登录连接模式显示流量或时长
     */
    public void showUserInfo(ZLDLApplication app, byte gender, String levelName, String userName, double remainTraffic,
                             String trafficLimit, long leftTime, long endTime, String connectNum, String maxConnectNum,
                             String packageConnectNum, String packageMaxConnectNum, String email, String introducer,
                             String agentName, double rechargeTraffic, long serviceTime, String phoneNumber, String qq,
                             long lastLoginTime, long createTime, String lastLoginIP) {
        // Serialised with toString, so Gson quotes and escapes the strings before they are spliced
        // into the script.
        JsonObject info = new JsonObject();
        info.addProperty("gender", gender);
        info.addProperty("levelName", levelName);
        info.addProperty("userName", userName);
        // Monthly-time users see time left; every other link mode sees traffic left.
        if (app.vpnConfig.getLinkMode() == UserLoginLinkModeEnum.ConsumeMonthlyTime) {
            // formatDuration(187500) gives "2天4小时5分钟": 2 × 86400 + 4 × 3600 + 5 × 60 = 187500.
            info.addProperty("remain", TimeUtils.formatDuration(leftTime));
        } else {
            // The value is divided by 1024 and shown with two decimals, so 3072 becomes "3.00M";
            // the decimal mark follows the default locale.
            info.addProperty("remain", String.format("%.2fM", remainTraffic / 1024));
        }
        info.addProperty("trafficLimit", trafficLimit);
        // These times are seconds since 1970, formatted as date and time; serviceTime below is
        // passed unformatted.
        info.addProperty("endTime", TimeUtils.formatDateTime(endTime));
        info.addProperty("connectNum", connectNum);
        info.addProperty("maxConnectNum", maxConnectNum);
        info.addProperty("packageConnectNum", packageConnectNum);
        info.addProperty("packageMaxConnectNum", packageMaxConnectNum);
        info.addProperty("email", email);
        info.addProperty("introducer", introducer);
        info.addProperty("agentName", agentName);
        info.addProperty("rechargeTraffic", String.format("%.2fM", rechargeTraffic / 1024));
        info.addProperty("serviceTime", serviceTime);
        info.addProperty("phoneNumber", phoneNumber);
        info.addProperty("qq", qq);
        info.addProperty("lastLoginTime", TimeUtils.formatDateTime(lastLoginTime));
        info.addProperty("createTime", TimeUtils.formatDateTime(createTime));
        info.addProperty("lastLoginIP", lastLoginIP);
        callJs("showUserInfo(" + info.toString() + ")");
    }

    private void callJs(String script) {
        // A javascript: URL runs the script inside the current page instead of navigating away.
        webView.loadUrl("javascript:" + script);
    }
}
