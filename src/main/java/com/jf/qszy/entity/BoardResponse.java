/*
 * Holds one reply to a notice: an int id, identifier strings that link it to a board and to the
 * accounts involved, the text and publish date, sender and receiver image URLs, a nickname, a
 * gender, a page count and a read flag. It has no logic of its own. Board keeps a list of these
 * replies, and its getFirstResponse rewrites one reply's content through setContent.
 */
package com.jf.qszy.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 布告（留言）回复
 *
 */
public class BoardResponse implements Serializable {

    /**
     * The id defaults to -1 until setId is called, so a freshly built reply reports -1 rather than
     * 0.
     */
    private int mId = -1;
    private String mBannerId = null;
    private String mUserId = null;
    private String mAccId = null;
    private String mSendId = null;
    private String mContent = null;
    private Date mPublishedTime = null;
    private String mReceieverImageUrl = null;
    private String mSenderImageUrl = null;
    private String mNickName = null;
    private String mGender = null;
    /**
     * The page count starts at 1 and the read flag at false, so a new reply counts as unread until
     * setRead(true) is called.
     */
    private int maxPage = 1;
    private boolean mRead = false;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getBannerId() {
        return mBannerId;
    }

    public void setBannerId(String bannerId) {
        this.mBannerId = bannerId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getAccId() {
        return mAccId;
    }

    public void setAccId(String accId) {
        this.mAccId = accId;
    }

    public String getSendId() {
        return mSendId;
    }

    public void setSendId(String sendId) {
        this.mSendId = sendId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public Date getPublishedTime() {
        return mPublishedTime;
    }

    public void setPublishedTime(Date publishedTime) {
        this.mPublishedTime = publishedTime;
    }

    public String getReceiverImageUrl() {
        return mReceieverImageUrl;
    }

    public void setReceiverImageUrl(String receiverImageUrl) {
        this.mReceieverImageUrl = receiverImageUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getSenderImageUrl() {
        return mSenderImageUrl;
    }

    public void setSenderImageUrl(String senderImageUrl) {
        this.mSenderImageUrl = senderImageUrl;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        this.mRead = read;
    }

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
}
