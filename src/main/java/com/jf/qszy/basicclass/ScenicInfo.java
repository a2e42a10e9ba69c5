package com.jf.qszy.basicclass;

/**
 * 景区（景点）记录
 */
public class ScenicInfo {
    public String id = "";
    public String spotId = "";
    public String name = "";
    public String spotType = "";
    public double latitude;
    public double longitude;
    public double xGravity;
    public double yGravity;
    public double distance;
    public String note = "";
    public int level;
    public String audioUrl = "";
    public String imageUrl = "";
    public String picture = "";
    public String pictureUrl = "";
    public String intro = "";
    public String introduction = "";
    public String brief = "";
    public String notes = "";
    public String ticket = "";
    public String address = "";
    public String phone = "";
    public String website = "";
    public String openTime = "";
    public String ticketInfo = "";
    public String tips = "";
    public String traffic = "";
    public String folder = "";
    public String scenicFolder = "";
    public String dataDir = "";
    public String dirName = "";
    public String mapDir = "";
    public String mapName = "";
    public int fee;
    public int guidingFee;
    public int packetSize;
    public int guideType;
    public String payState = "";
    public String downloadUrl = "";
    public String urlDownload = "";
    public boolean downloaded;
    public boolean hasAudioGuide;
    public boolean hasImageCache;
}
