/*
 * Keeps guiding rectangles in insertion order and maps a position to the id of the rectangle that
 * contains it.
 */
package com.jf.qszy.guiding;

import com.jf.qszy.Utilities.Utilities;

import java.util.ArrayList;

/**
 * 定位文件的结构信息
 * 每一个数据对象包括一个边坐标点（左上角坐标和右下角坐标）和响应的位置索引。
 * */
public class GuiningDocList {
	public ArrayList<GuidingDoc> guidingList=new ArrayList<GuidingDoc>();
	
	public GuiningDocList(){
	}
	
	public void clear(){
		guidingList.clear();
	}
	
	public void add(GuidingDoc doc){
		guidingList.add(doc);
	}
	
	/**
	 * The first match in insertion order wins, so overlapping areas resolve to the earlier one; -1
	 * when no rectangle contains the point or the list is empty.
	 */
	public long searchGuidingDoc(double lng,double lat){
		long guidingId=-1;
		for(int ii=0;ii<guidingList.size();ii++){
			GuidingDoc mGuidingDoc=guidingList.get(ii);
			if(Utilities.judgeWithinRectangle(mGuidingDoc._point1.longitude,mGuidingDoc._point1.latitude,mGuidingDoc._point2.longitude,mGuidingDoc._point2.latitude,lng,lat)){
				guidingId=mGuidingDoc._guidingId;
				break;
			}
		}
		return guidingId;
	}
}
