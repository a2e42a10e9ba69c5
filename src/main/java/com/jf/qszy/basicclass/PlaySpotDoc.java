/*
 * Serializable bean describing one spot for playback: every field starts non-null (empty strings,
 * zero category, an empty photo list), so readers need no null checks unless a caller assigns
 * null.
 */
package com.jf.qszy.basicclass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放用实体对象
 */
public class PlaySpotDoc implements Serializable {
    public String spotId = "";                  //景点ID
    public String name = "";                    //景点名称
    public int category = 0;                    //景点分类
    public String fileName = "";                //文件名
    public ArrayList<String> photoList = new ArrayList<>();  //景点照片
    public String showroom = "";                //展厅
    public String brief = "";                   //简介
    public String playLength = "";              //播放时长
}
