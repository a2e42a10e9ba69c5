package com.jf.qszy.ui;

/**
 * 城市搜索结果的一项（CityActivity.searchResults）
 */
class CityCacheItem {
}
