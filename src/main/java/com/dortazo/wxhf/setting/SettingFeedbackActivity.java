/*
 * Collects a feedback message and an 11-digit phone number, checks them, and submits them with
 * device and network details as a GET query. getUserFeedback returns the full query string, or an
 * empty string when a check failed and a toast was already shown. The send button starts
 * SubmitFeedbackTask only for a non-empty result. The task shows a non-cancelable dialog and
 * appends the query to Constant.URL on a background thread. Back on the UI thread it parses the
 * JSON reply and either shows errorMessage for a non-zero errorCode or a thank-you alert that
 * clears both fields.
 */
package com.dortazo.wxhf.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setting - Feedback
 * 
 */
public class SettingFeedbackActivity extends BaseActivity {
	private EditText mFeedback;
	private EditText mPhone;

	private static final String TAG = "SettingFeedbackActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitSecondLayout(R.layout.setting_feedback_activity);
		setRightBtn("发送");
		setTitle("意见反馈");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usrFeedback = getUserFeedback();
				if (!usrFeedback.equals("")) {
					// A new task is made on every click, since an AsyncTask instance can be
					// executed only once.
					new SubmitFeedbackTask().execute(usrFeedback);
				}
			}
		});

		// Init views
		init();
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
	 * Only caches the two fields; getUserFeedback looks them up again itself before reading them.
	 */
	private void init() {
		mFeedback = (EditText) findViewById(R.id.setting_feedback_text);
		mPhone = (EditText) findViewById(R.id.setting_feedback_phone);
	}

	/**
	 * 提交数据到服务器
	 */
	class SubmitFeedbackTask extends AsyncTask<String, Integer, String> {
		private String response;
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mDialog = new ProgressDialog(SettingFeedbackActivity.this);
			mDialog.setMessage("正在提交，请稍候...");
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The query is appended directly, relying on getUserFeedback starting it with "?".
			// Spaces left unencoded, e.g. a device model "A B", become "A%20B"; the feedback text
			// itself was already URL-encoded.
			String url = Constant.URL
					+ params[0].replace(" ", "%20");
			Log.i(TAG, "URL: " + url);
			response = HttpConnUtil.getHttpContent(url);
			Log.i(TAG, "Response: " + response);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Dismissing before parsing closes the dialog on every outcome; an empty response then
			// ends with no message.
			mDialog.dismiss();

			// 解析服务器返回数据
			if (!response.equals("")) {
				try {
					JSONObject json = new JSONObject(response);
					// Unlike the other settings screens, errorCode is read here as an int, so only
					// a numeric 0 counts as success.
					int errorCode = json.getInt("errorCode");

					if (errorCode != 0) {
						String errorMessage = json.getString("errorMessage");
						StaticMethod.showToast(
								SettingFeedbackActivity.this, errorMessage);
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								SettingFeedbackActivity.this);
						alert.setTitle("反馈成功");
						alert.setMessage("我们已收到您的反馈信息，感谢您的支持");
						alert.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// 提交成功后清空输入框
										mFeedback.setText("");
										mPhone.setText("");
									}
								});

						alert.show();
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged; the user sees no toast.
					Log.w(TAG, "parsing reponse to JSONObject error");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取反馈内容
	 * 
	 * @return 拼接好的请求参数，输入校验失败时为空字符串
	 */
	private String getUserFeedback() {
		StringBuilder usrFeedback = new StringBuilder();
		// 网络类型
		int networkType = 0;
		// 获取系统网络类型信息
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
		if (networkinfo != null) {
			if (networkinfo.getTypeName().equalsIgnoreCase("WIFI"))
				networkType = 1;
			else
				networkType = 2;
		}
		// 获取用户输入信息
		mFeedback = (EditText) findViewById(R.id.setting_feedback_text);// 反馈内容
		String content = mFeedback.getText().toString().trim();
		mPhone = (EditText) findViewById(R.id.setting_feedback_phone);// 手机号码
		String phoneNum = mPhone.getText().toString().trim();

		// 手机号验证
		Pattern pattern = Pattern.compile("^\\d{11}$");
		Matcher matcher = pattern.matcher(phoneNum);

		// The checks run in order and stop at the first failure, so one toast is shown and the
		// builder stays empty, which the caller reads as "send nothing".
		if (content.equals("")) {
			StaticMethod.showToast(this, "请填写您的反馈意见");
		} else if (content.length() > 500) {// 输入内容长度验证
			StaticMethod.showToast(this, "反馈意见最多输入500字");
		} else if (phoneNum.equals("")) {
			StaticMethod.showToast(this, "请填写您的手机号，便于我们与您联系");
		} else if (!matcher.matches()) {
			StaticMethod.showToast(this, "请正确填写您的手机号，便于我们与您联系");
		} else {
			usrFeedback.append("?method=SaveFeedback");
			usrFeedback.append("&NetworkType=" + networkType).append(
					"&PlatformType=" + "2");
			usrFeedback.append("&appVersion=" + Constant.appVersion);
			usrFeedback
					.append("&PhoneType=" + Constant.deviceModel);// 手机机型
			usrFeedback
					.append("&SystnVersion=" + Constant.osVersion);// 手机安卓系统版本
			// 如用户已登陆，记录他的id
			if (Constant.userId != 0) {
				
				usrFeedback.append("&userId=" + Constant.userId);
			}
			try {
				// 反馈信息URL编码
				usrFeedback.append("&UserFeedback="
						+ URLEncoder.encode(content, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The pattern check above guarantees digits only, so the number is appended without
			// encoding.
			usrFeedback.append("&PhoneNumber=" + phoneNum);
		}

		return usrFeedback.toString();
	}
}
