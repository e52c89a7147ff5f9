/*
 * One row of the server list, passed between components as a Parcelable. Its getters turn the
 * fields into what the row shows: a name, a description and an icon value. Parcel reads and writes
 * go field by field in one fixed order.
 */
package com.norvotro.vpn.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 线路列表中显示的一条服务器信息
 */
public class VpnServerPhoneDisplayParcelableInfo implements Parcelable {
    private String serverId;
    private String region;
    private String city;
    private String operator;
    private int onlineCount;
    private int status;

    public VpnServerPhoneDisplayParcelableInfo(String serverId, String region, String city, String operator,
                                               int onlineCount, int status) {
        this.serverId = serverId;
        this.region = region;
        this.city = city;
        this.operator = operator;
        this.onlineCount = onlineCount;
        this.status = status;
    }

    /**
     * The order must match writeToParcel: four strings, then onlineCount and status.
     */
    protected VpnServerPhoneDisplayParcelableInfo(Parcel in) {
        serverId = in.readString();
        region = in.readString();
        city = in.readString();
        operator = in.readString();
        onlineCount = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(region);
        dest.writeString(city);
        dest.writeString(operator);
        dest.writeInt(onlineCount);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform reads this public static CREATOR to unmarshal the class.
     */
    public static final Creator<VpnServerPhoneDisplayParcelableInfo> CREATOR = new Creator<VpnServerPhoneDisplayParcelableInfo>() {
        @Override
        public VpnServerPhoneDisplayParcelableInfo createFromParcel(Parcel in) {
            return new VpnServerPhoneDisplayParcelableInfo(in);
        }

        @Override
        public VpnServerPhoneDisplayParcelableInfo[] newArray(int size) {
            return new VpnServerPhoneDisplayParcelableInfo[size];
        }
    };

    /**
     * 地区（省份）
     */
    public String getRegion() {
        return region;
    }

    /**
     * 名称：地区、城市和运营商
     */
    public String getName() {
        // Plain concatenation with no separator: region "A", city "B" and operator "C" give "ABC".
        // A null part shows up as the text "null".
        return region + city + operator;
    }

    /**
     * 描述：在线人数
     */
    public String getDescription() {
        // Uses String.format with the default locale, so an online count of 12 gives the label
        // followed by 12.
        return String.format("在线人数：%d", onlineCount);
    }

    /**
     * 图标：服务器 ID，选中后作为设备 ID 返回
     */
    public String getIcon() {
        return serverId;
    }
}
