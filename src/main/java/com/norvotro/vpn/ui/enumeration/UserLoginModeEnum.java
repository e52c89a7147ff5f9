/*
 * Defines two login modes. Each holds a byte code that is used only to pick its display text.
 */
package com.norvotro.vpn.ui.enumeration;

/**
 * 用户登录模式
 */
public enum UserLoginModeEnum {
    /**
     * 正常模式
     */
    Normal((byte) 0),
    /**
     * 个人尊享线路列表模式
     */
    PersonHonourList((byte) 1);

    /**
     * 编码
     */
    private final byte code;

    UserLoginModeEnum(byte code) {
        this.code = code;
    }

    @Override
    public String toString() {
        String result;
        // Only code 1 has its own label; Normal's 0 takes the default branch.
        switch (code) {
            case 1:
                result = "个人尊享线路列表模式";
                break;
            default:
                result = "正常模式";
                break;
        }
        return result;
    }
}
