/*
 * Answers grid-code lookups against a tree index stored on disk. initRoot opens the index file,
 * checks its header and keeps the root node in memory. search then starts at that root and reads
 * each lower node from the file as needed, until it reaches a leaf entry whose key equals the
 * code. getArcData turns one matched leaf entry into an ArcDatas. locatingRoad probes nine codes
 * around a given one; for each hit, filtrateBeeline gathers the neighbouring leaf entries, loads
 * their road segments through RoadManager and keeps the one whose line lies nearest the point. The
 * single instance shares the open file, the cached root and the path, so setGridfilePath and
 * initRoot must run before any lookup; without them search returns null.
 */
package com.jf.qszy.Utilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于树结构的格网索引对象
 * 根据格网编码在索引文件中进行搜索
 */
public class SearchTreeNodeGrid
{
    /**
     * Root node held in memory for the life of the instance; it is null until initRoot reads it,
     * and every search starts here.
     */
    private TreeNodeGrid rootNode;
    /**
     * File offset of the root node, read from byte 36 of the index file; it stays -1 until
     * initRoot runs.
     */
    private int offsetRoot;
    private String gridfilePath;
    /**
     * Index file opened read-only by initRoot and left open so that readNodeGrid can seek into it
     * on each search step.
     */
    private RandomAccessFile gridfile;

    /**
     * Single shared instance, created on first use by getInst.
     */
    private static SearchTreeNodeGrid singleinstance = null;

