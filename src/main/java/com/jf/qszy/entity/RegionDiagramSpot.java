package com.jf.qszy.entity;

import java.io.Serializable;

/**
 * 景点内部景点图中的景点
 * 
 * 
 */ 
public class RegionDiagramSpot implements Serializable {
    /**
     * Fixed serial id so stored spots stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 4354581334685978279L;
    // 景点ID
    private String mSpotId = null;
    // 景点图中X轴像素点坐标
    private double mXPoint = -1;
    // 景点图中Y轴像素点坐标
    private double mYPoint = -1;
    // 图标
    private String mPictureFileName = null;
    /**
     * Both flags default to false and the spot density to 2.0, matching the RegionDiagram default.
     */
    private boolean mImportant = false;
    private boolean mStartSelected = false;
    /**
     * Kept per spot and independent of the owning diagram's density; nothing here keeps the two
     * equal.
     */
    private float mDensity = 2.0f;
    // 标题;
    private String mTitle = null;
    // 文字信息一
    private String mFirstMessage = null;
    // 文字信息二
    private String mSecondMessage = null;

    /**
     * @return 的 mSpotId
     */
    public String getSpotId() {
        return mSpotId;
    }

    /**
     * @param spotId
     *            要设置的 mSpotId
     */
    public void setSpotId(String spotId) {
        mSpotId = spotId;
    }

    /**
     * @return 的 mXPoint
     */
    public double getXPoint() {
        return mXPoint;
    }

    /**
     * @param xPoint
     *            要设置的 mXPoint
     */
    public void setXPoint(double xPoint) {
        mXPoint = xPoint;
    }

    /**
     * @return 的 mYPoint
     */
    public double getYPoint() {
        return mYPoint;
    }

    /**
     * @param yPoint
     *            要设置的 mYPoint
     */
    public void setYPoint(double yPoint) {
        mYPoint = yPoint;
    }

    /**
     * @return 的 mPictureFileName
     */
    public String getPictureFileName() {
        return mPictureFileName;
    }

    /**
     * @param pictureFileName
     *            要设置的 mPictureFileName
     */
    public void setPictureFileName(String pictureFileName) {
        mPictureFileName = pictureFileName;
    }

    /**
     * @return 的 mImportant
     */
    public boolean isImportant() {
        return mImportant;
    }

    /**
     * @param important
     *            要设置的 mImportant
     */
    public void setImportant(boolean important) {
        mImportant = important;
    }

    /**
     * @return 的 mStartSelected
     */
    public boolean isStartSelected() {
        return mStartSelected;
    }

    /**
     * @param startSelected
     *            要设置的 mStartSelected
     */
    public void setStartSelected(boolean startSelected) {
        mStartSelected = startSelected;
    }

    /**
     * @return 的 mDensity
     */
    public float getDensity() {
        return mDensity;
    }

    /**
     * @param density
     *            要设置的 mDensity
     */
    public void setDensity(float density) {
        mDensity = density;
    }

    /**
     * @return 的 mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title
     *            要设置的 mTitle
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @return 的 mFirstMessage
     */
    public String getFirstMessage() {
        return mFirstMessage;
    }

    /**
     * @param firstMessage
     *            要设置的 mFirstMessage
     */
    public void setFirstMessage(String firstMessage) {
        mFirstMessage = firstMessage;
    }

    /**
     * @return 的 mSecondMessage
     */
    public String getSecondMessage() {
        return mSecondMessage;
    }

    /**
     * @param secondMessage
     *            要设置的 mSecondMessage
     */
    public void setSecondMessage(String secondMessage) {
        mSecondMessage = secondMessage;
    }
}
