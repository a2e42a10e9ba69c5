/*
 * Wraps the routing engines and the native query library behind static methods that return map
 * entities. Driving plans come from Router.dij: drivingRoute turns one leg into a single summary
 * step whose sub-steps are the individual roads, drivingRoutePsspt chains such legs through
 * ordered via points, and drivingRouteMoreSptAndEpt repeats that for each start point. Transit
 * results from TransferEngine and query results from JNIEngine arrive as delimited strings,
 * decoded from GB2312 where bytes are returned, and are split into Transfer and PoiResult objects.
 * analytical is the shared parser for the point, circle and line queries, and the class keeps no
 * fields of its own.
 */
package com.minovel.mapapi.service;

import com.minovel.mapapi.entity.Bounds;
import com.minovel.mapapi.entity.Extend;
import com.minovel.mapapi.entity.LatLng;
import com.minovel.mapapi.entity.RoutePlanRequest;
import com.minovel.mapapi.entity.Plan;
import com.minovel.mapapi.entity.PoiResult;
import com.minovel.mapapi.entity.Point;
import com.minovel.mapapi.entity.Road;
import com.minovel.mapapi.entity.Step;
import com.minovel.mapapi.entity.Transfer;
import com.minovel.mapapi.jni.JNIEngine;
import com.minovel.mapapi.rout.Router;
import com.minovel.mapapi.rout.TransferEngine;
import com.minovel.mapapi.rout.Utils;

import java.util.ArrayList;
import java.util.List;

public class STEngine {

