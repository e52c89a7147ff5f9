/*
 * Fetches a JSON configuration from a fixed init endpoint and passes one URL from it to a
 * PageActions screen. Each load method sends the same GET request. On success Gson parses the body
 * into WebUrls and the matching field of its url list goes to the screen; on failure showError
 * receives a fixed message. Nothing is cached, so every call repeats the request.
 */
package com.norvotro.vpn.common.util;

import com.google.gson.Gson;
import com.norvotro.vpn.ui.bean.WebUrls;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PageCallbacks {
    /**
     * Receives every result and error. It is called from the network callbacks, after the load
     * method has already returned.
     */
    private PageActions callback;

    /**
     * The screen that receives the URL, usually the fragment that implements PageActions.
     */
    public PageCallbacks(PageActions actions){
        callback = actions;
    }

    public void loadUsageLog(){
        OkHttpUtils.get().url("http://www.backend.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e,int id) {
                callback.showError("查询使用记录失败！请重试");
            }

            @Override
            public void onResponse(String response,int id) {
                Gson gson=new Gson();
                // onError covers only failed requests. A body Gson cannot parse throws here, and
                // an absent url list throws on the next line, and neither reaches showError.
                WebUrls webUrls=gson.fromJson(response, WebUrls.class);
                callback.showUsageLog(webUrls.getUrl_list().getUsagelog());
            }
        });
    }

    /**
     * The request does not depend on type, so every value fetches the same recharge URL.
     */
    public void loadRechargeList(int type){
        OkHttpUtils.get().url("http://www.backend.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e,int id) {
                callback.showError("查询购买记录失败！请重试");
            }

            @Override
            public void onResponse(String response,int id) {
                Gson gson=new Gson();
                WebUrls webUrls=gson.fromJson(response, WebUrls.class);
                // type is passed through unchanged.
                callback.showRechargeList(webUrls.getUrl_list().getRechargeList(),type);
            }
        });
    }

    public void loadCoupon(){
        OkHttpUtils.get().url("http://www.backend.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e,int id) {
                callback.showError("查询优惠劵失败！请重试");
            }

            @Override
            public void onResponse(String response,int id) {
                Gson gson=new Gson();
                WebUrls webUrls=gson.fromJson(response, WebUrls.class);
                callback.showCoupon(webUrls.getUrl_list().getCoupon());
            }
        });
    }

    /**
     * Implemented by the screen. showError gets a message ready to display, and the other methods
     * get a URL taken from the init response.
     */
    public interface PageActions{
        void showUsageLog(String url);//显示使用记录地址
        void showRechargeList(String url,int type);//显示购买记录
        void showCoupon(String url);//显示优惠劵
        void showError(String msg);
    }

}
