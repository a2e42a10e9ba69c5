/*
 * Holds one junction-index entry: the junction number, the file offset of the arc it lies on, and
 * two point numbers stored as bytes.
 */
package com.jf.qszy.Utilities;

/**
 * 根据交叉点快速查询索引中包含的道路点数据主要为弧数据在弧文件中偏移量和点在路段中的序号
 */
public class ArcJunc
{
    public int juncNo;		    //点数据所在弧数据点串中的序号
    public int offsetArc;		//交叉点数据所在弧数据在文件中的偏移量
    /**
     * Stored as a signed byte; readers mask it with 0xFF before comparing it with a point number,
     * so 128 to 255 stay positive.
     */
    public byte sourceNo;		//路口点所在起始点编号
    public byte targetNo;      	//路口点所在终点编号

    public ArcJunc()
    {
        juncNo=0;
        offsetArc=0;
        sourceNo=0;
        targetNo=0;
    }

    public void crossIntersection(int arccode, int arcNo)
    {

    }

}
