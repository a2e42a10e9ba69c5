/*
 * Geometry helpers for longitude/latitude points: a spherical great-circle distance, polyline
 * lengths, the foot of a perpendicular, point-to-line distance, and two ways of finding a point's
 * shortest distance to a polyline. Every distance is built on llDis. The perpendicular foot from
 * m_cz feeds pointToLineMinDis, and pointToLine's triangle height feeds caculateMinDistence.
 */
package com.minovel.mapapi.rout;

import com.minovel.mapapi.projection.Projection;

import java.util.List;

public class Utils {

	private static double Radian(double d) {
		return d * Math.PI / 180.0; // 角度转弧度
	}

	/**
	 * 从经纬度得到真实距离
	 */
	public static double llDis(double dlong, double dlat,
			double amlong, double amlat) {
		double dstlong = dlong;
		double dstlat = dlat;
		double amstlong = amlong;
		double amstlat = amlat;
		double distance = 0;
		if (dstlong == amstlong && dstlat == amstlat) {
			return distance;
		} else {
			double averlong = Radian(amstlong - dstlong);
			// This is the spherical law of cosines scaled by the WGS84 equatorial radius 6378137,
			// so the result is in metres. Math.min clamps a rounding overshoot above 1 that would
			// make acos return NaN.
			distance = Math.acos(Math.min(1.0, Math.sin(Radian(dstlat))
					* Math.sin(Radian(amstlat)) + Math.cos(Radian(dstlat))
					* Math.cos(Radian(amstlat)) * Math.cos(averlong)))
					* 6378137;
		}
		return distance;
	}

	/**
	 * The input is "lon lat;lon lat;...". Each segment is truncated to int before summing, so
	 * fractions are lost per segment, and fewer than two points sums nothing.
	 */
	public static int dis(String xys) {
		String[] ary = xys.split(";");
		int ddd = 0;
		for (int i = 0; i < ary.length - 1; i++) {
			double x1 = Double.parseDouble(ary[i].split(" ")[0]);
			double y1 = Double.parseDouble(ary[i].split(" ")[1]);
			double x2 = Double.parseDouble(ary[i + 1].split(" ")[0]);
			double y2 = Double.parseDouble(ary[i + 1].split(" ")[1]);
			int d = (int) Utils.llDis(x1, y1, x2, y2);
			ddd += d;
		}
		// A zero total, such as one point or all sub-metre segments, is reported as 1, so callers
		// never get 0.
		if (ddd == 0) {
			ddd = 1;
		}
		return ddd;
	}

	public static double dis(double[] xys) {
		double ddd = 0.0;
		// The array holds lon,lat pairs, and stopping at length-2 keeps i+3 in bounds. For
		// example, length 6 visits i=0 and 2.
		for (int i = 0; i < xys.length - 2; i += 2) {
			double d = Utils.llDis(xys[i], xys[i + 1], xys[i + 2],
					xys[i + 3]);
			ddd += d;
		}
		if (ddd == 0) {
			ddd = 1.0;
		}
		return ddd;
	}
	/**
	 * @param pt:经纬度
	 * @param pt1:经纬度
	 * @param pt2:经纬度
	 * @return 垂足经纬度
	 */
	public static double[] m_cz(double[] pt, double[] pt1,double[] pt2){
		// The points are projected to Mercator so the perpendicular is solved on planar
		// coordinates, and any third element is ignored.
		double[] pt_ = Projection.lonlat2Mercator(pt[0], pt[1]);
		double[] pt1_ = Projection.lonlat2Mercator(pt1[0], pt1[1]);
		double[] pt2_ = Projection.lonlat2Mercator(pt2[0], pt2[1]);
		double[] pt4 = new double[2];
		// k = dot(pt-pt1, pt2-pt1)/|pt2-pt1|². For example, with pt1=(0,0), pt2=(10,0) and
		// pt=(3,4), k=30/100=0.3 and the foot is (3,0). Coincident pt1 and pt2 give 0/0.
		double k= ((pt_[0]-pt1_[0])*(pt2_[0]-pt1_[0]) + (pt_[1]-pt1_[1])*(pt2_[1]-pt1_[1])) / ((pt2_[0]-pt1_[0])*(pt2_[0]-pt1_[0]) + (pt2_[1]-pt1_[1])*(pt2_[1]-pt1_[1]));
		pt4[0] = pt1_[0] + k*(pt2_[0]-pt1_[0]);
		pt4[1] = pt1_[1] + k*(pt2_[1]-pt1_[1]);
		return Projection.mercator2Lonlat(pt4[0],pt4[1]);
	}

