package com.norvotro.vpn.common.utils.json;

import com.google.gson.Gson;

/**
 * JSON 工具
 */
public class GsonUtils {
    /**
     * One shared instance; Gson can be used from several threads at once.
     */
    private static final Gson gson = new Gson();

    /**
     * @throws com.google.gson.JsonSyntaxException 不是合法的 JSON 时
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
