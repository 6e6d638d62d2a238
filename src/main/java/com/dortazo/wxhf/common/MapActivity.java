/*
 * Base for map screens built on the Baidu map SDK: a subclass assigns mMapView, then calls
 * initMapView, initLoc and initMkSearch as it needs, and gets results back through four abstract
 * hooks. Location fixes flow from the location client into the static Constant.lat and
 * Constant.lng, the optional location overlay and receiveLoction. Walking, transit and driving
 * results are drawn here, while address and POI results are passed on to getAddrResult and
 * getPoiResult. requestLoc, the route searches and reverseGeocode need the matching init call to
 * have run first, and the lifecycle overrides pause, resume and release what was created.
 */
package com.dortazo.wxhf.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortazo.wxhf.util.BaiduMapUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;

/**
 * 这个类用于百度地图相关功能
 * 
 */
public abstract class MapActivity extends BaseActivity {

	/**
	 * Assigned by the subclass, not in this class; every map method here dereferences it without a
	 * check, and only the lifecycle overrides test it for null.
	 */
	protected MapView mMapView = null;

	protected MapController mMapController = null;

	protected LocationClient mLocClient;

	/**
	 * One object reused for every fix; it is created in initLoc before addLocOverlay, because the
	 * overlay is handed this same instance.
	 */
	protected LocationData locData = null;

	/**
	 * Stays null unless initLoc was called with true; while it is null the location callback and
	 * modifyLocationOverlayIcon skip all overlay work.
	 */
	private MyLocationOverlay mLocationOverlay = null;

	/**
	 * Starts true and is set true again by requestLoc; nothing in this class reads it.
	 */
	protected boolean mLocationFlag = true;

	protected MKSearch mMkSearch;

	/**
	 * 初始化地图设置
	 * 
	 * @param geo
	 *            中心的坐标
	 * @param zoomControlsFlag
	 *            是否添加放大缩小按钮
	 */
	protected void initMapView(GeoPoint geo, boolean zoomControlsFlag) {
		mMapController = mMapView.getController();
		if (geo != null) {
			mMapView.getController().setCenter(geo);
		}
		mMapView.setBuiltInZoomControls(zoomControlsFlag);
		mMapView.getController().enableClick(true);
		// Zoom is reset to 15 on every call, after the optional center is applied.
		mMapView.getController().setZoom(15f);
		mMapController.setCompassMargin(20, 40);
		// Only the move-finished event is forwarded, to the subclass's onMoveFinish; the other map
		// events are ignored.
		mMapView.regMapViewListener(BaiduMapUtil.getManager(),
				new MKMapViewListener() {

					@Override
					public void onMapMoveFinish() {
						onMoveFinish();
					}

					@Override
					public void onMapLoadFinish() {

					}

					@Override
					public void onMapAnimationFinish() {

					}

					@Override
					public void onGetCurrentMap(Bitmap b) {

					}

					@Override
					public void onClickMapPoi(MapPoi mapPoiInfo) {

					}
				});
	}

