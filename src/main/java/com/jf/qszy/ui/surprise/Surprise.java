/*
 * Adds readable accessors over MySurprise. Each one forwards to the matching inherited getter or
 * setter, turning booleans into 1/0 and dates into formatted strings.
 */
package com.jf.qszy.ui.surprise;

import com.jf.qszy.communal.MyImages;
import com.jf.qszy.communal.MySurprise;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 惊喜（发现）：一位游客发布的文字、图片和地点，及其评论数、点赞数。
 * It is the MySurprise that Myadt_Surprise_Detailed shows, read from the list's names into
 * MySurprise's fields.
 */
public class Surprise extends MySurprise {
	private static final long serialVersionUID = 1L;

	/**
	 * The only state of its own: the Date given to setPublishTime, returned unchanged by
	 * getPublishDate, while the inherited time field gets only the formatted text.
	 */
	private Date mPublishTime;

	public int getId() {
		return getDiscoverid();
	}

	public void setId(int id) {
		setDiscoverid(id);
	}

	public void setRegionId(String regionId) {
		setRegion(regionId);
	}

	/**
	 * setTouristId and setOwnerId write the same inherited user id, so whichever is called last
	 * wins.
	 */
	public void setTouristId(String touristId) {
		setUserid(touristId);
	}

	public String getContent() {
		return getInfo();
	}

	public void setContent(String content) {
		setInfo(content);
	}

	public void setFirstImageUrl(String firstImageUrl) {
		setSingleimageurl(firstImageUrl);
	}

	public void setHot(boolean hot) {
		setHotTopic(hot ? 1 : 0);
	}

	public void setShowTime(Date showTime) {
		// Uses a 24-hour clock with zero-padded fields.
		setShowtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(showTime));
	}

	public Date getPublishDate() {
		return mPublishTime;
	}

	public void setPublishTime(Date publishTime) {
		mPublishTime = publishTime;
		// Month and day are not padded: month 3, day 7 prints as 3月7日.
		setTime(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(publishTime));
	}

	public String getAddress() {
		return getLocation();
	}

	public void setAddress(String address) {
		setLocation(address);
	}

	public int getCommentCount() {
		return getComment();
	}

	public void setCommentCount(int commentCount) {
		setComment(commentCount);
	}

	public int getPraiseCount() {
		return getPraisenum();
	}

	public void setPraiseCount(int praiseCount) {
		setPraisenum(praiseCount);
	}

	public String getOwnerId() {
		return getUserid();
	}

	public void setOwnerId(String ownerId) {
		setUserid(ownerId);
	}

	public String getOwnerName() {
		return getNickname();
	}

	public void setOwnerName(String ownerName) {
		setNickname(ownerName);
	}

	public String getOwnerHeadImageUrl() {
		return getImageurl();
	}

	public void setOwnerHeadImageUrl(String ownerHeadImageUrl) {
		setImageurl(ownerHeadImageUrl);
	}

	public boolean isMyPraise() {
		// Any stored value other than 1 reads as not praised.
		return getPraised() == 1;
	}

	public void setMyPraise(boolean myPraise) {
		setPraised(myPraise ? 1 : 0);
	}

	public ArrayList<MyImages> getSurpriseImages() {
		return getImagelist();
	}

	public void setImages(ArrayList<MyImages> images) {
		setImagelist(images);
	}
}
