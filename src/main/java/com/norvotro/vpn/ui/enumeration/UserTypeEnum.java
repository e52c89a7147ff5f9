/*
 * Ranks user tiers by a byte level from -1 to 3. fromLevel turns a level into a constant, and
 * toString turns a constant into its display label.
 */
package com.norvotro.vpn.ui.enumeration;

/**
 * 用户类型
 */
public enum UserTypeEnum {
    /**
     * 未声明类型
     */
    NoneUserType((byte) -1),
    /**
     * 普通用户
     */
    Normal((byte) 0),
    /**
     * 黄金 VIP
     */
    Gold((byte) 1),
    /**
     * 白金 VIP
     */
    WhiteGold((byte) 2),
    /**
     * 钻石 VIP
     */
    Diamond((byte) 3);
    /**
     * 等级
     */
    private final byte level;

    UserTypeEnum(byte level) {
        this.level = level;
    }

    public static UserTypeEnum fromLevel(byte level) {
        UserTypeEnum type;
        // Levels outside 0 to 3 map to NoneUserType. For example, fromLevel((byte) 7) and
        // fromLevel((byte) -1) both return NoneUserType rather than null.
        switch (level) {
            case 0:
                type = Normal;
                break;
            case 1:
                type = Gold;
                break;
            case 2:
                type = WhiteGold;
                break;
            case 3:
                type = Diamond;
                break;
            default:
                type = NoneUserType;
                break;
        }
        return type;
    }

    @Override
    public String toString() {
        String result;
        // NoneUserType's level of -1 takes the default branch, which gives a generic label instead
        // of a tier name.
        switch (level) {
            case 0:
                result = "普通用户";
                break;
            case 1:
                result = "黄金 VIP";
                break;
            case 2:
                result = "白金 VIP";
                break;
            case 3:
                result = "钻石 VIP";
                break;
            default:
                result = "用户类型";
                break;
        }
        return result;
    }
}
