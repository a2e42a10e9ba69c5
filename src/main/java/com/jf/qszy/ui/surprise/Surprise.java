package com.jf.qszy.ui.surprise;

import com.jf.qszy.communal.MyImages;

import java.util.Date;
import java.util.List;

/**
 * 惊喜（发现）：一位游客发布的文字、图片和地点，及其评论数、点赞数。
 */
public class Surprise {
	private int mId;
	private String mRegionId;
	private String mTouristId;
	private String mContent;
	private String mFirstImageUrl;
	private boolean mHot;
	private Date mShowTime;
	private Date mPublishTime;
	private String mAddress;
	private int mCommentCount;
	private int mPraiseCount;
	private String mOwnerId;
	private String mOwnerName;
	private String mOwnerHeadImageUrl;
	private boolean mMyPraise;
	private List<MyImages> mImages;

	public int getId() {
		return mId;
	}

	/** 惊喜id，同getId() */
	public int getDiscoverid() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setRegionId(String regionId) {
		mRegionId = regionId;
	}

	public void setTouristId(String touristId) {
		mTouristId = touristId;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setFirstImageUrl(String firstImageUrl) {
		mFirstImageUrl = firstImageUrl;
	}

	public void setHot(boolean hot) {
		mHot = hot;
	}

	public void setShowTime(Date showTime) {
		mShowTime = showTime;
	}

	public Date getPublishDate() {
		return mPublishTime;
	}

	public void setPublishTime(Date publishTime) {
		mPublishTime = publishTime;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public int getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(int commentCount) {
		mCommentCount = commentCount;
	}

	public int getPraiseCount() {
		return mPraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		mPraiseCount = praiseCount;
	}

	public String getOwnerId() {
		return mOwnerId;
	}

	public void setOwnerId(String ownerId) {
		mOwnerId = ownerId;
	}

	public String getOwnerName() {
		return mOwnerName;
	}

	public void setOwnerName(String ownerName) {
		mOwnerName = ownerName;
	}

	public String getOwnerHeadImageUrl() {
		return mOwnerHeadImageUrl;
	}

	public void setOwnerHeadImageUrl(String ownerHeadImageUrl) {
		mOwnerHeadImageUrl = ownerHeadImageUrl;
	}

	public boolean isMyPraise() {
		return mMyPraise;
	}

	public void setMyPraise(boolean myPraise) {
		mMyPraise = myPraise;
	}

	public List<MyImages> getSurpriseImages() {
		return mImages;
	}

	public void setImages(List<MyImages> images) {
		mImages = images;
	}
}
