// Stand-in for the Baidu Map SDK's SearchResult (com.baidu.mapapi.search.core): the base of every
// search result, carrying its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
