/*
 * Builds a routable road graph from paired MIF and MID road files and answers shortest-route
 * queries as lists of Road polylines. initial() loads roads into luList, either from a serialized
 * cache or by parsing the files. Each road's first and last coordinates become vertices in plist,
 * and each road becomes an edge in xianMap keyed "startVertex;endVertex" with value
 * "distance,roadIndex". The edges are then passed to the native RoutEngine. dij() waits for
 * initial() to finish and snaps the query points to vertices. It gets a vertex path from
 * RoutEngine.compute, turns the path back into roads, orients them end to end, and trims the first
 * and last roads to the query points.
 */
package com.minovel.mapapi.rout;

import android.util.Log;

import com.minovel.mapapi.entity.Road;
import com.minovel.mapapi.jni.RoutEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so one road network is shared by every caller in the process, and a new
 * initial() call replaces it.
 */
public class Router
{
	/**
	 * Roads in parse order; a road's position here is the roadIndex stored after the comma in
	 * xianMap values.
	 */
	private static  List<Road> luList = new ArrayList<Road>();
	/**
	 * Unique road endpoints; the list position is the vertex number used in xianMap keys and sent
	 * to RoutEngine.
	 */
	private static List<Point> plist = new ArrayList<Point>();
	// key,jieddian  value,juli
	private static HashMap<String, String> xianMap = new HashMap<String, String>();
	// 数据初始化标志
	private static boolean complete = false;
	
	/**
	 * Set by initial() before any cache read or write; lupath is concatenated directly, so it must
	 * end with a separator, e.g. "maps/" gives "maps/routdatatemp.dat".
	 */
	private static String routdatatemppath="";
	private static String mappath;
	

	
	/**
	 * 
	 * @param lupath 路网所在路径
	 * @param llist 路网名称列表，以，号分隔
	 * 
	 * **/
	public static boolean initial(String lupath, String llist)
	{
		mappath=lupath;
		boolean iok=true;
		routdatatemppath=mappath+"routdatatemp.dat";
		try{
			// Any exception escaping the load, including from the native call, only turns the
			// result into false.
			initialData(lupath, llist);
		}catch(Exception e){
			iok=false;
		}finally{
			// Set even on failure so that dij() stops waiting; routing then runs on whatever state
			// was loaded.
			complete = true;
		}
		return iok;
	}

	// 根据jieddian名称获取对象
	private static  Node getNode(List<Node> list, String name)
	{
		// Linear search returning the first node whose name equals the argument, or null when none
		// matches.
		Node node = null;
		for (int i = 0; i < list.size(); i++)
		{

			if (list.get(i).getName().equals(name))
			{
				node = list.get(i);
				break;
			}
		}
		return node;
	}

	// 根据jiedian获取他与其他顶点的线段权值，没有则为-1

	private static int[] getLineDis(int s)
	{
		// Builds one row of edge weights from vertex s to every vertex: 0 on the diagonal, -1
		// where no road joins them, else the stored distance, e.g. xianMap "2;5" → "130,7" gives
		// getLineDis(5)[2] == 130.
		int[] w = new int[plist.size()];
		for (int i = 0; i < plist.size(); i++)
		{
			int dis = -1;
			if (s == i)
			{
				dis = 0;
			}
			else
			{

				String key1 = s + ";" + i;
				String key2 = i + ";" + s;

				// Each edge is stored only in the direction its road was drawn, so both key orders
				// are tried.
				if (xianMap.get(key1) != null || xianMap.get(key2) != null)
				{
					String xianduan = xianMap.get(key1);
					if (xianduan == null)
					{
						xianduan = xianMap.get(key2);
					}

					dis = Integer.parseInt(xianduan.split(",")[0]);
				}
			}

			w[i] = dis;

		}

		return w;
	}

	/**
	 * 验证指定的坐标是否在集合中已有的坐标，存在返回true，否则false;
	 */

	private static boolean checkExist(List<Point> list, Point pt)
	{
		// Matches on exact double equality of both coordinates.
		boolean b = false;
		for (int i = 0; i < list.size(); i++)
		{
			if ((list.get(i).x == pt.x) && (list.get(i).y == pt.y))
			{
				b = true;
				break;
			}
		}
		return b;
	}

	
	
	
	/**
	 * 解密
	 * 
	 * **/
	private static  String jiemi(String spath)
	{
		try
		{
			// Writes each byte plus one to a sibling "_tmp" file; a byte of 255 becomes 0 because
			// write keeps only the low 8 bits.
			FileInputStream fis = new FileInputStream(new File(spath));
			FileOutputStream fos = new FileOutputStream(
					new File(spath + "_tmp"));
			while (true)
			{
				int d = fis.read();
				if (d == -1)
					break;
				fos.write(d + 1);
				fos.flush();
			}

			fos.close();
			fis.close();
		}
		catch (Exception e)
		{

		}

		// The "_tmp" path is returned even when copying failed, so the caller's open or parse
		// fails instead.
		return spath + "_tmp";
	}

