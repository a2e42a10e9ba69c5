/*
 * Describes one city data package: identifiers, folder names, the package size and an image URL as
 * strings, an introduction, a map of scenes keyed by string, a download status code, and the
 * fields used for update comparison. Every member only stores and returns a value. No field has an
 * initialiser, so the strings and the map read as null, the status as 0 and the flag as false
 * until they are set.
 */
package com.jf.qszy.entity;

import java.util.Map;

/**
 * 城市数据包相关信息
 *
 */
public class City {

    private String mId;
    private String mName;
    private String mRegionId;
    private String mProvinceFolder;
    private String mCityFolder;
    /**
     * The packet size is kept as text, so any arithmetic on it needs parsing by the caller.
     */
    private String mPacketSize;
    private String mUrljpg; // 图片网址
    private String mIntroduction;
    /**
     * The scenes map is held by reference rather than copied.
     */
    private Map<String, Scene> mScenes;

    /**
     * The download status is a bare int with no constants defined here.
     */
    private int mDownloadStatus;
    // 是否比对更新
    private boolean mUpDateFlag;
    // 记录版本更新日期
    private String mVersionDate;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public void setRegionId(String regionId) {
        mRegionId = regionId;
    }

    public String getProvinceFolder() {
        return mProvinceFolder;
    }

    public void setProvinceFolder(String provinceFolder) {
        mProvinceFolder = provinceFolder;
    }

    public String getPacketSize() {
        return mPacketSize;
    }

    public void setPacketSize(String cityPacketSize) {
        mPacketSize = cityPacketSize;
    }

    public String getUrljpg() {
        return mUrljpg;
    }

    public void setUrljpg(String urljpg) {
        mUrljpg = urljpg;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String introduction) {
        mIntroduction = introduction;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public String getVersionDate() {
        return mVersionDate;
    }

    public void setVersionDate(String versionDate) {
        mVersionDate = versionDate;
    }

    public String getCityFolder() {
        return mCityFolder;
    }

    public void setCityFolder(String cityFolder) {
        mCityFolder = cityFolder;
    }

    public boolean isUpDateFlag() {
        return mUpDateFlag;
    }

    public void setUpDateFlag(boolean upDateFlag) {
        mUpDateFlag = upDateFlag;
    }

    public Map<String, Scene> getScenes() {
        return mScenes;
    }

    public void setScenes(Map<String, Scene> scenes) {
        mScenes = scenes;
    }

    public void download() {
    }
}
