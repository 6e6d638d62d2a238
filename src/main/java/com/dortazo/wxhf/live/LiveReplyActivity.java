/*
 * Lets a logged-in user post a comment on a program, or reply to a numbered comment on it. The
 * launching intent's extras supply the program id, name, time, the floor and the comment type.
 * Tapping the title's right button checks the text and starts SubmitAsyncTask, which builds a GET
 * URL, sends it and turns the JSON reply into a result code for onPostExecute. The task writes
 * errorCode and errorMessage in the background before onPostExecute reads them. On success the
 * activity returns RESULT_OK to its caller and finishes; on failure it shows a toast and keeps the
 * typed text.
 */
package com.dortazo.wxhf.live;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LiveReplyActivity extends BaseActivity {
	private String programId;
	private String programName;
	private String programTime;
	private EditText edit;
	private TextView proName;
	private TextView proTime;
	/**
	 * Base submit URL that always sends type=2; doInBackground appends relateId, userId, comment
	 * and the optional username and relatedOrder.
	 */
	private final String SUBMIT_URL = Constant.URL + "?method=SaveComent&appVersion=" + Constant.appVersion
			+ "&type=2";
	private Dialog dialog;
	private AsyncTask<String, Integer, Long> task;
	private String errorCode;
	private String errorMessage;
	private boolean isEditTextShow = false;
	private String floor;
	/**
	 * Decides whether the floor is sent as relatedOrder and which success toast is shown.
	 */
	private String commentType;
	private final String COMMENT_PUBLISH = "1"; // 评论发表
	private final String COMMENT_REPLY = "2"; // 评论回复

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_reply);

		findView();
		initView();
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

	private void findView() {
		edit = (EditText) findViewById(R.id.live_reply_edit);
		proName = (TextView) findViewById(R.id.live_reply_name);
		proTime = (TextView) findViewById(R.id.live_reply_time);
	}

	private void initView() {
		Intent it = getIntent();
		programId = it.getExtras().getString("programId");
		programName = it.getExtras().getString("programName");
		programTime = it.getExtras().getString("programTime");
		floor = it.getExtras().getString("floor");
		commentType = it.getExtras().getString("commentType");

		setRightBtnBackground(R.drawable.title_send_second);

		proName.setText(programName);
		proTime.setText(programTime);

		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A userId of 0 means nobody is logged in. The login screen is opened with plain
				// startActivity, so no result comes back and the user must tap send again
				// afterwards.
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveReplyActivity.this, "登录后才可以回复评论");
					LiveReplyActivity.this.startActivity(new Intent(LiveReplyActivity.this, LoginActivity.class));
				} else {
					String content = edit.getText().toString().trim();
					// Text made only of whitespace counts as empty because it is trimmed first.
					if (content == null || "".equals(content)) {
						StaticMethod.showToastShort(LiveReplyActivity.this, "请输入评论内容!");
					} else if (content.length() > 495) {
						StaticMethod.showToastShort(LiveReplyActivity.this, "输入的内容字数不能超过500");
					} else {
						task = new SubmitAsyncTask();
						// The parameters are ignored; the task reads the EditText and the activity
						// fields directly.
						task.execute(new String[] { null, null, null });
					}
				}
			}
		});

		setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before finishing so it does not stay on screen over the
				// previous activity.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(proName.getWindowToken(), 0);

				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Back always closes without sending and consumes the event, so no result is set; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	class SubmitAsyncTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it blocks further taps while one submission runs.
			dialog = ProgressDialog.show(LiveReplyActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = 0;// 0==成功 1==无网络响应 2==提交失败
			// For example, programId 7 and userId 3 give ...&type=2&relateId=7&userId=3&comment=
			// followed by the encoded text. The text encoded here is the raw, untrimmed EditText
			// content.
			String encoderUrl = SUBMIT_URL + "&relateId=" + programId + "&userId=" + Constant.userId + "&comment=";
			// 编码
			encoderUrl = encoderUrl + URLEncoder.encode(edit.getText().toString());

			// Login type 1 also sends the stored user name, URL-encoded.
			if (1 == Constant.loginType) {
				encoderUrl = encoderUrl + "&username=";
				encoderUrl = encoderUrl + URLEncoder.encode(Constant.sinaUserName);
			}
			// Only replies carry the floor, as relatedOrder; new comments omit it.
			if (COMMENT_REPLY.equals(commentType)) {
				encoderUrl = encoderUrl + "&relatedOrder=" + floor;
			}
			final String response = HttpConnUtil.getHttpContent(encoderUrl);

			// An empty response string maps to code 1, shown as a network error.
			if ("".equals(response)) {
				result = 1;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					// Any errorCode other than "0" maps to code 2 with the server's errorMessage.
					// A missing key or malformed JSON throws and also ends as code 2.
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						result = 2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// The dialog is dismissed first, in every branch.
			dialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(LiveReplyActivity.this, "网络连接异常");
			} else if (result == 2) {
				StaticMethod.showToastShort(LiveReplyActivity.this, errorMessage);
			} else {
				// RESULT_OK tells a caller that started this screen for a result that the comment
				// was accepted.
				setResult(Activity.RESULT_OK);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
				if (COMMENT_PUBLISH.equals(commentType)) {
					StaticMethod.showToastShort(LiveReplyActivity.this, "评论发表成功!");
				} else {
					StaticMethod.showToastShort(LiveReplyActivity.this, "评论回复成功!");
				}
				finish();
			}
		}
	}
}
