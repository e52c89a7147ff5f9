/*
 * Drives the personal-center screen: a native user summary inside a swipe-refresh layout, plus an
 * embedded X5 web view that shows pages for user details, purchase records, usage records and
 * coupons. The summary and the details come from UserInfoTask runs on background threads. Their
 * results reach two weak-referencing handlers: InitHandler fills the header views, and
 * UserInfoHandler passes the full details to the page through the MEJSHook bridge. The page calls
 * back into the fragment to request lists. The PageActions callbacks showRechargeList,
 * showUsageLog and showCoupon then post the current session credentials with OkHttp and push the
 * parsed JSON back into the page. Opening a record page swaps the refresh layout for the web view,
 * and onBackClick swaps them back.
 */
package com.norvotro.vpn.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.VpnImp.task.LogoutTask;
import com.norvotro.vpn.VpnImp.task.UserInfoTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.LogUtil;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.PageCallbacks;
import com.norvotro.vpn.common.util.ScreenUtil;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.TimeUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.common.util.ViewUtils;
import com.norvotro.vpn.common.utils.json.GsonUtils;
import com.norvotro.vpn.common.x5web.MEJSHook;
import com.norvotro.vpn.common.x5web.X5WebView;
import com.norvotro.vpn.ui.activities.AboutActivity;
import com.norvotro.vpn.ui.activities.SetingActivity;
import com.norvotro.vpn.ui.activities.UserInfoActivity;
import com.norvotro.vpn.ui.bean.Coupon;
import com.norvotro.vpn.ui.bean.CouponParInto;
import com.norvotro.vpn.ui.bean.Coupons;
import com.norvotro.vpn.ui.bean.PayLog;
import com.norvotro.vpn.ui.bean.PayLogs;
import com.norvotro.vpn.ui.bean.UseLog;
import com.norvotro.vpn.ui.bean.UseLogs;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.listener.ViewStateListener;
import com.norvotro.vpn.ui.listener.VoidCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 功能:个人中心界面
 */
public class MeFragment extends ActivityChildBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        PageCallbacks.PageActions, MEJSHook.MeJsHook, VoidCallback {
    @Bind(R.id.fr_wv)
    X5WebView person_wv;
    @Bind(R.id.fr_rl_top)
    RelativeLayout fr_rl_top;
    @Bind(R.id.fr_rl_set)
    RelativeLayout fr_rl_set;
    @Bind(R.id.me_tv_title)
    TextView me_tv_title;
    @Bind(R.id.layout_me_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.layout_me_rl_tv_user)
    TextView tv_user;
    @Bind(R.id.layout_me_rl_tv_time)
    TextView tv_time;
    @Bind(R.id.layout_me_rl_tv_level)
    TextView tv_level;
    @Bind(R.id.layout_me_rl_img_user)
    ImageView img_user;

    @Bind(R.id.web_error)
    TextView fr_tv;


    /**
     * Set by showRechargeList: "month_this" when type is 0 and "month_last" for any other type. It
     * is sent as the time_type parameter.
     */
    private String timeType;
    /**
     * These four credential fields are overwritten by loadUserSession right before each list
     * request, so they always hold what the most recent request sent.
     */
    private String userId;
    private String sessionId;
    private String userName;
    private String appPassword;
    /**
     * Not changed anywhere in this class, so every purchase and usage request asks for page 1 with
     * size 20.
     */
    private int logPage = 1;
    /**
     * Also never changed here, so coupon requests always ask for page 1 with size 10.
     */
    private int couponPage = 1;
    /**
     * Created in initRefreshView. Every callback that calls into the page depends on that method
     * having run first, or this field is still null.
     */
    private MEJSHook jsHook;//H5 js调用
    /**
     * Gates the title-tap refresh in onRefreshPageClick.
     */
    private boolean pageLoaded = false;

