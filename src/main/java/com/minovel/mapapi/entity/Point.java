/*
 * A map point overlay: a coordinate pair plus how it is drawn. The image is named by ptype or
 * given as a drawable id, and the point can carry an optional colored mark with its offset, a
 * rotation, an anchor, a label spot and a direction sector in des. Level, zoom range and label
 * style come from Overlay, so points sort by level like any other overlay.
 */
package com.minovel.mapapi.entity;

import android.graphics.Color;

/**
 * 地图内的点要素
 */
public class Point extends Overlay {

    private double    x=0;                      //经纬度坐标
    private double    y=0;
    private int       width;                    //自定义图片的宽高
    private int       height;
    /**
     * This default is the same file name as MapConstants.DEFAULT_IMG.
     */
    private String    ptype = "ico_default.png";//标识id
    private String    detailInfo;                  //标识描述信息
    private String    des;                         //方向扇形角度, 如 “30;120”，空值则不显示

    private boolean   clickAnswer = false;         //防止一次点多次相应

    private int       markColor = Color.BLUE;      //标注颜色,默认为蓝色
    private int       markSize  = 5;              //标注尺寸,默认为5
    private boolean   mark = false;                //标注显示,默认不显示

    /**
     * markDx and markDy start at 0, as do width, height and drawableId, until set.
     */
    private float     markDx;                      //标注横坐标偏离值
    private float     markDy;                      //标注纵坐标偏离值
    private int       drawableId;                  //自定义图片ID
    private boolean   selfStyle;
    /**
     * setPosition is the only writer after the initial 1, so getPosition returns only 1 or 2.
     */
    private int       position = 1;                //锚定点位置,只取1或2,其他值按1处理
    private int       rotate = 0;   				 // 旋转角度

    /**
     * setLabelposition stores any string without checking it against these codes.
     */
    private String    labelposition = "tc";   // 标签在图片上位置（tc: 上中；bc:下中；lc:左中；rc:右中；lt:左上；rt:右上；lb:左下；rb:右下；）

	/**
	 * markToMap and spareIntensity both start true.
	 */
	private boolean   markToMap = true;              //标注显示在地图上或面板上
	private boolean   spareIntensity = true;         //添加到地图上规避密集显示,默认避免

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isMarkToMap() {
		return markToMap;
	}

	public void setMarkToMap(boolean markToMap) {
		this.markToMap = markToMap;
	}

	public boolean isSpareIntensity() {
		return spareIntensity;
	}

	public void setSpareIntensity(boolean spareIntensity) {
		this.spareIntensity = spareIntensity;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		// Values outside 1..2 fall back to 1: 0 gives 1, 3 gives 1, -5 gives 1, and 2 stays 2.
		this.position = position>2||position<1 ? 1 : position;
	}
	public int getRotate() {
		return rotate;
	}

	/**
	 * The angle is stored as given, with no wrapping, so 370 stays 370.
	 */
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public float getMarkDx() {
		return markDx;
	}

	public void setMarkDx(float markDx) {
		this.markDx = markDx;
	}

	public float getMarkDy() {
		return markDy;
	}

	public void setMarkDy(float markDy) {
		this.markDy = markDy;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}

	public int getMarkColor() {
		return markColor;
	}

	public void setMarkColor(int markColor) {
		this.markColor = markColor;
	}

	public int getMarkSize() {
		return markSize;
	}

	public void setMarkSize(int markSize) {
		this.markSize = markSize;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public boolean isClickAnswer() {
		return clickAnswer;
	}

	public void setClickAnswer(boolean clickAnswer) {
		this.clickAnswer = clickAnswer;
	}

	public String getLabelposition() {
		return labelposition;
	}

	public void setLabelposition(String labelposition) {
		this.labelposition = labelposition;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public double getX() {
		return x;
	}

	/**
	 * x and y start at 0 and are stored without being checked against Consts.CP.BOUNDS.
	 */
	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public boolean isSelfStyle() {
		return selfStyle;
	}

	public void setSelfStyle(boolean selfStyle) {
		this.selfStyle = selfStyle;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

}
