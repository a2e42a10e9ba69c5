/*
 * Holds two ints; the default constructor sets int1 to -1 and int2 to 0.
 */
package com.jf.qszy.Utilities;

/**
 * 附加类：两个整型数据
 */
public class TwoInt
{
    public int int1;
    public int int2;

    public TwoInt()
    {
        int1 = -1;
        int2 = 0;
    }

    public TwoInt(int int1, int int2)
    {
        this.int1 = int1;
        this.int2 = int2;
    }
}
