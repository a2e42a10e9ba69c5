package com.jf.qszy.adapters;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 下载列表的一项（景区数据包）
 */
public class DownloadItem {
	public String spotId = "";
	public String name = "";
	public String title = "";
	public String subTitle = "";
	public String description = "";
	public String picture = "";
	public String imageUrl = "";
	public String url = "";
	public String urlDownload = "";
	public String filePath = "";
	public String localPath = "";
	public String folder = "";
	public int fee;
	public int guidingFee;
	public int packetSize;
	public int size;            //MB
	public int progress;        //百分比
	public int status;
	public int state;
	public int downloadState;
	public int checkState;
	public BaseDownloadTask task;
}
