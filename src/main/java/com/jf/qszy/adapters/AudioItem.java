/*
 * List row model in which several getters are aliases: getTitle returns the name, getPath and
 * getImageUrl return the photo, and getTime returns the length. getState returns the playing label
 * while playing is true and the play length otherwise, so the status text changes through
 * setPlaying alone.
 */
package com.jf.qszy.adapters;

/**
 * 讲解列表的一项：图片、名称、时长、是否在播放
 */
public class AudioItem {
	private String photo = "";
	private String name = "";
	private String playLength = "";
	private boolean playing;

	public AudioItem() {
	}

	public AudioItem(String photo, String name, String playLength) {
		this.photo = photo;
		this.name = name;
		this.playLength = playLength;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPlayLength(String playLength) {
		this.playLength = playLength;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public String getTitle() {
		return name;
	}

	public String getTime() {
		return playLength;
	}

	public String getPath() {
		return photo;
	}

	public String getImageUrl() {
		return photo;
	}

	public String getState() {
		return playing ? "播放中" : playLength;
	}

	public boolean isPlaying() {
		return playing;
	}
}
