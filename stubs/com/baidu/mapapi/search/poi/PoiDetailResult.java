// Stand-in for the Baidu Map SDK's PoiDetailResult (com.baidu.mapapi.search.poi). The code asks
// for no place details, so none is ever made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
