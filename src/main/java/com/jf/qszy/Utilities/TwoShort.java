/*
 * Holds a start angle and a target angle plus a direction-change flag; both angles default to
 * -360.
 */
package com.jf.qszy.Utilities;

/**
 * 附加类：两个角度
 */
public class TwoShort
{
    public short startAngle;      //起始角
    public short targetAngle;     //目标角
    public boolean swerveFlag;  //是否变向

    public TwoShort()
    {
        startAngle = -360;
        targetAngle = -360;
        swerveFlag = false;
    }
}
