/*
 * Keeps the app's shared location state in static fields: a FixedLinkedHashMap of recent fixes
 * created with a capacity of 20, the last GPS point, the last snapped point, a track list capped
 * at 40, and history fixes read from the database. addLocationInfo and clearLocationInfos hold
 * locationInfoNexus and notify one waiting thread only when locationInfoLocked is set.
 * getVisitedSceneSpots loads visited spots into the history list oldest first, then calls
 * addHistoryLocation to push them into the fix cache once.
 */
package com.jf.qszy.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.guiding.LocationFix;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.util.FixedLinkedHashMap;
import com.minovel.mapapi.entity.Line;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class LocationQueueManager {
	// 缓存最近的定位点
	private static FixedLinkedHashMap<LocationFix, Boolean> _locationInfos = new FixedLinkedHashMap<LocationFix, Boolean>(
			20);
	// 最多40个轨迹
	private static List<Line> _tracks = Collections
			.synchronizedList(new ArrayList<Line>());
	// 历史轨迹点
	private static List<LocationFix> _historyLocation = Collections.synchronizedList(new ArrayList<LocationFix>());
	// 上次吸附到的路段上的点
	private static Point _lastSnappedPoint = null;
	public static int lastSnappedLineIndex = 0;
	// 上次GPS点
	private static Point _lastPoint = null;

	/**
	 * Copies the coordinates into the existing Point instead of keeping pnt, so a Point already
	 * returned by getLastPoint sees the new values.
	 */
	public static void setLastPoint(Point pnt) {
		if (_lastPoint == null) {
			_lastPoint = new Point(pnt.getX(), pnt.getY());
		} else {
			_lastPoint.setX(pnt.getX());
			_lastPoint.setY(pnt.getY());
		}
	}
	
	public static void clearLastSnappedPoint(){
		_lastSnappedPoint = null;		
	}

	public static Point getLastPoint() {
		return _lastPoint;
	}

	// 定位点队列的锁，等待中的线程在队列变化时被唤醒
	public static byte[] locationInfoNexus = new byte[0];
	public static boolean locationInfoLocked = false;

	/**
	 * Each fix is stored with the value false; notify wakes a single waiter and is skipped when no
	 * thread has set locationInfoLocked.
	 */
	public static void addLocationInfo(LocationFix locationInfo) {
		synchronized (locationInfoNexus) {
			if (_lastPoint == null) {
				_lastPoint = new Point(locationInfo.getLongitude(),
						locationInfo.getLatitude());
			} else {
				_lastPoint.setX(locationInfo.getLongitude());
				_lastPoint.setY(locationInfo.getLatitude());
			}
			_locationInfos.put(locationInfo, false);
			if(LocationQueueManager.locationInfoLocked){
				LocationQueueManager.locationInfoNexus.notify();
			}
		}
	}

	/**
	 * Runs once until setHistoryLocationAdded(false) is called; with an empty history the flag
	 * stays false, so a later call after loading still works. The last element is the newest fix,
	 * e.g. rows 10:05, 10:03, 10:01 inserted at index 0 give [10:01, 10:03, 10:05].
	 */
	public static void addHistoryLocation(){
		if((!_historyLocationAdded)&&_historyLocation.size()>0){
			_historyLocationAdded = true;
			for (LocationFix loc : _historyLocation) {
				_locationInfos.put(loc, false);
			}
			if (_lastPoint == null) {
				LocationFix loc = _historyLocation
						.get(_historyLocation.size() - 1);
				_lastPoint = new Point(loc.getLongitude(), loc.getLatitude());
			}
		}				
	}	
	
	public static FixedLinkedHashMap<LocationFix, Boolean> getLocationInfos() {
		return _locationInfos;
	}
	
	public static void clearLocationInfos(){
		synchronized (locationInfoNexus) {
			_locationInfos.clear();
			if(LocationQueueManager.locationInfoLocked){
				LocationQueueManager.locationInfoNexus.notify();
			}
		}
	}

	/**
	 * On the 41st add, index 0, the oldest track, is dropped so the size stays 40.
	 */
	public static void addTrack(Line track) {
		_tracks.add(track);
		if (_tracks.size() > 40)
			_tracks.remove(0);
	}
	
	public static List<LocationFix> getHistroyLocationInfo(){
		return _historyLocation;
	}

	public static List<Line> getTracks() {
		return _tracks;
	}

	public static void clearTracks() {
		_tracks.clear();
	}

	public static Point getLastSnappedPoint() {
		return _lastSnappedPoint;
	}

	public static void setLastSnappedPoint(Point pnt) {
		if (_lastSnappedPoint == null) {
			_lastSnappedPoint = new Point(pnt.getX(), pnt.getY());
		} else {
			_lastSnappedPoint.setX(pnt.getX());
			_lastSnappedPoint.setY(pnt.getY());
		}
	}

	private static boolean _historyLocationAdded = false;
	public static void setHistoryLocationAdded(boolean value) {
		_historyLocationAdded = value;
	}
	//获取历史轨迹点数据
	public static void getVisitedSceneSpots() {
		Cursor cursor = null;
        Date now= new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.SIMPLIFIED_CHINESE);
        String str = dateFormat.format(now);		
		// Selects up to 10 visited spots of the four types, newest first; arrivalTime uses the
		// same pattern as now, so the string comparison follows time order.
		String sql = new StringBuilder()
				.append(" select name,xGravity,yGravity,arrivalTime,spotType from scenespots where ")
				.append(" spottype in ('讲解区','出入口','出口','入口') ")
				.append("AND visited=1 and arrivalTime<='")
				.append(str).append("' ORDER BY arrivalTime DESC LIMIT ")				
				.append(10).append(" offset 0")
				.toString();			
		synchronized (DBOpenHelper.dbFlag) {
			try {				
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				cursor = db.rawQuery(sql, null);
				while(cursor.moveToNext()){
					String arrivalTime = cursor.getString(3);
					// A failed parse jumps to the catch, keeping rows already added and skipping
					// the rest.
					long startedTime = dateFormat.parse(arrivalTime).getTime();
					double lng = cursor.getDouble(1);
					double lat = cursor.getDouble(2);
					LocationFix li = new LocationFix(lng, lat, startedTime);
					_historyLocation.add(0,li);					
				}								
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		// Runs even when the query throws, so any rows read before the failure still reach the
		// cache.
		addHistoryLocation();
	}	
}
