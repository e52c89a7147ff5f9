package com.norvotro.vpn.common.utils;

import android.content.Context;

/**
 * 程序启动时的初始化
 */
public class AppInitializer {

    /**
     * The helpers the app uses take a Context on every call, and the HTTP client is made on first
     * use, so nothing has to be set up here yet.
     */
    public static void initAll(Context context) {
    }
}
