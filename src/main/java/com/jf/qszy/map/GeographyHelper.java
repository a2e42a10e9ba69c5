package com.jf.qszy.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.minovel.mapapi.entity.Plan;
import com.minovel.mapapi.entity.Step;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 地理帮助类 <br/> */
public class GeographyHelper {
	/** 球体半径<br/> */
	public static final double RADIUS = 6378137;

	/** 获取两点间的距离，其中点位置的X坐标用经度表示，点位置的Y坐标用纬度表示<br/>
	 * @param pnt1 第一点位置(x,y)<br/>
	 * @param pnt2 第二点位置(x,y)<br/>
	 * @return 两点间距(单位：米)<br/>  */
	public static double getDistance(Point pnt1, Point pnt2) {
		return getDistance(pnt1.getX(), pnt1.getY(), pnt2.getX(), pnt2.getY());
	}

	/** 获取两点间的距离，其中点位置的X坐标用经度表示，点位置的Y坐标用纬度表示<br/>
	 * @param oriX 点的经度<br/>
	 * @param oriY 点的纬度<br/>
	 * @param destX 点的经度<br/>
	 * @param destY 点的纬度<br/>
	 * @return 两点间距(单位：米)<br/>  */
	public static double getDistance(double oriX, double oriY, double destX,double destY) {
		// 球面公式计算
		double radius = RADIUS;
		// Degrees to radians; x is longitude, y is latitude.
		double lon1 = oriX / 180 * Math.PI;
		double lat1 = oriY / 180 * Math.PI;
		double lon2 = destX / 180 * Math.PI;
		double lat2 = destY / 180 * Math.PI;
		// Same meridian takes the arc length directly, which also avoids acos rounding on
		// near-identical points.
		if (lon1 == lon2) {
			if (lat2 == lat1) {
				return 0;
			}
			return radius * Math.abs(lat1 - lat2);
		}

		// Spherical law of cosines. For very close points the acos argument can round to just
		// above 1, so it is clamped to [-1, 1].
		return radius
				* Math.acos(Math.min(1, Math.max(-1, Math.sin(lat1) * Math.sin(lat2)
						+ Math.cos(lat1) * Math.cos(lat2)
						* Math.cos(lon1 - lon2))));
	}
	
	/** 获取起点到直线的最短距离以及最短距离点<br/>
	 * @param ori 点的经纬度<br/>
	 * @param pnt1 第一点位置(x,y)<br/>
	 * @param pnt2 第二点位置(x,y)<br/>
	 * @param destpnt 结果点，包括最短距离点(x,y)<br/>
	 * @return 起点到直线的距离(单位：米)<br/>  */
	public static double snapToLine(Point ori,Point pnt1, Point pnt2, Point destpnt){
		
		double oriX=ori.getX();// origin X
		double oriY=ori.getY();// origin Y
		double pnt1X=pnt1.getX();// sub point1 X
		double pnt1Y=pnt1.getY();// sub point1 Y
		double pnt2X=pnt2.getX();// sub point2 X
		double pnt2Y=pnt2.getY();// sub point2 Y
 
		double a,k1,c1,k2,b1,c2,c3,destX,destY;

		// segment AB from (x1,y1) to (x2,y2), origin C;
		// CD passes C and is perpendicular to AB, D is clamped onto AB
		double minX = Math.min(pnt1X, pnt2X);
		double maxX = Math.max(pnt1X, pnt2X);
		double minY = Math.min(pnt1Y, pnt2Y);
		double maxY = Math.max(pnt1Y, pnt2Y);
		// A zero-length segment snaps to its single point.
		if ((pnt1X == pnt2X) && (pnt1Y == pnt2Y)) { // A and B coincide
			destpnt.setX(pnt1X);
			destpnt.setY(pnt1Y);
		} else if (pnt1X == pnt2X) { // vertical AB
			destpnt.setX(pnt1X);
			if (oriY >= maxY) {
				destpnt.setY(maxY);
			} else if (oriY >= minY) { // in the middle of the segment
				destpnt.setY(oriY);
			
			} else {
				destpnt.setY(minY);
			}
		} else if (pnt1Y == pnt2Y) { // horizontal AB
			destpnt.setY(pnt1Y);
			if (oriX >= maxX) {
				destpnt.setX(maxX);
			} else if (oriX >= minX) {
				destpnt.setX(oriX);
			
			} else {
				destpnt.setX(minX);
			}
		} else {

			a = pnt2Y - pnt1Y;
			// This branch is only reached when neither dx nor dy is zero, so these epsilon guards
			// do not fire here.
			if (0.0 == a) {
				a = 0.000000001;
			}
			k1 = (pnt1X - pnt2X) / a; // slope of CD
			c1 = oriY - k1 * oriX;// CD-line equation: y=k1*x+c1
			b1 = pnt2X - pnt1X;
			if (0.0 == b1) {
				b1 = 0.000000001;
			}
			k2 = (pnt2Y - pnt1Y) / b1; // slope of AB
			c2 = pnt1Y - k2 * pnt1X;// AB-line equation: y=k2*x+c2
			// k1 = -1/k2, so c3 = k1 - k2 is never zero for a real slope; the guard only protects
			// the division.
			c3 = k1 - k2;
			if (0.0 == c3) {
				c3 = 0.000000001;
			}
			destX = (c2 - c1) / c3; // intersection of CD and AB
			destY = destX * k2 + c2;

            // Clamping checks only x, which is sufficient because the line is neither vertical nor
            // horizontal in this branch.
            if(destX>=maxX){
            	destpnt.setX(maxX);
            	destpnt.setY(maxX*k2+c2);
            }else if (destX>minX){
            	destpnt.setX(destX);
            	destpnt.setY(destY);
            }else{
            	destpnt.setX(minX);
            	destpnt.setY(minX*k2+c2);
            }
		}
		
		return getDistance(oriX, oriY, destpnt.getX(), destpnt.getY());
	}
 
