/*
 * Holds one posted topic of a scenic area: its IDs, text, author name and photo URL, counters,
 * three time strings, and two child lists of TsukkomiComment and NitpickPicts. Getters and setters
 * store and return values unchanged, including the list references. The no-argument constructor
 * sets strings to empty, numbers to zero and both lists to new empty ArrayLists. The full
 * constructor takes comments but no picture list.
 */
package com.jf.qszy.entity;

import java.util.ArrayList;
import java.util.List;

public class Tsukkomi {
       private int TopicId;      //话题ID
       private String SpotId;    //景区ID
       private String Content;     //    吐槽内容
       private String UserId;     //    用户ID
       private int HotTopic;     //   是否主题
       private int Counting;
       /**
        * The three times are kept as plain strings; nothing here parses or compares them.
        */
       private String PublishTime;//     吐槽发布时间
       private String IssueTime;//     吐槽创建时间
       private String ShowTime;//    吐槽更新时间
       private String Name;//    昵称
       private String PhotoUrl;//     头像URL
       /**
        * Both lists are returned and replaced by reference, so adding to the list from getComments
        * or getNitpickPicts changes this object's data.
        */
       private List<TsukkomiComment> Comments;
       private List<NitpickPicts> NitpickPicts;
	
	/**
	 * Copies all twelve arguments as given. NitpickPicts is not among them and stays null after
	 * this constructor, so check for null or call setNitpickPicts before iterating
	 * getNitpickPicts.
	 */
	public Tsukkomi(int topicId, String spotId, String content, String userId,
			int hotTopic, int counting, String publishTime, String issueTime,
			String showTime, String name, String photoUrl,
			List<TsukkomiComment> comments) {
		// super() only runs Object's constructor and sets nothing here.
		super();
		TopicId = topicId;
		SpotId = spotId;
		Content = content;
		UserId = userId;
		HotTopic = hotTopic;
		Counting = counting;
		PublishTime = publishTime;
		IssueTime = issueTime;
		ShowTime = showTime;
		Name = name;
		PhotoUrl = photoUrl;
		Comments = comments;
	}
	
	/**
	 * Unlike the full constructor, this one leaves no null field: both lists start empty.
	 */
	public Tsukkomi() {
		super();
		this.TopicId = 0;
		this.SpotId = "";
		this.Content = "";
		this.UserId = "";
		this.HotTopic = 0;
		this.Counting =0;
		this.PublishTime = "";
		this.IssueTime = "";
		this.ShowTime = "";
		this.Name = "";
		this.PhotoUrl = "";
		this.Comments = new ArrayList<TsukkomiComment>();
		this.NitpickPicts = new ArrayList<NitpickPicts>();
	}



	public int getTopicId() {
		return TopicId;
	}

	public void setTopicId(int topicId) {
		TopicId = topicId;
	}

	public String getSpotId() {
		return SpotId;
	}

	public void setSpotId(String spotId) {
		SpotId = spotId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getHotTopic() {
		return HotTopic;
	}

	public void setHotTopic(int hotTopic) {
		HotTopic = hotTopic;
	}

	public int getCounting() {
		return Counting;
	}

	public void setCounting(int counting) {
		Counting = counting;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getIssueTime() {
		return IssueTime;
	}

	public void setIssueTime(String issueTime) {
		IssueTime = issueTime;
	}

	public String getShowTime() {
		return ShowTime;
	}

	public void setShowTime(String showTime) {
		ShowTime = showTime;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public List<TsukkomiComment> getComments() {
		return Comments;
	}

	public void setComments(List<TsukkomiComment> comments) {
		Comments = comments;
	}
	
	public List<NitpickPicts> getNitpickPicts() {
		return NitpickPicts;
	}

	public void setNitpickPicts(List<NitpickPicts> nitpickPicts) {
		NitpickPicts = nitpickPicts;
	}	
}
