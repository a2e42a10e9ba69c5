package com.jf.qszy.entity;

/**
 * 吐槽的一条评论。Fields are named as the JSON keys of the Comments array, which Gson maps.
 */
public class TsukkomiComment {
	private int Id;
	private int TopicId;
	private String SpotId;
	private String Commenting;
	private String UserId;
	private String Name;
	private String PhotoUrl;

	public TsukkomiComment(int id, int topicId, String spotId, String commenting, String userId, String name,
			String photoUrl) {
		Id = id;
		TopicId = topicId;
		SpotId = spotId;
		Commenting = commenting;
		UserId = userId;
		Name = name;
		PhotoUrl = photoUrl;
	}
}
