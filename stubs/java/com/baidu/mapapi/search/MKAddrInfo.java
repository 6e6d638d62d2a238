// Stand-in for the Baidu Map search SDK (served by no registry): a reverse-geocoded address.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public Address addressComponents = new Address();
	public ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();

	public static class Address {
		public String city = "";
	}
}
