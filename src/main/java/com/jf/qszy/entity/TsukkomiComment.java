package com.jf.qszy.entity;

/**
 * 吐槽的一条评论
 * Fields use upper camel case like Tsukkomi, since Gson fills them from the "Comments" array by
 * these names.
 */
public class TsukkomiComment {
	private int Id;
	private int TopicId;
	private String SpotId;
	private String Commenting;	// 评论内容
	private String UserId;
	private String Name;		// 评论者昵称
	private String CommentTime;

	/**
	 * Arguments follow the field order; id and topicId are both ints, so swapping them still
	 * compiles.
	 */
	public TsukkomiComment(int id, int topicId, String spotId, String commenting,
			String userId, String name, String commentTime) {
		Id = id;
		TopicId = topicId;
		SpotId = spotId;
		Commenting = commenting;
		UserId = userId;
		Name = name;
		CommentTime = commentTime;
	}

	public String getCommenting() {
		return Commenting;
	}

	public String getName() {
		return Name;
	}
}
