package com.jf.qszy.guiding;

public class PlayDoc {
	//	索引号
	public long guidingId=0;
	public String spotId="";
	public int category=0;
	//	文件名
	public String fileName="";
	//	文本
	public String txt="";
	//	景区名称
	public String scenicName="";
	//	照片名
	public String pictFile="";	// 多个文件名以逗号分隔
	public PlayDoc(){
	}
}
