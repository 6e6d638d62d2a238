/*
 * Lets the user search bus lines, bus stations or a start or end point, showing saved history
 * until text is typed and then results for the typed text. Each text change is debounced through
 * mHandler, which dispatches by searchType to a REST lookup for lines or stations, or to a map POI
 * search for points. Results fill busRouteList and replace the history panel. Picking an item
 * moves it to the front of busHistoryList and into busDB, with the list capped at ten. Lines and
 * stations then open a detail screen whose OK result is passed back, while a picked point is
 * returned directly and the screen closes.
 */
package com.dortazo.wxhf.bus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.dortazo.wxhf.bus.adapter.BusSearchAdapter;
import com.dortazo.wxhf.bus.database.BusDataBase;
import com.dortazo.wxhf.bus.model.BusLineModel;
import com.dortazo.wxhf.bus.model.BusSearchModel;
import com.dortazo.wxhf.bus.model.BusStationModel;
import com.dortazo.wxhf.bus.service.RestService;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.BaiduMapUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusSearchActivity extends MapActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys read by setupIntentData; SEARCH_TYPE_KEY is required and must carry one of
	 * the searchType codes, or the screen finishes at once.
	 */
	public static final String SEARCH_TYPE_KEY = "search_type_key";
	public static final String SEARCH_TITLE_KEY = "search_title_key";
	public static final String SEARCH_CONTENT_KEY = "search_content_key";
	public static final String SEARCH_LOC_LAT_KEY = "search_loc_lat_key";
	public static final String SEARCH_LOC_LNG_KEY = "search_loc_lng_key";
	public static final String SEARCH_TYPE_KEYWORDS = "search_type_keywords";

	/**
	 * Message codes for mHandler: REQUEST carries the trimmed query string in obj, ADD_HISTORY
	 * carries the chosen BusSearchModel, and INIT_HISTORY has no payload.
	 */
	private final int HANDLER_TYPE_REQUEST = 100;
	private final int HANDLER_TYPE_INIT_HISTORY = 101;
	private final int HANDLER_TYPE_ADD_HISTORY = 102;

	private Button mBackBtn;
	private TextView mTitle;
	private EditText inputView;
	private ImageView clearView;
	private LinearLayout historyLayout;
	private ListView historyListview;
	private ListView routeListview;

	/**
	 * busHistoryList is newest-first and kept to at most ten entries by addHistory; busRouteList
	 * holds the latest search results and is cleared whenever the input becomes empty or a new
	 * non-empty result arrives.
	 */
	private ArrayList<BusSearchModel> busHistoryList;
	private ArrayList<BusSearchModel> busRouteList;
	private BusSearchAdapter historyAdapter;
	private BusSearchAdapter routeAdapter;

	private BusDataBase busDB;

	private String title;
	private String content;
	private String keywords;
	// 1001 line, 1002 station, 1003 start point, 1004 end point
	private int searchType = -1;
	/**
	 * Forwarded unchanged to the line and station detail screens as the person's location.
	 */
	private double mLatitude = 30.0;
	private double mLongitude = 120.0;

	/**
	 * Raw response text written by the BaseTask getData callbacks and read by the matching result
	 * runnables; each holds the last response for its kind of search.
	 */
	private String lineInfo;
	private String stationInfo;
	private Context context;

	/**
	 * Set when the input is emptied so that line and station responses arriving afterwards are
	 * ignored instead of overwriting the restored history view; cleared again on the next
	 * non-empty input.
	 */
	private boolean isCancelTask = false;

	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.bus_search_activity);
		// Order matters: searchType and the text extras must be read before findView builds the
		// adapters and fills the input, and findView must bind the views before initView attaches
		// listeners to them.
		setupIntentData();
		initMkSearch();
		findView();
		initView();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * Releases the database opened in initView and the map search created in initMkSearch.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (busDB != null) {
			busDB.close();
		}
		if (mMkSearch != null) {
			mMkSearch.destory();
		}
	}

	private void setupIntentData() {
		// Default result so that leaving by back or by any early finish reports cancellation;
		// addHistory and onActivityResult replace it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		searchType = getIntent().getIntExtra(SEARCH_TYPE_KEY, -1);
		if (searchType == -1) {
			// finish only schedules closing; onCreate still continues with searchType at -1, for
			// which the handler and history switches do nothing.
			finish();
		} else {
			title = getIntent().getStringExtra(SEARCH_TITLE_KEY);
			content = getIntent().getStringExtra(SEARCH_CONTENT_KEY);
			// Missing coordinate extras become 0, replacing the fields' initial values.
			mLatitude = getIntent().getDoubleExtra(SEARCH_LOC_LAT_KEY, 0);
			mLongitude = getIntent().getDoubleExtra(SEARCH_LOC_LNG_KEY, 0);
			keywords = getIntent().getStringExtra(SEARCH_TYPE_KEYWORDS);
		}
	}

	private void findView() {
		mBackBtn = (Button) findViewById(R.id.left_btn);
		mTitle = (TextView) findViewById(R.id.middle_text);
		mTitle.setText(title);
		inputView = (EditText) findViewById(R.id.bus_search_edit);
		// The content text is set here, before initView attaches the text watcher, so it fills the
		// box without triggering a search.
		if (content != null && !"".equals(content)) {
			inputView.setText(content);
		}
		clearView = (ImageView) findViewById(R.id.bus_search_input_clear);
		historyLayout = (LinearLayout) findViewById(R.id.bus_search_history_layout);
		historyListview = (ListView) findViewById(R.id.bus_search_history_listview);
		routeListview = (ListView) findViewById(R.id.bus_search_route_listview);
		busHistoryList = new ArrayList<BusSearchModel>();
		busRouteList = new ArrayList<BusSearchModel>();
		historyAdapter = new BusSearchAdapter(busHistoryList, searchType,
				context);
		historyListview.setAdapter(historyAdapter);
		routeAdapter = new BusSearchAdapter(busRouteList, searchType, context);
		routeListview.setAdapter(routeAdapter);
	}

	private void initView() {
		// The database is opened here and closed in onDestroy; initHistory and addHistory rely on
		// it being open.
		busDB = new BusDataBase(context);
		busDB.open();
		mBackBtn.setOnClickListener(this);
		clearView.setOnClickListener(this);
		inputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				int textLength = str.length();
				if (textLength > 0) {
					isCancelTask = false;
					if (clearView.getVisibility() == View.GONE) {
						clearView.setVisibility(View.VISIBLE);
					}
					// Debounce: any request still pending is dropped and a new one posted 500 ms
					// later, so typing 'a', 'ab', 'abc' within half a second sends only 'abc' to
					// the search.
					mHandler.removeMessages(HANDLER_TYPE_REQUEST);
					Message msg = mHandler.obtainMessage(HANDLER_TYPE_REQUEST);
					msg.obj = str;
					mHandler.sendMessageDelayed(msg, 500);
				} else {
					// Empty or whitespace-only input cancels the pending request, marks late
					// responses for discard and switches back to the history panel.
					mHandler.removeMessages(HANDLER_TYPE_REQUEST);
					isCancelTask = true;
					if (clearView.getVisibility() == View.VISIBLE) {
						clearView.setVisibility(View.GONE);
					}
					historyLayout.setVisibility(View.VISIBLE);
					routeListview.setVisibility(View.GONE);
					busRouteList.clear();
					routeAdapter.notifyDataSetChanged();
				}
			}
		});

		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;

				LogUtill.i("actionId:" + actionId);
				// The search key only hides the keyboard; returning true consumes the action, and
				// the search itself is driven by the text watcher.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
					result = true;
				}

				return result;
			}
		});

		historyListview.setOnItemClickListener(this);
		routeListview.setOnItemClickListener(this);

		// History is loaded through the handler after a 300 ms delay rather than inline.
		mHandler.sendEmptyMessageDelayed(HANDLER_TYPE_INIT_HISTORY, 300);

		// Unlike content, keywords are set after the watcher is attached, so this starts a
		// debounced search right away.
		if (keywords != null && !"".equals(keywords)) {
			inputView.setText(keywords);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * UI thread and the handlers can touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_TYPE_INIT_HISTORY:
				initHistory();
				break;
			case HANDLER_TYPE_ADD_HISTORY:
				BusSearchModel model = (BusSearchModel) msg.obj;
				addHistory(model);
				break;
			// The query is routed by searchType: lines and stations go to the REST service, start
			// and end points to the map POI search; any other type does nothing.
			case HANDLER_TYPE_REQUEST:
				String key = (String) msg.obj;
				switch (searchType) {
				case 1001:
					getBusLine(key);
					break;
				case 1002:
					getBusStation(key);
					break;
				case 1003:
				case 1004:
					getBusSwitchPoiName(key);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each list from busDB is copied from its last element to its first, so the element last in
	 * the returned list appears at the top of the history.
	 */
	private void initHistory() {
		switch (searchType) {
		case 1001:
			ArrayList<BusSearchModel> linelist = busDB.getAllLines();
			if (linelist != null && linelist.size() > 0) {
				for (int i = linelist.size() - 1; i >= 0; i--) {
					busHistoryList.add(linelist.get(i));
				}
				historyAdapter.notifyDataSetChanged();
			}
			break;
		case 1002:
			ArrayList<BusSearchModel> stationlist = busDB.getAllStations();
			if (stationlist != null && stationlist.size() > 0) {
				for (int i = stationlist.size() - 1; i >= 0; i--) {
					busHistoryList.add(stationlist.get(i));
				}
				historyAdapter.notifyDataSetChanged();
			}
			break;
		case 1003:
		case 1004:
			ArrayList<BusSearchModel> switchstationlist = busDB
					.getAllSwitchStations();
			if (switchstationlist != null && switchstationlist.size() > 0) {
				for (int i = switchstationlist.size() - 1; i >= 0; i--) {
					busHistoryList.add(switchstationlist.get(i));
				}
				historyAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Worked case with ten entries and a new line not yet listed: the tenth entry is removed from
	 * the list and from the database, and the new one goes to the front. An entry already in the
	 * database is deleted and saved again, keeping a single stored copy.
	 */
	private void addHistory(BusSearchModel model) {

		BusSearchModel oldmodel = null;
		// isHistoryContains already moves a matching entry to the front, so only new entries go
		// through the size check.
		if (!isHistoryContains(model)) {
			if (busHistoryList.size() >= 10) {
				oldmodel = busHistoryList.get(busHistoryList.size() - 1);
				busHistoryList.remove(oldmodel);
			}
			busHistoryList.add(0, model);
		}
		historyAdapter.notifyDataSetChanged();
		switch (searchType) {
		case 1001:
			if (busDB.isLineStored(model)) {
				busDB.deleteLine(model);
				busDB.saveLine(model);
			} else {
				if (oldmodel != null) {
					busDB.deleteLine(oldmodel);
				}
				busDB.saveLine(model);
			}
			break;
		case 1002:
			if (busDB.isStationStored(model)) {
				busDB.deleteStation(model);
				busDB.saveStation(model);
			} else {
				if (oldmodel != null) {
					busDB.deleteStation(oldmodel);
				}
				busDB.saveStation(model);
			}
			break;
		case 1003:
		case 1004:
			if (busDB.isSwitchStationStored(model)) {
				busDB.deleteSwitchStation(model);
				busDB.saveSwitchStation(model);
			} else {
				if (oldmodel != null) {
					busDB.deleteSwitchStation(oldmodel);
				}
				busDB.saveSwitchStation(model);
			}
			// For start and end points the choice is returned to the caller as name, address and a
			// 'longitude,latitude' string, and the screen closes.
			Intent data = new Intent();
			data.putExtra("name", model.getSwitchName());
			data.putExtra("address", model.getSwitchAddress());
			data.putExtra("strlatlon", model.getSwitchStrlatlon());
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
	}

	/**
	 * Returns true when the model is already listed, either by equals or by the key for the
	 * current searchType (line ID, station GUID or coordinate string), and as a side effect moves
	 * it, or puts it in place of the matching entry, at the front. Otherwise it returns false with
	 * the list unchanged. Each removal inside the loop is followed at once by a return, so
	 * iteration never continues after the list changes.
	 */
	private boolean isHistoryContains(BusSearchModel model) {
		boolean result = true;
		if (!busHistoryList.contains(model)) {
			for (BusSearchModel tmpmodel : busHistoryList) {
				switch (searchType) {
				case 1001:
					if (tmpmodel.getLineLID().equals(model.getLineLID())) {
						busHistoryList.remove(tmpmodel);
						busHistoryList.add(0, model);
						return result;
					}
					break;
				case 1002:
					if (tmpmodel.getStationNoteGuid().equals(
							model.getStationNoteGuid())) {
						busHistoryList.remove(tmpmodel);
						busHistoryList.add(0, model);
						return result;
					}
					break;
				case 1003:
				case 1004:
					if (tmpmodel.getSwitchStrlatlon().equals(
							model.getSwitchStrlatlon())) {
						busHistoryList.remove(tmpmodel);
						busHistoryList.add(0, model);
						return result;
					}
					break;
				}
			}
			result = false;
		} else {
			busHistoryList.remove(model);
			busHistoryList.add(0, model);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.bus_search_input_clear:
			// Setting empty text also runs the watcher's empty-input branch, which sets
			// isCancelTask; the following lines reset the panels as well.
			inputView.setText("");
			historyLayout.setVisibility(View.VISIBLE);
			routeListview.setVisibility(View.GONE);
			busRouteList.clear();
			routeAdapter.notifyDataSetChanged();
			mHandler.removeMessages(HANDLER_TYPE_REQUEST);
			break;
		}
	}

	/**
	 * getData stores the raw response in lineInfo rather than returning it, and the first runnable
	 * given to execute then parses it. A response is used only when errorCode is 0 and data.list
	 * decodes to a non-empty list. A nonzero code shows errorMsg as a toast, and parse failures
	 * are only printed.
	 */
	private void getBusLine(final String name) {

		BaseTask task = new BaseTask(context) {

			public void onStateError(String resString) {

			}

			public String getData() throws Exception {
				lineInfo = RestService.getBusLineByKey(name);
				return null;
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				// Drops the response if the input was emptied after the request was sent.
				if (isCancelTask) {
					return;
				}
				if (lineInfo != null && !"".equals(lineInfo)) {
					try {
						JSONObject result = new JSONObject(lineInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");
						if (errorcode == 0) {
							String lineStr = result.getJSONObject("data")
									.getString("list");
							LogUtill.i("getBusLine lineStr:" + lineStr);
							ArrayList<BusLineModel> linelist = JSONUtils
									.fromJson(
											lineStr,
											new TypeToken<ArrayList<BusLineModel>>() {
											});
							// An empty list leaves the previous results and panels as they are.
							if (linelist != null && linelist.size() > 0) {
								busRouteList.clear();
								BusSearchModel searchModel = null;
								// ID, name and direction are copied; the ID is the history key
								// and, with the name, is passed to the detail screen.
								for (BusLineModel model : linelist) {
									searchModel = new BusSearchModel();
									searchModel.setLineLID(model.getLID());
									searchModel.setLineLName(model.getLName());
									searchModel.setLineLDirection(model
											.getLDirection());
									busRouteList.add(searchModel);
								}

								routeAdapter.notifyDataSetChanged();
								routeListview.setVisibility(View.VISIBLE);
								historyLayout.setVisibility(View.GONE);
							}
						} else {
							StaticMethod.showToast(context, errormsg);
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

	/**
	 * Same flow as getBusLine, using stationInfo and BusStationModel; SID becomes the station GUID
	 * used as the history key and as the detail screen's code.
	 */
	private void getBusStation(final String name) {

		BaseTask task = new BaseTask(context) {

			public void onStateError(String resString) {

			}

			public String getData() throws Exception {
				stationInfo = RestService.getBusStationByKey(name);
				return null;
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				if (isCancelTask) {
					return;
				}
				if (stationInfo != null && !"".equals(stationInfo)) {
					try {
						JSONObject result = new JSONObject(stationInfo);
						int errorcode = result.getInt("errorCode");
						String errormsg = result.getString("errorMsg");
						if (errorcode == 0) {
							String stationStr = result.getJSONObject("data")
									.getString("list");
							LogUtill.i("getBusStation lineStr:" + stationStr);
							ArrayList<BusStationModel> stationlist = JSONUtils
									.fromJson(
											stationStr,
											new TypeToken<ArrayList<BusStationModel>>() {
											});
							if (stationlist != null && stationlist.size() > 0) {
								busRouteList.clear();
								BusSearchModel searchModel = null;
								for (BusStationModel model : stationlist) {
									searchModel = new BusSearchModel();
									searchModel.setStationCanton(model
											.getCanton());
									searchModel.setStationDirect(model
											.getDirect());
									searchModel.setStationName(model.getSName());
									searchModel.setStationNoteGuid(model
											.getSID());
									searchModel.setStationRoad(model
											.getAddress());
									searchModel.setStationSect(model.getSect());
									busRouteList.add(searchModel);
								}

								routeAdapter.notifyDataSetChanged();
								routeListview.setVisibility(View.VISIBLE);
								historyLayout.setVisibility(View.GONE);
							}
						} else {
							StaticMethod.showToast(context, errormsg);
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

	/**
	 * Results come back to onGetPoiResult of the listener set up in initMkSearch; the search is
	 * limited to the city given as the first argument.
	 */
	private void getBusSwitchPoiName(String name) {
		mMkSearch.poiSearchInCity("合肥", name);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Message msg;
		Intent it;
		BusSearchModel model;
		switch (searchType) {
		case 1001:
			model = null;
			// The same click handler serves both lists, so the clicked list's id picks which
			// backing list the position indexes.
			if (parent.getId() == R.id.bus_search_history_listview) {
				model = busHistoryList.get(position);
			} else if (parent.getId() == R.id.bus_search_route_listview) {
				model = busRouteList.get(position);
			}

			if (model != null) {
				// History is updated 300 ms later through the handler while the detail screen
				// opens now; any returned choice comes back through onActivityResult with request
				// code 1005.
				msg = mHandler.obtainMessage(HANDLER_TYPE_ADD_HISTORY);
				msg.obj = model;
				mHandler.sendMessageDelayed(msg, 300);

				it = new Intent(context, BusLineDetailActivity.class);
				it.putExtra("line_detail_name_key",
						model.getLineLName());
				it.putExtra("line_detail_guid_key",
						model.getLineLID());
				it.putExtra("line_detail_loc_lat_key",
						mLatitude);
				it.putExtra("line_detail_loc_lng_key",
						mLongitude);
				startActivityForResult(it, 1005);
			}
			break;
		case 1002:
			model = null;
			if (parent.getId() == R.id.bus_search_history_listview) {
				model = busHistoryList.get(position);
			} else if (parent.getId() == R.id.bus_search_route_listview) {
				model = busRouteList.get(position);
			}

			if (model != null) {
				msg = mHandler.obtainMessage(HANDLER_TYPE_ADD_HISTORY);
				msg.obj = model;
				mHandler.sendMessageDelayed(msg, 300);

				it = new Intent(context, BusStationDetailActivity.class);
				it.putExtra("station_detail_name_key",
						model.getStationName());
				it.putExtra("station_detail_scode_key",
						model.getStationNoteGuid());
				it.putExtra(
						"station_detail_personloc_lat_key",
						mLatitude);
				it.putExtra(
						"station_detail_personloc_lng_key",
						mLongitude);
				startActivityForResult(it, 1006);
			}
			break;
		case 1003:
		case 1004:
			model = null;
			if (parent.getId() == R.id.bus_search_history_listview) {
				model = busHistoryList.get(position);
			} else if (parent.getId() == R.id.bus_search_route_listview) {
				model = busRouteList.get(position);
			}

			// Points open no detail screen; addHistory, run after 300 ms, returns the point and
			// closes this screen.
			if (model != null) {
				msg = mHandler.obtainMessage(HANDLER_TYPE_ADD_HISTORY);
				msg.obj = model;
				mHandler.sendMessageDelayed(msg, 300);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from either detail screen becomes this screen's result unchanged; this
		// screen is not finished here.
		if (requestCode == 1005) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
			}
		} else if (requestCode == 1006) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initMkSearch() {
		// Destroyed in onDestroy. Of the listener callbacks, only onGetPoiResult does anything.
		mMkSearch = new MKSearch();
		mMkSearch.init(BaiduMapUtil.getManager(), new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(
					MKWalkingRouteResult walkingRouteResult, int errorCode) {
			}

			@Override
			public void onGetTransitRouteResult(
					MKTransitRouteResult transitRouteResult, int errorCode) {
			}

			@Override
			public void onGetSuggestionResult(
					MKSuggestionResult suggestionResult, int errorCode) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult shareUrlResult,
					int type, int errorCode) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult poiResult, int type,
					int errorCode) {
				LogUtill.i("BusSearchActivity onGetPoiResult");
				// A null result shows a fixed failure toast; a result with no POIs leaves the
				// current list untouched.
				if (poiResult == null) {
					StaticMethod.showToast(BusSearchActivity.this, "查询失败，请稍后重试！");
				} else {
					if (poiResult.getNumPois() > 0) {
						busRouteList.clear();
						BusSearchModel searchModel = null;
						for (MKPoiInfo poiInfo : poiResult.getAllPoi()) {

							GeoPoint gp = poiInfo.pt;
							// Coordinates are kept as 'longitude,latitude' in degrees: 120500000
							// and 31800000 microdegrees give "120.5,31.8". This string is the
							// history key for points and the strlatlon returned to the caller.
							String strlatlon = gp.getLongitudeE6() / 1E6 + ","
									+ gp.getLatitudeE6() / 1E6;
							String result = "名称:" + poiInfo.name + "\n地址:"
									+ poiInfo.address + "\nlatlon:" + strlatlon;
							LogUtill.i("BusSearchActivity onGetAddrResult result="
									+ result);

							searchModel = new BusSearchModel();
							searchModel.setSwitchAddress(poiInfo.address);
							searchModel.setSwitchName(poiInfo.name);
							searchModel.setSwitchStrlatlon(strlatlon);
							busRouteList.add(searchModel);
						}

						routeAdapter.notifyDataSetChanged();
						routeListview.setVisibility(View.VISIBLE);
						historyLayout.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetDrivingRouteResult(
					MKDrivingRouteResult drivingRouteResult, int iError) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}
		});
	}

	/**
	 * Left empty; POI results for this screen are handled in the listener registered in
	 * initMkSearch.
	 */
	@Override
	protected void getPoiResult(MKPoiResult res, int type, int iError) {

	}

	/**
	 * The remaining base-class hooks are left empty, so this screen does nothing on address
	 * results, map movement or location updates.
	 */
	@Override
	protected void getAddrResult(MKAddrInfo arg0, int arg1) {
	}

	@Override
	protected void onMoveFinish() {
	}

	@Override
	protected void receiveLoction(BDLocation location) {
	}
}
