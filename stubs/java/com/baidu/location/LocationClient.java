// Stand-in for the Baidu Location SDK (served by no registry): when started or asked, reports on
// the main thread the position set by the system property wxhf.location ("lat,lng"); with no
// such setting there is no fix and nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		final String setting = System.getProperty("wxhf.location");
		if (setting == null || !setting.contains(",")) {
			return 1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String[] p = setting.split(",");
				BDLocation fix = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
		return 0;
	}
}
