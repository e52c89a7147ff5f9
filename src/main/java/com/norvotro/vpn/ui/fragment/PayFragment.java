/*
 * Shows the purchasable plans and runs an Alipay purchase in two panels on one screen: rl_pay_list
 * holds the plan list and rl_pay_type the order panel, and only one is visible at a time. Loading
 * the list asks PayUrlLoader for the goods list with this fragment as its callback. onGoodsList,
 * given a URL, posts the user's credentials, parses the reply with Gson and fills the adapter.
 * Picking a plan in onPaySelected stores it in selectedItem and swaps to the order panel.
 * Submitting asks PayUrlLoader for a pay URL, and onPayUrl posts the stored plan's id there and
 * hands the returned order data to PayManager.
 */
package com.norvotro.vpn.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.common.payUtils.PayManager;
import com.norvotro.vpn.common.payUtils.request.Payment;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.PayUrlLoader;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.common.utils.json.GsonUtils;
import com.norvotro.vpn.ui.adapter.PayAdapter;
import com.norvotro.vpn.ui.bean.CodeResult;
import com.norvotro.vpn.ui.bean.Pay;
import com.norvotro.vpn.ui.bean.Pays;
import com.norvotro.vpn.ui.enumeration.PayItemModel;
import com.norvotro.vpn.ui.listener.PayListener;
import com.norvotro.vpn.ui.listener.SelectionHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述---套餐页面
 *
 */
public class PayFragment extends ActivityChildBaseFragment implements PayUrlLoader.PayCallback, Payment.Callback, PayListener, SelectionHandler {
    @Bind(R.id.pay_rv_list)
    LRecyclerView pay_rv_list;//套餐展示列表
    @Bind(R.id.rl_generic_back)
    RelativeLayout pay_back;//购买页返回
    @Bind(R.id.tv_generic_title)
    TextView pay_title;//购买页头
    @Bind(R.id.empty_view)
    LinearLayout empty_view;//空视图
    @Bind(R.id.rl_pay_list)
    RelativeLayout rl_pay_list;//套餐列表
    @Bind(R.id.rl_pay_type)
    RelativeLayout rl_pay_type;//套餐支付页
    @Bind(R.id.layout_empty_txt)
    TextView empty_txt;//空文本视图

    @Bind(R.id.tv_type_name)
    TextView tv_type_name;//套餐支付页 txt
    @Bind(R.id.tv_type_time)
    TextView tv_type_time;//支付展示
    @Bind(R.id.tv_type_money)
    TextView tv_type_money;//金额展示

    @Bind(R.id.iv_type_alipay)
    ImageView iv_type_alipay;//支付宝支付是否选中
    @Bind(R.id.iv_type_wx)
    ImageView iv_type_wx;//微信支付是否选中

    /**
     * Holds the plan rows. recyclerViewAdapter wraps it to add the header and must be notified
     * when its contents change.
     */
    private PayAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private String userId;
    private String sessionId;
    /**
     * Sent as appPassword. initUserInfo derives it from the session id with Md5Utils.md5Lower.
     */
    private String encodedPassword;
    private String userName;
    private Collection<PayItemModel> payItems;
    /**
     * Set by onPaySelected and read by onPayUrl for goodsID, so a plan must be picked before a
     * payment URL is requested.
     */
    private PayItemModel selectedItem;


    @Override
    public int getLayoutId() {
        return R.layout.home_pay;
    }

    @Override
    protected void initView() {
        // Starts on the plan list with no back button. Because isLazyLoad keeps needLazyLoad true,
        // this runs on every view creation.
        rl_pay_type.setVisibility(View.GONE);
        rl_pay_list.setVisibility(View.VISIBLE);
        pay_title.setVisibility(View.GONE);
        pay_title.setVisibility(View.VISIBLE);
        setTitleMode(true);
    }

    @Override
    public void showError(String msg) {
        // Views are unbound once the page is left; the error is then dropped.
        if (pay_rv_list == null) {
            return;
        }
        pay_rv_list.refreshComplete(0);
        dismissAlert();
        ToastUtils.showShort(hostActivity, msg);
    }

    @Override
    protected void initAdapter() {
        payItems = new ArrayList<>();
        adapter = new PayAdapter(this.getActivity(), this);
        adapter.setDataList(payItems);

        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerViewAdapter.addHeaderView(new CommonHeader(getActivity(), R.layout.layout_emty));
        pay_rv_list.setAdapter(recyclerViewAdapter);

        pay_rv_list.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // Loading starts as soon as the adapter exists, so the first list request comes from
        // onCreateView rather than from loadData.
        loadPayList();
    }

    @Override
    protected boolean isLazyLoad() {
        // Returning true keeps needLazyLoad set. Every new view then re-runs the init hooks, and
        // so reloads the list, and loadData (empty here) runs on each visible hint.
        return true;
    }


    @Override
    public void onPayUrl(String url) {
        // Credentials are re-read from the application for each request, so the current session is
        // sent.
        initUserInfo();
        final StringCallback callback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissAlert();
                ToastUtils.showShort(hostActivity,
                        "支付宝支付失败！请重新尝试");
            }

