// Stand-in for the Baidu Map search SDK (served by no registry): place and transit searches ask the
// stand-in server's bus data ("http://" + wxhf.server + "/bus/poi" and "/bus/transit"): places are
// its stations, plans a direct line or one change. Other searches report, on the main thread, that
// nothing was found; a reverse geocode reports the point with no address and no places. A
// destroyed search reports nothing.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MKSearch {
	/** The error code of a search that found nothing. */
	public static final int NOT_FOUND = 100;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	private int report(final char kind, final GeoPoint point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				MKSearchListener l = listener;
				if (l == null) {
					return;
				}
				switch (kind) {
				case 'b': l.onGetBusDetailResult(null, NOT_FOUND); break;
				case 'd': l.onGetDrivingRouteResult(null, NOT_FOUND); break;
				case 'w': l.onGetWalkingRouteResult(null, NOT_FOUND); break;
				default:
					MKAddrInfo info = new MKAddrInfo();
					info.geoPt = point;
					l.onGetAddrResult(info, 0);
				}
			}
		});
		return 0;
	}

	/** Fetches the server's answer off the main thread, then reports it on the main thread. */
	private int ask(final String query, final MKPlanNode start) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject answer = null;
				try {
					String server = System.getProperty("wxhf.server", "127.0.0.1");
					HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/bus/" + query).openConnection();
					InputStream in = c.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					answer = new JSONObject(body.toString("UTF-8"));
				} catch (Exception e) {
					// no answer: reported as not found
				}
				final JSONObject json = answer;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						MKSearchListener l = listener;
						if (l == null) {
							return;
						}
						if (start == null) {
							MKPoiResult result = poiResult(json);
							l.onGetPoiResult(result, 0, result == null ? NOT_FOUND : 0);
						} else {
							MKTransitRouteResult result = transitResult(json, start);
							l.onGetTransitRouteResult(result, result == null ? NOT_FOUND : 0);
						}
					}
				});
			}
		}).start();
		return 0;
	}

	private static GeoPoint point(JSONObject o, String lat, String lng) {
		return new GeoPoint((int) Math.round(o.optDouble(lat) * 1E6), (int) Math.round(o.optDouble(lng) * 1E6));
	}

	private static MKPoiResult poiResult(JSONObject json) {
		JSONArray pois = json == null ? null : json.optJSONArray("pois");
		if (pois == null || pois.length() == 0) {
			return null;
		}
		MKPoiResult result = new MKPoiResult();
		for (int i = 0; i < pois.length(); i++) {
			JSONObject o = pois.optJSONObject(i);
			MKPoiInfo info = new MKPoiInfo();
			info.name = o.optString("name");
			info.address = o.optString("address");
			info.uid = o.optString("uid");
			info.pt = point(o, "lat", "lng");
			result.getAllPoi().add(info);
		}
		return result;
	}

	private static MKTransitRouteResult transitResult(JSONObject json, MKPlanNode start) {
		JSONArray plans = json == null ? null : json.optJSONArray("plans");
		if (plans == null || plans.length() == 0) {
			return null;
		}
		MKTransitRouteResult result = new MKTransitRouteResult();
		result.start = start;
		for (int i = 0; i < plans.length(); i++) {
			JSONObject o = plans.optJSONObject(i);
			MKTransitRoutePlan plan = new MKTransitRoutePlan();
			plan.content = o.optString("content");
			plan.distance = o.optInt("distance");
			plan.time = o.optInt("time");
			plan.start = start.pt;
			JSONArray rides = o.optJSONArray("lines"), walks = o.optJSONArray("routes");
			for (int k = 0; k < rides.length(); k++) {
				MKLine line = new MKLine();
				line.tip = rides.optJSONObject(k).optString("tip");
				line.viaStops = rides.optJSONObject(k).optInt("stops");
				plan.lines.add(line);
			}
			for (int k = 0; k < walks.length(); k++) {
				MKRoute route = new MKRoute();
				route.tip = walks.optJSONObject(k).optString("tip");
				route.distance = walks.optJSONObject(k).optInt("distance");
				plan.routes.add(route);
			}
			result.plans.add(plan);
		}
		return result;
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public int poiSearchInCity(String city, String key) {
		return ask("poi?city=" + enc(city) + "&key=" + enc(key), null);
	}

	public int busLineSearch(String city, String uid) {
		return report('b', null);
	}

	/**
	 * The policy is ignored here; the Baidu search applies it to later driving searches.
	 */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	/**
	 * The policy is ignored here; the Baidu search applies it to later transit searches.
	 */
	public int setTransitPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return report('d', null);
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return report('w', null);
	}

	/**
	 * The city is ignored here; the Baidu search uses it to plan the transit route.
	 */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return ask("transit?slat=" + start.pt.getLatitudeE6() / 1E6 + "&slng=" + start.pt.getLongitudeE6() / 1E6
				+ "&elat=" + end.pt.getLatitudeE6() / 1E6 + "&elng=" + end.pt.getLongitudeE6() / 1E6, start);
	}

	public int reverseGeocode(GeoPoint point) {
		return report('a', point);
	}

	public void destory() {
		listener = null;
	}
}
