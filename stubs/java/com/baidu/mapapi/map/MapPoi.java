// Stand-in for the Baidu Map SDK (served by no registry): a place tapped on the map.
package com.baidu.mapapi.map;

public class MapPoi {
}
