// Stand-in for the Baidu Map SDK (served by no registry): the position a location overlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
