/*
 * One playlist entry for PlayService: a kind code, the recording path, audio URI or text to speak,
 * and a length string that starts empty.
 */
package com.jf.qszy.services;

import java.io.Serializable;

public class PlayListItemInfo implements Serializable{
	public int voiceType;     //0 文字， 1 录音， 2 本地音频
	public String url_txt;    //录音或本地音频的路径， 文字的内容
	public String voicelen;
	
	public PlayListItemInfo(int voiceType, String url_txt){
		this.url_txt=url_txt;
		this.voiceType=voiceType;
		this.voicelen="";
	}
	
	
}
