/*
 * Looks up junction codes in a disk-based search tree and turns matches into road segments.
 * initRoot opens the index file, checks its header and loads the root node into memory. search
 * then walks down from the root, reading each lower node from the file on demand, and returns the
 * leaf holding an exact key with its index set. readAllJuncData takes that leaf and gathers the
 * road segments for the run of consecutive keys starting there, reading each arc through
 * RoadManager. initRoot must succeed before search, or search returns null, and RoadManager needs
 * its own path set before readAllJuncData.
 */
package com.jf.qszy.Utilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 道路链的java类比代码，主要的目的是将道路从数据文件里面读取到内存中
 * 路口索引以树结构存放在文件中，叶节点带有右兄弟节点的偏移量
 */
public class SearchJunction
{
    private static SearchJunction singleinstance=null;
    private String juncfilePath; 			//指定rtvx 文件路途
    private TreeNodeJunc rootNode;
    private int offsetRoot;
    private RandomAccessFile juncfile;			//设计一个本类专用的文件读取对象
    /**
     * Holds the last search result; it is reset to null at the start of each search.
     */
    private TreeNodeJunc _researchResult;
    private SearchJunction()
    {
        rootNode=null;
        offsetRoot=0;
        juncfilePath="";
        juncfile=null;
        _researchResult=null;
    }

    public static synchronized SearchJunction getInst() {
        if(singleinstance==null) {
            singleinstance=new SearchJunction();
        }
        return singleinstance;
    }

    public String getJuncfilePath() {
        return juncfilePath;
    }

    public void setJuncfilePath(String juncfilePath)
    {
        this.juncfilePath=juncfilePath;
    }

