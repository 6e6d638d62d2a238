// Stand-in for the Baidu Map SDK (served by no registry): the engine handle that map views and
// searches are registered with; the plain map needs no engine.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
