// Stand-in for okhttputils' com.zhy.http.okhttp.callback.StringCallback.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * 以字符串返回应答内容的回调
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
