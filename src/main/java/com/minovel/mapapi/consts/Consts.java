/*
 * Groups fixed values for the map module in nested classes: tile and cache settings in CP, image
 * type codes in S, and request-type strings in QType. Every member is static, so callers read them
 * without creating an object.
 */
package com.minovel.mapapi.consts;

/**
 * 地图服务使用到的参数信息
 */
public class Consts {
	/* 模块类型 */
	public static final class ParseUrl {
	}






	/* 地图的配置参数 */
	public static final class CP {

		//WMS 缓存文件夹前缀
		public static final String PREFIX = "stmapw";
		//切瓦片每行列数的缩放级别集合
		public static final int[] IMGN = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512,
									   1024, 2048, 4096, 8192, 16384, 32768,
									   65536, 131072, 262144, 524288 };
		
		/** 瓦片地图的规范大小（pixels） */
		public static final int IW = 256;
		/** 瓦片地图的规范大小（pixels） */
		public static final int IH = 256;
		
		/* 最大堆分配空间*/
		public static final int CWJ_HEAP_SIZE = 8388608;         

		/*
		 * 经纬度 {X最小值（经度最小值）Y最小值（纬度最小值）X最大值（经度最大值）Y最大值（纬度最大值）}
		 */
		public static double[] BOUNDS = { -180, -90, 180, 90 };

		/* 经度 纬度 范围 */
		public static double DX = BOUNDS[2] - BOUNDS[0];
		/**
		 * DX and DY are computed once, when CP loads, from BOUNDS: 180 - (-180) = 360 and 90 -
		 * (-90) = 180. BOUNDS is a mutable array, so editing it later does not update these two.
		 */
		public static double DY = BOUNDS[3] - BOUNDS[1];

		/**
		 * 地球半径（m）
		 */
		public static final int ER = 6378137;
		/**
		 * 最大缩放级别
		 */
		public static final int MXZ = 19;
		/**
		 * 地图半幅（180度）
		 */
		public static final int HC = 180;
		


		/**
		 * Each of these keys holds its own name as its value; for example C is "C".
		 */
		public static final String PL = "PL"; // PL--Maps Name
		public static final String C = "C"; // C--Layer Count

		public static final String L = "L"; // L--Layer ID
		
		public static final String P = "P"; // P--TYPE
		
		public static final String R = "R"; // R--ROTATE
		

		public static final String MSP = "sitemap"; 
		
		public static final String TRAFFIC = "trafficcache";   //交通灯缓存目录

		/**
		 * Each tile kind pairs a folder name with a file extension: this one uses .png, and the
		 * aerial pair below uses .jpg.
		 */
		public static final String SWEAR ="newsh";         //矢量图
		public static final String SWEARFORMAT =".png";         
		
		public static final String PORTRAIT ="weixing"; //航拍
		public static final String PORTRAITFORMAT =".jpg";  //航拍
		
		/**
		 * An ARGB int with alpha ff, so anything filled with it is fully opaque.
		 */
		public static final int globalColor =0xfff1f1f1;      //地图和背景颜色
	}
	
	/* 地图图片类型：矢量图、航拍 */
	public static final class S {
		/**
		 * Two distinct int codes, one for each image type.
		 */
		public static final int swear=1;
		public static final int portrait=2;
	}

	/* 查询类型使用常量 */
	public static final class QType {
		public static final String CITY ="SH";       //城市名

		/**
		 * The QTnnn names only number the constants; the string value tells one request type from
		 * another, and no two values here are equal. ITSFLM suffixes do not follow the QT numbers:
		 * QT025 is ITSFLM010 while QT026 is ITSFLM012.
		 */
		public static final String QT001 ="BUSTRANS";      //公交换乘
		public static final String QT002 ="AUTONAV";       //自行车驾车道路定位
		public static final String QT003 ="BUSLINE";       //公交线路查询
		public static final String QT004 ="BUSSTOP";       //公交车站点查询
		public static final String QT005 ="AROUNDSEARCH";  //给定点、线、面附近的POI搜索
		public static final String QT006 ="CONTEXTFIND";   //范围区域内查找地址点
		public static final String QT007 ="AROUNDBUSSTOP"; //周边公交车站点查询
		public static final String QT008 ="ROADCROSS1";    //获取十字路口
		public static final String QT009 ="GEOCODING";     //逆地址解析
		public static final String QT010 ="POSITONDES";    //地址描述
		public static final String QT011 ="CENTERFIND";    //中心点查找地址
		public static final String QT012 ="DETAILINFO";    //POI详细信息查询
		public static final String QT013 ="SDONNJUWEIHUI"; //定点找村委会，派出所
		public static final String QT014 ="FOOTDAOHANG";   //步行驾车
		public static final String QT015 ="BUSROADXYS";    //获取公交途经点
		public static final String QT016 ="ITSFLM002";     //ITS智能交通:获取信号灯状态
		public static final String QT017 ="ITSFLM003";     //根据道路编号等值线赋值车流量
		public static final String QT018 ="ITSFLM004";     //根据车牌号、GPS设备查询它的当前位置和一段时间的历史轨迹查询
		public static final String QT019 ="ITSFLM005";     //根据车牌号查询该车当前工作状态
		public static final String QT020 ="ITSFLM006";     //获取车流量/区间车速最后更新时间
		public static final String QT021 ="ITSFLM007";     //查询某一矩形范围内的GPS设备
		public static final String QT022 ="ITSFLM008";     //GPS车辆轨迹稀疏
		public static final String QT023 ="ITSFLM009";     //小汽车环数和判断是否重点车
		public static final String QT024 ="XYSJIAMI";      //路线坐标加密
		public static final String QT025 ="ITSFLM010";     //查询某一矩形范围内的信号灯信息
		public static final String QT026 ="ITSFLM012";     //公交
		public static final String QT027 ="ITSFLM013";     //小汽车
		public static final String QT028 ="ROADCROSS";     //道路路口查询
		/**
		 * Shares its description with QT003 but carries a different value, BUSLINENAME rather than
		 * BUSLINE.
		 */
		public static final String QT029 ="BUSLINENAME";   //公交线路查询
		public static final String QT030 ="ITSFLM018";     //ITS智能交通:获取卡口（检测器）信息.
		public static final String QT031 ="RECTFIND";      //矩形区域POI搜索
		/**
		 * Same description as QT005 but a separate value, AROUNDSEARCHZH; QT033 and QT006 differ
		 * in the same way.
		 */
		public static final String QT032 ="AROUNDSEARCHZH";//给定点、线、面附近的POI搜索
		public static final String QT033 ="CONTEXTFINDZH"; //范围区域内查找地址点
		public static final String QT034 ="GETMAPVERSION";  // 获取瓦片最新版本信息
		public static final String QT035 ="GETMAPIMAGE";  // 获取瓦片信息
		public static final String QT036 ="ITSFLM020"; //获取信号灯信息
	}
	

}