            @Override
            public void onResponse(String data, int id) {
                // The alert is closed before parsing, so every reply path ends without it. A blank
                // body shows no message at all.
                dismissAlert();
                if (!StringUtils.isBlank(data)) {
                    // A malformed body raises JsonSyntaxException. Any other failure, such as a
                    // body of null giving a null result, falls to the generic catch with its own
                    // toast.
                    try {
                        CodeResult codeResult = GsonUtils.fromJson(data,
                                CodeResult.class);

                        // On code 0 the data string is passed on as order info. Any other code
                        // shows the server's msg after the failure text.
                        switch (codeResult.getCode()) {
                            case 0:
                                startPayment(codeResult.getData());
                                break;
                            default:
                                ToastUtils.showShort(hostActivity,
                                        "支付宝支付失败！" + codeResult.getMsg());
                                break;
                        }

                    } catch (JsonSyntaxException ex) {
                        dismissAlert();
                        ToastUtils.showShort(hostActivity,
                                "支付宝支付失败！返回数据类型异常");
                    } catch (Exception e) {
                        dismissAlert();
                        ToastUtils.showShort(hostActivity,
                                "支付宝支付失败！读取数据异常");
                    }
                }
            }
        };
        // Posts the four credential fields plus goodsID taken from selectedItem, which stays null
        // until a plan is picked.
        OkHttpUtils
                .post()
                .addParams("userId", userId)
                .addParams("sessionId", sessionId)
                .addParams("userName", userName)
                .addParams("appPassword", encodedPassword)
                .addParams("goodsID", selectedItem.name)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * 购买转换
     */
    private void startPayment(String orderInfo) {
        // The host activity both starts the payment and is set as its callback. The fragment's own
        // onPaySuccess, onPayFailure and onPayConfirming are therefore not the handlers attached
        // here.
        Payment payment = new Payment.Builder()
                .setActivity(hostActivity).build();
        payment.setCallback(hostActivity);
        payment.setOrderInfo(orderInfo);
        // The order info string returned by the server goes to PayManager's shared instance.
        PayManager.getInstance().pay(payment);
    }


    @Override
    public void onPaySuccess(String orderID) {

    }

    @Override
    public void onPayFailure(String s) {

    }

    @Override
    public void onPayConfirming(String s) {

    }


    @Override
    public void onGoodsList(String url) {
        initUserInfo();

        final StringCallback callback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The reply can arrive after the view is gone. The unbound fields are then null,
                // so the callback returns without touching any views.
                if (pay_rv_list == null) {
                    return;
                }
                pay_rv_list.refreshComplete(0);
                dismissAlert();
                ToastUtils.showShort(hostActivity,
                        "获取套餐数据失败！请重新尝试");
            }

            @Override
            public void onResponse(String data, int id) {
                if (pay_rv_list == null) {
                    return;
                }
                dismissAlert();
                // The refresh indicator is ended before parsing, so a blank or broken body still
                // stops it. fillPayItems later reports the real row count.
                pay_rv_list.refreshComplete(0);
                if (!StringUtils.isBlank(data)) {
                    try {
                        Pays payData = GsonUtils.fromJson(data, Pays.class);
                        switch (payData.getCode()) {
                            case 0:
                                fillPayItems(payData.getData());
                                // The note is added only for an empty map. For example, zero
                                // entries shows the done text followed by 无可用记录.
                                ToastUtils.showShort(hostActivity, "获取套餐数据完毕！" + (payData.getData().size() > 0 ? "" : "无可用记录"));
                                break;
                            default:
                                ToastUtils.showShort(hostActivity,
                                        "获取套餐数据完毕！" + payData.getMsg());

                                break;
                        }
                    } catch (JsonSyntaxException ex) {
                        ToastUtils.showShort(hostActivity,
                                "获取套餐数据完毕！返回数据类型异常");
                    } catch (Exception e) {
                        ToastUtils.showShort(hostActivity,
                                "获取套餐数据完毕！读取数据异常");
                    }
                }
            }
        };
        OkHttpUtils
                .post()
                .addParams("userId", userId)
                .addParams("sessionId", sessionId)
                .addParams("userName", userName)
                .addParams("appPassword", encodedPassword)
                .url(url)
                .build()
                .execute(callback);
    }

    @Override
    protected void initRefreshView() {
        pay_rv_list.setRefreshProgressStyle(22);
        pay_rv_list.setArrowImageView(R.drawable.refresh_img);
        // Pulling to refresh re-runs the whole list load, which first empties the adapter.
        pay_rv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPayList();
            }
        });
    }

    @Override
    public void loadData() {


    }

    @OnClick(R.id.rl_generic_back)
    void onReturnPayList() {
        // Returning from the order panel also reloads the plan list.
        showPayList();
    }

    @OnClick(R.id.rl_type_alipay)
    void onAlipayType() {
        // This sets Alipay as the chosen method and hides the WeChat mark.
        iv_type_wx.setVisibility(View.GONE);
        iv_type_alipay.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_pay_submit)
    void onPay() {
        // The visibility of the Alipay mark is the only record of the chosen method; with it
        // hidden, the submit tap does nothing.
        if (iv_type_alipay.getVisibility() == View.VISIBLE) {//支付宝支付
            new PayUrlLoader(this).loadPayUrl();
        }
    }

    @Override
    public boolean canHandle() {
        // True only while the plan list is showing. handle then resets to the list and reloads it.
        return rl_pay_list.getVisibility() == View.VISIBLE;
    }

    @Override
    public void handle() {
        showPayList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported under the same page name in onResume and onPause, so each
        // visit is paired.
        MobclickAgent.onPageStart("PayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayFragment");
    }

    private void showPayList() {
        setTitleMode(true);
        rl_pay_type.setVisibility(View.GONE);
        // Both marks are hidden here; onPaySelected later turns the Alipay mark back on.
        iv_type_alipay.setVisibility(View.GONE);
        iv_type_wx.setVisibility(View.GONE);
        rl_pay_list.setVisibility(View.VISIBLE);
        loadPayList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setTitleMode(boolean flag) {
        // true is list mode with the back row hidden; false is order mode, where the back row
        // returns to the list.
        if (flag) {
            pay_title.setText("购买套餐");
            pay_back.setVisibility(View.GONE);
        } else {
            pay_title.setText("提交订单");
            pay_back.setVisibility(View.VISIBLE);
        }
    }

    private void loadPayList() {
        payItems = new ArrayList<PayItemModel>();
        // Clearing and notifying before the request empties the screen, so old plans don't stay
        // next to the loading toast.
        adapter.clear();

        recyclerViewAdapter.notifyDataSetChanged();
        showToast("获取套餐中...");
        // The empty view stays hidden while loading; fillPayItems shows it only for an empty map.
        empty_view.setVisibility(View.GONE);
        new PayUrlLoader(this).loadGoodsList();
    }

    @Override
    public void onPaySelected(PayItemModel item) {
        selectedItem = item;
        // Example: price 25 and duration 30 show ¥25, 一月 and 按月购买.
        tv_type_money.setText("¥" + item.price);
        String time = "";
        switch (item.duration) {
            case 1:
                time = "一天";
                tv_type_name.setText("按天购买");
                break;
            case 7:
                time = "一周";
                tv_type_name.setText("按周购买");
                break;
            case 30:
                time = "一月";
                tv_type_name.setText("按月购买");
                break;
            case 90:
                time = "一季";
                tv_type_name.setText("按季购买");
                break;
            case 365:
                time = "一年";
                tv_type_name.setText("按年购买");
                break;
            // Any other duration, such as 14, leaves the time blank and keeps whatever plan name
            // was shown before.
            default:
                break;
        }
        tv_type_time.setText(time);

        // Alipay is preselected, so submit works without an extra tap.
        onAlipayType();
        rl_pay_list.setVisibility(View.GONE);
        rl_pay_type.setVisibility(View.VISIBLE);
        setTitleMode(false);
    }


    private void fillPayItems(Map<String, Pay> payMap) {
        showToast("填充数据中");
        // A null map throws here, and the generic catch in onGoodsList shows the read-error toast.
        if (!payMap.isEmpty()) {
            payItems = new ArrayList<PayItemModel>();
            Iterator<Map.Entry<String, Pay>> items = payMap.entrySet().iterator();
            while (items.hasNext()) {
                Map.Entry<String, Pay> item = items.next();
                // Each value is round-tripped through JSON into a new Pay before its fields are
                // copied into a PayItemModel.
                Pay pay = GsonUtils.fromJson(new Gson().toJson(item.getValue()), Pay.class);
                PayItemModel payItem = new PayItemModel();
                payItem.name = pay.getGoodsID();
                payItem.description = pay.getGoodsName();
                payItem.price = pay.getAmount();
                payItem.duration = pay.getEffectDays();
                // Plans of 180 days are skipped. For example, entries of 30, 180 and 365 days give
                // two rows and refreshComplete(2).
                if (payItem.duration != 180) {
                    payItems.add(payItem);
                }
            }
            empty_view.setVisibility(View.GONE);
            adapter.addAll(payItems);
            pay_rv_list.refreshComplete(payItems.size());
            dismissAlert();
        } else {
            // An empty map ends the refresh with no rows and shows the empty view.
            pay_rv_list.refreshComplete(0);
            dismissAlert();
            empty_view.setVisibility(View.VISIBLE);
        }

    }

    private void initUserInfo() {

        ZLDLApplication app = getApp();

        // app.vpnConfig must already be set, since the user id and session id, and the derived
        // appPassword, come from it.
        userId = app.vpnConfig.getUserId();
        sessionId = app.vpnConfig.getSessionId();
        userName = app.getUserName();
        encodedPassword = Md5Utils.md5Lower(sessionId);
    }
}
