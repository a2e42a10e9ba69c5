/*
 * Generic fixed-size ring buffer. Append writes at rearPtr, and when the ring is full it advances
 * frontPtr so the oldest element is dropped; GetObject, GetAll and the peek methods read from
 * frontPtr. One slot always stays empty so that frontPtr == rearPtr can mean empty, so a capacity
 * of N holds at most N-1 elements. createArray must be called after construction and before any
 * append or read, because buffer starts as null.
 */
package com.jf.qszy.Utilities;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用循环队列缓冲区
 * 存储:构造函数中设定缓冲区的大小，createArray创建数组
 * 队列满时追加数据会覆盖最早的元素
 */
public class CircleQueue<T>
{
    private T[] buffer;
    private Class<?> type ;
    private int BUFFER_SIZE ;//缓冲区大小
    private int frontPtr;   //队列头指针表示要从第frontPtr开始get buffer[frontPtr]
    private int rearPtr;    //队列尾指针，指向的是最后一个元素的下一个元素，append是将数据从rearPtr开始存
    private int peekPtr;    //方法专用，队列偷窥指针，边读指针往后走，但不会改变frontPtr

    public CircleQueue(Class<?> type, int capacity)
    {
        this.type = type;
        frontPtr = 0;
        rearPtr = 0;
        peekPtr = 0;
        BUFFER_SIZE = capacity;
    }

    @SuppressWarnings("unchecked")
    public  void createArray(){
        buffer = (T[])Array.newInstance(type, BUFFER_SIZE);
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
        // Example with BUFFER_SIZE 5, frontPtr 3 and rearPtr 1: 1-3+5 = 3 elements, at indexes 3,
        // 4 and 0.
        int iret=0;
        //指针都是先后移动，两者相等为空
        //rearPtr>frontPtr 则有strLength位元素要从frontPtr开始取，最终指到rearPtr开停
        //否则,需要取rearPtr-frontPtr+BUFFER_SIZE个元素
        if( frontPtr<=rearPtr ) iret=rearPtr-frontPtr;
        else iret=rearPtr-frontPtr+BUFFER_SIZE;
        return iret;
    }


    public void Append(T tval)
    {
        //刚好追上刚好被覆盖，被覆盖部分要抛掉
        if( (rearPtr+1)%BUFFER_SIZE ==frontPtr)  frontPtr=(frontPtr+1)%BUFFER_SIZE;
        buffer[rearPtr] =tval;
        rearPtr=(rearPtr+1)%BUFFER_SIZE;
    }

    public int GetFrontPtr() { return frontPtr; }
    public int GetRearPtr() { return rearPtr; }

    /**
     * Returns null when empty instead of throwing; otherwise it removes and returns the oldest
     * element.
     */
    public T GetObject() {
        T object = null;
        if (frontPtr != rearPtr) {
            int tmpPtr = frontPtr;
            frontPtr = (frontPtr + 1) % BUFFER_SIZE;
            object = buffer[tmpPtr];
        }
        return object;
    }

    /**
     * Has no emptiness check, so on an empty queue it returns whatever the slot at frontPtr holds;
     * it also sets peekPtr to the slot after frontPtr for PeekNextObject.
     */
    public T PeekFirstObject() {
        int tmpPtr = frontPtr;
        peekPtr = (frontPtr + 1) % BUFFER_SIZE;
        return buffer[tmpPtr];
    }

    public T PeekNextObject() {
        int tmpPtr = peekPtr;
        peekPtr = (peekPtr + 1) % BUFFER_SIZE;
        return buffer[tmpPtr];
    }

    /**
     * Drains the queue: elements come back oldest first, and frontPtr ends equal to rearPtr,
     * leaving the queue empty.
     */
    public List<T> GetAll() {
    ArrayList<T> elements = new ArrayList<T>();
    while(frontPtr != rearPtr) {
        elements.add( buffer[frontPtr]);
        frontPtr  = (frontPtr + 1) % BUFFER_SIZE;
    }
    return elements;
}



}
