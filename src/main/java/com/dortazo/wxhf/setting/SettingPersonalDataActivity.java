/*
 * Shows the personal-center screen: rows that open inbox, subscription, Weibo binding, nickname
 * and password screens, plus a badge with the unread mail count. The rows for the inbox, nickname
 * and password are gated by the login state kept in Constant.userId and Constant.loginType. Each
 * onResume starts a background thread that fetches the mail info and keeps the raw response in
 * backNewsEmail. It then posts MSG_SHOW_MAIL to handler, which parses that response on the UI
 * thread and shows or hides the unReadNum badge.
 */
package com.dortazo.wxhf.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.mainPage.HttpRequest;
import com.dortazo.wxhf.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPersonalDataActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView unReadNum;
	/**
	 * Written by the fetch thread and read by handler only after the message is posted, so the
	 * handler always parses the response of the latest completed request.
	 */
	private String backNewsEmail;
	/** 收邮件 */
	protected static final int MSG_SHOW_MAIL = 0x00;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_personal_data_setting_activity);
		initViews();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// A userId of 0 means no user is logged in, so the badge is hidden instead of being
		// fetched.
		if (Constant.userId != 0) {
			getEmail(Constant.userId);
		} else {
			unReadNum.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {

		RelativeLayout myFavouriteLayout = (RelativeLayout) findViewById(R.id.setting_my_favourite);

		RelativeLayout myInboxLayout = (RelativeLayout) findViewById(R.id.setting_my_inbox);
		unReadNum = (TextView) findViewById(R.id.setting_unread_num);
		RelativeLayout bound = (RelativeLayout) findViewById(R.id.setting_personal_data_bound_weibo);
		RelativeLayout changeNickName = (RelativeLayout) findViewById(R.id.setting_personal_data_nickname_setting);
		RelativeLayout changePasswd = (RelativeLayout) findViewById(R.id.setting_personal_data_passwd_setting);
		RelativeLayout paper = (RelativeLayout) findViewById(R.id.setting_personal_data_bound_paper);

		myFavouriteLayout.setOnClickListener(this);
		paper.setOnClickListener(this);
		myInboxLayout.setOnClickListener(this);
		bound.setOnClickListener(this);
		changeNickName.setOnClickListener(this);
		changePasswd.setOnClickListener(this);
		setTitle("个人中心");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_my_favourite:
			this.overridePendingTransition(R.anim.enter_left_in,
					R.anim.enter_out);
			break;
		case R.id.setting_my_inbox:
			// Network is checked before login; a logged-out user on a working network gets a toast
			// and is sent to LoginActivity.
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				if (Constant.userId != 0) {
					startActivity(new Intent(this, PersonInfoEmailActivity.class));
				} else {
					StaticMethod.showToast(this, "登录后才能查看您的邮件");
					startActivity(new Intent(this, LoginActivity.class));
					this.overridePendingTransition(R.anim.enter_left_in,
							R.anim.enter_out);
				}
			} else {
				StaticMethod.showToast(this, "网络连接失败，请检查网络");
			}
			break;
		case R.id.setting_personal_data_bound_paper:
			startActivity(new Intent(this, SettingPushActivity.class));
			this.overridePendingTransition(R.anim.enter_left_in,
					R.anim.enter_out);
			break;
		case R.id.setting_personal_data_bound_weibo:
			if (isLogin()) {
				startActivity(new Intent(this, SettingBoundWeiboActivity.class));
				this.overridePendingTransition(R.anim.enter_left_in,
						R.anim.enter_out);
			}
			break;
		case R.id.setting_personal_data_nickname_setting:
			// loginType -1 means not logged in, 0 allows editing in the app, and any other value
			// gets the toast telling the user to go to the third-party site.
			if (Constant.loginType != -1) {
				if (Constant.loginType == 0) {
					startActivity(new Intent(this,
							SettingChangeNicknameActivity.class));
					this.overridePendingTransition(R.anim.enter_left_in,
							R.anim.enter_out);
				} else {
					StaticMethod.showToast(this,
							"您已使用第三方账号进行登录，请到对应的网站进行修改昵称");
				}

			} else {
				StaticMethod.showToast(SettingPersonalDataActivity.this,
						"您还没有登录");
				startActivity(new Intent(
						this, LoginActivity.class));
			}
			break;
		case R.id.setting_personal_data_passwd_setting:
			if (Constant.loginType != -1) {
				if (Constant.loginType == 0) {
					startActivity(new Intent(this,
							SettingChangePasswordActivity.class));
					this.overridePendingTransition(R.anim.enter_left_in,
							R.anim.enter_out);
				} else {
					StaticMethod.showToast(this, "您应该到微博的官方网站修改密码");
				}
			} else {
				StaticMethod.showToast(SettingPersonalDataActivity.this,
						"您还没有登录");
				startActivity(new Intent(
						this, LoginActivity.class));
				this.overridePendingTransition(R.anim.enter_left_in,
						R.anim.enter_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送到服务器获取邮件信息
	 */
	private void getEmail(final int userId) {
		// The network request runs off the UI thread; views are touched only in handler, which
		// receives the result by message.
		new Thread() {
			@Override
			public void run() {
				backNewsEmail = HttpRequest.getInstance().getEmail(userId);
				// An empty response sends no message, so the badge keeps whatever state it had
				// before.
				if (!backNewsEmail.equals("")) {
					handler.sendEmptyMessage(MSG_SHOW_MAIL);
				}
			}
		}.start();
	}

	/**
	 * A Handler built with no arguments is tied to the looper of the thread that creates it, here
	 * the activity's UI thread, so handleMessage may update views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObj;
			switch (msg.what) {
			case MSG_SHOW_MAIL:
				try {
					jsonObj = new JSONObject(backNewsEmail);
					String errCode = jsonObj.getString("errorCode");
					// Only errorCode "0" is used; the unread count is read from list2.noreadCount.
					// Other codes and JSON errors leave the badge unchanged.
					if ("0".equals(errCode)) {
						JSONObject jsonObj2 = jsonObj.getJSONObject("list2");
						int count = jsonObj2.getInt("noreadCount");

						if (count > 0) {
							// The count is also stored in Constant.unReadNum as a string, so it
							// can be read outside this activity.
							Constant.unReadNum = count + "";
							unReadNum.setText(Constant.unReadNum);
							unReadNum.setVisibility(View.VISIBLE);
						} else {
							unReadNum.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