	/** 获取两点间的距离，其中点位置的X坐标用经度表示，点位置的Y坐标用纬度表示<br/>
	 * @param pnt1 第一点位置(x,y)<br/>
	 * @param pnt2 第二点位置(x,y)<br/>
	 * @return 两点间距的近似值(越小，距离越小)<br/>  */
	public static double getSimilarDistance(Point pnt1, Point pnt2) {
		return getSimilarDistance(pnt1.getX(), pnt1.getY(), pnt2.getX(), pnt2.getY());
	}
	
	/** 获取两点间的距离，其中点位置的X坐标用经度表示，点位置的Y坐标用纬度表示<br/>
	 * @param oriX 点的经度<br/>
	 * @param oriY 点的纬度<br/>
	 * @param destX 点的经度<br/>
	 * @param destY 点的纬度<br/>
	 * @return 两点间距的近似值(越小，距离越小)<br/>  */
	public static double getSimilarDistance(double oriX, double oriY, double destX,
			double destY) {

// Squared planar difference in degrees: it is not metres and not square-rooted, so it is usable
// only for comparing values against each other or against squared-degree thresholds.
return (destX-oriX)*(destX-oriX)+(destY-oriY)*(destY-oriY);
	}
	
	/** 获取起点到直线的最短距离的近似值以及最短距离点<br/>
	 * @param ori 点的经纬度<br/>
	 * @param pnt1 第一点位置(x,y)<br/>
	 * @param pnt2 第二点位置(x,y)<br/>
	 * @param destpnt 结果点，包括最短距离点(x,y)<br/>
	 * @return 起点到直线的距离的近似值(越小，距离越小)<br/>  */
	public static double snapSimilarToLine(Point ori,Point pnt1, Point pnt2, Point destpnt){
		
		double oriX=ori.getX();// origin X
		double oriY=ori.getY();// origin Y
		double pnt1X=pnt1.getX();// sub point1 X
		double pnt1Y=pnt1.getY();// sub point1 Y
		double pnt2X=pnt2.getX();// sub point2 X
		double pnt2Y=pnt2.getY();// sub point2 Y
 
		double a,k1,c1,k2,b1,c2,c3,destX,destY;

		// segment AB from (x1,y1) to (x2,y2), origin C;
		// CD passes C and is perpendicular to AB, D is clamped onto AB
		double minX = Math.min(pnt1X, pnt2X);
		double maxX = Math.max(pnt1X, pnt2X);
		double minY = Math.min(pnt1Y, pnt2Y);
		double maxY = Math.max(pnt1Y, pnt2Y);
		if ((pnt1X == pnt2X) && (pnt1Y == pnt2Y)) { // A and B coincide
			destpnt.setX(pnt1X);
			destpnt.setY(pnt1Y);
		} else if (pnt1X == pnt2X) { // vertical AB
			destpnt.setX(pnt1X);
			if (oriY >= maxY) {
				destpnt.setY(maxY);
			} else if (oriY >= minY) { // in the middle of the segment
				destpnt.setY(oriY);
			
			} else {
				destpnt.setY(minY);
			}
		} else if (pnt1Y == pnt2Y) { // horizontal AB
			destpnt.setY(pnt1Y);
			if (oriX >= maxX) {
				destpnt.setX(maxX);
			} else if (oriX >= minX) {
				destpnt.setX(oriX);
			
			} else {
				destpnt.setX(minX);
			}
		} else {

			a = pnt2Y - pnt1Y;
			if (0.0 == a) {
				a = 0.000000001;
			}
			k1 = (pnt1X - pnt2X) / a; // slope of CD
			c1 = oriY - k1 * oriX;// CD-line equation: y=k1*x+c1
			b1 = pnt2X - pnt1X;
			if (0.0 == b1) {
				b1 = 0.000000001;
			}
			k2 = (pnt2Y - pnt1Y) / b1; // slope of AB
			c2 = pnt1Y - k2 * pnt1X;// AB-line equation: y=k2*x+c2
			c3 = k1 - k2;
			if (0.0 == c3) {
				c3 = 0.000000001;
			}
			destX = (c2 - c1) / c3; // intersection of CD and AB
			destY = destX * k2 + c2;

            if(destX>=maxX){
            	destpnt.setX(maxX);
            	destpnt.setY(maxX*k2+c2);
            }else if (destX>minX){
            	destpnt.setX(destX);
            	destpnt.setY(destY);
            }else{
            	destpnt.setX(minX);
            	destpnt.setY(minX*k2+c2);
            }
		}
		return getSimilarDistance(oriX, oriY, destpnt.getX(), destpnt.getY());
	}
	
