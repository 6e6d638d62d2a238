/*
 * Shows traffic reports on three tabs: followed roads, roads near the current position, and a form
 * for posting a report. The first two tabs switch between a pull-to-refresh list and map markers.
 * A fetch starts when GET_ROAD_LIST or GET_FOCES_LIST is posted to mHandler; parseRoadData copies
 * the AsyncTask's result into mRoadModelList, the adapter's list, and into that tab's cache, which
 * list taps and marker taps index. A post chains handler messages, text then image then video,
 * each sent on a worker thread that posts the next step. Returning from settings sends the stored
 * road settings and drops both caches.
 */
package com.dortazo.wxhf.road;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.road.adapter.RoadAdapter;
import com.dortazo.wxhf.road.model.RoadModel;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.FtpUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.HttpMultipartRequest;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.TimeUtil;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadActivity extends MapActivity implements View.OnClickListener {
	private final String TAG = "RoadActivity";
	/**
	 * List or map mode of a list tab, stored per tab in mFocusStatus and mRoadStatus and passed to
	 * changeButtomBg. Both fields start at 0, so a tab opens in list mode.
	 */
	private final int BUTTOM_SHOW_LIST = 0;
	private final int BUTTOM_SHOW_MAP = 1;
	/**
	 * Tab indices held in mCurrentPageIndex. They choose which cache list taps and marker taps
	 * read, and which cache parseRoadData fills.
	 */
	private final int SHOW_FOCUS = 1;
	private final int SHOW_POSITION = 2;
	private final int SHOW_UPLOAD = 3;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. GET_IMAGE_FROM_CAMERA
	 * reaches the camera through captureImage.
	 */
	private final int GET_IMAGE_FROM_CAMERA = 1;
	private final int GET_IMAGE_FROM_FILE = 2;
	private final int GET_VIDEO_FROM_CAMERA = 3;
	private final int GET_VIDEO_FROM_FILE = 4;
	private final int GO_TO_SET_PAGE = 5;
	/**
	 * mHandler message codes. The three upload successes chain text to image to video, and
	 * UPLOAD_VIDEO_FAILED ends the chain with a toast.
	 */
	private final int UPLOAD_TEXT_SUCCESS = 11;
	private final int UPLOAD_IMAGE_SUCCESS = 22;
	private final int UPLOAD_VIDEO_SUCCESS = 33;
	private final int UPLOAD_VIDEO_FAILED = 44;
	/**
	 * These two start the nearby and followed fetches. showPage and the pull-to-refresh listener
	 * post them.
	 */
	private final int GET_ROAD_LIST = 99;
	private final int GET_FOCES_LIST = 101;
	/**
	 * Dialog ids handed to showDialog and built in onCreateDialog.
	 */
	private final int DIALOG_SELECT_IMAGE = 12;
	private final int DIALOG_SELECT_VIDEO = 23;
	private final int DIALOG_UPLOAD_COMPLETE = 34;
	private final int DIALOG_PLZ_LOGIN_FIRST = 56;

	/**
	 * Marker icons indexed by RoadModel.getType() in changeButtomBg, so the index ranges over 0 to
	 * 7.
	 */
	private final static int[] ICONS = { R.drawable.road_type_ico0,
			R.drawable.road_type_ico1, R.drawable.road_type_ico2,
			R.drawable.road_type_ico3, R.drawable.road_type_ico4,
			R.drawable.road_type_ico5, R.drawable.road_type_ico6,
			R.drawable.road_type_ico7 };

	private int screenwidth;
	/**
	 * Current position in degrees, starting at a fixed default. receiveLoction replaces it after
	 * the locate button is pressed, and getAddrResult restores the default when no address comes
	 * back. It goes into the nearby query and every upload as "longitude,latitude".
	 */
	private double mLongitude = 103.848561; // 经度
	private double mLatitude = 36.058395; // 纬度
	private int mCurrentPageIndex; // selected page's index
	private int mFocusStatus; // focus page's status(0-list,1-map)
	private int mRoadStatus; // position page's status(0-list,1-map)
	/**
	 * Marker layer of map mode. changeButtomBg builds a fresh one each time the map is shown.
	 */
	private Overlay mOverlay = null;
	private boolean mTaskOK = false;
	/**
	 * Set to 0 on each resume. getAddrResult sets it to 1 after animating, so in the matching-city
	 * branch only the first address result per resume moves the map.
	 */
	private int MAPTAG = 0;
	/**
	 * File name chosen for a camera shot; captureImage stores it only as the media row's title.
	 * onSaveInstanceState keeps it only when mImageUri is null.
	 */
	private String mFilePathString;
	private TextView mFocusButton;
	private ImageView mFocusCursor;
	private TextView mPositionButton;
	private ImageView mPostionCursor;
	private TextView mUploadButton;
	private ImageView mUploadCursor;
	private PullToRefreshListView mRoadPullToRefreshListView;
	private ListView mListView;
	private Button mloactionButton;
	private TextView mListModeButton;// 列表模式按钮
	private TextView mMapModeButton;// 地图模式按钮
	private LinearLayout mNoDataLayout;
	private LinearLayout mUploadPageLayout;
	private ImageView mGetImagelayout;
	private ImageView mGetVideolayout;
	private ImageView mUploadPic;
	private EditText mContentEditText;

	private RoadAdapter mRoadAdapter;
	/**
	 * Backing list of mRoadAdapter, cleared and refilled in place. The two caches keep each tab's
	 * last result, so switching tabs can repopulate the list without a fetch.
	 */
	private List<RoadModel> mRoadModelList;
	private List<RoadModel> mTempRoadModelList;// 位置路况的缓存值
	private List<RoadModel> mTempFocusRoadModelList; // 关注路况的缓存值
	private ProgressDialog mProgressDialog;
	private Uri mImageUri;
	private Uri mVideoUri;

	/**
	 * Range values from resources. uploadData sends the one at the index stored under
	 * road_distance.
	 */
	private String[] mScopeArray; // 路况范围设置中的值
	/**
	 * Id returned by the text upload. It names the uploaded image (id.jpg) and the video (id.3gp),
	 * so the image and video steps must follow uploadContent.
	 */
	private int mRoadId;
	/**
	 * errorCode of the last parsed response, read by both tasks right after parseRoadData.
	 */
	private int mErrorCode;

	/**
	 * Set true only when a tab loads into an empty cache. The first load therefore shows a
	 * blocking progress dialog and pull-to-refresh loads do not. The task clears the flag when it
	 * closes the dialog.
	 */
	private boolean mNeedDialog;
	private getRoadPositionTask mGetRoadPositionTask;// 获取路况任务
	private getRoadFocusPositionTask mGetRoadFocusPositionTask;// 获取关注点路况

	/**
	 * Binds the views, centres the map on the default position, starts location and search, and
	 * attaches the adapter to mRoadModelList.
	 */
	private void findView() {
		mFocusButton = (TextView) findViewById(R.id.road_function_layout_focus);
		mFocusCursor = (ImageView) findViewById(R.id.road_function_layout_focus_cursor);
		mPositionButton = (TextView) findViewById(R.id.road_function_layout_position);
		mPostionCursor = (ImageView) findViewById(R.id.road_function_layout_position_cursor);
		mUploadButton = (TextView) findViewById(R.id.road_function_layout_upload);
		mUploadCursor = (ImageView) findViewById(R.id.road_function_layout_upload_cursor);

		mRoadPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.road_list);
		mListView = mRoadPullToRefreshListView.getRefreshableView();
		mListModeButton = (TextView) findViewById(R.id.road_bottom_layout_list);
		mMapModeButton = (TextView) findViewById(R.id.road_bottom_layout_map);
		mloactionButton = (Button) findViewById(R.id.road_map_loaction);

		mUploadPageLayout = (LinearLayout) findViewById(R.id.road_upload_layout);
		mGetImagelayout = (ImageView) findViewById(R.id.road_upload_layout_get_image_layout);
		mGetVideolayout = (ImageView) findViewById(R.id.road_upload_layout_get_video_layout);
		mContentEditText = (EditText) findViewById(R.id.road_upload_layout_et);
		mUploadPic = (ImageView) findViewById(R.id.road_upload_pic);

		// 屏幕宽度为240时调整输入框高度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels;
		if (screenwidth == 240) {
			mContentEditText.setHeight(100);
		}

		mScopeArray = getResources().getStringArray(R.array.road_scope_arr);
		mNoDataLayout = (LinearLayout) findViewById(R.id.no_data);

		mMapView = (MapView) findViewById(R.id.road_map);
		// GeoPoint takes microdegrees with latitude first: 36.058395 * 1E6 truncates to 36058395.
		initMapView(new GeoPoint((int) (mLatitude * 1E6),
				(int) (mLongitude * 1E6)), false);
		initLoc(true);
		// 修改定位图标
		modifyLocationOverlayIcon(getResources().getDrawable(
				R.drawable.img_my_point));
		// 初始化检索模块，注册检索事件监听
		initMkSearch();

		// The adapter is given this list instance. The rest of the class only clears and refills
		// it in place, then calls notifyDataSetChanged.
		mRoadModelList = new ArrayList<RoadModel>();
		mRoadAdapter = new RoadAdapter(this, mRoadModelList);
		mListView.setAdapter(mRoadAdapter);
		setIsNeedNotNetPic(true);// 网络断开时显示网络错误图片
	}

	/**
	 * Routes every clickable view to onClick and adds the item-tap and pull-to-refresh listeners.
	 */
	private void initView() {
		mFocusButton.setOnClickListener(this);
		mPositionButton.setOnClickListener(this);
		mUploadButton.setOnClickListener(this);
		mListModeButton.setOnClickListener(this);
		mMapModeButton.setOnClickListener(this);
		mloactionButton.setOnClickListener(this);
		mGetImagelayout.setOnClickListener(this);
		mGetVideolayout.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RoadActivity.this, RoadDetailActivity.class);
				RoadModel roadModel = null;
				// The tapped row is looked up in the current tab's cache. Its order matches the
				// shown list because mRoadModelList and the cache are filled from each other with
				// the same contents.
				switch (mCurrentPageIndex) {
				case SHOW_FOCUS:
					roadModel = mTempFocusRoadModelList.get(position);
					break;

				case SHOW_POSITION:
					roadModel = mTempRoadModelList.get(position);
					break;
				default:
					break;
				}
				// The detail screen receives the road plus the current position.
				intent.putExtra("roadModel", roadModel);
				intent.putExtra("longitude", mLongitude);
				intent.putExtra("latitude", mLatitude);
				startActivity(intent);
			}
		});
		// 刷新监听
		mRoadPullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads the page shown: the followed roads on 关注, the nearby ones on 位置.
				mHandler.sendEmptyMessage(mCurrentPageIndex == SHOW_FOCUS ? GET_FOCES_LIST : GET_ROAD_LIST);
			}
		});
	}

	/**
	 * The tip screen opens over this one when Constant.needRoadSettingTip is set. Only a fresh
	 * start opens the nearby tab in list mode; on re-creation onRestoreInstanceState opens the
	 * upload tab instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.road_activity);
		setTitle("路况");
		setRightBtnBackground(R.drawable.titlebar_setting);
		if (Constant.needRoadSettingTip) {
			Intent intent = new Intent(RoadActivity.this, TipActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
		findView();
		initView();
		if (savedInstanceState == null) {
			showPage(SHOW_POSITION);
			changeButtomBg(BUTTOM_SHOW_LIST);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Only the nearby fetch is cancelled on pause, and its onCancelled closes the loading
		// dialog it opened.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetRoadPositionTask))
			mGetRoadPositionTask.cancel(true);
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		// Resetting MAPTAG lets the next address result recentre the map again.
		MAPTAG = 0;
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity can be destroyed while the camera or a picker is in front. The selected
		// image URI (or, failing that, the pending camera file name) and the video URI are saved
		// so the upload form survives.
		if (mImageUri != null) {
			outState.putString("image_uri", mImageUri.toString());
		} else if (mFilePathString != null) {
			outState.putString("mFilePathString", mFilePathString);
		}
		if (mVideoUri != null) {
			outState.putString("video_uri", mVideoUri.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Any restored state reopens the upload tab, whatever tab was showing before.
		showPage(SHOW_UPLOAD);
		if (savedInstanceState.containsKey("image_uri")) {
			mImageUri = Uri.parse(savedInstanceState.getString("image_uri"));
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 16 decodes at a sixteenth of each side, so 3200x2400 becomes
				// 200x150, keeping the preview bitmap small.
				opts.inSampleSize = 16;
				Bitmap bitmap = BitmapFactory.decodeStream(
						getContentResolver().openInputStream(mImageUri), null,
						opts);
				// The previous preview in Constant.roadMap is recycled before the new bitmap
				// replaces it.
				resetBitmap();
				Constant.roadMap.put("roadImage", bitmap);
				mGetImagelayout
				.setBackgroundResource(R.drawable.road_upload_pic2);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (savedInstanceState.containsKey("mFilePathString")) {
			mFilePathString = savedInstanceState.getString("mFilePathString");
		}
		if (savedInstanceState.containsKey("video_uri")) {
			mVideoUri = Uri.parse(savedInstanceState.getString("video_uri"));
			mGetVideolayout.setBackgroundResource(R.drawable.road_upload_vedio2);
		}
	}

	/**
	 * Switches tabs: loads or re-shows the tab's data, updates cursors and label colours, and
	 * installs the title bar's right-button action for that tab. It does not re-show the list or
	 * map that the upload tab hid, so callers entering a list tab follow it with changeButtomBg.
	 */
	private void showPage(int pageIndex) {
		// A running position or focus fetch is cancelled so its result cannot land on the newly
		// selected page. The pull-to-refresh header is also closed, because the cancelled task
		// never reaches onPostExecute's non-cancelled branch.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetRoadPositionTask)) {
			mGetRoadPositionTask.cancel(true);
			mRoadPullToRefreshListView.onRefreshComplete();
			mTaskOK = true;
		}
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetRoadFocusPositionTask)) {
			mGetRoadFocusPositionTask.cancel(true);
			mRoadPullToRefreshListView.onRefreshComplete();
		}
		mCurrentPageIndex = pageIndex;
		switch (mCurrentPageIndex) {
		case SHOW_FOCUS:
			// An empty cache, including one whose last result was empty, triggers a fetch with the
			// blocking dialog. A filled cache is copied into the shown list without any network
			// call.
			if (mTempFocusRoadModelList == null
			|| mTempFocusRoadModelList.size() == 0) {
				mTempFocusRoadModelList = new ArrayList<RoadModel>();
				mNeedDialog = true;
				mHandler.sendEmptyMessage(GET_FOCES_LIST);
			} else {
				mRoadModelList.clear();
				mRoadModelList.addAll(mTempFocusRoadModelList);
				mRoadAdapter.notifyDataSetChanged();
			}
			mUploadPageLayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			mFocusCursor.setVisibility(View.VISIBLE);
			mPostionCursor.setVisibility(View.INVISIBLE);
			mUploadCursor.setVisibility(View.INVISIBLE);
			mFocusButton.setTextColor(getResources().getColor(R.color.cursor));
			mPositionButton.setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
			mUploadButton.setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
			setRightBtnBackground(R.drawable.titlebar_setting);
			// The settings button needs a logged-in user, where userId 0 means nobody. The
			// settings screen comes back through onActivityResult as GO_TO_SET_PAGE.
			setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constant.userId == 0) {
						showDialog(DIALOG_PLZ_LOGIN_FIRST);
					} else {
						Intent intent = new Intent(RoadActivity.this,
								RoadSettingActivity.class);
						startActivityForResult(intent, GO_TO_SET_PAGE);
					}
				}
			});
			break;
		case SHOW_POSITION:
			if (mTempRoadModelList == null || mTempRoadModelList.size() == 0) {
				mTempRoadModelList = new ArrayList<RoadModel>();
				mNeedDialog = true;
				mHandler.sendEmptyMessage(GET_ROAD_LIST);
			} else {
				mRoadModelList.clear();
				mRoadModelList.addAll(mTempRoadModelList);
				mRoadAdapter.notifyDataSetChanged();
			}
			mNoDataLayout.setVisibility(View.GONE);
			mUploadPageLayout.setVisibility(View.GONE);
			mFocusCursor.setVisibility(View.INVISIBLE);
			mPostionCursor.setVisibility(View.VISIBLE);
			mUploadCursor.setVisibility(View.INVISIBLE);
			mFocusButton.setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
			mPositionButton.setTextColor(getResources().getColor(
					R.color.cursor));
			mUploadButton.setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
			setRightBtnBackground(R.drawable.titlebar_setting);
			setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constant.userId == 0) {
						showDialog(DIALOG_PLZ_LOGIN_FIRST);
					} else {
						Intent intent = new Intent(RoadActivity.this,
								RoadSettingActivity.class);
						startActivityForResult(intent, GO_TO_SET_PAGE);
					}
				}
			});
			break;
		// The upload tab hides the list, the map, both mode toggles and the locate button.
		case SHOW_UPLOAD:
			mUploadPageLayout.setVisibility(View.VISIBLE);
			mMapModeButton.setVisibility(View.GONE);
			mListModeButton.setVisibility(View.GONE);
			mRoadPullToRefreshListView.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
			mloactionButton.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			mFocusCursor.setVisibility(View.INVISIBLE);
			mPostionCursor.setVisibility(View.INVISIBLE);
			mUploadCursor.setVisibility(View.VISIBLE);
			mFocusButton.setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
			mPositionButton.setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
			mUploadButton
			.setTextColor(getResources().getColor(R.color.cursor));
			// On this tab the title-bar button becomes the submit action.
			setRightBtnBackground(R.drawable.road_titlebar_confirm);
			setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Network is checked first, then login, then the text. Text that is empty
					// after trimming, or longer than 50 characters after trimming, is refused, so
					// 50 passes and 51 fails. The untrimmed text is what gets sent.
					if (!HttpConnUtil
							.checkNetworkConnectionState(RoadActivity.this)) {
						StaticMethod
						.showToastShort(RoadActivity.this, "网络不可用，不能进行路况回传");
					} else {
						if (Constant.userId == 0) {
							new AlertDialog.Builder(RoadActivity.this)
							.setTitle("提示")
							.setMessage("您还没有登录，请登录后继续")
							.setPositiveButton(
													"登录",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															Intent intent = new Intent(
																	RoadActivity.this,
																	LoginActivity.class);
															startActivity(intent);
														}
													}).create().show();
						} else {
							String str = "" + mContentEditText.getText();
							if (str.trim().equals("")) {
								Toast.makeText(RoadActivity.this,
										"路况的信息不能为空", Toast.LENGTH_SHORT)
										.show();
							} else if (str.trim().length() > 50) {
								Toast.makeText(RoadActivity.this,
										"路况的信息不能超过50个字",
										Toast.LENGTH_SHORT).show();
							} else {
								uploadContent(str);
							}
						}
					}
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * Switches the current tab between list and map and records the choice in mFocusStatus or
	 * mRoadStatus, so returning to a tab restores its mode.
	 */
	private void changeButtomBg(int pageIndex) {
		switch (pageIndex) {
		case BUTTOM_SHOW_LIST:
			// List mode shows only the toggle that leads to the map, and map mode only the one
			// that leads back.
			mListModeButton.setVisibility(View.GONE);
			mMapModeButton.setVisibility(View.VISIBLE);
			mRoadPullToRefreshListView.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			mloactionButton.setVisibility(View.GONE);
			switch (mCurrentPageIndex) {
			case SHOW_FOCUS:
				mFocusStatus = BUTTOM_SHOW_LIST;
				break;

			case SHOW_POSITION:
				mRoadStatus = BUTTOM_SHOW_LIST;
				break;
			default:
				break;
			}
			break;
		case BUTTOM_SHOW_MAP:
			mListModeButton.setVisibility(View.VISIBLE);
			mMapModeButton.setVisibility(View.GONE);
			mRoadPullToRefreshListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			mloactionButton.setVisibility(View.VISIBLE);
			// All overlays are removed before the new marker layer is added, so markers do not
			// pile up across redraws. The removal is skipped only before the first layer exists.
			if (mOverlay != null) {
				mMapView.getOverlays().clear();
			}
			mOverlay = new Overlay(
					getResources().getDrawable(R.drawable.road_type_ico0),
					mMapView);
			// Markers are drawn from the tab's cache in its order, so the index Overlay.onTap
			// receives points into the same cache.
			List<RoadModel> drawList = null;
			switch (mCurrentPageIndex) {
			case SHOW_FOCUS:
				mFocusStatus = BUTTOM_SHOW_MAP;
				drawList = mTempFocusRoadModelList;
				break;

			case SHOW_POSITION:
				mRoadStatus = BUTTOM_SHOW_MAP;
				drawList = mTempRoadModelList;
				break;
			default:
				break;
			}

			// pos holds "longitude,latitude". For "120.5,30.25", the part before the comma gives
			// longitude 120.5 and the rest gives latitude 30.25; both then become microdegrees,
			// latitude first.
			for (int i = 0; i < drawList.size(); i++) {
				RoadModel roadModel = drawList.get(i);
				String pos = roadModel.getPos();
				double longitude = Double.parseDouble(pos.substring(0, pos.indexOf(",")));
				double latitude = Double.parseDouble(pos.substring(pos.indexOf(",") + 1));
				GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
				// Server positions are treated as GCJ-02 and converted to the map library's
				// coordinate system before plotting.
				geoPoint = CoordinateConvert.fromGcjToBaidu(geoPoint);
				int type = roadModel.getType();
				OverlayItem item = new OverlayItem(geoPoint, roadModel.getContent(), "");
				// The road type picks the marker icon from ICONS, and the item title is the report
				// text.
				item.setMarker(getResources().getDrawable(ICONS[type]));
				mOverlay.addItem(item);
			}
			mMapView.getOverlays().add(mOverlay);
			mMapView.refresh();
			break;

		default:
			break;
		}

	}

	/**
	 * Parses a response of the form {errorCode, list} into mRoadModelList, then copies it into the
	 * cache of pageIndex. The list is cleared first, so a nonzero errorCode or malformed JSON
	 * leaves both the list and the cache empty. On malformed JSON, mErrorCode also keeps its
	 * previous value.
	 */
	private void parseRoadData(String jsonString, int pageIndex) {
		mRoadModelList.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				String jsonArray = jsonObject.getString("list");
				// Gson maps each list element onto RoadModel through the TypeToken's generic type.
				Gson gson = new Gson();
				List<RoadModel> list = gson.fromJson(jsonArray,
						new TypeToken<List<RoadModel>>() {
						}.getType());
				mRoadModelList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Callers pass mCurrentPageIndex at completion time. showPage cancels running fetches
		// before switching, so a result lands in the cache of the tab that asked for it.
		switch (pageIndex) {
		case SHOW_FOCUS:
			mTempFocusRoadModelList.clear();
			mTempFocusRoadModelList.addAll(mRoadModelList);
			break;
		case SHOW_POSITION:
			mTempRoadModelList.clear();
			mTempRoadModelList.addAll(mRoadModelList);
			break;
		default:
			break;
		}
		// Map markers index this cache by position, so a map on show is redrawn from it.
		if (mMapView.getVisibility() == View.VISIBLE) {
			changeButtomBg(BUTTOM_SHOW_MAP);
		}
	}

	/**
	 * Created on the main thread, so every case runs on the UI thread. Worker threads post upload
	 * steps here to close and open dialogs and start the next step. Fetch messages create a new
	 * AsyncTask each time, since one instance executes only once.
	 */
	private Handler mHandler = new Handler() {
		private String urlString = "";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_TEXT_SUCCESS:
				// Each upload step closes the previous step's progress dialog before the next step
				// opens its own.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				uploadImage();
				break;
			case UPLOAD_IMAGE_SUCCESS:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				uploadVideo();
				break;
			case UPLOAD_VIDEO_SUCCESS:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showDialog(DIALOG_UPLOAD_COMPLETE);
				break;
			case UPLOAD_VIDEO_FAILED:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				StaticMethod.showToastShort(RoadActivity.this, "路况视频上传失败");
				break;
			case GET_ROAD_LIST:
				// Nearby query: the position as longitude,latitude plus the user id, which is 0
				// when nobody is logged in.
				urlString = Constant.URL + "?method=GetRoadPosition&version=2&appVersion="
				+ Constant.appVersion + "&pos=" + mLongitude + "," + mLatitude + "&minutes=100000&userId=" + Constant.userId;
				mGetRoadPositionTask = new getRoadPositionTask();
				mGetRoadPositionTask.execute(urlString);
				break;
			case GET_FOCES_LIST:
				// The followed query appends the user id; onClick makes sure it is nonzero before
				// this tab is opened.
				urlString = GET_ROAD_ATTENTION + Constant.userId;
				mGetRoadFocusPositionTask = new getRoadFocusPositionTask();
				mGetRoadFocusPositionTask.execute(urlString);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Prefix of the followed-roads URL, built when the activity object is constructed; the user id
	 * is appended when the message is handled.
	 */
	private String GET_ROAD_ATTENTION = Constant.URL + "?method=GetRoadAttention&version=2&appVersion=" + Constant.appVersion
			+ "&minutes=100000&userId=";

	/**
	 * Sends the road settings as one blocking GET. The request carries the range, the keyword,
	 * point and route lists from the local tables, their three show switches as 1 or 0, and a
	 * stored version. It runs on a background thread started from onActivityResult, and the
	 * response is only logged.
	 */
	private void uploadData() {
		StringBuffer sb = new StringBuffer();
		sb.append(Constant.URL + "?method=SaveRoadset&appVersion=" + Constant.appVersion + "&userId=" + Constant.userId);
		// road_distance defaults to index 4, and an index past the end of mScopeArray is also
		// reset to 4.
		int rangeIndex = StaticMethod.getSharedPreferences(this).getInt("road_distance", 4);
		if (rangeIndex >= mScopeArray.length)
			rangeIndex = 4;
		sb.append("&roadScope=" + mScopeArray[rangeIndex]);
		try {
			// Each serialized list is URL-encoded as UTF-8 because it carries |, commas, asterisks
			// and free text.
			sb.append("&roadKeyword=" + URLEncoder.encode(getKeywords(), "UTF-8"));
			sb.append("&roadAnchor=" + URLEncoder.encode(getPoints(), "UTF-8"));
			sb.append("&roadRoute=" + URLEncoder.encode(getLines(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&roadKeywordShow=" + (StaticMethod.getSharedPreferences(this).getBoolean("keyword_on", true) ? 1 : 0));
		sb.append("&roadAnchorShow=" + (StaticMethod.getSharedPreferences(this).getBoolean("point_on", true) ? 1 : 0));
		sb.append("&roadRouteShow=" + (StaticMethod.getSharedPreferences(this).getBoolean("line_on", true) ? 1 : 0));
		sb.append("&roadVersion=" + StaticMethod.getSharedPreferences(this).getInt("road_version", 1));
		String responseString = HttpConnUtil.getHttpContent(sb.toString());
		Log.i(TAG, sb.toString());
		Log.i(TAG, responseString);
	}

	/**
	 * Serializes ROAD_KEYWORD as flag|keyword pairs joined by commas. The flag is is_show inverted
	 * by (x+1)%2, so 0 becomes 1 and 1 becomes 0: rows (0,A) and (1,B) give "1|A,0|B". The
	 * trailing comma is dropped, and an empty table yields an empty string.
	 */
	private synchronized String getKeywords() {
		StringBuffer sb = new StringBuffer();
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.query("ROAD_KEYWORD", null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int is_show = (cursor.getInt(cursor.getColumnIndex("is_show")) + 1) % 2;
				sb.append(is_show + "|" + cursor.getString(cursor.getColumnIndex("keyword")) + ",");
			}
		}
		database.close();
		databaseHelper.close();
		String str = sb.toString();
		if (!str.equals(""))
			str = str.substring(0, str.length() - 1);
		
		return str;
	}

	/**
	 * Serializes ROAD_POINT rows as flag|describe|longitude,latitude|range with ** between rows,
	 * the flag inverted as in getKeywords. One row (1, school, 120.5, 30.25, 500) gives
	 * "0|school|120.5,30.25|500" once the final ** is cut off.
	 */
	private synchronized String getPoints() {
		StringBuffer sb = new StringBuffer();
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.query("ROAD_POINT", null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int is_show = (cursor.getInt(cursor.getColumnIndex("is_show")) + 1) % 2;
				sb.append(is_show + "|" + cursor.getString(cursor.getColumnIndex("describe")));
				sb.append("|" + cursor.getString(cursor.getColumnIndex("longitude")));
				sb.append("," + cursor.getString(cursor.getColumnIndex("latitude")));
				String range = cursor.getInt(cursor.getColumnIndex("range")) + "";
				sb.append("|" + range + "**");

			}
		}
		database.close();
		databaseHelper.close();
		String str = sb.toString();
		if (!str.equals(""))
			str = str.substring(0, str.length() - 2);
		
		return str;
	}

	/**
	 * Serializes ROAD_LINE rows as flag|title followed by |longitude,latitude for each point in
	 * the row's JSON array, with ** between rows. For example, is_show 0, title R and points
	 * (1,2),(3,4) give "1|R|1,2|3,4". A row whose line column fails to parse keeps flag|title but
	 * gets no ** after it.
	 */
	private synchronized String getLines() {
		StringBuffer sb = new StringBuffer();
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.query("ROAD_LINE", null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int is_show = (cursor.getInt(cursor.getColumnIndex("is_show")) + 1) % 2;
				sb.append(is_show + "|" + cursor.getString(cursor.getColumnIndex("title")));
				try {
					JSONArray line_list = new JSONArray(cursor.getString(cursor.getColumnIndex("line")));

					for (int i = 0; i < line_list.length(); i++) {
						sb.append("|" + line_list.getJSONObject(i).getString("longitude")
								+ "," + line_list.getJSONObject(i).getString("latitude"));
					}
					sb.append("**");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		database.close();
		databaseHelper.close();
		String str = sb.toString();
		if (!str.equals(""))
			str = str.substring(0, str.length() - 2);

		return str;
	}

	/**
	 * First upload step. It posts the text report with the position, type 0 and the current time,
	 * and stores the returned id in mRoadId for the image and video steps. Only a non-empty
	 * response posts UPLOAD_TEXT_SUCCESS; with an empty one nothing is posted and the chain stops
	 * there.
	 */
	private void uploadContent(final String content) {
		mProgressDialog = ProgressDialog.show(this, null, "正在上传路况信息...");
		mProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("method", "SaveRoadstatus");
				map.put("pos", new StringBuilder(String.valueOf(mLongitude))
				.append(",").append(mLatitude).toString());
				map.put("content", content);
				map.put("type", "0");
				map.put("happenTime", TimeUtil.getNowTime(System
						.currentTimeMillis()));
				map.put("userId", Constant.userId);
				map.put("appVersion", Constant.appVersion);
				String response = HttpConnUtil.postHttpContent(Constant.URL,
						map);
				if (!response.equals("")) {
					try {
						JSONObject road = new JSONObject(response);
						// If the id cannot be parsed, mRoadId keeps its previous value and the
						// chain still continues.
						mRoadId = road.getInt("str");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(UPLOAD_TEXT_SUCCESS);// 文字上传完成后继续上传图片
				}
			}
		}).start();
	}

	/**
	 * Second upload step. With no image selected it moves straight on to the video step. Otherwise
	 * it sends the image as a multipart post tagged with the report id, and posts
	 * UPLOAD_IMAGE_SUCCESS after sendPost returns, whatever sendPost did.
	 */
	private void uploadImage() {
		if (mImageUri == null) {
			mHandler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
		} else {
			mProgressDialog = ProgressDialog.show(this, null, "正在上传路况图片...");
			mProgressDialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// url携带的参数
					List<String[]> stringParams = new ArrayList<String[]>();
					stringParams
					.add(new String[] { "method", "SaveRoadstatusLarge" });
					stringParams.add(new String[] { "roadstatusId",
							String.valueOf(mRoadId) });
					stringParams.add(new String[] { "appVersion",
							Constant.appVersion });
					// 组装需要上传文件的参数，（1）字段名（2）文件上传到服务器的名称（3）文件的类型
					List<String[]> fileParams = new ArrayList<String[]>();
					// 以路况记录的id为文件名
					fileParams.add(new String[] { "roadstatusImage",
							mRoadId + ".jpg", "image/jpeg" });
					// mImageUri is a file URI after a camera shot and a content URI after picking
					// from the gallery; sendPost receives whichever is set.
					HttpMultipartRequest.sendPost(RoadActivity.this,
							Constant.URL + "?", stringParams, fileParams,
							mImageUri);
					mHandler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);// 图片上传完成
				}
			}).start();
		}
	}

	// 上传视频
	private void uploadVideo() {
		// Last upload step. With no video selected it reports completion at once.
		if (mVideoUri == null) {
			mHandler.sendEmptyMessage(UPLOAD_VIDEO_SUCCESS);
		} else {
			mProgressDialog = ProgressDialog.show(this, null, "正在上传路况视频...");
			mProgressDialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String file_path = "";
					// A content URI is resolved to a file path through the MediaStore DATA column;
					// a file URI already carries its path.
					if (mVideoUri.getScheme().equals("content")) {
						String[] proj = { MediaStore.MediaColumns.DATA };
						Cursor actualimagecursor = managedQuery(mVideoUri,
								proj, null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
						actualimagecursor.moveToFirst();
						file_path = actualimagecursor
								.getString(actual_image_column_index);
					} else {
						file_path = mVideoUri.getPath();
					}
					// The video goes over FTP rather than HTTP. Completion is reported only when the
					// transfer succeeded.
					Boolean uploadResult = FtpUtil.uploadFileToFtp(file_path,
							mRoadId + ".3gp");
					Log.i(TAG, "uploadFileToFtp===" + uploadResult);
					mHandler.sendEmptyMessage(uploadResult ? UPLOAD_VIDEO_SUCCESS : UPLOAD_VIDEO_FAILED);
				}
			}).start();
		}
	}

	/**
	 * Both list tabs need a network connection, and the followed tab also needs a login. After
	 * showPage they call changeButtomBg with the tab's recorded mode, which also re-shows the list
	 * or map hidden by the upload tab.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.road_function_layout_focus:
			if (!HttpConnUtil
					.checkNetworkConnectionState(RoadActivity.this)) {
				StaticMethod.showToastShort(RoadActivity.this, "网络不可用，无法获取相关路况");
			} else {
				if (Constant.userId == 0) {
					showDialog(DIALOG_PLZ_LOGIN_FIRST);
				} else {
					showPage(SHOW_FOCUS);
					changeButtomBg(mFocusStatus);
				}
			}
			break;
		case R.id.road_function_layout_position:
			if (!HttpConnUtil
					.checkNetworkConnectionState(RoadActivity.this)) {
				StaticMethod.showToastShort(RoadActivity.this, "网络不可用，无法获取相关路况");
			} else {
				mloactionButton.setVisibility(View.GONE);
				showPage(SHOW_POSITION);
				changeButtomBg(mRoadStatus);
			}
			break;
		case R.id.road_function_layout_upload:
			showPage(SHOW_UPLOAD);
			break;
		case R.id.road_upload_layout_get_image_layout:
			showDialog(DIALOG_SELECT_IMAGE);
			break;
		case R.id.road_upload_layout_get_video_layout:
			showDialog(DIALOG_SELECT_VIDEO);
			break;
		// Sets mLocationFlag so the next fix in receiveLoction recentres the map and replaces the
		// stored position.
		case R.id.road_map_loaction:
			DialogHelper.showToast(this, "正在更新您的位置，请稍后...");
			mLocationFlag = true;
			mLocClient.requestLocation();
			break;
		case R.id.road_bottom_layout_list:
			changeButtomBg(BUTTOM_SHOW_LIST);
			break;
		case R.id.road_bottom_layout_map:
			changeButtomBg(BUTTOM_SHOW_MAP);
			break;
		}
	}

	/**
	 * Builds the dialogs for showDialog. The activity keeps each dialog after its first creation,
	 * so these listeners serve every later show.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;
		switch (id) {
			case DIALOG_PLZ_LOGIN_FIRST:
				builder.setTitle("提示");
				builder.setMessage("您还没有登录，请登录后继续");
				builder.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								RoadActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
				dialog = builder.create();
				break;
			case DIALOG_SELECT_IMAGE:
				builder.setTitle("选取上传图片");
				builder.setItems(
						new String[] { "打开照相机拍照", "从媒体库中选取", "取消" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 清除上次选取的图片; cancel keeps it
								if (which != 2) {
									mFilePathString = null;
									mImageUri = null;
								}
								switch (which) {
								case 0:
									// A timestamped jpg name under Constant.DOWNLOAD_DIR.
									// captureImage uses it only as the media title; the photo
									// itself goes to the media row captureImage inserts.
									mFilePathString = Constant.DOWNLOAD_DIR
											+ "/" + System.currentTimeMillis()
											+ ".jpg";
									try {

										Uri takePhotoUri = captureImage(
												RoadActivity.this,
												GET_IMAGE_FROM_CAMERA,
												mFilePathString,
												"Image capture by camera for "
														+ getString(R.string.app_name));
										// mImageUri holds the inserted row until onActivityResult
										// checks whether the camera wrote to it.
										if (takePhotoUri != null) {
											mImageUri = takePhotoUri;
										}
									} catch (Exception e) {
										// A failure to insert the media row or to start the camera
										// is reported as a storage problem.
										Toast.makeText(RoadActivity.this,"存储打开失败，请确认SD卡是否安装正确",
														Toast.LENGTH_LONG).show();
									}
									break;
								case 1:
									// The picker's content URI comes back through onActivityResult
									// as GET_IMAGE_FROM_FILE.
									Intent intentToFile = new Intent(
											Intent.ACTION_GET_CONTENT);
									intentToFile.setType("image/*");
									startActivityForResult(intentToFile,
											GET_IMAGE_FROM_FILE);
									break;
								case 2:
									// Cancel keeps the earlier selection and shows the selection
									// highlight.
									mGetImagelayout
											.setBackgroundResource(R.drawable.road_upload_pic2);
									break;
								default:
									break;
								}
							}
						});
				dialog = builder.create();
				break;
			case DIALOG_SELECT_VIDEO:
				builder.setTitle("选取上传视频");
				builder.setItems(
						new String[] { "打开摄像机拍摄", "从媒体库中选取", "取消" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Choosing the camera or the picker clears the previous video
								// selection; cancel keeps it.
								if (which != 2) {
									mVideoUri = null;
								}
								switch (which) {
								case 0:
									Intent intentToCamera = new Intent(
											MediaStore.ACTION_VIDEO_CAPTURE);
									startActivityForResult(intentToCamera,
											GET_VIDEO_FROM_CAMERA);
									break;
								case 1:
									Intent intentToFile = new Intent(
											Intent.ACTION_GET_CONTENT);
									intentToFile.setType("video/*");
									startActivityForResult(intentToFile,
											GET_VIDEO_FROM_FILE);
									break;
								case 2:
									mGetVideolayout
											.setBackgroundResource(R.drawable.road_upload_vedio2);
									break;
								default:
									break;
								}
							}
						});
				dialog = builder.create();
				break;
			case DIALOG_UPLOAD_COMPLETE:
				builder.setTitle("上传成功");
				builder.setMessage("您已成功上传路况信息...");
				builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming clears the form for the next report: both icons go
								// back to unselected, and the preview, image, pending file name,
								// video and text are emptied.
								mGetVideolayout.setBackgroundResource(R.drawable.road_upload_vedio);
								mGetImagelayout.setBackgroundResource(R.drawable.road_upload_pic);
								mUploadPic.setImageDrawable(null);
								mFilePathString = null;
								mImageUri = null;
								mVideoUri = null;
								mContentEditText.setText("");
							}
						});
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Reads the file path from the DATA column of a media URI. It returns null for a null URI, a
	 * null cursor or an empty result.
	 */
	private String parseImgPath(Uri uri) {
		String path = null;
		if (uri != null) {
			ContentResolver localContentResolver = getContentResolver();
			Cursor cursor = localContentResolver.query(uri, null, null, null,
					null);
			// cursor可能为null
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				path = cursor.getString(index);
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Handles camera and picker results for the upload form and the return from settings. A
	 * cancelled camera shot is cleaned up in the final else branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 16;
			switch (requestCode) {
			case GET_IMAGE_FROM_CAMERA:
				Bitmap bitmap = null;
				boolean isValid = false;
				String url = null;
				// Some camera apps return the saved image's URI. Otherwise the row pre-inserted by
				// captureImage is checked: a zero-length file there means nothing was written, so
				// the row is deleted and no image is selected.
				if (intent != null && intent.getData() != null) {
					mImageUri = intent.getData();
					url = parseImgPath(intent.getData());
					isValid = true;
				} else {
					try {
						String temp = parseImgPath(mImageUri);
						if (!TextUtils.isEmpty(temp)) {
							File f = new File(temp);
							if (f.exists()) {
								if (f.length() == 0) {// 空文件则删除
									getContentResolver().delete(mImageUri, null, null);
								} else {
									isValid = true;
									url = temp;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (isValid) {
					// The selection becomes a file URI of the resolved path, which the image
					// upload then reads, and the pending file name is cleared.
					mImageUri = Uri.fromFile(new File(url));
					bitmap = BitmapFactory.decodeFile(url, opts);
					mFilePathString = null;
					resetBitmap();
					Constant.roadMap.put("roadImage", bitmap);
					mUploadPic.setImageBitmap(bitmap);
					mGetImagelayout.setBackgroundResource(R.drawable.road_upload_pic2);
				}
				break;
			case GET_IMAGE_FROM_FILE:
				if (intent != null && intent.getData() != null) {
					// Picked images keep their content URI, and the preview is decoded straight
					// from the resolver stream at a sixteenth of each side.
					mImageUri = intent.getData();
					try {
						Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(mImageUri),null, opts);
						resetBitmap();
						Constant.roadMap.put("roadImage", bm);
						mUploadPic.setImageBitmap(bm);
						mGetImagelayout.setBackgroundResource(R.drawable.road_upload_pic2);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			case GET_VIDEO_FROM_CAMERA:
			case GET_VIDEO_FROM_FILE:
				// Camera and picker videos are both kept as the returned URI; uploadVideo resolves
				// it to a path later.
				if (intent != null && intent.getData() != null) {
					mVideoUri = intent.getData();
					mGetVideolayout.setBackgroundResource(R.drawable.road_upload_vedio2);
				}
				break;
			case GO_TO_SET_PAGE:
				Log.e(TAG, "==GO_TO_SET_PAGE==");
				// The settings are sent off the UI thread. AsyncTask's serial executor runs this
				// before the reload that showPage starts below, so that reload sees them.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						uploadData();
						return null;
					}
				}.execute();
				// Dropping both caches makes showPage refetch with the loading dialog instead of
				// reusing old results, and the other tab refetches when it is next opened.
				mTempFocusRoadModelList = null;
				mTempRoadModelList = null;
				if (mCurrentPageIndex != SHOW_UPLOAD) {
					showPage(mCurrentPageIndex);
				}
				break;
			default:
				break;
			}
		} else if (requestCode == GET_IMAGE_FROM_CAMERA && mImageUri != null) {
			// A cancelled capture leaves only the empty media row that captureImage made for it:
			// the row is deleted and no image stays selected.
			getContentResolver().delete(mImageUri, null, null);
			mImageUri = null;
			mUploadPic.setImageDrawable(null);
			mGetImagelayout.setBackgroundResource(R.drawable.road_upload_pic);
		}
	}

	/**
	 * Recycles every bitmap in the shared Constant.roadMap and empties the map; this class stores
	 * only the upload preview there, under roadImage. A recycled bitmap cannot be drawn again, so
	 * this runs just before a new preview replaces the old one and when leaving by back.
	 */
	public void resetBitmap() {
		for (String key : Constant.roadMap.keySet()) {
			if (Constant.roadMap.get(key) != null) {
				Constant.roadMap.get(key).recycle();
			}
		}
		Constant.roadMap.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 回退时回收图片资源
			resetBitmap();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMoveFinish() {
	}

	// 调用相机拍照，返回预先插入媒体库的图片uri
	public Uri captureImage(Activity activity, int requestCode, String fileName,String desc) throws Exception {
		// The new row in external images, titled fileName and described by desc, is passed as
		// EXTRA_OUTPUT, so the camera writes the photo there. The row exists even if the shot is
		// cancelled, which is why onActivityResult deletes it in that case.
		Uri imageFileUri = null;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, desc);
		imageFileUri = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		intent.putExtra("android.intent.extra.videoQuality", 1);// 拍摄质量
		activity.startActivityForResult(intent, requestCode);
		return imageFileUri;
	}

	@Override
	protected void getAddrResult(MKAddrInfo res, int error) {
		// A nonzero geocode error is shown as a toast carrying its code.
		if (error != 0) {
			String str = String.format("错误号：%d", error);
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else if (res != null) {
			// When the address lies in the named city, the map moves to the found point, only once
			// per resume through MAPTAG. Anywhere else, it moves back to the stored position.
			if (res.addressComponents.city.equals("合肥")) {
				if (MAPTAG == 0) {
					mMapView.getController().animateTo(res.geoPt);
					MAPTAG = 1;
				}
			} else {
				GeoPoint pt = new GeoPoint((int) (mLatitude * 1E6),
						(int) (mLongitude * 1E6));
				mMapView.getController().animateTo(pt);
				MAPTAG = 1;
			}
		} else {
			// With no result, the stored position reverts to the default, which later queries and
			// uploads then use.
			mLongitude = 103.848561;
			mLatitude = 36.058395;
			GeoPoint pt = new GeoPoint((int) (mLatitude * 1E6),
					(int) (mLongitude * 1E6));
			mMapView.getController().animateTo(pt);
		}
	}

	@Override
	protected void getPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	protected void receiveLoction(BDLocation location) {
		// Acts on one fix per press of the locate button: it recentres the map and stores the
		// position for later nearby queries and uploads, then clears the flag so further fixes are
		// ignored.
		if (mLocationFlag) {
			mMapView.getController().animateTo(
					new GeoPoint((int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6)));
			mMapView.refresh();
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			mLocationFlag = false;
		}
	}

	/**
	 * 获取关注点路况
	 */
	class getRoadFocusPositionTask extends AsyncTask<String, Integer, String> {
		/**
		 * Fetches the followed roads for the logged-in user. mHandler creates a new instance for
		 * each GET_FOCES_LIST and runs it once; dialog is set only when mNeedDialog was true.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(RoadActivity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, params[0]);
			// Runs off the UI thread, and the response string goes to onPostExecute unchanged.
			String responseString = HttpConnUtil.getHttpContent(params[0]);
			Log.i(TAG, responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task skips every update here except the adapter notification at the end.
			if (!this.isCancelled()) {
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mRoadPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// An empty response counts as a network failure. Otherwise the result is parsed
				// into the current tab. errorCode 4, meaning no followed roads are set up, stays
				// SUCCESS but shows the no-data view and a hint. Any other nonzero code becomes
				// DATA_ERROR, and code 0 with an empty list becomes NO_DATA.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					parseRoadData(result, mCurrentPageIndex);
					if (mErrorCode != 0) {
						// 4表示还没有设置路况
						if (mErrorCode != 4) {
							backCode = Constant.NetworkFeedback.DATA_ERROR;
						}
					} else {
						if (mRoadModelList != null
								&& mRoadModelList.size() == 0) {
							backCode = Constant.NetworkFeedback.NO_DATA;
							mNoDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				switch (backCode) {
					case SUCCESS:
						if (mErrorCode != 4) {
							mNoDataLayout.setVisibility(View.GONE);
						} else {
							mNoDataLayout.setVisibility(View.VISIBLE);
							StaticMethod.showToastShort(RoadActivity.this,"你还没有设置要关注的路况");
						}
						break;
					default:
						// Non-success outcomes are shown as a toast of the enum's text; a response
						// with errorCode 2, for example, shows the DATA_ERROR message.
						StaticMethod.showToastShort(RoadActivity.this,backCode.getValue());
						break;
				}
			}
			mRoadAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取路况
	 */
	class getRoadPositionTask extends AsyncTask<String, Integer, String> {

		/**
		 * Nearby-roads fetch, following the same flow as getRoadFocusPositionTask, plus
		 * onCancelled for the cancellation on pause. dialog is set only when mNeedDialog was true.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(RoadActivity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, params[0]);
			String responseString = HttpConnUtil.getHttpContent(params[0]);
			Log.i(TAG, responseString);
			return responseString;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A load cancelled on pause never reaches onPostExecute, so the loading dialog that it
			// showed is closed here.
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!this.isCancelled()) {
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mRoadPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// A nearby response with errorCode 4 takes the same path as on the followed
					// tab, including the same hint text.
					parseRoadData(result, mCurrentPageIndex);
					if (mErrorCode != 0) {
						// 4表示还没有设置路况
						if (mErrorCode != 4) {
							backCode = Constant.NetworkFeedback.DATA_ERROR;
						}
					} else {
						if (mRoadModelList != null
								&& mRoadModelList.size() == 0) {
							backCode = Constant.NetworkFeedback.NO_DATA;
							mNoDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				switch (backCode) {
					case SUCCESS:
						if (mErrorCode != 4) {
							mNoDataLayout.setVisibility(View.GONE);
						} else {
							mNoDataLayout.setVisibility(View.VISIBLE);
							StaticMethod.showToastShort(RoadActivity.this,"你还没有设置要关注的路况");
						}
						break;
					default:
						StaticMethod.showToastShort(RoadActivity.this,backCode.getValue());
						break;
				}
			}
			mRoadAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marker layer whose default icon changeButtomBg replaces per item. A tap on a marker opens
	 * that road's details.
	 */
	class Overlay extends ItemizedOverlay<OverlayItem> {

		public Overlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// index follows the order in which items were added, which is the order of the current
			// tab's cache.
			Intent intent = new Intent(RoadActivity.this,
					RoadDetailActivity.class);
			RoadModel roadModel = null;
			switch (mCurrentPageIndex) {
			case SHOW_FOCUS:
				roadModel = mTempFocusRoadModelList.get(index);
				break;

			case SHOW_POSITION:
				roadModel = mTempRoadModelList.get(index);
				break;
			default:
				break;
			}
			intent.putExtra("roadModel", roadModel);
			intent.putExtra("longitude", mLongitude);
			intent.putExtra("latitude", mLatitude);
			startActivity(intent);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			return super.onTap(pt, mMapView);
		}

	}
}
