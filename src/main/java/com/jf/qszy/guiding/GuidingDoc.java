/*
 * One guiding point's trigger rectangle, sized from a centre point and an extension point.
 */
package com.jf.qszy.guiding;

import com.jf.qszy.Utilities.PointDbl;
import com.jf.qszy.Utilities.Utilities;

public class GuidingDoc {
	public long _guidingId=0;
	public PointDbl _point1=new PointDbl();
	public PointDbl _point2=new PointDbl();
	public GuidingDoc(){
	}
	
	/**
	 * 以中心点和延伸点的距离设置一个矩形区域。
	 * */
	public void generatingRegion(long guidingId,PointDbl pointCenter, PointDbl pointExtend){
		// Half-sizes scale with the distance: distance 100 gives deltx 0.001 and delty about
		// 0.000909. _point1 becomes the upper-left corner and _point2 the lower-right.
		double distance=Utilities.calcDistanceOfTwoPoints(pointCenter.longitude, pointCenter.latitude,pointExtend.longitude,pointExtend.latitude);
		double deltx=0.00001*distance;
		double delty=0.00001*distance/1.1;
		_guidingId=guidingId;
		_point1.longitude=pointCenter.longitude-deltx;
		_point1.latitude=pointCenter.latitude+delty;
		_point2.longitude=pointCenter.longitude+deltx;
		_point2.latitude=pointCenter.latitude-delty;
	}
}
