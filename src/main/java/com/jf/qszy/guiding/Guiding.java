/*
 * Finds where a position lies: which scenic region polygon contains it, and which guiding point it
 * has reached. Guiding points are tried first through rectangle areas, then through the road arc
 * the position is on and one neighbouring arc. A found id is looked up in SQLite to build a
 * PlayDoc; routes, coordinates and sensor readings are also read or logged there, each database
 * call locked on DBOpenHelper.dbFlag. checkWithinScenicRegion must find a region before
 * checkWithinCurrentScenicRegion has a boundary to test.
 */
package com.jf.qszy.guiding;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jf.qszy.Utilities.PointDbl;
import com.jf.qszy.Utilities.Utilities;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.services.SensorsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Guiding {
	private static Guiding singleinstance = null;
	/**
	 * Used by recordCoordinate and recordSensor; sdf2 has the same pattern and is used only by
	 * procCurrentLocation.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.getDefault());
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.getDefault());
	/**
	 * Polygon of the region last matched by checkWithinScenicRegion; null until a match, and kept
	 * when later calls find none.
	 */
	private List<PointDbl> boundary=null;
	
	private GlobalVars vars;
	
	private Guiding(){};

	public static synchronized Guiding getInst() {
		if (null == singleinstance) {
			singleinstance = new Guiding();
		}
		return singleinstance;
	}
	
	/**
	 * 检查当前点是否在旅游区域内
	 * 
	 * 返回值值是区域的ID
	 * */
	public String checkWithinScenicRegion(double lng,double lat){
		// An empty string means no region contains the point; currentRegionFolder and boundary
		// then keep their previous values.
		String strret="";
		vars=GlobalVars.getVars();
		//	判定是否在区域内
		for(int ii=0;ii<vars.gScenRegionList.size();ii++)
			if(Utilities.InPolygon(lng, lat, vars.gScenRegionList.get(ii).boundary)){
				strret=vars.gScenRegionList.get(ii).spotId;
				vars.currentRegionFolder=vars.gScenRegionList.get(ii).scenicFolder;
				boundary=vars.gScenRegionList.get(ii).boundary;
				break;
			}
		return strret;
	}
	
	/**
	 * 检查当前坐标是否在当前的范围内。
	 * */
	public boolean checkWithinCurrentScenicRegion(double lng, double lat){
		return Utilities.InPolygon(lng, lat, boundary);
	}
	
	/**
	 * 判定当前点的位置
	 * */
	public PlayDoc procCurrentLocation(int roadCode,int arcNo,int direction,double xpoint,double ypoint){
		// -1 means no new guiding point. An id equal to vars.guidingId or vars.guidingId2 is
		// discarded as if nothing were found.
		long guidingId=-1;
		boolean findNext=false;
		PlayDoc mPlayDoc=null;
		// Key into gGuidingRoadArray. Example: roadCode 3, arcNo 5, direction 1 gives 3005;
		// direction 2 gives 3105.
		int arccodeNo=roadCode*1000 + arcNo+(direction-1)*100;
		vars=GlobalVars.getVars();
		Log.v("procCurrentLocation:", "arccodeNo="+Integer.toString(arccodeNo));
		//	首先判断是否在定位区域内
		guidingId=vars.gGuiningDocList.searchGuidingDoc(xpoint,ypoint);
		// A rectangle hit is kept only when it differs from both current ids; otherwise the road
		// record for this arc is tried.
		if(guidingId<0 || (guidingId>=0 && (guidingId==vars.guidingId || guidingId==vars.guidingId2))){
			guidingId=-1;
			GuidingRoad mGuidingRoad=vars.gGuidingRoadArray.get(arccodeNo);
			if(mGuidingRoad!=null){
				// The point lies on the arc as judged from its centre and bearing point; the arc's
				// guidingId then faces the same two-id rejection.
				if(Utilities.judgeWithRoadSegment(mGuidingRoad.lngCenter, mGuidingRoad.latCenter,mGuidingRoad.lngBearing,mGuidingRoad.latBearing,xpoint,ypoint)){
					guidingId=mGuidingRoad.guidingId;
					if(guidingId==vars.guidingId || guidingId==vars.guidingId2)
						guidingId=-1;
				}
			}else
				guidingId=-1;
		}
		if(guidingId<0){
			//	判断相邻的线段
			if(direction==1){
				// Direction 1 steps back to the previous arc, which does not exist at arcNo 0, so
				// no second search runs; any other direction steps forward. Example: roadCode 3,
				// arcNo 5 gives 3004 for direction 1 and 3106 for direction 2.
				if(arcNo>0){
					arccodeNo=roadCode*1000 + arcNo-1+(direction-1)*100;
					findNext=true;
				}
			}else{
				arccodeNo=roadCode*1000 + arcNo+1+(direction-1)*100;
				findNext=true;
			}
			if(findNext){
				Log.v("procCurrentLocation:", "arccodeNo="+Integer.toString(arccodeNo));
				//	首先判断是否在定位区域内
				guidingId=vars.gGuiningDocList.searchGuidingDoc(xpoint,ypoint);
				if(guidingId<0 || (guidingId>=0 && (guidingId==vars.guidingId || guidingId==vars.guidingId2))){
					guidingId=-1;
					GuidingRoad mGuidingRoad=vars.gGuidingRoadArray.get(arccodeNo);
					if(mGuidingRoad!=null){
						if(Utilities.judgeWithRoadSegment(mGuidingRoad.lngCenter, mGuidingRoad.latCenter,mGuidingRoad.lngBearing,mGuidingRoad.latBearing,xpoint,ypoint)){
							guidingId=mGuidingRoad.guidingId;
							if(guidingId==vars.guidingId || guidingId==vars.guidingId2)
								guidingId=-1;
						}
					}else
						guidingId=-1;
				}
			}
		}
		// Only an id different from the current one loads a document.
		if(guidingId>=0 && guidingId!=vars.guidingId){
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				Cursor iCursor = null;
				try {
					// Columns are read by position in this select order; only the first row is
					// used.
					iCursor = db.rawQuery("select guidingFiles.spotId,category,fileName,txt,scenespots.name,photoFile from guidingFiles join scenespots on guidingFiles.spotId=scenespots.spotId where guidingId=?", new String[]{String.valueOf(guidingId)});
					if(iCursor.moveToNext()){
						mPlayDoc=new PlayDoc();
						mPlayDoc.guidingId=guidingId;
						mPlayDoc.spotId=iCursor.getString(0);
						mPlayDoc.category=iCursor.getInt(1);
						mPlayDoc.fileName=iCursor.getString(2);
						mPlayDoc.txt=iCursor.getString(3);
						mPlayDoc.scenicName=iCursor.getString(4);
						mPlayDoc.pictFile=iCursor.getString(5);
					}
					iCursor.close();
					Calendar calen=Calendar.getInstance();
					calen.setTimeInMillis(System.currentTimeMillis());
					String currentTime=sdf2.format(calen.getTime());
					// Stamps the spot's arrival time with millisecond precision. Exceptions are
					// printed and swallowed, so the method still returns whatever mPlayDoc holds.
					db.execSQL("update scenespots set arrivalTime=? where spotId=?", new String[]{currentTime,mPlayDoc.spotId});
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(iCursor!=null && !iCursor.isClosed())
						iCursor.close();
				}
			}
		}
		return mPlayDoc;
	}
	
	/**
	 * 读取当前的路线信息
	 * 线路信息是以字符串方式返回的。
	 * 对于每一条线路，加载的到来的地点坐标。
	 * 参与定位的线路。
	 * */
	public List<String> readRouteInfo(){
		// Returns one point string per stop of the active route in seqNo order, and fills
		// vars.mapGuidingText with each stop's text keyed by guidingId.
		long routId=0;
		List<String> routeList=new ArrayList<String>();
		vars=GlobalVars.getVars();
		// Cleared on every call, so the map is empty when no route is found.
		vars.mapGuidingText.clear();
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();
			Cursor iCursor = null;
			try {
				iCursor = db.rawQuery("SELECT guideType,currentLine FROM scenicRegions where spotId=?", new String[]{vars.currentScenicRegion});
				if(iCursor.moveToNext()){
					int guideType=iCursor.getInt(0);
					// Only guideType 2 or 3 updates the route number; any other type leaves
					// vars.guidingRoute at its earlier value.
					if(guideType>=2 && guideType<=3){
						vars.guidingRoute=iCursor.getInt(1);
					}
				}
				iCursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(iCursor!=null && !iCursor.isClosed())
					iCursor.close();
			}
		}
		// Routes are read only for numbers 1 to 9; any other value returns the empty list.
		if(vars.guidingRoute>0 && vars.guidingRoute<10){
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				Cursor iCursor = null;
				try {
					iCursor = db.rawQuery("SELECT routId FROM spotRoutes where spotId=? and seqNo=?", new String[]{vars.currentScenicRegion,Integer.toString(vars.guidingRoute)});
					if(iCursor.moveToNext()){
						routId=iCursor.getLong(0);
					}
					iCursor.close();
					// routId stays 0 when no route row matched, and then no details are read.
					if(routId>0){
						//	读取路线上的所以的景点信息
						iCursor = db.rawQuery("SELECT guidingId,txt,points FROM spotRouteDetails where routId=? order by seqNo", new String[]{Long.toString(routId)});
						while(iCursor.moveToNext()){
							long guidingId=iCursor.getLong(0);
							vars.mapGuidingText.put(guidingId, iCursor.getString(1));
							String pointString=iCursor.getString(2);	
							// Stops with an empty point string still get their text stored, but
							// add nothing to the returned list.
							if(pointString.length()>0)
								routeList.add(pointString);
						}
						iCursor.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(iCursor!=null && !iCursor.isClosed())
						iCursor.close();
				}
			}
		}else if(vars.guidingRoute==0){
		}
		return routeList;
	}
	
	/**
	 * 记录当前坐标信息。
	 * */
	public void recordCoordinate(int category,double lng,double lat){
		// Stamps the row with the current time to the millisecond; insert failures are printed and
		// not rethrown.
		Calendar calen=Calendar.getInstance();
		calen.setTimeInMillis(System.currentTimeMillis());
		String currentTime=sdf.format(calen.getTime());
		
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();
			try{
				db.execSQL("INSERT INTO tourTraces(category,xPoint,yPoint,writingTime) VALUES(?,?,?,?)", new Object[]{category,lng,lat,currentTime});
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 记录传感器信息。
	 * */
	public void recordSensor(SensorsData sdata){
		Calendar calen=Calendar.getInstance();
		// The timestamp comes from the sample's own occurtime, not the time of writing.
		calen.setTimeInMillis(sdata.occurtime);
		String currentTime=sdf.format(calen.getTime());
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();
			try{
				// Each sample becomes two rows with the same time: dataType 0 holds azimuth, pitch
				// and roll, and dataType 1 holds the three acceleration values.
				db.execSQL("insert into infos(dataType,time,xval,yval,zval) values(?,?,?,?,?)", new Object[]{0,currentTime,sdata.azimuth,sdata.pitchangle,sdata.rollangle});
				db.execSQL("insert into infos(dataType,time,xval,yval,zval) values(?,?,?,?,?)", new Object[]{1,currentTime,sdata.xAccespeed,sdata.yAccespeed,sdata.zAccespeed});
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
