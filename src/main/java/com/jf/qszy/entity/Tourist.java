/*
 * Implements LocationAware as a holder for a tourist's ID, name, board, surprise and a set of map
 * positions, each kept by plain getters and setters. For one view the positions come as a pair or
 * a triple: radar has a raw and a filtered value, equal-distance has current, last and filtered,
 * and camera has an initial and a current one. The class does no computing; it only stores what
 * the setters receive. All Location fields start null, so they must be set before they are read.
 */
package com.jf.qszy.entity;

import com.jf.qszy.ui.surprise.Surprise;

public class Tourist implements LocationAware{
	
	private String mId;
	private String mName;
	private Board mBoard;
	private Surprise mSurprise;
	/**
	 * The world and camera locations are stored as passed; the setters keep the reference they
	 * receive rather than a copy.
	 */
	private Location mWorldLocation = null;
	private Location mInitCameraLocation = null;
	private Location mCameraLocation = null;
	//表示在远景下， 标签在地图上的坐标（图上的实际位置）
	private Location mRadarViewLocation = null;
	/**
	 * Filtered counterpart of the radar view location, kept separately so both the raw and the
	 * filtered value stay readable.
	 */
	private Location mFilteredRadarViewLoc = null;
	//表示在远景下，标签在虚拟地图上的坐标（图上以屏幕为单位的等距位置）
	private Location mEqualDisViewLocation = null;
	/**
	 * The previous and filtered equal-distance positions sit beside the current one. Nothing here
	 * moves the current value into mLastEqualDisViewLoc, so whoever updates the position must set
	 * each field.
	 */
	private Location mLastEqualDisViewLoc = null;
	private Location mFilteredEqualDisViewLoc = null;
	/**
	 * The span is 60 wide by 49 high until setSpanWidth or setSpanHeight changes it; values are
	 * not range-checked, so zero or negative sizes are stored as given.
	 */
	private int mSpanWidth = 60;
	private int mSpanHeight = 49;
	private double mTestingDistance = 0;//用于距离可视化以px表示的距离
	//每页最大的标签显示页数
	private int maxPage = 1;
	//屏幕朝向方位角，与正北方向量的夹角
	private double azimuthAngle = 0;
	
	public String getId() {
		return mId;
	}
	
	public void setId(String id) {
		mId = id;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public Board getBoard() {
		return mBoard;
	}
	
	public void setBoard(Board board) {
		mBoard = board;
	}
	
	public Surprise getSurprise() {
		return mSurprise;
	}
	
	public void setSurprise(Surprise surprise) {
		mSurprise = surprise;
	}
	
	public Board createBoard() {
		mBoard = null;
		return mBoard;
	}
	
	public Surprise createSurprise() {
		mSurprise = null;
		return mSurprise;
	}

	@Override
	public Location getWorldLocation() {
		return mWorldLocation;
	}

	@Override
	public void setWorldLocation(Location location) {
		mWorldLocation = location;
	}

	@Override
	public Location getInitCameraLocation() {
		return mInitCameraLocation;
	}

	@Override
	public void setInitCameraLocation(Location location) {
		mInitCameraLocation = location;
	}

	@Override
	public Location getCameraLocation() {
		return mCameraLocation;
	}

	@Override
	public void setCameraLocation(Location location) {
		mCameraLocation = location;
	}

	@Override
	public int getSpanWidth() {
		return mSpanWidth;
	}

	@Override
	public void setSpanWidth(int spanWidth) {
		mSpanWidth = spanWidth;
	}

	@Override
	public int getSpanHeight() {
		return mSpanHeight;
	}

	@Override
	public void setSpanHeight(int spanHeight) {
		mSpanHeight = spanHeight;
	}

	@Override
	public Location getRadarViewLocation() {
		return mRadarViewLocation;
	}

	@Override
	public void setRadarViewLocation(Location location) {
		mRadarViewLocation = location;
	}

	@Override
	public Location getFilteredRadarViewLoc() {
		return mFilteredRadarViewLoc;
	}

	@Override
	public void setFilteredRadarViewLoc(Location location) {
		mFilteredRadarViewLoc = location;
	}

	@Override
	public Location getEqualDisViewLocation() {
		return mEqualDisViewLocation;
	}

	@Override
	public void setEqualDisViewLocation(Location location) {
		mEqualDisViewLocation = location;
	}

	@Override
	public Location getLastEqualDisViewLoc() {
		return mLastEqualDisViewLoc;
	}

	@Override
	public void setLastEqualDisViewLoc(Location location) {
		mLastEqualDisViewLoc = location;
	}

	@Override
	public Location getFilteredEqualDisViewLoc() {
		return mFilteredEqualDisViewLoc;
	}

	@Override
	public void setFilteredEqualDisViewLoc(Location location) {
		mFilteredEqualDisViewLoc = location;
	}

	@Override
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	@Override
	public int getMaxPage() {
		return maxPage;
	}
	
	@Override
	public double getAzimuthAngle() {
		return azimuthAngle;
	}

	@Override
	public void setAzimuthAngle(double azimuthAngle) {
		this.azimuthAngle = azimuthAngle;
	}
}
