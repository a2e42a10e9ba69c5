/*
 * Filters a stream of position fixes through a three-slot window. The first fix fills pt3, the
 * second fills pt2 and the third fills pt1; the three pairwise speeds are then checked against
 * walkSpeedLimit. If any speed is too fast, slots are cleared or shifted and null is returned.
 * Otherwise a copy of the newest fix is returned and the window slides one step. A slot counts as
 * empty when both its longitude and latitude lie within 1e-8 of zero.
 */
package com.jf.qszy.services;

import android.util.Log;

import com.jf.qszy.Utilities.PointDbl;

public class DraftFilter {
    /**
     * Compared with the scaled displacement per millisecond worked out in the speed lines below.
     */
    private final double walkSpeedLimit=8.0;
    /**
     * Static, so it is shared by every DraftFilter and reset by each new instance's constructor.
     */
    private static long lastGpsTime;
    private PointDbl pt=new PointDbl();
    private PointDbl pt1 =new PointDbl();
    private PointDbl pt2=new PointDbl();
    private PointDbl pt3=new PointDbl();
    public DraftFilter (){
        lastGpsTime=System.currentTimeMillis();
    }
    public PointDbl filtrating(double lng,double lat,float accu,long ts){
        // A fix with the same timestamp as the previous call is ignored, so a repeated fix never
        // enters the window.
        if (lastGpsTime==ts)return null;
        lastGpsTime=ts;
        // Cleared on every call, so only the accepted branch below yields a non-null result.
        pt=null;
        double x=lng,y=lat;
        float accurcy=accu;
        long time0=ts;
        double speed12,speed13,speed23;
        if(pt3.longitude<0.00000001&&pt3.longitude>-0.00000001&&pt3.latitude<0.00000001&&pt3.latitude>-0.00000001) {
            pt3.longitude =x;
            pt3.latitude =y;
            pt3.accuracy =accurcy;
            pt3.time =time0;
        }else if(pt2.longitude<0.00000001&&pt2.longitude>-0.00000001&&pt2.latitude<0.00000001&&pt2.latitude>-0.00000001) {
            pt2.longitude =x;
            pt2.latitude =y;
            pt2.accuracy =accurcy;
            pt2.time =time0;
        }else if(pt1.longitude<0.00000001&&pt1.longitude>-0.00000001&&pt1.latitude<0.00000001&&pt1.latitude>-0.00000001){
            pt1.longitude =x;
            pt1.latitude =y;
            pt1.accuracy =accurcy;
            pt1.time =time0;
            //对序列进行分析
            double deltlng12=pt1.longitude -pt2.longitude,//两个分点之间的度数
                    deltlat12=pt1.latitude -pt2.latitude ;
            double deltlng13=pt1.longitude -pt3.longitude ,
                    deltlat13=pt1.latitude -pt3.latitude ;
            double deltlng23=pt3.longitude -pt2.longitude,
                    deltlat23=pt3.latitude-pt2.latitude ;
            //各点之间的位移速度
            speed12=Math.sqrt(deltlng12*deltlng12+deltlat12*deltlat12)*9.72E07/(pt1.time -pt2.time);
            speed13=Math.sqrt(deltlng13*deltlng13+deltlat13*deltlat13)*9.72E07/(pt1.time -pt3.time);
            speed23=Math.sqrt(deltlng23*deltlng23+deltlat23*deltlat23)*9.72E07/(pt2.time -pt3.time);
            // Checked first: a jump between the two older fixes drops pt2 and old pt3, and the
            // newest fix becomes pt3.
            if(speed23>walkSpeedLimit){
                //后一个速度超过行走速度限制，那么剔除当前点
                pt2.longitude =0.0000000;
                pt2.latitude =0.0000000;
                pt3.longitude =pt1.longitude ;
                pt3.latitude =pt1.latitude ;
                pt3.accuracy =pt1.accuracy ;
                pt3.time =pt1.time ;
                pt1.longitude =0.0000000;
                pt1.latitude =0.0000000;
                Log.v("GPSspeed:","speed23="+speed23);
            }
            else if(speed12>walkSpeedLimit){
                //前一个速度超过行走速度限制，那么剔除当前点和下一个点。
                pt2.longitude =0.0000000;
                pt2.latitude =0.0000000;
                pt1.longitude =0.0000000;
                pt1.latitude =0.0000000;
                Log.v("GPSspeed:","speed12="+speed12);//剔除两个点
            }
            else if(speed13>walkSpeedLimit){
                //当前点不合格
                pt1.longitude =0.0000000;
                pt1.latitude =0.0000000;
                pt3.longitude =pt2.longitude ;
                pt3.latitude =pt2.latitude ;
                pt3.accuracy =pt2.accuracy ;
                pt3.time =pt2.time ;
                pt2.longitude =0.0000000;
                pt2.latitude =0.0000000;
                Log.v("GPSspeed:","speed13="+speed13);
            }
            else{
                // A fresh object is returned, so the caller never holds a window slot. The window
                // then slides, so the next fix fills pt1 and is judged against this one.
                pt =new PointDbl();
                pt.longitude =pt1.longitude ;
                pt.latitude =pt1.latitude ;
                pt.accuracy =pt1.accuracy ;
                pt.time =pt1.time ;
                pt3.longitude =pt2.longitude ;
                pt3.latitude =pt2.latitude ;
                pt3.accuracy =pt2.accuracy ;
                pt3.time =pt2.time ;
                pt2.longitude =pt1.longitude ;
                pt2.latitude =pt1.latitude ;
                pt2.accuracy =pt1.accuracy ;
                pt2.time =pt1.time ;
                pt1.longitude =0.0000000;
                pt1.latitude =0.0000000;
            }
        }
        return pt;
    }
}
