package com.dortazo.wxhf.bus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.adapter.BusLineFavAdapter;
import com.dortazo.wxhf.bus.adapter.BusLineNearbyAdapter;
import com.dortazo.wxhf.bus.adapter.BusStationFavAdapter;
import com.dortazo.wxhf.bus.adapter.BusStationNearbyAdapter;
import com.dortazo.wxhf.bus.adapter.BusSwitchRouteAdapter;
import com.dortazo.wxhf.bus.adapter.BusSwitchRouteFavAdapter;
import com.dortazo.wxhf.bus.database.BusDataBase;
import com.dortazo.wxhf.bus.model.BusLineFavModel;
import com.dortazo.wxhf.bus.model.BusLineNearbyModel;
import com.dortazo.wxhf.bus.model.BusRouteDetailModel;
import com.dortazo.wxhf.bus.model.BusStationFavModel;
import com.dortazo.wxhf.bus.model.BusStationNearbyModel;
import com.dortazo.wxhf.bus.service.RestService;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.BaiduMapUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Bus screen with three tabs (line, station, transfer); nearby and favorite lists come from
 * RestService, saved transfer plans from BusDataBase, and transfer plans from a Baidu MKSearch.
 */
public class BusActivity extends MapActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	public static final int CATEGORY_STATION = 1;
	public static final int CATEGORY_LINE = 2;

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on these, so each value
	 * must stay distinct.
	 */
	public static final int STARTACTIVITY_TYPE_SEARCH_LINE = 1001;
	public static final int STARTACTIVITY_TYPE_SEARCH_STATION = 1002;
	public static final int STARTACTIVITY_TYPE_SEARCH_START = 1003;
	public static final int STARTACTIVITY_TYPE_SEARCH_TARGET = 1004;
	public static final int STARTACTIVITY_TYPE_BUSLINE_DETAIL = 1005;
	public static final int STARTACTIVITY_TYPE_BUSSTATION_DETAIL = 1006;
	public static final int STARTACTIVITY_TYPE_BUSSWITCH_DETAIL = 1007;

	public static final int SUCCESS = 0;
	public static final int DATA_ERROR = 2;
	public static final int NO_DATA = 3;
	public static final int NETWORK_FAILED = 1;
	public static final int KEYWORD_COUNT = 10;
	
	/**
	 * Message types for mHandler; onActivityResult posts them with a 100 ms delay instead of
	 * changing the lists directly.
	 */
	private static final int HANDLER_TYPE_ADD_FAV_LINE = 2001;
	private static final int HANDLER_TYPE_DEL_FAV_LINE = 2002;
	private static final int HANDLER_TYPE_ADD_FAV_STATION = 2003;
	private static final int HANDLER_TYPE_DEL_FAV_STATION = 2004;
	private static final int HANDLER_TYPE_REFRESH_FAV_SWITCHROUT = 2005;
	private static final int HANDLER_TYPE_REFRESH_SWITCHROUT = 2006;

	/**
	 * Tab indexes for selectTabButton; currFunctionTab holds one of these.
	 */
	private static final int TAB_LINE = 0;
	private static final int TAB_STATION = 1;
	private static final int TAB_SWITCH = 2;

	private Context mContext;

	private ProgressDialog progressDialog = null;

	private RelativeLayout busLineParent;
	private RelativeLayout busStationParent;
	private RelativeLayout busSwitchParent;

	private LinearLayout busLineLayout;
	private LinearLayout busStationLayout;
	private LinearLayout busSwitchLayout;

	private Button busLineBtn;
	private Button busStationBtn;
	private Button busSwitchBtn;

	private Button lineNearbyBtn;
	private Button lineFavBtn;
	private LinearLayout lineFavContainer;
	private PullToRefreshListView lineNearbyPullRefreshListview;
	private ListView lineNearbyListView;
	private PullToRefreshListView lineFavPullRefreshListview;
	private ListView lineFavListView;
	private ImageView lineNearbyStateLine;
	private ImageView lineFavStateLine;
	private BusLineNearbyAdapter busLineNearbyAdapter;
	private BusLineFavAdapter busLineFavAdapter;
	private ArrayList<BusLineNearbyModel> busLineNearbyList;
	private ArrayList<BusLineFavModel> busLineFavList;

	private Button stationNearbyBtn;
	private Button stationFavBtn;
	private LinearLayout stationFavContainer;
	private PullToRefreshListView stationNearbyPullRefreshListview;
	private ListView stationNearbyListView;
	private PullToRefreshListView stationFavPullRefreshListview;
	private ListView stationFavListView;
	private ImageView stationNearbyStateLine;
	private ImageView stationFavStateLine;
	private BusStationNearbyAdapter busStationNearbyAdapter;
	private BusStationFavAdapter busStationFavAdapter;
	private ArrayList<BusStationNearbyModel> busStationNearbyList;
	private ArrayList<BusStationFavModel> busStationFavList;

	private ListView switchFavListView;
	private ListView switchRouteListView;
	private LinearLayout switchFavLayout;
	private BusSwitchRouteAdapter busSwitchRouteAdapter;
	private BusSwitchRouteFavAdapter busSwitchRouteFavAdapter;
	private ArrayList<BusRouteDetailModel> busSwitchRouteList;
	private ArrayList<BusRouteDetailModel> busSwitchFavList;

	private int currFunctionTab = 0;

	private BusDataBase busDB;

	/**
	 * Set only when the user picks a start from search. Until then the reverse-geocoded current
	 * position fills the start fields, and the route detail is labelled "当前位置".
	 */
	private boolean isInputStartString = false;

	/**
	 * Fallback position used for the nearby and detail extras until receiveLoction stores the
	 * first fix.
	 */
	private double mLatitude = 31.836649;
	private double mLongitude = 117.323543;

	private String favInfo;
	private String favLineInfo;
	private String favStationInfo;
	private String nearbyInfo;
	
	private TextView lineInputView;
	private Button lineSearchBtn;

	private TextView stationInputView;
	private Button stationSearchBtn;

	private TextView switchStartEdit;
	private TextView switchTargetEdit;
	private ImageView switchStartClearButton;
	private ImageView switchTargetClearButton;
	private Button switchSwitchStartEnd;
	private Button switchSearchBtn;
	
	/**
	 * The start and target fields below are swapped as a group by the swap button. startPoint and
	 * targetPoint are "longitude,latitude" strings, and searchRoute parses them in that order.
	 */
	private String startString;
	private String targetString;
	private String startAddress;
	private String targetAddress;
	private String startPoint;
	private String targetPoint;

	/**
	 * Runs on the main thread, so the list edits and adapter notifications here are on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HANDLER_TYPE_ADD_FAV_LINE:
				BusLineFavModel addlinemodel = (BusLineFavModel) msg.obj;
				// Adds only if no entry with the same gid exists, so a repeated "AddFav" result
				// does not create a duplicate row.
				int addlineindex = getIndexOfFavLineList(addlinemodel);
				if(addlineindex==-1){
					busLineFavList.add(addlinemodel);
					busLineFavAdapter.notifyDataSetChanged();
				}
				break;
				
			case HANDLER_TYPE_DEL_FAV_LINE:
				BusLineFavModel dellinemodel = (BusLineFavModel) msg.obj;
				// Removes by gid, not by object identity, because the model was just rebuilt from
				// result extras. Nothing changes when the gid is absent.
				int dellineindex = getIndexOfFavLineList(dellinemodel);
				if(dellineindex!=-1){
					busLineFavList.remove(dellineindex);
					busLineFavAdapter.notifyDataSetChanged();
				}
				break;	
				
			case HANDLER_TYPE_ADD_FAV_STATION:
				BusStationFavModel addstationmodel = (BusStationFavModel) msg.obj;
				int addstationindex = getIndexOfFavStationList(addstationmodel);
				if(addstationindex==-1){
					busStationFavList.add(addstationmodel);
					busStationFavAdapter.notifyDataSetChanged();
				}
				break;
				
			case HANDLER_TYPE_DEL_FAV_STATION:
				BusStationFavModel delstationmodel = (BusStationFavModel) msg.obj;
				int delstationindex = getIndexOfFavStationList(delstationmodel);
				if(delstationindex!=-1){
					busStationFavList.remove(delstationindex);
					busStationFavAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLER_TYPE_REFRESH_FAV_SWITCHROUT:
				// The detail screen returns the whole saved-plan list, so it replaces the contents
				// instead of being merged.
				ArrayList<BusRouteDetailModel> tlist = (ArrayList<BusRouteDetailModel>) msg.obj;
				busSwitchFavList.clear();
				busSwitchFavList.addAll(tlist);
				busSwitchRouteFavAdapter.notifyDataSetChanged();
				break;
			// Sent after the plan list is rebuilt. It switches the transfer tab from the saved
			// plans to the fresh results.
			case HANDLER_TYPE_REFRESH_SWITCHROUT:
				busSwitchRouteAdapter.notifyDataSetChanged();
				switchFavLayout.setVisibility(View.GONE);
				switchRouteListView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns the position of the first favorite line whose gid equals the model's, or -1 when the
	 * list is empty or has no match. An entry with a null gid would throw here.
	 */
	private int getIndexOfFavLineList(BusLineFavModel model){
		int ret = -1;
		if(busLineFavList!=null && busLineFavList.size()>0){
			int size = busLineFavList.size();
			for(int i=0;i<size;i++){
				BusLineFavModel tmpmodel = busLineFavList.get(i);
				if(tmpmodel.getGid().equals(model.getGid())){
					ret = i;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same gid lookup as getIndexOfFavLineList, but for favorite stations. Returns -1 when not
	 * found.
	 */
	private int getIndexOfFavStationList(BusStationFavModel model){
		int ret = -1;
		if(busStationFavList!=null && busStationFavList.size()>0){
			int size = busStationFavList.size();
			for(int i=0;i<size;i++){
				BusStationFavModel tmpmodel = busStationFavList.get(i);
				if(tmpmodel.getGid().equals(model.getGid())){
					ret = i;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = BusActivity.this;
		setInitLayout(R.layout.bus);
		setTitle("公交");

		// Starts locating. The first fix reaches receiveLoction, which loads the nearby lists and
		// fills the default start.
		initLoc(false);

		findView();
		initView();

		// Opened before InitSwitchRouteFavoriteInfo, which reads from it. Closed in onDestroy.
		busDB = new BusDataBase(mContext);
		busDB.open();

		// Server favorites are fetched only for a logged-in user (nonzero userId). Saved transfer
		// plans are local and always load.
		if (Constant.userId != 0) {
			getFavoriteInfo();
		}

		InitSwitchRouteFavoriteInfo();
	}

	/**
	 * A fresh MKSearch is built for each request. Every callback destroys it and clears the field,
	 * so each caller must run initMkSearch right before it searches.
	 */
	@Override
	protected void initMkSearch() {
		mMkSearch = new MKSearch();
		mMkSearch.init(BaiduMapUtil.getManager(), new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
				LogUtill.i("BusActivity onGetWalkingRouteResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
				// arg1 is the error code; 0 with a non-null result means success. On success the
				// old plan list is replaced only when there is at least one plan.
				LogUtill.i("BusActivity onGetTransitRouteResult arg1="+arg1);
				closeProgressDialog();
				if(arg1==0 && arg0!=null){
					
					int num = arg0.getNumPlan();
					LogUtill.i("BusActivity onGetTransitRouteResult plan num="+num);
					if(num>0){
						busSwitchRouteList.clear();
						for(int i=0;i<num;i++){
							BusRouteDetailModel model = new BusRouteDetailModel();
							model.setStartPoint(startPoint);
							model.setTargetPoint(targetPoint);
							MKTransitRoutePlan plan = arg0.getPlan(i);
							String content = plan.getContent();
							model.setRouteContent(content);
							int distance = plan.getDistance();
							model.setDistance(distance);
							
							int linenum = plan.getNumLines();
							int routenum = plan.getNumRoute();
							// Integer division of the plan time by 60 truncates, e.g. 1259 gives
							// 20.
							int time = plan.getTime()/60;
							model.setTime(""+time);
							String detail = "";
							// One line means no transfer. n lines mean n-1 transfers, e.g. 3 lines
							// give "换乘2次".
							if(linenum==1){
								detail = detail + "直达，";	
							}else{
								detail = detail + "换乘"+(linenum-1)+"次，";
							}
							
							int stopnum = 0;
							List<String> lines = new ArrayList<String>();
							for(int j=0;j<linenum;j++){
								MKLine line = plan.getLine(j);
								String linetip = line.getTip();
								LogUtill.i("BusActivity onGetTransitRouteResult step linetip="+linetip);
								lines.add(linetip);
								// Adds the via-stop counts of all lines in the plan, e.g. 5 + 7
								// gives "共12站".
								stopnum+=line.getNumViaStops();
								LogUtill.i("BusActivity onGetTransitRouteResult step numViaStops="+stopnum);
							}
							detail = detail +"共"+stopnum+"站，";
							
							int footdis = 0;
							List<String> steps = new ArrayList<String>();
							// Interleaves step tips as walk, line, walk, … Each walking route
							// except the last is followed by the line tip with the same index. For
							// example, 3 routes and 2 lines give route0, line0, route1, line1,
							// route2, so there must be at least routenum-1 lines.
							for(int k=0;k<routenum;k++){
								MKRoute route = plan.getRoute(k);
								String tip = route.getTip();
								LogUtill.i("BusActivity onGetTransitRouteResult step tip="+tip);
								steps.add(tip);
								if(k!=(routenum-1))
									steps.add(lines.get(k));
								// footdis adds up the distance of every route segment in the plan.
								footdis+=route.getDistance();
								LogUtill.i("BusActivity onGetTransitRouteResult step footdis="+footdis);
							}
							model.setSteps(steps);
							
							detail = detail + "步行"+footdis+"米，";
							detail = detail + "约"+time+"分钟";
						
							model.setDetail(detail);
							busSwitchRouteList.add(model);
							
						}
						
						// Refreshes through the handler after 200 ms instead of notifying the
						// adapter inside the search callback.
						mHandler.sendEmptyMessageDelayed(HANDLER_TYPE_REFRESH_SWITCHROUT, 200);
					}
					mMkSearch.destory();
					mMkSearch = null;
				}else{
					StaticMethod.showToast(mContext, "搜索换乘方案失败，请稍后重试!");
				}
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				LogUtill.i("BusActivity onGetSuggestionResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
				LogUtill.i("BusActivity onGetShareUrlResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				LogUtill.i("BusActivity onGetPoiResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				LogUtill.i("BusActivity onGetPoiDetailSearchResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
				LogUtill.i("BusActivity onGetDrivingRouteResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				LogUtill.i("BusActivity onGetBusDetailResult");
				mMkSearch.destory();
				mMkSearch = null;
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				LogUtill.i("BusActivity onGetAddrResult");
				// The reverse-geocode result for the current location fills the default start
				// before the search object is destroyed.
				getAddrResult(arg0,arg1);
				mMkSearch.destory();
				mMkSearch = null;
			}
		});
	}

	/**
	 * Reports only whether the GPS provider is enabled; network location is not considered.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps) {
			return true;
		}
		return false;
	}

	/**
	 * Sends a broadcast to the system settings widget provider with data "custom:3". A cancelled
	 * PendingIntent is only logged.
	 */
	public static final void openGPS(Context context) {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (busDB != null) {
			busDB.close();
		}
		// A search that is still pending when the activity closes is destroyed here. Completed
		// searches already set the field to null.
		if (mMkSearch != null) {
			mMkSearch.destory();
		}
	}

	private void findView() {
		busLineParent = (RelativeLayout) this
				.findViewById(R.id.bus_line_parent);
		busStationParent = (RelativeLayout) this
				.findViewById(R.id.bus_station_parent);
		busSwitchParent = (RelativeLayout) this
				.findViewById(R.id.bus_switch_parent);

		busLineBtn = (Button) this.findViewById(R.id.bus_line);
		busStationBtn = (Button) this.findViewById(R.id.bus_station);
		busSwitchBtn = (Button) this.findViewById(R.id.bus_switch);

		busLineLayout = (LinearLayout) this
				.findViewById(R.id.bus_line_layout_container);
		lineInputView = (TextView)this.findViewById(R.id.bus_line_search_edit);
		lineSearchBtn = (Button)this.findViewById(R.id.bus_line_do_search);
		
		lineNearbyBtn = (Button) this
				.findViewById(R.id.bus_line_nearby_button);
		lineNearbyStateLine = (ImageView) this
				.findViewById(R.id.bus_line_nearby_bottomline1);
		lineFavBtn = (Button) this
				.findViewById(R.id.bus_line_fav_button);
		lineFavStateLine = (ImageView) this
				.findViewById(R.id.bus_line_nearby_bottomline2);

		lineNearbyPullRefreshListview = (PullToRefreshListView) this
				.findViewById(R.id.bus_line_nearby_listview);
		// The inner ListView carries the adapter and item listeners. The pull-to-refresh wrapper
		// only handles refresh.
		lineNearbyListView = lineNearbyPullRefreshListview.getRefreshableView();
		lineNearbyListView.setDividerHeight(DensityUtil
				.dip2px(mContext, 3));
		lineNearbyListView.setCacheColorHint(0);
		lineNearbyListView.setSelector(R.color.transparent);

		lineFavContainer = (LinearLayout) this
				.findViewById(R.id.bus_line_fav_listview_container);
		lineFavPullRefreshListview = (PullToRefreshListView) this
				.findViewById(R.id.bus_line_fav_listview);
		lineFavListView = lineFavPullRefreshListview.getRefreshableView();
		lineFavListView.setDividerHeight(DensityUtil
				.dip2px(mContext, 3));
		lineFavListView.setCacheColorHint(0);
		lineFavListView.setSelector(R.color.transparent);

		busStationLayout = (LinearLayout) this
				.findViewById(R.id.bus_station_layout_container);
		stationInputView = (TextView)this.findViewById(R.id.bus_station_search_edit);
		stationSearchBtn = (Button)this.findViewById(R.id.bus_station_do_search);
		
		stationNearbyBtn = (Button) this
				.findViewById(R.id.bus_station_nearby_button);
		stationNearbyStateLine = (ImageView) this
				.findViewById(R.id.bus_station_nearby_bottomline1);
		stationFavBtn = (Button) this
				.findViewById(R.id.bus_station_fav_button);
		stationFavStateLine = (ImageView) this
				.findViewById(R.id.bus_station_nearby_bottomline2);

		stationNearbyPullRefreshListview = (PullToRefreshListView) this
				.findViewById(R.id.bus_station_nearby_listview);
		stationNearbyListView = stationNearbyPullRefreshListview
				.getRefreshableView();
		stationNearbyListView.setDividerHeight(DensityUtil
				.dip2px(mContext, 3));
		stationNearbyListView.setCacheColorHint(0);
		stationNearbyListView.setSelector(R.color.transparent);

		stationFavContainer = (LinearLayout) this
				.findViewById(R.id.bus_station_fav_listview_container);
		stationFavPullRefreshListview = (PullToRefreshListView) this
				.findViewById(R.id.bus_station_fav_listview);
		stationFavListView = stationFavPullRefreshListview
				.getRefreshableView();
		stationFavListView.setDividerHeight(DensityUtil
				.dip2px(mContext, 3));
		stationFavListView.setCacheColorHint(0);
		stationFavListView.setSelector(R.color.transparent);

		busSwitchLayout = (LinearLayout) this
				.findViewById(R.id.bus_switch_layout_container);
		switchStartEdit = (TextView) this.findViewById(R.id.bus_start_edit);
		switchTargetEdit = (TextView) this.findViewById(R.id.bus_target_edit);
		switchStartClearButton = (ImageView) this
				.findViewById(R.id.bus_start_clear);
		switchTargetClearButton = (ImageView) this
				.findViewById(R.id.bus_target_clear);
		switchSwitchStartEnd = (Button) this
				.findViewById(R.id.bus_switch_start_target);
		switchSearchBtn = (Button) this.findViewById(R.id.bus_switch_do_search);
		switchFavLayout = (LinearLayout)this.findViewById(R.id.bus_switch_fav_layout);
		switchRouteListView = (ListView)this.findViewById(R.id.bus_switch_route_listview);
		switchFavListView = (ListView)this.findViewById(R.id.bus_switch_fav_listview);

		// The adapters keep these exact list instances. Later updates must clear and addAll, or
		// remove items; reassigning the fields would detach them from their adapters.
		busLineNearbyList = new ArrayList<BusLineNearbyModel>();
		busStationNearbyList = new ArrayList<BusStationNearbyModel>();
		busStationFavList = new ArrayList<BusStationFavModel>();
		busLineFavList = new ArrayList<BusLineFavModel>();
		busSwitchRouteList = new ArrayList<BusRouteDetailModel>();
		busSwitchFavList = new ArrayList<BusRouteDetailModel>();
		
		busLineNearbyAdapter = new BusLineNearbyAdapter(busLineNearbyList,BusActivity.this);
		lineNearbyListView.setAdapter(busLineNearbyAdapter);
		busLineFavAdapter = new BusLineFavAdapter(busLineFavList,BusActivity.this);
		lineFavListView.setAdapter(busLineFavAdapter);
		
		busStationNearbyAdapter = new BusStationNearbyAdapter(busStationNearbyList,BusActivity.this);
		stationNearbyListView.setAdapter(busStationNearbyAdapter);
		busStationFavAdapter = new BusStationFavAdapter(busStationFavList,BusActivity.this);
		stationFavListView.setAdapter(busStationFavAdapter);
		
		busSwitchRouteAdapter = new BusSwitchRouteAdapter(busSwitchRouteList,BusActivity.this);
		switchRouteListView.setAdapter(busSwitchRouteAdapter);
		busSwitchRouteFavAdapter = new BusSwitchRouteFavAdapter(busSwitchFavList,BusActivity.this);
		switchFavListView.setAdapter(busSwitchRouteFavAdapter);
	}

	private void initView() {
		busLineParent.setOnClickListener(this);
		busStationParent.setOnClickListener(this);
		busSwitchParent.setOnClickListener(this);
		busLineBtn.setOnClickListener(this);
		busStationBtn.setOnClickListener(this);
		busSwitchBtn.setOnClickListener(this);
		
		lineInputView.setOnClickListener(this);
		lineSearchBtn.setOnClickListener(this);
		lineNearbyBtn.setOnClickListener(this);
		lineFavBtn.setOnClickListener(this);
		
		stationInputView.setOnClickListener(this);
		stationSearchBtn.setOnClickListener(this);
		stationNearbyBtn.setOnClickListener(this);
		stationFavBtn.setOnClickListener(this);
		
		switchStartEdit.setOnClickListener(this);
		switchTargetEdit.setOnClickListener(this);
		switchStartClearButton.setOnClickListener(this);
		switchTargetClearButton.setOnClickListener(this);
		switchSwitchStartEnd.setOnClickListener(this);
		switchSearchBtn.setOnClickListener(this);
		
		lineNearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent it = new Intent(mContext,
						BusLineDetailActivity.class);
				
				// The position indexes busLineNearbyList directly, which assumes the list view
				// adds no header rows.
				BusLineNearbyModel model = busLineNearbyList.get(position);
				it.putExtra("line_detail_name_key",model.getLName());
				it.putExtra("line_detail_guid_key",model.getLID());
				it.putExtra("line_detail_loc_lat_key",mLatitude);
				it.putExtra("line_detail_loc_lng_key",mLongitude);
				startActivityForResult(it, STARTACTIVITY_TYPE_BUSLINE_DETAIL);
			}
		});
		
		stationNearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent it = new Intent(mContext,
						BusStationDetailActivity.class);
				
				BusStationNearbyModel model = busStationNearbyList.get(position);
				it.putExtra("station_detail_name_key",model.getSName());
				it.putExtra("station_detail_scode_key",model.getSID());
				it.putExtra("station_detail_personloc_lat_key",mLatitude);
				it.putExtra("station_detail_personloc_lng_key",mLongitude);
				startActivityForResult(it, STARTACTIVITY_TYPE_BUSSTATION_DETAIL);
			}
		});
		
		lineFavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent it = new Intent(mContext,
						BusLineDetailActivity.class);
				
				BusLineFavModel model = busLineFavList.get(position);
				it.putExtra("line_detail_name_key",model.getLName());
				// Favorites pass their gid where nearby lines pass getLID, under the same extra
				// key.
				it.putExtra("line_detail_guid_key",model.getGid());
				it.putExtra("line_detail_loc_lat_key",mLatitude);
				it.putExtra("line_detail_loc_lng_key",mLongitude);
				startActivityForResult(it, STARTACTIVITY_TYPE_BUSLINE_DETAIL);
			}
		});
		
		stationFavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent it = new Intent(mContext,
						BusStationDetailActivity.class);
				
				BusStationFavModel model = busStationFavList.get(position);
				it.putExtra("station_detail_name_key",model.getSName());
				it.putExtra("station_detail_scode_key",model.getGid());
				it.putExtra("station_detail_personloc_lat_key",mLatitude);
				it.putExtra("station_detail_personloc_lng_key",mLongitude);
				startActivityForResult(it, STARTACTIVITY_TYPE_BUSSTATION_DETAIL);
			}
		});
		
		lineFavListView
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				showDeleteLineFavDialog(position);
				return true;
			}

		});
		
		stationFavListView
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				showDeleteStationFavDialog(position);
				return true;
			}

		});
		
		// Either nearby list's pull refreshes both the line and station nearby data from the last
		// known position.
		lineNearbyPullRefreshListview
		.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				getNearbyInfo(mLatitude,mLongitude);
			}
		});
		
		stationNearbyPullRefreshListview
		.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				getNearbyInfo(mLatitude,mLongitude);
			}
		});
		
		// Either favorite list's pull reloads both favorite line and station lists.
		lineFavPullRefreshListview
		.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				getFavoriteInfo();
			}
		});
		
		stationFavPullRefreshListview
		.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				getFavoriteInfo();
			}
		});
		
		switchSwitchStartEnd.setOnClickListener(this);
		switchSearchBtn.setOnClickListener(this);
		switchRouteListView.setOnItemClickListener(this);
		switchFavListView.setOnItemClickListener(this);
		
		switchFavListView
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				showDeleteSwitchRouteFavDialog(position);
				return true;
			}

		});
		
		// Tag "线路" opens tab index 1 (TAB_STATION). Any other value, or none, opens TAB_LINE.
		String searchTag = this.getIntent().getStringExtra("TAG");
		if ("线路".equals(searchTag)) {
			currFunctionTab = 1;
		} else {
			currFunctionTab = 0;
		}
		String searchData = this.getIntent().getStringExtra("LineName");
		selectTabButton(currFunctionTab);
		
		// The result of this check is not used.
		TextUtils.isEmpty(searchData);
	}
	
	/**
	 * The index is the row position from the long press and is read again when the dialog is
	 * confirmed.
	 */
	private void showDeleteLineFavDialog(final int index){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage("确定取消收藏该线路？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// The row is removed locally before the server call, so a failed request only
				// shows a toast and the row stays gone until the next refresh.
				BusLineFavModel model = busLineFavList.get(index);
				busLineFavList.remove(index);
				busLineFavAdapter.notifyDataSetChanged();
				doSaveOrDeleteFavLine(model.getGid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog mDialog = builder.create();
		// Shown as a system-alert window type, which depends on the platform allowing that type
		// for this app.
		mDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}
	
	/**
	 * The same toggle endpoint saves or deletes by line id; here it is used only for deletion. The
	 * response is written to a field and parsed in the success callback.
	 */
	private void doSaveOrDeleteFavLine(final String Guid){
		BaseTask task = new BaseTask("正在加载，请稍等...", mContext) {

			@Override
			public void onStateError(String resString) {
				
			}

			@Override
			public String getData() throws Exception {
				favLineInfo = RestService.doSaveOrDeleteFavLine(Guid);
				return null;
			}
		};
		task.execute(new Runnable() {
			public void run() {
				// Null or empty responses are ignored silently. errorCode 0 means success;
				// otherwise the server's errorMsg is shown.
				if (favLineInfo!=null && !"".equals(favLineInfo)){
					try {
						JSONObject result = new JSONObject(favLineInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");
						if (errorcode == 0) {
							StaticMethod.showToast(mContext,"删除收藏成功！");
						}else{
							StaticMethod.showToast(mContext,errormsg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}, new Runnable() {
			public void run() {

			}
		});
	}
	
	private void showDeleteStationFavDialog(final int index){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage("确定取消收藏该站点？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				BusStationFavModel model = busStationFavList.get(index);
				busStationFavList.remove(index);
				busStationFavAdapter.notifyDataSetChanged();
				doSaveOrDeleteFavStation(model.getGid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog mDialog = builder.create();
		mDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}
	
	/**
	 * Station counterpart of doSaveOrDeleteFavLine, keyed by the station gid.
	 */
	private void doSaveOrDeleteFavStation(final String SCode){
		BaseTask task = new BaseTask("正在加载，请稍等...", mContext) {

			@Override
			public void onStateError(String resString) {
				
			}

			@Override
			public String getData() throws Exception {
				favStationInfo = RestService.doSaveOrDeleteFavStation(SCode);
				return null;
			}
		};
		task.execute(new Runnable() {
			public void run() {
				if (favStationInfo!=null && !"".equals(favStationInfo)){
					try {
						JSONObject result = new JSONObject(favStationInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");
						if (errorcode == 0) {
							StaticMethod.showToast(mContext,"删除收藏成功！");
						}else{
							StaticMethod.showToast(mContext,errormsg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}, new Runnable() {
			public void run() {

			}
		});
	}
	
	/**
	 * Copies the database rows in reverse order, so the last row returned appears first. Nothing
	 * is shown when there are no rows.
	 */
	private void InitSwitchRouteFavoriteInfo(){
		ArrayList<BusRouteDetailModel> routelist = busDB.getAllSwitchRoutes();
		if(routelist!=null && routelist.size()>0){
			int size = routelist.size();
			for(int i=(size-1);i>=0;i--){
				busSwitchFavList.add(routelist.get(i));
			}
			busSwitchRouteFavAdapter.notifyDataSetChanged();
		}
	}
	
	private void showDeleteSwitchRouteFavDialog(final int index){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage("确定取消收藏该换乘方案？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Saved plans are local only: removed from the list and the database, with no
				// server call.
				BusRouteDetailModel model = busSwitchFavList.get(index);
				busSwitchFavList.remove(index);
				busSwitchRouteFavAdapter.notifyDataSetChanged();
				
				busDB.deleteSwitchRoute(model,model.getStart(),model.getTarget());
				StaticMethod.showToast(mContext,"删除收藏成功！");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog mDialog = builder.create();
		mDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int parentId = parent.getId();
		// Both transfer lists share this listener, so the list view id decides which one was
		// tapped.
		if(parentId==R.id.bus_switch_route_listview){
			Intent it = new Intent(mContext,
					BusRouteDetailActivity.class);
			// Without a user-chosen start, the detail screen labels the start as the current
			// location.
			if(!isInputStartString){
				it.putExtra("BusRouteDetailActivity.BUNDLE_CURRENT", "当前位置");
			}
			it.putExtra("BusRouteDetailActivity.BUDLE_SWITCH_LIST", busSwitchRouteList);
			it.putExtra("budle_switch_loc_lat_key",mLatitude);
			it.putExtra("budle_switch_loc_lng_key",mLongitude);
			it.putExtra("BusRouteDetailActivity.key", position);
			it.putExtra("BusRouteDetailActivity.BUNDLE_TAGET", targetString);
			it.putExtra("BusRouteDetailActivity.BUNDLE_START", startString);
			startActivityForResult(it, STARTACTIVITY_TYPE_BUSSWITCH_DETAIL);
		}else if(parentId==R.id.bus_switch_fav_listview){
			BusRouteDetailModel model = busSwitchFavList.get(position);
			ArrayList<BusRouteDetailModel> routeList = new ArrayList<BusRouteDetailModel>();
			routeList.add(model);
			
			Intent it = new Intent(mContext,
					BusRouteDetailActivity.class);
			it.putExtra("budle_switch_loc_lat_key",mLatitude);
			it.putExtra("budle_switch_loc_lng_key",mLongitude);
			it.putExtra("BusRouteDetailActivity.BUDLE_SWITCH_LIST", routeList);
			it.putExtra("BusRouteDetailActivity.key", 0);
			it.putExtra("BusRouteDetailActivity.BUNDLE_TAGET", model.getTarget());
			it.putExtra("BusRouteDetailActivity.BUNDLE_START", model.getStart());
			startActivityForResult(it, STARTACTIVITY_TYPE_BUSSWITCH_DETAIL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_line_parent:
		case R.id.bus_line:
			// Each tab's button is disabled while its tab is active and acts as the selected
			// state.
			busStationBtn.setEnabled(true);
			busLineBtn.setEnabled(false);
			busSwitchBtn.setEnabled(true);
			selectTabButton(TAB_LINE);
			break;
		case R.id.bus_station_parent:
		case R.id.bus_station:
			busStationBtn.setEnabled(false);
			busLineBtn.setEnabled(true);
			busSwitchBtn.setEnabled(true);
			selectTabButton(TAB_STATION);
			break;
		case R.id.bus_switch_parent:
		case R.id.bus_switch:
			busStationBtn.setEnabled(true);
			busLineBtn.setEnabled(true);
			busSwitchBtn.setEnabled(false);
			selectTabButton(TAB_SWITCH);
			break;
		case R.id.bus_line_do_search:
		case R.id.bus_line_search_edit:
			Intent it = new Intent(mContext, BusSearchActivity.class);
			it.putExtra("search_title_key","线路查询");
			it.putExtra("search_type_key",STARTACTIVITY_TYPE_SEARCH_LINE);
			it.putExtra("search_loc_lat_key",mLatitude);
			it.putExtra("search_loc_lng_key",mLongitude);
			startActivityForResult(it,STARTACTIVITY_TYPE_SEARCH_LINE);
			break;
		case R.id.bus_line_nearby_button:
			lineNearbyBtn.setEnabled(false);
			lineFavBtn.setEnabled(true);
			lineNearbyStateLine.setVisibility(View.VISIBLE);
			lineFavStateLine.setVisibility(View.INVISIBLE);
			lineNearbyPullRefreshListview.setVisibility(View.VISIBLE);
			lineFavContainer.setVisibility(View.GONE);
			break;
		case R.id.bus_line_fav_button:
			lineFavBtn.setEnabled(false);
			lineNearbyBtn.setEnabled(true);
			lineFavStateLine.setVisibility(View.VISIBLE);
			lineNearbyStateLine.setVisibility(View.INVISIBLE);
			lineFavContainer.setVisibility(View.VISIBLE);
			lineNearbyPullRefreshListview.setVisibility(View.GONE);
			break;
		case R.id.bus_station_do_search:
		case R.id.bus_station_search_edit:
			Intent it2 = new Intent(mContext, BusSearchActivity.class);
			it2.putExtra("search_title_key","站点查询");
			it2.putExtra("search_type_key",STARTACTIVITY_TYPE_SEARCH_STATION);
			it2.putExtra("search_loc_lat_key",mLatitude);
			it2.putExtra("search_loc_lng_key",mLongitude);
			startActivityForResult(it2,STARTACTIVITY_TYPE_SEARCH_STATION);
			break;
		case R.id.bus_station_nearby_button:
			stationNearbyBtn.setEnabled(false);
			stationFavBtn.setEnabled(true);
			stationNearbyStateLine.setVisibility(View.VISIBLE);
			stationFavStateLine.setVisibility(View.INVISIBLE);
			stationNearbyPullRefreshListview.setVisibility(View.VISIBLE);
			stationFavContainer.setVisibility(View.GONE);
			break;
		case R.id.bus_station_fav_button:
			stationFavBtn.setEnabled(false);
			stationNearbyBtn.setEnabled(true);
			stationFavStateLine.setVisibility(View.VISIBLE);
			stationNearbyStateLine.setVisibility(View.INVISIBLE);
			stationFavContainer.setVisibility(View.VISIBLE);
			stationNearbyPullRefreshListview.setVisibility(View.GONE);
			break;
		case R.id.bus_switch_start_target:// 切换起点和终点
			// Swaps the displayed texts together with names, points and addresses so each label
			// stays paired with its coordinates.
			String startStr = switchStartEdit.getText().toString().trim();
			String targetStr = switchTargetEdit.getText().toString().trim();
			
			String tmpStr = startStr;
			startStr = targetStr;
			targetStr = tmpStr;
			
			tmpStr = startString;
			startString = targetString;
			targetString = tmpStr;
			
			tmpStr = startPoint;
			startPoint = targetPoint;
			targetPoint = tmpStr;
			
			tmpStr = startAddress;
			startAddress = targetAddress;
			targetAddress = tmpStr;
			
			switchStartEdit.setText(startStr);
			switchTargetEdit.setText(targetStr);
			
			break;
		case R.id.bus_start_edit:
			Intent it3 = new Intent(mContext, BusSearchActivity.class);
			it3.putExtra("search_title_key","换乘查询");
			it3.putExtra("search_type_key",STARTACTIVITY_TYPE_SEARCH_START);
			it3.putExtra("search_loc_lat_key",mLatitude);
			it3.putExtra("search_loc_lng_key",mLongitude);
			startActivityForResult(it3,STARTACTIVITY_TYPE_SEARCH_START);
			break;
		case R.id.bus_target_edit:
			Intent it4 = new Intent(mContext, BusSearchActivity.class);
			it4.putExtra("search_title_key","换乘查询");
			it4.putExtra("search_type_key",STARTACTIVITY_TYPE_SEARCH_TARGET);
			it4.putExtra("search_loc_lat_key",mLatitude);
			it4.putExtra("search_loc_lng_key",mLongitude);
			startActivityForResult(it4,STARTACTIVITY_TYPE_SEARCH_TARGET);
			break;
		case R.id.bus_start_clear://清空起点
			// Clearing sets the point to null, so searchRoute refuses to run until a new place is
			// picked.
			startString = "";
			startPoint = null;
			switchStartEdit.setText(startString);
			break;
		case R.id.bus_target_clear://清空终点
			targetString = "";
			targetPoint = null;
			switchTargetEdit.setText(targetString);
			break;
		case R.id.bus_switch_do_search://搜索换乘
			doSearch();
			break;
		default:
			break;
		}
	}

	private void selectTabButton(int index) {

		switch (index) {
		case TAB_LINE:
			// 线路查询
			showLineCollectList();
			break;
		case TAB_STATION:
			// 站点查询
			showStationCollectList();
			break;
		case TAB_SWITCH:
			// 换乘查询
			showSwitchTab();
			break;
		default:
			break;
		}
	}
	
	private void doSearch(){
		// doSearch checks only the visible texts. searchRoute then checks the coordinates behind
		// them.
		String startStr = switchStartEdit.getText().toString().trim();
		String targetStr = switchTargetEdit.getText().toString().trim();

		if (TextUtils.isEmpty(startStr)) {
			StaticMethod.showToastShort(mContext, "请输入起点");
		} else if (TextUtils.isEmpty(targetStr)) {
			StaticMethod.showToastShort(mContext, "请输入终点");
		} else {
			searchRoute();
		}
	}
	
	private void searchRoute(){
		
		// startString is reset so the next reverse-geocode or search result can set a new start.
		if(startPoint==null){
			StaticMethod.showToastShort(mContext, "搜索起点信息失败");
			startString = null;
		}else if(targetPoint==null){
			StaticMethod.showToastShort(mContext, "请输入终点");
		}else if(startString!=null && startString.equals(targetString)){
			StaticMethod.showToastShort(mContext, "起点，终点不可以相同");
		}else{
			LogUtill.i("searchRoute startPoint="+startPoint+",targetPoint="+targetPoint);
			// Points are "longitude,latitude". GeoPoint takes latitude first in microdegrees, e.g.
			// "117.323543,31.836649" becomes GeoPoint(31836649, 117323543).
			String[] start = startPoint.split(",");
			double startlon = Double.parseDouble(start[0]);
			double startlat = Double.parseDouble(start[1]);
			LogUtill.i("searchRoute startlon="+startlon+",startlat="+startlat);
			GeoPoint startPt = new GeoPoint((int)(startlat * 1E6), (int)(startlon * 1E6));
			
			String[] target = targetPoint.split(",");
			double targetlon = Double.parseDouble(target[0]);
			double targetlat = Double.parseDouble(target[1]);
			LogUtill.i("searchRoute targetlon="+targetlon+",targetlat="+targetlat);
			GeoPoint targetPt = new GeoPoint((int)(targetlat * 1E6), (int)(targetlon * 1E6));
			
			MKPlanNode startnode = new MKPlanNode();
			startnode.pt = startPt;
			MKPlanNode targetnode = new MKPlanNode();
			targetnode.pt = targetPt;
			
			// Needs a new MKSearch because the previous callback destroyed the last one. The
			// result arrives in onGetTransitRouteResult, which closes the dialog shown below.
			initMkSearch();
			// Policy value 4 is passed as is to setTransitPolicy. The search is limited to the
			// city "合肥".
			mMkSearch.setTransitPolicy(4);
			int flag = mMkSearch.transitSearch("合肥", startnode, targetnode);
			LogUtill.i("searchRoute transitSearch flag="+flag);
			
			if (flag == 0) {
				showProgressDialog("正在加载，请稍候...");
			} else {
				StaticMethod.showToast(mContext, "搜索换乘方案失败，请稍后重试!");
			}
		}
	}

	private void showStationCollectList() {
		// 站点查询
		busStationLayout.setVisibility(View.VISIBLE);
		busLineLayout.setVisibility(View.GONE);
		busSwitchLayout.setVisibility(View.GONE);
		currFunctionTab = TAB_STATION;
	}

	private void showLineCollectList() {
		// 线路查询
		busLineLayout.setVisibility(View.VISIBLE);
		busStationLayout.setVisibility(View.GONE);
		busSwitchLayout.setVisibility(View.GONE);
		currFunctionTab = TAB_LINE;
	}

	private void showSwitchTab() {
		// 换乘查询
		busSwitchLayout.setVisibility(View.VISIBLE);
		busLineLayout.setVisibility(View.GONE);
		busStationLayout.setVisibility(View.GONE);
		currFunctionTab = TAB_SWITCH;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Line detail and line search both return a favorite change, identified by extras LName,
		// LGuid, LDirection and ResultContentType ("AddFav" or "DelFav").
		if (requestCode == STARTACTIVITY_TYPE_BUSLINE_DETAIL || requestCode == STARTACTIVITY_TYPE_SEARCH_LINE) {

			if (resultCode == RESULT_OK) {
				String lname = data.getStringExtra("LName");
				String guid = data.getStringExtra("LGuid");
				String ldirection = data.getStringExtra("LDirection");
				BusLineFavModel model = new BusLineFavModel();
				model.setLName(lname);
				model.setGid(guid);
				model.setLDirection(ldirection);
				
				String ContentType = data.getStringExtra("ResultContentType");
				// A missing ResultContentType extra would throw here. Other values are ignored.
				if (ContentType.equals("AddFav")) {
					Message msg = mHandler.obtainMessage(HANDLER_TYPE_ADD_FAV_LINE);
					msg.obj = model;
					mHandler.sendMessageDelayed(msg, 100);
				}else if (ContentType.equals("DelFav")) {
					Message msg = mHandler.obtainMessage(HANDLER_TYPE_DEL_FAV_LINE);
					msg.obj = model;
					mHandler.sendMessageDelayed(msg, 100);
				}
			}
		} else if(requestCode == STARTACTIVITY_TYPE_BUSSTATION_DETAIL || requestCode == STARTACTIVITY_TYPE_SEARCH_STATION){
			if (resultCode == RESULT_OK) {
				// From the station screens, a RequestCode extra means a line favorite changed
				// inside them; -1 means the station's own favorite changed.
				int reqCode = data.getIntExtra("RequestCode", -1);
				if(reqCode!=-1){
					String lname = data.getStringExtra("LName");
					String guid = data.getStringExtra("LGuid");
					String ldirection = data.getStringExtra("LDirection");
					BusLineFavModel model = new BusLineFavModel();
					model.setLName(lname);
					model.setGid(guid);
					model.setLDirection(ldirection);
					
					String ContentType = data.getStringExtra("ResultContentType");
					if (ContentType.equals("AddFav")) {
						Message msg = mHandler.obtainMessage(HANDLER_TYPE_ADD_FAV_LINE);
						msg.obj = model;
						mHandler.sendMessageDelayed(msg, 100);
					}else if (ContentType.equals("DelFav")) {
						Message msg = mHandler.obtainMessage(HANDLER_TYPE_DEL_FAV_LINE);
						msg.obj = model;
						mHandler.sendMessageDelayed(msg, 100);
					}
				}else{
					String sname = data.getStringExtra("SName");
					String sguid = data.getStringExtra("SGuid");
					String address = data.getStringExtra("address");
					BusStationFavModel model = new BusStationFavModel();
					model.setSName(sname);
					model.setGid(sguid);
					model.setAddress(address);
					
					String ContentType = data.getStringExtra("ResultContentType");
					if (ContentType.equals("AddFav")) {
						Message msg = mHandler.obtainMessage(HANDLER_TYPE_ADD_FAV_STATION);
						msg.obj = model;
						mHandler.sendMessageDelayed(msg, 100);
					}else if (ContentType.equals("DelFav")) {
						Message msg = mHandler.obtainMessage(HANDLER_TYPE_DEL_FAV_STATION);
						msg.obj = model;
						mHandler.sendMessageDelayed(msg, 100);
					}
				}
			}
		}  else if (requestCode == STARTACTIVITY_TYPE_SEARCH_START) {

			if (resultCode == RESULT_OK) {
				// From here on the current-location reverse geocode no longer overwrites the
				// start.
				isInputStartString = true;
				startString = data.getStringExtra("name");
				startAddress = data.getStringExtra("address");
				// "strlatlon" is expected as "longitude,latitude", matching searchRoute's parsing.
				startPoint = data.getStringExtra("strlatlon");
				switchStartEdit.setText(startString);
				
			}
		} else if (requestCode == STARTACTIVITY_TYPE_SEARCH_TARGET) {

			if (resultCode == RESULT_OK) {
				targetString = data.getStringExtra("name");
				targetAddress = data.getStringExtra("address");
				targetPoint = data.getStringExtra("strlatlon");
				switchTargetEdit.setText(targetString);
			}
		} else if(requestCode == STARTACTIVITY_TYPE_BUSSWITCH_DETAIL) {
			if (resultCode == RESULT_OK) {
				
				int reqCode = data.getIntExtra("RequestCode", -1);
				// RequestCode present: a line favorite changed. Absent: the saved plan list was
				// returned under "SwitchFavResult".
				if(reqCode!=-1){
					String lname = data.getStringExtra("LName");
					String guid = data.getStringExtra("LGuid");
					String ldirection = data.getStringExtra("LDirection");
					
					BusLineFavModel model = new BusLineFavModel();
					model.setLName(lname);
					model.setGid(guid);
					model.setLDirection(ldirection);
					
					String ContentType = data.getStringExtra("ResultContentType");
					if (ContentType.equals("AddFav")) {
						Message msg = mHandler.obtainMessage(HANDLER_TYPE_ADD_FAV_LINE);
						msg.obj = model;
						mHandler.sendMessageDelayed(msg, 100);
					}else if (ContentType.equals("DelFav")) {
						Message msg = mHandler.obtainMessage(HANDLER_TYPE_DEL_FAV_LINE);
						msg.obj = model;
						mHandler.sendMessageDelayed(msg, 100);
					}
				}else{
					ArrayList<BusRouteDetailModel> tlist = (ArrayList<BusRouteDetailModel>)data.getSerializableExtra("SwitchFavResult");
					Message msg = mHandler.obtainMessage(HANDLER_TYPE_REFRESH_FAV_SWITCHROUT);
					msg.obj = tlist;
					mHandler.sendMessageDelayed(msg, 100);
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onMoveFinish() {
		
	}

	@Override
	protected void getAddrResult(MKAddrInfo res, int arg1) {
		
		// Only fills the start while the user has not picked one. It takes the first POI with a
		// non-empty name and leaves the start unchanged when there is none.
		if(!isInputStartString){
			ArrayList<MKPoiInfo> poi = res.poiList;
			if(poi!=null && poi.size()>0){
				for(int i=0;i<poi.size();i++){
					if(!TextUtils.isEmpty(poi.get(i).name)){
						startString = poi.get(i).name;
						GeoPoint gp = poi.get(i).pt; 
						// Builds "longitude,latitude" from microdegrees, e.g. 117323543 and
						// 31836649 give "117.323543,31.836649".
						startPoint = gp.getLongitudeE6()/1E6+","+gp.getLatitudeE6()/1E6;
						startAddress = poi.get(i).address;
						break;
					}
				}
				
			}
		}
	}

	@Override
	protected void getPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		
	}

	@Override
	protected void receiveLoction(BDLocation arg0) {
		// mLocationFlag lets only the first fix through, so later fixes do not reload data or
		// reset the start.
		if(this.mLocationFlag){
			this.mLocationFlag = false;
			mLatitude = arg0.getLatitude();
			mLongitude = arg0.getLongitude();
			// The current position becomes the default start point in "longitude,latitude" form.
			startPoint = mLongitude+","+mLatitude;
			LogUtill.i("BusActivity receiveLoction startPoint="+startPoint);
			getNearbyInfo(mLatitude,mLongitude);
			GeoPoint pt = new GeoPoint((int) (mLatitude * 1E6), (int) (mLongitude * 1E6));
			initMkSearch();
			// The reverse-geocode result arrives in onGetAddrResult and fills the start name and
			// address.
			mMkSearch.reverseGeocode(pt);
			
		}
	}
	
	//显示加载圈
	private void showProgressDialog(String preDialogMessage) {
		if (!TextUtils.isEmpty(preDialogMessage)) {
			// Any previous dialog is closed before a new one replaces it. An empty message shows
			// nothing.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					
				}
				closeProgressDialog();
			}
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("");
			progressDialog.setMessage(preDialogMessage);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			// The dialog is not shown while the activity is finishing.
			if (mContext != null && !((Activity) mContext).isFinishing()) {
				progressDialog.show();
			}
		}
	}
	//关闭加载圈
	private void closeProgressDialog() {
		// Expects showProgressDialog to have run first; progressDialog is null before that.
		if (progressDialog.isShowing()) {
			if (mContext != null && !((Activity) mContext).isFinishing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Results for lines and stations come in one response. Both pull views stop refreshing whether
	 * the request succeeds or fails.
	 */
	private void getNearbyInfo(final double lat, final double lon) {

		BaseTask task = new BaseTask("获取附近线路站点信息...", mContext) {

			@Override
			public void onStateError(String resString) {
				
			}

			@Override
			public String getData() throws Exception {
				nearbyInfo = RestService.getNearbyInfo(lat,lon);
				return null;
			}
		};
		task.execute(new Runnable() {
			public void run() {
				lineNearbyPullRefreshListview.onRefreshComplete();
				stationNearbyPullRefreshListview.onRefreshComplete();
				
				if (nearbyInfo!=null && !"".equals(nearbyInfo)){
					try {
						JSONObject result = new JSONObject(nearbyInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");
						if (errorcode == 0) {
							JSONObject data = result.getJSONObject("data");
							
							String lineStr = data.getString("line");
							LogUtill.i("lineStr:"+lineStr);
							ArrayList<BusLineNearbyModel> linelist = JSONUtils.fromJson(lineStr, 
									new TypeToken<ArrayList<BusLineNearbyModel>>(){});
							
							String stationStr = data.getString("station");
							LogUtill.i("stationStr:"+stationStr);
							ArrayList<BusStationNearbyModel> stationlist = JSONUtils.fromJson(stationStr, 
									new TypeToken<ArrayList<BusStationNearbyModel>>(){});
									
							// A list is replaced only when the new one is non-empty, so an empty
							// result keeps the previous rows.
							if(linelist!=null && linelist.size()>0){
								busLineNearbyList.clear();
								busLineNearbyList.addAll(linelist);
								busLineNearbyAdapter.notifyDataSetChanged();
							}
							
							if(stationlist!=null && stationlist.size()>0){
								busStationNearbyList.clear();
								busStationNearbyList.addAll(stationlist);
								busStationNearbyAdapter.notifyDataSetChanged();
							}
						}else{
							StaticMethod.showToast(mContext, errormsg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}, new Runnable() {
			public void run() {
				lineNearbyPullRefreshListview.onRefreshComplete();
				stationNearbyPullRefreshListview.onRefreshComplete();
			}
		});
	}

	/**
	 * Loads favorites for Constant.userId. As in getNearbyInfo, an empty list in the response
	 * leaves the shown favorites unchanged.
	 */
	private void getFavoriteInfo() {

		BaseTask task = new BaseTask(mContext) {

			@Override
			public void onStateError(String resString) {
				
			}

			@Override
			public String getData() throws Exception {
				favInfo = RestService.getFavoriteInfo(Constant.userId + "");
				return null;
			}
		};
		task.execute(new Runnable() {
			public void run() {
				lineFavPullRefreshListview.onRefreshComplete();
				stationFavPullRefreshListview.onRefreshComplete();
				if (favInfo!=null && !"".equals(favInfo)){
					try {
						JSONObject result = new JSONObject(favInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");
						if (errorcode == 0) {
							JSONObject data = result.getJSONObject("data");
							
							String lineStr = data.getString("line");
							LogUtill.i("getFavoriteInfo lineStr:"+lineStr);
							ArrayList<BusLineFavModel> linelist = JSONUtils.fromJson(lineStr, 
									new TypeToken<ArrayList<BusLineFavModel>>(){});
							
							String stationStr = data.getString("station");
							LogUtill.i("getFavoriteInfo stationStr:"+stationStr);
							ArrayList<BusStationFavModel> stationlist = JSONUtils.fromJson(stationStr, 
									new TypeToken<ArrayList<BusStationFavModel>>(){});
									
							if(linelist!=null && linelist.size()>0){
								busLineFavList.clear();
								busLineFavList.addAll(linelist);
								busLineFavAdapter.notifyDataSetChanged();
							}
							
							if(stationlist!=null && stationlist.size()>0){
								busStationFavList.clear();
								busStationFavList.addAll(stationlist);
								busStationFavAdapter.notifyDataSetChanged();
							}
						}else{
							StaticMethod.showToast(mContext, errormsg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}, new Runnable() {
			public void run() {
				lineFavPullRefreshListview.onRefreshComplete();
				stationFavPullRefreshListview.onRefreshComplete();
			}
		});
	}
}
