/*
 * Lets the signed-in user change their nickname. The submit button rejects empty text, shows a
 * progress dialog and posts an UpdateUserProfile request on a background thread, along with the
 * account, password and device details held in Constant. The thread stores the raw reply in
 * backData and sends the handler -4 to close the dialog, then 0 if a reply came back or 44 if it
 * was empty. On 0 the handler parses the JSON. An errorCode of "0" saves the new nickname under
 * "userName" in shared preferences, copies it to Constant.userName and closes the screen; any
 * other code shows the server's errorMessage.
 */
package com.dortazo.wxhf.setting;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称： SettingChangeNicknameActivity
 * 类描述：设置，修改当前用户的昵称
 * 	参数：新的昵称
 *  返回：是否修改成功
 */
public class SettingChangeNicknameActivity extends BaseActivity {
	private EditText newNickname;
	/**
	 * Captured at click time; the worker sends it and the handler saves it later, so it must still
	 * hold the submitted text when message 0 arrives.
	 */
	private String newNicknameStr;
	/**
	 * Written by the worker thread before it sends message 0 or 44, so the handler always sees the
	 * finished reply when it reads this.
	 */
	private String backData;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_change_nickname);
		
		setTitle("昵称修改");

		setTitle("昵称修改");
		newNickname = (EditText) findViewById(R.id.setting_new_nickname);
		Button sumbit = (Button) findViewById(R.id.setting_nickname_submit);

		sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Animation SHAKE = (Animation) AnimationUtils.loadAnimation(SettingChangeNicknameActivity.this, R.anim.shake);
				newNicknameStr = newNickname.getText().toString();
				// Only the exactly-empty case is rejected; the text is not trimmed, so a nickname
				// made only of spaces passes and is sent.
				if (newNicknameStr.equals("") || newNicknameStr.equals(null)) {
					StaticMethod.showToast(SettingChangeNicknameActivity.this, "昵称不能为空");
					newNickname.requestFocus();
					newNickname.startAnimation(SHAKE);
				} else {
					// The worker always sends -4 first, so this dialog is closed before any toast
					// or JSON handling runs.
					progressDialog = StaticMethod.createProgressDialog(SettingChangeNicknameActivity.this,"正在为您修改昵称，请稍等...");
					// 修改昵称逻辑
					new Thread() {
						@Override
						public void run() {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("method", "UpdateUserProfile");
							params.put("nickname", newNicknameStr);
							params.put("account", Constant.userName);
							params.put("password",Constant.password);
							params.put("deviceId", Constant.deviceId);
							params.put("deviceModel", Constant.deviceModel);
							params.put("platform", Constant.osVersion);
							params.put("userId",Constant.userId);
							backData = HttpConnUtil.postHttpContent(Constant.URL, params);

							Message m1 = new Message();
							m1.what = -4;
							handler.sendMessage(m1);
							// An empty reply is reported as a network error (44) and is never
							// parsed; any non-empty text goes on to JSON parsing (0).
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
		});
		// Cancel only clears the field and keeps the user on this screen.
		Button backButton = (Button) findViewById(R.id.setting_nickname_cancle);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newNickname.setText("");
				newNickname.requestFocus();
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
	 * Created along with the activity on the main thread, so worker messages run here on the UI
	 * thread in the order they were sent: -4 before 0 or 44.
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
				StaticMethod.showToast(SettingChangeNicknameActivity.this, "网络连接错误，请重试");
				break;
			case 0:
				JSONObject json = null;
				try {
					json = new JSONObject(backData);
					String errorCode = json.getString("errorCode");
					// errorCode is read with getString, so a numeric 0 in the reply also becomes
					// "0" and counts as success.
					if (errorCode.equals("0")) {
						StaticMethod.showToastShort(SettingChangeNicknameActivity.this, "昵称修改成功");
						// 在SharedPreferences里更新昵称，全局性
						SharedPreferences mPreferences = StaticMethod
								.getSharedPreferences(SettingChangeNicknameActivity.this);
						SharedPreferences.Editor editor = mPreferences.edit();
						// Both the stored preference and Constant.userName are updated, so later
						// screens see the new nickname. This screen also sends Constant.userName
						// as the account value.
						editor.putString("userName", newNicknameStr);
						editor.commit();
						Constant.userName=newNicknameStr;
						finish();
					} else {
						// 服务器返回的错误信息
						String serverError = json.getString("errorMessage");
						// 提示包含服务器的返回信息
						StaticMethod.showToastShort(SettingChangeNicknameActivity.this, serverError);
					}
				} catch (JSONException e1) {
					// A reply that is not valid JSON, or that lacks errorCode or errorMessage, is
					// only logged. The dialog is already closed and the user sees no message.
					e1.printStackTrace();
				}
				break;
			}

		}
	};
}