    /**
     * Controls navigation inside person_wv. HTTP(S) links reload in place with the view hidden,
     * and the two payment-app schemes are handed to an external app.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);
            // One-shot flag: it is reset before clearing, so only the next history update after it
            // is raised empties the back list.
            if (clearHistoryPending) {
                clearHistoryPending = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView wv, String url) {
            super.onPageFinished(wv, url);
            // Only reacts while the fragment is visible to the user. The view was set GONE in
            // shouldOverrideUrlLoading, and it is shown again here only when it has an earlier
            // page to go back to.
            if (getUserVisibleHint()) {
                dismissAlert();
                if (wv.canGoBack()) wv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView wv, String url, Bitmap favicon) {
            super.onPageStarted(wv, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView wv, String url) {
            boolean override = true;
            // Switches this web view to cache-first loading before the URL is examined, so the
            // setting also applies to every later load.
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // Payment-app URLs are passed to an external activity. If starting it throws (for
            // example when no app handles the scheme), a dialog offers to open the install page in
            // a browser. The negative button has no listener and just closes the dialog, leaving
            // payment to the web page.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(activity)
                            .setMessage("未检测到支付宝客户端，是否下载安装。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("网页支付", null).show();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Hidden while the new page loads; onPageFinished may show it again.
                wv.setVisibility(View.GONE);
                wv.loadUrl(url);
            }
            // Always true, so the web view never loads a URL on its own. Any scheme not matched
            // above is dropped without loading.
            return override;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    /**
     * VoidCallback hook: tells the page to go back.
     */
    @Override
    public void execute() {
        jsHook.back();
    }

    /**
     * Shows the message as a toast, then sends the page back. UserInfoHandler reaches this method
     * on -1 and on unknown error codes.
     */
    @Override
    public void showError(String error) {
        ToastUtils.showShort(hostActivity, error);
        jsHook.back();
    }

