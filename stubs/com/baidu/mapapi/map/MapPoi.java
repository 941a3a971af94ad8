// Stand-in for the Baidu map SDK's MapPoi (outside SDK no registry serves): a point of interest
// tapped on the map; the renderer stand-in shows none, so it has no members.
package com.baidu.mapapi.map;

public class MapPoi {
}
