package com.jf.qszy.entity;

/**
 * 位置感知
 * 
 */
public interface LocationAware {

    /**
     * 获取世界坐标。
     * 
     * @return the worldLocation
     */
    public abstract Location getWorldLocation();

    /**
     * @param worldLocation
     *            the worldLocation to set
     */
    public abstract void setWorldLocation(Location worldLocation);

    /**
     * @return the cameraLocation
     */
    public abstract Location getCameraLocation();

    /**
     * @param cameraLocation
     *            the cameraLocation to set
     */
    public abstract void setCameraLocation(Location cameraLocation);

    /**
     * 获取相机高度为0，相机初始位置
     * 
     * @return
     */
    public abstract Location getInitCameraLocation();

    /**
     * 相机高度为0，相机初始位置
     * 
     * @param initCameraLocation
     */
    public abstract void setInitCameraLocation(Location initCameraLocation);

    /**
     * @return the radarViewLocation
     */
    public abstract Location getRadarViewLocation();

    /**
     * @param radarViewLocation
     *            the radarViewLocation to set
     */
    public abstract void setRadarViewLocation(Location radarViewLocation);

    /**
     * @return the equalDisViewLocation
     */
    public abstract Location getEqualDisViewLocation();

    /**
     * @param equalDisViewLocation
     *            the equalDisViewLocation to set
     */
    public abstract void setEqualDisViewLocation(Location equalDisViewLocation);

    /**
     * @return the azimuthAngle
     */
    public abstract double getAzimuthAngle();

    /**
     * @param azimuthAngle
     *            the azimuthAngle to set
     */
    public abstract void setAzimuthAngle(double azimuthAngle);

    /**
     * @return the spanWidth
     */
    public abstract int getSpanWidth();

    /**
     * @param spanWidth
     *            the spanWidth to set
     */
    public abstract void setSpanWidth(int spanWidth);

    /**
     * @return the spanHeight
     */
    public abstract int getSpanHeight();

    /**
     * @param spanHeight
     *            the spanHeight to set
     */
    public abstract void setSpanHeight(int spanHeight);

    /**
     * @return the filteredEqualDisViewLoc
     */
    public abstract Location getFilteredEqualDisViewLoc();

    /**
     * @param filteredEqualDisViewLoc
     *            the filteredEqualDisViewLoc to set
     */
    public abstract void setFilteredEqualDisViewLoc(Location filteredEqualDisViewLoc);

    /**
     * @return the lastEqualDisViewLoc
     */
    public abstract Location getLastEqualDisViewLoc();

    /**
     * @param lastEqualDisViewLoc
     *            the lastEqualDisViewLoc to set
     */
    public abstract void setLastEqualDisViewLoc(Location lastEqualDisViewLoc);

    /**
     * Pair to getFilteredRadarViewLoc, set alongside the radar view location like the
     * equal-distance filtered pair above.
     */
    public abstract void setFilteredRadarViewLoc(Location loc);

    public abstract Location getFilteredRadarViewLoc();

    
    // 最大可操作页面页数
    public int getMaxPage();

    
    // 最大可操作页面页数
    public void setMaxPage(int maxPage);
}