	/**
	 * 求点(x0,y0)到两点(x1,y1)、(x2,y2)所定直线的距离, 用海伦公式求三角形面积再除以底边
	 */
	public static double pointToLine(double x1, double y1, double x2,
			double y2, double x0, double y0) {
		double a = 0;
		double b = 0;
		double c = 0;
		a = llDis(x1, y1, x2, y2);
		b = llDis(x1, y1, x0, y0);
		c = llDis(x2, y2, x0, y0);
		// A point lying on either line point is at distance 0.
		if (c <= 0.000001 || b <= 0.000001) {
			return 0;
		}

		// A zero base means both line points coincide, so the distance to that point is returned.
		if (a <= 0.000001) {
			return b;
		}

		double p = (a + b + c) / 2;
		// abs absorbs small negatives from rounding on near-collinear triangles. The height is
		// 2·area/base. For example, a=6 and b=c=5 give p=8, s=12 and height 4.
		double s = Math.sqrt(Math.abs(p * (p - a) * (p - b) * (p - c)));
		return 2 * s / a;
	}

	public static double pointToLineMinDis(Point pt, List<Point> pts) {
		double x = pt.x;
		double y = pt.y;

		double minDis = -1;
		for (int i = 1; i < pts.size(); i++) {
			try {
				double x1 = pts.get(i-1).x;
				double y1 = pts.get(i-1).y;

				double x2 = pts.get(i).x;
				double y2 = pts.get(i).y;

				double dis0 = Utils.llDis(x1, y1, x2, y2);
				double dis1 = Utils.llDis(x, y, x1, y1);
				double dis2 = Utils.llDis(x, y, x2, y2);

				// These are the cosines of the angles at pt1 and pt2. A zero-length segment yields
				// NaN or infinity, fails the range test, and falls to the vertex branch.
				double cos1 = (dis1 * dis1 + dis0 * dis0 - dis2 * dis2)
						/ (2 * dis0 * dis1);
				double cos2 = (dis2 * dis2 + dis0 * dis0 - dis1 * dis1)
						/ (2 * dis0 * dis2);

				// Both base angles are at most 90 degrees only when the foot of the perpendicular
				// lies inside the segment. Otherwise the distance to the segment's nearer vertex is
				// taken.
				if (cos1 >= 0 && cos1 <= 1 && cos2 >= 0 && cos2 <= 1) {
					
					double[] czd = Utils.m_cz(new double[]{x,y,0}, new double[]{x1,y1,0}, new double[]{x2,y2,0});
					double dis = Utils.llDis(x, y, czd[0], czd[1]);
					
					if (minDis == -1) {
						minDis = dis;
					} else if (minDis > dis) {
						minDis = dis;
					}
				} else {
					double dis = Math.min(dis1, dis2);

					if (minDis == -1) {
						minDis = dis;
					} else if (minDis > dis) {
						minDis = dis;
					}
				}
			} catch (Exception e) {
				// 出错的线段跳过
			}
		}

		// When no segment produced a value, because there were fewer than two points or every
		// segment threw, the nearer of the first and last points is used.
		if (minDis == -1) {
			minDis = Utils.llDis(x, y, pts.get(0).x,
					pts.get(0).y);
			double tmp = Utils.llDis(x, y, pts.get(pts.size() - 1).x,
					pts.get(pts.size() - 1).y);
			if (minDis > tmp) {
				minDis = tmp;
			}
		}

		return minDis;

	}

