/*
 * Loads scenic-area data from the SQLite database into the GlobalVars singleton and points the
 * grid, road and junction search singletons at one spot's map files. initialVars must run first,
 * because initialGuiding looks up the spot's folder in the region list that initialVars fills.
 * initialGuiding then builds the three file paths, initializes the searchers and calls
 * loadGuiding. Each query holds the DBOpenHelper.dbFlag lock. Each query also clears its target
 * containers before reading rows.
 */
package com.jf.qszy.global;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.Utilities.PointDbl;
import com.jf.qszy.Utilities.RoadManager;
import com.jf.qszy.Utilities.SearchJunction;
import com.jf.qszy.Utilities.SearchTreeNodeGrid;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.guiding.GuidingDoc;
import com.jf.qszy.guiding.GuidingRoad;
import com.jf.qszy.guiding.ScenseRegion;

import java.io.File;

public class InitialDatas {
	private SearchTreeNodeGrid mSearchTreeNodeGrid;
	private RoadManager mRoadManager;

	private SearchJunction mSearchJunction;
	
	public void initialGuiding(String spotId) {
		
		GlobalVars vars = GlobalVars.getVars();
		
    	// Dots become slashes before the split, so "a.b.c" gives ["a","b","c"] and the base file
    	// name is "c". A spotId made only of dots or slashes splits to an empty array, and
    	// strs[strs.length-1] then throws.
    	String[] strs = spotId.replace('.', '/').split("/");
    	
    	StringBuilder tmpstrbud = new StringBuilder(300);			
		StringBuilder tmpstrbud2 = new StringBuilder(300);   //path of arc file
		StringBuilder tmpstrbud3 = new StringBuilder(300);	//path of jnx file
		
		tmpstrbud.setLength(0);
		tmpstrbud.append(GlobalVar.cachePath);
		
		// The spot is matched case-insensitively. If no region matches, nothing is appended, and
		// the map paths are built directly under cachePath.
		for(int ii=0;ii<vars.gScenRegionList.size();ii++){
			ScenseRegion mScenicRegion = vars.gScenRegionList.get(ii);
			if(spotId.equalsIgnoreCase(mScenicRegion.spotId)){
				tmpstrbud.append(mScenicRegion.scenicFolder);
				vars.currentRegionFolder = tmpstrbud.toString();
				break;
			}
		}
		
		// All three paths share the prefix <cachePath><folder>/mapdata. For base "c", they end in
		// c.gdx for the grid, c.arc for roads and c.jnx for junctions.
		tmpstrbud.append(File.separator).append("mapdata");
		tmpstrbud2.append(tmpstrbud.toString());
		tmpstrbud3.append(tmpstrbud.toString());
		tmpstrbud.append(File.separator).append(strs[strs.length-1]).append(".gdx");
		tmpstrbud2.append(File.separator).append(strs[strs.length-1]).append(".arc");
		tmpstrbud3.append(File.separator).append(strs[strs.length-1]).append(".jnx");
		
		// The grid and junction searchers call initRoot after their path is set. The road manager
		// only receives its path here.
		mSearchTreeNodeGrid = SearchTreeNodeGrid.getInst();
		mSearchTreeNodeGrid.setGridfilePath(tmpstrbud.toString());
		mSearchTreeNodeGrid.initRoot();
		
		mRoadManager = RoadManager.getInst();
		mRoadManager.setRoadfilePath(tmpstrbud2.toString());
		
		mSearchJunction = SearchJunction.getInst();
		mSearchJunction.setJuncfilePath(tmpstrbud3.toString());
		mSearchJunction.initRoot();
		
		loadGuiding(spotId);			
	}


	public void initialVars() {
		
		GlobalVars vars = GlobalVars.getVars();
		
		Cursor iCursor = null;

		synchronized(DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();
			// The list is cleared before the query, so a failed query leaves it empty or holding
			// only the rows read before the failure.
			vars.gScenRegionList.clear();
			try {
				// Only spots of the two listed sub-area types under the current region are
				// returned. The join with scenicRegions supplies each spot's folder name.
				iCursor = db.rawQuery("select scenespots.spotId,scenespots.polygon,scenicFolder from scenespots join scenicRegions on scenespots.spotId=scenicRegions.spotId where scenespots.regionId=? and (scenespots.spotType='分景区' or scenespots.spotType='子景区')",
				                      new String[] { GlobalVar.regionDoc.getRegionId() });
				
				while (iCursor.moveToNext()) {
					ScenseRegion mScenicRegion = new ScenseRegion();
				
					mScenicRegion.spotId = iCursor.getString(0);
					String polygon = iCursor.getString(1);
					mScenicRegion.scenicFolder = iCursor.getString(2);
					mScenicRegion.setBorder(polygon);
					
					vars.gScenRegionList.add(mScenicRegion);	
				}
				// The cursor is closed in the try block, and the isClosed check in finally avoids
				// a second close. It also still closes the cursor when an exception interrupts the
				// loop.
				iCursor.close();	
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(iCursor != null && !iCursor.isClosed()) {
					iCursor.close();
				}
			}
		}
		
	}
	
	public void loadGuiding(String spotId) {
		
		GlobalVars vars = GlobalVars.getVars();
		
		Cursor iCursor = null;
		synchronized(DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();	
			// Both guiding containers are emptied before the query, so stale data from the
			// previous spot does not survive.
			vars.gGuiningDocList.clear();
			vars.gGuidingRoadArray.clear();
			try {	
				// The LIKE pattern spotId% matches the spot itself and every id that starts with
				// it. For example, "a.b" also matches "a.b.c" and "a.bx".
				iCursor = db.rawQuery("select arcCode,guidingId,lngCenter,latCenter,lngBearing,latBearing from guidingFiles where spotId like ?",    
				                      new String[] { spotId + "%" });	
				while (iCursor.moveToNext()) {
					
					int arccode=iCursor.getInt(0);
					// A row with arc code 0 becomes a region document built from its center and
					// bearing points. Any other code becomes a GuidingRoad stored under that code.
					if (arccode==0){  //为0是区域讲解，加入讲解列表
						GuidingDoc mGuidingDoc = new GuidingDoc();
						mGuidingDoc.generatingRegion(iCursor.getLong(1), new PointDbl(iCursor.getDouble(2),iCursor.getDouble(3)),new PointDbl(iCursor.getDouble(4),iCursor.getDouble(5)));
						vars.gGuiningDocList.add(mGuidingDoc);
					}else{//非0是某条路上的讲解宿主，加入道路字典中
						GuidingRoad mGuidingRoad = new GuidingRoad();
						mGuidingRoad.arccode = arccode;                                 			//路段代码
						mGuidingRoad.guidingId = iCursor.getLong(1);           	   					//讲解ID号   
						mGuidingRoad.lngCenter = iCursor.getDouble(2);
						mGuidingRoad.latCenter = iCursor.getDouble(3);
						mGuidingRoad.lngBearing = iCursor.getDouble(4);
						mGuidingRoad.latBearing = iCursor.getDouble(5);						
						vars.gGuidingRoadArray.put(mGuidingRoad.arccode,mGuidingRoad);
					}										
				}
				iCursor.close();				
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(iCursor != null && !iCursor.isClosed()) {
					iCursor.close();
				}
			}
		}
	
	}	
	
}
