/*
 * Mutable record; its strings start empty rather than null, and type starts at 0.
 */
package com.jf.qszy.basicclass;

/**
 * 室内搜索结果的一项
 */
public class IndoorItem {
    public String name = "";
    public int type;
    public String text = "";
    public String spotId = "";
}
