/*
 * Holds the SMS verification code sent in this session, with 0 as the empty value. copy returns a
 * separate object, so clearing one leaves the other's code in place.
 */
package com.norvotro.vpn.ui.model;

/**
 * 会话数据：保存发出的短信验证码
 */
public class SessionData {
    /**
     * 0 means no code has been sent.
     */
    private int code = 0;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean hasCode() {
        return code != 0;
    }

    public void clear() {
        code = 0;
    }

    public SessionData copy() {
        SessionData data = new SessionData();
        data.code = code;
        return data;
    }
}
