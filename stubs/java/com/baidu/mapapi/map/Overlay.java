// Stand-in for the Baidu Map SDK (served by no registry): what a MapView's overlay list holds.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
