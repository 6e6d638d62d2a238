/*
 * Shows the sites held in the shared MyApplication list as green markers on a map, with a popup of
 * name and address when a marker is tapped. onCreate centres the map on a fixed default point and
 * starts a location request. It then builds one overlay item per site in list order, and
 * MyOverItemT relies on that order: its tap handler reads the site back from the same list by the
 * item's index. A button asks for the location again, and receiveLoction pans the map to a fix
 * only while the inherited mLocationFlag is set. Analytics sessions are opened in onResume and
 * closed in onPause.
 */
package com.dortazo.wxhf.electricity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.util.widget.MyApplication;
import com.dortazo.wxhf.water.model.SiteImp;
import com.mobclick.android.MobclickAgent;

//用于显示局扩展自MapActivity
/**
 * 站点显示
 *
 *
 */
public class SiteMap extends MapActivity {
	// 定义Overlay对象

	private MyOverItemT mOverlay = null;
	// 弹出泡泡图层
	private PopupOverlay pop = null;// 弹出气泡面板，用于点击的时候显示内容

	/**
	 * Default map centre in microdegrees, the unit GeoPoint uses; it is passed to initMapView
	 * before any location fix arrives.
	 */
	private GeoPoint point;
	MyApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_sitemap);
		app = (MyApplication) getApplicationContext();
		// 定位自身的位置
		Button mylocal = (Button) findViewById(R.id.ui_show_local_bt);
		mMapView = (MapView) findViewById(R.id.main_mapView);
		// 默认位置
		point = new GeoPoint(31298861, 120585319);
		// 地图定位
		initMapView(point, true);
		// 得到自身的位置
		initLoc(true);

		mylocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoc();
			}
		});
		// 整体返回按钮
		Button back = (Button) findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击标注物的时候出现详细信息

		pop = new PopupOverlay(mMapView, null);

		// 用MapView构造ItemizedOverlay
		Drawable mBicycleMarker = getResources().getDrawable(R.drawable.da_marker_green);
		// Bounds must be set before the drawable goes to the overlay, since a drawable's bounds
		// start empty; here they match the image's own size, anchored at 0,0.
		mBicycleMarker.setBounds(0, 0, mBicycleMarker.getIntrinsicWidth(), mBicycleMarker.getIntrinsicHeight());
		mOverlay = new MyOverItemT(mBicycleMarker, mMapView);
		// Without a site list the overlay is still added, just empty.
		if (app.getmSiteimp() != null) {
			for (SiteImp site : app.getmSiteimp()) {
				// Site coordinates are decimal degrees and GeoPoint takes microdegrees, so
				// 31.298861 becomes 31298861.
				GeoPoint p = new GeoPoint((int) (site.getLat() * 1E6), (int) (site.getLon() * 1E6));
				OverlayItem item = new OverlayItem(p, site.getName(), "");
				mOverlay.addItem(item);
			}
		}
		// 添加完之后刷新地图
		mMapView.getOverlays().add(mOverlay);
		// Refresh so the newly added overlay is drawn.
		mMapView.refresh();

	}

	// 定义自己的标注物
	class MyOverItemT extends ItemizedOverlay<OverlayItem> {

		// 初始化ItemizedOverlay
		public MyOverItemT(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		// 点击地图其他位置时隐藏弹出气泡
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// Tapping empty map only hides the popup; returning false leaves the tap reported as
			// not handled.
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}

		// 点击标注物的时候的触发方法
		protected boolean onTap(int index) {
			// index is the overlay item's position, which matches the site's position in
			// app.getmSiteimp() because items were added in list order; the list must keep that
			// order between building the overlay and a tap.
			OverlayItem item = getItem(index);
			// 默认显示设施名称，地址

			View popView = SiteMap.this.getLayoutInflater().inflate(R.layout.electricity_site_map_pop, null);
			TextView titelTextView = (TextView) popView.findViewById(R.id.site_title);
			TextView addressTextView = (TextView) popView.findViewById(R.id.site_address);
			TextView addresendTextview = (TextView) popView.findViewById(R.id.site_addressend);
			titelTextView.setText(app.getmSiteimp().get(index).getName());
			String m_content = app.getmSiteimp().get(index).getAddress();
			// Addresses longer than 12 characters are split over two views: a 20-character address
			// shows characters 0 to 11 on the first line and 12 to 19 on the second, while one of
			// exactly 12 stays on one line and the second view is hidden.
			if (m_content.length() > 12) {
				addressTextView.setText(m_content.substring(0, 12));
				addresendTextview.setVisibility(View.VISIBLE);
				addresendTextview.setText(m_content.substring(12, m_content.length()));

			} else {
				addresendTextview.setVisibility(View.GONE);
				addressTextView.setText(m_content);
			}
			if (pop != null) {
				pop.showPopup(popView, item.getPoint(), 32);
			}
			// Returning true marks the marker tap as handled.
			return true;
		}

	}

	// 当页面切换到别的界面时执行
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 返回到此页面执行
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void getAddrResult(MKAddrInfo res, int error) {

	}

	@Override
	protected void getPoiResult(MKPoiResult res, int type, int error) {

	}

	@Override
	protected void receiveLoction(BDLocation location) {
		// The flag limits panning to one fix per request: it is cleared after the first animation,
		// so later fixes do not move the map.
		if (mLocationFlag) {
			// 设置定位数据
			Log.d("LocationOverlay", "receive location, animate to it");
			// Degrees are scaled by 1e6 to GeoPoint microdegrees, and the int cast truncates any
			// remaining fraction.
			mMapView.getController().animateTo(new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
			mMapView.refresh();
			mLocationFlag = false;
		}

	}

	@Override
	protected void onMoveFinish() {

	}
}
