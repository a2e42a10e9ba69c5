/*
 * Ring buffer of AngleTimestamp samples that also smooths heading. fetchAzimuth peeks at the four
 * oldest samples and drops leading ones when consecutive azimuths jump by 30 degrees or more;
 * otherwise it consumes all four and returns their blended average from calcFourAverAngle. As in
 * the other ring buffers here, one slot stays empty, so a capacity of N holds N-1 samples, and
 * appending to a full buffer drops the oldest. peekAngles and the peek methods read without moving
 * frontPtr, while GetElement and fetchAzimuth move it.
 */
package com.jf.qszy.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 方向角数据的循环缓冲区
 * 存储:构造函数中设定缓冲区的大小
 */
public  class DirectionQueue
{
    public int BUFFER_SIZE = 30;//缓冲区大小
    private int frontPtr = 0;  //队列头指针表示要从第frontPtr开始get buffer[frontPtr]
    private int rearPtr = 0;   //队列尾指针，指向的是最后一个元素的下一个元素，append是将数据从rearPtr开始存
    private int peekPtr =0;    //方法专用，队列偷窥指针，边读指针往后走，但不会改变frontPtr
    AngleTimestamp[] buffer;

    public DirectionQueue(int capacity)
    {
        BUFFER_SIZE = capacity;
        buffer = new AngleTimestamp[BUFFER_SIZE];

    }

    public void ClearBuffer() {
        rearPtr=0;
        frontPtr=0;
    }

    public boolean IsEmpty()
    {
        return (frontPtr == rearPtr);
    }

    public  int GetBufferLength()
    {
        int iret=0;
        //指针都是先后移动，两者相等为空
        //rearPtr>frontPtr 则有strLength位元素要从frontPtr开始取，最终指到rearPtr开停
        //否则,需要取rearPtr-frontPtr+BUFFER_SIZE个元素
        if( frontPtr<=rearPtr ) iret=rearPtr-frontPtr;
        else iret=rearPtr-frontPtr+BUFFER_SIZE;
        return iret;
    }

    public void Append(AngleTimestamp angleData)
    {
        //最大元素数为BUFFER_SIZE-1个
        if( (rearPtr+1)%BUFFER_SIZE ==frontPtr)
            frontPtr=(frontPtr+1)%BUFFER_SIZE;
        buffer[rearPtr] = angleData;
        rearPtr= (rearPtr + 1) % BUFFER_SIZE;
    }

    public int GetFrontPtr() { return frontPtr; }
    public int GetRearPtr() { return rearPtr; }

    /**
     * Has no emptiness check, so callers test IsEmpty or GetBufferLength first.
     */
    public AngleTimestamp GetElement()
    {
        int iint = frontPtr;
        frontPtr = (frontPtr + 1) % BUFFER_SIZE;
        return buffer[iint];
    }

    public AngleTimestamp PeekFirstElement()
    {
        int iint = frontPtr;
        peekPtr = (frontPtr + 1) % BUFFER_SIZE;
        return buffer[iint];
    }

    public AngleTimestamp PeekNextElement()
    {
        int iint = peekPtr;
        peekPtr = (peekPtr + 1) % BUFFER_SIZE;
        return  buffer[iint];
    }

    public boolean shakeJudge() {
        boolean yet =false;
        return yet;
    }

    /**
     * Averages by folding: angle1 and angle2 are averaged first, then that result with angle3,
     * then with angle4, so the weights are 1/8, 1/8, 1/4 and 1/2 rather than equal. When two
     * angles are more than 180 apart, 360 is added before halving so the mean crosses north: 350
     * and 10 give (350+10+360)/2%360 = 0. Integer division truncates at each step; 10, 20, 30, 40
     * give 15, then 22, then 31.
     */
    public int calcFourAverAngle(int angle1, int angle2, int angle3, int angle4) {
        int averAngle;
        if (Math.abs(angle2-angle1)<=180) {
            averAngle=(angle1+angle2)/2%360;
        }else {
            averAngle=(angle1+angle2+360)/2%360;
        }

        if (Math.abs(angle3-averAngle)<=180){
            averAngle=(angle3+averAngle)/2%360;
        }else {
            averAngle=(angle3+averAngle+360)/2%360;
        }
        if (Math.abs(angle4-averAngle)<=180){
            averAngle=(angle4+averAngle)/2%360;
        }else {
            averAngle=(angle4+averAngle+360)/2%360;
        }
        return averAngle;
    }

