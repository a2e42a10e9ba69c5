package com.jf.qszy.Utilities;

import android.util.Log;

/**
 * 横滚角数据的循环缓冲区
 */
public class RollAngleQueue
{
    /**
     * The fixed size of 30 holds at most 29 angles.
     */
    public int BUFFER_SIZE = 30;
    private int frontPtr;   //队列头指针表示要从第frontPtr开始get buffer[frontPtr]
    private int rearPtr;    //队列尾指针，指向的是最后一个元素的下一个元素，append是将数据从rearPtr开始存
    private int peekPtr;    //方法专用，队列偷窥指针，边读指针往后走，但不会改变frontPtr
    int[] buffer ;
    public RollAngleQueue()
    {
        BUFFER_SIZE = 30;
        buffer = new int[BUFFER_SIZE];
        frontPtr = 0;
        rearPtr = 0;
        peekPtr = 0;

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

    public void Append(int angleData)
    {
        //最大元素数为BUFFER_SIZE-1个
        if( (rearPtr+1)%BUFFER_SIZE ==frontPtr)
            frontPtr=(frontPtr+1)%BUFFER_SIZE;
        buffer[rearPtr] = angleData;
        rearPtr= (rearPtr + 1) % BUFFER_SIZE;
    }

    public int GetFrontPtr() { return frontPtr; }
    public int GetRearPtr() { return rearPtr; }

    public int GetElement()
    {
        int iint = frontPtr;
        frontPtr = (frontPtr + 1) % BUFFER_SIZE;
        return buffer[iint];
    }

    public int PeekFirstElement()
    {
        int iint = frontPtr;
        peekPtr = (frontPtr + 1) % BUFFER_SIZE;
        return buffer[iint];
    }

    public int PeekNextElement()
    {
        int iint = peekPtr;
        peekPtr = (peekPtr + 1) % BUFFER_SIZE;
        return  buffer[iint];
    }

    //取出队列中全部角度与平均横滚角比较，偏差大的次数多或平均偏差大则判为晃动；队列为空返回null
    public synchronized ShortBool judgeSwerve(int averRoll) {
        ShortBool retVal=null;
        if(!IsEmpty()) {
            retVal=new ShortBool();
            int shakeCount=0;
            int tmpcount=0;
            int sumAngleOff=0;
            while(!IsEmpty()) {
                tmpcount++;
                int angleOff= Utilities.calcAbsMinAngleoff(buffer[frontPtr],averRoll);
                sumAngleOff+=angleOff;
                if(angleOff>=60){
                    shakeCount++;
                }
                frontPtr = (frontPtr + 1) % BUFFER_SIZE;
            }
            // tmpcount is at least 1 here, since the queue was not empty, so the division is safe
            // from zero.
            if (shakeCount>1 || (sumAngleOff/tmpcount)>=40){
                retVal.shakeStatus=true;
                Log.v("judgeSwerve:","shakeStatus"+shakeCount+":"+(sumAngleOff/tmpcount));
            }
        }
        return retVal;
    }

    /**
     * Averages across the 0/360 seam. For example, 350 and 20 give (370+360)/2%360=5.
     */
    public int calcAverAngle(int angle1,int angle2) {
        int averAngle;
        if (Math.abs(angle2-angle1)<=180) {
            averAngle=(angle1+angle2)/2%360;
        }else {
            averAngle=(angle1+angle2+360)/2%360;
        }
        return averAngle;
    }

}