	/**
	 * 初始化定位相关
	 * @param isNeedAddLocOverlay 是否需要添加定位覆盖物
	 */
	protected void initLoc(boolean isNeedAddLocOverlay) {
		mLocClient = BaiduMapUtil.getLocationClient(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A missing fix, or one at latitude exactly 0, is dropped, so neither the shared
				// coordinates nor the subclass hook see it.
				if (location == null || location.getLatitude() == 0) {
					return;
				}
				// Static fields, so the last accepted position is visible to any code that reads
				// Constant.
				Constant.lat = location.getLatitude();
				Constant.lng = location.getLongitude();
				if (mLocationOverlay != null) {
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();
					locData.accuracy = location.getRadius();
					locData.direction = location.getDerect();
					mLocationOverlay.setData(locData);
					mMapView.refresh();
				}
				// Called for every accepted fix, whether or not an overlay is shown.
				receiveLoction(location);
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}
		});
		// Created before start so it exists before any fix arrives and before addLocOverlay hands
		// it to the overlay.
		locData = new LocationData();
		mLocClient.start();

		if (isNeedAddLocOverlay) {
			// 添加定位图层
			addLocOverlay();
		}
	}

	/**
	 * 请求更新定位
	 */
	protected void requestLoc() {
		DialogHelper.showToast(getApplicationContext(), "正在更新您的位置，请稍后...");
		mLocationFlag = true;
		// mLocClient is only set in initLoc, so this fails if initLoc has not run.
		mLocClient.requestLocation();
	}

	/**
	 * 初始化搜索
	 */
	protected void initMkSearch() {
		mMkSearch = new MKSearch();
		mMkSearch.init(BaiduMapUtil.getManager(), new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				// Error 0 with a non-null result is treated as success; only the first plan's
				// first route is drawn.
				if (error == 0 && res != null) {
					// 添加步行线路
					RouteOverlay mRouteOverlay = new RouteOverlay(
							MapActivity.this, mMapView);
					// 此处仅展示一个方案作为示例
					mRouteOverlay.setData(res.getPlan(0).getRoute(0));
					// Clearing removes every overlay, the location overlay included, so only the
					// route is drawn; mLocationOverlay keeps its reference and the location
					// callback still updates it.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(mRouteOverlay);
					mMapView.refresh();
					// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
					mMapView.getController().zoomToSpan(
							mRouteOverlay.getLatSpanE6(),
							mRouteOverlay.getLonSpanE6());
					// 移动到start的位置
					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					Toast.makeText(MapActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				// Same flow as the walking handler, except the whole first transit plan goes into
				// a TransitOverlay.
				if (error == 0 && res != null) {
					TransitOverlay transitOverlay = new TransitOverlay(
							MapActivity.this, mMapView);
					// 此处仅展示一个方案作为示例
					transitOverlay.setData(res.getPlan(0));
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(transitOverlay);
					mMapView.refresh();
					// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
					mMapView.getController().zoomToSpan(
							transitOverlay.getLatSpanE6(),
							transitOverlay.getLonSpanE6());
					// 移动到start的位置
					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					Toast.makeText(MapActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// Passed straight to the subclass; the error code is not checked here.
				getPoiResult(res, type, error);
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// Same flow as the walking handler, for a driving result.
				if (error == 0 && res != null) {
					// 添加驾乘路线
					RouteOverlay mRouteOverlay = new RouteOverlay(
							MapActivity.this, mMapView);
					// 此处仅展示一个方案作为示例
					mRouteOverlay.setData(res.getPlan(0).getRoute(0));
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(mRouteOverlay);
					mMapView.refresh();
					// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
					mMapView.getController().zoomToSpan(
							mRouteOverlay.getLatSpanE6(),
							mRouteOverlay.getLonSpanE6());
					// 移动到start的位置
					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					Toast.makeText(MapActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Passed straight to the subclass, which must check the error itself.
				getAddrResult(res, error);
			}
		});
	}

	/**
	 * 驾车搜索线路
	 * 
	 * @param start
	 *            起点的GeoPoint
	 * @param end
	 *            终点的GeoPoint
	 */
	protected void drivingSearch(GeoPoint start, GeoPoint end) {
		// The nodes carry only a point, no name; both ends use the same fixed city string.
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = start;
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = end;
		mMkSearch.setDrivingPolicy(0);
		mMkSearch.drivingSearch("合肥", startNode, "合肥", endNode);
	}

	/**
	 * 公交搜索线路
	 * 
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 */
	protected void transitSearch(GeoPoint start, GeoPoint end) {
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = start;
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = end;
		mMkSearch.setTransitPolicy(4);
		// The transit call takes a single city for the whole trip.
		mMkSearch.transitSearch("合肥", startNode, endNode);
	}

	/**
	 * 步行搜索线路
	 * 
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 */
	protected void walkingSearch(GeoPoint start, GeoPoint end) {
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = start;
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = end;
		mMkSearch.setDrivingPolicy(0);
		mMkSearch.walkingSearch("合肥", startNode, "合肥", endNode);
	}

	/**
	 * 地理转义坐标
	 * 
	 * @param geo
	 */
	protected void reverseGeocode(GeoPoint geo) {
		// The answer comes back later through onGetAddrResult and so reaches getAddrResult; needs
		// initMkSearch first.
		mMkSearch.reverseGeocode(geo);
	}

	/**
	 * 添加定位覆盖物
	 */
	private void addLocOverlay() {
		// Adding the overlay appends to the map's overlay list; the compass is enabled on it.
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mLocationOverlay.setData(locData);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		mMapView.refresh();
	}

	/**
	 * 修改定位覆盖物图标
	 */
	protected void modifyLocationOverlayIcon(Drawable marker) {
		if (mLocationOverlay != null) {
			mLocationOverlay.setMarker(marker);
			mMapView.refresh();
		}
	}

	/**
	 * 地图移动完成
	 */
	protected abstract void onMoveFinish();

	/**
	 * 收到定位
	 * 
	 * @param location
	 *            百度定位内容
	 */
	protected abstract void receiveLoction(BDLocation location);

	protected abstract void getAddrResult(MKAddrInfo res, int error);

	protected abstract void getPoiResult(MKPoiResult res, int type, int error);

	@Override
	protected void onResume() {
		// The null checks let subclasses that never create a map still use these overrides.
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Each release is guarded because any of the three init steps may have been skipped.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mMkSearch != null) {
			mMkSearch.destory();
		}
		super.onDestroy();
	}

}
