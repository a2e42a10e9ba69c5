/*
 * Holds one serializable guide spot: its id, name, brief text and play length, plus remote and
 * local variants of its voice item and photo list. Whole lists of these entries travel between
 * activities as an Intent extra.
 */
package com.jf.qszy.guiding;

import com.jf.qszy.services.PlayListItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayEntity implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized entries readable as long as the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = -8534844170998963067L;
	public String spotId;
	public String spotName;
	
	public PlayListItemInfo urlVoiceItem;
	public ArrayList<String> urlPhotoList;
	
	public PlayListItemInfo localVoiceItem;
	public ArrayList<String> localPhotoList;

	public String brief;
	public String playLength;
	
	
	/**
	 * Photo lists start empty rather than null, so callers can check their size before indexing.
	 */
	public PlayEntity() {
		this.spotId = spotId;
		this.spotName = spotName;
		
		this.urlVoiceItem = new PlayListItemInfo(2, "");
		this.urlPhotoList = new ArrayList<String>();
		
		this.localVoiceItem = new PlayListItemInfo(1, "");
		this.localPhotoList = new ArrayList<String>();
		
		this.brief = "";
		this.playLength = "";
	}
	
	/**
	 * A voice counts as absent when the item is null or its voicelen string is empty.
	 */
	public boolean isEmptyOfUrlVoices() {
		return (this.urlVoiceItem == null || this.urlVoiceItem.voicelen.isEmpty());
	};
	/**
	 * A photo list counts as absent when it is null or has no entries.
	 */
	public boolean isEmptyOfUrlPhotos() {
		return (this.urlPhotoList == null || this.urlPhotoList.size() == 0);
	};
	
	public boolean isEmptyOfLocalVoices() {
		return (this.localVoiceItem == null || this.localVoiceItem.voicelen.isEmpty());
	};
	public boolean isEmptyOfLocalPhotos() {
		return (this.localPhotoList == null || this.localPhotoList.size() == 0);
	};
}
