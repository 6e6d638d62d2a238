/*
 * Shows one payment site on a Baidu map and searches driving, transit or walking routes to it from
 * the user's current location. The site is the entry at index num, taken from the launching
 * intent, in the application's site list. Its latitude and longitude are scaled by one million
 * into integer GeoPoint form, both for the marker and for the route target. Map setup, location
 * updates and route searches come from the MapActivity base class. This class adds the location
 * callback, the route buttons and a marker overlay whose tap opens a popup with the site's name
 * and address.
 */
package com.dortazo.wxhf.electricity;

import android.content.Intent;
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

public class SiteLineActivity extends MapActivity{
	
	MyApplication app;
	Drawable marker;
	private int number=0;
	private MyOverItemT mOverlay = null;
	private PopupOverlay   pop  = null;//弹出泡泡图层，浏览节点时使用
	private RadioButton drivebtn,transitbtn,walkbtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.water_sitelinemap);
		setSecondLayout();
		setTitle("缴费网点路线");
		Button mLocationBt = (Button) findViewById(R.id.ui_show_localLine_bt);
		drivebtn = (RadioButton) findViewById(R.id.driving_button);
		transitbtn = (RadioButton) findViewById(R.id.transit_button);
		walkbtn = (RadioButton) findViewById(R.id.walking_button);
		
		//得到传来的网点信息
		app=(MyApplication)this.getApplication();
		Intent intent=this.getIntent();
		// Defaults to 0 when the extra is missing, so the first site in the list is shown.
		number=intent.getIntExtra("num", 0);
		mMapView = (MapView) findViewById(R.id.main_mapLineView);
		// Starting map center in microdegrees, the integer form GeoPoint takes, shown until a
		// location fix moves the map.
		GeoPoint p = new GeoPoint(31298861,120585319);
		initMapView(p,true);
		initLoc(true);
		mLocationBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestLoc();
			}
		});
		View.OnClickListener btnClickListener = new View.OnClickListener(){
			public void onClick(View v) {
				SearchButtonProcess(v);
			}			
		};
		drivebtn.setOnClickListener(btnClickListener);
		transitbtn.setOnClickListener(btnClickListener);
		walkbtn.setOnClickListener(btnClickListener);
		
		initMkSearch();
		//	生成一个弹出泡泡图层
		pop = new PopupOverlay(mMapView,null);
		
		Drawable mBicycleMarker = getResources().getDrawable(R.drawable.da_marker_green);
		// The drawable's bounds are set to its own size from 0, 0 before the overlay draws it as
		// the marker.
		mBicycleMarker.setBounds(0, 0, mBicycleMarker.getIntrinsicWidth(), mBicycleMarker.getIntrinsicHeight()); 
		mOverlay = new MyOverItemT(mBicycleMarker,mMapView);
		// Degrees times 1E6, truncated by the int cast: a latitude of 31.5 becomes 31500000.
		GeoPoint point=new GeoPoint((int)(((SiteImp)(app.getWaterSiteimp().get(number))).getLat()*1E6),(int)(((SiteImp)(app.getWaterSiteimp().get(number))).getLon()*1E6));
		OverlayItem item1 = new OverlayItem(point, ((SiteImp)(app.getWaterSiteimp().get(number))).getName(), "");
	
		//注意：同一个图层中的OverlayItem添加到同一个ItemizedOverlay（Graphic）中
		mOverlay.addItem(item1);
		
		//将ItemizedOverlay添加到MapView中
		mMapView.getOverlays().add(mOverlay);
		//刷新地图
		mMapView.refresh();
	}
	//-------------------------------Routx  Start------------------------------
	void SearchButtonProcess(View v) {
		// The route starts from the last location in locData. Before any fix arrives, this may
		// still hold its initial values, so no route is searched until a fix has arrived.
		if ((int) (locData.latitude * 1E6) <= 0) {
			return;
		}
		GeoPoint p1 = new GeoPoint((int) (locData.latitude  * 1E6),
				(int) (locData.longitude * 1E6));
		GeoPoint p2 = new GeoPoint((int) (((SiteImp)(app.getWaterSiteimp().get(number))).getLat()*1E6),(int)(((SiteImp)(app.getWaterSiteimp().get(number))).getLon() * 1E6));
		// The chosen mode's button takes the cursor color and the other two get opaque gray
		// 0xff666666, then that mode's search starts.
		if (drivebtn.equals(v)) {// 驾车
			drivebtn.setTextColor(getResources().getColor(R.color.cursor));
			transitbtn.setTextColor(0xff666666);
			walkbtn.setTextColor(0xff666666);
			drivingSearch(p1,p2);
		} else if (transitbtn.equals(v)) {// 公交  
			drivebtn.setTextColor(0xff666666);
			transitbtn.setTextColor(getResources().getColor(R.color.cursor));
			walkbtn.setTextColor(0xff666666);
			transitSearch(p1, p2);
		} else if (walkbtn.equals(v)) {// 步行
			drivebtn.setTextColor(0xff666666);
			transitbtn.setTextColor(0xff666666);
			walkbtn.setTextColor(getResources().getColor(R.color.cursor));
			walkingSearch(p1, p2);
		}
	}
	//-------------------------------Routx  End------------------------------------
