package com.jf.qszy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 景点内部景点图
 * 
 * 
 */
public class RegionDiagram implements Serializable {
    /**
     * Fixed serial id so serialized diagrams keep reading back while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 329839408969540239L;
    // 景区ID
    private String mRegionId = null;
    // 景区名称
    private String mRegionName = null;
    // 景区图文件名
    private String mDiagramFileName = null;
    // 景区图两点间的像素密度（像素/米）
    private float mDensity = 2.0f;
    /**
     * Null until setSpots is called; callers must check before iterating.
     */
    private List<RegionDiagramSpot> mSpots = null;

    /**
     * @return 的 mRegionId
     */
    public String getRegionId() {
        return mRegionId;
    }

    /**
     * @param regionId
     *            要设置的 mRegionId
     */
    public void setRegionId(String regionId) {
        mRegionId = regionId;
    }

    /**
     * @return 的 mRegionName
     */
    public String getRegionName() {
        return mRegionName;
    }

    /**
     * @param regionName
     *            要设置的 mRegionName
     */
    public void setRegionName(String regionName) {
        mRegionName = regionName;
    }

    /**
     * @return 的 mDiagramFileName
     */
    public String getDiagramFileName() {
        return mDiagramFileName;
    }

    /**
     * @param diagramFileName
     *            要设置的 mDiagramFileName
     */
    public void setDiagramFileName(String diagramFileName) {
        mDiagramFileName = diagramFileName;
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
     * @return 的 mSpots
     */
    public List<RegionDiagramSpot> getSpots() {
        return mSpots;
    }

    /**
     * @param spots
     *            要设置的 mSpots
     */
    public void setSpots(List<RegionDiagramSpot> spots) {
        mSpots = spots;
    }
}
