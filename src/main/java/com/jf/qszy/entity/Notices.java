/*
 * Serializable bean for one notice, made of an id, title, content, date text and a read flag, with
 * plain getters and setters.
 */
package com.jf.qszy.entity;

import java.io.Serializable;

/**
 * 景区公告（userMessages表中messageType为1的一行）
 */
public class Notices implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Title;
	private String Content;
	private String Date;
	private boolean Read;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public boolean isRead() {
		return Read;
	}

	public void setRead(boolean read) {
		Read = read;
	}
}
