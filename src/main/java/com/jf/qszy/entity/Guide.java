/*
 * Holds guide state (current spot, auto and guiding flags, a RAMBLE or NAV mode) plus a download
 * URL, which starts null and is the only field with accessors.
 */
package com.jf.qszy.entity;

import java.io.Serializable;

/**
 * 导览
 * 
 */
public class Guide implements Serializable {
    private Spot mCurSpot;
    private boolean mAuto;
    private boolean mInGuiding;
    private Mode mMode;

    public enum Mode {
        RAMBLE, NAV
    }

    public void loadMap() {

    }

    public void download() {

    }

    private String mDownloadUrl = null;

    public String getDownloadUrl() {
        return this.mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }
}