	/** 获取起点到直线的最短距离的近似值以及最短距离点<br/>
	 * @param oriX 点的经度<br/>
	 * @param oriY 点的纬度<br/>
	 * @param pnt1X 第一点经度<br/>
	 * @param pnt1Y 第一点纬度<br/>
	 * @param pnt2X 第二点经度<br/>
	 * @param pnt2Y 第二点纬度<br/>
	 * @param destpnt 结果点，包括最短距离点(x,y)<br/>
	 * @return 起点到直线的距离的近似值(越小，距离越小)<br/>  */
	public static double snapSimilarToLine(double oriX, double oriY, double pnt1X, double pnt1Y, double pnt2X, double pnt2Y,Point destpnt) {

		double a,k1,c1,k2,b1,c2,c3,destX,destY;

		// segment AB from (x1,y1) to (x2,y2), origin C;
		// CD passes C and is perpendicular to AB, D is clamped onto AB
		double minX = Math.min(pnt1X, pnt2X);
		double maxX = Math.max(pnt1X, pnt2X);
		double minY = Math.min(pnt1Y, pnt2Y);
		double maxY = Math.max(pnt1Y, pnt2Y);
		if ((pnt1X == pnt2X) && (pnt1Y == pnt2Y)) { // A and B coincide
			destpnt.setX(pnt1X);
			destpnt.setY(pnt1Y);
		} else if (pnt1X == pnt2X) { // vertical AB
			destpnt.setX(pnt1X);
			if (oriY >= maxY) {
				destpnt.setY(maxY);
			} else if (oriY >= minY) { // in the middle of the segment
				destpnt.setY(oriY);
			
			} else {
				destpnt.setY(minY);
			}
		} else if (pnt1Y == pnt2Y) { // horizontal AB
			destpnt.setY(pnt1Y);
			if (oriX >= maxX) {
				destpnt.setX(maxX);
			} else if (oriX >= minX) {
				destpnt.setX(oriX);
			
			} else {
				destpnt.setX(minX);
			}
		} else {

			a = pnt2Y - pnt1Y;
			if (0.0 == a) {
				a = 0.000000001;
			}
			k1 = (pnt1X - pnt2X) / a; // slope of CD
			c1 = oriY - k1 * oriX;// CD-line equation: y=k1*x+c1
			b1 = pnt2X - pnt1X;
			if (0.0 == b1) {
				b1 = 0.000000001;
			}
			k2 = (pnt2Y - pnt1Y) / b1; // slope of AB
			c2 = pnt1Y - k2 * pnt1X;// AB-line equation: y=k2*x+c2
			c3 = k1 - k2;
			if (0.0 == c3) {
				c3 = 0.000000001;
			}
			destX = (c2 - c1) / c3; // intersection of CD and AB
			destY = destX * k2 + c2;

            if(destX>=maxX){
            	destpnt.setX(maxX);
            	destpnt.setY(maxX*k2+c2);
            }else if (destX>minX){
            	destpnt.setX(destX);
            	destpnt.setY(destY);
            }else{
            	destpnt.setX(minX);
            	destpnt.setY(minX*k2+c2);
            }
		}
		return getSimilarDistance(oriX, oriY, destpnt.getX(), destpnt.getY());
	}
	
