/*
 * Carries the server data a VPN connection needs, parcelled between components. Each constructor
 * fills only the fields of its own mode and leaves the rest null or 0. The Parcel constructor and
 * writeToParcel move all sixteen fields in one fixed order, so either kind of object keeps its
 * empty fields empty through a round trip. The getters expose only the name, address, port,
 * credentials and protocol.
 */
package com.norvotro.vpn.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连接 VPN 所需的服务器信息。单线路（CheckConnectTask）和混拨（PhoneVpnServerTask）各用一个构造方法，
 * 另一方的字段留空
 */
public class PhoneNeedVpnServerParcelableInfo implements Parcelable {
    private String serverId;
    private String serverName;
    private String serverIp;
    private int serverPort;
    private String userName;
    private String password;
    private String region;
    private String city;
    private String operator;
    private int vpnType;
    private String protocol;
    private String regionCode;
    private String provinceCode;
    private String cityCode;
    private String eseVpnServerIp;
    private int eseVpnPort;

    /**
     * 单线路：服务器带账号密码，不带协议
     */
    public PhoneNeedVpnServerParcelableInfo(String serverId, String serverName, String serverIp, int serverPort,
                                            String userName, String password, String region, String city,
                                            String operator, int vpnType) {
        // protocol, regionCode, provinceCode, cityCode and eseVpnServerIp stay null here, and
        // eseVpnPort stays 0.
        this.serverId = serverId;
        this.serverName = serverName;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.userName = userName;
        this.password = password;
        this.region = region;
        this.city = city;
        this.operator = operator;
        this.vpnType = vpnType;
    }

    /**
     * 混拨：区域名作为服务器名，不带账号密码
     */
    public PhoneNeedVpnServerParcelableInfo(String serverIp, int serverPort, int vpnType, String protocol,
                                            String regionCode, String provinceCode, String cityCode,
                                            String regionName, String eseVpnServerIp, int eseVpnPort) {
        // serverId, userName, password, region, city and operator stay null here, which is why
        // getUserName and getPassword return null for this kind.
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.vpnType = vpnType;
        this.protocol = protocol;
        this.regionCode = regionCode;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        // There is no separate region-name field, so the region name is stored in serverName and
        // read back through getServerName.
        this.serverName = regionName;
        this.eseVpnServerIp = eseVpnServerIp;
        this.eseVpnPort = eseVpnPort;
    }

    /**
     * Reads the same sixteen values in the order writeToParcel writes them. readString returns
     * null where null was written, so the unset fields of either mode come back null.
     */
    protected PhoneNeedVpnServerParcelableInfo(Parcel in) {
        serverId = in.readString();
        serverName = in.readString();
        serverIp = in.readString();
        serverPort = in.readInt();
        userName = in.readString();
        password = in.readString();
        region = in.readString();
        city = in.readString();
        operator = in.readString();
        vpnType = in.readInt();
        protocol = in.readString();
        regionCode = in.readString();
        provinceCode = in.readString();
        cityCode = in.readString();
        eseVpnServerIp = in.readString();
        eseVpnPort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format the Parcel constructor reads; adding, removing or moving a
        // field means changing both places the same way.
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(serverIp);
        dest.writeInt(serverPort);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(region);
        dest.writeString(city);
        dest.writeString(operator);
        dest.writeInt(vpnType);
        dest.writeString(protocol);
        dest.writeString(regionCode);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(eseVpnServerIp);
        dest.writeInt(eseVpnPort);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so 0.
        return 0;
    }

    /**
     * Required public static field that the platform uses to rebuild instances from a Parcel.
     */
    public static final Creator<PhoneNeedVpnServerParcelableInfo> CREATOR = new Creator<PhoneNeedVpnServerParcelableInfo>() {
        @Override
        public PhoneNeedVpnServerParcelableInfo createFromParcel(Parcel in) {
            return new PhoneNeedVpnServerParcelableInfo(in);
        }

        @Override
        public PhoneNeedVpnServerParcelableInfo[] newArray(int size) {
            return new PhoneNeedVpnServerParcelableInfo[size];
        }
    };

    public String getServerName() {
        return serverName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * null for a mixed-dial server
     */
    public String getUserName() {
        return userName;
    }

    /**
     * null for a mixed-dial server
     */
    public String getPassword() {
        return password;
    }

    /**
     * null for a single server
     */
    public String getProtocol() {
        return protocol;
    }
}
