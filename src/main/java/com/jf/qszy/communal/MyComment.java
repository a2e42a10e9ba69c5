/*
 * Serializable value object for one comment under a surprise or roast post, made only of getters
 * and setters. MyRoast keeps its comments in an ArrayList of this type. MySurprise carries a field
 * with the same name as discoverid here.
 */
package com.jf.qszy.communal;

import java.io.Serializable;

/**
 * 惊喜、吐槽的一条评论
 */
public class MyComment implements Serializable {
    /**
     * Fixed at 1, so serialized instances keep matching this class for as long as the set of
     * fields stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * An int that reads as 0 until set, so an unset value cannot be told apart from an id of 0.
     */
    private int discoverid;
    private String spotid;
    private String userid;
    private String name;
    private String info;
    private String date;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDiscoverid() {
        return discoverid;
    }

    public void setDiscoverid(int discoverid) {
        this.discoverid = discoverid;
    }

    public String getSpotid() {
        return spotid;
    }

    public void setSpotid(String spotid) {
        this.spotid = spotid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