    @Override
    public void showRechargeList(final String url, final int type) {
        // For example, type 1 gives "month_last", and the same type is passed on to the page with
        // the results.
        timeType = type == 0 ? "month_this" : "month_last";
        // Refreshes the credentials before they are read into the request parameters below.
        loadUserSession();

        OkHttpUtils.post().addParams("page", String.valueOf(logPage)).addParams("size", String.valueOf(20)).addParams("time_type", timeType)
                .addParams("userId", userId).addParams("sessionId", sessionId).addParams("userName", userName).addParams("appPassword", appPassword)
                .url(url)
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                // Every response first dismisses the loading dialog. A blank body then shows
                // nothing else.
                dismissAlert();
                if (!StringUtils.isBlank(response)) {
                    try {

                        PayLogs payLogs = GsonUtils.fromJson(response, PayLogs.class);
                        // Code 0 is success. Any other code shows the server's msg after the
                        // "query finished" text.
                        switch (payLogs.getCode()) {
                            case 0:
                                // With an empty list the page is not called, and the toast says no
                                // records are available.
                                if (payLogs.getList().size() > 0) {
                                    ArrayList<PayLog> logsArrayList = new ArrayList<>();
                                    for (int i = 0; i < payLogs.getList().size(); i++) {
                                        Gson gson = new Gson();
                                        // Each raw list element is written back to JSON and parsed
                                        // again as PayLog, so the page receives a uniform PayLog
                                        // array.
                                        logsArrayList.add(GsonUtils.fromJson(gson.toJson(payLogs.getList().get(i)), PayLog.class));
                                    }

                                    Gson gson = new Gson();
                                    jsHook.showUsePayLogInfoList(gson.toJson(logsArrayList), type);
                                }

                                ToastUtils.showShort(hostActivity, "查询购买记录完毕！" + (payLogs.getList().size() > 0 ? "" : "无可用记录"));
                                break;

                            default:
                                ToastUtils.showShort(hostActivity, "查询购买记录完毕！" + payLogs.getMsg());
                        }

                    } catch (JsonSyntaxException e) {
                        // Malformed JSON ends up here. Any other failure, such as a missing list
                        // causing a NullPointerException, goes to the generic handler below and is
                        // also logged.
                        ToastUtils.showShort(hostActivity, "查询购买记录失败！返回数据类型异常");
                    } catch (Exception e) {
                        LogUtil.logDebug(e.getMessage());
                        ToastUtils.showShort(hostActivity, "查询购买记录失败！读取数据异常");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissAlert();
                ToastUtils.showShort(hostActivity, "查询购买记录失败！请重新尝试");
            }

        });
    }

    @Override
    public void showUsageLog(String url) {
        // Same request shape as showRechargeList, but without time_type and without a type for the
        // page.
        loadUserSession();

        OkHttpUtils.post().addParams("page", String.valueOf(logPage)).addParams("size", String.valueOf(20))
                .addParams("userId", userId).addParams("sessionId", sessionId).addParams("userName", userName).addParams("appPassword", appPassword)
                .url(url)
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                dismissAlert();
                if (!StringUtils.isBlank(response)) {
                    try {

                        UseLogs useLogs = GsonUtils.fromJson(response, UseLogs.class);
                        switch (useLogs.getCode()) {
                            case 0:
                                if (useLogs.getList().size() > 0) {
                                    ArrayList<UseLog> logsArrayList = new ArrayList<>();
                                    for (int i = 0; i < useLogs.getList().size(); i++) {
                                        Gson gson = new Gson();
                                        // Elements are normalised into UseLog the same way as
                                        // purchase records, then sent as one JSON array.
                                        logsArrayList.add(GsonUtils.fromJson(gson.toJson(useLogs.getList().get(i)), UseLog.class));
                                    }

                                    Gson gson = new Gson();
                                    jsHook.showUseServerLogInfoList(gson.toJson(logsArrayList));
                                }

                                ToastUtils.showShort(hostActivity, "查询使用记录完毕！" + (useLogs.getList().size() > 0 ? "" : "无可用记录"));
                                break;
                            default:
                                ToastUtils.showShort(hostActivity, "查询使用记录完毕！" + useLogs.getMsg());
                        }

                    } catch (JsonSyntaxException e) {
                        // Unlike the purchase path, this branch does not log the exception.
                        ToastUtils.showShort(hostActivity, "查询使用记录完毕！返回数据类型异常");
                    } catch (Exception e) {
                        ToastUtils.showShort(hostActivity, "查询使用记录完毕！读取数据异常");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissAlert();
                ToastUtils.showShort(hostActivity, "查询使用记录失败！请重新尝试");
            }


        });
    }

    @Override
    public void showCoupon(String url) {
        // Coupon requests use page size 10 instead of 20.
        loadUserSession();

        OkHttpUtils.post().addParams("page", String.valueOf(couponPage)).addParams("size", String.valueOf(10))
                .addParams("userId", userId).addParams("sessionId", sessionId).addParams("userName", userName).addParams("appPassword", appPassword)
                .url(url)
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                dismissAlert();
                if (!StringUtils.isBlank(response)) {
                    try {

                        Coupons couponList = GsonUtils.fromJson(response, Coupons.class);
                        switch (couponList.getCode()) {
                            case 0:
                                // Unlike the log paths, the page is called even when the list is
                                // empty, so it receives "[]" and can clear its display. A null
                                // data list throws and falls to the generic catch.
                                ArrayList<Coupon> coupons = couponList.getData();
                                ArrayList<CouponParInto> couponDetailRe = new ArrayList<>();
                                for (int i = 0; i < coupons.size(); i++) {
                                    Gson gson = new Gson();
                                    Coupon coupon = GsonUtils.fromJson(gson.toJson(coupons.get(i)), Coupon.class);

                                    // Each coupon is reduced to the user name, id, amount and two
                                    // dates formatted by TimeUtils.formatDateString.
                                    couponDetailRe.add(new CouponParInto(coupon.getUserName(), coupon.getCouponID(), coupon.getAmount(),
                                            TimeUtils.formatDateString(coupon.getExpireTime()),
                                            TimeUtils.formatDateString(coupon.getCreateTime())));
                                }

                                Gson gson = new Gson();
                                jsHook.showUserCouponsInfoList(gson.toJson(couponDetailRe));

                                ToastUtils.showShort(hostActivity, "查询优惠劵完毕！" + (couponDetailRe.size() > 0 ? "" : "无可用优惠劵"));
                                break;

                            default:
                                ToastUtils.showShort(hostActivity, "查询优惠劵完毕！" + couponList.getMsg());
                        }

                    } catch (JsonSyntaxException e) {
                        ToastUtils.showShort(hostActivity, "查询优惠劵失败！返回数据类型异常");
                    } catch (Exception e) {
                        ToastUtils.showShort(hostActivity, "查询优惠劵失败！读取数据异常");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissAlert();
                ToastUtils.showShort(hostActivity, "查询优惠劵失败！请重新尝试");
            }


        });
    }


    /**
     * Receives summary results for the header. It holds the fragment only weakly, so a pending
     * message does not keep a destroyed fragment alive; if the fragment has been collected, the
     * message is dropped.
     */
    static class InitHandler extends Handler {
        WeakReference<MeFragment> fragmentRef;

        InitHandler(MeFragment fragment) {
            fragmentRef = new WeakReference<MeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Stops the spinner started in getMeInfo before looking at the outcome, so it stops on
            // every result, including errors.
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            Bundle bundle = msg.getData();
            byte answer = bundle.getByte("ErrorNum");

            String errorMsg = "";

            // ErrorNum 0 fills the header. -1 shows a network toast. 1, 2 and 111 only hide
            // loading, with no toast. Any other value shows an unknown-error toast.
            switch (answer) {
                case 0:
                    byte gender = bundle.getByte("Gender");//性别
                    String levelname = bundle.getString("Type");         //等级名称
                    String userName = bundle.getString("UserName");     //账号
                    double remainTraffic = bundle.getDouble("RemainTraffic"); //剩余流量
                    long leftTime = bundle.getLong("LeftTime");//限时用户剩余时长
                    // Converted to 1 when PhoneNumber is non-empty and to 0 when it is empty.
                    byte hasPhone = (byte) (bundle.getString("PhoneNumber").length() != 0 ? 1 : 0);  //是否绑定手机
                    fragment.showUserSummary(gender, levelname, userName, remainTraffic, leftTime, hasPhone);
                    break;


                case -1:
                    errorMsg = "请检查网络！";
                    break;
                case 1:
                case 2:
                case 111:
                    fragment.hideLoading();
                    break;
                default:
                    errorMsg = "未知错误";
                    break;
            }

            // Only -1 and unknown codes set a message, so only they produce the "init failed"
            // toast.
            if (errorMsg != null && !errorMsg.isEmpty()) {
                ToastUtils.showShort(fragment.activity, "初始化失败!" + errorMsg);
            }
        }


    }

    /**
     * Receives full user details for the page, under the same weak-reference rule as InitHandler.
     * It dismisses the alert before looking at the result.
     */
    static class UserInfoHandler extends Handler {
        WeakReference<MeFragment> fragmentRef;

        UserInfoHandler(MeFragment fragment) {
            fragmentRef = new WeakReference<MeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.dismissAlert();
            String errorMsg = "";
            Bundle userInfoBundle = msg.getData();
            byte answer = userInfoBundle.getByte("ErrorNum");
            switch (answer) {
                case 0:
                    byte gender = userInfoBundle.getByte("Gender");
                    String levelname = userInfoBundle.getString("Type");         //等级名称
                    String userName = userInfoBundle.getString("UserName");     //账号
                    double remainTraffic = userInfoBundle.getDouble("RemainTraffic"); //剩余流量
                    String trafficLimit = userInfoBundle.getString("TrafficExpireTime");
                    long leftTime = userInfoBundle.getLong("LeftTime"); //限时用户剩余时长
                    long endTime = userInfoBundle.getLong("EndTime");            //到期时间
                    String connectNum = userInfoBundle.getString("TrafficLinkQty"); //已连接数
                    String maxConnectNum = userInfoBundle.getString("TrafficCanLinkMaxQty");//最大同时连接服务器数量
                    String packageConnectNum = userInfoBundle.getString("LinkQty");
                    String packageMaxConnectNum = userInfoBundle.getString("CanLinkMaxQty");
                    String email = userInfoBundle.getString("Email"); //绑定邮箱
                    String introducer = userInfoBundle.getString("Referrer"); //推荐人
                    String agentName = userInfoBundle.getString("AgencyName"); //归属代理
                    // 充值总流量减去剩余流量，不小于 0
                    double rechargeTraffic = userInfoBundle.getDouble("RechargeTrafficSum") - remainTraffic;
                    // For example, a recharge sum of 500 with 650 remaining gives -150, which is
                    // clamped to 0; a sum of 800 with 650 remaining gives 150.
                    rechargeTraffic = rechargeTraffic < 0 ? 0 : rechargeTraffic;
                    long serviceTime = userInfoBundle.getLong("ServiceTime");  //服务时间
                    String phoneNumber = userInfoBundle.getString("PhoneNumber"); //手机
                    String qq = userInfoBundle.getString("QQ"); //QQ
                    String lastLoginIP = userInfoBundle.getString("LastLoginIP"); //上次登录地址
                    fragment.showUserDetail(gender, levelname, userName, remainTraffic, trafficLimit, leftTime, endTime,
                            connectNum, maxConnectNum, packageConnectNum, packageMaxConnectNum, email,
                            introducer, agentName, rechargeTraffic, serviceTime, phoneNumber, qq,
                            userInfoBundle.getLong("LastLoginTime"), userInfoBundle.getLong("RegisterTime"), lastLoginIP);

                    break;
                case -1:
                    errorMsg = "请检查网络！";
                    break;
                case 1:
                case 2:
                case 111:
                    fragment.hideLoading();
                    // Returns early so these codes never reach showError and the page is not sent
                    // back.
                    return;
                default:
                    errorMsg = "未知错误";
                    break;
            }

            if (errorMsg != null && !errorMsg.isEmpty()) {
                // Goes through showError, so besides the toast the page is also navigated back.
                fragment.showError("获取信息失败！" + errorMsg);
            }

        }
    }

    /**
     * Created when the fragment is constructed. The no-argument Handler constructor ties each
     * handler to that thread's Looper, so results run on that thread.
     */
    private InitHandler initHandler = new InitHandler(this);
    private UserInfoHandler userInfoHandler = new UserInfoHandler(this);
    /**
     * Read and reset by webViewClient when the visited history is updated.
     */
    private boolean clearHistoryPending = false;

    /**
     * A title tap triggers the same refresh as pull-to-refresh, but only once pageLoaded is true.
     */
    @OnClick(R.id.me_tv_title)
    void onRefreshPageClick() {
        if (pageLoaded) onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main_info;
    }

    @Override
    protected void initView() {

        // Gives the web view the host activity before any page is loaded into it.
        person_wv.setContext(activity);

        // Hides the top bar and shows the settings bar instead, with a fixed title.
        this.fr_rl_top.setVisibility(View.GONE);
        this.fr_rl_set.setVisibility(View.VISIBLE);
        this.me_tv_title.setText("个人中心");


        if (mSwipeRefreshLayout != null) {
            // The pull indicator travels from 0 to 48dp, converted to pixels for this screen.
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, ScreenUtil.dpToPx(activity, 48.0F));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initRefreshView() {
        // Must run before any method that uses jsHook. Page JavaScript reaches the hook under the
        // name "MEJSHook".
        person_wv.setWebViewClient(webViewClient);
        jsHook = new MEJSHook(person_wv, this);
        person_wv.addJavascriptInterface(jsHook, "MEJSHook");
    }

    @Override
    protected void initAdapter() {
        // Runs the first header load through the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void loadData() {

    }

    /**
     * 功能：个人中心
     */
    @Override
    public void getMeInfo() {
        // 使用SwipeRefreshLayout显示加载中
        mSwipeRefreshLayout.setRefreshing(true);
        // Builds the verification packet on the calling thread, then runs the task on a new
        // thread. InitHandler stops the spinner when the result arrives. Each call starts another
        // thread, so quick repeated refreshes can overlap.
        UserVerificationDataPacket mPacket = getApp().vpnConfig.buildVerificationPacket();

        UserInfoTask mTask = new UserInfoTask(initHandler, mPacket);
        new Thread(mTask).start();

    }

    /**
     * 功能：个人中心——个人信息
     */
    @Override
    public void getUserInfo() {
        // Same task as getMeInfo but routed to userInfoHandler, so the result feeds the page
        // rather than the header, and no spinner is shown.
        UserVerificationDataPacket mPacket = getApp().vpnConfig.buildVerificationPacket();
        UserInfoTask mTask = new UserInfoTask(userInfoHandler, mPacket);
        new Thread(mTask).start();
    }

    private void loadUserSession() {
        ZLDLApplication app = getApp();
        userId = app.vpnConfig.getUserId();
        sessionId = app.vpnConfig.getSessionId();
        userName = app.getUserName();
        // The request password is the lowercase MD5 of the current session id, so it changes
        // whenever the session does.
        appPassword = Md5Utils.md5Lower(sessionId);
    }

    private void loadPayLogs(int page) {
        // Each call builds a new PageCallbacks around this fragment. getUserPayLog passes 0 and
        // getUserPayLog2 passes 1.
        new PageCallbacks(this).loadRechargeList(page);
    }

    private void loadUseLogs() {
        new PageCallbacks(this).loadUsageLog();
    }

    private void loadCoupons() {
        new PageCallbacks(this).loadCoupon();
    }

    /**
     * 功能：个人中心——购买记录
     */
    @Override
    public void getUserPayLog() {
        loadPayLogs(0);
    }

    /**
     * 功能：个人中心——购买记录
     */
    @Override
    public void getUserPayLog2() {
        loadPayLogs(1);
    }

    /**
     * 功能：个人中心——使用记录-Android
     */
    @Override
    public void getUseServerLog() {
        loadUseLogs();
    }

    /**
     * 功能：个人中心——优惠劵
     */
    @Override
    public void getUserCoupons() {
        loadCoupons();
    }

    @OnClick(R.id.layout_me_rl_info)
    void goInfoWeb() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        // Request code 2 is the one onActivityResult checks for a logout signal.
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.layout_me_rl_uselog)
    void goUselog() {
        // Swaps to the web view and asks the host to hide its own chrome. The host activity must
        // implement ViewStateListener, or the cast throws. onBackClick reverses all three steps.
        ViewUtils.setVisibility(mSwipeRefreshLayout, View.GONE);
        ViewUtils.setVisibility(person_wv, View.VISIBLE);
        ((ViewStateListener) hostActivity).onHide();
        showToast("查询使用记录中...");
        jsHook.goUrlPage("userecords_app.html");//跳转H5--->使用记录

    }

    @OnClick(R.id.layout_me_rl_paylog)
    void goPaylog() {
        ViewUtils.setVisibility(mSwipeRefreshLayout, View.GONE);
        ViewUtils.setVisibility(person_wv, View.VISIBLE);
        ((ViewStateListener) hostActivity).onHide();
        showToast("查询购买记录中...");
        // Same swap as goUselog, then opens the purchase-records page instead.
        jsHook.goUrlPage("buyrecords_app.html");//跳转H5------> 购买记录
    }

    public void onPageEmpty() {

    }

    @OnClick(R.id.layout_me_rl_us)
    void goUS() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and in that case data must be non-null with extras.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 2:
                    // 用户信息页返回 -1 时退出登录
                    byte errorCode = bundle.getByte("error");
                    // Only -1 triggers logout; any other byte is ignored.
                    switch (errorCode) {
                        case -1:
                            logout();
                            break;
                        default:
                            break;
                    }
                    break;

                default:

                    break;
            }
        }
    }

    @Override
    public void onBackClick() {
        // The host is told to show its chrome only if the web view was not already GONE, so
        // repeated back presses do not repeat onShow.
        if (ViewUtils.getVisibility(person_wv) != View.GONE) {
            ((ViewStateListener) hostActivity).onShow();
        }
        ViewUtils.setVisibility(person_wv, View.GONE);
        ViewUtils.setVisibility(mSwipeRefreshLayout, View.VISIBLE);
    }

    /**
     * 退出
     */
    private void logout() {
        // The packet is built before the task starts. The reply handler is created on the calling
        // thread, which is the main thread when reached from a click or an activity result.
        UserVerificationDataPacket mPacket = getApp().vpnConfig.buildVerificationPacket();
        showToast("正在登出...");
        LogoutTask mTask = new LogoutTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                byte answer = msg.getData().getByte("ErrorNum");
                dismissAlert();
                // ErrorNum 0, 1 and 111 all count as a completed logout. Only other values show
                // the retry toast and leave the screen unchanged.
                if (answer != 0 && answer != 1 && answer != 111) {
                    ToastUtils.showShort(getActivity(), "退出登录失败！请重试");
                } else {
                    ((ViewStateListener) getActivity()).onLogout();
                    onLogoutComplete();
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing here.
                return false;
            }
        }), mPacket);
        new Thread(mTask).start();
    }

    /**
     * 登出完成：宿主已结束会话，清空显示的用户概要
     */
    private void onLogoutComplete() {
        // Clears only the three summary texts; the avatar image and the level drawable are left
        // unchanged.
        tv_user.setText("");
        tv_level.setText("");
        tv_time.setText("");
    }

    /**
     * 退出
     */
    @OnClick(R.id.me_img_loginout)
    void onLogoutClicked() {
        logout();
    }

    @OnClick(R.id.layout_me_rl_set)
    void onSetingClicked() {
        startActivity(new Intent(getActivity(), SetingActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume for page-time analytics. The web view's timers pause
        // for the same span.
        MobclickAgent.onPageEnd("MeFragment");
        person_wv.pauseTimers();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, the title tap and initAdapter all reach the server through this single
        // call.
        getMeInfo();

    }

    private void showUserSummary(byte gender, String levelName, String userName, double remainTraffic, long leftTime, byte hasPhone) {

        UserLoginLinkModeEnum mode = getApp().vpnConfig.getLinkMode();

        tv_user.setText(userName);
        tv_level.setText(levelName);
        // Level names ending in the standard-user text get the normal badge; any other level gets
        // the VIP badge.
        if (levelName.endsWith("普通用户"))
            ViewUtils.setDrawable(activity, tv_level, R.mipmap.me_grade);
        else
         ViewUtils.setDrawable(activity, tv_level, R.mipmap.me_grade_vip);

        // In traffic mode the remaining value is divided by 1024 and shown with two decimals, so
        // 2048 shows as "2.00M". In monthly-time mode it shows leftTime formatted by
        // TimeUtils.formatDuration. Any other mode leaves tv_time unchanged.
        switch (mode) {
            case ConsumeTraffic:
                tv_time.setText("剩余流量:" + String.format("%.2fM", remainTraffic / 1024));
                break;
            case ConsumeMonthlyTime:
                tv_time.setText("剩余时长:" + TimeUtils.formatDuration(leftTime));
                break;
        }
    }

    private void showUserDetail(byte gender, String levelName, String userName, double remainTraffic, String trafficLimit, long leftTime, long endTime,
                                String connectNum, String maxConnectNum, String packageConnectNum, String packageMaxConnectNum, String email,
                                String introducer, String agentName, double rechargeTraffic, long serviceTime, String phoneNumber, String qq,
                                long lastLoginTime, long createTime, String lastLoginIP) {
        // Passes everything to the page bridge together with the application object. The
        // createTime parameter carries the bundle's RegisterTime.
        jsHook.showUserInfo(getApp(), gender, levelName, userName, remainTraffic, trafficLimit, leftTime, endTime,
                connectNum, maxConnectNum, packageConnectNum, packageMaxConnectNum, email,
                introducer, agentName, rechargeTraffic, serviceTime, phoneNumber, qq,
                lastLoginTime , createTime, lastLoginIP);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MeFragment");
        // Resumes the timers paused in onPause.
        person_wv.resumeTimers();
    }

    @Override
    public void onStop() {
        // Adds nothing beyond the base class behavior.
        super.onStop();
    }


}
