package com.norvotro.vpn.ui.enumeration;

/**
 * 条目信息
 */
public class ItemModel extends Entity {
    /**
     * 编码
     */
    public String code;
    /**
     * 描述
     */
    public String description;
    /**
     * 图标
     */
    public String icon;
    /**
     * 名称
     */
    public String name;
    /**
     * 线路名称
     */
    public String serverName;
    /**
     * 线路设备编号
     */
    public String serverDeviceId;
}
