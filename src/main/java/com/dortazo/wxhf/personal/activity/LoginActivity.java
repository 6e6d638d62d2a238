/*
 * Lets the user sign in either with an account name and password or through an OAuth authorization
 * on one of three social platforms. On success it stores the session in shared preferences and in
 * static fields of Constant, then closes. Clicks validate the input and call login, which runs the
 * network request on a background thread and reports back through the handler's message codes. A
 * platform login that the server answers with error code "1" goes on to token registration. Every
 * successful login downloads the road-condition settings and rewrites them into a local SQLite
 * database before the success message is posted.
 */
package com.dortazo.wxhf.personal.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.gamecenter.utils.StatisticsUtils;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieLoginBaseModel;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.PersonalInfo;
import com.dortazo.wxhf.setting.RecoverPasswordActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.sina.Oauth;
import com.dortazo.wxhf.util.widget.baidupush.PushMessageReceiver;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private ProgressDialog progressDialog;
	private Button login;
	private EditText username_edt;
	private EditText password;
	private Button register;
	/**
	 * Range values from a string array resource; downloadSetting stores the index of the server's
	 * scope within this array, not the scope value itself.
	 */
	private String[] mRangeArray;
	/**
	 * Played on an empty input field to draw attention to it.
	 */
	private Animation shake;

	// 微博验证
	private ImageView sina;
	private ImageView qq;
	private ImageView renren;
	private Oauth oauth;
	private SharedPreferences userInfo;
	/**
	 * Server message from the last login or registration attempt, written on the worker thread and
	 * shown as-is by the handler for MSG_DATA_ERROR.
	 */
	private String backInfo;
	// 微博登录类型，0默认，1新浪，2腾讯,3人人
	private int login_type;

	/**
	 * Codes sent from the worker threads to handler, which was created on the UI thread, so
	 * dialogs, toasts and finish all happen there.
	 */
	private static final int MSG_DATA_ERROR = 1;
	private static final int MSG_NETWORK_ERROR = 2;
	private static final int MSG_CLOSE_DIALOG = 3;
	private static final int MSG_MESSAGE_YES = 4;
	private UMSocialService mController = null;
	/**
	 * Clears pressed when this broadcast action arrives, so the Sina button can start another
	 * authorization; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver _receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dortazo.wxhf.pressed".equals(intent.getAction()))
				pressed = false;
		}
	};
	/**
	 * Guards only the Sina button against repeated taps; only the broadcast receiver above resets
	 * it, not the OAuth callbacks.
	 */
	private boolean pressed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.login);
		setTitle("登录");
		registerReceiver(_receiver,
				new IntentFilter("com.dortazo.wxhf.pressed"));
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		// Preferences used for all saved login state; must be set before any login call.
		userInfo = StaticMethod.getSharedPreferences(this);
		username_edt = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		login = (Button) findViewById(R.id.login_login);
		login.setOnClickListener(this);
		register = (Button) findViewById(R.id.login_register);
		register.setOnClickListener(this);
		sina = (ImageView) findViewById(R.id.login_sina);
		sina.setOnClickListener(this);
		qq = (ImageView) findViewById(R.id.login_qq);
		qq.setOnClickListener(this);
		renren = (ImageView) findViewById(R.id.login_renren);
		renren.setOnClickListener(this);

		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		mRangeArray = getResources().getStringArray(R.array.road_scope_arr);

		findViewById(R.id.personal_login_forget).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginActivity.this,
								RecoverPasswordActivity.class);
						startActivity(intent);
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(_receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			// Request code 120 is matched in onActivityResult to close this screen after a
			// registration.
			startActivityForResult(intent, 120);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.login_login:
			// Marks a password login, so the handler's success branch saves the username and
			// password hash.
			login_type = 0;
			// Input is trimmed first, so a whitespace-only field counts as empty.
			if (username_edt.getText().toString().trim().equals("")) {
				StaticMethod.showToast(this, "账号不能为空");
				username_edt.requestFocus();
				username_edt.startAnimation(shake);
			} else if ((password.getText().toString().trim()).equals("")) {
				StaticMethod.showToast(this, "密码不能为空");
				password.requestFocus();
				password.startAnimation(shake);
			} else {
				// Both values are trimmed before sending, so leading or trailing spaces in the
				// password are dropped.
				login(0, username_edt.getText().toString().trim(), password
						.getText().toString().trim());
			}
			break;
		case R.id.login_sina:
			if (!pressed) {
				pressed = true;
				login_type = 1;
				// The network check runs before the authorization page opens; on success the
				// callback in doOauth calls autoLogin with this same type number.
				if (HttpConnUtil.checkNetworkConnectionState(this))
					doOauth(SHARE_MEDIA.SINA);
				else
					StaticMethod.showToastShort(this, "网络不可用，不能进行微博认证");
			}
			break;
		case R.id.login_renren:
			login_type = 3;
			if (HttpConnUtil.checkNetworkConnectionState(this))
				doOauth(SHARE_MEDIA.RENREN);
			else
				StaticMethod.showToastShort(this, "网络不可用，不能进行微博认证");
			break;
		case R.id.login_qq:
			login_type = 2;
			if (HttpConnUtil.checkNetworkConnectionState(this))
				doOauth(SHARE_MEDIA.TENCENT);
			else
				StaticMethod.showToastShort(this, "网络不可用，不能进行微博认证");
			break;
		}
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册成功返回
		if (resultCode == RESULT_OK && requestCode == 120) {
			if (data != null) {
				if (data.getBooleanExtra("isRegist", false))
					finish();
			}
		} else {
			login_type = 0;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 自动登陆
	 * 
	 * @param type
	 *            0：默认，1：新浪，2：腾讯，3：人人
	 */
	private void autoLogin(int type) {
		login_type = type;
		switch (type) {
		case 1:
			login(type, Constant.sinaToken, Constant.sinaToken);
			break;
		case 2:
			login(type, Constant.qqToken, Constant.qqToken);
			break;
		case 3:
			login(type, Constant.renrenToken, Constant.renrenToken);
			break;
		}
	}

	/**
	 * 登入方法
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	private void login(int type, final String username, final String password) {

		StatisticsUtils.getInstance().userLogin(this, username, password);
		// The credentials as given are saved for the game center under separate keys before the
		// request is made, whether or not the login later succeeds.
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString("gameCenterUserName", username);
		editor.putString("gameCenterPassword", password);
		editor.commit();

		// Shown on the UI thread here and dismissed by MSG_CLOSE_DIALOG from the worker thread.
		progressDialog = StaticMethod.createProgressDialog(this,
				"正在为您登录，请稍候...");
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				Constant.loginType = type;
				BaseDataModel<PersonalInfo> persinlaInfo = RestService.login(
						username, password);
				// The dialog is closed first on every path, so the error toasts and the success
				// step always follow its dismissal in message order.
				handler.sendEmptyMessage(MSG_CLOSE_DIALOG);
				if (persinlaInfo != null) {
					backInfo = persinlaInfo.getErrorMsg();
					String errorCode = persinlaInfo.getErrorCode();
					// Error code "0" with an empty message means success; "0" with a message
					// counts as a failure and the message is shown.
					if (errorCode.equals("0")) {
						if (TextUtils.isEmpty(backInfo)) {
							SharedPreferences.Editor editor = userInfo.edit();
							// A uid that is not a decimal integer throws NumberFormatException
							// here, which ends the worker thread after the dialog has closed and
							// before anything is saved or the push registration runs.
							Constant.userId = Integer.parseInt(persinlaInfo
									.getData().getUid());
							Constant.userName = persinlaInfo.getData()
									.getUname();
							Constant.nickname = Constant.userName;
							// For a platform login the password argument is the token, so this
							// stores the hash of the token.
							Constant.password = MD5HashUtil.hashCode(password);
							editor.putString("password", Constant.password);
							editor.putInt("userId", Constant.userId);
							editor.putString("nickname", Constant.nickname);
							editor.putString("userName", Constant.userName);
							// The phone number is read from the text field, not from username, and
							// is kept only when it is 11 characters long and starts with "1", e.g.
							// "12345678901" is saved but "2345678901" is not.
							String strPhone = username_edt.getText().toString()
									.trim();
							if (strPhone.length() == 11
									&& strPhone.startsWith("1")) {
								Constant.userPhoneNum = strPhone;
								editor.putString("phoneNum", strPhone);
							}
							editor.commit();
							// Runs on this worker thread and finishes before the success message
							// is posted, so the screen stays open until the settings are stored.
							downloadSetting();
							handler.sendEmptyMessage(MSG_MESSAGE_YES);

						} else {
							handler.sendEmptyMessage(MSG_DATA_ERROR);
						}
					} else if (errorCode.equals("1")) {
						if (type == 0) {
							handler.sendEmptyMessage(MSG_DATA_ERROR);

						} else {
							weiBORegister(type);
						}
					} else {
						handler.sendEmptyMessage(MSG_DATA_ERROR);
					}
				} else {
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
				// 推送注册
				PushMessageReceiver.register(Constant.baidu_appid,
						Constant.baidu_channelid, Constant.baidu_userid,
						Constant.userId + "", 1);
			}
		}.start();
	}

	/**
	 * 微博登录自动注册
	 * 
	 * @param type
	 */
	private void weiBORegister(int type) {
		// Called on the login worker thread; Sina passes its stored user id as the third argument,
		// the other two platforms pass a literal "0".
		switch (type) {
		case 1:
			register(1, Constant.sinaToken, Constant.sinaUserId);
			break;
		case 2:
			register(2, Constant.qqToken, "0");
			break;
		case 3:
			register(3, Constant.renrenToken, "0");
			break;
		}
	}

	/**
	 * Sends the token and type number to RestService.registerByToken and applies the same success
	 * rule as login: error code "0" with an empty message. It saves only userId and userName and
	 * does not download settings.
	 */
	private void register(int type, String userName, String passwd) {
		BaseDataModel<PersonalInfo> personalInfo = RestService
				.registerByToken(userName, type + "", "");
		if (personalInfo != null) {// 网络正常
			backInfo = personalInfo.getErrorMsg();
			String errorCode = personalInfo.getErrorCode();
			if (errorCode.equals("0")) { // 注册成功
				if (TextUtils.isEmpty(backInfo)) {
					SharedPreferences.Editor editor = userInfo.edit();
					Constant.userId = Integer.parseInt(personalInfo.getData()
							.getUid());
					Constant.userName = personalInfo.getData().getUname();
					editor.putInt("userId", Constant.userId);
					editor.putString("userName", Constant.userName);
					editor.commit();
					handler.sendEmptyMessage(MSG_MESSAGE_YES);
				} else {
					handler.sendEmptyMessage(MSG_DATA_ERROR);
				}
			} else {
				handler.sendEmptyMessage(MSG_DATA_ERROR);
			}
		} else {// 网络连接错误
			handler.sendEmptyMessage(MSG_NETWORK_ERROR);
		}
	}

	/**
	 * Fetches road settings with a GET request built from Constant.URL, the app version and the
	 * user id, stores three show flags and the scope index in preferences, then rewrites the
	 * SQLite tables. A response that is not valid JSON or lacks a required key throws
	 * JSONException, which is printed, and the rest is skipped.
	 */
	private void downloadSetting() {
		String contentObject = HttpConnUtil.getHttpContent(Constant.URL + "?"
				+ "method=GetRoadset" + "&appVersion=" + Constant.appVersion
				+ "&userId=" + Constant.userId);
		try {
			JSONObject mJSONObject = new JSONObject(contentObject);
			int error = mJSONObject.getInt("errorCode");
			if (error == 0) {
				JSONObject jb = mJSONObject.getJSONObject("str");
				String keywords_str = jb.getString("roadKeyword");
				String points_str = jb.getString("roadAnchor");
				String lines_str = jb.getString("roadRoute");
				int scope_str = jb.getInt("roadScope");
				JSONArray keywords = new JSONArray();
				JSONArray points = new JSONArray();
				JSONArray lines = new JSONArray();
				// An empty string leaves an empty array, so the matching table is cleared and
				// stays empty.
				if (keywords_str != null && !keywords_str.equals("")) {
					keywords = new JSONArray(keywords_str);
				}
				if (points_str != null && !points_str.equals("")) {
					points = new JSONArray(points_str);
				}
				if (lines_str != null && !lines_str.equals("")) {
					lines = new JSONArray(lines_str);
				}

				SharedPreferences.Editor editor = StaticMethod.getSharedPreferences(this).edit();// 存储路况设置信息
				// A show flag of 1 means on; any other value means off.
				editor.putBoolean("keyword_on",
						(jb.getInt("roadKeywordShow") == 1 ? true : false));
				editor.putBoolean("point_on",
						(jb.getInt("roadAnchorShow") == 1 ? true : false));
				editor.putBoolean("line_on",
						(jb.getInt("roadRouteShow") == 1 ? true : false));
				// Index 4 is the fallback when the scope is not in mRangeArray; e.g. with entries
				// 1, 2, 3 and a scope of 2, index 1 would be stored. A non-numeric entry makes
				// parseInt throw NumberFormatException.
				int distance_ = 4;
				for (int i = 0; i < mRangeArray.length; i++) {
					if (scope_str == Integer.parseInt(mRangeArray[i])) {
						distance_ = i;
						break;
					}
				}
				editor.putInt("road_distance", distance_);
				editor.commit();

				updateSetting(keywords, points, lines);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the three road tables if they are missing, deletes all their rows and inserts the
	 * new ones within one transaction, so the deletes and inserts commit together.
	 */
	private void updateSetting(JSONArray keywords, JSONArray points,
			JSONArray lines) {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		db.execSQL("CREATE TABLE IF NOT EXISTS ROAD_KEYWORD "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ "is_show INTEGER DEFAULT 0," + "keyword text"// 文字
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS ROAD_POINT "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ "longitude REAL DEFAULT 0," + "latitude REAL DEFAULT 0,"
				+ "describe text," + "is_show INTEGER DEFAULT 0,"
				+ "list_id INTEGER DEFAULT 0,"
				+ "range INTEGER DEFAULT 0" + ")");// 路况信息范围
		db.execSQL("CREATE TABLE IF NOT EXISTS ROAD_LINE "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ "is_show INTEGER DEFAULT 0, list_id INTEGER DEFAULT 0,"
				+ "title text, " + "describe text, " + "line text" + // 经度，纬度，时间的JSONArray
				")");
		db.execSQL("delete from ROAD_KEYWORD");
		db.execSQL("delete from ROAD_POINT");
		db.execSQL("delete from ROAD_LINE");
		for (int i = 0; i < keywords.length(); i++) {
			ContentValues values = new ContentValues();
			try {
				// is_show is the inverse of the server flag for 0 and 1: show 0 stores (0+1)%2 =
				// 1, show 1 stores (1+1)%2 = 0.
				values.put("is_show",
						(keywords.getJSONObject(i).getInt("show") + 1) % 2);
				values.put("keyword", keywords.getJSONObject(i).getString(
						"word"));
				db.insert("ROAD_KEYWORD", null, values);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < points.length(); i++) {
			ContentValues values = new ContentValues();
			try {
				values.put("is_show",
						(points.getJSONObject(i).getInt("show") + 1) % 2);
				// pos is split on the comma: the first part is stored as longitude and the second
				// as latitude.
				values.put("longitude", points.getJSONObject(i).getString("pos")
						.split(",")[0]);
				values.put("latitude", points.getJSONObject(i).getString("pos")
						.split(",")[1]);
				values.put("describe",
						points.getJSONObject(i).getString("name"));
				values.put("range",
						points.getJSONObject(i).getString("scope"));// 范围
				db.insert("ROAD_POINT", null, values);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < lines.length(); i++) {
			ContentValues values = new ContentValues();
			try {
				values.put("is_show",
						(lines.getJSONObject(i).getInt("show") + 1) % 2);
				values.put("title", lines.getJSONObject(i).getString("name"));
				// Each line's pos is an array of "longitude,latitude" strings, turned into objects
				// stamped with the current time and stored as one JSON text in the line column.
				JSONArray point_list = new JSONArray();
				JSONArray line = lines.getJSONObject(i).getJSONArray("pos");
				for (int j = 0; j < line.length(); j++) {
					JSONObject add_point = new JSONObject();
					Pattern pattern = Pattern.compile(",");
					String[] pos = pattern.split(line.getString(j));
					add_point.put("longitude", pos[0]);
					add_point.put("latitude", pos[1]);
					add_point.put("time", System.currentTimeMillis());
					point_list.put(add_point);
				}
				values.put("line", "" + point_list);
				db.insert("ROAD_LINE", null, values);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Marking success before endTransaction commits the deletes and inserts together.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbHelper.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the exit animation and consumes the key; other keys get
		// the default handling.
		boolean extra = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
			extra = true;
		} else {
			extra = super.onKeyDown(keyCode, event);
		}
		return extra;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_ERROR:
				StaticMethod.showToast(LoginActivity.this, backInfo);
				break;
			case MSG_NETWORK_ERROR:
				StaticMethod.showToast(LoginActivity.this, "网络连接错误，请重试");
				break;
			case MSG_CLOSE_DIALOG:
				// login assigns progressDialog before its thread starts, so it exists when this
				// message arrives.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			case MSG_MESSAGE_YES: {
				// One editor is shared by the movie-login thread below and the code after it, and
				// both commit it.
				final SharedPreferences.Editor edit = userInfo.edit();
				new Thread() {
					@Override
					public void run() {
						// The movie login runs in the background and does not delay finishing; the
						// MUID is saved only when the list is present and the MUID is non-empty.
						MovieLoginBaseModel mMovieLoginBaseModel = MovieRestService
								.MovieLogin(String.valueOf(Constant.userId));
						if (mMovieLoginBaseModel != null) {
							if (mMovieLoginBaseModel.getList() != null) {
								if (!TextUtils.isEmpty(mMovieLoginBaseModel
										.getList().getMUID())) {
									Constant.MOVIE_MUID = mMovieLoginBaseModel
											.getList().getMUID();
									edit.putString("moviemuid",
											Constant.MOVIE_MUID);
									edit.commit();
								}
							}
						}
					}
				}.start();

				StaticMethod.showToastShort(LoginActivity.this, "登录成功");
				// Only password logins record login_type, username and a hash of the field's
				// trimmed password; platform logins rely on what login already saved.
				if (login_type == 0) {
					Constant.loginType = 0;
					Constant.password = MD5HashUtil
							.hashCode(password.getText().toString().trim());
					edit.putInt("login_type", Constant.loginType);
					edit.putString("username", Constant.userName);
					edit.putString("password", Constant.password);
					edit.commit();
				}
				// RESULT_OK tells the calling screen that login succeeded.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
			}
			default:
				break;
			}
		}
	};

	/**
	 * 清除Cookie
	 */
	@SuppressWarnings("unused")
	private void clearCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * 点击拉取授权页面
	 */
	private void doOauth(SHARE_MEDIA testMedia) {
		// onComplete stores the returned access key (and, for Sina, the secret) in Constant and
		// calls autoLogin with the platform's type number. Errors and cancellation do nothing, so
		// the Sina pressed flag stays set until the broadcast clears it.
		mController.doOauthVerify(this, testMedia, new SocializeListeners.UMAuthListener() {

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (platform == SHARE_MEDIA.SINA) {
					Constant.sinaToken = value.getString("access_key");
					Constant.sinaSecret = value.getString("access_secret");
					autoLogin(1);
				} else if (platform == SHARE_MEDIA.TENCENT) {
					Constant.qqToken = value.getString("access_key");
					autoLogin(2);
				} else if (platform == SHARE_MEDIA.RENREN) {
					Constant.renrenToken = value.getString("access_key");
					autoLogin(3);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {

			}

			@Override
			public void onStart(SHARE_MEDIA arg0) {

			}
		});
	}
}
