/*
 * Serializable value object for one roast post: its topic and spot ids, author, text, times,
 * location and photo URL, plus counters and two nested lists. list holds the post's MyComment
 * entries and imagelist its MyImages. Both lists are null until set, so readers must check them
 * before iterating. usetId, showtime, hotTopic and commentunm have setters only and are never read
 * through this class.
 */
package com.jf.qszy.communal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的吐槽
 */
public class MyRoast implements Serializable {
    /**
     * The nested lists are serialized along with the post, which works because MyComment and
     * MyImages both implement Serializable.
     */
    private static final long serialVersionUID = 1L;
    private int topicId;
    private String spotId;
    private String usetId;
    private String name;
    private String info;
    private String time;
    private String showtime;
    private String location;
    private String photourl;
    private int hotTopic;
    /**
     * This field has no getter; code that shows a comment count reads showcommentnum, which is set
     * on its own.
     */
    private int commentunm;
    private int showcommentnum;
    /**
     * setList stores the reference it is given, so later changes to the caller's list show up
     * here.
     */
    private ArrayList<MyComment> list;
    private ArrayList<MyImages> imagelist;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setUsetId(String usetId) {
        this.usetId = usetId;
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

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setHotTopic(int hotTopic) {
        this.hotTopic = hotTopic;
    }

    public void setCommentunm(int commentunm) {
        this.commentunm = commentunm;
    }

    public int getShowcommentnum() {
        return showcommentnum;
    }

    public void setShowcommentnum(int showcommentnum) {
        this.showcommentnum = showcommentnum;
    }

    public ArrayList<MyComment> getList() {
        return list;
    }

    public void setList(ArrayList<MyComment> list) {
        this.list = list;
    }

    public ArrayList<MyImages> getImagelist() {
        return imagelist;
    }

    public void setImagelist(ArrayList<MyImages> imagelist) {
        this.imagelist = imagelist;
    }
}
