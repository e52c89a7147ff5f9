/*
 * Holds the newest-version record from the server. setVersionInfo replaces all five fields
 * together; before it runs, the numbers stay 0 and the name and download URL stay null.
 */
package com.norvotro.vpn.ui.model;

/**
 * 服务器给出的最新版本信息
 */
public class AppUpdateInfo {
    private int newestVersion = 0;
    private String newestVersionName = null;
    private long lowestLimit = 0;
    private long updateTime = 0;
    private String downloadUrl = null;

    public void setVersionInfo(int newestVersion, String newestVersionName, long lowestLimit, long updateTime, String downloadUrl) {
        this.newestVersion = newestVersion;
        this.newestVersionName = newestVersionName;
        this.lowestLimit = lowestLimit;
        this.updateTime = updateTime;
        this.downloadUrl = downloadUrl;
    }

    public String getNewestVersionName() {
        return newestVersionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
