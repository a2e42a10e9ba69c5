/*
 * Node of a junction index tree that holds int keys, int child entries and ArcJunc entries in
 * lists. parent and rightBrother default to -1 and index defaults to 0.
 */
package com.jf.qszy.Utilities;

import java.util.ArrayList;

/**
 * 路口索引树的结点对象
 */
public class TreeNodeJunc
{
    public boolean isLeaf;
    public int parent;
    public ArrayList<Integer> keys;
    public ArrayList<Integer> childNodes;
    public ArrayList<ArcJunc> arcJuncs;
    public int rightBrother;
    public int index;

    public TreeNodeJunc()
    {
        isLeaf = false;
        parent = -1;
        keys = new ArrayList<Integer>();
        childNodes = new ArrayList<Integer>();
        arcJuncs = new ArrayList<ArcJunc>();
        rightBrother = -1;
        index = 0;
    }
}