	public static boolean isintherange(double originx,double originy,double x1,double y1,double x2,double y2){
		
		
		double minx = Math.min(x1, x2);
		double maxx = Math.max(x1, x2);
		double miny = Math.min(y1, y2);
		double maxy = Math.max(y1, y2);
	     
	     
		// Returns true if the origin lies strictly inside either the x or the y span of the two
		// points, not both; equal endpoints count as outside.
		if((originx>minx&&originx<maxx)||(originy>miny&&originy<maxy))
		
		{
			return true;
		}else{
			return false;
		}

	}
	
	public static double getSimilarmindis(double originx,double originy,double x1,double y1,double x2,double y2){
		
		// Treats the segment as axis-aligned: if x1 equals x2 it uses the vertical-line gap,
		// otherwise the horizontal one.
		if(x1==x2)
		{
			return Math.abs(originy-y1);
		}else{
			return Math.abs(originx-x1);
		}

	}
	
	public static double getAngle(double xFrom, double yFrom, double xTo, double yTo) {
		
		double dY = yTo-yFrom;
		double dX = xTo-xFrom;
		
		// atan2 gives the angle in degrees within (-180, 180], measured counterclockwise from the
		// +x axis.
		double rad = Math.atan2(dY,dX);
		
		return Math.toDegrees(rad);
	}
	
	
	public static String doublearray2string(double[] array) {

		// Both null and an empty array produce the text "null".
		if (array == null)
			return "null";
		
		int iMax = array.length - 1;

		if (iMax == -1)
			return "null";

		StringBuilder builderb = new StringBuilder();

		for (int i = 0;; i++) {
			
			builderb.append(array[i]);
			if (i == iMax) {
				
				return builderb.toString();

			}
			
			builderb.append(",");
		}

	}
	
	/**
	 * Expects interleaved x,y pairs and returns null when fewer than 4 values are given. Every
	 * pair is scanned.
	 */
	public static MapBounds getBoundsofline(double[] xys){
		
		if(xys.length>=4){
			
			double MinX=xys[0];
			double MaxX=xys[0];
			double MinY=xys[1];
			double MaxY=xys[1];
			
			for(int i=2;i<xys.length;i=i+2){
				
				if(MinX>xys[i])
					MinX=xys[i];
				if(MaxX<xys[i])
					MaxX=xys[i];
				
				
			}
			
			for(int i=3;i<xys.length;i=i+2){
				
				if(MinY>xys[i])
					MinY=xys[i];
				if(MaxY<xys[i])
					MaxY=xys[i];
				
				
			}
			
			return new MapBounds(MinX, MinY, MaxX, MaxY);
			
		}else{
			return null;
		}

	}
	
	 public static double[] getxysforPlan(Plan plan){
		 
		int temlength=0;
		 
		double[] temxys=null;
		
		for(int i=0;i<plan.getSteps().size();i++)
		 {
			 
			temlength=temlength+plan.getSteps().get(i).getXys().length;
			double[] temxys1=new double[temlength];
			
			
			if(temxys!=null){
				System.arraycopy(temxys,0,temxys1,0,temxys.length);
			}
			
			
			// Each iteration appends the step's xys to temxys, so the whole plan is returned; the
			// result is null when there are no steps.
			double[] stepxys=plan.getSteps().get(i).getXys();
			System.arraycopy(stepxys,0,temxys1,temlength-stepxys.length,stepxys.length);
			temxys=temxys1;
		 }
		 
		 
		return temxys;

	 }
	 