	// 驾车规划
	/**
	 * 
	 * @param sLatLng
	 *            起点
	 * @param eLatLng
	 *            终点
	 * @param tactics
	 *            条件
	 * @return
	 */
	public static Plan drivingRoute(LatLng sLatLng, LatLng eLatLng,
			int... tactics) {
		// Any exception, such as an unparsable coordinate pair or a null point, is printed and
		// turns into a null return rather than a partial plan.
		try {
			List<Road> rlist = Router.dij(sLatLng.getX(), sLatLng.getY(),
					eLatLng.getX(), eLatLng.getY());
			Plan plan = new Plan();
			// When Router.dij returns null, the plan is returned without its steps having been
			// set.
			if (rlist != null) {
				List<Step> subList = new ArrayList<Step>();

				// result joins every road's coordinate string with ';' to form the whole-route
				// geometry built after the loop; flag is empty only before the first road, so no
				// leading separator appears.
				String result = "";
				String flag = "";
				for (int i = 0; i < rlist.size(); i++) {
					result = result + flag + rlist.get(i).getXys();
					flag = ";";
					// Each road's xys is "x,y;x,y;..." and is flattened into [x0,y0,x1,y1,...], so
					// three pairs give a six-element array.
					String[] subxy = rlist.get(i).getXys().split(";");
					double[] subxys = new double[subxy.length * 2];
					int index = 0;
					for (int j = 0; j < subxy.length; j++) {
						subxys[index++] = Double
								.parseDouble(subxy[j].split(",")[0]);
						subxys[index++] = Double
								.parseDouble(subxy[j].split(",")[1]);
					}
					Step step = new Step();
					step.setRtype(rlist.get(i).getType());
					step.setNum(i + 1);
					step.setXys(subxys);
					double dis = Utils.dis(subxys);
					// Distances above 1000 are divided by 1000 and given in kilometres, otherwise
					// in metres: 2350 gives 2.35公里 and 800 gives 800.0米, since dis is a double.
					step.setDescription("继续行驶" + (dis > 1000 ? (dis / 1000.0)
							+ "公里" : dis + "米"));
					subList.add(step);
				}

				// '@' also acts as a pair separator in the joined string.
				String[] xyss = result.replace("@", ";").split(";");
				double[] xys = new double[xyss.length * 2];
				int index = 0;
				for (int i = 0; i < xyss.length; i++) {
					xys[index++] = Double.parseDouble(xyss[i].split(",")[0]);
					xys[index++] = Double.parseDouble(xyss[i].split(",")[1]);
				}

				List<Step> list = new ArrayList<Step>();
				plan.setSteps(list);
				{
					// The plan holds exactly one top-level step covering the whole leg, with the
					// per-road steps as its sub-steps; drivingRoutePsspt relies on this when it
					// takes get(0).
					Step step = new Step();
					step.setNum(1);
					step.setXys(xys);
					double dis = Utils.dis(xys);
					step.setDescription("全程共"
							+ (dis > 1000 ? (dis / 1000.0) + "公里" : dis + "米"));
					step.setSubSteps(subList);
					list.add(step);
				}
			}
			return plan;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 驾车多途经点规划
	/**
	 * 
	 * @param pjo
	 *            对象
	 * @return
	 */
	public static Plan drivingRoutePsspt(RoutePlanRequest pjo) {
		try {
			Plan plan = new Plan();
			List<Step> list = new ArrayList<Step>();
			plan.setSteps(list);
			// Points are kept in travel order: start, each via point as given, then end; a null
			// via list gives a direct start-to-end leg.
			List<LatLng> points = new ArrayList<LatLng>();// 有序
			points.add(pjo.getsLatLng());
			if (pjo.getPassLatLngs() != null) {
				for (int i = 0; i < pjo.getPassLatLngs().size(); i++) {
					points.add(pjo.getPassLatLngs().get(i));
				}
			}
			points.add(pjo.geteLatLng());
			
			// One leg per consecutive pair, so start S, via [A, B] and end E give legs S-A, A-B
			// and B-E, and three steps. If drivingRoute returns null for any leg, the resulting
			// exception is caught and the whole result becomes null.
			for (int i = 0; i < points.size() - 1; i++) {
				Plan plan_ = drivingRoute(points.get(i), points.get(i + 1),
						pjo.getTactics());
				list.add(plan_.getSteps().get(0));
			}
			return plan;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 驾车多起点多终点规划
	/**
	 * 
	 * @param startLatLngs
	 *            起点集合
	 * @param endLatLngs
	 *            终点集合
	 * @param tactics
	 *            2:依次以各终点为首个途经点，取总距离最短者；其他:按终点顺序途经
	 * @return
	 */
	public static List<Plan> drivingRouteMoreSptAndEpt(List<LatLng> startLatLngs,
			List<LatLng> endLatLngs, int tactics) {
		List<Plan> list = new ArrayList<Plan>();
		// Strategy 2 tries each end point as the first stop, with the other ends in input order:
		// for ends [A, B, C], m = 0 gives via A, B and end C, m = 1 gives via B, A and end C, and
		// m = 2 gives via C, A and end B.
		if (tactics == 2) {
			for (int i = 0; i < startLatLngs.size(); i++) {
				Plan plan = null;
				for (int m = 0; m < endLatLngs.size(); m++) {
					List<LatLng> nList = new ArrayList<LatLng>();
					nList.add(endLatLngs.get(m));
					for (int n = 0; n < endLatLngs.size(); n++) {
						if (m != n) {
							nList.add(endLatLngs.get(n));
						}
					}
					RoutePlanRequest pjo = new RoutePlanRequest();
					pjo.setsLatLng(startLatLngs.get(i));
					pjo.seteLatLng(nList.get(nList.size() - 1));
					// This via list is a view of nList, which is rebuilt for every m.
					List<LatLng> list2 = nList.subList(0, nList.size() - 1);// 左闭右开
					pjo.setPassLatLngs(list2);

					Plan plan_ = drivingRoutePsspt(pjo);
					if (plan_ == null) {
						continue;
					}

					if (plan == null) {
						plan = plan_;
					} else {
						// Keeps the candidate with the smallest total distance; on a tie the
						// earlier one stays. A null candidate from drivingRoutePsspt is skipped.
						if (plan.getTotalDistance() > plan_.getTotalDistance()) {
							plan = plan_;
						}
					}
				}
				// If every ordering failed, or endLatLngs is empty, plan is still null and null is
				// added, so this branch adds one entry per start point.
				list.add(plan);
			}

		} else {
			for (int i = 0; i < startLatLngs.size(); i++) {
				RoutePlanRequest pjo = new RoutePlanRequest();
				pjo.setsLatLng(startLatLngs.get(i));
				// The ends are visited in list order and the last one is the destination.
				// endLatLngs must not be empty here, because get(-1) would throw an
				// IndexOutOfBoundsException that is not caught. The via list is a subList view
				// backed by endLatLngs.
				pjo.seteLatLng(endLatLngs.get(endLatLngs.size() - 1));
				List<LatLng> list2 = endLatLngs.subList(0, endLatLngs.size() - 1);// 左闭右开
				pjo.setPassLatLngs(list2);

				Plan plan_ = drivingRoutePsspt(pjo);

				// A failed plan is added as null, which keeps the result aligned index by index
				// with startLatLngs.
				list.add(plan_);
			}
		}
		return list;
	}

	// 公交换乘规划
	/**
	 * 
	 * @param sLatLng
	 *            起点
	 * @param eLatLng
	 *            终点
	 * @param tactics
	 *            条件
	 * @return
	 */
	public static List<Transfer> greenCarTransfer(LatLng sLatLng,
			LatLng eLatLng, int... tactics) {
		List<Transfer> list = new ArrayList<Transfer>();
		TransferEngine tEngine = new TransferEngine();
		String transfer = tEngine.lujing(sLatLng.getX(), sLatLng.getY(),
				eLatLng.getX(), eLatLng.getY());
		// An empty engine result gives an empty list, not null.
		if (!transfer.equals("")) {
			// Segments are separated by '~'. Each one has four '@@' fields: line name, boarding
			// stop as "name,x,y", alighting stop in the same form, and the path as "x y;x y;...".
			// The path pairs are separated by spaces, unlike the comma pairs in the driving code.
			String[] trans = transfer.split("~");
			for (int i = 0; i < trans.length; i++) {
				Transfer transfer_ = new Transfer();
				String[] stran = trans[i].split("@@");
				String linename = stran[0];
				String sstop = stran[1];
				String estop = stran[2];
				String xys = stran[3];
				transfer_.setLinename(linename);
				// Ids are 1-based, in segment order.
				transfer_.setId(i + 1);
				transfer_.setStartname(sstop.split(",")[0]);
				transfer_.setsLatLng(new LatLng(Double.parseDouble(sstop
						.split(",")[1]), Double.parseDouble(sstop.split(",")[2])));
				transfer_.setStopname(estop.split(",")[0]);
				transfer_.seteLatLng(new LatLng(Double.parseDouble(estop
						.split(",")[1]), Double.parseDouble(estop.split(",")[2])));
				String[] xyss = xys.split(";");
				double[] nxys = new double[xyss.length * 2];
				int index = 0;
				for (int j = 0; j < xyss.length; j++) {
					nxys[index++] = Double.parseDouble(xyss[j].split(" ")[0]);
					nxys[index++] = Double.parseDouble(xyss[j].split(" ")[1]);
				}
				transfer_.setXys(nxys);
				// The distance is read after setXys. Above 1000 it is divided by 1000 and given in
				// kilometres, so 2500 shows as [2.5]公里 and 800 as [800.0]米.
				double lucheng=transfer_.getTotalDistance();
				String lcdes="";
				if(lucheng>1000){
					lucheng=lucheng/1000;
					lcdes="["+lucheng+"]公里";
				}else{
					lcdes="["+lucheng+"]米";
				}
				transfer_.setDescription("乘坐["+transfer_.getLinename()+"],从["+transfer_.getStartname()+"]上车，到["+transfer_.getStopname()+"]下车,共行驶"+lcdes);
				list.add(transfer_);
			}
		}
		return list;
	}

	// poi查询
	/**
	 * 
	 * @param layer
	 *            图层
	 * @param field
	 *            字段
	 * @param name
	 *            关键字
	 * @return
	 */
	
	public static List<PoiResult> queryPoi(String layer, String field,
			String name) {
		List<PoiResult> plist = null;
		try {
			byte[] data = JNIEngine.queryPOI(layer, field,name);
			// An empty string or the literal text "null" means no match and leaves the result null
			// instead of an empty list.
			String str = new String(data, "gb2312");
			if (str != null && !str.equals("") && !str.equals("null")) {
				plist = new ArrayList<PoiResult>();
				// Records are split on '!!' and fields on '||', each first rewritten to '@@@@'.
				// The fields are layer name, type, geometry, bounds and attributes.
				String[] ss = str.replace("!!", "@@@@").split("@@@@");
				for (int i = 0; i < ss.length; i++) {
					PoiResult pResult = new PoiResult();
					String[] sss = ss[i].replace("||", "@@@@").split("@@@@");
					pResult.setLyrname(sss[0]);
					pResult.setType(sss[1]);
					// Types "1" and "2" carry a flat coordinate list kept as-is in xys; any other
					// type is read as a single x,y point.
					if (sss[1].equals("2") || sss[1].equals("1")) {
						double[] xys = new double[sss[2].split(",").length];
						
						
						for (int m = 0; m < sss[2].split(",").length; m++) {
							xys[m] = Double.parseDouble(sss[2].split(",")[m]);
						}
						pResult.setXys(xys);
					} else {
						pResult.setX(Double.parseDouble(sss[2].split(",")[0]));
						pResult.setY(Double.parseDouble(sss[2].split(",")[1]));
					}

					Bounds bounds = new Bounds();
					// Bounds arrive in the order minx,maxx,miny,maxy, not as a min corner followed
					// by a max corner.
					bounds.setMinx(Double.parseDouble(sss[3].split(",")[0]));
					bounds.setMaxx(Double.parseDouble(sss[3].split(",")[1]));
					bounds.setMiny(Double.parseDouble(sss[3].split(",")[2]));
					bounds.setMaxy(Double.parseDouble(sss[3].split(",")[3]));
					pResult.setBounds(bounds);

					String[] ssss = sss[4].split(";");
					List<Extend> list = new ArrayList<Extend>();
					for (int j = 0; j < ssss.length; j++) {
						Extend extend = new Extend();
						// An attribute without ':' throws inside this try and is swallowed, so its
						// Extend is still added with only the field set.
						try {
							extend.setField(ssss[j].split(":")[0]);
							extend.setValue(ssss[j].split(":")[1]);
							// The attribute named 名称, or NAME in any letter case, also becomes the
							// result's name; a later match overwrites an earlier one.
							if (ssss[j].split(":")[0].equals("名称") || ssss[j].split(":")[0].toUpperCase().equals("NAME")) {
								pResult.setName(ssss[j].split(":")[1]);
							}
						} catch (Exception e) {
						}
						list.add(extend);
					}
					pResult.setList(list);

					plist.add(pResult);
				}
			}
		} catch (Exception e) {
			// plist is already assigned, so a parse error returns the records parsed before it
			// rather than null.
			e.printStackTrace();
		}
		return plist;
	}

	/**
	 * 点查询,得到该点信息
	 * @param layer 图层
	 * @param latLng 查询点
	 * @return
	 */
	public static List<PoiResult> queryByPoint(String layer,LatLng latLng) {
		List<PoiResult> list = null;
		try {
			// Exceptions are swallowed silently, so a failed native call and an empty answer both
			// return null.
			byte[] data = JNIEngine.queryByXY(latLng.getX(), latLng.getY());
			String str = new String(data, "gb2312");
			if (str != null && !str.equals("") && !str.equals("null")) {
				list = analytical(str);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 
	 * @param lay
	 *            图层
	 * @param latLng
	 *            圆心
	 * @param radius
	 *            半径
	 * @return
	 */
	public static List<PoiResult> queryByCircle(String lay,LatLng latLng, double radius) {
		List<PoiResult> list = null;
		try {
			// The decoding and null rules are the same as in queryByPoint; only the native call
			// differs.
			byte[] data = JNIEngine.queryByRadius(lay,latLng.getX(), latLng.getY(), radius);
			String str = new String(data, "gb2312");
			if (str != null && !str.equals("") && !str.equals("null")) {
				list = analytical(str);
			}
		} catch (Exception e) {
		}
		return list;
	}
	/**
	 * 
	 * @param xys  x,y;x,y;x,y;x,y;...
	 * @param radius
	 * @return
	 */
	public static List<PoiResult> queryByLine(String lay,String xys, double radius) {
		List<PoiResult> list = null;
		try {
			// xys is passed to the native call unchanged, in the "x,y;x,y" form.
			byte[] data = JNIEngine.queryByRadiusLine(lay,xys, radius);
			String str = new String(data, "gb2312");
			if (str != null && !str.equals("") && !str.equals("null")) {
				list = analytical(str);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Parses the '!!'/'||' format returned by the spatial queries, whose fields are type, bounds
	 * "minx,maxx,miny,maxy" and attributes. The point is set to the centre of the bounds, so
	 * 10,20,30,50 gives x 15 and y 40. Unlike queryPoi, any malformed field, including an
	 * attribute without ':', makes the whole result null.
	 */
	private static List<PoiResult> analytical(String str) {
		List<PoiResult> list;
		try {
			list = new ArrayList<PoiResult>();
			String[] ss = str.replace("!!", "@@@@").split("@@@@");
			for (int i = 0; i < ss.length; i++) {
				PoiResult pResult = new PoiResult();
				String[] sss = ss[i].replace("||", "@@@@").split("@@@@");
				pResult.setType(sss[0]);
				pResult.setX((Double.parseDouble(sss[1].split(",")[0]) + Double
						.parseDouble(sss[1].split(",")[1])) / 2);
				pResult.setY((Double.parseDouble(sss[1].split(",")[2]) + Double
						.parseDouble(sss[1].split(",")[3])) / 2);

				Bounds bounds = new Bounds();
				bounds.setMinx(Double.parseDouble(sss[1].split(",")[0]));
				bounds.setMaxx(Double.parseDouble(sss[1].split(",")[1]));
				bounds.setMiny(Double.parseDouble(sss[1].split(",")[2]));
				bounds.setMaxy(Double.parseDouble(sss[1].split(",")[3]));
				pResult.setBounds(bounds);

				String[] ssss = sss[2].split(";");
				List<Extend> extendList = new ArrayList<Extend>();
				for (int j = 0; j < ssss.length; j++) {
					Extend extend = new Extend();
					extend.setField(ssss[j].split(":")[0]);
					extend.setValue(ssss[j].split(":")[1]);
					if (ssss[j].split(":")[0].equals("名称") || ssss[j].split(":")[0].toUpperCase()
							.equals("NAME")) {
						pResult.setName(ssss[j].split(":")[1]);
					}
					extendList.add(extend);
				}
				pResult.setList(extendList);
				list.add(pResult);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * Returns the union of every result's bounds: boxes x 0..10, y 0..5 and x 4..20, y -2..3 give
	 * x 0..20, y -2..5. The first element seeds the extremes, so an empty list returns all zeros,
	 * and every element needs non-null bounds.
	 */
	public static Bounds getBounds(List<PoiResult> list) {
		Bounds bounds = new Bounds();
		double minx = 0;
		double miny = 0;
		double maxx = 0;
		double maxy = 0;
		for (int i = 0; i < list.size(); i++) {

			PoiResult pr = list.get(i);
			if (i == 0) {
				minx = pr.getBounds().getMinx();
				miny = pr.getBounds().getMiny();
				maxx = pr.getBounds().getMaxx();
				maxy = pr.getBounds().getMaxy();
			} else {
				if (minx > pr.getBounds().getMinx()) {
					minx = pr.getBounds().getMinx();
				}
				if (miny > pr.getBounds().getMiny()) {
					miny = pr.getBounds().getMiny();
				}
				if (maxx < pr.getBounds().getMaxx()) {
					maxx = pr.getBounds().getMaxx();
				}
				if (maxy < pr.getBounds().getMaxy()) {
					maxy = pr.getBounds().getMaxy();
				}
			}
		}
		bounds.setMinx(minx);
		bounds.setMiny(miny);
		bounds.setMaxx(maxx);
		bounds.setMaxy(maxy);
		return bounds;
	}

	/**
	 * 
	 * @param layer
	 *            图层
	 * @param bounds
	 *            区域
	 * @return
	 */
	public static List<PoiResult> queryByRange(String layer, Bounds bounds) {
		List<PoiResult> list = new ArrayList<PoiResult>();

		// 目前返回固定的示例数据

		PoiResult pr1 = new PoiResult();
		// Only id, name, x and y are filled; type, bounds and attributes are left unset.
		pr1.setId(1);
		pr1.setName("易捷便利店");
		pr1.setX(121.721294);
		pr1.setY(31.061293);

		list.add(pr1);

		return list;
	}
	
	
	/**
	 * Sends the caller's points as "fkey,x,y;..." to the native query, together with the line and
	 * radius. Each returned record is mapped back to the caller's own Point by matching its third
	 * '||' field against fkey. The first point with that key is taken, and a key returned twice
	 * adds its point twice. A null answer gives an empty list, and an exception keeps whatever was
	 * matched before it.
	 */
	public static List<Point> queryByRadiusLineUser(String xys,
			List<Point> pts, double radius){
		List<Point> list=new ArrayList<Point>();
		try {
			String ptstr="";
			String flag="";
			for (int j = 0; j < pts.size(); j++) {
				ptstr=ptstr+flag+pts.get(j).getFkey()+","+pts.get(j).getX()+","+pts.get(j).getY();
				flag=";";
			}
			byte[] data=JNIEngine.queryByRadiusLineUser(xys, ptstr, radius);
			if(data!=null){
				String nd=new String(data,"gb2312");
				if(!nd.trim().equals("")){
					String[] nds=nd. split("!!");
					for (int i = 0; i < nds.length; i++) {
						// '|' is a regex metacharacter, so it is escaped for String.split; records
						// with fewer than three fields carry no key and are skipped.
						String[] kk=nds[i]. split("\\|\\|");
						if (kk.length < 3) {
							continue;
						}
						for (int j = 0; j <pts.size() ; j++) {
							if(pts.get(j).getFkey().equals(kk[2])){
								list.add(pts.get(j));
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	

}
