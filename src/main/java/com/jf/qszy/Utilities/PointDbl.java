/*
 * Longitude/latitude point with accuracy and time. Accuracy is -1 unless the five-argument
 * constructor supplies it; that constructor widens the float accuracy to double.
 */
package com.jf.qszy.Utilities;

//经纬度点
//用double而不是float，系统本机的Location 是double
//如果不是double在第一个参数转成double过程中会丧失精度,如十分之八精度是0.8000000476837158

public class PointDbl
{
    public double longitude;
    public double latitude;
    public double accuracy;
    public long time;
    public PointDbl(){
        longitude=0;
        latitude=0;
        accuracy=-1;
        time=0;

    }

    public PointDbl(double lng, double lat)
    {
        longitude=lng;
        latitude=lat;
        accuracy=-1;
        time=0;
    }

    public PointDbl(double lng, double lat,float accu,float bearing,long time)
    {
        longitude=lng;
        latitude=lat;
        accuracy=accu;
        this.time=time;
    }
}
