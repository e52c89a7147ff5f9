// Stand-in for okhttputils' GetBuilder/PostFormBuilder: url, addParams and build, as the app calls them.
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 请求构建器
 */
public class RequestBuilder {
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;

    RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * Unlike the okhttputils builders, this one has no headers, tag or id setters, so a request
     * carries only its url and params.
     */
    public RequestCall build() {
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(urlBuilder.build());
        }
        return new RequestCall(builder.build());
    }
}
