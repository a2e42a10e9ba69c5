/*
 * Holds one posted notice: the author's profile strings, the post's coordinates and distance, its
 * text, a contact number, an expiry value, creation and cancel dates, and its list of replies. It
 * also fulfils the LocationAware contract by keeping several separate Location slots, a span size,
 * a page count and an azimuth angle. Callers set and read each of these on its own, and the class
 * never derives one slot from another. The only logic is getFirstResponse, which turns the reply
 * list into a single item for display.
 */
package com.jf.qszy.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 布告（留言）
 *
 */
public class Board implements Serializable, LocationAware {

    private String mHeadImageUrl = null;
    private String mNickName = null;
    private String mGender = null;
    private String mBannerId = null;
    private String mTouristId = null;
    /**
     * Longitude and latitude start as NaN rather than 0, so a board whose position was never set
     * can be told apart from one at 0,0. Test them with Double.isNaN, because NaN == NaN is false.
     */
    private double mLongitude = Double.NaN;
    private double mLatitude = Double.NaN;
    private String mContent = null;
    private String mPhoneNum = null;
    /**
     * Distance also stays NaN until a caller stores a value; nothing in this class computes it
     * from the coordinates.
     */
    private double mDistance = Double.NaN;   //相距距离
    /**
     * Expiration is a plain long with no unit fixed by this class; it defaults to 0 and is only
     * stored and returned.
     */
    private long mExpiration;
    private Date mCreatedTime = null;
    private Date mCancelTime = null;

    /**
     * The reply list is held by reference, so changes made through it are seen by whoever supplied
     * the list. This includes the content rewrite done in getFirstResponse.
     */
    private List<BoardResponse> mResponses = null;

    /**
     * All view Location slots start null and change only through the LocationAware setters.
     */
    private Location mWorldLocation = null;
    private Location mInitCameraLocation = null;
    private Location mCameraLocation = null;
    private Location mRadarViewLocation = null;
    private Location mFilteredRadarViewLoc = null;
    private Location mEqualDisViewLocation = null;
    private Location mLastEqualDisViewLoc = null;
    private Location mFilteredEqualDisViewLoc = null;

    /**
     * The span defaults of 60 wide and 49 high stay in force until a caller replaces them.
     */
    private int mSpanWidth = 60;
    private int mSpanHeight = 49;
    
    private int maxPage = 1;
    private double azimuthAngle = 0; //镜头方位角
    
    public String getBannerId() {
        return mBannerId;
    }
    
    public void setBannerId(String bannerId) {
        this.mBannerId = bannerId;
    }

    public String getTouristId() {
        return mTouristId;
    }

    public void setTouristId(String touristId) {
        this.mTouristId = touristId;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public long getExpiration() {
        return mExpiration;
    }

    public void setExpiration(long expiration) {
        this.mExpiration = expiration;
    }

    public Date getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.mCreatedTime = createdTime;
    }

    public Date getCancelTime() {
        return mCancelTime;
    }

    public void setCancelTime(Date cancelTime) {
        this.mCancelTime = cancelTime;
    }

    public List<BoardResponse> getResponses() {
        return mResponses;
    }

    public void setResponses(List<BoardResponse> responses) {
        this.mResponses = responses;
    }

    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.mHeadImageUrl = headImageUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    @Override
    public Location getWorldLocation() {
        return mWorldLocation;
    }

    @Override
    public void setWorldLocation(Location worldLocation) {
        this.mWorldLocation = worldLocation;
    }

    @Override
    public Location getInitCameraLocation() {
        return mInitCameraLocation;
    }

    @Override
    public void setInitCameraLocation(Location initCameraLocation) {
        this.mInitCameraLocation = initCameraLocation;
    }

    @Override
    public Location getCameraLocation() {
        return mCameraLocation;
    }

    @Override
    public void setCameraLocation(Location cameraLocation) {
        this.mCameraLocation = cameraLocation;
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
    public void setRadarViewLocation(Location radarViewLocation) {
        this.mRadarViewLocation = radarViewLocation;
    }

    @Override
    public Location getFilteredRadarViewLoc() {
        return mFilteredRadarViewLoc;
    }

    @Override
    public void setFilteredRadarViewLoc(Location filteredRadarViewLoc) {
        this.mFilteredRadarViewLoc = filteredRadarViewLoc;
    }

    @Override
    public Location getEqualDisViewLocation() {
        return mEqualDisViewLocation;
    }

    @Override
    public void setEqualDisViewLocation(Location equalDisViewLocation) {
        this.mEqualDisViewLocation = equalDisViewLocation;
    }

    @Override
    public Location getLastEqualDisViewLoc() {
        return mLastEqualDisViewLoc;
    }

    @Override
    public void setLastEqualDisViewLoc(Location lastEqualDisViewLoc) {
        this.mLastEqualDisViewLoc = lastEqualDisViewLoc;
    }

    @Override
    public Location getFilteredEqualDisViewLoc() {
        return mFilteredEqualDisViewLoc;
    }

    @Override
    public void setFilteredEqualDisViewLoc(Location filteredEqualDisViewLoc) {
        this.mFilteredEqualDisViewLoc = filteredEqualDisViewLoc;
    }

    /**
     * 获取留言
     * @return BoardResponse 对象
     */
    public BoardResponse getFirstResponse() {
        // The result stays null when the list is null or empty, so callers must handle a null
        // return.
        BoardResponse response = null;
        if (mResponses != null && mResponses.size() > 0) {
            //获取第一条回复(列表最后一项)
            int responseLastIdx = mResponses.size() - 1;
            // Example: with three replies, index 2 is returned and index 0 supplies its text. With
            // a single reply both indexes point at the same object, so its content is set to
            // itself and nothing changes.
            response = mResponses.get(responseLastIdx);
            //获取最新一条回复内容
            BoardResponse respTemp = mResponses.get(0);
            // Only the newest entry is null-checked, and its content overwrites the returned
            // reply's content even when that content is null. The write changes the element inside
            // mResponses itself, so the list keeps the replaced text and repeated calls give the
            // same result.
            if (respTemp != null) {
                //替换最新回复内容到第一条回复对象中，用来在列表中显示内容
                response.setContent(respTemp.getContent());
            }
        }
        return response;
    }

	@Override
	public int getMaxPage() {
		return maxPage;
	}
	
	@Override
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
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
