/*
 * Holds one user's login credentials and the session ids the server returned, and turns them into
 * a salted, hashed verification packet. setLoginInfo fills the login fields and setSession fills
 * the ids. clear resets every field to its initial value and also lowers the shared proxy flag
 * cannotTun. buildVerificationPacket yields a packet only while isComplete holds, and null
 * otherwise.
 */
package com.norvotro.vpn.ui.model;

import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.TimeUtils;
import com.norvotro.vpn.ui.base.BaseActivity;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;
import com.norvotro.zlsdk.proxy.ProxyControl;

public class UserCredentials {
    private String account = null;
    private String password = null;
    private String deviceToken = null;
    private UserLoginLinkModeEnum linkMode = UserLoginLinkModeEnum.None;
    private UserTypeEnum userType = UserTypeEnum.NoneUserType;
    private String userId = null;
    private String sessionId = null;

    public String getAccount() {
        return account;
    }

    /**
     * Leaves userId and sessionId untouched and stores every argument as given, without any null
     * or blank check.
     */
    public void setLoginInfo(String account, String password, String deviceToken, UserLoginLinkModeEnum linkMode, UserTypeEnum userType) {
        this.account = account;
        this.password = password;
        this.deviceToken = deviceToken;
        this.linkMode = linkMode;
        this.userType = userType;
    }

    /**
     * The ids the server gave this login; the web API takes them with every request.
     */
    public void setSession(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPassword() {
        return password;
    }

    public UserLoginLinkModeEnum getLinkMode() {
        return this.linkMode;
    }

    public UserTypeEnum getUserType() {
        return userType;
    }

    public void clear() {
        this.account = null;
        this.password = null;
        this.deviceToken = null;
        this.linkMode = UserLoginLinkModeEnum.None;
        this.userType = UserTypeEnum.NoneUserType;
        this.userId = null;
        this.sessionId = null;
        // cannotTun is a static flag that the status checker also reads and broadcasts from, so
        // clearing credentials also drops any pending cannot-tunnel notice.
        ProxyControl.ProxyState.cannotTun = false;
    }

    public boolean isComplete() {
        // Only account, password and user type are checked, so a null deviceToken or a None link
        // mode still counts as complete.
        return !StringUtils.isBlank(this.account) && !StringUtils.isBlank(this.password) && userType != UserTypeEnum.NoneUserType;
    }

    public UserVerificationDataPacket buildVerificationPacket() {
        UserVerificationDataPacket verificationDataPacket = null;
        if(this.isComplete()) {
            verificationDataPacket = new UserVerificationDataPacket();
            String deviceId = BaseActivity.getCurrentDeviceId();
            // the password is sent hashed together with a time-based salt
            String salt = Md5Utils.md5Upper(TimeUtils.currentMillis() + deviceId);
            verificationDataPacket.account = account;
            // The salt travels next to the hash, so the receiver can repeat md5Upper(password +
            // salt) and compare.
            verificationDataPacket.password = Md5Utils.md5Upper(password + salt);
            verificationDataPacket.salt = salt;
            verificationDataPacket.deviceToken = deviceToken;
            verificationDataPacket.linkMode = String.valueOf(this.linkMode.getCode());
        }
        // Callers get null when credentials are incomplete and must handle that case.
        return verificationDataPacket;
    }
}
