package com.normeno.app.saas.bean.update;

/**
 * The newest published version: its code, release notes, download address and whether the update
 * is forced.
 */
public class VersionInfo {

    private int versionCode;
    private String versionInfo;
    private boolean forceUpdate;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
