/*
 * Mutable record; the strings start empty, downloaded starts false and freeCount starts at 0.
 */
package com.jf.qszy.basicclass;

/**
 * 讲解区：ID、名称、数据目录、是否已下载、可免费收听数
 */
public class ScenicArea {
    public String id = "";
    public String name = "";
    public String folder = "";
    public boolean downloaded;
    public int freeCount;
}
