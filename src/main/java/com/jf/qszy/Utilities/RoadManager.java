/*
 * Process-wide reader of road records from a binary file: readRoadData seeks to a byte offset and
 * parses one RoadSegment. The path must be set before the first read. The file is opened on that
 * first read and kept open, so changing the path later does not switch files. A missing path, a
 * missing file or a read error yields null.
 */
package com.jf.qszy.Utilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RoadManager {
    private static final RoadManager single = new RoadManager();
    private String roadfilePath = "";           //指定.rdv文件的路径
    private RandomAccessFile roadfile = null;


    public static RoadManager getInst() {
        return single;
    }

    public String getRoadfilePath() {
        return roadfilePath;
    }

    public void setRoadfilePath(String roadfilePath) {
        this.roadfilePath = roadfilePath;
    }


    /**
     * 根据偏移量读取道路文件数据
     */
    public RoadSegment readRoadData( int offsetRoad) {
        // Record layout from offsetRoad: int arccode, byte arcType, byte point count and int
        // fullDistance, then two doubles for each point, with an int distance and a short angle
        // between each point and the next. A count of 3 reads 6 doubles, 2 distances and 2 angles.
        RoadSegment roadx = null;
        //文件当前状态
        if (roadfile == null) {
            if (roadfilePath.isEmpty()) return roadx;
            //路径无效返回
            if (!Utilities.isFileExist(roadfilePath)) {
                return roadx;
            }
            try {
                roadfile = new RandomAccessFile(roadfilePath, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return roadx;
            }
        }
        try {
            roadfile.seek(offsetRoad);
            roadx = new RoadSegment();
            roadx.arccode = roadfile.readInt();
            roadx.arcType = roadfile.readByte();
            roadx.jncpoint = roadfile.readByte();
            int ii = 0;
            roadx.fullDistance = roadfile.readInt();
            // The count byte is masked with 0xFF, so counts above 127 are read as 128 to 255
            // rather than as negative numbers.
            while (ii < (roadx.jncpoint & 0xFF)) {
                roadx.points.add(roadfile.readDouble());
                roadx.points.add(roadfile.readDouble());
                ii++;
                if (ii < (roadx.jncpoint & 0xFF)) {
                    roadx.distances.add(roadfile.readInt());
                    roadx.angles.add(roadfile.readShort());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partly read segment is discarded on error, so callers get null rather than
            // incomplete lists.
            roadx = null;
        }
        return roadx;
    }

}
