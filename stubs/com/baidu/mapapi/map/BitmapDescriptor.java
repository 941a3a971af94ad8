// Stand-in for the Baidu map SDK's BitmapDescriptor (outside SDK no registry serves): the image of a
// marker or info window; the renderer stand-in draws none, so it keeps nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
