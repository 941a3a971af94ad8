// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (outside SDK no registry serves): the
// app never asks for reverse geocoding, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
