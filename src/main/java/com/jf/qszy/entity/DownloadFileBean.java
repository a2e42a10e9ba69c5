/*
 * Carries the state of one file download: the spot, region, city and scenic names it belongs to,
 * the source URL and save directory, its size, audio version date and display name, and progress
 * in downloadLength and downloadStatus with stop and update flags. The no-arg constructor gives
 * every String an empty value and sets every counter and flag to zero or false, so a fresh bean
 * returns no null from its getters. That constructor does not touch fileType, which keeps its -1
 * initializer. The full constructor copies each argument as given, nulls included.
 */
package com.jf.qszy.entity;

/**
 * 
 * 功能：下载文件
 */
public class DownloadFileBean {

	private String spotId;

	private String rgId;

	private String cityName;

	private String sceincName;

	private String fileName;  // 帧图片压缩包文件名称

	private String downloadUrl;  // 帧图片压缩包文件完整路径文件名称
	
	private String fileSize;

	private String audioVerDate;

	private String name;

	/**
	 * An int, so the largest length it can hold is 2147483647, about 2 GiB; it is set only through
	 * the constructor or setter and never computed here.
	 */
	private int downloadLength;

	private int downloadStatus;//0：未开始，1：完成    4:暂停   7：出错

	/**
	 * -1 lies outside the listed type codes, so a bean built with the no-arg constructor and never
	 * given a type matches none of them.
	 */
	private int fileType = -1;//1   景点包帧图片下载 2 景点包语音下载  3 下游景点 4 景点APP

	private String fileSaveDir;
	
	private boolean stopDownload ;
	
	private boolean upData ;

	public DownloadFileBean() {
		this.spotId = "";
		this.rgId = "";
		this.cityName = "";
		this.sceincName = "";
		this.fileName = "";
		this.downloadUrl = "";
		this.fileSize = "";
		this.audioVerDate = "";
		this.downloadLength = 0;
		this.downloadStatus = 0;
		this.stopDownload = false;
		this.upData = false;
		this.fileSaveDir = "";
		this.name = "";

	}

	/**
	 * Nine String parameters run in a row (spotId, rgId, cityName, sceincName, fileName,
	 * downloadUrl, fileSize, audioVerDate, name), so passing two of them in swapped order still
	 * compiles and fills the wrong fields.
	 */
	public DownloadFileBean(String spotId, String rgId, String cityName, String sceincName, String fileName,
			String downloadUrl, String fileSize, String audioVerDate, String name, int downloadLength,
			int downloadStatus,int fileType, String fileSaveDir,boolean stopDownload,boolean upData) {
		super();
		this.spotId = spotId;
		this.rgId = rgId;
		this.cityName = cityName;
		this.sceincName = sceincName;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
		this.fileSize = fileSize;
		this.audioVerDate = audioVerDate;
		this.name = name;
		this.downloadLength = downloadLength;
		this.downloadStatus = downloadStatus;
		this.fileType = fileType;
		this.fileSaveDir = fileSaveDir;
		this.stopDownload = stopDownload;
		this.upData = upData;
	}

	public String getSpotId() {

		return spotId;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public String getRgId() {
		return rgId;
	}

	public void setRgId(String rgId) {
		this.rgId = rgId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSceincName() {
		return sceincName;
	}

	public void setSceincName(String sceincName) {
		this.sceincName = sceincName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getAudioVerDate() {
		return audioVerDate;
	}

	public void setAudioVerDate(String audioVerDate) {
		this.audioVerDate = audioVerDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDownloadLength() {
		return downloadLength;
	}

	public void setDownloadLength(int downloadLength) {
		this.downloadLength = downloadLength;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFileSaveDir() {
		return fileSaveDir;
	}

	public void setFileSaveDir(String fileSaveDir) {
		this.fileSaveDir = fileSaveDir;
	}

	public boolean isStopDownload() {
		return stopDownload;
	}

	public void setStopDownload(boolean stopDownload) {
		this.stopDownload = stopDownload;
	}

	public boolean isUpData() {
		return upData;
	}

	public void setUpData(boolean upData) {
		this.upData = upData;
	}

	/**
	 * Prints every field except rgId, so two beans that differ only in region id give the same
	 * text.
	 */
	@Override
	public String toString() {
		return "ScenicFile [spotId=" + spotId + ", cityName=" + cityName + ", sceincName=" + sceincName + ", fileName="
				+ fileName + ", downloadUrl=" + downloadUrl + ", fileSize=" + fileSize + ", audioVerDate="
				+ audioVerDate + ", name=" + name + ", downloadLength=" + downloadLength + ", downloadStatus="
				+ downloadStatus + ", fileType=" + fileType + ", fileSaveDir=" + fileSaveDir + ", stopDownload="
				+ stopDownload + ", upData=" + upData + "]";
	}

}
