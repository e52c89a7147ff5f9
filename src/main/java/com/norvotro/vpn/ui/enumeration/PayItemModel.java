package com.norvotro.vpn.ui.enumeration;

/**
 * 支付条目
 */
public class PayItemModel extends Entity {
    /**
     * 时长（天）
     */
    public int duration;
    /**
     * 价格
     */
    public double price;
    /**
     * 描述
     */
    public String description;
    /**
     * 名称
     */
    public String name;
}
