/*
 * Holds azimuth and roll as shorts plus a shake flag, which default to zero and false.
 */
package com.jf.qszy.Utilities;

/**
 * 附加类：短整形和逻辑型数据
 */
public class ShortBool
{
    public short azimuth;               //方位
    public short roll;                  //侧滚
    public boolean shakeStatus;

    public ShortBool()
    {
        azimuth = 0;
        roll = 0;
        shakeStatus = false;
    }
}
