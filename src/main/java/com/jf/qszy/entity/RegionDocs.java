/*
 * Holds one region's record: id, name, longitude and latitude, jpg, video, download and notice
 * URLs, province name, city folder, and two ints named HotScene and Recommend. The no-arg
 * constructor sets every string to empty and every number to zero. The twelve-argument one copies
 * each argument into the field of the same name.
 */
package com.jf.qszy.entity;

public class RegionDocs {
	private String RegionId ;
	private String Name ;
	/**
	 * Longitude and latitude are plain doubles with no range check. The 0.0 given by the no-arg
	 * constructor is itself a valid point, so an unset record can't be told apart from one at (0,
	 * 0).
	 */
	private double Longitude ;
	private double Latitude ;
	private String Urljpg ;
	private int HotScene ;
	private String UrlVideo ;
	private String DownloadUrl ;
	private String NoticeUrl ;
	private String ProvinceName ;
	private String CityFolder ;
	private int  Recommend ;
	
	/**
	 * Longitude comes before latitude and both are doubles, so passing them in the other order
	 * compiles and swaps them. The same holds for the adjacent String parameters.
	 */
	public RegionDocs(String regionId, String name, double longitude,
			double latitude, String urljpg, int hotScene, String urlVideo,
			String downloadUrl, String noticeUrl, String provinceName,
			String cityFolder,int recommend) {
		super();
		this.RegionId = regionId;
		this.Name = name;
		this.Longitude = longitude;
		this.Latitude = latitude;
		this.Urljpg = urljpg;
		this.HotScene = hotScene;
		this.UrlVideo = urlVideo;
		this.DownloadUrl = downloadUrl;
		this.NoticeUrl = noticeUrl;
		this.ProvinceName = provinceName;
		this.CityFolder = cityFolder;
		this.Recommend = recommend;
		
	}
	/**
	 * Unlike the full constructor, which stores nulls if given them, this one leaves no String
	 * field null.
	 */
	public RegionDocs() {
		this.RegionId = "";
		this.Name ="";
		this.Longitude = 0.0;
		this.Latitude = 0.0;
		this.Urljpg ="";
		this.HotScene = 0;
		this.UrlVideo = "";
		this.DownloadUrl ="";
		this.NoticeUrl ="";
		this.ProvinceName ="";
		this.CityFolder = "";
		this.Recommend = 0;
	}

	public String getRegionId() {
		return RegionId;
	}
	public void setRegionId(String regionId) {
		this.RegionId = regionId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		this.Longitude = longitude;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		this.Latitude = latitude;
	}
	public String getUrljpg() {
		return Urljpg;
	}
	public void setUrljpg(String urljpg) {
		this.Urljpg = urljpg;
	}
	public int getHotScene() {
		return HotScene;
	}
	public void setHotScene(int hotScene) {
		this.HotScene = hotScene;
	}
	public String getUrlVideo() {
		return UrlVideo;
	}
	public void setUrlVideo(String urlVideo) {
		this.UrlVideo = urlVideo;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.DownloadUrl = downloadUrl;
	}
	public String getNoticeUrl() {
		return NoticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		this.NoticeUrl = noticeUrl;
	}
	public String getProvinceName() {
		return ProvinceName;
	}
	public void setProvinceName(String provinceName) {
		this.ProvinceName = provinceName;
	}
	public String getCityFolder() {
		return CityFolder;
	}
	public void setCityFolder(String cityFolder) {
		this.CityFolder = cityFolder;
	}
	public int getRecommend() {
		return Recommend;
	}
	public void setRecommend(int recommend) {
		this.Recommend = recommend;
	}
	
	
}
