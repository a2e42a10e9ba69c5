/*
 * Reads tour-route data for scenic spots from the local SQLite database and turns it into route
 * model objects for the map. Each query method locks on DBOpenHelper.dbFlag, walks an outer
 * cursor, and for each row runs an inner query keyed by that row's id. Exceptions are caught and
 * printed, so a caller gets whatever list was built before the failure. getNowScenicedata merges
 * built-in and custom routes and parses each stop's path string into playstl segments.
 * getplaystepxys and the two getplaylinexys overloads flatten those segments back into flat x,y
 * arrays. The region-wide methods read the region id from GlobalVar.regionDoc, so that must be set
 * before they are called.
 */
package com.jf.qszy.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.minovel.mapapi.entity.Line;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Stateless holder of static helpers. Every database read here runs inside synchronized
 * (DBOpenHelper.dbFlag), so these queries never overlap with each other or with other code that
 * locks on the same flag.
 */
public class senciceLineDataTool {
    
    /**
     * For the current region, lists each spot that has at least one route, with that spot's routes
     * from spotRoutes attached. A route is kept only when lPoints and memo are both present and
     * usable. Spots are still added when all of their routes are dropped, with an empty route
     * list.
     */
    public static ArrayList<SceniceMD> getscenicedata(){    //获取游览路线
        ArrayList<SceniceMD> sceniceList = new ArrayList<SceniceMD>();      //景区列表
        String _regionId = GlobalVar.regionDoc.getRegionId();
        // distinct collapses the join to one row per spot; without it a spot with three routes
        // would appear three times.
        String sql_1 = "select distinct spotRoutes.spotId,scenespots.name from spotRoutes , scenespots where spotRoutes.spotId = scenespots.spotId and scenespots.regionId=?";

        String sql_2 = "select lineId, description,lPoints,memo,brief from spotRoutes where spotId =?";
        Cursor cursor = null;
        Cursor cursor2 = null;
        // Holding the lock across both the outer and the inner queries keeps the whole read under
        // one lock hold.
        synchronized (DBOpenHelper.dbFlag) {
            try {
                SQLiteDatabase db = DBOpenHelper.getReadDatabase();
                cursor = db.rawQuery(sql_1, new String[]{_regionId});      //以regionId作为查询参数
                // moveToFirst returns false on an empty result, so a region with no routed spots
                // yields an empty list.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        SceniceMD info = new SceniceMD();
                        info.setLineSpot(cursor.getString(1));
                        info.setLineSpotID(cursor.getString(0));

                        // The inner cursor variable is reused for each spot, and each one is
                        // closed at the end of its spot's pass.
                        cursor2 = db.rawQuery(sql_2, new String[]{info.getLineSpotID()});
                        ArrayList<ScenicAreaLineMD> slinelist1 = new ArrayList<ScenicAreaLineMD>();
                        if (cursor2.moveToFirst()) {
                            while (!cursor2.isAfterLast()) {

                                ScenicAreaLineMD lineMD = new ScenicAreaLineMD();
                                lineMD.setLineID(cursor2.getString(0));
                                lineMD.setLineName(cursor2.getString(1));

                                String shapeStr = cursor2.getString(2);
                                String timelenString = cursor2.getString(3);
                                lineMD.linebriefString = cursor2.getString(4);

                                // Only null, the empty string and a single space are rejected. Any
                                // other blank text passes this check and then fails in
                                // parseDouble, which jumps to the catch and ends the method with
                                // the spots read so far.
                                if (shapeStr != null
                                        && !shapeStr.equalsIgnoreCase("")
                                        && !shapeStr.equalsIgnoreCase(" ")
                                        && timelenString != null
                                        && !timelenString
                                .equalsIgnoreCase("")
                                        && !timelenString.equalsIgnoreCase(" ")) {
                                    // lPoints is a flat comma list kept in order, e.g.
                                    // "1.5,2.5,3.5,4.5" becomes {1.5,2.5,3.5,4.5}. String.split
                                    // drops trailing empty parts, so "1,2," gives {1,2}.
                                    String[] pntsStrs = shapeStr.split(",");

                                    double[] pnt1 = new double[pntsStrs.length];
                                    for (int i = 0; i < pntsStrs.length; i++) {
                                        pnt1[i] = Double
                                                .parseDouble(pntsStrs[i]);
                                    }
                                    lineMD.setlPoints(pnt1);

                                    // memo holds "time,length", e.g. "45,1200" gives timecost "45"
                                    // and linelen "1200". A memo without a comma leaves
                                    // timeandlen[1] out of range, which is caught by the outer
                                    // catch.
                                    String[] timeandlen = timelenString
                                            .split(",");
                                    lineMD.setTimecost(timeandlen[0]);
                                    lineMD.setLinelen(timeandlen[1]);

                                    slinelist1.add(lineMD);
                                }
                                cursor2.moveToNext();
                            }// to line

                        }
                        // Closed here so each spot's inner cursor is released before the next
                        // spot's query.
                        cursor2.close();
                        info.setLineModels(slinelist1);
                        sceniceList.add(info);
                        cursor.moveToNext();
                    }// to spot
                }
                // Normal-path close. The finally block only closes cursors that are still open, so
                // nothing is closed twice.
                cursor.close();
            } catch (Exception e) {
                // On any failure the stack trace is printed and the partly filled list is still
                // returned. Callers cannot tell a failure apart from fewer results.
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (cursor2 != null && !cursor2.isClosed()) {
                    cursor2.close();
                }
            }
        }
        return sceniceList;
    }

    /**
     * Lists the routes of one spot using the same lPoints/memo filter and parsing as
     * getscenicedata. It also reads the audience and choice flags and attaches each route's stops,
     * matched through basestationId. Routes with unusable lPoints or memo are skipped entirely.
     */
    public static ArrayList<ScenicAreaLineMD> getNowScenicedata1(
            String SpotID) {
        ArrayList<ScenicAreaLineMD> slinelist1 = new ArrayList<ScenicAreaLineMD>();
        String sql_1 = "select lineId, description,lPoints,memo,forchild,foryoung,forold ,iscustomize,ischoosed from spotRoutes where spotId =?";
        String sql_2 = "select  spotRouteDetails.basestationId,scenespots.name ,scenespots.spotType,scenespots.xGravity,scenespots.yGravity,scenespots.spotId from spotRouteDetails,scenespots where spotRouteDetails.basestationId=scenespots.basestationId and spotRouteDetails.lineId =?";
        Cursor cursor = null;
        Cursor cursor2 = null;
        synchronized (DBOpenHelper.dbFlag) {
            try {
                DBOpenHelper.getReadDatabase().getPath();
                cursor = DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[]{SpotID});
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        ScenicAreaLineMD lineMD = new ScenicAreaLineMD();
                        lineMD.setLineID(cursor.getString(0));
                        lineMD.setLineName(cursor.getString(1));

                        String shapeStr = cursor.getString(2);
                        String timelenString = cursor.getString(3);

                        if (shapeStr != null
                                && !shapeStr.equalsIgnoreCase("")
                                && !shapeStr.equalsIgnoreCase(" ")
                                && timelenString != null
                                && !timelenString.equalsIgnoreCase("")
                                && !timelenString.equalsIgnoreCase(" ")) {
                            String[] pntsStrs = shapeStr.split(",");
                            double[] pnt1 = new double[pntsStrs.length];
                            for (int i = 0; i < pntsStrs.length; i++) {
                                pnt1[i] = Double.parseDouble(pntsStrs[i]);
                            }
                            lineMD.setlPoints(pnt1);

                            String[] timeandlen = timelenString.split(",");
                            lineMD.setTimecost(timeandlen[0]);
                            lineMD.setLinelen(timeandlen[1]);

                            // Boolean.parseBoolean yields true only for "true" in any case. Null,
                            // "1" or "yes" all give false.
                            boolean fc = Boolean.parseBoolean(cursor
                                    .getString(4));
                            boolean fy = Boolean.parseBoolean(cursor
                                    .getString(5));
                            boolean fo = Boolean.parseBoolean(cursor
                                    .getString(6));
                            // iscustomize and ischoosed are found by column name, which resolves
                            // to the same columns 7 and 8 that sql_1 selects.
                            boolean iscustom = Boolean.parseBoolean(cursor
                                    .getString(cursor
                                            .getColumnIndex("iscustomize")));
                            boolean ischoosed = Boolean.parseBoolean(cursor
                                    .getString(cursor
                                            .getColumnIndex("ischoosed")));
                            lineMD.setiscustomize(iscustom);
                            lineMD.setIschoosed(ischoosed);

                            // Stops are fetched per route with the route's lineId, so one inner
                            // query runs for each kept route.
                            cursor2 = DBOpenHelper.getReadDatabase().rawQuery(
                                    sql_2, new String[]{lineMD.getLineID()});
                            int spotnumber = 0;
                            if (cursor2.moveToFirst()) {
                                // lSpots is only created when the route has at least one stop row.
                                // Otherwise this method leaves it untouched.
                                lineMD.lSpots = new ArrayList<Spotlocate>();
                                while (!cursor2.isAfterLast()) {
                                    Spotlocate spotlocate = new Spotlocate();
                                    // spotId is first filled from basestationId (column 0) and
                                    // then replaced from scenespots.spotId (column 5), so the spot
                                    // id is the value that remains.
                                    spotlocate.spotId = cursor2.getString(0);
                                    spotlocate.spotName = cursor2.getString(1);
                                    spotlocate.spotType = cursor2.getString(2);
                                    // xGravity is stored as lontitude and yGravity as latitude.
                                    // The text is parsed, so a null value throws and is caught by
                                    // the outer catch.
                                    spotlocate.lontitude = Double
                                            .parseDouble(cursor2.getString(3));
                                    spotlocate.latitude = Double
                                            .parseDouble(cursor2.getString(4));
                                    spotlocate.spotId = cursor2.getString(5);
                                    lineMD.lSpots.add(spotlocate);
                                    cursor2.moveToNext();
                                    if (spotlocate.spotType
                                            .equalsIgnoreCase("讲解区")) {
                                    }
                                    // This count includes every stop row whatever its spotType.
                                    // For example, three joined rows give spotNumber 3.
                                    spotnumber++;
                                }
                                // spotNumber is only assigned when the route has stops.
                                lineMD.spotNumber = spotnumber;
                            }// TO select spots of this line
                            cursor2.close();
                            lineMD.setChild(fc);
                            lineMD.setYoung(fy);
                            lineMD.setOld(fo);
                            slinelist1.add(lineMD);
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (cursor2 != null && !cursor2.isClosed()) {
                    cursor2.close();
                }
            }
        }
        return slinelist1;
    }

    /**
     * Builds the full route list for one spot. Built-in routes from spotRoutes come first, marked
     * non-custom, then custom routes from customRoutes, marked custom. scenicRegions.currentline
     * picks the chosen route. A value below 11 matches a built-in routId directly, so 3 chooses
     * built-in "3". A value above 10 matches the custom routId currentline minus 11, so 14 chooses
     * custom "3".
     */
    public static ArrayList<ScenicAreaLineMD> getNowScenicedata(String SpotID){    //获取当前景区的旅游路线
        ArrayList<ScenicAreaLineMD> slinelist1 = new ArrayList<ScenicAreaLineMD>(); //定义当前的旅游路线集合
        String sql_1 = "select routId, name,description,forcrowd  from spotRoutes where spotId =?";
        // Stops are ordered by seqNo, so lSpots and lSteps follow visit order. seqNo is selected
        // but only used for ordering. Column 8 (points) holds the path from this stop onward.
        String sql_2 = "select  distinct(spotRouteDetails.spotId),scenespots.name ,scenespots.spotType,scenespots.xGravity,scenespots.yGravity,guidingFiles.lngCenter,guidingFiles.latCenter,spotRouteDetails.seqNo,spotRouteDetails.points from spotRouteDetails,guidingFiles,scenespots where spotRouteDetails.spotId=scenespots.spotId and spotRouteDetails.spotId=guidingFiles.spotId and spotRouteDetails.routId =?  order by seqNo";

        String sql_3 = "select routId, name,description,forcrowd  from customRoutes where spotId =?";
        String sql_4 = "select  distinct(customRouteDetails.spotId),scenespots.name ,scenespots.spotType,scenespots.xGravity,scenespots.yGravity,guidingFiles.lngCenter,guidingFiles.latCenter,customRouteDetails.seqNo,customRouteDetails.points from customRouteDetails,guidingFiles,scenespots where customRouteDetails.spotId=scenespots.spotId and customRouteDetails.spotId=guidingFiles.spotId and customRouteDetails.routId =?  order by seqNo";
        String sql_5 = "select currentline from scenicRegions where spotId=?";

        Cursor cursor = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        Cursor cursor4 = null;
        Cursor cursor5 = null;
        synchronized (DBOpenHelper.dbFlag) {
            try {
                DBOpenHelper.getReadDatabase();
                // Default used when currentline is missing. Traced through the checks below, 10000
                // chooses no built-in route and only a custom route whose routId is "9989".
                int currentlid  = 10000;

                String currentlineidString = null;
                cursor5 = DBOpenHelper.getReadDatabase().rawQuery(sql_5, new String[]{SpotID});
                // If several rows match, the last row's currentline wins.
                if (cursor5.moveToFirst()) {
                    while (!cursor5.isAfterLast()) {
                        currentlineidString = cursor5.getString(0);
                        cursor5.moveToNext();
                    }
                    cursor5.close();
                    // A null or blank currentline leaves currentlid at 10000.
                    if (currentlineidString != null && !currentlineidString.trim().equalsIgnoreCase("")) {
                        // A non-numeric currentline throws here, before any route is read, so the
                        // method returns an empty list.
                        currentlid = Integer.parseInt(currentlineidString);
                    }
                }

                cursor = DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[]{SpotID});
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        ScenicAreaLineMD lineMD = new ScenicAreaLineMD();
                        lineMD.setLineID(cursor.getString(0));

                        // The match is textual. Current id 3 matches routId "3" but not "03".
                        if (currentlid < 11&&String.valueOf(currentlid).equalsIgnoreCase(lineMD.getLineID())){
                            lineMD.setIschoosed(true);
                        }
                        lineMD.setLineName(cursor.getString(1));

                        cursor.getString(2).split("，");
                        lineMD.setLineinfo(cursor.getString(2));
                        //游客人群
                        boolean fc = true;
                        boolean fy = true;
                        boolean fo = true;
                        // forcrowd holds "child,young,old" flags where only "1" means true, e.g.
                        // "1,0,1" gives child true, young false, old true. A value that does not
                        // split into exactly three parts leaves all three true. A null forcrowd
                        // throws and ends the method through the catch.
                        String forcrowd = cursor.getString(3);
                        String [] forc  = forcrowd.split(",");
                        if(forc.length==3) {
                            if (forc[0].equalsIgnoreCase("1"))
                                fc = true;
                            else
                                fc = false;

                            if (forc[1].equalsIgnoreCase("1"))
                                fy = true;
                            else
                                fy = false;

                            if (forc[2].equalsIgnoreCase("1"))
                                fo = true;
                            else
                                fo = false;
                        }

                        // Per-route stop query; the cursor variable is reused and each cursor is
                        // closed after its route.
                        cursor2 = DBOpenHelper.getReadDatabase().rawQuery(sql_2, new String[]{lineMD.getLineID()});
                        int spotnumber = 0;
                        if (cursor2.moveToFirst()) {
                            // lSpots and lSteps are filled in step, so lSteps at index i is the
                            // path that belongs to stop i.
                            lineMD.lSpots = new ArrayList<Spotlocate>();        //定义旅游路线中景点集合
                            lineMD.lSteps = new ArrayList<Linesteps>();         //定义景点间的旅游路线的集合
                            while (!cursor2.isAfterLast()) {
                                Spotlocate spotlocate = new Spotlocate();       //定义景点
                                Linesteps linesteps = new Linesteps();          //定义当前景点到下个景点路径
                                spotlocate.setSpotId(cursor2.getString(0));     //景点id
                                spotlocate.setSpotName(cursor2.getString(1));   //景点名称
                                spotlocate.setSpotType(cursor2.getString(2));   //景点的种类
                                spotlocate.setLontitude(cursor2.getDouble(3));  //景点的经度
                                spotlocate.setLatitude(cursor2.getDouble(4));   //景点的纬度
                                spotlocate.setGuidelongitude(cursor2.getDouble(5));
                                spotlocate.setGuidelatitude(cursor2.getDouble(6));
                                // 按照分号分割折线点的坐标字符串，每一串以x,y开头
                                String shapeStr = cursor2.getString(8);     //景点到下一景点的线路中线路的点
                                // Example: "1,2;3,4,s;5,6,t,120" gives segments (1,2→3,4) with
                                // style "s" and (3,4→5,6) with style "t". It sets len 120 and
                                // stpPoints {1,2,3,4,5,6}.
                                String[] pntsStrs = shapeStr.split(";");
                                if (pntsStrs.length > 1) {
                                    for (int i1 = 0; i1 < pntsStrs.length - 1; i1++) {
                                        String[] xys1 = pntsStrs[i1].split(",");
                                        String[] xys2 = pntsStrs[i1 + 1].split(",");

                                        double[] xys = new double[4];
                                        xys[0] = Double.parseDouble(xys1[0]);
                                        xys[1] = Double.parseDouble(xys1[1]);
                                        xys[2] = Double.parseDouble(xys2[0]);
                                        xys[3] = Double.parseDouble(xys2[1]);
                                        playstl line = new playstl();
                                        Line line2 = new Line();
                                        line2.setXys(xys);
                                        line.setLine(xys);
                                        // A segment's style comes from its end point's third item.
                                        // The first point's third item is never read.
                                        if (xys2.length > 2) {
                                            line.setStyle(xys2[2]);
                                        }
                                        linesteps.stepsline.add(line);
                                    }
                                    // 最后一个点的第四项为路径长度
                                    linesteps.setLen(Double.parseDouble(pntsStrs[pntsStrs.length-1].split(",")[3]));
                                    // This branch always adds at least one segment, which
                                    // getplaystepxys requires.
                                    linesteps.setStpPoints(getplaystepxys(linesteps));
                                } else if (pntsStrs.length == 1) {
                                    // 只有一个点时没有路径，长度为0
                                    String[] xyString = pntsStrs[0].split(",");
                                    // With one point, stepsline stays empty and stpPoints holds
                                    // just that x,y, e.g. "5,6" gives {5,6}. An empty points
                                    // string also lands here and fails in parseDouble.
                                    linesteps.setLen(0.0);
                                    double[] xys = new double[2];
                                    xys[0] = Double.parseDouble(xyString[0]);
                                    xys[1] = Double.parseDouble(xyString[1]);
                                    linesteps.setStpPoints(xys);
                                }

                                lineMD.lSpots.add(spotlocate);
                                lineMD.lSteps.add(linesteps);
                                cursor2.moveToNext();
                                // For built-in routes, spotNumber counts only stops whose type is
                                // "讲解区".
                                if (spotlocate.spotType.equalsIgnoreCase("讲解区")) {
                                    spotnumber++;
                                }
                            }
                            // TO select spots of this line
                            lineMD.spotNumber = spotnumber;
                        }
                        cursor2.close();
                        lineMD.setChild(fc);
                        lineMD.setYoung(fy);
                        lineMD.setOld(fo);
                        // Marks the route as built-in, so callers can tell it apart from the
                        // custom routes appended next.
                        lineMD.setiscustomize(false);
                        slinelist1.add(lineMD);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                int tmpcurrentid  =10000;
                cursor3 = DBOpenHelper.getReadDatabase().rawQuery(sql_3, new String[]{SpotID});
                if (cursor3.moveToFirst()) {
                    while (!cursor3.isAfterLast()) {
                        ScenicAreaLineMD lineMD = new ScenicAreaLineMD();
                        lineMD.setLineID(cursor3.getString(0));

                        // Custom ids are offset by 11 in currentline, e.g. currentlid 12 chooses
                        // custom routId "1". This check is false whenever a built-in route was
                        // chosen.
                        if (currentlid > 10){
                            tmpcurrentid = currentlid - 11;
                            if (String.valueOf(tmpcurrentid).equalsIgnoreCase(lineMD.getLineID())){
                                lineMD.setIschoosed(true);
                            }
                        }
                        lineMD.setLineName(cursor3.getString(1));
                        lineMD.setLineinfo(cursor3.getString(2));
                        //游客人群
                        boolean fc = true;
                        boolean fy = true;
                        boolean fo = true;
                        // Same "child,young,old" flag rule as for built-in routes.
                        String forcrowd = cursor3.getString(3);
                        String [] forc  = forcrowd.split(",");
                        if(forc.length==3) {
                            if (forc[0].equalsIgnoreCase("1"))
                                fc = true;
                            else
                                fc = false;

                            if (forc[1].equalsIgnoreCase("1"))
                                fy = true;
                            else
                                fy = false;

                            if (forc[2].equalsIgnoreCase("1"))
                                fo = true;
                            else
                                fo = false;
                        }
                        // Stop query for a custom route, from customRouteDetails.
                        cursor4 = DBOpenHelper.getReadDatabase().rawQuery(sql_4, new String[]{lineMD.getLineID()});
                        int spotnumber = 0;
                        if (cursor4.moveToFirst()) {
                            lineMD.lSpots = new ArrayList<Spotlocate>();        //定义旅游路线中景点集合
                            lineMD.lSteps = new ArrayList<Linesteps>();         //定义景点间的旅游路线的集合
                            while (!cursor4.isAfterLast()) {
                                Spotlocate spotlocate = new Spotlocate();       //定义景点
                                Linesteps linesteps = new Linesteps();          //定义当前景点到下个景点路径
                                spotlocate.setSpotId(cursor4.getString(0));     //景点id
                                spotlocate.setSpotName(cursor4.getString(1));   //景点名称
                                spotlocate.setSpotType(cursor4.getString(2));   //景点的种类
                                spotlocate.setLontitude(cursor4.getDouble(3));  //景点的经度
                                spotlocate.setLatitude(cursor4.getDouble(4));   //景点的纬度
                                spotlocate.setGuidelongitude(cursor4.getDouble(5));
                                spotlocate.setGuidelatitude(cursor4.getDouble(6));
                                // 按照分号分割折线点的坐标字符串，每一串以x,y开头
                                String shapeStr = cursor4.getString(8);     //景点到下一景点的线路中线路的点
                                // Same points format and parsing as for built-in routes.
                                String[] pntsStrs = shapeStr.split(";");
                                if (pntsStrs.length > 1) {
                                    for (int i1 = 0; i1 < pntsStrs.length - 1; i1++) {
                                        String[] xys1 = pntsStrs[i1].split(",");
                                        String[] xys2 = pntsStrs[i1 + 1].split(",");

                                        double[] xys = new double[4];
                                        xys[0] = Double.parseDouble(xys1[0]);
                                        xys[1] = Double.parseDouble(xys1[1]);
                                        xys[2] = Double.parseDouble(xys2[0]);
                                        xys[3] = Double.parseDouble(xys2[1]);
                                        playstl line = new playstl();
                                        Line line2 = new Line();
                                        line2.setXys(xys);
                                        line.setLine(xys);
                                        if (xys2.length > 2) {
                                            line.setStyle(xys2[2]);
                                        }
                                        linesteps.stepsline.add(line);
                                    }
                                    // 最后一个点的第四项为路径长度
                                    linesteps.setLen(Double.parseDouble(pntsStrs[pntsStrs.length-1].split(",")[3]));
                                    linesteps.setStpPoints(getplaystepxys(linesteps));
                                } else if (pntsStrs.length == 1) {
                                    // 只有一个点时没有路径，长度为0
                                    String[] xyString = pntsStrs[0].split(",");
                                    linesteps.setLen(0.0);
                                    double[] xys = new double[2];
                                    xys[0] = Double.parseDouble(xyString[0]);
                                    xys[1] = Double.parseDouble(xyString[1]);
                                    linesteps.setStpPoints(xys);
                                }

                                lineMD.lSpots.add(spotlocate);
                                lineMD.lSteps.add(linesteps);
                                cursor4.moveToNext();
                                if (spotlocate.spotType.equalsIgnoreCase("讲解区")) {
                                }
                                // For custom routes, every stop is counted regardless of spotType,
                                // unlike the built-in count above.
                                spotnumber++;
                            }
                            // TO select spots of this line
                            lineMD.spotNumber = spotnumber;
                        }
                        cursor4.close();
                        lineMD.setChild(fc);
                        lineMD.setYoung(fy);
                        lineMD.setOld(fo);
                        // Marks the route as custom.
                        lineMD.setiscustomize(true);
                        slinelist1.add(lineMD);
                        cursor3.moveToNext();
                    }
                }
                cursor3.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes every cursor still open after an exception. The normal path has already
                // closed them.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (cursor2 != null && !cursor2.isClosed()) {
                    cursor2.close();
                }
                if (cursor3 != null && !cursor3.isClosed()) {
                    cursor3.close();
                }
                if (cursor4 != null && !cursor4.isClosed()) {
                    cursor4.close();
                }
                if (cursor5 != null && !cursor5.isClosed()) {
                    cursor5.close();
                }
            }
        }
        return slinelist1;
    }

    /**
     * Counts only the rows in spotRoutes for the spot; custom routes are not included. It returns
     * 0 when the query fails.
     */
    public static int getLineCount(String spotID) {

        int linecount = 0;
        String sql_1 = " select count(*) from spotRoutes where spotId = ?";
        Cursor cursor = null;
        synchronized (DBOpenHelper.dbFlag) {
            try {

                // 获得数据库并查询
                cursor = DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[]{spotID});
                // count(*) always returns one row, so this reads the count on the normal path.
                if (cursor.moveToFirst()) {
                    linecount = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return linecount;

    }
    /**
     * Lists each spot in the current region that has routes, together with its number of
     * spotRoutes rows. This is a lighter version of getscenicedata that does not parse routes.
     */
    public static ArrayList<ScenicewanfaMD> getscenicelinenum(){
        ArrayList<ScenicewanfaMD> sceniceList = new ArrayList<ScenicewanfaMD>();
        String _regionId = GlobalVar.regionDoc.getRegionId();
        String sql_1 = "select distinct spotRoutes.spotId,scenespots.name from spotRoutes , scenespots where spotRoutes.spotId = scenespots.spotId and scenespots.regionId=?";
        String sql_2 =" select count(*) from spotRoutes where spotId = ?";
        Cursor cursor = null;
        Cursor cursor2 = null;
        synchronized (DBOpenHelper.dbFlag) {
            try {
                SQLiteDatabase db = DBOpenHelper.getReadDatabase();
                cursor = db.rawQuery(sql_1, new String[]{_regionId});
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        ScenicewanfaMD info = new ScenicewanfaMD();
                        info.setLineSpot(cursor.getString(1));
                        info.setLineSpotID(cursor.getString(0));

                        // One count query runs per spot, keyed by the spot id from the outer row.
                        cursor2 = db.rawQuery(sql_2, new String[]{info.getLineSpotID()});
                        if (cursor2.moveToFirst()) {
                            info.setLinenum(cursor2.getInt(0));
                        }

                        cursor2.close();
                        sceniceList.add(info);
                        cursor.moveToNext();
                    }// to spot
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (cursor2 != null && !cursor2.isClosed()) {
                    cursor2.close();
                }
            }
        }
        return sceniceList;
    }
    /**
     * Returns null, not an empty list, when the spot has no rows or the query fails before the
     * first row. Callers must check for null.
     */
    public static ArrayList<innerMap> getinnermap(String sceniceID){    //获取室内地图的集合
        ArrayList<innerMap> innermapList =null;
        String sql_1 = "select  * from innermaps where sceniceID =?";
        Cursor cursor = null;
        synchronized (DBOpenHelper.dbFlag) {
            try {
                cursor = DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[]{sceniceID});
                if (cursor.moveToFirst()) {
                    innermapList = new ArrayList<innerMap>();
                    // Column indexes are looked up once before the loop. Cursor.getColumnIndex
                    // returns -1 for a missing column, and reading it then throws into the catch.
                    int sceniceIDIdx = cursor.getColumnIndex("sceniceID");
                    int jdIDIdx      = cursor.getColumnIndex("spotid");
                    int longitudeIdIdx = cursor.getColumnIndex("longitude");
                    int latitudeIdx    = cursor.getColumnIndex("latitude");
                    int floornumIdx    = cursor.getColumnIndex("floornum");
                    int nameIdx        = cursor.getColumnIndex("jdName");

                    while (!cursor.isAfterLast()) {
                        innerMap minnermap   = new innerMap();
                        minnermap.setSceniceID(cursor.getString(sceniceIDIdx));
                        minnermap.setJdID(cursor.getString(jdIDIdx));
                        // Longitude, latitude and floornum are read as text and parsed. A bad
                        // value ends the loop and leaves the rows read so far.
                        minnermap.setLongitude(Double.parseDouble(cursor.getString(longitudeIdIdx)));
                        minnermap.setLatitude(Double.parseDouble(cursor.getString(latitudeIdx)));
                        minnermap.setFloornum(Integer.parseInt(cursor.getString(floornumIdx)));
                        minnermap.setJdname(cursor.getString(nameIdx));
                        // 加入到集合
                        innermapList.add(minnermap);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return innermapList;
    }

    /**
     * Returns the points of a spot whose spottype is one of the four listed kinds. setSpotId
     * receives basestationId, not the spot's own id.
     */
    public static ArrayList<Spotlocate> getjdlist(String spID){   //获取景区下的结点集合
        ArrayList<Spotlocate> sceniceList = new ArrayList<Spotlocate>();
        String sql = null;
        Cursor cursor = null;
        Date date = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.SIMPLIFIED_CHINESE);
        fmt.format(date);

        sql = " select basestationId,name,xGravity,yGravity from scenespots where  spottype in ('讲解区','出入口','出口','入口') AND spotId=?";

        synchronized (DBOpenHelper.dbFlag) {
            try {
                cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, new String[]{spID});
                Spotlocate spot1;
                // moveToNext from the initial before-first position visits every row, and an empty
                // result simply skips the loop.
                while (cursor.moveToNext()) {
                    spot1 = new Spotlocate();
                    spot1.setSpotId(cursor.getString(0));
                    spot1.setSpotName(cursor.getString(1));
                    spot1.setLontitude(cursor.getDouble(2));
                    spot1.setLatitude(cursor.getDouble(3));
                    sceniceList.add(spot1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return sceniceList;
    }
    /**
     * Looks up the regionId of a spot. It returns the last matching value, or "" when there is no
     * row or the query fails.
     */
    public static String getregoinID(String spID){    //根据景点的id号查询景区的id号
        Cursor cursor = null;
        String sql = null;
        String regionIDString = "";
        sql = " select regionId from scenespots where  spotId=?";

        synchronized (DBOpenHelper.dbFlag) {
            try {
                cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, new String[]{spID});
                while(cursor.moveToNext()) {
                    regionIDString = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        return regionIDString;
    }

    /**
     * Flattens every step of a route into one x,y array. A step without segments contributes its
     * stpPoints as-is. A step with segments contributes each segment's start point and then the
     * last segment's end point. For segments (1,2→3,4) and (3,4→5,6), that step adds
     * {1,2,3,4,5,6}.
     */
    public static double[] getplaylinexys(ScenicAreaLineMD lineMD) { //把旅游路线中的每条线，转化成点的集合
        ArrayList<Double> xylist = new ArrayList<Double>();
        for (int i = 0; i < lineMD.getlSteps().size(); i++) {
            double[] xys1;
            if (lineMD.getlSteps().get(i).getStepsline().size() == 0) {
                xys1 = lineMD.getlSteps().get(i).getStpPoints();
                for (int j = 0; j < xys1.length; j++) {
                    xylist.add(xys1[j]);
                }
            } else {// stepline

                if (lineMD.getlSteps().get(i).getStepsline().size() > 0) {
                    for (int j = 0; j < lineMD.getlSteps().get(i).getStepsline()
                            .size(); j++) {
                        double[] lxy = lineMD.getlSteps().get(i).getStepsline()
                                .get(j).getLine();
                        xylist.add(lxy[0]);
                        xylist.add(lxy[1]);
                    }
                    // Only the final segment's end point is added, because each earlier end equals
                    // the next segment's start as built by the parser.
                    double[] lxy = lineMD.getlSteps().get(i).getStepsline()
                            .get(lineMD.getlSteps().get(i).getStepsline().size() - 1)
                            .getLine();
                    xylist.add(lxy[2]);
                    xylist.add(lxy[3]);

                }

            }

        }// end for

        // Unboxes the list into the primitive array the drawing code takes.
        double[] xys = new double[xylist.size()];
        for (int i = 0; i < xylist.size(); i++) {
            xys[i] = xylist.get(i);

        }
        return xys;
    }

    /**
     * Same flattening, limited to steps 0 to index inclusive, e.g. index 0 gives only the first
     * step's points. index must be less than the size of lSteps, or get throws.
     */
    public static double[] getplaylinexys(ScenicAreaLineMD lineMD, int index) { //把旅游路线中的每条线，转化成点的集合
        ArrayList<Double> xylist = new ArrayList<Double>();
        for (int i = 0; i <= index; i++) {
            double[] xys1;
            if (lineMD.getlSteps().get(i).getStepsline().size() == 0) {
                xys1 = lineMD.getlSteps().get(i).getStpPoints();
                for (int j = 0; j < xys1.length; j++) {
                    xylist.add(xys1[j]);
                }
            } else {// stepline

                if (lineMD.getlSteps().get(i).getStepsline().size() > 0) {
                    for (int j = 0; j < lineMD.getlSteps().get(i).getStepsline()
                            .size(); j++) {
                        double[] lxy = lineMD.getlSteps().get(i).getStepsline()
                                .get(j).getLine();
                        xylist.add(lxy[0]);
                        xylist.add(lxy[1]);
                    }
                    double[] lxy = lineMD.getlSteps().get(i).getStepsline()
                            .get(lineMD.getlSteps().get(i).getStepsline().size() - 1)
                            .getLine();
                    xylist.add(lxy[2]);
                    xylist.add(lxy[3]);
                }
            }
        }// end for

        double[] xys = new double[xylist.size()];
        for (int i = 0; i < xylist.size(); i++) {
            xys[i] = xylist.get(i);

        }
        return xys;
    }
    /**
     * Turns one step's segments into a flat x,y array of 2n+2 values for n segments. The list must
     * hold at least one segment, because reading the last one uses size minus 1.
     */
    public static double[] getplaystepxys(Linesteps linesteps) { //把一段路径中的每条线，转化成点的集合
        ArrayList<Double> xylist = new ArrayList<Double>();
        {// stepline
            for (int j = 0; j < linesteps.getStepsline()
                    .size(); j++) {
                double[] lxy = linesteps
                        .getStepsline()
                        .get(j).getLine();
                xylist.add(lxy[0]);
                xylist.add(lxy[1]);
            }
            double[] lxy =linesteps
                    .getStepsline().get(linesteps.getStepsline().size() - 1)
                    .getLine();
            xylist.add(lxy[2]);
            xylist.add(lxy[3]);
        }

        double[] xys = new double[xylist.size()];
        for (int i = 0; i < xylist.size(); i++) {
            xys[i] = xylist.get(i);

        }
        return xys;
    }


}