    /**
     * 读取道路链索引记录
     */
    public boolean initRoot(){
        // Returns true only when the path is set, the file exists, its first int is 21062 and the
        // root node parses. juncfile stays open for the later node reads in search and
        // readAllJuncData.
        boolean bret=false;
        //文件当前状态
        if(juncfilePath.isEmpty()) return bret;
        //路径无效返回
        if(!Utilities.isFileExist(juncfilePath)){
            return bret;
        }
        try{
            juncfile=new RandomAccessFile(juncfilePath,"r");
            //文件头标识
            if(juncfile.readInt()!=21062) return bret;
            // The second int is the byte offset of the root node.
            offsetRoot=juncfile.readInt();
            rootNode=new TreeNodeJunc();
            bret=readRootNode();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return bret;
    }

    /**
     * 读取道路链的树根
     */
    private boolean readRootNode() {
        // Node layout at an offset: short entry count, boolean leaf flag and int parent offset. A
        // leaf then has an int right-sibling offset and, per entry, an int key, an int child
        // value, an int arc offset and two bytes; an inner node has only an int key and an int
        // child offset per entry. The key also serves as the ArcJunc junction number.
        boolean bret=false;
        try {
            juncfile.seek(offsetRoot);
            int nodeCount=juncfile.readShort();
            rootNode.isLeaf=juncfile.readBoolean();
            rootNode.parent=juncfile.readInt();
            if(rootNode.isLeaf){
                rootNode.rightBrother=juncfile.readInt();
                for(int ii=0;ii<nodeCount;ii++){
                    int jnxcode=juncfile.readInt();
                    rootNode.keys.add(jnxcode);
                    rootNode.childNodes.add(juncfile.readInt());
                    ArcJunc arcJuncx=new ArcJunc();
                    arcJuncx.juncNo=jnxcode;
                    arcJuncx.offsetArc=juncfile.readInt();
                    arcJuncx.sourceNo=juncfile.readByte();
                    arcJuncx.targetNo=juncfile.readByte();
                    rootNode.arcJuncs.add(arcJuncx);
                }
            }else {
                for(int ii=0;ii<nodeCount;ii++){
                    rootNode.keys.add(juncfile.readInt());
                    rootNode.childNodes.add(juncfile.readInt());
                }
            }
            bret=true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bret;
    }

    /**
     * Parses the node at offsetFile with the same layout as readRootNode into a fresh object,
     * returning null on a read error. Each call reads the file again, because nodes are not
     * cached.
     */
    private TreeNodeJunc readNodeJunc(int offsetFile){
        TreeNodeJunc nodeJunc=null;
        try {
            juncfile.seek(offsetFile);
            nodeJunc=new TreeNodeJunc();
            int nodeCount=juncfile.readShort();
            nodeJunc.isLeaf=juncfile.readBoolean() ;
            nodeJunc.parent=juncfile.readInt();
            if(nodeJunc.isLeaf){
                nodeJunc.rightBrother=juncfile.readInt();
                for(int ii=0;ii<nodeCount;ii++){
                    int jnxcode=juncfile.readInt();
                    nodeJunc.keys.add(jnxcode);
                    nodeJunc.childNodes.add(juncfile.readInt());
                    ArcJunc arcJuncx=new ArcJunc();
                    arcJuncx.juncNo=jnxcode;
                    arcJuncx.offsetArc=juncfile.readInt();
                    arcJuncx.sourceNo=juncfile.readByte();
                    arcJuncx.targetNo=juncfile.readByte();
                    nodeJunc.arcJuncs.add(arcJuncx);
                }
            }else {
                for(int ii=0;ii<nodeCount;ii++){
                    nodeJunc.keys.add(juncfile.readInt());
                    nodeJunc.childNodes.add(juncfile.readInt());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            nodeJunc=null;
        }
        return nodeJunc;
    }

    /**
     * In inner nodes with ascending keys, it follows the child of the last key not greater than
     * keycode: with keys 10, 20, 30, keycode 25 follows the child of 20, and keycode 5 stops the
     * search with null. At a leaf only an exact key matches; the leaf object is returned with
     * index set to that key's position, otherwise null is returned. When the root is a leaf, index
     * is written onto rootNode itself.
     */
    public TreeNodeJunc search(int keycode)
    {
        _researchResult=null;
        TreeNodeJunc currentNode=rootNode;
        int indexLoc;
        while (null != currentNode )
        {
            int cindex = 0;
            if (!currentNode.isLeaf) {
                indexLoc=-1;
                for (int ii = 0; ii < currentNode.keys.size(); ii++) {
                    int ikey = currentNode.keys.get(ii);
                    if (keycode < ikey) break;
                    indexLoc = cindex;
                    cindex++;
                }
                if (indexLoc != -1) {
                    //从文件中读路节点
                    currentNode=readNodeJunc(currentNode.childNodes.get(indexLoc));
                }else{
                    //当前节点的树上的右兄弟挂点有没有可能要查找
                    //这种情况还没有考虑到
                    break;
                }
            }else{
                //叶节点中查找与关键字相等的项
                for(int ii=0;ii<currentNode.keys.size();ii++){
                    int ikey=currentNode.keys.get(ii);
                    if(keycode==ikey){
                        _researchResult=currentNode;
                        _researchResult.index=ii;
                        break;
                    }
                    cindex++;
                }
                break;
            }
        }
        return _researchResult;
    }


    /**
     * Starts at nodeJunc.index and walks forward while each key is exactly one more than the
     * previous one, first through the same leaf and then, if the run reaches the leaf's end and
     * rightBrother is not -1, through one right sibling. Only entries whose unsigned sourceNo
     * equals pointNo yield a segment. With keys 100, 101, 102, 105 and index 0, the first three
     * are covered and the walk stops at 105. Returns an empty list for a null node or an index out
     * of range.
     */
    public ArrayList<RoadSegment> readAllJuncData(TreeNodeJunc nodeJunc,int pointNo)
    {
        boolean searchCompleted=false;
        ArrayList<RoadSegment> roadList=new ArrayList<RoadSegment>();
        int currentKey;
        RoadSegment roadx;
        if(nodeJunc!=null&&nodeJunc.index<nodeJunc.arcJuncs.size()) {
            currentKey=nodeJunc.keys.get(nodeJunc.index);
            ArcJunc arcJuncx=nodeJunc.arcJuncs.get(nodeJunc.index);
            if((arcJuncx.sourceNo & 0xFF)==pointNo){
                roadx= RoadManager.getInst().readRoadData(arcJuncx.offsetArc);
                // jncpoint is overwritten with the entry's unsigned targetNo, and arcNo is set one
                // below it, or to 0 when targetNo is 0. The point lists read from the file keep
                // their original length.
                roadx.jncpoint=arcJuncx.targetNo & 0xFF;
                if(roadx.jncpoint==0)  roadx.arcNo=0;
                else  roadx.arcNo=roadx.jncpoint-1;
                roadList.add(roadx);
            }
            for(int ii=nodeJunc.index+1;ii<nodeJunc.arcJuncs.size();ii++){
                if((nodeJunc.keys.get(ii)-currentKey)!=1) {
                    searchCompleted=true;
                    break;
                }
                ArcJunc arcJuncx1=nodeJunc.arcJuncs.get(ii);
                if((arcJuncx1.sourceNo & 0xFF)==pointNo){
                    roadx= RoadManager.getInst().readRoadData(arcJuncx1.offsetArc);
                    roadx.jncpoint=arcJuncx1.targetNo & 0xFF;
                    if(roadx.jncpoint==0)  roadx.arcNo=0;
                    else roadx.arcNo=roadx.jncpoint-1;
                    roadList.add(roadx);
                }
                currentKey=nodeJunc.keys.get(ii);
            }
            //右兄弟结点，从读文件来得到
            if(!searchCompleted&& nodeJunc.rightBrother!=-1 ) {
                TreeNodeJunc junc = readNodeJunc(nodeJunc.rightBrother);
                for (int ii = 0; ii<junc.arcJuncs.size();ii++) {
                    if((junc.keys.get(ii)-currentKey)!=1) {
                        break;
                    }
                    ArcJunc arcJuncx1=junc.arcJuncs.get(ii);
                    if((arcJuncx1.sourceNo & 0xFF)==pointNo){
                        roadx= RoadManager.getInst().readRoadData(arcJuncx1.offsetArc);
                        roadx.jncpoint=arcJuncx1.targetNo & 0xFF;
                        if(roadx.jncpoint==0)  roadx.arcNo=0;
                        else roadx.arcNo=roadx.jncpoint-1;
                        roadList.add(roadx);
                    }
                    currentKey=junc.keys.get(ii);
                }
            }
        }
        return roadList;
    }


}