	/**
	 * 计算一点到曲线最短距离
	 * 
	 * @param pt
	 *            经纬度
	 * @param geo
	 *            经纬度曲线点
	 */
	public static double caculateMinDistence(Point pt, List geo) {
		long ab;
		long b;
		long ac;
		double a = 0;
		int cIndex = 0;
		Point cPt = null;
		// The nearest vertex is found first. Ties keep the earliest index.
		a = llDis(pt.x, pt.y, ((Point) geo.get(0)).x,
				((Point) geo.get(0)).y);
		cPt = (Point) geo.get(0);
		Point point = (Point) geo.get(1);
		for (int i = 1; i < geo.size(); i++) {
			double b0 = llDis(pt.x, pt.y, ((Point) geo.get(i)).x,
					((Point) geo.get(i)).y);
			if (b0 < a) {
				a = b0;
				cPt = (Point) geo.get(i);
				cIndex = i;
			}
		}
		Point nPt = null;
		// When the nearest vertex is the first one, only the segment to the second point is
		// tested.
		if (cIndex == 0) {
			nPt = (Point) geo.get(1);
			ab = (long) llDis(pt.x, pt.y, ((Point) geo.get(0)).x,
					((Point) geo.get(0)).y);
			b = (long) llDis(((Point) geo.get(0)).x,
					((Point) geo.get(0)).y, ((Point) geo.get(1)).x,
					((Point) geo.get(1)).y);
			ac = (long) llDis(pt.x, pt.y, ((Point) geo.get(1)).x,
					((Point) geo.get(1)).y);
			// Truncated distances can fall below the base only when the point lies essentially on
			// the segment, so 0 is returned.
			if (ab + ac < b) {
				return 0;
			}
			double cosQZ = (ab * ab + b * b - ac * ac) / (2.0 * ab * b);
			// An obtuse angle at the end vertex puts the point beyond the polyline's end, and
			// Integer.MAX_VALUE is returned.
			if (ab == 0 || (cosQZ >= 0 && cosQZ <= 1)) {

			} else {
				return Integer.MAX_VALUE;
			}

		} else if (cIndex == geo.size() - 1) {
			nPt = (Point) geo.get(geo.size() - 2);
			ab = (long) llDis(pt.x, pt.y, ((Point) geo.get(geo.size() - 1)).x,
					((Point) geo.get(geo.size() - 1)).y);
			b = (long) llDis(((Point) geo.get(geo.size() - 1)).x,
					((Point) geo.get(geo.size() - 1)).y,
					((Point) geo.get(geo.size() - 2)).x,
					((Point) geo.get(geo.size() - 2)).y);

			ac = (long) llDis(pt.x, pt.y, ((Point) geo.get(geo.size() - 2)).x,
					((Point) geo.get(geo.size() - 2)).y);

			if (ab + ac < b) {
				return 0;
			}
			double cosQZ = (ab * ab + b * b - ac * ac) / (2.0 * ab * b);
			if (ab == 0 || (cosQZ >= 0 && cosQZ <= 1)) {

			} else {
				return Integer.MAX_VALUE;
			}

		} else {
			// For an interior vertex, the following segment is used if the angle there is at most
			// 90°, otherwise the preceding one.
			long c = (long) llDis(pt.x, pt.y, ((Point) geo.get(cIndex+1)).x,
					((Point) geo.get(cIndex+1)).y);
			b = (long) llDis(((Point) geo.get(cIndex)).x,
					((Point) geo.get(cIndex)).y, ((Point) geo.get(cIndex+1)).x,
					((Point) geo.get(cIndex+1)).y);

			ac = (long) llDis(pt.x, pt.y, ((Point) geo.get(cIndex)).x,
					((Point) geo.get(cIndex)).y);

			if (c+ac < b) {
				return 0;
			}
			double cosQZ = (ac * ac + b * b - c*c) / (2.0 * ac * b);
			if (cosQZ >= 0 && cosQZ <= 1) {
				nPt = (Point) geo.get(cIndex+1);

			} else {
				nPt = (Point) geo.get(cIndex-1);
			}
		}

		// The result is the smaller of the vertex distance and the height to the unbounded line
		// through cPt and nPt.
		if (a > pointToLine(cPt.x, cPt.y, nPt.x, nPt.y, pt.x, pt.y)) {
			a = pointToLine(cPt.x, cPt.y, nPt.x, nPt.y, pt.x, pt.y);
		}
		return a;
	}

}
