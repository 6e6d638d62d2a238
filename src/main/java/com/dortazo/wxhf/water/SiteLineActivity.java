/*
 * Shows one payment site on a map and plans a driving, transit or walking route to it from the
 * device's location. The "num" intent extra picks the site from the application's site list, and
 * the site is drawn as a single marker; tapping the marker opens a popup with its name and
 * address. The location button requests a fix, and receiveLoction recenters the map while
 * mLocationFlag is set. Each of the three radio buttons runs its mode's route search, but only
 * once the current latitude is positive; map setup, location and the search calls come from
 * MapActivity.
 */
package com.dortazo.wxhf.water;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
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

public class SiteLineActivity extends MapActivity {
	
	private RadioButton drivebtn;
	private RadioButton transitbtn;
	private RadioButton walkbtn;
	
	/**
	 * Index into app.getWaterSiteimp(); every site lookup here uses it, so it must be valid for
	 * that list, and it is 0 when the extra is absent.
	 */
	private int number = 0;
	Drawable marker;

	private MyOverItemT mOverlay = null;
	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用
	MyApplication app;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.water_sitelinemap);
		setSecondLayout();
		setTitle("缴费网点路线");
		Button myLocationBtn = (Button)findViewById(R.id.ui_show_localLine_bt);
		drivebtn = (RadioButton) findViewById(R.id.driving_button);
		transitbtn = (RadioButton) findViewById(R.id.transit_button);
		walkbtn = (RadioButton) findViewById(R.id.walking_button);
		app = (MyApplication) getApplication();
		number = getIntent().getIntExtra("num", 0);
		mMapView = (MapView)findViewById(R.id.main_mapLineView);
		// Initial center in microdegrees (degrees times 1E6), the unit GeoPoint takes.
		GeoPoint point = new GeoPoint((int)(31298861),
				(int)(120585319));
		initMapView(point, true);
		initLoc(true);
		myLocationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestLoc();
			}
		});
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};
		drivebtn.setOnClickListener(clickListener);
		transitbtn.setOnClickListener(clickListener);
		walkbtn.setOnClickListener(clickListener);
		initMkSearch();
		pop = new PopupOverlay(mMapView,null);

		Drawable mBicycleMarker = getResources().getDrawable(
				R.drawable.da_marker_green);
		// A Drawable needs bounds before it can be drawn; using the intrinsic size keeps the
		// marker at its natural dimensions.
		mBicycleMarker.setBounds(0, 0, mBicycleMarker.getIntrinsicWidth(),
				mBicycleMarker.getIntrinsicHeight());
		mOverlay = new MyOverItemT(mBicycleMarker, mMapView);

		// Site coordinates in degrees are scaled by 1E6 and truncated to int for GeoPoint, so 31.5
		// becomes 31500000.
		GeoPoint ggPoint = new GeoPoint((int) (((SiteImp) app.getWaterSiteimp()
				.get(number)).getLat() * 1E6), (int) (((SiteImp) app.getWaterSiteimp()
				.get(number)).getLon() * 1E6));
		OverlayItem item = new OverlayItem(ggPoint, ((SiteImp) app.getWaterSiteimp()
				.get(number)).getName(), "");
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}
	/**
	 * On any message it runs a driving search from the current location to the site, skipped while
	 * the latitude in microdegrees is not positive.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeoPoint startPoint = new GeoPoint((int)(locData.latitude*1E6),
					(int)(locData.longitude*1E6));
			if((int)(locData.latitude*1E6) > 0){
				GeoPoint endPoint = new GeoPoint((int) (((SiteImp) app.getWaterSiteimp()
						.get(number)).getLat() * 1E6), (int) (((SiteImp) app.getWaterSiteimp()
						.get(number)).getLon() * 1E6));
				drivingSearch(startPoint,endPoint);
			}
		}
	}
	void SearchButtonProcess(View v) {
		// A truncated latitude of zero or below stops here, so no route is searched before a fix
		// with a positive latitude exists.
		if ((int) (locData.latitude * 1E6) <= 0) {
			return;
		}
		GeoPoint startPoint = new GeoPoint((int)(locData.latitude*1E6),
				(int)(locData.longitude*1E6));
		GeoPoint endPoint = new GeoPoint((int) (((SiteImp) app.getWaterSiteimp()
				.get(number)).getLat() * 1E6), (int) (((SiteImp) app.getWaterSiteimp()
				.get(number)).getLon() * 1E6));
		// The tapped button gets the cursor color and the other two get the fixed gray 0xff666666,
		// then the search for that mode runs.
		if (drivebtn.equals(v)) {
			drivebtn.setTextColor(getResources().getColor(R.color.cursor));
			transitbtn.setTextColor(0xff666666);
			walkbtn.setTextColor(0xff666666);
			drivingSearch(startPoint,endPoint);
		} else if (transitbtn.equals(v)) {
			drivebtn.setTextColor(0xff666666);
			transitbtn.setTextColor(getResources().getColor(R.color.cursor));
			walkbtn.setTextColor(0xff666666);
			transitSearch(startPoint,endPoint);

		} else if (walkbtn.equals(v)) {
			drivebtn.setTextColor(0xff666666);
			transitbtn.setTextColor(0xff666666);
			walkbtn.setTextColor(getResources().getColor(R.color.cursor));
			walkingSearch(startPoint,endPoint);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics library can time the session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onMoveFinish() {

	}

	class MyOverItemT extends ItemizedOverlay<OverlayItem> {

		public MyOverItemT(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// A tap anywhere on the map hides the popup; returning false leaves the tap unconsumed
			// for other handlers.
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}

		/**
		 * Builds the popup for a tapped marker from the site at number rather than from item i,
		 * which gives the same site because the overlay holds only that one item.
		 */
		@Override
		protected boolean onTap(int i) {
			// item被单击
			OverlayItem item = getItem(i);
			// 更新并显示气泡
			TextView titelTextView;
			TextView addressTextView;
			TextView addresendTextview;

			// 顶部

			View popView = getLayoutInflater().inflate(R.layout.site_map_pop,
					null);
			titelTextView = (TextView) popView.findViewById(R.id.site_title);
			addressTextView = (TextView) popView.findViewById(R.id.site_address);
			addresendTextview = (TextView) popView.findViewById(R.id.site_addressend);
			String m_content;
			titelTextView.setText(((SiteImp) app.getWaterSiteimp().get(number))
					.getName());
			// 地址
			 m_content = ((SiteImp) app.getWaterSiteimp().get(number))
					.getAddress();
			// Addresses over 12 characters are split over two lines: a 20-character address shows
			// 12 characters on the first line and 8 on the second, and shorter ones hide the
			// second line.
			if (m_content.length() > 12) {
				addressTextView.setText(m_content.substring(0, 12));
				addresendTextview.setVisibility(View.VISIBLE);
				addresendTextview.setText(m_content.substring(12,
						m_content.length()));				
			} else {
				addresendTextview.setVisibility(View.GONE);
				addressTextView.setText(m_content);
			}
			// Returning true marks the marker tap as handled.
			pop.showPopup(popView, item.getPoint(), 32);
			return true;
		}

	}

	@Override
	protected void receiveLoction(BDLocation location) {
		// Acts only while mLocationFlag is set and clears it afterwards, so later location updates
		// do not move the map.
		if (mLocationFlag) {
			// 手动定位请求
			mMapView.getController().animateTo(
					new GeoPoint((int) (location.getLatitude() * 1e6),
								 (int) (location.getLongitude() * 1e6)));
			
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			mLocationFlag = false;
		}
	}

	/**
	 * Search and address results need no handling on this screen.
	 */
	@Override
	protected void getPoiResult(MKPoiResult res, int type, int error) {
		
	}

	@Override
	protected void getAddrResult(MKAddrInfo res, int error) {
		
	}
}