	 public static double[] getxysforPlan1(Plan plan){
		 
		int temlength=0;
		 
		double[] temxys=null;
		
		for(int i=0;i<plan.getSteps().size();i++)
		 {
			for(int j=0;j<plan.getSteps().get(i).getSubSteps().size();j++)
			{
				temlength=temlength+plan.getSteps().get(i).getSubSteps().get(j).getXys().length;
				double[] temxys1=new double[temlength];
				
				if(temxys!=null){
					System.arraycopy(temxys,0,temxys1,0,temxys.length);
				}
				
				double[] subxys=plan.getSteps().get(i).getSubSteps().get(j).getXys();
				System.arraycopy(subxys,0,temxys1,temlength-subxys.length,subxys.length);
				temxys=temxys1;
			}
			
		 }
		 
		 
		return temxys;

	 }

	 /**
	  * Concatenates every substep's xys in step order, and returns an empty array when there are
	  * none.
	  */
	 public static double[] getxysforPlan2(Plan plan){
		 
		ArrayList<Double> temxys = new ArrayList<Double>();
		
		for(int i=0;i<plan.getSteps().size();i++)
		 {
			for(int j=0;j<plan.getSteps().get(i).getSubSteps().size();j++)
			{
				
				for(int k=0;k<plan.getSteps().get(i).getSubSteps().get(j).getXys().length;k++){
					
					temxys.add(plan.getSteps().get(i).getSubSteps().get(j).getXys()[k]);
				}
				
			}
			
		 }
		 double[] temxys1=new double[temxys.size()];
		 
        for(int i=0;i<temxys1.length;i++){
			
        	temxys1[i]=temxys.get(i);
		}
        
		return temxys1;

	 }

 /**
  * Builds basePackageDataPath/cityFolder/spotSuffix/ with a trailing separator; a missing city
  * folder appears as "null" in the path.
  */
 public static String getscenicedatapath(String regionID, String spotID) {

		
			StringBuilder tmpstrbud = new StringBuilder(300);
			
			String strsp = getscenice(spotID);
			
	        tmpstrbud.setLength(0);
			tmpstrbud.append(GlobalVar.basePackageDataPath).append(File.separator);
			tmpstrbud.append(getcityfolder(regionID)).append(File.separator);
			tmpstrbud.append(strsp).append(File.separator);

		return tmpstrbud.toString();

	}
   
 public static String getscenice(String filename) {

		
	
	    if(filename!=null&&filename.length()>0){
	    	
	    	// Keeps the text after the last '.', so "a.b.c" becomes "c"; a string with no dot is
	    	// returned unchanged.
	    	int i= filename.lastIndexOf('.');
        
	        if(i >-1&&i<filename.length()){
			
	        	
	        	filename =filename.substring(i+1, filename.length());
	        }
        
        }
		
		return filename;

	}
 
 
 public static String getcityfolder(String filename) {

		String cityfolderString = null;
		Cursor iCursor = null;
		SQLiteDatabase sqd = null;
		// Database access is serialized on DBOpenHelper.dbFlag. This returns null when there is no
		// database, no matching row, or any exception.
		synchronized (DBOpenHelper.dbFlag) {
			
			sqd = DBOpenHelper.getReadDatabase();
			if (sqd != null) {
				
			
			try {
			     iCursor = sqd.rawQuery(
					"select cityFolder from cityCache where regionId=?", new String[] { filename });

			if (iCursor.moveToNext()) {
				
				cityfolderString = iCursor.getString(0).trim();

			}
			iCursor.close();

		} catch (Exception e) {
			
		} finally {

			if (iCursor != null) {
				
				if (!iCursor.isClosed()) {

					iCursor.close();
				}
			}
		}

			}
			
		}

		return cityfolderString;

	}

 
 public static boolean ismapexist(String path){
	 
	 File d=new File(path);
	 File[] list=d.listFiles();
	 
	 // A folder counts as present only if it has at least 10 entries; a missing path gives a null
	 // listing, which counts as absent.
	 if(list!=null&&list.length>=10)
	 {
		 return true;
	 }else{
		 
		 return false;
	 }
	 
 } 
 
 public static int getWidth(View view) {
     // UNSPECIFIED lets the view report its natural size, so this works before layout.
     int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
     int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
     view.measure(w, h);
     return view.getMeasuredWidth();
 }
 
 public static int getHeight(View view) {
     int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
     int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
     view.measure(w, h);
     return view.getMeasuredHeight();
 }
 
