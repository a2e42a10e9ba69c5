/*
 * Serializable value object for one entry in the user's message list: title, text, time, a link
 * and a read flag, with accessors and no other logic.
 */
package com.jf.qszy.communal;

import java.io.Serializable;

/**
 * 我的消息（userMessages表中messageType为2的一行）
 */
public class MyMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String info;
    private String time;
    private String url;
    /**
     * A primitive boolean that starts false, so a newly built message counts as unread until
     * setRead(true) is called.
     */
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
