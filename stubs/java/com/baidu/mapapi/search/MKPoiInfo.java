// Stand-in for the Baidu Map search SDK (served by no registry): a found place.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String address;
	public String uid;
	public int ePoiType;
	public GeoPoint pt;
}
