/*
 * Holds one scenic area: id, name, keywords, image and icon URLs, spot type, guide type, tips,
 * visiting time, play-method text, a Location, a list of Spot and a Guide. Each reference field
 * starts null and mGuideType starts at 1. Setters keep the very objects they are given. A list
 * passed to setSpots or a Location passed to setLocation is therefore shared with the caller, and
 * later changes on either side show through the getters.
 */
package com.jf.qszy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 景区
 * 
 */
public class Scene implements Serializable {

    private String mId = null;

    private String mName = null;

    private String mKeyWords = null;

    private String mImageUrl = null;

    private String mSpotType = null;

    /**
     * The only field with a non-null default; a new Scene reports guide type 1 until setGuideType
     * is called.
     */
    private int mGuideType = 1;

    private String mTips = null;

    private String mIconUrl = null;
    
    private String mVisitingTime = null;
    
    private String mTotalPlayingMethod = null;

    private Location mLocation = null;


    /**
     * No initializer, so getSpots returns null, not an empty list, until setSpots is called.
     */
    private List<Spot> mSpots;

    private Guide mGuide;

    /**
     * @return 的 id
     */
    public String getId() {
        return mId;
    }

    /**
     * @param id  的 id
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * @return 的 name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name  的 name
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @return 的 关键词
     */
    public String getKeyWords() {
        return mKeyWords;
    }

    /**
     * @param keyWords
     *            要设置的 关键词
     */
    public void setKeyWords(String keyWords) {
        this.mKeyWords = keyWords;
    }

    /**
     * @return 的 图片地址
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * @param imageUrl
     *            要设置的 图片地址
     */
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    /**
     * @return 的 mLocation
     */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * @param location  的 mLocation
     */
    public void setLocation(Location location) {
        this.mLocation = location;
    }



    /**
     * @return 的 mSpots
     */
    public List<Spot> getSpots() {
        return mSpots;
    }

    /**
     * @param spots  的 mSpots
     */
    public void setSpots(List<Spot> spots) {
        this.mSpots = spots;
    }

    /**
     * @return 的 mGuide
     */
    public Guide getGuide() {
        return mGuide;
    }

    /**
     * @param guide  的 mGuide
     */
    public void setGuide(Guide guide) {
        this.mGuide = guide;
    }

    /**
     * Spot type is kept as a String while guide type is an int, and neither setter touches the
     * other field.
     */
    public String getSpotType() {
        return mSpotType;
    }

    public void setSpotType(String spotType) {
        this.mSpotType = spotType;
    }


    public int getGuideType() {
        return mGuideType;
    }

    /**
     * The parameter is named spotType but it writes mGuideType; mSpotType changes only through
     * setSpotType.
     */
    public void setGuideType(int spotType) {
        this.mGuideType = spotType;
    }

    public String getTips() {
        return mTips;
    }

    public void setTips(String tips) {
        this.mTips = tips;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }
    
    public String getVisitingTime() {
		return mVisitingTime;
	}

	public void setVisitingTime(String VisitingTime) {
		this.mVisitingTime = VisitingTime;
	}

	public String getTotalPlayingMethod() {
		return mTotalPlayingMethod;
	}

	public void setTotalPlayingMethod(String TotalPlayingMethod) {
		this.mTotalPlayingMethod = TotalPlayingMethod;
	}
}
