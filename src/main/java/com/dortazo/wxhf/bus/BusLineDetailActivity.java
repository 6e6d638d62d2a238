/*
 * Shows one bus line's details as a pull-to-refresh station list that can be switched to a map of
 * the route. On creation it reads the line guid, name and a position from the launching Intent,
 * then starts two separate lookups: a REST call whose JSON fills the header texts, the favourite
 * flag and the station list, and a Baidu POI search by line name. The POI callback collects
 * matching uids and, after a 200 ms Handler delay, a fresh MKSearch runs a bus-line search on the
 * first uid; its result is drawn as a route overlay plus a marker at the given position. A popup
 * menu switches between list and map, toggles the favourite on the server and reports the outcome
 * through setResult, or opens a report screen.
 */
package com.dortazo.wxhf.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.adapter.BusLineDetailAdapter;
import com.dortazo.wxhf.bus.model.BusLineDetailModel;
import com.dortazo.wxhf.bus.service.RestService;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.BaiduMapUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 线路详情页
 */
public class BusLineDetailActivity extends MapActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by setupIntentData; callers put the line guid, position and name
	 * under these before starting the activity.
	 */
	public static final String LINE_DETAIL_GUID_KEY = "line_detail_guid_key";
	public static final String LINE_DETAIL_LOC_LAT_KEY = "line_detail_loc_lat_key";
	public static final String LINE_DETAIL_LOC_LNG_KEY = "line_detail_loc_lng_key";
	public static final String LINE_DETAIL_NAME_KEY = "line_detail_name_key";

	private Context mContext;
	private PullToRefreshListView pullToRefreshListView;
	private ListView lineListView;
	private BusLineDetailAdapter busLineDetailAdapter;
	/**
	 * Raw JSON from the detail request, written in the task's getData and read by the first
	 * Runnable passed to execute, which is why it lives in a field rather than being returned.
	 */
	private String lineInfo;
	/**
	 * Raw JSON from the favourite request, passed from getData to the completion Runnable the same
	 * way as lineInfo.
	 */
	private String favLineInfo;
	private TextView startEndStation;
	private String LDirection;
	private String LFStdFTime;
	private String LFStdETime;
	private TextView startEndTime;
	private TextView stationCount;
	private ArrayList<BusLineDetailModel> busLineDetailList;
	private PopupWindow popWin;
	private Button popBtn1;
	private Button popBtn2;
	private Button popBtn3;
	/**
	 * Favourite state as last reported by the server's is_favorite field, flipped locally after
	 * each successful save or delete; it picks popBtn2's icon and the result type returned to the
	 * caller.
	 */
	private boolean isFav = false;
	/**
	 * True while the map is shown instead of the list; initPopView reads it to choose popBtn1's
	 * icon.
	 */
	private boolean isShowMap = false;
	/**
	 * Message codes for mHandler; only HANDLER_TYPE_GET_lINEDETAIL has a case there.
	 */
	private static final int HANDLER_TYPE_REFRESH_MAPVIEW = 2001;
	private static final int HANDLER_TYPE_GET_lINEDETAIL = 2002;
	/**
	 * Uids kept by onGetPoiResult; only the first one is searched for a route.
	 */
	private List<String> busLineIDList;
	private double lat;
	private double lng;
	/**
	 * Launch position in Baidu's integer microdegree form, e.g. lat 31.82 becomes 31820000;
	 * missing extras default to 0, giving point (0, 0).
	 */
	private GeoPoint myGeoPoint;
	private String name;
	private String LID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitSecondLayout(R.layout.bus_line_detail_activity);

		setTitleBarBackground(R.drawable.bus_detail_titlebar_bg);
		getmBackBtn().setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_back_second));
		
		setRightVisible();
		getmRightBtn().setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_more_second));
		setTitle("");
		setTitleTextColor(getResources().getColor(R.color.black));
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow(mContext);
			}
		});

		// mContext is assigned after the right-button listener is registered, which works because
		// the listener only reads it when clicked.
		mContext = this;

		// setupIntentData must run before findView, since findView uses name for the title and
		// lat/lng for the map centre and marker point.
		setupIntentData();
		findView();
		initView();
	}

	private void setupIntentData() {

		// The default result is cancelled; only a successful favourite toggle replaces it with
		// RESULT_OK and extras.
		setResult(RESULT_CANCELED);

		name = getIntent().getStringExtra(LINE_DETAIL_NAME_KEY);
		LID = getIntent().getStringExtra(LINE_DETAIL_GUID_KEY);
		lat = getIntent().getDoubleExtra(LINE_DETAIL_LOC_LAT_KEY, 0d);
		lng = getIntent().getDoubleExtra(LINE_DETAIL_LOC_LNG_KEY, 0d);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findView() {
		setTitle(name);
		startEndStation = (TextView) findViewById(R.id.bus_line_detail_startstation);
		mMapView = (MapView) findViewById(R.id.bus_line_detail_map);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.bus_line_detail_listview);
		lineListView = pullToRefreshListView.getRefreshableView();
		lineListView.setCacheColorHint(0);
		lineListView.setDivider(null);
		lineListView.setSelector(R.color.transparent);
		startEndTime = (TextView) findViewById(R.id.bus_line_detail_first_last_value);
		stationCount = (TextView) findViewById(R.id.bus_line_detail_station_count_value);

		// The adapter holds this same list instance, so later updates clear and refill it in place
		// and then call notifyDataSetChanged instead of assigning a new list.
		busLineDetailList = new ArrayList<BusLineDetailModel>();
		busLineDetailAdapter = new BusLineDetailAdapter(busLineDetailList, mContext);

		lineListView.setAdapter(busLineDetailAdapter);
		busLineIDList = new ArrayList<String>();

		initMapView();
		// Creates the first MKSearch, which busPoiSearch uses from initView.
		initMkSearch();
		myGeoPoint = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}

	private void initMapView() {
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(15);
		mMapController.setCompassMargin(20, 40);

		GeoPoint pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		mMapController.setCenter(pt);
		mMapController.animateTo(pt);
	}

	private void initView() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getBusLineDetail();
			}
		});
		// Both lookups start together and are independent; pull-to-refresh repeats only the REST
		// request, not the POI and route search.
		getBusLineDetail();
		busPoiSearch();
	}

	private void busPoiSearch() {
		// Searches POIs in the city by the line name; results arrive in onGetPoiResult of the
		// listener set in initMkSearch.
		mMkSearch.poiSearchInCity("合肥", name);
	}

	@Override
	protected void initMkSearch() {
		// Each MKSearch instance serves one request: callbacks that handle a result destroy it and
		// set mMkSearch to null, so a later search must call initMkSearch first, as mHandler does.
		mMkSearch = new MKSearch();
		mMkSearch.init(BaiduMapUtil.getManager(), new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
				LogUtill.i("BusLineDetailActivity onGetWalkingRouteResult");
				mMkSearch.destory();
				mMkSearch = null;
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int arg1) {
				LogUtill.i("BusLineDetailActivity onGetTransitRouteResult arg1=" + arg1);
				mMkSearch.destory();
				mMkSearch = null;
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				LogUtill.i("BusLineDetailActivity onGetSuggestionResult");
				mMkSearch.destory();
				mMkSearch = null;
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
				LogUtill.i("BusLineDetailActivity onGetShareUrlResult");
				mMkSearch.destory();
				mMkSearch = null;
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int arg1, int arg2) {
				LogUtill.i("BusLineDetailActivity onGetPoiResult");
				// A null result returns without destroying the search. With zero POIs the search
				// is still destroyed but no message is posted, so no route is drawn.
				if (result != null) {
					if (result.getNumPois() > 0) {
						busLineIDList.clear();
						for (MKPoiInfo poiInfo : result.getAllPoi()) {
							String text = "名称:" + poiInfo.name + ",uid:" + poiInfo.uid + ",ePoiType:" + poiInfo.ePoiType;
							LogUtill.i("result=" + text);

							// 只保留公交线路类型的POI
							if (poiInfo.ePoiType == 2) {
								busLineIDList.add(poiInfo.uid);
							}
						}

						// The route search is posted through mHandler after this callback has
						// destroyed and cleared the current MKSearch below, so the handler builds
						// a new one for it.
						mHandler.sendEmptyMessageDelayed(HANDLER_TYPE_GET_lINEDETAIL, 200);
					}
					mMkSearch.destory();
					mMkSearch = null;
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				LogUtill.i("BusLineDetailActivity onGetPoiDetailSearchResult");
				mMkSearch.destory();
				mMkSearch = null;

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
				LogUtill.i("BusLineDetailActivity onGetDrivingRouteResult");
				mMkSearch.destory();
				mMkSearch = null;
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
				LogUtill.i("BusLineDetailActivity onGetBusDetailResult");
				if (busLineResult != null) {
					ItemizedOverlay<OverlayItem> mOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(
							com.dortazo.wxhf.R.drawable.bus_icon_mypoint), mMapView);
					OverlayItem item = new OverlayItem(myGeoPoint, "", "");
					item.setMarker(getResources().getDrawable(com.dortazo.wxhf.R.drawable.bus_icon_mypoint));
					mOverlay.addItem(item);

					RouteOverlay routeOverlay = new RouteOverlay(BusLineDetailActivity.this, mMapView);
					// 此处仅展示一个方案作为示例
					routeOverlay.setData(busLineResult.getBusRoute());
					// Clearing the overlays first means a repeated result replaces the old route
					// and marker instead of stacking on them.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					mMapView.getOverlays().add(mOverlay);
					mMapView.refresh();
					mMkSearch.destory();
					mMkSearch = null;
				}
			}

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				LogUtill.i("BusLineDetailActivity onGetAddrResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
		});

	}

	/**
	 * Runs on the thread that created the activity; the delayed message from onGetPoiResult ends
	 * up here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TYPE_GET_lINEDETAIL:
				// An empty uid list, when no POI passed the filter, skips the route search.
				if (busLineIDList.size() > 0) {
					initMkSearch();
					mMkSearch.busLineSearch("合肥", busLineIDList.get(0));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The popup is inflated anew on every tap, so its icons always reflect the current isShowMap
	 * and isFav.
	 */
	private void showPopWindow(Context context) {
		LayoutInflater layoutInflate = getLayoutInflater();
		View layout = layoutInflate.inflate(R.layout.bus_line_detail_popwin, null);

		initPopView(layout);
		initPopListener();

		popWin = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popWin.setBackgroundDrawable(new ColorDrawable(0));// 如果不设置，PopupWindow的content不会自动有背景显示的
		popWin.setOutsideTouchable(true);
		popWin.setTouchable(true);
		popWin.setFocusable(true);
		// Clearing popWin on dismiss lets the button handlers' null checks see a closed popup.
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popWin = null;
			}
		});
		if (popWin != null && !popWin.isShowing()) {
			popWin.showAsDropDown(getmRightBtn());
		}
	}

	private void initPopView(View view) {
		popBtn1 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn1);
		if (isShowMap) {
			popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_list);
		} else {
			popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_map);
		}
		popBtn2 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn2);
		if (isFav) {
			popBtn2.setBackgroundResource(R.drawable.bus_detail_pop_cancel);
		} else {
			popBtn2.setBackgroundResource(R.drawable.bus_detail_pop_fav);
		}
		popBtn3 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn3);
	}

	private void initPopListener() {
		popBtn1.setOnClickListener(popOnClickListener);
		popBtn2.setOnClickListener(popOnClickListener);
		popBtn3.setOnClickListener(popOnClickListener);
	}

	private View.OnClickListener popOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bus_line_detail_pop_btn1:
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}

				// Flipping the flag swaps which of list and map is GONE; the map keeps whatever
				// route was last drawn.
				isShowMap = !isShowMap;
				if (isShowMap) {
					pullToRefreshListView.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
				} else {
					mMapView.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.bus_line_detail_pop_btn2:
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}

				// The favourite request is sent only when isLogin returns true; otherwise the tap
				// just closes the popup.
				if(isLogin()){
					doSaveOrDeleteFavLine();
				}				
				break;
			case R.id.bus_line_detail_pop_btn3:
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}

				// The report screen receives the line name, guid and type 1 under its own extra
				// keys.
				Intent it = new Intent(mContext, BusDetailReportActivity.class);
				it.putExtra("detail_report_name_key", name);
				it.putExtra("detail_report_key_key", LID);
				it.putExtra("detail_report_type_key", 1);
				startActivity(it);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @方法名：getBusLineDetail<br>
	 * @功能说明：获取车次详情 <br>
	 * @输出参数：void <br>
	 */
	private void getBusLineDetail() {
		BaseTask task = new BaseTask("正在加载，请稍等...", mContext) {
			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				// Coordinates are sent as decimal strings, e.g. 31.82 becomes "31.82"; getData
				// returns null because the response is kept in lineInfo.
				lineInfo = RestService.getBusLineDetail(LID, "" + lat, "" + lng);

				return null;
			}
		};

		task.execute(new Runnable() {
			@Override
			public void run() {
				// The refresh state ends first, so the spinner stops even when the response is
				// empty or parsing throws.
				pullToRefreshListView.onRefreshComplete();

				if (lineInfo != null && !"".equals(lineInfo)) {
					JSONObject result;
					try {
						result = new JSONObject(lineInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");

						// errorCode 0 means success; any other code shows errorMsg as a toast and
						// leaves the screen unchanged.
						if (errorcode == 0) {
							JSONObject data = result.getJSONObject("data");

							// is_favorite equal to 1 marks the line as favourited; any other value
							// counts as not.
							isFav = data.getInt("is_favorite") == 1 ? true : false;

							LDirection = data.getString("LDirection");
							startEndStation.setText(LDirection);
							LFStdFTime = data.getString("LFStdFTime");
							LFStdETime = data.getString("LFStdETime");
							// Joins first and last departure times, e.g. "06:00" and "21:30" give
							// "06:00-21:30".
							startEndTime.setText(LFStdFTime + "-" + LFStdETime);

							String lineStr = data.getString("StandInfo");
							LogUtill.i("getBusLineDetail lineStr:" + lineStr);
							ArrayList<BusLineDetailModel> linelist = JSONUtils.fromJson(lineStr,
									new TypeToken<ArrayList<BusLineDetailModel>>() {
									});
							// Only a non-empty station list replaces the shown one, and the count
							// text follows its size, e.g. 12 stations give "12站"; a null or empty
							// list keeps the previous stations.
							if (linelist != null && linelist.size() > 0) {
								stationCount.setText(linelist.size() + "站");
								busLineDetailList.clear();
								busLineDetailList.addAll(linelist);
								busLineDetailAdapter.notifyDataSetChanged();
							}
						} else {
							StaticMethod.showToast(mContext, errormsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * The request carries only the line guid, so whether it adds or removes is not chosen here; on
	 * success the local isFav decides which toast and result type follow.
	 */
	private void doSaveOrDeleteFavLine() {
		BaseTask task = new BaseTask("正在加载，请稍等...", mContext) {
			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				favLineInfo = RestService.doSaveOrDeleteFavLine(LID);

				return null;
			}
		};

		task.execute(new Runnable() {
			@Override
			public void run() {
				if (favLineInfo != null && !"".equals(favLineInfo)) {
					JSONObject result;
					try {
						result = new JSONObject(favLineInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");

						if (errorcode == 0) {
							
							// The result Intent tells the caller AddFav or DelFav plus name, guid
							// and direction; it is set on each success, so after an add then a
							// delete the caller receives DelFav.
							Intent data = new Intent();
							if (isFav) {
								isFav = false;
								StaticMethod.showToast(mContext, "删除收藏成功！");
								data.putExtra("ResultContentType", "DelFav");
							} else {
								isFav = true;
								StaticMethod.showToast(mContext, "收藏成功！");
								data.putExtra("ResultContentType", "AddFav");
							}
							
							data.putExtra("LName", name);
							data.putExtra("LGuid", LID);
							data.putExtra("LDirection", LDirection);
							setResult(RESULT_OK, data);
						} else {
							StaticMethod.showToast(mContext, errormsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled; every click falls to default.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Hooks from MapActivity are left empty; this screen's map searches report through the
	 * listener built in initMkSearch.
	 */
	@Override
	protected void onMoveFinish() {

	}

	@Override
	protected void getAddrResult(MKAddrInfo arg0, int arg1) {

	}

	@Override
	protected void getPoiResult(MKPoiResult arg0, int arg1, int arg2) {

	}

	@Override
	protected void receiveLoction(BDLocation arg0) {

	}
}
