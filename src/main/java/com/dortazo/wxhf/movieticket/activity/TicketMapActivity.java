/*
 * Shows a map centred on a destination whose latitude and longitude arrive as string extras, marks
 * it with a single overlay item, and uses the device location as the start of a route search.
 * onCreate parses the extras, centres the map on the destination, starts locating and wires the
 * buttons. receiveLoction stores the first fix in mStartLat and mStartLon. The route button's
 * dialog reads those fields, so a search can only run after a fix. The chosen travel mode then
 * calls the matching driving, transit or walking search.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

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
import com.dortazo.wxhf.util.DialogHelper;

/**
 * 地图导航
 */
public class TicketMapActivity extends MapActivity {

    /**
     * 地址纬度
     */
    private String lat                      = null;
    /**
     * 地址经度
     */
    private String lng                      = null;
    /**
     * 进度条
     */
    private ProgressDialog progressb        = null;
    /**
     * 定位样式
     */
    private Drawable marker;
    /**
     * 交通方式选择
     */
    private String[] mtraffic               = { "驾车", "公交", "步行" };

    /** 数据key :纬度. */
    public static final String BUNDLE_LAT = "TicketMapActivity.BUNDLE_LAT";

    /** 数据key :经度. */
    public static final String BUNDLE_LON = "TicketMapActivity.BUNDLE_LON";

    /** 出发点经度 */
    private double mStartLon;

    /** 出发点纬度 */
    private double mStartLat;

    /** 区域覆盖层覆盖层. */
    private MyOverItemT mOverlay = null;

    /** 上下文 */
    private Context mContext;

    /** 交通方式选择框 */
    private AlertDialog mListOptionsDialog;

    /**
     * Created at the end of onCreate with no listener; the overlay's map tap only hides it.
     */
    private PopupOverlay pop = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	setInitSecondLayout(R.layout.movie_map_main);
	setTitle("地图导航");

	// 获取传递过来的数据
	Intent intent = getIntent();
	// Both extras must be present and numeric, because Double.parseDouble throws on null or
	// non-numeric text and the activity would fail in onCreate.
	lat = intent.getStringExtra(BUNDLE_LAT);
	lng = intent.getStringExtra(BUNDLE_LON);
	double wlat = Double.parseDouble(lat);
	double wlng = Double.parseDouble(lng);

	// 定位按钮
	Button ui_show_local_notice = (Button) this
		.findViewById(R.id.ui_show_local_notice);

	/**
	 * 线路图导航
	 */
	mContext = this;
	// This button opens a travel-mode list whose items follow mtraffic: index 0 driving, 1
	// transit, 2 walking.
	setRightBtn("查路线");
	getmRightBtn().setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mListOptionsDialog = DialogHelper.getListOptionsDialog(mContext,
			new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface d, int choice) {

				// mStartLat and mStartLon are primitives; before the first fix they are still 0.0.
				if (mStartLat == 0 && mStartLon == 0) {
				    DialogHelper
					    .showToast(mContext, "正在定位...");
				} else {

				    // Degrees become the integer microdegrees GeoPoint expects, truncated toward
				    // zero, e.g. 31.3 × 1E6 gives 31300000.
				    GeoPoint startPoint = new GeoPoint(
					    (int) (mStartLat * 1E6),
					    (int) (mStartLon * 1E6));
				    if (lat != null) {

					double wlat1 = Double.parseDouble(lat);
					double wlng1 = Double.parseDouble(lng);
					GeoPoint endPoint = new GeoPoint(
						(int) (wlat1 * 1E6),
						(int) (wlng1 * 1E6));
					// Only clicks from the dialog built by this listener are acted on; the choice
					// index selects the search in mtraffic order.
					if (d == mListOptionsDialog) {
					    switch (choice) {
					    case 0:
						drivingSearch(startPoint,
							endPoint);
						break;
					    case 1:
						transitSearch(startPoint,
							endPoint);
						break;
					    case 2:
						walkingSearch(startPoint,
							endPoint);
						break;

					    default:
						break;
					    }
					}
				    }
				}
			    }
			}, "选择交通方式", mtraffic);

		mListOptionsDialog.show();
	    }
	});

	// 初始化地图
	mMapView = (MapView) findViewById(R.id.bicycle_navigationmapView);

	// The destination in microdegrees; it is used for the initial centre here and for the marker
	// item below.
	GeoPoint p1 = new GeoPoint((int) (wlat * 1E6), (int) (wlng * 1E6));
	initMapView(p1, true);

	mMapView.getController().setZoom(13);
	initLoc(true);
	marker = getResources().getDrawable(R.drawable.da_marker_green);
	marker.setBounds(0, 0, marker.getIntrinsicWidth(),
		marker.getIntrinsicHeight());

	// 重新定位
	ui_show_local_notice.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		requestLoc();
	    }
	});

	initMkSearch();
	Drawable mMarker = getResources().getDrawable(R.drawable.da_marker_green);
	// The overlay holds one item at the destination point p1, labelled with the address title.
	mOverlay = new MyOverItemT(mMarker,mMapView);
	OverlayItem item1 = new OverlayItem(p1, "地址", "");
	mOverlay.addItem(item1);
	mMapView.getOverlays().add(mOverlay);
        mMapView.refresh();
        
        pop = new PopupOverlay(mMapView, null); 
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onMoveFinish() {

    }

    @Override
    protected void getAddrResult(MKAddrInfo res, int error) {

    }

    @Override
    protected void getPoiResult(MKPoiResult res, int type, int error) {

    }

    @Override
    protected void receiveLoction(BDLocation arg0) {
	// Only a location that arrives while the flag is set is used. The flag is then cleared, so
	// later fixes neither re-centre the map nor change the start point until it is set again.
	if (mLocationFlag) {
	    mMapView.getController().animateTo(
		    new GeoPoint((int) (arg0.getLatitude() * 1e6), (int) (arg0
			    .getLongitude() * 1e6)));
	    mStartLat = arg0.getLatitude();
	    mStartLon = arg0.getLongitude();
	    mMkSearch.reverseGeocode(new GeoPoint(
		    (int) (arg0.getLatitude() * 1E6), (int) (arg0
			    .getLongitude() * 1E6)));
	    mMapView.refresh();
	    mLocationFlag = false;
	}
    }

    /**
     * 地址标注覆盖层
     * 
     */
    class MyOverItemT extends ItemizedOverlay<OverlayItem> {

	public MyOverItemT(Drawable makerdrawable, MapView mapView) {
	    super(makerdrawable, mapView);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
	    // A tap on the map away from an item hides the popup and returns false, so the tap is not
	    // consumed.
	    if (pop != null){
		pop.hidePop(); 
	    }
	    return false;
	}

	@Override
	protected boolean onTap(int index) {
	    // A tap on the marker is consumed and does nothing else.
	    return true;
	}
    }

}
