package com.minovel.mapapi.rout;

/**
 * 公交换乘引擎
 */
public class TransferEngine {

	/**
	 * 起点到终点的换乘方案，各段以"~"分隔，每段为"线路名@@上车站,x,y@@下车站,x,y@@x y;x y;..."。
	 * 地图数据中没有公交线路，所以找不到换乘方案，返回空串。
	 */
	public String lujing(double sx, double sy, double ex, double ey) {
		return "";
	}
}