	// / 根据坐标获取点对象
	private static Point getPoint(double x, double y)
	{
		// Exact-equality lookup, used by initXian to avoid adding an endpoint twice.
		Point ppt = null;

		for (int i = 0; i < plist.size(); i++)
		{
			if (plist.get(i).x == x && plist.get(i).y == y)
			{
				ppt = plist.get(i);
				break;
			}
		}
		return ppt;
	}

	/**
	 * 获取点到顶点集合的最短距离和最小距离的顶点
	 * */
	private static double[] getMindis(double x, double y)
	{
		// Returns {vertexIndex, distance} for the vertex closest by Utils.llDis; with an empty
		// plist the result is {0, Integer.MAX_VALUE}.
		double mindis = Integer.MAX_VALUE;
		int index = 0;
		for (int i = 0; i < plist.size(); i++)
		{
			double dis = Utils.llDis(x, y, plist.get(i).x,
					plist.get(i).y);
			if (mindis > dis)
			{
				mindis = dis;
				index = i;
			}
		}
		return new double[]
		{ (double) index, mindis };
	}

	// 插入线段
	private static String initXian(String lupath, String llist)
	{
		// Turns each road into one graph edge between its first and last coordinate, builds the
		// edge string for the native engine, and writes the cache.
		String s = "";
		try
		{
			luList=  initialRoutLine(lupath,llist);
			for (int m = 0; m < luList.size(); m++)
			{
				String line = luList.get(m).getXys();

				// The first pair ends at the first ';' and the last pair follows the final ';',
				// e.g. "1 2;3 4;5 6" gives "1 2" and "5 6"; a road with no ';' throws and falls to
				// the catch.
				String spt = line.substring(0, line.indexOf(";"));
				// 获取起点坐标和终点坐标
				String ept = line.substring(line.lastIndexOf(";") + 1);

				Point pt1 = getPoint(Double.parseDouble(spt.split(" ")[0]),
						Double.parseDouble(spt.split(" ")[1]));
				if (pt1 == null)
				{
					plist.add(new Point(Double.parseDouble(spt.split(" ")[0]),
							Double.parseDouble(spt.split(" ")[1])));
				}

				Point pt2 = getPoint(Double.parseDouble(ept.split(" ")[0]),
						Double.parseDouble(ept.split(" ")[1]));
				if (pt2 == null)
				{
					plist.add(new Point(Double.parseDouble(ept.split(" ")[0]),
							Double.parseDouble(ept.split(" ")[1])));
				}

				// The weight is the whole polyline length from Utils.dis, not the straight
				// distance between the ends.
				int dis = Utils.dis(line);

				// Two roads with the same ordered endpoints share a key, so the later one replaces
				// the earlier; the reversed order is a separate key.
				xianMap.put(
						getPoint(line.substring(0, line.indexOf(";")))
								+ ";"
								+ getPoint(line.substring(line.lastIndexOf(";") + 1)),
						dis + "," + m);
			}

			String flag = "";
			for (Map.Entry<String, String> entry : xianMap.entrySet())
			{
				// Each edge becomes "from,to,distance", joined by ';', e.g. "0,1,130;1,2,75"; the
				// order follows HashMap iteration.
				s += flag + entry.getKey().replace(";", ",") + ","
						+ entry.getValue().split(",")[0];
				flag = ";";
			}
			
			
			RoutDataTemp rdt = new RoutDataTemp();
			rdt.setList(plist);
			rdt.setLuList(luList);
			rdt.setXianMap(xianMap);
			rdt.setXianmapforc(s);
			// A failed cache write is ignored; the next initial() simply parses the files again.
			writeTempObject(rdt);
			
		}
		catch (Exception e)
		{
			// The engine string is emptied, but plist, luList and xianMap keep whatever was added
			// before the failure.
			s = "";
		}
		return s;
	}

