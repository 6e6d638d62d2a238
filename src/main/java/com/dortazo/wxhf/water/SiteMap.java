/*
 * Shows payment sites on a map. onCreate builds the map, starts location, and turns each SiteImp
 * in the application's shared water-site list into a marker on one ItemizedOverlay.
 * SitelistActivity fills that list, so this screen depends on it being loaded first; a null or
 * empty list just gives a map with no markers. Tapping a marker fills the shared popup from the
 * site at the same index in that list, tapping the map elsewhere hides the popup, and a location
 * fix pans the map once while mLocationFlag is set.
 */
package com.dortazo.wxhf.water;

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

/**
 * 地图实现类 继承mapActivity 控制mapView的添加 覆盖物 popWindow
 */
public class SiteMap extends MapActivity {

	/**
	 * Holds every site marker; its item indices follow the order of the application's site list.
	 */
	private  MyOverItemT mOverlay=null;
	/**
	 * One popup reused for every marker tap; it is bound to the map view, so it is created after
	 * mMapView is assigned.
	 */
	private PopupOverlay pop = null;
	private GeoPoint point;
	MyApplication app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.water_sitemap);
		setSecondLayout();
		setTitle("缴费网点");
		// 获取到一个继承了Application的全局类
		app = (MyApplication) getApplicationContext();
		Button myLocationBtn = (Button) findViewById(R.id.ui_show_local_bt);
		mMapView = (MapView) findViewById(R.id.main_mapView);
		// Fixed starting center in the same 1E6-scaled integer units as the site coordinates
		// below; it must be set before initMapView uses it.
		point = new GeoPoint(31298861, 120585319);
		// 添加 地图
		initMapView(point, true);
		// 添加 定位监听 打开 定位
		initLoc(true);
		// 添加 位置信息button监听
		myLocationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestLoc();
			}
		});
		pop=new PopupOverlay(mMapView, null);
		// 封装covreItem
		Drawable mBicycleMarker = getResources().getDrawable(
				R.drawable.da_marker_green);
		// 显示在地图上 指定了图片 宽高
		mBicycleMarker.setBounds(0, 0, mBicycleMarker.getIntrinsicWidth(),
				mBicycleMarker.getIntrinsicHeight());
		mOverlay=new MyOverItemT(mBicycleMarker, mMapView);
		if (app.getWaterSiteimp() != null) {
			for (SiteImp siteImp : app.getWaterSiteimp()) {
				// Degrees are scaled by a million and truncated to int, e.g. a latitude of 30.5
				// becomes 30500000.
				GeoPoint point = new GeoPoint((int) (siteImp.getLat() * 1E6),
						(int) (siteImp.getLon() * 1E6));
				// Items are added in list order, which is what lets onTap(int) read the site by
				// the same index.
				OverlayItem item1 = new OverlayItem(point, siteImp.getName(), "");
				mOverlay.addItem(item1);
			}
		}
		// The overlay is added once, after all items, and refresh redraws the map so the markers
		// appear at once.
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 地图滑动完成的回调
	 */
	@Override
	protected void onMoveFinish() {
	}
	
	/**
	 * 得到地址的 回调
	 */
	@Override
	protected void getAddrResult(MKAddrInfo result, int iError) {
	}
	
	/**
	 * 接收 位置 信息 回调，判定是否要移动 地图显示区域
	 */
	@Override
	protected void receiveLoction(BDLocation location) {
		// The flag is cleared after the first pan, so further fixes leave the view where the user
		// put it until the flag is set true again.
		if (mLocationFlag) {
			Log.d("LocationOverlay", "receive location, animate to it");
			mMapView.getController().animateTo(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
			mMapView.refresh();
			mLocationFlag = false;
		}
		}
	
	/**
	 * 拿到 查询的poi点回调 ，
	 */
	@Override
	protected void getPoiResult(MKPoiResult result, int type, int iError) {
	}
	class MyOverItemT extends ItemizedOverlay<OverlayItem> {

		public MyOverItemT(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// 当地图发生单击事件时，隐藏mPopView
			if (pop != null) {
				pop.hidePop();
			}
			// Returning false leaves the tap unconsumed.
			return false;
		}

		@Override
		protected boolean onTap(int i) {
			// The texts come from the shared list at index i, not from the item, so that list must
			// still match the overlay's items.
			OverlayItem item = getItem(i);
			View contentView = getLayoutInflater().inflate(R.layout.site_map_pop, null);
			TextView titelTextView=(TextView)contentView.findViewById(R.id.site_title);
			TextView addressTextView=(TextView)contentView.findViewById(R.id.site_address);
			TextView addresendTextview=(TextView)contentView.findViewById(R.id.site_addressend);
			titelTextView.setText(app.getWaterSiteimp().get(i).getName());
			String m_content=app.getWaterSiteimp().get(i).getAddress();
			// E.g. a 20-character address shows its first 12 characters on the first line and the
			// remaining 8 on the second; with 12 or fewer the second line is hidden.
			if(m_content.length()>12){// 地址超过12个字符时分两行显示
				addressTextView.setText(m_content.substring(0, 12));
				addresendTextview.setVisibility(View.VISIBLE);
				addresendTextview.setText(m_content.substring(12,m_content.length()));
			}else{
				addresendTextview.setVisibility(View.GONE);
				addressTextView.setText(m_content);
			}
			pop.showPopup(contentView, item.getPoint(),
					32);
			// Returning true marks the marker tap as handled.
			return true;
		}

	}
}