    private SearchTreeNodeGrid()
    {
        rootNode = null;
        offsetRoot = -1;
        gridfilePath = "";
        gridfile = null;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SearchTreeNodeGrid getInst()
    {
        if(singleinstance == null)
        {
            singleinstance = new SearchTreeNodeGrid();
        }
        return singleinstance;
    }

    public TreeNodeGrid getrootNode()
    {
        return rootNode;
    }

    public void setrootNode(TreeNodeGrid rootNode)
    {
        this.rootNode = rootNode;
    }

    public int getoffsetRoot()
    {
        return offsetRoot;
    }

    public void setoffsetRoot(int offsetRoot)
    {
        this.offsetRoot = offsetRoot;
    }

    public String getGridfilePath()
    {
        return gridfilePath;
    }

    public void setGridfilePath(String gridfilePath)
    {
        this.gridfilePath = gridfilePath;
    }

    /**
     * Returns true only when the path names an existing file, the file's first int equals 0x5240,
     * and the root node at the offset stored at byte 36 is read without an IOException; otherwise
     * it returns false, and closes the file when the header does not match.
     */
    public boolean initRoot()
    {
        boolean bret = false;
        if (!gridfilePath.isEmpty() && Utilities.isFileExist(gridfilePath))
        {
            try
            {
                gridfile = new RandomAccessFile(gridfilePath,"r");
                //文件头标识
                if(gridfile.readInt() != 0x5240)
                {
                    gridfile.close();
                    return bret;
                }
                gridfile.seek(36);

                //根节点偏移量位于第36字节处
                offsetRoot = gridfile.readInt();
                // A fresh root replaces any earlier one, so calling initRoot again reloads the
                // tree; if the read fails, the partly filled node stays in place.
                rootNode = new TreeNodeGrid();
                bret = readRootNode();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        return bret;
    }

    /**
     * Node layout at offsetRoot: a short entry count, a boolean leaf flag and an int parent
     * offset. A leaf then has an int right-sibling offset and count entries of long key, int
     * offset and byte arc number (13 bytes each). An internal node has count entries of long key
     * and int child offset (12 bytes each). The entries are appended to rootNode's lists.
     */
    private boolean readRootNode()
    {
        boolean bret = false;
        try
        {
            gridfile.seek(offsetRoot);
            short nodeCount = gridfile.readShort();
            rootNode.isLeaf = gridfile.readBoolean();
            rootNode.parent = gridfile.readInt();
            if (rootNode.isLeaf)
            {
                rootNode.rightBrother = gridfile.readInt();
                for (int ii = 0; ii < nodeCount; ii++)
                {
                    rootNode.keys.add(gridfile.readLong());
                    rootNode.childNodes.add(gridfile.readInt());
                    rootNode.arcNumbers.add(gridfile.readByte());
                }
            }
            else
            {
                for (int ii = 0; ii < nodeCount; ii++)
                {
                    rootNode.keys.add(gridfile.readLong());
                    rootNode.childNodes.add(gridfile.readInt());
                }
            }
            bret = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bret;
    }

    /**
     * Reads the node at offsetFile into a new TreeNodeGrid, using the layout described for
     * readRootNode; it returns null if any read fails, which ends a search or the right-sibling
     * scan.
     */
    private TreeNodeGrid readNodeGrid(int offsetFile)
    {
        TreeNodeGrid nodeGrid;
        try
        {
            gridfile.seek(offsetFile);
            nodeGrid = new TreeNodeGrid();
            short nodeCount = gridfile.readShort();
            nodeGrid.isLeaf = gridfile.readBoolean();
            nodeGrid.parent = gridfile.readInt();
            if (nodeGrid.isLeaf)
            {
                nodeGrid.rightBrother = gridfile.readInt();
                for (int ii = 0; ii < nodeCount; ii++)
                {
                    nodeGrid.keys.add(gridfile.readLong());
                    nodeGrid.childNodes.add(gridfile.readInt());
                    nodeGrid.arcNumbers.add(gridfile.readByte());
                }
            }
            else
            {
                for (int ii = 0; ii < nodeCount; ii++)
                {
                    nodeGrid.keys.add(gridfile.readLong());
                    nodeGrid.childNodes.add(gridfile.readInt());
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            nodeGrid = null;
        }
        return nodeGrid;
    }

    //读取文件遍历树节点，找不到返回null
    //用nodegrid.index找到相应的ArcDatas
    public TreeNodeGrid search(long keycode)
    {
        TreeNodeGrid _research_result = null;
        //查询结果结点
        int cindex = 0;
        int indexLoc = -1;
        // Only the root comes from memory; each lower level costs one seek and read of the file.
        // When the root is itself a leaf, it is the object returned on a match, so its index field
        // is overwritten by the next search.
        TreeNodeGrid currentNode = rootNode;
        while (currentNode != null)
        {
            if (!currentNode.isLeaf)
            {
                indexLoc = -1;
                cindex = 0;
                // Picks the last key that is not greater than keycode. With keys 100, 200, 300 and
                // keycode 250, the loop stops at 300 and indexLoc ends at 1, so childNodes[1] is
                // read next. Keys must be ascending for this early break to be correct.
                for (int ii = 0; ii < currentNode.keys.size(); ii++)
                {
                    Long lkey = currentNode.keys.get(ii);
                    if (keycode < lkey) break;
                    indexLoc = cindex;
                    cindex++;
                }
                // A keycode below the first key (50 in the example) lies outside every subtree, so
                // the search ends with null.
                if (indexLoc == -1)return _research_result;
                currentNode = readNodeGrid(currentNode.childNodes.get(indexLoc));
            }
            //本次查询的已经是叶子结点，查询完毕
            else
            {
                cindex = 0;
                for (int ii = 0; ii < currentNode.keys.size(); ii++)
                {
                    Long lkey = currentNode.keys.get(ii);
                    // Leaves need an exact key match; the matching position is stored in index so
                    // that callers can read the same slot of childNodes and arcNumbers.
                    if (keycode == lkey)
                    {
                        _research_result = currentNode;
                        _research_result.index = ii;
                        break;
                    }
                    cindex++;
                }
                return _research_result;
            }
        }
        return _research_result;
    }

    //通过经纬度lng，lat和格网编码gridcode定位路段，找不到返回null
    private RoadSegment locatingBearingGrid(double lng,double lat,long gridcode)
    {
        RoadSegment roadx = null;
        // Yields null when the code has no leaf entry; otherwise it yields the nearest road among
        // that entry and the entries adjacent to it.
        TreeNodeGrid nodeGridx = search(gridcode);
        if (nodeGridx != null)
        {
            roadx = filtrateBeeline(lng, lat, nodeGridx);
        }
        return roadx;
    }

    /**
     * Probes gridcode and then the eight codes made by adding or subtracting 10, 36000000 or both,
     * in a fixed order. Each road found is appended only if no earlier entry has the same arccode.
     * The list therefore holds at most nine roads, keeps the first hit for each arccode, and is
     * empty when no code matches.
     */
    public List<RoadSegment> locatingRoad(double lng,double lat,long gridcode)
    {
        List<RoadSegment> roadList = new ArrayList<RoadSegment>();
        int ii = 0;
        RoadSegment roadx;
        roadx = locatingBearingGrid(lng, lat, gridcode);
        if(roadx != null)
        {
            roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng, lat, gridcode + 10);
        if(roadx != null)
        {
            ii = 0;
            // The loop leaves ii equal to the list size only when no stored road shares roadx's
            // arccode, and that is the test for appending.
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)break;
            }
            if(ii >= roadList.size())roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng,lat,gridcode - 10);
        if(roadx != null)
        {
            ii = 0;
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)
                    break;
            }
            if(ii >= roadList.size())
                roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng,lat,gridcode + 36000000l);
        if(roadx != null)
        {
            ii = 0;
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)break;
            }
            if(ii >= roadList.size())roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng,lat,gridcode - 36000000l);
        if(roadx != null)
        {
            ii = 0;
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)break;
            }
            if(ii >= roadList.size())roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng,lat, 36000000l + gridcode + 10);
        if(roadx != null)
        {
            ii = 0;
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)break;
            }
            if(ii >= roadList.size())roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng,lat, gridcode - 36000000l + 10);
        if(roadx != null)
        {
            ii = 0;
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)break;
            }
            if(ii >= roadList.size())roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng,lat, 36000000l + gridcode - 10);
        if(roadx != null)
        {
            ii = 0;
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)break;
            }
            if(ii >= roadList.size())roadList.add(roadx);
        }
        roadx = locatingBearingGrid(lng,lat, gridcode - 36000000l - 10);
        if(roadx != null)
        {
            ii = 0;
            for (ii = 0; ii < roadList.size(); ii++)
            {
                if (roadList.get(ii).arccode == roadx.arccode)
                    break;
            }
            if(ii >= roadList.size())
            {
                roadList.add(roadx);
            }
        }
        else
            return roadList;
        return roadList;
    }

    //通过格网编码gridcode，获取arcdata
    public ArcDatas getArcData(long gridcode)
    {
        ArcDatas arcDatax = null;
        ArrayList<ArcDatas> arcDataList = new ArrayList<ArcDatas>();

        // Returns null when the code has no exact leaf match; otherwise the entry at the matched
        // index supplies the file offset and the arc number.
        TreeNodeGrid nodeGridx = search(gridcode);

        //从当前格网中获取
        if(nodeGridx != null)
        {
            arcDatax = new ArcDatas();
            arcDatax.gridcode = gridcode;
            arcDatax.offsetArc = nodeGridx.childNodes.get(nodeGridx.index);
            arcDatax.arcNo = nodeGridx.arcNumbers.get(nodeGridx.index);
            arcDataList.add(arcDatax);
        }
        return arcDatax;
    }

    //通过当前经纬度和格网编号nodeGrid选择最短距离，获取路段必须给定分割弧段编号
    private RoadSegment filtrateBeeline(double lng,double lat,TreeNodeGrid nodeGrid)
    {
        RoadSegment road = null;
        ArrayList<ArcDatas> arcDataList = new ArrayList<ArcDatas>();

        // The candidate list always starts with the matched entry itself.
        ArcDatas arcDatax = new ArcDatas();
        arcDatax.gridcode = nodeGrid.keys.get(nodeGrid.index);
        arcDatax.offsetArc = nodeGrid.childNodes.get(nodeGrid.index);
        arcDatax.arcNo = nodeGrid.arcNumbers.get(nodeGrid.index);
        arcDataList.add(arcDatax);

        boolean unfinished = true;
        int ii = 0;
        //如果分割弧段是最后一个，那么其右边相临弧段在右兄弟格网中
        if(nodeGrid.index < nodeGrid.keys.size() - 1)
        {
            // Walks forward from the match while each next key either exceeds the previous one by
            // 1 or has a last decimal digit exactly 1 higher. For example, starting at 1205 with
            // keys 1205, 1206, 1216, 1300, it adds 1206 (difference 1) and 1216 (digit 6 after 5),
            // then stops at 1300 (digit 0 after 6).
            for(ii = nodeGrid.index;ii<nodeGrid.keys.size() - 1;ii++)
            {
                if((nodeGrid.keys.get(ii + 1) - nodeGrid.keys.get(ii)) == 1)
                {
                    ArcDatas arcDatax1 = new ArcDatas();
                    arcDatax1.gridcode = nodeGrid.keys.get(ii + 1);
                    arcDatax1.offsetArc = nodeGrid.childNodes.get(ii + 1);
                    arcDatax1.arcNo = nodeGrid.arcNumbers.get(ii + 1);
                    arcDataList.add(arcDatax1);
                }
                //行编号+1或者列编号+1
                else if((nodeGrid.keys.get(ii + 1) % 10) - (nodeGrid.keys.get(ii) % 10) == 1)
                {
                    ArcDatas arcDatax1 = new ArcDatas();
                    arcDatax1.gridcode = nodeGrid.keys.get(ii + 1);
                    arcDatax1.offsetArc = nodeGrid.childNodes.get(ii + 1);
                    arcDatax1.arcNo = nodeGrid.arcNumbers.get(ii + 1);
                    arcDataList.add(arcDatax1);
                }
                else
                {
                    // A break inside the node means the run ended here, so the right sibling is
                    // not read.
                    unfinished = false;
                    break;
                }
            }
        }
        // Reached when the match was the last key or the run continued to the node's end; in that
        // case the run may carry on into the next leaf to the right.
        if(unfinished)
        {
            //右兄弟格网的偏移量
            int offsetFile = nodeGrid.rightBrother;
            // rightBrother stays -1 when it was never read; a negative offset means there is no
            // sibling to load.
            if(offsetFile >= 0)
            {
                TreeNodeGrid nodeGrid2 = readNodeGrid(offsetFile);
                if(nodeGrid2 != null)
                {
                    // Continues the same adjacency test from the current node's last key into the
                    // sibling and stops at the first key that fails it; gridcode moves forward
                    // when a key differs from it by exactly 1.
                    long gridcode = nodeGrid.keys.get(nodeGrid.keys.size() - 1);
                    for(ii = 0;ii<nodeGrid2.keys.size();ii++)
                    {
                        if(nodeGrid2.keys.get(ii) - gridcode == 1)
                        {
                            ArcDatas arcDatax1 = new ArcDatas();
                            arcDatax1.gridcode = nodeGrid2.keys.get(ii);
                            arcDatax1.offsetArc = nodeGrid2.childNodes.get(ii);
                            arcDatax1.arcNo = nodeGrid2.arcNumbers.get(ii);
                            arcDataList.add(arcDatax1);
                            gridcode = nodeGrid2.keys.get(ii);
                        }
                        else if((nodeGrid2.keys.get(ii) % 10) - (gridcode % 10) == 1)
                        {
                            ArcDatas arcDatax1 = new ArcDatas();
                            arcDatax1.gridcode = nodeGrid2.keys.get(ii);
                            arcDatax1.offsetArc = nodeGrid2.childNodes.get(ii);
                            arcDatax1.arcNo = nodeGrid2.arcNumbers.get(ii);
                            arcDataList.add(arcDatax1);
                        }
                        else break;
                    }
                }
            }
        }
        // A distance of 1000000 or more is never selected, and the strict comparison keeps the
        // earliest candidate when two distances tie.
        double minDis = 1000000;
        for (ii = 0; ii < arcDataList.size(); ii++)
        {
            ArcDatas arcDatax1 = arcDataList.get(ii);
            // Each candidate costs one road read through RoadManager; candidates whose read
            // returns null are skipped.
            RoadSegment roadx = RoadManager.getInst().readRoadData(arcDatax1.offsetArc);
            if(roadx != null)
            {
                // points holds lng, lat pairs, and arcNo & 0xFF turns the stored signed byte into
                // 0 to 255, so arc k uses the k-th and (k+1)-th points. A byte of -1 becomes 255
                // and reads indices 510 to 513.
                double lng1 = roadx.points.get((arcDatax1.arcNo & 0xFF)*2);
                double lat1 = roadx.points.get((arcDatax1.arcNo & 0xFF)*2 + 1);
                double lng2 = roadx.points.get((arcDatax1.arcNo & 0xFF)*2 + 2);
                double lat2 = roadx.points.get((arcDatax1.arcNo & 0xFF)*2 + 3);
                //得到点到直线距离
                double deltx = lng2 - lng1;
                double delty = lat2 - lat1;
                // Perpendicular distance from (lng, lat) to the infinite line through the two
                // points, computed as abs(dy*(x - x1) - dx*(y - y1)) / sqrt(dx*dx + dy*dy). For
                // the line through (0,0) and (1,0) and the point (0.5, 2), it gives abs(0 - 2) / 1
                // = 2. If the two points coincide, the result is NaN and that candidate is never
                // chosen.
                double distance = Math.abs(delty * lng - deltx * lat - delty * lng1 + deltx * lat1) / Math.sqrt(delty * delty + deltx * deltx);
                if(distance < minDis)
                {
                    minDis = distance;
                    // The winning road carries the unsigned arc number and its distance back to
                    // the caller.
                    roadx.arcNo = arcDatax1.arcNo & 0xFF;
                    roadx.vertDistance = minDis;
                    road = roadx;
                }
            }
        }
        return road;
    }
}
