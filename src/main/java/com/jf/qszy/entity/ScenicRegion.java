/*
 * Holds the details of one scenic region as plain fields with getters and setters, including a
 * list of ScenicImage entries. Two constructors fill it: the full one copies seventeen arguments
 * as given, and the no-argument one sets every string to empty, every number to zero and the image
 * list to a new empty ArrayList, so a default object has no null fields. No method checks or
 * converts values. Setters store what they are passed, and getters return the stored references.
 */
package com.jf.qszy.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区详情
 *
 */
public class ScenicRegion{
	private String SpotId;		//景区ID
	private String Name;		//名称
	private String SpotType;	//类型
	private double XGravity;	//X重心
	private double YGravity;	//y重心
	private int GuideType;		//导游类型
	private int OtherTickets;	//是否有其他门票
	private int PacketSize;
	private int MaxPicksCount;	//最大图片个数
	private String Brief;		//简介
	private String Notice;
	private String Picture;
	private String UrlDownload;	
	private String Visitingway;
	private String Tips;
	private String RoutesMemo;
	/**
	 * The list reference is shared with callers: getScenicImages returns the stored list and
	 * setScenicImages keeps the passed list, so a change made through either side shows in this
	 * object.
	 */
	private List<ScenicImage> ScenicImages; //景区图片地址
	/**
	 * MapDate and MapUrl are set only by the no-argument constructor and by their setters; the
	 * full constructor does not assign them, so after it both remain null.
	 */
	private String MapDate;		//地图时间
	private String MapUrl;
	
	
	/**
	 * Copies each argument straight into the field of matching name, with no null checks; the
	 * images list is kept as passed, so a null argument leaves getScenicImages returning null.
	 */
	public ScenicRegion(String spotId, String name, String spotType,
			double xGravity, double yGravity, int guideType, int otherTickets,
			int packetSize,int maxPicksCount, String brief, String notice, String picture,
			String urlDownload, String visitingway, String tips,
			String routesMemo, List<ScenicImage> scenicImages) {
		SpotId = spotId;
		Name = name;
		SpotType = spotType;
		XGravity = xGravity;
		YGravity = yGravity;
		GuideType = guideType;
		OtherTickets = otherTickets;
		PacketSize = packetSize;
		MaxPicksCount = maxPicksCount;
		Brief = brief;
		Notice = notice;
		Picture = picture;
		UrlDownload = urlDownload;
		Visitingway = visitingway;
		Tips = tips;
		RoutesMemo = routesMemo;
		ScenicImages = scenicImages;
	}
	
	/**
	 * Defaults every field so that no getter returns null until a setter stores one: strings are
	 * empty, numbers are zero and the images list is an empty ArrayList.
	 */
	public ScenicRegion() {
		this.SpotId = "";
		this.Name = "";
		this.SpotType = "";
		this.XGravity = 0;
		this.YGravity = 0;
		this.GuideType = 0;
		this.OtherTickets = 0;
		this.PacketSize = 0;
		this.MaxPicksCount = 0;
		this.Brief = "";
		this.Notice = "";
		this.Picture = "";
		this.UrlDownload = "";
		this.Visitingway = "";
		this.Tips = "";
		this.RoutesMemo = "";
		this.ScenicImages = new ArrayList<ScenicImage>();
		this.MapDate = "";
		this.MapUrl = "";
	}

	public String getMapUrl() {
		return MapUrl;
	}

	public void setMapUrl(String MapUrl) {
		this.MapUrl = MapUrl;
	}

	public String getMapDate() {
		return MapDate;
	}

	public void setMapDate(String mapDate) {
		MapDate = mapDate;
	}

	public String getSpotId() {
		return SpotId;
	}
	public void setSpotId(String spotId) {
		SpotId = spotId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSpotType() {
		return SpotType;
	}
	public void setSpotType(String spotType) {
		SpotType = spotType;
	}
	public double getXGravity() {
		return XGravity;
	}
	public void setXGravity(double xGravity) {
		XGravity = xGravity;
	}
	public double getYGravity() {
		return YGravity;
	}
	public void setYGravity(double yGravity) {
		YGravity = yGravity;
	}
	public int getGuideType() {
		return GuideType;
	}
	public void setGuideType(int guideType) {
		GuideType = guideType;
	}
	public int getOtherTickets() {
		return OtherTickets;
	}
	public void setOtherTickets(int otherTickets) {
		OtherTickets = otherTickets;
	}
	
	public int getPacketSize() {
		return PacketSize;
	}

	public void setPacketSize(int packetSize) {
		PacketSize = packetSize;
	}

	public int getMaxPicksCount() {
		return MaxPicksCount;
	}

	public void setMaxPicksCount(int maxPicksCount) {
		MaxPicksCount = maxPicksCount;
	}

	public String getBrief() {
		return Brief;
	}
	public void setBrief(String brief) {
		Brief = brief;
	}
	public String getNotice() {
		return Notice;
	}
	public void setNotice(String notice) {
		Notice = notice;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public String getUrlDownload() {
		return UrlDownload;
	}
	public void setUrlDownload(String urlDownload) {
		UrlDownload = urlDownload;
	}
	public String getVisitingway() {
		return Visitingway;
	}
	public void setVisitingway(String visitingway) {
		Visitingway = visitingway;
	}
	public String getTips() {
		return Tips;
	}
	public void setTips(String tips) {
		Tips = tips;
	}
	public String getRoutesMemo() {
		return RoutesMemo;
	}
	public void setRoutesMemo(String routesMemo) {
		RoutesMemo = routesMemo;
	}
	public List<ScenicImage> getScenicImages() {
		return ScenicImages;
	}
	public void setScenicImages(List<ScenicImage> scenicImages) {
		ScenicImages = scenicImages;
	}
	
}
