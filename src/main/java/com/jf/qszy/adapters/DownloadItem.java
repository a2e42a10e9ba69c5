/*
 * Mutable row model for one data pack. The string fields default to empty, and task holds the
 * FileDownloader task for the row, which is null until one is assigned.
 */
package com.jf.qszy.adapters;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 下载列表的一项（景区数据包）
 */
public class DownloadItem {
	public String spotId = "";
	public String name = "";
	public String description = "";
	public String picture = "";
	public String url = "";
	public String filePath = "";
	public String folder = "";
	public int fee;
	public int packetSize;
	public int progress;        //百分比
	public int downloadState;
	public int checkState;
	public BaseDownloadTask task;
}
