/*
 * Static helpers in four groups: fixed-width digit and GB2312 text packing into byte buffers,
 * angle arithmetic in whole degrees, plane and sphere geometry on longitude/latitude pairs, and
 * thin wrappers over java.io.File. The methods keep no state and do not call one another, so each
 * can be used on its own. The byte helpers read from or write into a caller-owned array at a given
 * offset, and the caller must size that array.
 */
package com.jf.qszy.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Pattern;

public class Utilities {
	/*
	 * 将一个整型转换为长度为iDigit的前面补零的字符串
	 * ival: 将要被切换的数值
	 * iDigit: 字符串的长度
	 * bytes: 字节数组
	 * start: 开始位置
	 */
	public static void IntToStringn(int ival,int iDigit,byte[] bytes,int start) {
		
		// The whole field is pre-filled with '0', so any value outside 1..10^iDigit-1, including
		// zero and negatives, leaves an all-zero field; e.g. ival=42, iDigit=5 writes "00042".
		for(int ii=0;ii<iDigit;ii++) {
			bytes[start+ii] = '0';
		}
		
		if(ival > 0 && ival<(Math.pow(10, iDigit)))
		{
			int iTmp;
			// Digits are written from the rightmost slot leftwards, and the range check above
			// guarantees they fit in iDigit slots.
			int iPos = start+iDigit-1;
			while(ival > 0) {
				iTmp = ival%10;
				ival /= 10;
				
				bytes[iPos] = (byte)(iTmp+48);
				iPos--;
			}
		}
	}
	
