// Stand-in for the Baidu search SDK's SearchResult (outside SDK no registry serves).
package com.baidu.mapapi.search.core;

public class SearchResult {

	public static enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
