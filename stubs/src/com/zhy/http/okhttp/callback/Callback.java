// Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在后台线程把应答转成结果，onResponse/onError 在主线程
 */
public abstract class Callback<T> {
    /**
     * Lacks the library's onBefore, onAfter and inProgress hooks.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