	//把一个string字符串拷贝到指定的字节数组中
	public static void StringToBytes(String str,byte[] bytes,int start) {
		try {
			// The GB2312 byte count can exceed str.length() for Chinese text, so the caller must
			// leave that much room after start; an unsupported encoding leaves the buffer
			// untouched.
			byte[] tmpBytes = str.getBytes("gb2312");
			
			System.arraycopy(tmpBytes,0,bytes,start,tmpBytes.length);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/*
	 * 提取指定长度的part字符串中的整数
	 * bytes: 字节缓冲区
	 * start: 开始位置
	 * iDigit: 刚刚好的位数
	 * 如果不能正确提取，则返回-1
	 */
	public static int PickupIntn(byte[] bytes,int start,int iDigit) {
		int iVal = 0;

		// Builds the value left to right, e.g. "0123" gives 123; any byte outside '0'..'9' sets -1
		// and stops the loop, so -1 is the failure signal.
		for(int ii=0;ii<iDigit;ii++) {
			if(bytes[ii+start]<48 || bytes[ii+start]>57) {
				iVal = -1;
				break;
			}
			iVal *=10;
			iVal += (bytes[ii+start]-48);
		}
		
		return iVal;
	}

	/*
	 * 返回指定的连续长度的字节集合
	 * bytes: 字节缓冲区
	 * start: 开始位置
	 * iLen: 长度
	 * 
	 * 如果不能正确提炼出，则返回空
	 */
	public static String PickupString(byte[] bytes,int start,int iLen) {
		String str = "";
		
		// Returns the empty string when start+iLen runs past the buffer end, instead of throwing.
		if(bytes.length >= (start+iLen)) {
			try {
				str = new String(bytes,start,iLen,"gb2312");
			} catch (UnsupportedEncodingException e) {
			}
		}
		
		return str;
	}

	/*
	 * 将指定的字节缓冲区中从某段的长度转换为字符串后，和一个字符串进行比较
	 * bytes: 字节缓冲区
	 * start: 开始位置
	 * part: 比较的字符串
	 * ignoreCase: 可否忽略大小写
	 */
	public static boolean CompareStringToBytes(String str,byte[] bytes,int start,boolean ignoreCase)
	{
		boolean bret = false;
		int iRealLen = 0;
		int iLen = str.length();

		// Each step consumes one character of str but measures bytes in the buffer: a byte of 0x80
		// or more opens a two-byte GB2312 character, e.g. "A中" spans 1+2=3 bytes.
		for(int ii=0;iRealLen+start<bytes.length && ii<iLen;ii++) {
			if((bytes[iRealLen+start] & 0xFF)>=0x80) {   //说明是双字节字符
				iRealLen +=2;
			}else {
				iRealLen++;
			}
		}
		//末尾的双字节字符可能不完整
		if(iRealLen+start>bytes.length) {
			iRealLen = bytes.length-start;
		}
		
		byte[] tmpBytes = new byte[iRealLen];
		System.arraycopy(bytes,start,tmpBytes,0,iRealLen);
		
		try {
			// Only the measured span is decoded, so bytes after it never affect the result.
			String tmpStr = new String(tmpBytes,"gb2312");
			if(ignoreCase) {
				if(str.equalsIgnoreCase(tmpStr)) {
					bret = true;
				}
			}else {
				if(str.equals(tmpStr)) {
					bret = true;
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		
		return bret;
	}
	
	/*
	 * 从字节流中获取多字节的数据信息，比如 116696172387 --> 11669617 
	 * bytes: 字节缓冲区
	 * iPos: 开始读取的位置
	 * iDigit: 要读取的长度
	 * 
	 * 比如: 123444-->12344
	 */
	public static int GetIntnFromBytes(byte[] bytes,int iPos,int iDigit)
	{
		int iVal = 0;
		for(int ii=0;ii<iDigit;ii++) {
			// Folds digits without checking them, e.g. "123" with iDigit 3 gives 123; unlike
			// PickupIntn there is no -1 signal.
			iVal = iVal*10 + bytes[iPos+ii]-'0';
		}
		
		return iVal;
	}
	
	//计算从dLng1,dLat1到dLng2,dLat2的方位，范围:0～360之间
	public static int calcAzimuth(double lng1,double lat1,double lng2,double lat2) {
		double dx = lng2-lng1;
		double dy = lat2-lat1;
		double angle = 0;

		// The angle is counter-clockwise from +X (east), with lng as x and lat as y; the axis
		// cases are handled first because atan of dy/dx or dx/dy would divide by zero there.
		if(lng2==lng1)
		{
			angle = Math.PI/2.0d;
			if(lat2==lat1) {  //同一点的方位角为+X方向
				angle = 0;
			}else if(lat2<lat1) {   //-Y方向
				angle = Math.PI*3.0d/2.0d;
			}
		}else if (lat2==lat1) {
			if(lng2<lng1) {
				angle = Math.PI;
			}
		}else if(lng2>lng1 && lat2>lat1) {
			angle =  Math.atan(dy/dx);
		}else if(lng2>lng1 && lat2<lat1) {
			// Each quadrant adds an offset to atan of a positive ratio, keeping the result in
			// 0..360; e.g. dx=1, dy=-1 gives 3π/2+atan(1) = 315 degrees.
			angle =  (Math.PI*3.0d/2.0d)+Math.atan(-dx/dy);
		}else if(lng2<lng1 && lat2<lat1) {
			angle =  Math.PI+Math.atan(dy/dx);
		}else if(lng2<lng1 && lat2>lat1) {
			angle =  Math.PI/2.0d+Math.atan(dx/-(dy));
		}

		// The int cast truncates, so 44.9 degrees becomes 44.
		return (int)(angle*180.0d/Math.PI);   //将弧度转化为角度
	}
	
	public static byte[] StringToByteArray(String str) {
		byte[] tmpBytes = null;
		
		try {
			// Returns null only if GB2312 is not supported.
			tmpBytes = str.getBytes("gb2312");
		} catch (UnsupportedEncodingException e) {
		}
		
		return tmpBytes;
	}
	
	
	/*
	 * 利用正则表达式判断字符串是否是数字
	 * str: 要判断的字符串
	 * 
	 * 如果是数字，则返回true
	 */
	public static boolean isInteger(String str){
		if (str == null || "".equals(str.trim()))
			return false;
		// Only the emptiness check trims; the match runs on the raw string, so " 12" is rejected.
		return str.matches("^[0-9]*$");
	}
	
	/*
	 * 判断是否是double字符串
	 */
	public static boolean isDouble(String str) {
		// Allows an optional leading sign and then any run of digits and dots, so it checks which
		// characters appear, not how they are arranged; a null str throws.
		Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$"); 
		return pattern.matcher(str).matches();
	  }

	public static File createSDFile(String fileName) {
		File file = null;
		try {
			
			file = new File(fileName);
			// createNewFile does nothing if the file already exists and does not create parent
			// directories; the File is returned in either case, and also after an IOException.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	/*
	 * 判断指定的文件是否存在
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}
	
	public static void deleteFile(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
	}

	public static boolean moveFile(String srcFile, String destPath) {
		File file = new File(srcFile);
		File dir = new File(destPath);
		// The source keeps its name inside destPath; renameTo reports failure by returning false
		// rather than throwing.
		boolean success = file.renameTo(new File(dir, file.getName()));

		return success;
	}
	
	public static String removeExtension(String filename) {
		String sRet = filename;
		if ((sRet != null) && (sRet.length() > 0)) {
			// Cuts at the last dot, e.g. "a.b.txt" gives "a.b"; a name with no dot is returned
			// unchanged.
			int i = sRet.lastIndexOf('.');
			if ((i > -1) && (i < (sRet.length()))) {
				sRet = sRet.substring(0, i);
			}
		}
		return sRet;
	}

	/**
	 * 计算两角度的角度偏差值。
	 * @param nAngle1道路角度。
	 * @param nAngle2例如:GPS角度或两点间的角度。
	 * @return返回角度偏差。
	 */
	public static int calcRoadAngleOff(int nAngle1, int nAngle2) {
		int value;
		// Returns the unsigned gap going the short way round, 0..180; e.g. 350 and 10 differ by
		// 340, so the result is 360-340 = 20.
		if(nAngle1>=nAngle2) {
			if(Math.abs(nAngle1-nAngle2)>180) {
				value = 360-(nAngle1-nAngle2);
			} else {
				value = nAngle1-nAngle2;
			}
		} else {
			if(Math.abs(nAngle2-nAngle1)>=180) {
				value = 360-(nAngle2-nAngle1);
			} else {
				value = nAngle2-nAngle1;
			}
		}
		return value;
	}
	
	/**
	 * 计算两角度的角度偏差值。两个角度在0~180之间的角度偏差。
	 * @param nAngle1角度。
	 * @param nAngle2角度。
	 * @return返回角度偏差。
	 */
	public static int calcLocatingBias(int nAngle1, int nAngle2) {
		// Reducing modulo 180 treats opposite headings as the same line, and taking the smaller of
		// move and 180-move gives 0..90; e.g. 10 and 350: 340%180=160, 180-160=20.
		int move = Math.abs(nAngle1-nAngle2)%180;
		int move2 = 180 - move;
		if (move >= move2) {
			move = move2;
		}
		return move;
	}

	/*
	 * 计算两个角度的最小偏离角度
	 * 比如:
	 * angle1: 10; angle2:20  结果是-10
	 * angle1:-10; angle2:10  结果是-20
	 * angle1:190; angle2: 10 结果是180
	 * 
	 * 以上与地理的朝向是一致的，也就是说中间值为180度（朝正南方）
	 * angle1 - angle2的值如果大于180度，则减去360
	 * 如果小于-180度，则加上360
	 */
	public static int calcMinAngleOff(int angle1,int angle2) {
		int angleoff;
		
		// The result is signed in -180..180, and the sign tells which way angle1 lies from angle2;
		// e.g. 10 and 350 gives -340+360 = 20.
		if(angle1>=angle2) {
			angleoff = angle1-angle2;
			if(angleoff > 180) {
				angleoff -= 360;
			}
		}else {
			angleoff = angle1-angle2;
			if(angleoff < -180) {
				angleoff += 360;
			}
		}
		
		return angleoff;
	}
	
	public static int calcAbsMinAngleoff(int angle1,int angle2) {
		// Same magnitude as calcMinAngleOff without the sign, e.g. 10 and 350 give 20.
		int angleoff = Math.abs(angle1-angle2);

		if(angleoff > 180) {
			angleoff = 360 - angleoff;
		}
		
		return angleoff;
	}
	
	//计算两个角度的平均角度，angle1和angle2的取值范围为0~359
	public static int calcAverAngle(int angle1,int angle2) {
		int averAngle;
		
		// When the gap exceeds 180 the average is taken across 0, e.g. 350 and 10: (350+10+360)/2
		// = 360, and 360%360 = 0; integer division drops a half degree.
		if(Math.abs(angle2-angle1)<=180) {
			averAngle = ((angle1+angle2)/2)%360;
		}else {
			averAngle = ((angle1+angle2+360)/2)%360;
		}
		
		return averAngle;
	}
	/**
	 * 计算两点间的距离
	 * @param lon1原点的经度。
	 * @param lat1原点的纬度。
	 * @param lon2终点的经度。
	 * @param lat2终点的纬度。
	 * @return返回两点间的直线距离，以米为单位。
	 */
	public static double calcDistanceOfTwoPoints(double lon1, double lat1, double lon2, double lat2){
		double radLat1 =Math.PI *lat1/180;
		double radLat2 =Math.PI *lat2/180;
		double   a   =   radLat1 - radLat2;
		double   b   =   Math.PI*lon1/180   -   Math.PI*lon2/180;   
		// Haversine central angle in radians between the two points on a sphere.
		double   s   =   2   *   Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)   +   
		    Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		//取WGS84标准参考椭球中的地球长半径(单位:m)
		s =  s *6378137;
		// Rounds the metres to two decimals, i.e. to the centimetre.
		s = Math.abs(Math.round(s *100))/100.0;
		return s; 
	}
	
	/*
	 * 点（x,y）是否在一条道路的曲线范围内（这条道路的曲线绘成直线）
	 */
	public static boolean judgeWithRoadSegment(double x1,double y1,double x2,double y2,double x,double y) { 
		boolean bret = false;

		// Unlike judgeWithinRectangle, this is true when x lies in the segment's x-span or y lies
		// in its y-span, edges included, so a point far off on one axis still passes if the other
		// axis matches.
		if(x1<=x2) {
			if(x>=x1 && x<=x2) {  //x在范围内了
				bret = true;
			}else {
				if(y1<=y2) {
					if(y>=y1 && y<=y2) {
						bret = true;
					}
				}else {
					if(y>=y2 && y<=y1) {
						bret = true;
					}
				}
			}
		}else {  //从大到小
			if(x>=x2 && x<=x1) {
				bret = true;
			}else {
				if(y1<=y2) {
					if(y>=y1 && y<=y2) {
						bret = true;
					}
				}else {
					if(y>=y2 && y<=y1) {
						bret = true;
					}
				}
			}
		}
		
		return bret;
	}
	
	/*
	 * 判断（x,y）是否在（x1,y1)-(x2,y2)矩形内部
	 */
	public static boolean judgeWithinRectangle(double x1,double y1,double x2,double y2,double x,double y) {
		boolean bret = false;

		// Corners may come in any order; both x and y must fall within their spans, edges
		// included.
		if(x1<=x2) {
			if(x>=x1 && x<=x2) {  //x在范围内了
				if(y1<=y2) {
					if(y>=y1 && y<=y2) {
						bret = true;
					}
				}else {
					if(y>=y2 && y<=y1) {
						bret = true;
					}
				}
			}
		}else {  //从大到小
			if(x>=x2 && x<=x1) {
				if(y1<=y2) {
					if(y>=y1 && y<=y2) {
						bret = true;
					}
				}else {
					if(y>=y2 && y<=y1) {
						bret = true;
					}
				}
			}
		}

		return bret;
	}
	
	//判断(X,Y)是否在多边形ptPolygon内部
	public static boolean InPolygon(double X,double Y,List<PointDbl> ptPolygon) {
		int nCross = 0;
		
		// Casts a ray from (X,Y) towards +X, with longitude as x and latitude as y, and counts the
		// edges it crosses; an odd count means inside. The modulo closes the ring back to the
		// first point, and an empty list gives false.
		for(int i=0;i<ptPolygon.size();i++) {
			PointDbl p1 = ptPolygon.get(i);
			PointDbl p2 = ptPolygon.get((i+1)%ptPolygon.size());
			
			// A horizontal edge cannot cross a horizontal ray, and it would divide by zero in the
			// interpolation below.
			if(p1.latitude == p2.latitude) {
				continue;
			}
			
			if(Y < Math.min(p1.latitude, p2.latitude)) {
				continue;
			}

			// The half-open range [min, max) counts a vertex shared by two edges only once.
			if(Y >= Math.max(p1.latitude, p2.latitude)) {
				continue;
			}
			
			// The x where the edge meets the line latitude = Y, found by linear interpolation.
			double xCross = ((Y-p1.latitude)*(p2.longitude-p1.longitude))/(p2.latitude-p1.latitude)+p1.longitude;
			
			if(xCross > X) {
				nCross++;
			}
		}
		
		return (nCross%2==1);
	}
	
	public static long transformGridcode(double lng, double lat) {
		// Signs are dropped, so mirrored points share a code, and coordinates are truncated to
		// 1e-4 degree.
		long x = (long)(Math.abs(lng * 10000));
		long y = (long)(Math.abs(lat * 10000));
		// x*10 is at most 18,000,000 for 180 degrees, which is below the row stride of 36,000,000,
		// so rows never overlap; e.g. lng 120.5, lat 30.25 gives 302500*36000000 + 1205000*10 =
		// 10890012050000.
		long gridcode = y * 36000000L + x * 10;
		return gridcode;
	}
}
