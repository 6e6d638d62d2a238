/*
 * Changes the signed-in user's password in three steps. It checks the old password against the
 * stored hash, enforces a minimum length and a matching confirmation, then sends the hashed new
 * password in an UpdateUserProfile request on a background thread. As on the other settings
 * screens, the worker keeps the reply in backData and sends the handler -4 to close the progress
 * dialog, then 0 to parse the reply or 44 for an empty one. On errorCode "0" an alert sends the
 * user to LoginActivity and closes this screen. Any other code shows the server's errorMessage.
 */
package com.dortazo.wxhf.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称： SettingChangePassword
 * 类描述：修改密码设置,参数：新密码，确接密码
 *  	   返回：是否修改成功
 */
public class SettingChangePasswordActivity extends BaseActivity {
	private EditText oldPasswd;
	private EditText newsPasswd;
	private EditText secondPasswd;
	/**
	 * Holds the hash of the trimmed old-password input, for comparison with Constant.password.
	 */
	private String oldPasswdStr;
	/**
	 * Holds the trimmed plain text until every check passes, then is replaced by its hash, which
	 * is the value the worker sends.
	 */
	private String newsPasswdStr;
	private String secondPasswdStr;
	private String backData;
	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_change_password);

		setTitle("密码修改");

		oldPasswd = (EditText) findViewById(R.id.setting_old_passwd);
		newsPasswd = (EditText) findViewById(R.id.setting_news_passwd);
		secondPasswd = (EditText) findViewById(R.id.setting_second_passwd);
		
		// 提交
		Button sure = (Button) findViewById(R.id.setting_passwd_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Animation SHAKE = (Animation) AnimationUtils.loadAnimation(SettingChangePasswordActivity.this, R.anim.shake);
				
				// 获取原始密码
				oldPasswdStr = MD5HashUtil.hashCode(oldPasswd.getText().toString().trim());
				// The old password is checked only on the device. A request is made only when the
				// hash of the trimmed input equals Constant.password.
				if (!oldPasswdStr.equals(Constant.password)) {
					StaticMethod.showToast(SettingChangePasswordActivity.this, 
							"原始密码不正确");
					oldPasswd.requestFocus();
					oldPasswd.startAnimation(SHAKE);
				} else {
					// 获取新密码
					newsPasswdStr = newsPasswd.getText().toString().trim();
					// Length is counted after trimming and before hashing, e.g. "12345" (5) is
					// rejected and "123456" (6) passes.
					if (newsPasswdStr.length() < 6) {
						StaticMethod.showToast(SettingChangePasswordActivity.this,
								"密码长度最少为六位");
						newsPasswd.requestFocus();
						newsPasswd.startAnimation(SHAKE);
					} else {
						// 获取再次输入的密码
						secondPasswdStr = secondPasswd.getText().toString().trim();
						// On a mismatch both new-password fields are cleared so they are entered
						// again together; the old-password field keeps its text.
						if (!newsPasswdStr.equals(secondPasswdStr)) {
							StaticMethod.showToast(SettingChangePasswordActivity.this,
									"两次输入的密码不匹配");
							newsPasswd.setText("");
							secondPasswd.setText("");
							newsPasswd.requestFocus();
							newsPasswd.startAnimation(SHAKE);
						} else {
							// The dialog is created before the thread starts, because the
							// handler's -4 case dismisses it unconditionally.
							progressDialog = StaticMethod.createProgressDialog(
									SettingChangePasswordActivity.this,
									"正在为您修改密码，请稍等...");
							//对密码进行MD5哈希化
							newsPasswdStr=MD5HashUtil.hashCode(newsPasswdStr);
							//传入参数
							new Thread() {
								@Override
								public void run() {
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("method","UpdateUserProfile");
									// Constant.userName is sent as both userName and account. Only
									// the new password hash goes out; the old one is never sent.
									params.put("userName",Constant.userName);
									params.put("account", Constant.userName);
									params.put("password",newsPasswdStr);
									params.put("deviceId",Constant.deviceId);
									params.put("deviceModel",Constant.deviceModel);
									params.put("platform",Constant.osVersion);
									params.put("userId",Constant.userId);
									params.put("appVersion",Constant.appVersion);
									backData = HttpConnUtil.postHttpContent(Constant.URL, params);
									Message m1 = new Message();
									m1.what = -4;
									handler.sendMessage(m1);
									// An empty reply becomes the network-error toast (44); any
									// other text is parsed as JSON (0).
									if (!backData.equals("")) {
										Message msg = new Message();
										msg.what = 0;
										handler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 44;
										handler.sendMessage(msg);
									}
								}
							}.start();
						}
					}
				}
			}
		});
	
		
		// 重置
		Button cancle = (Button) findViewById(R.id.setting_passwd_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPasswd.setText("");
				newsPasswd.setText("");
				secondPasswd.setText("");
				//重获取焦点
				oldPasswd.requestFocus();
			}
		});

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs on the main thread because it was created with the activity, so -4 always closes the
	 * dialog before 0 or 44 is handled.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -4:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 44:
				StaticMethod.showToast(SettingChangePasswordActivity.this, "网络连接错误，请重试");
				break;
			case 0:
				JSONObject json = null;
				try {
					json = new JSONObject(backData);
					String errorCode = json.getString("errorCode");
					if (errorCode.equals("0")) {
						// On success this screen does not update Constant.password or stored
						// credentials. The alert's button opens LoginActivity and finishes this
						// activity so the user signs in again.
						DialogHelper.showAlert(SettingChangePasswordActivity.this, false, false, "提示", "密码修改成功，请重新登录", "登录", null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent=new Intent(SettingChangePasswordActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
					} else {
						//服务器返回的错误信息
						String serverError=json.getString("errorMessage");
						//提示包含服务器的返回信息
						StaticMethod.showToastShort(SettingChangePasswordActivity.this,serverError);
					}
				} catch (JSONException e1) {
					// Malformed JSON or a missing field is only logged, with no message to the
					// user.
					e1.printStackTrace();
				}
				break;
			}

		}
	};

}
