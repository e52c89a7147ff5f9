/*
 * Converts the byte link-mode codes to enum constants and back. Only 0 and 1 name real modes;
 * None, with code -1, is the fallback for every other code.
 */
package com.norvotro.vpn.ui.enumeration;

/**
 * 用户登录连接模式
 */
public enum UserLoginLinkModeEnum {
    /**
     * 无
     */
    None((byte) -1),
    /**
     * 消耗流量连接模式
     */
    ConsumeTraffic((byte) 0),
    /**
     * 消耗包月时间连接模式
     */
    ConsumeMonthlyTime((byte) 1);

    /**
     * 编码
     */
    private final byte code;

    UserLoginLinkModeEnum(byte code) {
        this.code = code;
    }

    /**
     * 根据编码获取用户登录连接类型
     * @param code 编码
     * @return 用户登录连接类型
     */
    public static UserLoginLinkModeEnum fromCode(byte code) {
        UserLoginLinkModeEnum type;
        // Any unrecognised code, including -1, falls through to None, so fromCode never returns
        // null. For example, fromCode((byte) 5) gives None.
        switch (code) {
            case 0:
                type = ConsumeTraffic;
                break;
            case 1:
                type = ConsumeMonthlyTime;
                break;
            default:
                type = None;
                break;
        }
        return type;
    }

    /**
     * 获取编码
     * @return 编码
     */
    public byte getCode() {
        return code;
    }

    @Override
    public String toString() {
        String result;
        // The label is chosen by the stored code, so None's -1 takes the default text.
        switch (code) {
            case 0:
                result = "消耗流量模式";
                break;
            case 1:
                result = "消耗包月时间模式";
                break;
            default:
                result = "无消耗模式";
                break;
        }
        return result;
    }
}