 public static void setLayoutX(View view ,int x){
     ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
     // The right margin is computed as x + width, and the new params are always RelativeLayout
     // params, so the parent must be a RelativeLayout.
     margin.setMargins(x, margin.topMargin, x+margin.width, margin.bottomMargin);
     RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
     view.setLayoutParams(layoutParams);
 }
 public static void setLayoutY(View view ,int y){
     ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
     margin.setMargins(margin.leftMargin, y, margin.rightMargin, y+margin.height);
     RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
     view.setLayoutParams(layoutParams);
     
 }
 public static void setLayout(View view ,int x, int y){
     ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(view.getLayoutParams());
     // Horizontally centres the view on x using the width from its layout params; that width must
     // be a real pixel value, not MATCH_PARENT or WRAP_CONTENT.
     margin.setMargins(x-margin.width/2, y, x+margin.width/2, y+margin.height);
     RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
     view.setLayoutParams(layoutParams);
 }

 //query spot by point
 public static Spotlocate queryspotbypint(double x, double y, ArrayList<Spotlocate> spotlist){
	 
	Spotlocate spotresult=null;
	// The sentinel only needs to exceed any squared-degree value; the 0.001 cutoff below
	// corresponds to about 0.0316 degrees.
	double mindis=100000;
    
     for (int i = 0; i < spotlist.size(); i++) {
			
		double tempdis =getSimilarDistance(x, y, spotlist.get(i).getLontitude(),spotlist.get(i).getLatitude());
		 
		if(tempdis<mindis)
		{
			mindis=tempdis;
			spotresult=spotlist.get(i);
			
		}
     }
    
     //大于一定范围则认为没有查询到结果
     
     if(mindis>0.001)
     {
    	 spotresult=null;
     }
     
	return spotresult;
	 
 }
 
 
//query spot by guide ID
 public static Spotlocate queryspotbyID(String jdID, List<Spotlocate> spotlist){
	 
	Spotlocate spotresult=null;
	
     for (int i = 0; i < spotlist.size(); i++) {
			
		// Throws if an element's spot id is null; the jdID match ignores case.
		if(spotlist.get(i).getSpotId().equalsIgnoreCase(jdID))
		{
			spotresult=spotlist.get(i);
			break;
			
		}
     }
     
	return spotresult;
	 
 }
 
//query spot by xys,to get points onto the plan xys line.
 public static List<Spotlocate> queryspotbyxys(double[] linexys,  List<Spotlocate> spotlist){
	 
	List<Spotlocate> spotresultl = new ArrayList<Spotlocate>();
	List<Spotlocate> lists=new ArrayList<Spotlocate>();
	List<Spotlocate> listp=new ArrayList<Spotlocate>();
	lists.addAll(spotlist);
	
	int spotnum = 0;
	
	// Steps by 1 rather than 2, so i+2 and i+3 can pair a y with the next x; the i+3 bound keeps
	// the indexes in range.
	for (int i = 0; i <( linexys.length-3); i++) {
		
		for (int j = 0; j < lists.size(); j++) {
			
			double tempdis=snapSimilarToLine(lists.get(j).getGuidelongitude(), 
					lists.get(j).getGuidelatitude(), linexys[i], linexys[i+1], 
					linexys[i+2], linexys[i+3], new Point());
			
			//temp dis min distance to plan lines ,thould filter the scenice points
			
			if(tempdis<2E-9){
				

			 listp.add(lists.get(j));
			 // Removing the spot means each one is matched to at most one segment.
			 lists.remove(j);
			 spotnum++;
			 j--;// stay on the same index after removal
			 
			}
			
		}
		
		//many points and use set min distance point to spotresultl
		if (listp.size()==1) {

			spotresultl.add(listp.get(0));
			listp.clear();
			
		}else if (listp.size()>1) {
			
		    // Spots that hit the same segment are emitted in order of their nearness to that
		    // segment's start point.
		    while (listp.size() > 0) {

			   double mindis = 10000;
			   int index1 = 0;

			   for (int k = 0; k < listp.size(); k++) {

				   double dis = GeographyHelper.getSimilarDistance(linexys[i],
						      linexys[i + 1], listp.get(k).getGuidelongitude(),
						   listp.get(k).getGuidelatitude());

				   if (mindis > dis) {
				   mindis = dis;
				   index1 = k;
			       }
			   }

			   spotresultl.add(listp.get(index1));
			   listp.remove(index1);
		    }

		
		}
		
	}
	
	 // Returns null rather than an empty list when nothing matched.
	 if(spotnum==0)
	 {spotresultl=null;}
	 
	return spotresultl;
	 
 }


}
