/*
 * All fields are public; the strings start empty rather than null, and both longs start at 0.
 */
package com.jf.qszy.basicclass;

/**
 * 缓存表的一行：键、接口应答的JSON、内容，及取得时刻（分钟）
 */
public class CacheEntry {
    public String key = "";
    public String json = "";
    public String content = "";
    public long time;
    public long minute;
}