    /**
     * 计算方向角的偏差
     */
    private short diffValue(short angle1,short angle2){
        // Returns the signed difference angle2 - angle1 folded into -180 to 180. With angle1 350
        // and angle2 10, 180+10-350 = -160, then 360-160-180 = 20; swapping them gives 520, then
        // 520-360-180 = -20.
        int diff= 180+angle2-angle1;
        if(diff<0) diff=(360+diff)-180;
        else if(diff>360) diff=(diff-360)-180;
        else diff=diff-180;
        return (short)diff;
    }

    /**
     * 稳定地行进就取方向角
     * 消除抖动的方向角
     */
    public int fetchAzimuth() {
        // Returns -1 when fewer than four samples are buffered or when a jump is found, so a
        // heading only comes back once four samples in a row agree. Each offset comes from
        // Utilities.calcMinAngleOff between neighboring samples. The checks test single steps and
        // running sums of steps, so drift that adds up to 30 degrees over two or three steps also
        // rejects the group. Advancing frontPtr by up to four stays within the buffered samples,
        // because at least four are present.
        int averAzimuth=-1;
        if(GetBufferLength()>=4){
            List<AngleTimestamp> angleList=peekAngles(4);
            //如果第二个与第一个差别大大于三十度则舍去第一个
            int tmpAngle1=Utilities.calcMinAngleOff(angleList.get(1).azimuth,angleList.get(0).azimuth);
            if (Math.abs(tmpAngle1)>=30){
                frontPtr=(frontPtr+1)%BUFFER_SIZE;
            }else {
                // Discarding two samples drops both sides of the jump, so the next call starts
                // from the third sample.
                int tmpAngle2=Utilities.calcMinAngleOff(angleList.get(2).azimuth,angleList.get(1).azimuth);
                if (Math.abs(tmpAngle2)>=30){
                    frontPtr=(frontPtr+2)%BUFFER_SIZE;
                } else if(Math.abs(tmpAngle1+tmpAngle2)>=30){
                    frontPtr=(frontPtr+2)%BUFFER_SIZE;
                }else {
                    // Any jump or drift found from here on discards three samples, keeping only
                    // the fourth as the start of the next group.
                    int tmpAngle3=Utilities.calcMinAngleOff(angleList.get(3).azimuth,angleList.get(2).azimuth);
                    if (Math.abs(tmpAngle3)>=30){
                        frontPtr=(frontPtr+3)%BUFFER_SIZE;
                    } else  if((Math.abs(tmpAngle1+tmpAngle2+tmpAngle3))>=30){
                        frontPtr=(frontPtr+3)%BUFFER_SIZE;
                    }else  if((Math.abs(tmpAngle2+tmpAngle3))>=30){
                        frontPtr=(frontPtr+3)%BUFFER_SIZE;
                    }else {
                        // All offsets stayed under 30 degrees, so the four samples are averaged
                        // and consumed together.
                        averAzimuth=calcFourAverAngle(angleList.get(0).azimuth,angleList.get(1).azimuth,angleList.get(2).azimuth,angleList.get(3).azimuth);
                        frontPtr=(frontPtr+4)%BUFFER_SIZE;
                    }
                }
            }

        }
        return averAzimuth;
    }

    /**
     * 偷窥元素
     */
    public List<AngleTimestamp> peekAngles(int icount) {
        // Copies the icount oldest samples in order without moving frontPtr or peekPtr; returns an
        // empty list when fewer than icount are buffered.
        List<AngleTimestamp> tlist=new ArrayList<>();
         if(GetBufferLength()>=icount){
            int tmpPtr=frontPtr;
            for (int ii=0;ii<icount;ii++){
                tlist.add(buffer[tmpPtr]);
                tmpPtr = (tmpPtr + 1) % BUFFER_SIZE;
            }

        }
         return tlist;
    }
}
