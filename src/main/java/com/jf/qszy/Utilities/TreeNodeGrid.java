/*
 * Node of the grid index tree filled by SearchTreeNodeGrid. keys and childNodes are parallel
 * lists, and leaves also fill arcNumbers. rightBrother defaults to -1, meaning there is no
 * sibling, and index is set by search to the matched slot.
 */
package com.jf.qszy.Utilities;

import java.util.ArrayList;

/**
 * 格网索引树的结点对象
 */
public class TreeNodeGrid
{
    public boolean isLeaf;
    public int parent;
    public ArrayList<Long> keys;
    public ArrayList<Integer> childNodes;
    public ArrayList<Byte> arcNumbers;
    public int rightBrother;
    public int index;

    public TreeNodeGrid()
    {
        isLeaf = false;
        keys = new ArrayList<Long>();
        childNodes = new ArrayList<Integer>();
        arcNumbers = new ArrayList<Byte>();
        rightBrother = -1;
        index = 0;
    }
}
