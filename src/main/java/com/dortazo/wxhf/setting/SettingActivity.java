/*
 * Builds the settings screen: it binds a slide switch to the stored push-notification flag, shows
 * the cached skin name, and routes row clicks through onClick to other screens, a share action, an
 * update check or a logout. State lives in SharedPreferences, the skin cache table and static
 * fields of Constant, which the logout branch resets. onResume and onPause report the screen to
 * the analytics agent. onActivityResult hands sign-in results back to the share library.
 */
package com.dortazo.wxhf.setting;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.mainPage.AppRecWebActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.SlipButton;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private DatabaseHelper databaseHelper;
	
	private SlipButton sb;
	public static final int PUSH_ON = 1;
	public static final int PUSH_OFF = 0;
	private TextView changeTextView;
	private final String[] pushItems = { "开启", "关闭" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cookie sync manager is set up when the screen is created, before clearCookie can
		// touch cookies.
		CookieSyncManager.createInstance(this);
		setInitLayout(R.layout.personal_more);
		setTitle("更多");
		findView();
	}


	@Override
	public void onResume() {
		MobclickAgent.onResume(this);// 友盟 统计 跳转到的子类界面 需要添加 MobclickAgent.onResume
		int userId = Constant.userId;

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟 统计 跳转到 子类界面 结束即让 MobclickAgent.onPause

	}

	private void findView() {
		sb= (SlipButton) findViewById(R.id.sb_push_split);
		SharedPreferences share = getSharedPreferences("push_info", Context.MODE_PRIVATE);
		// A missing key counts as enabled, so push shows as on until the user turns it off.
		boolean isOpen =share.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
		
		sb.SetOnChangedListener(new SlipButton.OnChangedListener() {
			// CheckState is ignored: the stored flag is read, inverted, committed and pushed back
			// to the button, so the preference decides what the switch shows. Example: stored true
			// is written as false and the switch is set off.
			public void OnChanged(final boolean CheckState) {
				// 切换本地保存的推送开关
				SharedPreferences share = getSharedPreferences("push_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_push=share.edit();
				boolean isOpen =share.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
				editor_push.putBoolean("SETTINGS_NOTIFICATION_ENABLED", !isOpen);
				editor_push.commit();
				sb.setCheck(!isOpen);
			}
		});
			// The switch shows the stored value when the screen opens.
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
		changeTextView = (TextView) findViewById(R.id.setting_change_view_name);
		databaseHelper = new DatabaseHelper(this);
		
		// The name is looked up by download tag "1", and only when some row has F_TAG "1";
		// otherwise the label keeps the text it already has.
		PifuUesrTagCache cahce = new PifuUesrTagCache(this);
		if(cahce.isCache() == 1){
			changeTextView.setText(cahce.querrByName("1") + "");
		}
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
	 * Runs on a new thread because the HTTP post blocks. It sends the push user id and the given
	 * uid to the cancel-bind endpoint and does not act on the reply.
	 */
	private void logoutNotifyPushServer(final int uid) {
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", Constant.baidu_userid);
				map.put("uid", uid);
				Log.e("uid  ========== ", uid + "");
				String result = HttpConnUtil.postHttpContent(Constant.IP+"mcenter/push/cancelbind", map);
				// 返回结果不做处理
				result.equals("");
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setting_flow_control:
			intent = new Intent(SettingActivity.this, SettingFlowControlActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_help:
			intent = new Intent(SettingActivity.this, SettingHelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_questin_and_answer:
			intent = new Intent(SettingActivity.this, SettingQuestionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_message:
			// Passes the app title, this activity, an empty string and fixed promotional text to
			// the share helper; any sign-in this triggers returns through onActivityResult.
			UMShareUtil.getInstance().share("无线合肥", SettingActivity.this,"","知晓身边事，掌中览天下，直播公交随易查，吃喝玩乐全覆盖，爆料微博一触即发！上无线合肥，尽享拇指生活！客户端下载网址：http://download.example/html/andriod/");
			break;
		case R.id.setting_recommend:
			intent = new Intent(SettingActivity.this, AppRecWebActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);

			
			break;
		
		case R.id.setting_feedback:
			intent = new Intent(SettingActivity.this, SettingFeedbackActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;
		case R.id.setting_upgrade:
			// While an update package is downloading, no new check starts and a wait message is
			// shown instead.
			if (!MobclickAgent.isDownloadingAPK()) {
				final ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在检测，请稍候...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				// The spinner appears only when Wi-Fi or mobile data is available. The listener
				// below dismisses it only if it is showing, so the no-network case is handled too.
				if (HttpConnUtil.isWifiAvailable(SettingActivity.this) //
						|| HttpConnUtil.isWifiOr3GAvaiable(SettingActivity.this)) {
					progressDialog.show();
				}
				// 非wifi下也检测更新
				MobclickAgent.setUpdateOnlyWifi(false);
				MobclickAgent.update(SettingActivity.this);// 检测更新
				// Lets the library show its own prompt when an update exists. The listener gives
				// feedback only for codes 1 to 3; any other code just closes the spinner.
				MobclickAgent.updateAutoPopup = true;
				MobclickAgent.setUpdateListener(new UmengUpdateListener() {

					public void onUpdateReturned(int arg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						switch (arg) {
						case 1: // has no update
							AlertDialog.Builder noUpgradeBuilder = new AlertDialog.Builder(SettingActivity.this);
							noUpgradeBuilder.setTitle("版本升级");
							noUpgradeBuilder.setMessage("您现在使用的已经是最新的版本");
							noUpgradeBuilder.setPositiveButton("确定", null);
							noUpgradeBuilder.show();
							break;
						case 2: // none wifi
							StaticMethod.showToast(SettingActivity.this, "wifi 不可用");
							break;
						case 3: // time out
							StaticMethod.showToast(SettingActivity.this, "操作超时，请重试");
							break;
						}
					}
				});
			} else {
				StaticMethod.showToast(SettingActivity.this, "正在下载中，请稍候……");
			}
			break;

		case R.id.setting_about:
			intent = new Intent(SettingActivity.this, AboutPageActivity.class);
			startActivity(intent);
			break;
			
		case R.id.setting_morning_post:
			intent = new Intent(SettingActivity.this, SettingPushActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
			break;

		case R.id.setting_my_account_logout:
			Log.e("Constant.userId  ========== ", Constant.userId + "");
			// Logout first notifies the push server, then clears web cookies, cancels notification
			// id 99 and wipes the stored credentials.
			logoutNotifyPushServer(Constant.userId);
			clearCookie();
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(99);
			SharedPreferences userInfo = StaticMethod.getSharedPreferences(SettingActivity.this);
			SharedPreferences.Editor editor = userInfo.edit();
			
	
			// Only the token fields for the current login type are cleared; loginType 0, and any
			// value outside 1 to 5, clears none of them.
			if (Constant.loginType!= 0) {				
				if (5 == (Constant.loginType)) {
					Constant.boundWeibo[5] = false;
					Constant.doubanToken = "";
					Constant.doubanTokenSecret = "";
					editor.putString("doubanToken", "");
					editor.putString("doubanTokenSecret", "");
					editor.commit();
				} else if (4 == (Constant.loginType)) {
					Constant.boundWeibo[4] = false;
					Constant.kaixinToken = "";
					Constant.kaixinTokenSecret = "";
					editor.putString("kaixinToken", "");
					editor.putString("kaixinTokenSecret", "");
					editor.commit();
				} else if (2 == (Constant.loginType)) {
					Constant.boundWeibo[2] = false;
					Constant.qqToken = "";
					editor.putString("qqToken", "");
					editor.putString("qqTokenSecret", "");
					editor.commit();
				} else if (3 == (Constant.loginType)) {
					Constant.boundWeibo[3] = false;
					Constant.renrenToken = "";
					editor.putString("renrenToken", "");
					editor.putString("renrenTokenSecret", "");
					editor.commit();
				} else if (1 == (Constant.loginType)) {
					// 新浪微博
					Constant.boundWeibo[1] = false;
					Constant.sinaToken = "";
					Constant.sinaUserName = "";
					// sinaToken was emptied on the line above, so the key written here is just
					// "sinaUserName".
					editor.putString("sinaUserName" + Constant.sinaToken, "");
					editor.putString("sinaToken", "");
					editor.putString("sinaTokenSecret", "");
					editor.commit();
				}
			}

			// After the per-type cleanup, every login field is reset: loginType -1 and userId 0
			// both in memory and in preferences. The road distance preference is also set back to
			// 10000.
			Constant.loginType = -1;
			Constant.userId = 0;
			Constant.userName = "";
			Constant.password = "";
			Constant.unReadNum = "";
			Constant.userPhoneNum = "";
			editor.putInt("userId", Constant.userId);
			editor.putInt("login_type", -1);
			editor.putString("userName", "");
			editor.putString("password", "");
			editor.putString("phoneNum", "");
			editor.putInt("road_distance", 10000);
			editor.commit();
			break;

		default:
			break;
		}
	}
	
	private void clearCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie(); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据授权回调做处理
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}



}
