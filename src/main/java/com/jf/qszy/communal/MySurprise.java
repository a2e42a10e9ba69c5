/*
 * Serializable value object for one surprise post: author id and nickname, text, location, region,
 * times, image URLs, praise and comment counters, and a list of MyImages. It holds no logic, so
 * keeping its counters consistent is left to the code that fills it. showtime, singleimageurl and
 * hotTopic have setters only and are never read through this class.
 */
package com.jf.qszy.communal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的惊喜
 */
public class MySurprise implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * MyComment has a field with this same name.
     */
    private int discoverid;
    private String userid;
    private String nickname;
    private String info;
    private String location;
    private String time;
    private String showtime;
    private String imageurl;
    private String singleimageurl;
    private String region;
    /**
     * praisenum and praised are separate ints; changing one never updates the other, so callers
     * must set both together.
     */
    private int praisenum;
    private int praised;
    private int comment;
    private int hotTopic;
    /**
     * Null until setImagelist is called; the setter stores the caller's list reference itself, not
     * a copy.
     */
    private ArrayList<MyImages> imagelist;

    public int getDiscoverid() {
        return discoverid;
    }

    public void setDiscoverid(int discoverid) {
        this.discoverid = discoverid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setSingleimageurl(String singleimageurl) {
        this.singleimageurl = singleimageurl;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(int praisenum) {
        this.praisenum = praisenum;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setHotTopic(int hotTopic) {
        this.hotTopic = hotTopic;
    }

    public ArrayList<MyImages> getImagelist() {
        return imagelist;
    }

    public void setImagelist(ArrayList<MyImages> imagelist) {
        this.imagelist = imagelist;
    }
}