	// 初始化数据
	private static void initialData(String lupath, String llist)
	{
		
		long stm=System.currentTimeMillis();
		// Cleared first so a repeated initial() does not append to the previous network.
		plist.clear();
		luList.clear();
		xianMap.clear();
		String rts = "";
		
		
		RoutDataTemp rdt = readTempObject();// 从磁盘获取initXian()需要的数据
		// Whenever the cache file exists and deserializes, it is used as is and llist is not
		// consulted.
		if(rdt==null)
		{
			 rts = initXian(lupath,llist); // 连线操作，获取数据
		}
		else
		{
			rts = rdt.getXianmapforc(); // 从磁盘获取已处理好的数据
			plist = rdt.getList();
			luList = rdt.getLuList();
			xianMap = rdt.getXianMap();
		}
		
		
		Log.i("geek","RoutEngine.initialLuXian take "+(System.currentTimeMillis()-stm));
		
		stm=System.currentTimeMillis();
		// The engine gets the vertex count and the "from,to,distance" list; compute() later works
		// on vertex numbers from this graph.
		RoutEngine.initailRoutData(plist.size(),rts);
		Log.i("geek","RoutEngine.initailRoutData take "+(System.currentTimeMillis()-stm));
	}
	

	
	/**
	 * 从本地磁盘读取对象
	 */
	private static RoutDataTemp readTempObject()
	{
		RoutDataTemp obj = null;
		
		// A missing file or any read or cast failure yields null, which makes initialData rebuild
		// from the road files.
		if(!new File(routdatatemppath).exists()){
			return null;
		}
		
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(new File(routdatatemppath)));
			obj = (RoutDataTemp)ois.readObject();
		} catch (Exception e) {
			obj=null;
		}finally{
			try{
				if(ois != null)
				ois.close();
			}catch(Exception e){}
		}
		return obj;
	}
	
	
	/**
	 * 对象写到本地磁盘
	 */
	private static boolean writeTempObject(RoutDataTemp rdt)
	{
		ObjectOutputStream oos = null;
		boolean isok = true;
		try {
			// Overwrites any existing cache; returns false on failure.
			oos = new ObjectOutputStream(new FileOutputStream(new File(routdatatemppath)));
			oos.writeObject(rdt);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			isok = false;
		}finally{
			try{
				if(oos != null)
				oos.close();
			}catch(Exception e){}
		}
		return isok;
	}
	
	
	// 通过jieddian序列号获取Point
	private static Point getPiont(int id)
	{
		// Throws IndexOutOfBoundsException for an id outside plist.
		return plist.get(id);
	}

	// 通过jieddian字符获取Point的序列号，没有则为-1
	private static int getPoint(String line)
	{
		// Parses "x y" and returns the matching vertex index, or -1 when the pair is not in plist.
		int index = -1;
		for (int i = 0; i < plist.size(); i++)
		{
			if ((plist.get(i).x == Double.parseDouble(line.split(" ")[0]))
					&& (plist.get(i).y == Double.parseDouble(line.split(" ")[1])))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	/***
	 * 初始化路线信息
	 * @param path	路网所在路径
	 * @param llist	路网文件名称,以，隔开
	 */
	private static List<Road> initialRoutLine(String path, String llist)
	{
		// For each name, both files are run through jiemi, then read in step: every road taken
		// from the MIF reads one MID line. The second-to-last comma field of that line becomes the
		// road type, or "0" if it is missing.
		List<Road> list =  new ArrayList<Road>();
		
		String[] lls = llist.split(",");
		for (int i = 0; i < lls.length; i++)
		{
			String lupathmif = path + lls[i] + ".MIF";
			String lupathmid = path + lls[i] + ".MID";

			lupathmif = jiemi(lupathmif);
			lupathmid = jiemi(lupathmid);
			try
			{
				String xianluanpts = "";
				String flag = "";
				boolean start = false;
				BufferedReader read = new BufferedReader(
						new InputStreamReader(
								new FileInputStream(lupathmif)));

				BufferedReader readmid = new BufferedReader(
						new InputStreamReader(
								new FileInputStream(lupathmid)));
				while (true)
				{
					String line = read.readLine();
					if (line == null)
					{
						break;
					}
					// A line containing "PEN" closes the current record, saving whatever
					// coordinates xianluanpts holds as a road and ending collection.
					if (line.toUpperCase().indexOf("PEN") > -1)
					{
						Road road = new Road();
						try
						{
							String midlines = readmid.readLine();
							Log.i("geek",midlines);
							String[] midline = midlines
									.split(",");
							road.setType(midline[midline.length - 2]);
						}
						catch (Exception e)
						{
							road.setType("0");
						}
						road.setXys(xianluanpts);
						list.add(road);
						start = false;
						continue;
					}
					if (line.toUpperCase().startsWith("LINE"))
					{
						String[] lns = line.split(" ");
						xianluanpts = lns[1] + " " + lns[2] + ";" + lns[3]
								+ " " + lns[4];
						Road road = new Road();
						try
						{
							String[] midline = readmid.readLine().split(
									",");
							road.setType(midline[midline.length - 2]);
						}
						catch (Exception e)
						{
							road.setType("0");
						}
						road.setXys(xianluanpts);
						list.add(road);
					}
					// A "PLINE" line does not start with "LINE", so it only starts a new
					// coordinate collection here.
					if (line.toUpperCase().indexOf("PLINE") > -1)
					{
						start = true;
						flag = "";
						xianluanpts = "";
						continue;
					}

					// While collecting, each raw "x y" line is appended with ';' separators until
					// the next PEN line.
					if (start)
					{
						xianluanpts += flag + line;
						flag = ";";
					}
				}

				read.close();
				readmid.close();
				// Temporary copies are removed only after a successful read; an exception skips
				// this file and keeps the roads already added.
				new File(lupathmif).delete();
				new File(lupathmid).delete();

			}
			catch (Exception e)
			{
			}
		}
		
		return list;
	}

	
	
	
	/**
	 * 获取点到折线各顶点的最短距离和对应顶点的序号
	 */
	private static double[] getDisFromPointToLine(String xys, Point pt)
	{
		// Returns {vertexIndex, distance} for the polyline vertex nearest pt; the first vertex
		// seeds the minimum, so ties keep the earlier index.
		String[] xyss = xys.split(";");
		double mindis = 0;
		int index = 0;
		for (int i = 0; i < xyss.length; i++)
		{
			double x = Double.parseDouble(xyss[i].split(" ")[0]);// 获取坐标点的经纬度
			double y = Double.parseDouble(xyss[i].split(" ")[1]);
			double dis = Utils.llDis(x, y, pt.x, pt.y);// 计算出距离
			
			if (i == 0)
			{
				mindis = dis;
			}
			else
			{
				if (mindis > dis)
				{
					mindis = dis;// 获取最小的距离
					index = i;
				}
			}
		}
		return new double[]
		{ index, mindis };
	}


	/**
	 * 获取路径
	 */
	public static List<Road> lujing(double sx, double sy, double ex, double ey)
	{

		return dij(sx, sy, ex, ey);

	}

	/**
	 * 判断是否有s,e线段
	 * */
	private static boolean djj_local(int s, int e)
	{
		// True when one road joins s and e in either direction, in which case dij uses that single
		// edge without calling the engine.
		String re = xianMap.get(s + ";" + e);
		if (re == null)
		{
			re = xianMap.get(e + ";" + s);
		}

		return re != null;
	}

	/**
	 * 获取对应坐标点在路线上的最近点
	 */
	private static String[] getNearestNode(double sx, double sy, double ex,
			double ey)
	{
		String s = "";
		try
		{
			// 获取坐标点到折线的最小距离
			double mindiss = Integer.MAX_VALUE;
			// Scans every edge's road and keeps, separately for the start and end points, the road
			// and edge key with the smallest Utils.pointToLineMinDis.
			double mindise = Integer.MAX_VALUE;
			String keys = "";
			String skey = "";
			String keye = "";
			String ekey = "";
			
			
			for (Map.Entry<String, String> entry : xianMap.entrySet())
			{
				String key = entry.getValue().substring(
						entry.getValue().indexOf(",") + 1);
				String xys = luList.get(Integer.parseInt(key)).getXys();
				String[] xyss = xys.split(";");
				List<Point> pts = new ArrayList<Point>();
				for (int j = 0; j < xyss.length; j++)
				{
					pts.add(new Point(Double.parseDouble(xyss[j].split(" ")[0]),
							Double.parseDouble(xyss[j].split(" ")[1])));
				}

				double zhis = Utils.pointToLineMinDis(new Point(sx, sy), pts);
				double zhie = Utils.pointToLineMinDis(new Point(ex, ey), pts);

				if (mindiss > zhis)
				{
					mindiss = zhis;
					keys = key;
					skey = entry.getKey();
				}

				if (mindise > zhie)
				{
					mindise = zhie;
					keye = key;
					ekey = entry.getKey();
				}

			}

			// 获取起始点对应的顶点,则为垂足坐标离顶点最近的顶点
			int start;
			int end;

			// 获取距离起点最近的点（顶点）
			double[] sxys = getMindis(sx, sy);
			// 如果垂足坐标和顶点的距离小于线到点的距离
			if (sxys[1] < mindiss)
			{
				start = (int) sxys[0]; // 则为该顶点
			}
			else
			{

				// 对应的垂足坐标
				String xys = luList.get(Integer.parseInt(keys)).getXys();
				// getTheNearestIndex and the dw*Luxian methods expect "x,y;x,y", while Utils.dis
				// expects spaces, hence the conversions back and forth.
				xys = xys.replace(" ", ",");
				if (xys.endsWith(";"))
				{
					xys = xys.substring(0, xys.length() - 2);
				}

				// 从垂足坐标作为起点到起始点对应线路的起点的线路长度
				String sstartline = dwStartLuxian(xys, sx, sy);
				// 从垂足坐标作为起点到起始点对应线路的终点的线路长度
				String sendline = dwEndLuxian(xys, sx, sy);

				double dise = Utils.dis(sstartline.replace(",", " "));
				// 如果起点到终点的距离小于起点到起点的距离，则以起点为起始点
				if (Utils.dis(sendline.replace(",", " ")) < dise)
				{
					start = Integer.parseInt(skey.split(";")[0]);
				}
				else
				{
					// 否则以终点为起始点
					start = Integer.parseInt(skey.split(";")[1]);
				}
			}

			// 同样对终点
			double[] exys = getMindis(ex, ey);
			if (exys[1] < mindise)
			{
				end = (int) exys[0];

				// When the end snaps to the same vertex as the start, the end road is used again
				// so the end takes an endpoint of that road different from start when possible.
				if (start == end)
				{
					String xys = luList.get(Integer.parseInt(keye)).getXys();
					xys = xys.replace(" ", ",");
					if (xys.endsWith(";"))
					{
						xys = xys.substring(0, xys.length() - 2);
					}

					// 从垂足坐标作为起点到起始点对应线路的起点的线路长度
					String estartline = dwStartLuxian(xys, ex, ey);
					// 从垂足坐标作为起点到起始点对应线路的终点的线路长度
					String eendline = dwEndLuxian(xys, ex, ey);

					// 如果起点到终点的距离小于起点到起点的距离，则以起点为起始点
					if (Utils.dis(estartline.replace(",", " ")) > Utils
							.dis(eendline.replace(",", " ")))
					{

						end = Integer.parseInt(ekey.split(";")[0]);

						if (start == end)
						{
							end = Integer.parseInt(ekey.split(";")[1]);
						}
					}
					else
					{
						end = Integer.parseInt(ekey.split(";")[1]);

						if (start == end)
						{
							end = Integer.parseInt(ekey.split(";")[0]);
						}
					}
				}
			}
			else
			{
				String xys = luList.get(Integer.parseInt(keye)).getXys();
				xys = xys.replace(" ", ",");
				if (xys.endsWith(";"))
				{
					xys = xys.substring(0, xys.length() - 2);
				}

				// 从垂足坐标作为起点到起始点对应线路的起点的线路长度
				String estartline = dwStartLuxian(xys, ex, ey);
				// 从垂足坐标作为起点到起始点对应线路的终点的线路长度
				String eendline = dwEndLuxian(xys, ex, ey);

				// 如果起点到终点的距离小于起点到起点的距离，则以起点为起始点
				if (Utils.dis(estartline.replace(",", " ")) > Utils
						.dis(eendline.replace(",", " ")))
				{
					end = Integer.parseInt(ekey.split(";")[0]);

					if (start == end)
					{
						end = Integer.parseInt(ekey.split(";")[1]);
					}
				}
				else
				{
					end = Integer.parseInt(ekey.split(";")[1]);

					if (start == end)
					{
						end = Integer.parseInt(ekey.split(";")[0]);
					}
				}
			}

			// Each result is "roadIndex_vertex"; dij reads both parts by splitting on '_'.
			return new String[]
			{ keys + "_" + start, keye + "_" + end };

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// "_-1" makes dij skip routing and return null.
		return new String[]
		{ "_" + -1, "_" + -1 };
	}

	/**
	 * 返回最近坐标点的序号和对应垂足坐标
	 * 
	 * */
	private static double[] getTheNearestIndex(String re, double x, double y)
	{
		// Returns {i, px, py}, where i (1 or more) is the index of the second vertex of the
		// closest segment and (px, py) is the chosen point on it. The result is null when no
		// segment parses.
		double[] result = null;
		String[] dln = re.split(";");
		double mindis = Integer.MAX_VALUE;
		// For each segment i-1..i, the cosines of the triangle's base angles are rounded to two
		// decimals. If both are in [0,1], the foot of the perpendicular lies on the segment and is
		// used. Otherwise the nearer vertex is used.
		for (int i = 1; i < dln.length; i++)
		{
			try
			{
				double x1 = Double.parseDouble(dln[i - 1].split(",")[0].trim());
				double y1 = Double.parseDouble(dln[i - 1].split(",")[1].trim());
				double x2 = Double.parseDouble(dln[i].split(",")[0].trim());
				double y2 = Double.parseDouble(dln[i].split(",")[1].trim());

				double dis0 = Utils.llDis(x1, y1, x2, y2);
				double dis1 = Utils.llDis(x, y, x1, y1);
				double dis2 = Utils.llDis(x, y, x2, y2);

				// 保留两位小数
				DecimalFormat df = new DecimalFormat("0.00");
				double cos1 = Double.parseDouble(df.format((dis1 * dis1 + dis0
						* dis0 - dis2 * dis2)
						/ (2 * dis0 * dis1)));
				double cos2 = Double.parseDouble(df.format((dis2 * dis2 + dis0
						* dis0 - dis1 * dis1)
						/ (2 * dis0 * dis2)));
				if (!(cos1 >= 0 && cos1 <= 1 && cos2 >= 0 && cos2 <= 1))
				{
					boolean second = dis2 < dis1;
					double dis = second ? dis2 : dis1;
					if (mindis > dis)
					{
						mindis = dis;
						result = new double[]
						{ i, second ? x2 : x1, second ? y2 : y1 };
					}

				}
				else
				{
					double[] czd = Utils.m_cz(new double[]
					{ x, y, 0 }, new double[]
					{ x1, y1, 0 }, new double[]
					{ x2, y2, 0 });
					double dis = Utils.llDis(x, y, czd[0], czd[1]);
					if (mindis > dis)
					{
						mindis = dis;
						result = new double[]
						{ i, czd[0], czd[1] };
					}
				}

			}
			catch (Exception e)
			{
			}

		}
		return result;
	}

	/**
	 * 获取从对应坐标点在路线上的最近点到起点的路线
	 */
	private static String dwStartLuxian(String re, double x, double y)
	{
		try
		{
			String[] dln = re.split(";");
			if (dln.length > 2)
			{
				// Keeps the nearest point followed by vertices from index i to the end, e.g.
				// "0,0;10,0;20,0" with result {1, 5, 0} gives "5.0,0.0;10.0,0.0;20.0,0.0".
				double[] result = getTheNearestIndex(re, x, y);
				String nre = "";
				String flag = "";
				nre = result[1] + "," + result[2];
				flag = ";";
				for (int i = (int) result[0]; i < dln.length; i++)
				{
					try
					{
						double x1 = Double.parseDouble(dln[i].split(",")[0]
								.trim());
						double y1 = Double.parseDouble(dln[i].split(",")[1]
								.trim());
						nre += flag + x1 + "," + y1;

					}
					catch (Exception e)
					{

					}
				}

				re = nre;
			}
			else
			{
				// A two-point road is cut from the Utils.m_cz point to its last vertex; numbers
				// are re-printed as doubles, so "10" becomes "10.0".
				double sdx = Double.parseDouble(dln[0].split(",")[0].trim());
				double sdy = Double.parseDouble(dln[0].split(",")[1].trim());
				double edx = Double.parseDouble(dln[1].split(",")[0].trim());
				double edy = Double.parseDouble(dln[1].split(",")[1].trim());

				double[] qd = Utils.m_cz(new double[]
				{ x, y, 0 }, new double[]
				{ sdx, sdy, 0 }, new double[]
				{ edx, edy, 0 });
				re = qd[0] + "," + qd[1] + ";" + edx + "," + edy;
			}
		}
		catch (Exception e)
		{
			// On failure, including a null nearest-index result, the input string is returned
			// unchanged.
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 获取从对应坐标点在路线上的最近点到终点的路线
	 */
	private static String dwEndLuxian(String re, double x, double y)
	{
		try
		{

			String[] dln = re.split(";");
			if (dln.length > 2)
			{
				String nre = "";
				String flag = "";
				double[] result = getTheNearestIndex(re, x, y);
				// Keeps vertices before index i, then the nearest point, e.g. "0,0;10,0;20,0" with
				// result {1, 5, 0} gives "0.0,0.0;5.0,0.0".
				for (int i = 0; i < (int) result[0]; i++)
				{
					try
					{

						double x1 = Double.parseDouble(dln[i].split(",")[0]
								.trim());
						double y1 = Double.parseDouble(dln[i].split(",")[1]
								.trim());
						nre += flag + x1 + "," + y1;
						flag = ";";
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				re = nre + ";" + result[1] + "," + result[2];
			}
			else
			{
				double sdx = Double.parseDouble(dln[0].split(",")[0].trim());
				double sdy = Double.parseDouble(dln[0].split(",")[1].trim());
				double edx = Double.parseDouble(dln[1].split(",")[0].trim());
				double edy = Double.parseDouble(dln[1].split(",")[1].trim());
				double[] zd = Utils.m_cz(new double[]
				{ x, y, 0 }, new double[]
				{ sdx, sdy, 0 }, new double[]
				{ edx, edy, 0 });
				re = sdx + "," + sdy + ";" + zd[0] + "," + zd[1];
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * dij路径算法
	 * **/
	public static List<Road> dij(double sx, double sy, double ex, double ey)
	{
		// Polls every 100 ms until initial() sets complete; calling dij before initial() blocks
		// indefinitely.
		while (!complete)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{

			}
		}

		String re = "";
		plist.size();

		// 路段最近接点
		String[] dw = getNearestNode(sx, sy, ex, ey);

		// The vertex follows '_'; "_-1" parses to -1 and skips routing.
		int startInt = Integer.parseInt(dw[0].split("_")[1]);
		int endInt = Integer.parseInt(dw[1].split("_")[1]);

		if (startInt != -1 && endInt != -1)
		{
			try
			{
				// 本地判断是否有s到e的路线
				if (!djj_local(startInt, endInt))
				{
					// 调用DJJ引擎算法
					String re1 = new String(RoutEngine.compute(startInt, endInt),"gb2312");
					re = re1.replace("->", ",");

				}
				else
				{
					re = startInt + "," + endInt;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				re = "";
			}

		}
		// 根据节点拼装路线
		List<Road> rlist = getRoutXys(re);

		// Null results when no vertex path was produced.
		if (rlist == null)
		{
			return null;
		}
		else
		{

			Road sRoad = new Road();
			sRoad.setType(luList.get(Integer.parseInt(dw[0].split("_")[0]))
					.getType());
			sRoad.setXys(luList.get(Integer.parseInt(dw[0].split("_")[0]))
					.getXys().replace(" ", ","));
			String slu = sRoad.getXys();
			String[] slus = slu.split(";");

			Road eRoad = new Road();
			eRoad.setType(luList.get(Integer.parseInt(dw[1].split("_")[0]))
					.getType());
			eRoad.setXys(luList.get(Integer.parseInt(dw[1].split("_")[0]))
					.getXys().replace(" ", ","));
			String elu = eRoad.getXys();
			String[] elus = elu.split(";");

			// Substring tests check whether the first path road contains both endpoints of the
			// road nearest the start; if it does not, that road is prepended. The end road is
			// appended by the same rule.
			if (!(rlist.get(0).getXys().indexOf(slus[0]) > -1 && rlist.get(0)
					.getXys().indexOf(slus[slus.length - 1]) > -1))
			{
				rlist.add(0, sRoad);
			}

			if (!(rlist.get(rlist.size() - 1).getXys().indexOf(elus[0]) > -1 && rlist
					.get(rlist.size() - 1).getXys()
					.indexOf(elus[elus.length - 1]) > -1))
			{
				rlist.add(eRoad);
			}


			// 如果线路的起点坐标和终点坐标有任意一点在(起点线路和终点线路)上,则逆转线路坐标顺序
			if (rlist.size() > 1)
			{
				String prerout = "";
				for (int i = 0; i < rlist.size(); i++)
				{
					String[] srouts = rlist.get(i).getXys().split(";");

					if (i == 0)
					{
						// The first road is reversed when its first coordinate appears in the
						// second road, i.e. it joins the next road at its start.
						if (rlist.get(i + 1).getXys().indexOf(srouts[0]) > -1)
						{
							rlist.get(i).setXys(
									fanzhuanChuan(rlist.get(i).getXys()));
						}

					}
					else
					{
						// Each later road is reversed unless its first coordinate appears in the
						// already oriented previous road, so coordinates chain end to start.
						if (prerout.indexOf(srouts[0]) == -1)
						{
							rlist.get(i).setXys(
									fanzhuanChuan(rlist.get(i).getXys()));

						}
					}
					prerout = rlist.get(i).getXys();
				}
			}
			else
			{
				double[] sresult = getTheNearestIndex(rlist.get(0).getXys(),
						sx, sy);
				double[] eresult = getTheNearestIndex(rlist.get(0).getXys(),
						ex, ey);

				// For a single road, the start projecting onto a later segment than the end means
				// the road runs backwards and is reversed.
				if (sresult[0] > eresult[0])
				{
					rlist.get(0).setXys(fanzhuanChuan(rlist.get(0).getXys()));
				}
				else if (sresult[0] == eresult[0])
				{

					String[] sss = rlist.get(0).getXys().split(";");

					// sresult[0] is at least 1, so pre always names a valid vertex.
					String pre = sss[(int) sresult[0] - 1];
					String next = sss[(int) sresult[0]];
					double x1 = Double.parseDouble(pre.split(",")[0]);
					double y1 = Double.parseDouble(pre.split(",")[1]);

					double x2 = Double.parseDouble(next.split(",")[0]);
					double y2 = Double.parseDouble(next.split(",")[1]);

					if (!((sx > ex && x1 > x2) || (sx < ex && x1 < x2)
							|| (sy > ey && y1 > y2) || sy < ey || y1 < y2))
					{
						rlist.get(0).setXys(
								fanzhuanChuan(rlist.get(0).getXys()));
					}
				}
			}

			try
			{
				// 在一条线路上
				if (rlist.size() == 1
						&& dw[0].split("_")[0].equals(dw[1].split("_")[0]))
				{
					String nrouts = dwStartLuxian(rlist.get(0).getXys(), sx, sy);
					nrouts = dwEndLuxian(nrouts, ex, ey);
					rlist.get(0).setXys(nrouts);
				}
				else
				{
					String startld = rlist.get(0).getXys(); // 起点到拐点的坐标
					String endld = rlist.get(rlist.size() - 1).getXys(); // 拐点到终点的坐标

					// 调整起点和终点的坐标
					String nstartld = dwStartLuxian(startld, sx, sy);
					rlist.get(0).setXys(nstartld);

					String nendld = dwEndLuxian(endld, ex, ey);
					rlist.get(rlist.size() - 1).setXys(nendld);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any trimming failure discards the whole route.
				return null;
			}
		}
		return rlist;
	}

	/***
	 * 获取路线坐标
	 * */
	private static List<Road> getRoutXys(String ludian)
	{

		List<Road> list;

		// An empty vertex string yields null.
		if (ludian == "")
		{
			list = null;
		}
		else
		{
			list = new ArrayList<Road>();
			String[] lds = ludian.split(",");
			try
			{
				// Each consecutive vertex pair maps to one road, e.g. "3,7,12" gives roads for 3–7
				// and 7–12. The edge is looked up in either direction, and spaces become commas
				// while '-' characters are dropped.
				for (int i = 0; i < lds.length - 1; i++)
				{
					int jiedian1 = Integer.parseInt(lds[i]);
					int jiedian2 = Integer.parseInt(lds[i + 1]);

					Road road = new Road();
					if (xianMap.get(jiedian1 + ";" + jiedian2) != null)
					{
						String key1 = xianMap.get(jiedian1 + ";" + jiedian2);
						road.setType(luList
								.get(Integer.parseInt(key1.substring(key1
										.indexOf(",") + 1))).getType());
						road.setXys(luList
								.get(Integer.parseInt(key1.substring(key1
										.indexOf(",") + 1))).getXys()
								.replaceAll(" ", ",").replaceAll("-", ""));

					}
					else
					{
						String key2 = xianMap.get(jiedian2 + ";" + jiedian1);
						road.setType(luList
								.get(Integer.parseInt(key2.substring(key2
										.indexOf(",") + 1))).getType());
						road.setXys(luList
								.get(Integer.parseInt(key2.substring(key2
										.indexOf(",") + 1))).getXys()
								.replaceAll(" ", ",").replaceAll("-", ""));
					}
					list.add(road);
				}

			}
			catch (Exception e)
			{

			}
		}
		return list;
	}

	/**
	 * 逆转点串
	 * */
	private static String fanzhuanChuan(String str)
	{
		// Reverses point order only, e.g. "a;b;c" → "c;b;a"; each pair's text is unchanged.
		String[] ary = str.split(";");
		String newstr = "";
		String flag = "";
		for (int i = ary.length - 1; i > -1; i--)
		{
			newstr += flag + ary[i];
			flag = ";";
		}
		return newstr;
	}

	/**
	 * 逆转路串
	 * */
	private static String fanzhuanChuan2(String str)
	{
		// Reverses both the order of '@'-separated pieces and the points within each, e.g.
		// "a;b@c;d" → "d;c@b;a".
		String[] ss = str.split("@");
		String newstr = "";
		String flag = "";
		for (int i = ss.length - 1; i >= 0; i--)
		{
			newstr += flag + fanzhuanChuan(ss[i]);
			flag = "@";
		}
		return newstr;
	}

}
