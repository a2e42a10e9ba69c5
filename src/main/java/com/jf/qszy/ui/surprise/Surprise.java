package com.jf.qszy.ui.surprise;

import com.jf.qszy.communal.MyImages;
import com.jf.qszy.communal.MySurprise;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 惊喜（发现列表中的一条）
 * It is a MySurprise, with each property stored in the MySurprise field of the same meaning, so the
 * detail page (Myadt_Surprise_Detailed), which reads the "mysurprise" extra as a MySurprise, shows
 * a surprise opened from the list. Times are kept as dates here and also as the text the server
 * sends (PublishTime "yyyy年M月d日", ShowTime "yyyy-MM-dd HH:mm:ss").
 */
public class Surprise extends MySurprise {

	private static final long serialVersionUID = 1L;

	private String mTouristId = null;
	private Date mShowTime = null;
	private Date mPublishTime = null;

	public int getId() {
		return getDiscoverid();
	}

	public void setId(int id) {
		setDiscoverid(id);
	}

	public void setRegionId(String regionId) {
		setRegion(regionId);
	}

	public void setTouristId(String touristId) {
		mTouristId = touristId;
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
		mShowTime = showTime;
		setShowtime(showTime == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(showTime));
	}

	public Date getPublishDate() {
		return mPublishTime;
	}

	public void setPublishTime(Date publishTime) {
		mPublishTime = publishTime;
		setTime(publishTime == null ? null : new SimpleDateFormat("yyyy年M月d日").format(publishTime));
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
		return getPraised() == 1;
	}

	public void setMyPraise(boolean myPraise) {
		setPraised(myPraise ? 1 : 0);
	}

	/**
	 * Never null: a surprise without images has an empty list.
	 */
	public ArrayList<MyImages> getSurpriseImages() {
		if (getImagelist() == null) {
			setImagelist(new ArrayList<MyImages>());
		}
		return getImagelist();
	}

	public void setImages(ArrayList<MyImages> images) {
		setImagelist(images);
	}
}
