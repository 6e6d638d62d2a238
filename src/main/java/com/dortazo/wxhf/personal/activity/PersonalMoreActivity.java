/*
 * A settings screen that wires a push-notification switch, a set of rows that open other screens,
 * an update check, sharing, and a logout routine. onCreate installs the layout and then calls
 * findView, which binds every view, restores the switch from the "push_info" preferences and
 * creates databaseHelper; onClick relies on that having run first. Logout resets the shared static
 * login state in Constant, the stored preferences and three road tables, and asks the server in
 * the background to drop the push binding. onActivityResult hands results to the share library's
 * single sign-on handler.
 */
package com.dortazo.wxhf.personal.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.mainPage.AppRecWebActivity;
import com.dortazo.wxhf.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxhf.setting.AboutPageActivity;
import com.dortazo.wxhf.setting.PifuUesrTagCache;
import com.dortazo.wxhf.setting.SettingBoundWeiboActivity;
import com.dortazo.wxhf.setting.SettingFeedbackActivity;
import com.dortazo.wxhf.setting.SettingHelpActivity;
import com.dortazo.wxhf.setting.SettingPushActivity;
import com.dortazo.wxhf.setting.SettingQuestionActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.util.SlipButton;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.dortazo.wxhf.util.widget.baidupush.BaiduPushUtil;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class PersonalMoreActivity extends BaseActivity implements View.OnClickListener {

	public static final int PUSH_ON = 1;
	public static final int PUSH_OFF = 0;
	private final String[] pushItems = { "开启", "关闭" };
	private TextView changeTextView;
	/**
	 * Push on/off switch; its listener both persists the new state and starts or stops the push
	 * service.
	 */
	private SlipButton sb;
	/**
	 * Created in findView and closed again at the end of logout.
	 */
	private DatabaseHelper databaseHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setInitLayout(R.layout.personal_more);
		setTitle("更多");
		findView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds views and listeners; has to run before any click, since onClick reads databaseHelper
	 * and changeTextView is set here.
	 */
	private void findView() {
		sb = (SlipButton) findViewById(R.id.sb_push_split);
		// 推送开关
		SharedPreferences push_setting = getSharedPreferences("push_info", MODE_PRIVATE);
		// A missing key counts as enabled, so a fresh install shows the switch on.
		boolean isOpen = push_setting.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
		sb.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				SharedPreferences share = getSharedPreferences("push_info", MODE_PRIVATE);
				SharedPreferences.Editor editor_push = share.edit();
				boolean isOpen = share.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
				editor_push.putBoolean("SETTINGS_NOTIFICATION_ENABLED", !isOpen);
				editor_push.commit();
				if (isOpen)
					BaiduPushUtil.stopBaiduPushService(PersonalMoreActivity.this);
				else
					BaiduPushUtil.resumeBaiduPushService(PersonalMoreActivity.this);
				// Forces the switch to match the value just written, in case the widget's own
				// state had drifted.
				sb.setCheck(!isOpen);
			}
		});
		sb.setCheck(isOpen);

		RelativeLayout flowControlLayout = (RelativeLayout) findViewById(R.id.setting_flow_control);
		RelativeLayout helpLayout = (RelativeLayout) findViewById(R.id.setting_help);
		RelativeLayout questionLayout = (RelativeLayout) findViewById(R.id.setting_questin_and_answer);
		RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);
		RelativeLayout recommend = (RelativeLayout) findViewById(R.id.setting_recommend);
		RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.setting_message);
		RelativeLayout upgradeLayout = (RelativeLayout) findViewById(R.id.setting_upgrade);
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
		RelativeLayout changeViewLayout = (RelativeLayout) findViewById(R.id.setting_change_view_rel);
		
		ImageView imageView = (ImageView) findViewById(R.id.personal_setting_recommend_tip);
		// The tip icon shows until "personal_settings_news_first_start" is stored as false; a
		// missing key counts as true, so it shows by default.
		if (SharedprefUtil.getBoolean(this, "personal_settings_news_first_start", true)) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		changeTextView = (TextView) findViewById(R.id.setting_change_view_name);
		databaseHelper = new DatabaseHelper(this);
		PifuUesrTagCache cahce = new PifuUesrTagCache(this);
		// The label is replaced only when the cache reports 1; otherwise the layout's default text
		// stays. Adding "" turns the lookup result into a String for setText.
		if (cahce.isCache() == 1) {
			changeTextView.setText(cahce.querrByName("1") + "");
		}

		findViewById(R.id.setting_change_view_mail).setOnClickListener(this);
		findViewById(R.id.setting_other_bind).setOnClickListener(this);
		flowControlLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		upgradeLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		changeViewLayout.setOnClickListener(this);
		recommend.setOnClickListener(this);
	}

	/**
	 * Fire-and-forget: posts the push user id and the account uid to the cancel-bind endpoint on a
	 * new thread so the UI thread is not blocked, and discards the response. uid is passed in
	 * because logout zeroes Constant.userId right after calling this.
	 */
	private void logoutNotifyPushServer(final int uid) {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", Constant.baidu_userid);
				map.put("uid", uid);
				Log.e("uid  ========== ", uid + "");

				String url = Constant.IP + "mcenter/push/cancelbind";
				String json = HttpConnUtil.postHttpContent(url, map);
				if (json.equals("")) {
					return;
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_change_view_mail:
			// The mail screen needs both a connection and a logged-in user (userId not 0); without
			// login the user gets a toast and the login screen instead.
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				if (Constant.userId != 0) {
					startActivity(new Intent(this, PersonInfoEmailActivity.class));
				} else {
					StaticMethod.showToast(this, "登录后才能查看您的邮件");
					startActivity(new Intent(PersonalMoreActivity.this, LoginActivity.class));
					overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				}
			} else {
				StaticMethod.showToast(this, "网络连接失败，请检查网络");
			}
			break;
		case R.id.setting_flow_control:
			StaticMethod.showToastShort(this, "缓存已清理完毕");
			break;
		case R.id.setting_help:
			Intent intent = new Intent(this, SettingHelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_questin_and_answer:
			intent = new Intent(this, SettingQuestionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_message:
			UMShareUtil.getInstance().share("无线合肥客户端快来下载", this, "", "查路况、查违章、看天气、玩游戏……" + "无线合肥一网打尽，欢迎下载无线合肥客户端，体验合肥本地最赞的客户端，没有之一。http://download.example/html/andriod/");
			break;
		case R.id.setting_other_bind:
			startActivity(new Intent(this, SettingBoundWeiboActivity.class));
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_feedback:
			intent = new Intent(this, SettingFeedbackActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_upgrade:
			// Starts a new check only when no APK download is in progress; otherwise it just tells
			// the user to wait.
			if (!MobclickAgent.isDownloadingAPK()) {
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在检测，请稍候...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				// The spinner is shown only when Wi-Fi or 3G is available; the listener's
				// isShowing check covers the case where it never appeared.
				if (HttpConnUtil.isWifiAvailable(this) || HttpConnUtil.isWifiOr3GAvaiable(this)) {
					progressDialog.show();
				}
				// Allows the update check over mobile data as well as Wi-Fi.
				MobclickAgent.setUpdateOnlyWifi(false);
				MobclickAgent.update(this);
				MobclickAgent.updateAutoPopup = true;
				MobclickAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int arg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						switch (arg) {
						case 1:
							AlertDialog.Builder noUpgradeBuilder = new AlertDialog.Builder(PersonalMoreActivity.this);
							noUpgradeBuilder.setTitle("版本升级");
							noUpgradeBuilder.setMessage("您现在使用的已经是最新的版本");
							noUpgradeBuilder.setPositiveButton("确定", null);
							noUpgradeBuilder.show();
							break;
						case 2:
							StaticMethod.showToast(PersonalMoreActivity.this, "wifi 不可用");
							break;
						case 3:
							StaticMethod.showToast(PersonalMoreActivity.this, "操作超时，请重试");
							break;
						}
					}
				});
			} else {
				StaticMethod.showToast(this, "正在下载中，请稍候……");
			}
			break;
		case R.id.setting_recommend:
			intent = new Intent(this, AppRecWebActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_about:
			intent = new Intent(this, AboutPageActivity.class);
			startActivity(intent);
			break;
		// Logout clears state in a fixed order: server unbind, cookies, notification, the
		// per-platform token of the current login type, the common account fields, then the local
		// road tables.
		case R.id.setting_my_account_logout:
			Log.e("Constant.userId  ========== ", Constant.userId + "");
			logoutNotifyPushServer(Constant.userId);
			clearCookie();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(99);
			SharedPreferences userInfo = StaticMethod.getSharedPreferences(this);
			SharedPreferences.Editor editor = userInfo.edit();
			// loginType 0 skips the token clearing; 1 to 5 each clear that platform's boundWeibo
			// slot, static tokens and stored token keys.
			if (Constant.loginType != 0) {
				if (5 == Constant.loginType) {
					Constant.boundWeibo[5] = false;
					Constant.doubanToken = "";
					Constant.doubanTokenSecret = "";
					editor.putString("doubanToken", "");
					editor.putString("doubanTokenSecret", "");
					editor.commit();
				} else if (4 == Constant.loginType) {
					Constant.boundWeibo[4] = false;
					Constant.kaixinToken = "";
					Constant.kaixinTokenSecret = "";
					editor.putString("kaixinToken", "");
					editor.putString("kaixinTokenSecret", "");
					editor.commit();
				} else if (2 == Constant.loginType) {
					Constant.boundWeibo[2] = false;
					Constant.qqToken = "";
					editor.putString("qqToken", "");
					editor.putString("qqTokenSecret", "");
					editor.commit();
				} else if (3 == Constant.loginType) {
					Constant.boundWeibo[3] = false;
					Constant.renrenToken = "";
					editor.putString("renrenToken", "");
					editor.putString("renrenTokenSecret", "");
					editor.commit();
				} else if (1 == Constant.loginType) {
					Constant.boundWeibo[1] = false;
					Constant.sinaToken = "";
					Constant.sinaUserName = "";
					// sinaToken was set to "" just above, so this writes the plain "sinaUserName"
					// key.
					editor.putString("sinaUserName" + Constant.sinaToken, "");
					editor.putString("sinaToken", "");
					editor.putString("sinaTokenSecret", "");
					editor.commit();
				}
			}
			// -1 and 0 are the logged-out values that later checks such as Constant.userId != 0
			// test for.
			Constant.loginType = -1;
			Constant.userId = 0;
			Constant.userName = "";
			Constant.password = "";
			Constant.unReadNum = "";
			Constant.userPhoneNum = "";
			editor.putInt("userId", Constant.userId);
			editor.putInt("login_type", Constant.loginType);
			editor.putString("userName", "");
			editor.putString("password", "");
			editor.putString("phoneNum", "");
			// Resets the stored road distance to 10 * 1000 = 10000.
			editor.putInt("road_distance", 10 * 1000);
			editor.commit();
			// The database from getReadableDatabase is used for deletes here; null arguments
			// remove every row of each table.
			SQLiteDatabase sql = databaseHelper.getReadableDatabase();
			sql.delete("ROAD_KEYWORD", null, null);
			sql.delete("ROAD_POINT", null, null);
			sql.delete("ROAD_LINE", null, null);

			sql.close();
			// The helper is closed after the deletes; a second logout in the same activity would
			// use it again.
			databaseHelper.close();
			break;
		case R.id.setting_morning_post:
			startActivity(new Intent(this, SettingPushActivity.class));
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		}
	}

	/**
	 * Clears every WebView cookie so web pages lose the logged-in session.
	 */
	private void clearCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
