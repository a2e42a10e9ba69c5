/*
 * Mutable road arc record. readRoadData fills arccode, arcType, the point count, fullDistance and
 * the point, distance and angle lists; junction lookups then overwrite jncpoint and arcNo. points
 * holds two doubles per shape point, while distances and angles each have one entry per pair of
 * neighboring points, one fewer than the point count.
 */
package com.jf.qszy.Utilities;

import java.util.ArrayList;

/**
 计算距离用的路段数据
 --arccode为串的编号
 --arctype为道路类型：0为省道；1为县道；2尾县内道路；3为街道；5为田间路；
 --jncpoint为弧数据的形状点数;
 --fullDistance:为数据全弧距离;
 --points为数据的经纬度值，列表
 --distances为各点间的距离值，列表
 --angles为各点间的角度值，列表
 */
public class RoadSegment
{
    public int arccode;
    public byte arcType;    //0.省道1.县道 2乡内道路 3城内道路 5田间路
    public int jncpoint;         //u8 数据项；节点数
    public int fullDistance;
    //每条串的初始为计算道路距离，只进一次，因为arcNo==0
    //因业务的需要这个值可能会被重复修改
    public int arcNo;
    public ArrayList<Integer> distances;
    public ArrayList<Double> points;
    public ArrayList<Short> angles;
    public double xpoint;
    public double ypoint;
    public int arcDistance;         //每段里面的距离增量累加
    public int marchingFlag;
    public double vertDistance;     //串对应的垂直距离
    public int tmpArcNo;            //备用省道号
    public int angleoff;
	
	public RoadSegment()
    {
        arccode=1;
        arcType=2;
        jncpoint=0;
        fullDistance=0;
        arcNo=0;
        distances=new ArrayList<Integer>();
        points=new ArrayList<Double>();
        angles=new ArrayList<Short>();
        xpoint=0;
        ypoint=0;
        arcDistance=0;
        marchingFlag=0;

    }
}
