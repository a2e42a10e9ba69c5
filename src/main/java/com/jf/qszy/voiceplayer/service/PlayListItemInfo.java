/*
 * Serializable playlist entry pairing a voice type with a string; PlayService plays a type 1
 * entry's string as a media URI and speaks the string of any other type as text.
 */
package com.jf.qszy.voiceplayer.service;

import java.io.Serializable;

public class PlayListItemInfo implements Serializable{
    private String _url_txt;
    private int _voiceType;

    public PlayListItemInfo(int voiceType, String url) {
        _voiceType = voiceType;
        _url_txt = url;
    }

    public String getUrl() {
        return _url_txt;
    }

    public void setUrl(String url) {
        this._url_txt = url;
    }

    public int getVoiceType() {
        return _voiceType;
    }

    public void setTitle(int voiceType) {
        this._voiceType = voiceType;
    }
}
