/*
 * Shows one road-condition report, passed in the intent as a serialized RoadModel under
 * "roadModel": its type icon, time and label in a type color, content, location, optional photo
 * and video buttons, and a map centred on the report with one marker. onCreate runs findView
 * before initView because initView reads the views and the status-name array that findView loads.
 * The top-right button shares the report text through the social share utility, and
 * onActivityResult passes single sign-on results back to that utility.
 */
package com.dortazo.wxhf.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.road.model.RoadModel;
import com.dortazo.wxhf.util.BaiduVideoUtil;
import com.dortazo.wxhf.util.ImageLoader;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

public class RoadDetailActivity extends MapActivity implements OnClickListener{

	private RoadModel mRoadModel;
	private ImageView mTypeImageView;
	private TextView mTypeTextView;
	private Button mShowImageButton,mShowVideoButton;
	private TextView mLocationTextView,mContentTextView;
	
	private ImageView mRoadFullImage;
	private int type;
	private GeoPoint mGeoPoint;
	/**
	 * Text colors indexed by report type, read in the same order as the road_status_arr names;
	 * with eight entries here, type must lie in 0..7 or initView throws.
	 */
	private int[] mTypeColorArray = new int[]{0xffca6500,0xffffa100,0xff007edd,0xffe051ff,
			0xffcc000d,0xffe17501,0xff5bc6c7,0xff019a1f};
	private String[] mTypeArray;
	
	private Button mRightButton,mLeftButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_detail_activity);
		findView();
		initView();
		mRightButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The check below keeps room for the suffix's length plus three more characters,
				// which the "..." added after a cut takes up.
				String content = mRoadModel.getContent()+" "+mRoadModel.getHappenTime();
				// Trim the text so that it plus the suffix stays within 140 characters
				if(content.length() > 140-" 来自无线合肥www.tv-portal.example/appdownload.html".length()-3){
					content = content.substring(0, 140-" 来自无线合肥www.tv-portal.example/appdownload.html".length()-3)+"...";
				}
				UMShareUtil.getInstance().share("速度围观！合肥重大、及时路况信息分享", RoadDetailActivity.this, "http://www.app-portal.example/html/andriod/",content+" 来自无线合肥http://www.app-portal.example/html/andriod/");
			}
		});
		mLeftButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Hooks from MapActivity left empty, so this screen ignores location fixes, map moves and
	 * search results.
	 */
	protected void receiveLoction(BDLocation location) {
	}

	protected void onMoveFinish() {
	}

	protected void getPoiResult(MKPoiResult arg0, int arg1, int arg2) {}

	protected void getAddrResult(MKAddrInfo mkAddrInfo, int error) {}

	
	private void findView(){
		mRightButton = (Button) findViewById(R.id.road_detail_top_all_image);
		mLeftButton = (Button) findViewById(R.id.road_detail_top_back);
		mTypeImageView = (ImageView) findViewById(R.id.road_detail_type_icon);
		mTypeTextView = (TextView) findViewById(R.id.road_detail_type_description);
		mShowImageButton = (Button) findViewById(R.id.road_detail_get_image);
		mShowVideoButton = (Button) findViewById(R.id.road_detail_get_video);
		mLocationTextView = (TextView) findViewById(R.id.road_detail_location);
		mContentTextView = (TextView) findViewById(R.id.road_detail_content);
		mRoadFullImage = (ImageView) findViewById(R.id.road_detail_full_image);
		// mMapView is not declared in this class; it is the map field inherited from the base
		// class, and it must be set here before initView uses it.
		mMapView = (MapView) findViewById(R.id.road_detail_map);
		mTypeArray = getResources().getStringArray(R.array.road_status_arr);
	}
	
	private void initView(){
		// The model is used at once, so an intent without the roadModel extra makes this method
		// throw.
		mRoadModel = (RoadModel) getIntent().getSerializableExtra("roadModel");
		type = mRoadModel.getType();
		mShowImageButton.setOnClickListener(this);
		mRoadFullImage.setOnClickListener(this);
		mShowVideoButton.setOnClickListener(this);
		String packageName = "com.dortazo.wxhf";
		// Looks up the drawable road_type_ico<type> by name at run time; the same resource id is
		// reused below as the map marker icon.
		int resId = getResources().getIdentifier("road_type_ico"+type, "drawable", packageName);
		mTypeImageView.setImageResource(resId);
		
		// Characters 11 to 16 of the happen time go before the type name, so the time string needs
		// at least 17 characters or substring throws.
		mTypeTextView.setText(mRoadModel.getHappenTime().substring(11, 17)+mTypeArray[type]);
		mTypeTextView.setTextColor(mTypeColorArray[type]);
		mContentTextView.setText("路况详情："+mRoadModel.getContent());
		mLocationTextView.setText("路况地点："+mRoadModel.getLocation());
		// The photo and video buttons are shown only when the model has an image URL or video
		// source. The photo is loaded into the full-size view up front, so the button in onClick
		// only changes that view's visibility.
		if(mRoadModel.getRoadstatusImage() != null){
			String url = mRoadModel.getRoadstatusImage();
			mShowImageButton.setVisibility(View.VISIBLE);
			ImageLoader imageLoader = new ImageLoader(this);
			mRoadFullImage.setTag(url);
			imageLoader.displayImage(url, mRoadFullImage);
		}
		if(mRoadModel.getVideoIphoneSrc() != null){
			mShowVideoButton.setVisibility(View.VISIBLE);
		}
		// pos holds two numbers split at the first comma, longitude first. For example,
		// "117.5,31.5" gives GeoPoint(31500000, 117500000), latitude first, in millionths of a
		// degree. A string with no comma makes substring throw.
		String pos = mRoadModel.getPos();
		double moveX = Double.parseDouble(pos.substring(0, pos.indexOf(",")));
		double moveY = Double.parseDouble(pos.substring(pos.indexOf(",")+1));
		mGeoPoint = new GeoPoint((int) (moveY * 1e6), (int) (moveX * 1e6));
		// Converts from the GCJ-02 grid to Baidu's own coordinates so the marker and map centre
		// line up with the Baidu map.
		mGeoPoint = CoordinateConvert.fromGcjToBaidu(mGeoPoint);
		initMapView(mGeoPoint, false);
		initLoc(true);
		// Adds a single marker, drawn with the type icon, at the report point; refresh redraws the
		// map so the new overlay appears.
		ItemizedOverlay<OverlayItem> mItemizedOverlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(resId), mMapView);
		OverlayItem overlayItem = new OverlayItem(mGeoPoint, "", "");
		mItemizedOverlay.addItem(overlayItem);
		mMapView.getOverlays().add(mItemizedOverlay);
		mMapView.refresh();
	}
	
	/**
	 * The image button shows the full-size photo, and tapping the photo hides it again. The video
	 * button plays the model's video source with a title and a description built from content and
	 * happen time.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.road_detail_get_image:
			mRoadFullImage.setVisibility(View.VISIBLE);
			break;
		case R.id.road_detail_full_image:
			mRoadFullImage.setVisibility(View.GONE);
			break;
		case R.id.road_detail_get_video:
			BaiduVideoUtil.getInstance(this).playViedo(mRoadModel.getVideoIphoneSrc(),
					"路况","" +
							mRoadModel.getContent()
							+" "+mRoadModel.getHappenTime()+" 来自无线合肥www.tv-portal.example/appdownload.html","","");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The social SDK returns a handler only for request codes it started itself; other results
		// are passed over.
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
