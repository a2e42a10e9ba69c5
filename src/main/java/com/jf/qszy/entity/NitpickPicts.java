/*
 * Pairs a picture URL and a thumbnail URL with an id and a topic id. The no-arg constructor sets
 * zeros and empty strings, so no getter returns null on a fresh object. The four-argument
 * constructor copies its arguments as given.
 */
package com.jf.qszy.entity;

public class NitpickPicts {
	private int Id;
	private int TopicId ;
	private String UrlPict ;
	private String UrlThurmb ;

	public NitpickPicts(int id, int topicId, String urlPict, String urlThurmb) {
		super();
		this.Id = id;
		this.TopicId = topicId;
		this.UrlPict = urlPict;
		this.UrlThurmb = urlThurmb;
	}

	public NitpickPicts() {
		this.Id = 0;
		this.TopicId =0;
		this.UrlPict = "";
		this.UrlThurmb = "";
	}

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public int getTopicId() {
		return TopicId;
	}
	public void setTopicId(int topicId) {
		this.TopicId = topicId;
	}
	public String getUrlPict() {
		return UrlPict;
	}
	public void setUrlPict(String urlPict) {
		this.UrlPict = urlPict;
	}
	public String getUrlThurmb() {
		return UrlThurmb;
	}
	public void setUrlThurmb(String urlThurmb) {
		this.UrlThurmb = urlThurmb;
	}
	
}
