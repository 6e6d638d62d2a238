/*
 * Runs the splash screen: it loads saved settings and cached data, records device, screen and
 * location details in Constant, then opens MainPageActivity. onCreate clears caches on first
 * launch, starts location and push, shows the last downloaded splash image, and starts
 * ApplicationPrepareTask. That task does the local setup off the UI thread and then sends
 * MSG_LOCAL_INIT_COMPLETE to the handler. The handler checks the network, fetches the three
 * channel lists on worker threads, and after a delay sends GO_TO_MAINPAGE. Without a network it
 * shows a dialog, and returning from network settings starts the same check again.
 */
package com.dortazo.wxhf.mainPage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.AbstractActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.gamecenter.utils.StatisticsUtils;
import com.dortazo.wxhf.news.ChannelCache;
import com.dortazo.wxhf.news.model.ChannelImpl;
import com.dortazo.wxhf.setting.PifuUesrTagCache;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.BaiduMapUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.FileUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ImageThreadLoader;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.MyApplication;
import com.dortazo.wxhf.util.widget.baidupush.BaiduPushUtil;
import com.dortazo.wxhf.weather.database.CityData;
import com.dortazo.wxhf.weather.model.CityBigDataModel;
import com.dortazo.wxhf.weather.model.InitCityModel;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AbstractActivity {
	/**
	 * Splash delay in units of 100 ms: READY_TO_GO waits Time * 100 ms, so the initial 5 gives 500
	 * ms, though loadimage replaces it with the stored value.
	 */
	private int Time = 5;
	/** 请求码--设置网络 */
	private static final int REQCODE_SET_NETWORK = 88;
	private static final int GO_TO_MAINPAGE = 99;
	private static final int READY_TO_GO = 98;
	private static final int MSG_LOCAL_INIT_COMPLETE = 1;
	private static final int MSG_GET_VIDEO_CHANNEL_LIST_SUCC = 2;
	/**
	 * Key in the "first_start" preferences; it reads true until the first-launch cleanup in
	 * onCreate sets it to false.
	 */
	private static final String FIRST_TAG = "SplashActivity.first_tag";
	private static final int MSG_GET_CHANNEL_LIST_SUCC = 0;
	private static final int MSG_GET_ELECTRICITY_CHANNEL_LIST_SUCC = 4;
	private static final int MSG_GET_WATER_CHANNEL_LIST_SUCC = 5;
	private static final String source = "google\u5b98\u7f51";
	private Context context;
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	private boolean isAuto = false;
	/**
	 * Set back to 1 on every onResume.
	 */
	private int onFouseCount = 1;
	private ApplicationPrepareTask prepareTask;
	private ImageThreadLoader imageLoader;
	private SharedPreferences share;
	private BaseDataModel<InitCityModel> mInitCityModels;
	private BaseDataModel<ArrayList<CityBigDataModel>> mCityBigDataModel;
	MyApplication appContext = null;
	private String tag = null;
	private LocationClient mLocClient = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getDeviceInfos();
		BaiduPushUtil.startWork(this); // 推送消息
		if (!getSharedPreferences("push_info", MODE_PRIVATE).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true))
			BaiduPushUtil.stopBaiduPushService(this);
		// context has to be set here, before the first-launch block, because cleanImage reads the
		// context field rather than its parameter.
		context = this;
		MobclickAgent.onError(this);
		setContentView(R.layout.splash);
		appContext = (MyApplication) this.getApplicationContext();
		share = StaticMethod.getSharedPreferences(this);

		SharedPreferences shared = context.getSharedPreferences("first_start",
				Context.MODE_PRIVATE);
		boolean isFirstStart = shared.getBoolean(FIRST_TAG, true);
		// Runs once per installed data set: the flag is written false at the end of the block, so
		// later launches skip the cache clearing.
		if (isFirstStart) {
			// 首次启动，清楚缓存数据
			cleanImage(this); // 清除本地缓存的背景图片
			SkinListCache cache = new SkinListCache(this);
			ItemNameCache itemCache = new ItemNameCache(this);
			itemCache.delContonData(); // 首页图标缓存数据清除

			CheckSkinStatusCache checkCache = new CheckSkinStatusCache(context);
			checkCache.delContonData();// 校验皮肤缓存数据清除
			SkinProgrambackgroundCache bgcCache = new SkinProgrambackgroundCache(
					this);
			PifuUesrTagCache pftCache = new PifuUesrTagCache(this);
			SkinProgramIconCache iconCache = new SkinProgramIconCache(this);
			cache.delContonData(); // 皮肤列表数据清除
			bgcCache.delContonData();// 清楚皮肤图标缓存
			pftCache.delContonData();// 清楚皮肤类型标签缓存
			iconCache.delContonData();
			shared.edit().putBoolean(FIRST_TAG, false).commit();

		}
		// The listener keeps the first non-null fix in Constant.lat and Constant.lng and then
		// stops the client, so later fixes never overwrite it.
		mLocClient = BaiduMapUtil.getLocationClient(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Constant.lat = location.getLatitude();
					Constant.lng = location.getLongitude();
					mLocClient.stop();
				}
			}
		});
		mLocClient.start();
		// Shows the image cached by a previous run's doImageLoading before prepare work starts, so
		// the splash never waits on the network for its background.
		loadimage();
		doPrepare();

	}

	private void loadimage() {
		imageLoader = ImageThreadLoader.getOnDiskInstance(context);
		SharedPreferences sharedata = getSharedPreferences("loadimage",
				Context.MODE_PRIVATE);
		String imageurl = sharedata.getString("imageurl", null);
		// The stored delay defaults to 0, and tempTime + "" is never blank, so Time always takes
		// the stored value: a saved 30 gives a 3000 ms delay, and no saved value gives 0.
		int tempTime = sharedata.getInt("TIME", 0);
		if (!AppUtils.isBlank(tempTime + ""))
			Time = tempTime;
		if (imageurl != null && imageurl.length() > 0) {
			// The image is loaded only for its cached result; if it is not yet on disk, the splash
			// keeps its layout background.
			Drawable cachedImage = imageLoader.loadImage(imageurl,
					new ImageLoadStartListener());
			if (cachedImage != null) { // 加载本地图片
				LinearLayout imagelinera = (LinearLayout) findViewById(R.id.splash_linear);
				imagelinera.setBackgroundDrawable(cachedImage);
			}
		}
	}

	/**
	 * The production entry is checked by default, but Constant.URL and Constant.IP change only
	 * when an item is tapped; pressing the button without tapping keeps the current values and
	 * just runs doPrepare.
	 */
	private void chooseServer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("请选择服务器");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		final String[] items = { "上线服务器", "测试服务器" };
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Constant.URL = "http://" + Constant.SERVER + "/Json";
							Constant.IP = "http://" + Constant.SERVER + "/";
							break;
						case 1:
							Constant.URL = "http://" + Constant.SERVER_HOST + ":8080/Json";
							Constant.IP = "http://" + Constant.SERVER_HOST + ":8080/";
							break;
						}

					}
				});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPrepare();
					}
				});
		AlertDialog menu = builder.create();
		menu.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onFouseCount = 1;
		// Deletes a leftover update package at this fixed app-private path each time the splash
		// resumes.
		String apkFileStr = "/data/data/com.dortazo.wxhf/files/" + "sztv.apk";
		CheckVersionUpdateUtils checkVersionUpdateUtils = new CheckVersionUpdateUtils(
				this, 0);
		checkVersionUpdateUtils.delFile(apkFileStr);
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	private void doPrepare() {
		// A new prepare task starts only when AsyncTaskUtil reports the previous one finished, so
		// repeated calls do not run two setups at once.
		if (AsyncTaskUtil.isAsyncTaskFinished(prepareTask)) {
			prepareTask = new ApplicationPrepareTask();
			prepareTask.execute();
		}
	}

	/**
	 * The background part reads display metrics, preferences and skin status, sets up the image
	 * cache and starts the splash image download; onPostExecute then moves control to the handler
	 * on the UI thread.
	 */
	class ApplicationPrepareTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(final Void... params) {
			getDispInfos();

			CheckSkinStatusCache checkCache = new CheckSkinStatusCache(
					SplashActivity.this);
			if (checkCache.isCache() == 1) {

				checkCache.querrByall();
			}
			getLocalPropteis();

			initLocalFileSystem();
			initSharedPreferences();

			doImageLoading();

			try {
				// Keeps the splash up at least 900 ms plus the setup time before the network check
				// begins.
				Thread.sleep(900);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			handler.sendEmptyMessage(MSG_LOCAL_INIT_COMPLETE);
			super.onPostExecute(result);
		}
	}

	/**
	 * getData stores the result in the outer mCityBigDataModel field and returns null; the
	 * Runnable passed to execute in getLocalPropteis reads that field afterwards.
	 */
	class GetCityTask extends BaseTask {
		private Context mContext;

		public GetCityTask(Context context) {
			super(context);
			mContext = context;
		}

		public String getData() throws Exception {
			mCityBigDataModel = com.dortazo.wxhf.weather.http.RestService.getCities();

			return null;
		}

		@Override
		public void onStateError(String resString) {

		}

	}

	/**
	 * Picks a density tier for the skin request: density 1.0 gives "1", 1.5 gives "2", and 2.0
	 * gives "3".
	 */
	private void loadBround() {// 加载皮肤的背景图片

		if (Constant.density <= 1.0) {

			tag = "1";
		} else if (1.0 < Constant.density && Constant.density <= 1.5) {

			tag = "2";
		} else if (1.5 < Constant.density) {

			tag = "3";
		}

		SkinListImpl impl = RestService.getSkinList(tag);
		if (impl != null) {
			List<SkinImpl> list = impl.getProgram();
			if (list.size() > 0) {
				SkinListCache cache = new SkinListCache(this);
				// Skins are inserted only into an empty cache, but every skin image is still
				// requested so it is cached on disk.
				if (cache.isCache() <= 0) {
					cache.insterSkin(list);
				}

				for (SkinImpl obj : list) {

					imageLoader.loadImage(obj.getImage() + "",
							new ImageLoadStartListener());

				}

			}
		}

	}

	/**
	 * Uses external storage only when an SD card exists and the remaining-space value divided by
	 * 1024*1024 is above 5; otherwise it uses the app cache dir. The directory is created if
	 * missing, so the returned path exists.
	 */
	public static String getCachePath(Context context) {
		File path;
		if (AppUtils.isExistSDCard()
				&& AppUtils.getSDCardRemainingSpace() / (1024 * 1024) > 5) {
			path = new File(Environment.getExternalStorageDirectory(),
					ImageThreadLoader.class.getName());
		} else {
			path = new File(context.getCacheDir(),
					ImageThreadLoader.class.getName());
		}
		if (!path.exists()) {
			path.mkdirs();
		}
		return path.getAbsolutePath();
	}

	private void removeFiles(String path, String filePattern) {
		File folder = new File(path);
		if (folder.exists()) {
			String[] filenames = folder.list();
			for (String filename : filenames) {
				// String.matches checks the whole name, so only names of exactly 22 characters
				// followed by "==" are deleted; other files in the folder stay.
				if (filename.matches(filePattern)) // img 图片
				{
					File file = new File(path, filename);
					file.delete();
				}
			}
		}
	}

	private void cleanImage(Context ontext) {
		// 清除本地缓存的图片
		String oldPath = context.getFilesDir().getAbsolutePath();
		// Clears matching files in both the app files dir and the current cache dir.
		removeFiles(oldPath, ".{22}==$");
		String path = getCachePath(context);
		removeFiles(path, ".{22}==$");
	}

	/**
	 * The download runs on its own thread and only when a network is present; the saved URL and
	 * TIME take effect on the next launch through loadimage.
	 */
	private void doImageLoading() { // 获取启动页的图片
		if (HttpConnUtil.checkNetworkConnectionState(this)) {

			new Thread() {
				public void run() {
					try {
						BaseDataModel<LogImage> logimage = RestService
								.getLoadingImage();
						if (logimage.getData().getAndroid_img_url() != null) {
							imageLoader.loadImage(logimage.getData()
									.getAndroid_img_url(),
									new ImageLoadStartListener());
							// The URL and time are committed together: if Integer.valueOf throws
							// on the time, commit is never reached, the empty catch swallows the
							// error, and the previous values stay.
							SharedPreferences settings = getSharedPreferences(
									"loadimage", 0);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("imageurl", logimage.getData()
									.getAndroid_img_url());
							editor.putInt("TIME", Integer.valueOf(logimage.getData().getTime()));
							editor.commit();

						} else {
							// When the server gives no Android image URL, the cached splash images
							// are deleted, but the "loadimage" preferences keep their old URL.
							cleanImage(SplashActivity.this);
						}
					} catch (Exception e) {
					}

				};
			}.start();
		}
	}

	private void getDispInfos() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		// Called from the prepare task's background thread; gotoMainPage reads the same metrics
		// again before leaving.
		Constant.density = dm.density;
		Constant.screenWidth = display.getWidth();
		Constant.screenHeight = display.getHeight();
	}

	private void getDeviceInfos() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Constant.deviceId = tm.getDeviceId();
		Constant.deviceModel = android.os.Build.MODEL;
		Constant.osVersion = android.os.Build.VERSION.RELEASE;
		Constant.appVersion = getResources().getString(R.string.app_version);
	}

	/**
	 * Creates the preferences and editor only once, so later calls reuse them.
	 */
	private void initSharedPreferences() {
		if (userInfo == null) {
			userInfo = StaticMethod.getSharedPreferences(context);
		}
		if (editor == null) {
			editor = userInfo.edit();
		}
	}

	private void getLocalPropteis() {
		initSharedPreferences();
		// 登录游戏中心
		String gameCenterUserName = userInfo.getString("gameCenterUserName",
				"");
		String gameCenterPassword = userInfo.getString("gameCenterPassword",
				"");

		String gameCenterToken = userInfo.getString("gameCenterToken", "");
		// Logs in to the game center only when a user name is saved but no token is, using the
		// saved password.
		if (!AppUtils
				.isBlank(gameCenterUserName)
				&& AppUtils
						.isBlank(gameCenterToken)) {
			StatisticsUtils.getInstance().userLogin(this, gameCenterUserName,
					gameCenterPassword);
		}

		// 设置参数
		Constant.needRoadSettingTip = userInfo.getBoolean(
				"needRoadSettingTip", true);
		Constant.needRoadAddPointTip = userInfo.getBoolean(
				"needRoadAddPointTip", true);
		Constant.needRoadAddLineTip = userInfo.getBoolean(
				"needRoadAddLineTip", true);
		Constant.needNewsContentTip = userInfo.getBoolean(
				"needNewsContentTip", true);
		Constant.needNPersonalBillTip = userInfo.getBoolean(
				"needNPersonalBillTip", true);

		// With no saved local city the default id is used; the other city ids default to empty
		// strings.
		Constant.localCityIdString = userInfo.getString("localCityId",
				"101050901");
		Constant.cityIdString = userInfo.getString("cityId", "");
		Constant.myCityIdString = userInfo.getString("myCityId", "");
		// 添加 全局城市列表
		final CityData cityData = new CityData(this);
		// Fetches the global city list only when the local CityData has none; the first Runnable
		// saves it after checking that the model, its data and its list are all non-null.
		if (!cityData.hasCitys()) {
			BaseTask task = new BaseTask(this) {

				public String getData() throws Exception {
					mInitCityModels = com.dortazo.wxhf.weather.http.RestService
							.getCity();
					return null;
				}

				@Override
				public void onStateError(String resString) {

				}
			};
			task.execute(new Runnable() {

				@Override
				public void run() {
					if (mInitCityModels != null) {
						if (mInitCityModels.getData() != null) {
							if (mInitCityModels.getData().getList() != null) {
								cityData.saveCitys(mInitCityModels.getData()
										.getList());
							}
						}
					}

				}
			}, new Runnable() {

				@Override
				public void run() {

				}
			});
		}

		// Fetches weather cities only when "weather_city" is empty. The saved string starts with a
		// comma, so ids "a" and "b" are stored as ",a,b".
		String cityIds = SharedprefUtil.get(this, "weather_city", "");
		if (TextUtils.isEmpty(cityIds)) {
			GetCityTask task = new GetCityTask(this);
			task.execute(new Runnable() {

				@Override
				public void run() {
					if (mCityBigDataModel != null) {
						if (mCityBigDataModel.getData() != null) {
							if (mCityBigDataModel.getData().size() > 0) {
								String cityIdString = "";
								for (CityBigDataModel model : mCityBigDataModel
										.getData()) {
									cityIdString += "," + model.getCityIdString();
								}
								SharedprefUtil.save(appContext, "weather_city",
										cityIdString);
							}
						}
					}

				}
			}, new Runnable() {

				@Override
				public void run() {

				}
			});
		}

		Constant.loginType = userInfo.getInt("login_type", -1);
		Constant.userId = userInfo.getInt("userId", 0);
		Constant.MOVIE_MUID = userInfo.getString("moviemuid", "");
		Constant.userName = userInfo.getString("userName", "");
		Constant.password = userInfo.getString("password", "");
		Constant.nickname = userInfo.getString("nickname", "");
		Constant.userPhoneNum = userInfo.getString("phoneNum", "");
		Constant.sinaToken = userInfo.getString("sinaToken", "");
		Constant.sinaTokenSecret = userInfo.getString("sinaTokenSecret", "");
		Constant.sinaUserId = userInfo.getString("sinaUserId", "");
		// The Sina user name key is "sinaUserName" plus the token, so an empty token reads the
		// plain "sinaUserName" key.
		Constant.sinaUserName = userInfo.getString("sinaUserName"
				+ Constant.sinaToken, "");
		if (!Constant.sinaToken.equals("")) {
			// boundWeibo slots 1 to 5 are only set true here when a token is present; a missing
			// token leaves the slot unchanged.
			Constant.boundWeibo[1] = true;
		}

		Constant.qqToken = userInfo.getString("qqToken", "");
		if (!Constant.qqToken.equals("")) {
			Constant.boundWeibo[2] = true;
		}
		Constant.renrenToken = userInfo.getString("renrenToken", "");
		if (!Constant.renrenToken.equals("")) {
			Constant.boundWeibo[3] = true;
		}
		Constant.kaixinToken = userInfo.getString("kaixinToken", "");
		Constant.kaixinTokenSecret = userInfo
				.getString("kaixinTokenSecret", "");
		if (!Constant.kaixinToken.equals("")) {
			Constant.boundWeibo[4] = true;
		}
		Constant.doubanToken = userInfo.getString("doubanToken", "");
		Constant.doubanTokenSecret = userInfo
				.getString("doubanTokenSecret", "");
		if (!Constant.doubanToken.equals("")) {
			Constant.boundWeibo[5] = true;
		}
		Constant.offlineDate = userInfo.getInt("offlineDate", 0);
		Constant.NEWS_CONTENT_FONT_SIZE = userInfo.getInt(
				"newsContentFontSize", 1);
		Constant.NEWS_LIST_SORT_ORDER = userInfo.getInt("newsListSortOrder", 3);
		Constant.NEWS_LIST_SORT_ORDER_POSITION = userInfo.getInt(
				"newsListSortOrderPosition", 0);
		Constant.ELECTRICITY_USERID = userInfo
				.getString("electricity_userid", "");

	}

	private void initLocalFileSystem() {
		FileUtil.initImageCache(context);
	}

	/**
	 * Neither button closes the flow: "settings" returns through onActivityResult to a new network
	 * check, and "keep on" goes straight to the main page without fetching channel lists.
	 */
	private void showNoNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.sztv_no_network);
		builder.setPositiveButton(R.string.settings,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoNetworkSettings();
					}
				});
		builder.setNegativeButton(R.string.keep_on,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(GO_TO_MAINPAGE);
					}
				});
		builder.show();
	}

	/**
	 * Each call uses its own thread and posts to the handler only for a non-empty response, so a
	 * failed request leaves the stored list as it was.
	 */
	private void doGetChannelList(final String ip, final int what) {
		new Thread() {
			@Override
			public void run() {
				String backChannelList = HttpRequest.getInstance()
						.getChannelList(ip);
				LogUtill.e("ChannelList-->" + backChannelList);
				if (!TextUtils.isEmpty(backChannelList)) {
					Message message = new Message();
					message.what = what;
					message.obj = backChannelList;
					handler.sendMessage(message);
				}
			}
		}.start();

	}

	/**
	 * Created as a field with the no-argument Handler constructor, so it is tied to the thread
	 * that builds the activity and all cases run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LOCAL_INIT_COMPLETE:
				Constant.networkConnection = HttpConnUtil
						.checkNetworkConnectionState(context);
				// With a network, the news, electricity and water channel list requests and the
				// countdown to the main page start together. The main page may open before the
				// channel list replies are handled.
				if (Constant.networkConnection) {
					doGetChannelList(Constant.IP, MSG_GET_CHANNEL_LIST_SUCC);
					doGetChannelList(Constant.ELECTRICITY_NEWS_IP, MSG_GET_ELECTRICITY_CHANNEL_LIST_SUCC);
					doGetChannelList(Constant.WARTER_NEWS_IP, MSG_GET_WATER_CHANNEL_LIST_SUCC);
					handler.sendEmptyMessage(READY_TO_GO);
				} else {
					showNoNetworkDialog();
				}
				break;
			case READY_TO_GO:
				// The countdown starts together with the channel fetches; a Time of 0 sends
				// GO_TO_MAINPAGE with no delay.
				handler.sendEmptyMessageDelayed(GO_TO_MAINPAGE, Time * 100);
				break;
			case GO_TO_MAINPAGE:

				gotoMainPage();
				break;
			case MSG_GET_CHANNEL_LIST_SUCC:
				String newsBackChannelList = (String) msg.obj;
				String errorMessage = null;
				try {
					JSONObject jsonObject = new JSONObject(newsBackChannelList);
					// getString throws when "errorMsg" is absent or the body is not JSON; the
					// catch leaves errorMessage null, and that value then goes through the same
					// AppUtils.isBlank check.
					errorMessage = jsonObject.getString("errorMsg");

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (AppUtils.isBlank(errorMessage)) {
					String tempChannel = share.getString("CHANNEL_LIST", "");
					ChannelCache cache = new ChannelCache(SplashActivity.this);

					ArrayList<ChannelImpl> list = new ArrayList<ChannelImpl>();
					list = (ArrayList<ChannelImpl>) parseChannelList(newsBackChannelList);

					if (null != list) {
						// The cache is rewritten only when the raw response differs from the last
						// stored one. An existing non-empty cache is replaced only by a non-empty
						// new list, and an empty cache is filled only by a non-empty list.
						if (!newsBackChannelList.equals(tempChannel)) {
							LogUtill.e("newsBackChannelList"
									+ newsBackChannelList);
							if (cache.isCache() == 1) {
								List<ChannelImpl> list01 = cache.queryAll();

								if (list01 != null && list01.size() > 0 && list.size() > 0) {
									cache.delContonData();
									cache.insterSkin(list);
								}
							} else {
								if (list.size() > 0) {
									cache.insterSkin(list);
								}
							}
						}

						// The raw response is stored even when unchanged; this also replaces the
						// editor field set by initSharedPreferences.
						editor = share.edit();
						editor.putString("CHANNEL_LIST", newsBackChannelList);
						editor.commit();
					}
				}
				break;
			case MSG_GET_ELECTRICITY_CHANNEL_LIST_SUCC:
				// Electricity and water lists are stored raw, with no parsing or error check.
				share.edit().putString("electricity_channel_list", (String) msg.obj).commit();
				break;
			case MSG_GET_WATER_CHANNEL_LIST_SUCC:
				share.edit().putString("water_channel_list", (String) msg.obj).commit();
				break;
			}

		}
	};

	/**
	 * Each "data" element becomes a channel with its name and id. An exception stops the loop but
	 * returns the entries parsed so far, so a bad body gives an empty list rather than null.
	 */
	private List<ChannelImpl> parseChannelList(String result) {
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		try {

			JSONObject object = new JSONObject(result);
			JSONArray jsons = (JSONArray) object.get("data");

			for (int i = 0; i < jsons.length(); i++) {
				ChannelImpl channelImpl = new ChannelImpl();
				JSONObject jsonObject = jsons.getJSONObject(i);

				channelImpl.setTitle(jsonObject.getString("channel_name"));
				channelImpl.setChannelId(jsonObject.getString("channel_id"));

				list.add(channelImpl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void gotoMainPage() {
		// Leaves only when isAuto is false. finish removes the splash so that back from the main
		// page does not return to it.
		if (!isAuto) {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(dm);
			Constant.density = dm.density;
			Constant.screenWidth = display.getWidth();
			Constant.screenHeight = display.getHeight();

			Intent intent = new Intent(context, MainPageActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void gotoNetworkSettings() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		startActivityForResult(intent, REQCODE_SET_NETWORK);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQCODE_SET_NETWORK:
			// Waits 500 ms after the settings screen returns, then runs the network check again,
			// which may show the dialog again.
			handler.sendEmptyMessageDelayed(MSG_LOCAL_INIT_COMPLETE, 500);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is not passed to the superclass, so it cannot close the splash while
			// setup runs.
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Empty callback: images are loaded only to fill the disk cache, and the drawable passed to
	 * imageLoaded is discarded.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {

		@Override
		public void imageLoaded(Drawable imageDrawable) {

		}
	}

}
