/*
 * Base for anything drawn over the map. It holds the overlay's id, display level, zoom range,
 * collision options, style id, label style and a MarkMutualListener. Subclasses such as Point add
 * position and look, and sorting compares the level alone through compareTo.
 */
package com.minovel.mapapi.entity;

import android.graphics.Color;

import com.minovel.mapapi.listeneripml.MarkMutualListener;

/**
 *  地图覆盖物的标识父类
 */
abstract public class Overlay implements  Comparable<Overlay>{
    private   String  fkey;                      //标识id
    private   String  name;                      //标识类型描述名称
    private   int     level=0;                   //显示层级
    /**
     * Both zoom bounds stay at 0 until set.
     */
    private   double  minZoom=0;                 //标识展现级别
    private   double  maxZoom=0;
    private   boolean  collision = true;         //碰撞检测
    private   int      checktype = 0;            //不设置不同类型之间之间的碰撞检测,包括标签
    private   String   markType;                 //标识样式ID
    private   boolean  labelMark=false;          //是否使用标签，默认不使用
    private   int      labelcolor = Color.RED;    //标签颜色值，默认为红色
    private   float    labelsize = 14f;         //标签文字大小，默认为14
    private   float    lableoffset = 1f;        //标签文字偏移像素
    private   MarkMutualListener listener;
    
	public boolean isLabelMark() {
		return labelMark;
	}
	public void setLabelMark(boolean labelMark) {
		this.labelMark = labelMark;
	}
	public int getLabelcolor() {
		return labelcolor;
	}
	public void setLabelcolor(int labelcolor) {
		this.labelcolor = labelcolor;
	}
	public float getLabelsize() {
		return labelsize;
	}
	public void setLabelsize(float labelsize) {
		this.labelsize = labelsize;
	}
	public MarkMutualListener getListener() {
		return listener;
	}
	public void setListener(MarkMutualListener listener) {
		this.listener = listener;
	}
	public float getLableoffset() {
		return lableoffset;
	}
	public void setLableoffset(float lableoffset) {
		this.lableoffset = lableoffset;
	}
	public String getFkey() {
		return fkey;
	}
	public void setFkey(String fkey) {
		this.fkey = fkey;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMarkType() {
		return markType;
	}
	public void setMarkType(String markType) {
		this.markType = markType;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public double getMinZoom() {
		return minZoom;
	}
	public void setMinZoom(double minZoom) {
		this.minZoom = minZoom;
	}
	public double getMaxZoom() {
		return maxZoom;
	}
	public void setMaxZoom(double maxZoom) {
		this.maxZoom = maxZoom;
	}
	public boolean isCollision() {
		return collision;
	}
	public void setCollision(boolean collision) {
		this.collision = collision;
	}
	public int getChecktype() {
		return checktype;
	}
	public void setChecktype(int checktype) {
		this.checktype = checktype;
	}
	
	/**
	 * Orders by level only: 1 when this level is higher, 0 when equal, and -1 when lower or when q
	 * is null. Levels 3 and 1 give 1, so an ascending sort puts level 1 first. Equal levels
	 * compare as 0 whatever the other fields hold, so a stable sort such as Collections.sort keeps
	 * them in their earlier order.
	 */
	@Override
	public int compareTo(Overlay q) {
        if (q!=null){
            if (this.getLevel() > q.getLevel()) { 		
                return 1;
            } else if (this.getLevel() == q.getLevel()) { 		
                return 0;
            }
        }
        // Reached both when q is null and when this level is lower.
        return -1;
	} 
}
