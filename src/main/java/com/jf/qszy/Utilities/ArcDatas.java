/*
 * Holds a grid code, an arc's file offset and a point index; the constructor marks code and offset
 * as unset with -1.
 */
package com.jf.qszy.Utilities;

/**
 * 每条道路的点数据
 */
public class ArcDatas
{
    public long gridcode;		    //格网编码
    public int offsetArc;		    //弧数据在文件中的偏移量
    public byte arcNo;		        //点数据在串中的序号

    public ArcDatas() {
        gridcode =-1;
        offsetArc=-1;
        arcNo=0;
    }

}
