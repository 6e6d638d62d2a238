/*
 * Shows one bus station's detail and the bus lines that stop there. The station name, station code
 * and the user's coordinates come in as intent extras. The station code and coordinates go to
 * RestService, and the JSON reply fills the address, the distance, the favourite flag and the line
 * list. The right title-bar button opens a popup that can add or remove the favourite, or open a
 * problem report. Each BaseTask's getData stores the raw reply in a field, which the first
 * Runnable given to execute then parses.
 */
package com.dortazo.wxhf.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.adapter.BusStationDetailAdapter;
import com.dortazo.wxhf.bus.model.BusStationDetailModel;
import com.dortazo.wxhf.bus.service.RestService;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 站牌线路详情列表
 */
public class BusStationDetailActivity extends MapActivity implements
		View.OnClickListener {

	/**
	 * Assigned in onCreate after the right-button listener is set up but before findView, which
	 * passes it to dip2px and to the adapter.
	 */
	private Context mContext;
	private RelativeLayout listContainer;
	private PullToRefreshListView pullToRefreshListView;
	private ListView stationListView;
	/**
	 * The adapter gets this same list instance, so loads clear and refill it in place and then
	 * call notifyDataSetChanged instead of replacing it.
	 */
	private ArrayList<BusStationDetailModel> busStationDetailList;
	private BusStationDetailAdapter busStationDetailAdapter;

	public static final String STATION_DETAIL_NAME_KEY = "station_detail_name_key";
	public static final String STATION_DETAIL_SCODE_KEY = "station_detail_scode_key";
	public static final String STATION_DETAIL_PERSONLOC_LNG_KEY = "station_detail_personloc_lng_key";
	public static final String STATION_DETAIL_PERSONLOC_LAT_KEY = "station_detail_personloc_lat_key";

	/**
	 * SID is the station code sent to both RestService calls; address and distance come from the
	 * detail reply; stationInfo and favStationInfo hold the raw JSON replies.
	 */
	private String SID, name, address, distance, stationInfo, favStationInfo;
	/**
	 * Set from is_favorite on each load and flipped after each successful favourite request; it
	 * picks popBtn2's icon and which toast and ResultContentType are used.
	 */
	private boolean isFav = false;
	/**
	 * Both default to 0 when the extras are missing, and they are sent to the server as strings,
	 * for example 31.5 becomes "31.5".
	 */
	private double perLng, perLat;
	private boolean isShowMap = false;

	private TextView addrView;
	private TextView distanceView;

	// 收藏及打开本地地图部分
	private PopupWindow popWin;
	private Button popBtn1, popBtn2, popBtn3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.bus_station_detail_activity);
		setTitleBarBackground(R.drawable.bus_detail_titlebar_bg);
		getmBackBtn().setBackgroundDrawable(
				this.getResources().getDrawable(
						R.drawable.titlebar_back_second));
		setRightVisible();
		getmRightBtn().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.titlebar_more_second));
		setTitle("");
		setTitleTextColor(this.getResources().getColor(R.color.black));
		setRightClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopWindow(mContext);

			}
		});

		mContext = this;
		// Order matters here: name must be read before findView sets the title, and the list and
		// adapter must exist before initView adds listeners and starts the first load.
		setupIntentData();
		findView();
		initView();
	}

	private void setupIntentData() {
		// Setting cancelled first means leaving without a successful favourite change or an OK
		// line result reports RESULT_CANCELED to the caller.
		setResult(Activity.RESULT_CANCELED);
		name = getIntent().getStringExtra(STATION_DETAIL_NAME_KEY);
		SID = getIntent().getStringExtra(STATION_DETAIL_SCODE_KEY);
		perLat = getIntent()
				.getDoubleExtra(STATION_DETAIL_PERSONLOC_LAT_KEY, 0);
		perLng = getIntent()
				.getDoubleExtra(STATION_DETAIL_PERSONLOC_LNG_KEY, 0);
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
		addrView = (TextView) findViewById(R.id.bus_station_detail_addrcontent);
		distanceView = (TextView) findViewById(R.id.bus_station_detail_distance);
		mMapView = (MapView) this.findViewById(R.id.bus_station_detail_map);
		listContainer = (RelativeLayout) this
				.findViewById(R.id.bus_station_detail_list_container);
		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.bus_station_detail_listview);
		stationListView = pullToRefreshListView.getRefreshableView();
		stationListView.setDividerHeight(DensityUtil.dip2px(mContext, 3));
		// A cache colour hint of 0 is transparent, so the list does not paint a solid colour
		// behind rows while scrolling.
		stationListView.setCacheColorHint(0);

		stationListView.setSelector(R.color.transparent);
		busStationDetailList = new ArrayList<BusStationDetailModel>();
		busStationDetailAdapter = new BusStationDetailAdapter(
				busStationDetailList, mContext);
		stationListView.setAdapter(busStationDetailAdapter);
	}

	private void initView() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull repeats the same request; both Runnables call onRefreshComplete,
						// so the indicator stops on success and on failure.
						getBusStationDetail();
					}
				});
		stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Intent it = new Intent(mContext, BusLineDetailActivity.class);
				// The clicked position is used directly as an index into the list that backs the
				// adapter.
				BusStationDetailModel model = busStationDetailList
						.get(position);
				it.putExtra("line_detail_name_key",
						model.getLName());
				it.putExtra("line_detail_guid_key",
						model.getLID());
				it.putExtra("line_detail_loc_lat_key",
						perLat);
				it.putExtra("line_detail_loc_lng_key",
						perLng);
				// Request code 1005 is the value onActivityResult checks for.
				startActivityForResult(it, 1005);

			}
		});
		// This is the first load; it runs once the listeners are in place.
		getBusStationDetail();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void getAddrResult(MKAddrInfo res, int error) {
	}

	@Override
	protected void getPoiResult(MKPoiResult res, int nextState, int error) {

	}

	@Override
	protected void receiveLoction(BDLocation location) {

	}

	@Override
	protected void onMoveFinish() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A line detail result on RESULT_OK becomes this screen's result, its intent with
		// RequestCode 1005 so the caller can tell it came through this screen; any other result
		// keeps the one set before, such as a station favourite's.
		if (requestCode == 1005) {
			if (resultCode == Activity.RESULT_OK) {
				data.putExtra("RequestCode",
						1005);
				setResult(resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 收藏和打开本地地图
	private void showPopWindow(Context context) {
		// A fresh popup view is inflated on each press, so its icons always reflect the current
		// isFav and isShowMap.
		View view = getLayoutInflater().inflate(R.layout.bus_line_detail_popwin,
				null);
		initPopView(view);
		initPopListener();
		popWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popWin.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT)); // 设置背景透明
		popWin.setOutsideTouchable(true); // true点击外部界面弹出窗口消失，默认false
		popWin.setTouchable(true);
		popWin.setFocusable(true);
		// Clearing popWin on dismiss makes the null checks in the button handlers skip a second
		// dismiss.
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
		popBtn1.setVisibility(View.GONE);// 都不以地图形式显示
		if (isShowMap) {
			popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_list);
		} else {
			popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_map);
		}
		popBtn2 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn2);
		// When the station is already a favourite, the button shows the cancel icon instead of the
		// favourite icon.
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

	/**
	 * One listener serves all three popup buttons and tells them apart by view id; each case
	 * closes the popup before acting.
	 */
	private View.OnClickListener popOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bus_line_detail_pop_btn1:// 更换列表/地图显示
				if ((popWin != null) && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}
				isShowMap = !isShowMap;
				if (isShowMap) {
					listContainer.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
				} else {
					mMapView.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.bus_line_detail_pop_btn2:// 收藏/取消收藏
				if ((popWin != null) && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}
				// The favourite request is sent only when isLogin() returns true; otherwise this
				// branch does nothing more.
				if (isLogin()) {
					doSaveOrDeleteFavStation();
				}
				break;
			case R.id.bus_line_detail_pop_btn3:// 问题反馈
				if ((popWin != null) && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}
				Intent it = new Intent(mContext, BusDetailReportActivity.class);
				it.putExtra("detail_report_name_key",
						name + "(" + address + ")");
				it.putExtra("detail_report_key_key", SID);
				it.putExtra("detail_report_type_key",
						2);
				startActivity(it);
				break;
			}
		}
	};

	/**
	 * 获取站牌详细信息
	 */
	private void getBusStationDetail() {
		BaseTask task = new BaseTask("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u7b49...",
				mContext) {

			@Override
			public String getData() throws Exception {
				// The reply is kept in a field instead of being returned, and the success Runnable
				// reads stationInfo from there.
				stationInfo = RestService.getBusStationDetail(SID,
						perLat + "", perLng + "");
				return null;
			}

			@Override
			public void onStateError(String t) {

			}
		};

		task.execute(new Runnable() {// 正常返回处理

					@Override
					public void run() {
						// The refresh is ended first, so the indicator stops even if the reply is
						// empty or fails to parse.
						pullToRefreshListView.onRefreshComplete();

						// A null or empty reply is ignored, so earlier address, distance and rows
						// stay on screen.
						if (stationInfo != null
								&& !"".equals(stationInfo)) {
							try {
								JSONObject result = new JSONObject(stationInfo);
								int errorcode = result.getInt("errorCode");
								String errormsg = result.getString("errorMsg");
								// errorCode 0 is success; any other code shows the server's
								// errorMsg as a toast and changes nothing.
								if (errorcode == 0) {
									JSONObject data = result.getJSONObject("data");
									// Only the value 1 marks a favourite; 0 or any other number
									// clears the flag.
									int favTag = data.getInt("is_favorite");
									if (favTag == 1)
										isFav = true;
									else
										isFav = false;

									JSONObject info = data.getJSONObject("info");
									address = info.getString("address");
									distance = info.getString("long_info");
									addrView.setText(address);
									distanceView.setText(distance);

									String stationStr = data.getString("list");
									LogUtill.i("getBusStationDetail stationStr:"
											+ stationStr);
									ArrayList<BusStationDetailModel> stationlist = JSONUtils
											.fromJson(
													stationStr,
													new TypeToken<ArrayList<BusStationDetailModel>>() {
													});
									// A null or empty line list leaves the previous rows in place,
									// so a refresh with no lines does not blank the list.
									if (stationlist != null
											&& stationlist.size() > 0) {
										busStationDetailList.clear();
										busStationDetailList.addAll(stationlist);
										busStationDetailAdapter
												.notifyDataSetChanged();
									}

								} else {
									StaticMethod.showToast(mContext, errormsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				}, new Runnable() {// 异常处理

					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	private void doSaveOrDeleteFavStation() {
		BaseTask task = new BaseTask("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u7b49...",
				mContext) {

			@Override
			public String getData() throws Exception {
				// The same call both adds and removes a favourite; which one happened is decided
				// from the local isFav, not from the reply.
				favStationInfo = RestService.doSaveOrDeleteFavStation(SID);
				return null;
			}

			@Override
			public void onStateError(String t) {

			}
		};

		task.execute(new Runnable() {// 正常返回处理

					@Override
					public void run() {
						if (favStationInfo != null
								&& !"".equals(favStationInfo)) {
							try {
								JSONObject result = new JSONObject(
										favStationInfo);
								int errorcode = result.getInt("errorCode");
								String errormsg = result.getString("errorMsg");
								if (errorcode == 0) {
									// On success the caller receives RESULT_OK with
									// ResultContentType AddFav or DelFav plus SName, SGuid and
									// address; a later toggle or an OK line result replaces it.
									Intent data = new Intent();
									if(isFav){
										isFav = false;
										StaticMethod.showToast(mContext, "删除收藏成功！");
										data.putExtra("ResultContentType", "DelFav");
									}else{
										isFav = true;
										StaticMethod.showToast(mContext, "收藏成功！");
										data.putExtra("ResultContentType", "AddFav");
									}
									data.putExtra("SName", name);
									data.putExtra("SGuid", SID);
									data.putExtra("address", address);
									setResult(Activity.RESULT_OK, data);
								} else {
									StaticMethod.showToast(mContext, errormsg);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				}, new Runnable() {// 异常处理

					// The failure handler is empty, so a failed request leaves isFav and the
					// pending result unchanged.
					@Override
					public void run() {

					}
				});
	}

}
