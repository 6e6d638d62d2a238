package com.dortazo.wxhf.mainPage;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.ant.liao.GifView;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.BusActivity;
import com.dortazo.wxhf.busticket.BusTickets_Home_Activity;
import com.dortazo.wxhf.common.AbstractActivity;
import com.dortazo.wxhf.common.BaseAdWeb;
import com.dortazo.wxhf.common.WebviewActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.dianyinmov.dywebactivity;
import com.dortazo.wxhf.disclosure.activity.DisclosureMainActivity;
import com.dortazo.wxhf.down.DownRestService;
import com.dortazo.wxhf.down.UpdateManager;
import com.dortazo.wxhf.gamecenter.activity.GameCenterWeb;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.live.LivesActivity;
import com.dortazo.wxhf.news.ActiveNewsListAcitvity;
import com.dortazo.wxhf.news.ChannelCache;
import com.dortazo.wxhf.news.NewNewsContentActivity;
import com.dortazo.wxhf.news.NewsContentActivity;
import com.dortazo.wxhf.news.NewsImageNewsDetailActivity;
import com.dortazo.wxhf.news.NewsSubjectDetailActivity;
import com.dortazo.wxhf.news.NewsTabActivity;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.model.SubjectModel;
import com.dortazo.wxhf.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxhf.news.video.VideoNewsModel;
import com.dortazo.wxhf.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.personal.activity.PersonalMainActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.UserInfo;
import com.dortazo.wxhf.road.RoadActivity;
import com.dortazo.wxhf.setting.PifuUesrTagCache;
import com.dortazo.wxhf.setting.SettingHelpActivity;
import com.dortazo.wxhf.subway.vote.ToupiaoActivity;
import com.dortazo.wxhf.traffic.TrafficMainActivity;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.BaseTask;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.FileUtil;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.IOUtils;
import com.dortazo.wxhf.util.ImageLoader;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.CircularImage;
import com.dortazo.wxhf.util.widget.DragableViewGroup;
import com.dortazo.wxhf.util.widget.GroupLocation;
import com.dortazo.wxhf.util.widget.MyApplication;
import com.dortazo.wxhf.util.widget.MyGridView;
import com.dortazo.wxhf.util.widget.MyScollview;
import com.dortazo.wxhf.violation.activity.ViolationMainActivity;
import com.dortazo.wxhf.weather.WeatherActivity;
import com.dortazo.wxhf.weibo.WeiboQuanActivity;
import com.dortazo.wxhf.zxing.CaptureActivity;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class MainPageActivity extends AbstractActivity implements
		OnClickListener {

	private final String TAG = "MainPageActivity";
	private final static String APP_VERSION = "version_code";// 当前软件版本号
	private static final String LOGIN_COUNT = "login_count";// 登录次数
	private static final String VERSION_MD5 = "2.0";

	public static final int CONTENT_TYPE_NEWS = 0;
	public static final int CONTENT_TYPE_SUBJECT = 1;
	public static final int CONTENT_TYPE_ZHENGWU = 2;
	public static final int CONTENT_TYPE_IMAGE = 3;
	public static final int CONTENT_TYPE_VIDEO = 4;

	private SharedPreferences share;
	private String mainpage_live = "";
	private Context context;
	private DragableViewGroup viewGroup;
	private ArrayList<ImageView> arraylist;
	private GroupLocation location;
	private ProgressBar progressBar;
	private String backData;
	private byte[] bytes;

	private final int MAIN_PAGE_TYPE_NEWS = 1;
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	private final int MAIN_PAGE_TYPE_AD = 99;
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;
	private final int MAIN_PAGE_TYPE_IMAGE = 3;
	private final int MAIN_PAGE_TYPE_VIDEO = 2;

	private GifView mGifView;
	private CircularImage userCenter;
	private String mRightGifUrl;
	private final int MAIN_RIGHT_GIF = 7;
	private String mGifUrl;
	private NotificationManager notificationManager;
	private String backNewsEmail;
	private static final int MSG_SHOW_MAIL = 1; // 私信
	private static final int MSG_SHOW_LIVE = 2; // 直播
	private static final int NOTI_ID_MAIL = 99; // 通知ID
	private BaseDataModel<UserInfo> mUserInfo;
	MyApplication application;
	private String downUrl = "";
	public static boolean isAppStart = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAppStart = true;
		context = this;
		MobclickAgent.onError(this);
		MobclickAgent.update(this);
		setContentView(R.layout.main_page);
		application = (MyApplication) getApplicationContext();
		share = StaticMethod.getSharedPreferences(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mainpage_live = share.getString("mainpage_live", "");
		findView();
		initView();

		int logCount = share.getInt(LOGIN_COUNT, 0);
		String versionCode = share.getString(APP_VERSION, "0");
		if (!versionCode.equals(getResources().getString(R.string.app_version))) {
			Editor editor = share.edit();
			editor.putString(APP_VERSION, Constant.appVersion);
			logCount++;
			editor.putInt(LOGIN_COUNT, logCount);
			editor.commit();
			startActivity(new Intent(this, SettingHelpActivity.class));
		}
		loadTitleView();
		mainPageStatis("1");
		try {
			DownRestService.postServicePushDatas(this, String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	private void loadTitleView() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Map<String, String> params = new HashMap<String, String>();
					String url = Constant.IP + "main/headIcon/view?"
							+ System.currentTimeMillis();
					String result = HttpClientUtil.executePost(url, params);

					JSONObject jsonObj = new JSONObject(result);
					JSONObject jsonObject = jsonObj.getJSONObject("data");
					if (jsonObject != null) {
						mRightGifUrl = jsonObject.getString("img");
						mGifUrl = jsonObject.getString("linkurl");
						if (!TextUtils.isEmpty(mRightGifUrl)) {
							bytes = IOUtils.readBytes(new URL(mRightGifUrl));
							handler.sendEmptyMessage(MAIN_RIGHT_GIF);
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void findView() {
		viewGroup = (DragableViewGroup) findViewById(R.id.main_page_group);
		location = (GroupLocation) findViewById(R.id.main_page_location);
		progressBar = (ProgressBar) findViewById(R.id.main_page_progress_bar);
		mGifView = (GifView) findViewById(R.id.main_right_image);
		userCenter = (CircularImage) findViewById(R.id.main_personal_btn);
		userCenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constant.userId == 0) {
					Intent intent = new Intent(MainPageActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					mainPageStatis("18");
					Intent intent = new Intent(MainPageActivity.this,
							PersonalMainActivity.class);
					startActivity(intent);
				}

			}
		});
		findViewById(R.id.main_left_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(mGifUrl)) {
							Intent intent = new Intent(MainPageActivity.this,
									BaseAdWeb.class);
							intent.putExtra("URL", "" + mGifUrl);
							startActivity(intent);
						}

					}
				});

	}

	/**
	 * 初始化主界面模块
	 */
	private void buildGridView() {
		MyGridView gridView = (MyGridView) findViewById(R.id.gridview);
		MainPageDateAdapter adapter = new MainPageDateAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridView gridView = (GridView) parent;
				String temp = (String) gridView.getItemAtPosition(position);
				Intent intent = new Intent();
				if (temp.equals("资讯")) {
					mainPageStatis("2");
					ChannelCache cache = new ChannelCache(MainPageActivity.this);
					if (cache.isCache() > 0) {
						clearCache();
						intent.setClass(MainPageActivity.this,
								NewsTabActivity.class);
						startActivity(intent);
					}

				} else if (temp.equals("活动")) {
					mainPageStatis("2");
					intent.setClass(MainPageActivity.this,
							ActiveNewsListAcitvity.class);
					startActivity(intent);

				} else if (temp.equals("客语专区")) {
					mainPageStatis("51");
					intent.setClass(MainPageActivity.this,
							WebviewActivity.class);
					intent.putExtra("title", "客语专区");
					intent.putExtra("url",
							"http://m.tv-portal.example/?catids=11,12,13,14,25");
					startActivity(intent);
				} else if (temp.equals("交通出行")) {
					mainPageStatis("8");
					intent.setClass(MainPageActivity.this,
							TrafficMainActivity.class);
					startActivity(intent);
				} else if (temp.equals("路况")) {
					mainPageStatis("9");
					intent.setClass(MainPageActivity.this, RoadActivity.class);
					startActivity(intent);
				} else if (temp.equals("趣图")) {
					// 趣图模块不跳转
				} else if (temp.equals("数字电视")) {
					mainPageStatis("15");
					intent.setClass(MainPageActivity.this,
							WebviewActivity.class);
					intent.putExtra("title", "数字电视");
					intent.putExtra("url",
							"http://m.tv-portal.example/?catids=15,16,17,18,19");
					startActivity(intent);
				} else if (temp.equals("直播")) {
					mainPageStatis("4");
					intent.setClass(MainPageActivity.this, LivesActivity.class);
					startActivity(intent);
				} else if (temp.equals("水务")) {
					if (isLogin()) {

						intent.setClass(MainPageActivity.this,
								WebviewActivity.class);
						LogUtill.i("Constant.userPhoneNum="
								+ Constant.userPhoneNum);
						intent.putExtra("title", "水务");
						intent.putExtra("url", Constant.IP
								+ "pay/umspay/order?type=water&mobile="
								+ Constant.userPhoneNum);
						startActivity(intent);
					}
				} else if (temp.equals("爆料社区")) {
					mainPageStatis("5");
					intent.setClass(MainPageActivity.this,
							DisclosureMainActivity.class);
					startActivity(intent);
				} else if (temp.equals("玩游戏")) {
					mainPageStatis("52");
					intent.setClass(MainPageActivity.this,
							GameCenterWeb.class);
					startActivity(intent);
				} else if (temp.equals("电费")) {
					if (isLogin()) {
						intent.setClass(MainPageActivity.this,
								WebviewActivity.class);
						LogUtill.i("Constant.userPhoneNum="
								+ Constant.userPhoneNum);
						intent.putExtra("title", "电费");
						intent.putExtra("url", Constant.IP
								+ "pay/umspay/order?type=power&mobile="
								+ Constant.userPhoneNum);
						startActivity(intent);
					}
				} else if (temp.equals("燃气")) {
					if (isLogin()) {
						intent.setClass(MainPageActivity.this,
								WebviewActivity.class);
						LogUtill.i("Constant.userPhoneNum="
								+ Constant.userPhoneNum);
						intent.putExtra("title", "燃气");
						intent.putExtra("url", Constant.IP
								+ "pay/umspay/order?type=gas&mobile="
								+ Constant.userPhoneNum);
						startActivity(intent);
					}
				} else if (temp.equals("看电影")) {
					intent.setClass(MainPageActivity.this,
							dywebactivity.class);
					startActivity(intent);
				} else if (temp.equals("天气")) {
					mainPageStatis("6");
					intent.setClass(MainPageActivity.this,
							WeatherActivity.class);
					startActivity(intent);
				} else if (temp.equals("汽车票")) {
					intent.setClass(MainPageActivity.this,
							BusTickets_Home_Activity.class);
					startActivity(intent);
				} else if (temp.equals("公交")) {
					mainPageStatis("17");
					intent.setClass(MainPageActivity.this, BusActivity.class);
					startActivity(intent);
				} else if (temp.equals("二维码")) {
					mainPageStatis("17");
					intent.setClass(MainPageActivity.this, CaptureActivity.class);
					startActivity(intent);
				} else if (temp.equals("微博圈")) {
					mainPageStatis("53");
					intent.setClass(MainPageActivity.this,
							WeiboQuanActivity.class);
					startActivity(intent);
				} else if (temp.equals("违章查询")) {
					mainPageStatis("7");
					intent.setClass(MainPageActivity.this,
							ViolationMainActivity.class);
					startActivity(intent);
				} else if (temp.equals("设置")) {
					mainPageStatis("7");
					intent.setClass(MainPageActivity.this,
							PersonalMainActivity.class);
					startActivity(intent);
				}
			}

		});
	}

	// 清空资讯缓存
	private void clearCache() {
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_title_sztv WHERE offline=0");
		sql.execSQL("DELETE FROM ECLECTRICITY_NEWS_LIST");
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 记录用户点击的模块
	 * 
	 * @param id 模块编号
	 */
	private void mainPageStatis(String id) {
		final String url = Constant.IP + "main/stat/moduleclick";
		Map<String, String> params = new HashMap<String, String>();
		params.put("module", id);
		params.put("platform", "2");
		params.put("os", Constant.osVersion);
		params.put("device", Constant.deviceModel);
		params.put("version", Constant.appVersion);
		
		new Thread() {

			public void run() {
				try {
					String result = HttpClientUtil.executePost(url, params);
					System.out.print(result);
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("UPDOWNLBROADCAST")
					&& intent.getStringExtra("STUS").equals("更新")) {
				UpdateManager updateManager = new UpdateManager(
						MainPageActivity.this, "", downUrl);
				updateManager.showDownloadDialog();
			}
		}
	}

	private void initView() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int hieghPixels = metric.heightPixels;

		String pid = getIntent().getStringExtra("PID");
		PifuUesrTagCache cahce = new PifuUesrTagCache(context);
		if (AppUtils.isBlank(pid) && cahce.isCache() == 1) {
			cahce.querrByPid("1");
		}
		viewGroup.setVisibility(View.INVISIBLE);
		location.setVisibility(View.INVISIBLE);
		viewGroup.setLocation(location);
		if (!Constant.networkConnection) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(dataReceiver);
		MobclickAgent.onPause(this);
	}

	DataReceiver dataReceiver;

	private void downLoadLiveData() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			backData = HttpConnUtil.getHttpContent(Constant.IP
					+ "main/banner/index");
			Editor editor = share.edit();
			if (!backData.equals("") && !backData.equals(mainpage_live)) {
				File folder = new File(Constant.IMAGE_CACHE_DIR);
				File[] files = folder.listFiles();
				try {
					if (files != null) {
						for (File f : files) {
							if (f.getName().contains("mainpage_")) {
								f.delete();
							}
						}
					}
					editor.putString("mainpage_live", backData);
					editor.commit();
					final String data = backData;
					handler.post(new Runnable() {
						public void run() {
							parseData(data);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void parseData(String mainPageData) {
		arraylist = null;
		arraylist = new ArrayList<ImageView>();
		LogUtill.i("main page parseData =mainPageData=" + mainPageData);
		try {
			JSONObject jsonObj = new JSONObject(mainPageData);
			if (jsonObj.getString("errorCode").equals("0")) {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					int type = jsonObject.getInt("type");
					switch (type) {
					case MAIN_PAGE_TYPE_NEWS:
						parseNewsData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_VIDEO:
						parseVideoNewsData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_AD:
						parseAdData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_IMAGE:
						parseImageNewsData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_SUBJECT:
						parseSubjectData(jsonObject);
						break;
					case MAIN_PAGE_TYPE_PROGRAM:
						parseColumnData(jsonObject);
						break;
					default:
						break;
					}
				}
				handler.sendEmptyMessage(MSG_SHOW_LIVE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseNewsData(JSONObject jsonObject) {
		try {

			String urlString = jsonObject.getString("img_url");
			final String link = jsonObject.getString("link");
			jsonObject.getString("title");
			ImageView imageView = addImageView(urlString);
			final int id = jsonObject.getInt("id");
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							NewNewsContentActivity.class);
					intent.putExtra("linkUrl", link);
					intent.putExtra("contentType", CONTENT_TYPE_NEWS);
					intent.putExtra("newsId", id + "");
					intent.putExtra("channelName", "首页推荐");
					startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseVideoNewsData(JSONObject jsonObject) {
		try {
			final String urlString = jsonObject.getString("img_url");
			final String link = jsonObject.getString("link");
			final String newsTitleString = jsonObject.getString("title");
			final int id = jsonObject.getInt("id");
			ImageView imageView = addImageView(urlString);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							VideoNewsDetailsActivity.class);
					VideoNewsModel videoNewsModel = new VideoNewsModel();
					videoNewsModel.setId(id + "");
					videoNewsModel.setTitle(newsTitleString);
					videoNewsModel.setContent("");
					videoNewsModel.setImgSrc(urlString);
					videoNewsModel.setDuration("");
					videoNewsModel.setDate("");
					videoNewsModel.setRecImgSrc("");
					videoNewsModel.setLink(link);
					intent.putExtra("model", videoNewsModel);
					startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseImageNewsData(JSONObject jsonObject) {
		try {
			final String urlString = jsonObject.getString("img_url");
			final String link = jsonObject.getString("link");
			final String newsTitleString = jsonObject.getString("title");
			ImageView imageView = addImageView(urlString);
			final int id = jsonObject.getInt("id");
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							NewsImageNewsDetailActivity.class);
					ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
					imageNewsListItemModel.setNewsIdString(id + "");
					imageNewsListItemModel.setNewsTitleString(newsTitleString);
					imageNewsListItemModel.setImageSrcString(urlString);
					imageNewsListItemModel.setType(0);
					imageNewsListItemModel.setLink(link);
					intent.putExtra("ImageNewsListItemModel",
							imageNewsListItemModel);
					startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseAdData(JSONObject jsonObject) {
		try {
			String urlString = jsonObject.getString("img_url");
			ImageView adImageView = addImageView(urlString);
			final String linkUrl = jsonObject.getString("link");
			final String newsTitleString = jsonObject.getString("title");
			adImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(MainPageActivity.this,
							NewsContentActivity.class);
					intent.putExtra("linkUrl", linkUrl);
					intent.putExtra("title", newsTitleString);
					intent.putExtra("channelName", "首页推荐");
					startActivity(intent);
				}
			});
			arraylist.add(adImageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseSubjectData(JSONObject jsonObject) {
		try {
			final String link = jsonObject.getString("link");
			final String title = jsonObject.getString("title");
			String urlString = jsonObject.getString("img_url");
			ImageView imageView = addImageView(urlString);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							NewsSubjectDetailActivity.class);
					SubjectModel model = new SubjectModel();
					model.setLink(link);
					model.setTitleString(title);
					intent.putExtra("SubjectModel", model);
					startActivity(intent);

				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseColumnData(JSONObject jsonObject) {
		try {
			String urlString = jsonObject.getString("img_url");
			jsonObject.getString("link");
			ImageView imageView = addImageView(urlString);
			final String id = jsonObject.getString("id");
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainPageActivity.this,
							ToupiaoActivity.class);
					intent.putExtra("voteid", id);
					startActivity(intent);
				}
			});
			arraylist.add(imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ImageView addImageView(String url) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageView.setScaleType(ScaleType.FIT_XY);
		ImageLoader imageLoader = new ImageLoader(this);
		imageView.setTag(url);
		imageLoader.displayImageWithDaflaut(context, url, imageView,
				R.drawable.live_pic_video_details);
		return imageView;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObj;
			int rId;
			switch (msg.what) {
			case MSG_SHOW_MAIL:
				try {
					jsonObj = new JSONObject(backNewsEmail);
					// 是否有私信
					if ("0".equals(jsonObj.getString("errorCode"))) {
						rId = jsonObj.getJSONObject("list2").getInt("noreadCount");
						if (rId > 0) {
							Constant.unReadNum = rId + "";
							showNotification(rId);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_SHOW_LIVE:
				viewGroup.removeAllViews();
				location.removeAllViews();
				for (int k = 0; k < arraylist.size(); k++) {
					viewGroup.addView(arraylist.get(k));
				}
				location.init(arraylist.size(), R.drawable.main_point_on,
						R.drawable.main_point);
				viewGroup.setVisibility(View.VISIBLE);
				location.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				viewGroup.postInvalidate();
				// 回到最顶部
				MyScollview scollview = (MyScollview) MainPageActivity.this
						.findViewById(R.id.main_scollview);
				scollview.scrollTo(0, 0);
				break;
			case MAIN_RIGHT_GIF:
				FinalBitmap finabitmap = FinalBitmap.create(MainPageActivity.this);
				finabitmap.display(mGifView, mRightGifUrl);
				mGifView.setGifImage(bytes);
				break;
			}
		}
	};

	private void getEmail(final int userId) {
		new Thread() {
			public void run() {
				backNewsEmail = HttpRequest.getInstance().getEmail(userId);
				if (!backNewsEmail.equals("")) {
					handler.sendEmptyMessage(MSG_SHOW_MAIL);
				}
			}
		}.start();
	}

	private void showNotification(int count) {
		Intent toMailActivity = new Intent(context,
				PersonInfoEmailActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				toMailActivity, 0);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon_small;
		notification.tickerText = "您有" + count + "条未读私信";
		notification.setLatestEventInfo(context, "无线合肥", "您有" + count + "条未读私信",
				pendingIntent);
		notificationManager.notify(NOTI_ID_MAIL, notification);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Builder b = new AlertDialog.Builder(MainPageActivity.this);
			b.setTitle("提示");
			b.setMessage("您确定要退出程序？");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DatabaseHelper databaseHelper = new DatabaseHelper(
							MainPageActivity.this);
					SQLiteDatabase sql = databaseHelper.getWritableDatabase();
					sql.execSQL("DELETE FROM news_title_sztv WHERE offline=0");
					sql.execSQL("DELETE FROM ECLECTRICITY_NEWS_LIST");
					if (sql.isOpen()) {
						sql.close();
					}
					notificationManager.cancel(NOTI_ID_MAIL);
					FileUtil.initImageCache(context);
					isAppStart = false;
					MainPageActivity.this.finish();

				}
			});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onResume() {
		buildGridView();
		MobclickAgent.onResume(this);
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDOWNLBROADCAST");
		this.registerReceiver(dataReceiver, filter);
		// The banners are parsed and built on the UI thread, which alone uses their list; only the
		// download runs on the worker thread.
		if (!mainpage_live.equals("")) {
			parseData(mainpage_live);
		}
		new Thread() {
			public void run() {
				downLoadLiveData();
			}
		}.start();

		if (Constant.unReadNum.equals("") || Constant.unReadNum.equals("0")) {// 未读私信为空或0，则从服务器下载数据
			if (Constant.userId != 0) {
				getEmail(Constant.userId);
			}
		} else {
			showNotification(Integer.parseInt(Constant.unReadNum));
		}
		if (Constant.userId != 0) {
			getUserInfo();
		} else {
			userCenter.setImageResource(R.drawable.main_personal);
		}
		super.onResume();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {

		BaseTask task = new BaseTask(this) {

			@Override
			public String getData() throws Exception {

				mUserInfo = RestService.getUserInfo();

				return null;
			}

			@Override
			public void doSucess() {
				if (mUserInfo != null) {
					if (mUserInfo.getErrorCode().equals("0")
							&& TextUtils.isEmpty(mUserInfo.getErrorMessage())) {
						if (mUserInfo.getData() != null) {
							Constant.userInfo = mUserInfo.getData();
							setViewData();
						}
					}

				}

			}

			@Override
			public void doFail() {

			}

			@Override
			public void onStateError(String resString) {

			}
		};
		task.execute();

	}

	private void setViewData() {

		FinalBitmap bitmap = FinalBitmap.create(this);

		bitmap.display(userCenter, mUserInfo.getData().getAvatar());
	}

	/**
	 * 判断是否登录，是否需要跳转登录页面
	 * 
	 */
	protected boolean isLogin() {
		boolean islogin = false;
		// 检验是否登录
		if (Constant.userId == 0) {
			DialogHelper.showAlert(this, "您还没有登录，请登录后继续",
					new DialogInterface.OnClickListener[] {
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											MainPageActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
							} });
		} else {
			islogin = true;
		}
		return islogin;
	}

}
