package com.jf.qszy.entity;

/**
 * 吐槽的一条评论；字段名与服务器JSON一致（大写开头）
 */
public class TsukkomiComment {
	private int Id;
	private int TopicId;
	private String SpotId;
	private String Commenting;   //评论内容
	private String UserId;
	private String Name;         //昵称
	private String CommentTime;  //评论时间

	public TsukkomiComment(int id, int topicId, String spotId, String commenting,
			String userId, String name, String commentTime) {
		this.Id = id;
		this.TopicId = topicId;
		this.SpotId = spotId;
		this.Commenting = commenting;
		this.UserId = userId;
		this.Name = name;
		this.CommentTime = commentTime;
	}
}
