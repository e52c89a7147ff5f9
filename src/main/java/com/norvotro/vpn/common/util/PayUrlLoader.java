/*
 * Both loaders send the same GET to the init endpoint and parse the JSON reply into WebUrls with
 * Gson. loadPayUrl hands on url_list's Alipay order address and loadGoodsList the goods-list
 * address, each through its own PayCallback method. Nothing is cached, so every call makes a fresh
 * request.
 */
package com.norvotro.vpn.common.util;

import com.google.gson.Gson;
import com.norvotro.vpn.ui.bean.WebUrls;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Fetches the init endpoint and hands the goods list or Alipay order URL from its url_list to the
 * pay screen through PayCallback.
 */
public class PayUrlLoader {
    private PayCallback callback;

    public PayUrlLoader(PayCallback callback) {
        this.callback = callback;
    }

    public void loadPayUrl() {
        OkHttpUtils.get().url("http://www.backend.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a failed request reaches here; the message says which lookup failed, so the
                // pay screen can offer a retry.
                callback.showError("获取支付地址失败！请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // The body has to be JSON with a url_list object, since both fields are read
                // straight from it.
                WebUrls webUrls = new Gson().fromJson(response, WebUrls.class);
                callback.onPayUrl(webUrls.getUrl_list().getPay_alipay_app());
            }
        });
    }

    public void loadGoodsList() {
        OkHttpUtils.get().url("http://www.backend.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.showError("获取套餐数据失败！请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                WebUrls webUrls = new Gson().fromJson(response, WebUrls.class);
                callback.onGoodsList(webUrls.getUrl_list().getGoods_list());
            }
        });
    }

    public interface PayCallback {
        void onPayUrl(String url);//支付宝下单地址
        void onGoodsList(String url);//套餐列表地址
        void showError(String msg);
    }
}
