package com.minovel.mapapi.rout;

import com.minovel.mapapi.entity.Road;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 路网初始化结果，写到磁盘后下次启动直接读出
 */
public class RoutDataTemp implements Serializable {

	private List<Point> list;                  //顶点
	private List<Road> luList;                 //道路
	private HashMap<String, String> xianMap;   //"起点序号;终点序号" -> "距离,道路序号"
	private String xianmapforc;                //交给路径引擎的线段串

	public List<Point> getList() {
		return list;
	}

	public void setList(List<Point> list) {
		this.list = list;
	}

	public List<Road> getLuList() {
		return luList;
	}

	public void setLuList(List<Road> luList) {
		this.luList = luList;
	}

	public HashMap<String, String> getXianMap() {
		return xianMap;
	}

	public void setXianMap(HashMap<String, String> xianMap) {
		this.xianMap = xianMap;
	}

	public String getXianmapforc() {
		return xianmapforc;
	}

	public void setXianmapforc(String xianmapforc) {
		this.xianmapforc = xianmapforc;
	}
}
