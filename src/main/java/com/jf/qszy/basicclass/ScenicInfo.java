/*
 * Mutable record with public fields; every string starts empty rather than null, and the numbers
 * and flags start at 0 or false until a reader assigns them.
 */
package com.jf.qszy.basicclass;

/**
 * 景区（景点）记录
 */
public class ScenicInfo {
    public String id = "";
    public String name = "";
    public String spotType = "";
    public double latitude;
    public double longitude;
    /**
     * distance is a plain field; this class does not compute it from latitude and longitude.
     */
    public double distance;
    public String note = "";
    public int level;
    public String audioUrl = "";
    public String picture = "";
    public String brief = "";
    public String address = "";
    public String phone = "";
    public String website = "";
    public String openTime = "";
    public String ticketInfo = "";
    public String tips = "";
    public String traffic = "";
    public String folder = "";
    public String mapDir = "";
    public String mapName = "";
    public int guidingFee;
    public int packetSize;
    public int guideType;
    public String payState = "";
    public String urlDownload = "";
    public boolean downloaded;
    public int freeCount;
    public boolean hasAudioGuide;
    public boolean hasImageCache;
}
