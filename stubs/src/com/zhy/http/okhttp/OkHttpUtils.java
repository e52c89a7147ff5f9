// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils): the calls the app makes, sent for real
// through okhttp3.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：get()/post() 取请求构建器，initClient 设置所用的 OkHttpClient
 */
public class OkHttpUtils {
    private static OkHttpClient client;

    /**
     * 设置发请求的客户端（运行和测试用它把请求送到本地服务）
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * GET 请求：参数放在查询串里
     */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /**
     * POST 请求：参数作为表单提交
     */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }
}
