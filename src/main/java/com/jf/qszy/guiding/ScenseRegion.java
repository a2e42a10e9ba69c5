/*
 * One scenic region: its id, its data folder and its polygon boundary, parsed from an XML string
 * by setBorder and tested by Guiding.
 */
package com.jf.qszy.guiding;

import android.util.Xml;

import com.jf.qszy.Utilities.PointDbl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScenseRegion {
	/**
	 * 旅游区域的编码
	 * */
	public String spotId="";

	/**
	 * 存储旅游景点，多边形中的坐标点。
	 * 由Xml数据解析得到
	 * */
	public List<PointDbl> boundary=new ArrayList<PointDbl>();
	
	//	存储旅游景区相应数据的保存目录
	public String scenicFolder;
	
	public ScenseRegion(){
	}
	
	/**
	 * Each x element starts a new point holding its longitude; the following y element sets the
	 * latitude and appends the point. Tag names match case-insensitively and other tags are
	 * ignored. Points are added to the existing boundary, so a second call adds to it. Example: an
	 * x element with 116.1 followed by a y element with 39.9 adds one point (116.1, 39.9).
	 */
	public void setBorder(String str){
		PointDbl xy=null;
		ByteArrayInputStream inputStream= new ByteArrayInputStream(str.getBytes());
		// 由android.util.Xml创建一个XmlPullParser实例
        XmlPullParser pullParse = Xml.newPullParser();
		try {
			pullParse.setInput(inputStream, "UTF-8");
			// 返回当前事件类型
	        int eventType = pullParse.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	                case XmlPullParser.START_TAG:
	                    if("x".equalsIgnoreCase(pullParse.getName())){
	                    	xy=new PointDbl();
	                    	// nextText reads the element text and moves to its end tag.
	                    	String value =pullParse.nextText();
	                		xy.longitude=Double.parseDouble(value);
	                    }
	                    else if("y".equalsIgnoreCase(pullParse.getName())){
	                    	String value =pullParse.nextText();
	                    	xy.latitude=Double.parseDouble(value);
	                    	boundary.add(xy);
	                    }
	                    break;
	                case XmlPullParser.END_TAG:
	                	break;
	                default:
	                    break;
	            }
	            // 获得下一个数据关于事件的类型
	            eventType = pullParse.next();
	        }
		} catch (XmlPullParserException e){
			e.printStackTrace();
		}
		catch (NumberFormatException e0){
			e0.printStackTrace();
		}
		catch (IOException e1){
			e1.printStackTrace();
		}
	}	
}