//------------------------------基类方法 Start-----------------------------------
	@Override
	protected void receiveLoction(BDLocation location) {
		// Only the first fix after the flag is set moves the map; clearing the flag keeps later
		// updates from pulling the view back.
		if (mLocationFlag) {
			mMapView.getController().animateTo(
					new GeoPoint((int) (location.getLatitude() * 1E6), 
							(int) (location.getLongitude() * 1E6)));
			mMapView.refresh();
			mLocationFlag = false;
		}

	}
	/**
	 * The base class requires these callbacks; this screen does nothing with address, move or POI
	 * results.
	 */
	@Override
	protected void getAddrResult(MKAddrInfo res, int error) {
		
	}
	@Override
	protected void onMoveFinish() {
		
	}
	@Override
	protected void getPoiResult(MKPoiResult res, int type, int error) {
	
	}
	//----------------------------基类方法 End-------------------------------------
//----------------------------MyOyerItemt Start----------------------------------
	class MyOverItemT extends ItemizedOverlay<OverlayItem> {
		public MyOverItemT(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}
		//处理弹击事件
		public boolean onTap(GeoPoint pt, MapView mapView){
		// A tap elsewhere on the map hides an open popup; returning false leaves the tap
		// unconsumed.
		if (pop != null){pop.hidePop();
			}
			return false;
		}
		protected boolean onTap(int i){
			// Only the item's point is used; the popup text always comes from the site at index
			// number, the single item added to this overlay.
			OverlayItem item = getItem(i);
			View v = getLayoutInflater().inflate(R.layout.site_map_pop, null);
			TextView mBusTitel = (TextView) v
			.findViewById(R.id.site_title);
			TextView mBusAddress = (TextView) v
			.findViewById(R.id.site_address);
			TextView addressend=(TextView) v
			.findViewById(R.id.site_addressend);
			mBusTitel.setText(((SiteImp)(app.getWaterSiteimp().get(number))).getName());
		
			String m_content=((SiteImp)(app.getWaterSiteimp().get(number))).getAddress();
			// Addresses longer than 12 characters are split: a 20-character address shows its
			// first 12 in site_address and the last 8 in addressend.
			if(m_content.length()>12){
				
				mBusAddress.setText(m_content.substring(0, 12));
				addressend.setVisibility(View.VISIBLE); 
				addressend.setText(m_content.substring(12,m_content.length()));
			}else{
				addressend.setVisibility(View.GONE); 
				mBusAddress.setText(m_content);
			}
			pop.showPopup(v, item.getPoint(), 32);//生成带文本的气泡
			return true;
		}
	}
	//----------------------------MyOyerItemt End------------------------------------
	/**
	 * 定位
	 * 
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
			GeoPoint p = new GeoPoint((int) (locData.latitude * 1E6),(int) (locData.longitude * 1E6));
			// Starts a driving route to the site only when the stored latitude is positive, the
			// same check SearchButtonProcess makes; the message contents are never read.
			if((int) (locData.latitude * 1E6)>0){
				GeoPoint p1=new GeoPoint((int)(((SiteImp)(app.getWaterSiteimp().get(number))).getLat()*1E6), (int) ((((SiteImp)(app.getWaterSiteimp().get(number))).getLon() * 1E6)));
				drivingSearch(p,p1);
			}
		}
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
}
