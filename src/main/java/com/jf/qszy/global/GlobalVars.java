/*
 * Holds process-wide mutable state for the guiding feature: the chosen scenic area's folder,
 * location and matching flags, the region and guiding lists loaded from the database, and handles
 * to the locating service, vibrator and guide player. getVars creates one shared instance on first
 * use and returns it on every later call. InitialDatas fills the region list, guiding-doc list and
 * road array. Every field is public and read or written without a lock, so callers on different
 * threads must coordinate their own access.
 */
package com.jf.qszy.global;

import android.annotation.SuppressLint;
import android.os.Vibrator;
import android.util.SparseArray;

import com.jf.qszy.Utilities.CircleQueue;
import com.jf.qszy.Utilities.PointDbl;
import com.jf.qszy.Utilities.RoadSegment;
import com.jf.qszy.Utilities.ScenicRoadPoint;
import com.jf.qszy.guiding.GuidingRoad;
import com.jf.qszy.guiding.GuiningDocList;
import com.jf.qszy.guiding.PlayGuidingDoc;
import com.jf.qszy.guiding.ScenseRegion;
import com.jf.qszy.services.LocatingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class GlobalVars {
	/**
	 * Set by InitialDatas.initialGuiding to the cache path followed by the matched region's
	 * scenicFolder. It keeps its previous value when no region matches.
	 */
	public String currentRegionFolder="";
		// 景区路径
	public String currentScenicRegion = "";                           // 景区
	public int guidingRoute = 0;
	
	public int currentAzimuth = 0;                                    // 当前的方位角
	public boolean autoGuiding = false;                               //是否自动开启语音讲解
	
	/**
	 * Filled by InitialDatas.initialVars, one entry per matching sub-area row. initialGuiding
	 * searches it by spotId, so it must be loaded first.
	 */
	public List<ScenseRegion> gScenRegionList = new ArrayList<>();
	/**
	 * Keyed by arc code. When two rows share a code, the later row replaces the earlier one.
	 */
	public SparseArray<GuidingRoad> gGuidingRoadArray = new SparseArray<>();
	/**
	 * Holds the guiding rows whose arc code is 0. It is cleared and reloaded together with
	 * gGuidingRoadArray.
	 */
	public GuiningDocList gGuiningDocList = new GuiningDocList();
	
	public PointDbl currentPoint = new PointDbl();                    // 当前的位置点
	public long guidingId = -1;                                       // 当前正在播放讲解的对象ID，-1表示无对象播放
	public long guidingId2 = -1;
	public boolean gMmarchedFlag = false;                             // 是否已经匹配，缺省为未匹配
	public boolean gRroadLocated = false;                             // 是否已经定位,真在路上或景区
	public boolean gWithinScense = false;                             // 是否景区范围内
	public long lastVibrTime = 0;                                    // 上一次震动时间
	public List<RoadSegment> locatingList = new ArrayList<>();
	public List<RoadSegment> routePointList = new ArrayList<>();    // 路径list
	public int roadIndex = 0;

	public LocatingService mLocatingService;
	public Vibrator gVibrator;
	public PlayGuidingDoc gPlayGuiding;
	//guiding texts by guiding id
	public HashMap<Long,String> mapGuidingText = new HashMap<Long,String>();
	//road track list...
	public CircleQueue<ScenicRoadPoint> roadTrackingQueue = new CircleQueue<ScenicRoadPoint>(ScenicRoadPoint.class,21);

	private static GlobalVars globalVars = null;
	/**
	 * Only creation is synchronized, so two threads cannot build separate instances. Reads and
	 * writes of the fields afterwards are not guarded.
	 */
	public static synchronized GlobalVars getVars(){
		if(globalVars == null){
			globalVars = new GlobalVars();
		}
		return globalVars;
	}
}
