/*
 * Holds the user's login mode, which starts as UserLoginModeEnum.Normal and has only a getter.
 */
package com.norvotro.vpn.ui.model;

import com.norvotro.vpn.ui.enumeration.UserLoginModeEnum;

/**
 * 用户配置：登录模式
 */
public class ProfileStore {
    private UserLoginModeEnum loginMode = UserLoginModeEnum.Normal;

    public UserLoginModeEnum getLoginMode() {
        return loginMode;
    }
}
