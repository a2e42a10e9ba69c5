// Stand-in for the Baidu Map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode), the result of
// an address-to-point search. The code asks for none, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
