/*
 * Filters the cached indoor spots of one scenic area by a substring match on their names, and
 * copies each hit into a new IndoorItem list that keeps the cache order.
 */
package com.jf.qszy.ui;

import com.jf.qszy.apimodel.guide.IndoorBean;
import com.jf.qszy.basicclass.IndoorItem;
import com.jf.qszy.db.CacheDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索辅助类：在景区的展厅景点中按名称查找
 */
public class SearchHelper {

    /** 名称含关键字的景点 */
    public List<IndoorItem> findSpotsByKeyword(String scenicId, String keyword) {
        List<IndoorItem> found = new ArrayList<>();
        for (IndoorBean spot : CacheDao.getIndoorSpots(scenicId)) {
            // The match is case-sensitive and an empty keyword matches every spot; a null keyword
            // or a null spot name throws a NullPointerException.
            if (spot.getName().contains(keyword)) {
                IndoorItem item = new IndoorItem();
                item.name = spot.getName();
                // The row's secondary text is the spot's showroom value.
                item.text = spot.getShowRoom();
                item.spotId = spot.getSpotId();
                found.add(item);
            }
        }
        return found;
    }
}
