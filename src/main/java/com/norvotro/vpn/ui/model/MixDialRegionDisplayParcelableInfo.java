/*
 * Carries one row of the mixed-dial region list between Android components as a Parcelable. The
 * constructor fills five fields, writeToParcel flattens them, and CREATOR rebuilds an object
 * through the Parcel constructor. A Parcel holds values by position, not by name, so the read
 * order in that constructor must match the write order exactly.
 */
package com.norvotro.vpn.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 混拨区域列表中显示的一个区域
 */
public class MixDialRegionDisplayParcelableInfo implements Parcelable {
    private String regionName;
    private int serverCount;
    private int subRegionCount;
    private String provinceName;
    private int vpnCount;

    public MixDialRegionDisplayParcelableInfo(String regionName, int serverCount, int subRegionCount,
                                              String provinceName, int vpnCount) {
        this.regionName = regionName;
        this.serverCount = serverCount;
        this.subRegionCount = subRegionCount;
        this.provinceName = provinceName;
        this.vpnCount = vpnCount;
    }

    /**
     * Reads in the order writeToParcel wrote them: string, int, int, string, int. A new field has
     * to go in at the same place in both methods.
     */
    protected MixDialRegionDisplayParcelableInfo(Parcel in) {
        regionName = in.readString();
        serverCount = in.readInt();
        subRegionCount = in.readInt();
        provinceName = in.readString();
        vpnCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionName);
        dest.writeInt(serverCount);
        dest.writeInt(subRegionCount);
        dest.writeString(provinceName);
        dest.writeInt(vpnCount);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable classes need this public static field, named exactly CREATOR, for the platform to
     * unmarshal them.
     */
    public static final Creator<MixDialRegionDisplayParcelableInfo> CREATOR = new Creator<MixDialRegionDisplayParcelableInfo>() {
        @Override
        public MixDialRegionDisplayParcelableInfo createFromParcel(Parcel in) {
            return new MixDialRegionDisplayParcelableInfo(in);
        }

        @Override
        public MixDialRegionDisplayParcelableInfo[] newArray(int size) {
            return new MixDialRegionDisplayParcelableInfo[size];
        }
    };

    public String getRegionName() {
        return regionName;
    }

    public int getServerCount() {
        return serverCount;
    }

    public int getSubRegionCount() {
        return subRegionCount;
    }

    /**
     * 所属省份，只有省内区域列表才有
     */
    public String getProvinceName() {
        return provinceName;
    }
}
