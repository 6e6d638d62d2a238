/*
 * Lets the user write a comment on, or a repost of, the post whose id arrives in the launching
 * intent, with the mode chosen by the intent's "type" extra. The right title-bar button starts
 * CommentTask or ShareTask. Each task shows a non-cancellable progress dialog, sends its request
 * off the UI thread and reports the outcome with a toast. Comments go as a form post to the app's
 * own server, while reposts go through SinaOAuthService with the stored token. On success the
 * tasks post messages to the handler, which for a repost also reports the repost to the server,
 * and 300 ms later finishes the activity with RESULT_OK.
 */
package com.dortazo.wxhf.weibo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ProgressDialogUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.oauth.OAuthToken;
import com.dortazo.wxhf.util.oauth.SinaOAuthService;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博评论页面
 * 
 */
public class WeiboRepostAcivity extends BaseActivity {

	/**
	 * Both URLs point at the same endpoint; the "method" form field decides which server action
	 * runs.
	 */
	private static final String URL_COMMENT = Constant.IP + "weibo/Api";
	private static final String URL_REPOST = Constant.IP + "weibo/Api";
	private Context context;
	private EditText editText;
	private TextView countText;
	private String weiboId;
	private String contentText;
	/**
	 * Either TYPE_COMMENT or TYPE_SHARE; any other value from the intent sets no title or hint,
	 * and the send button then does nothing.
	 */
	private int type;
	/**
	 * Task references are kept so that share() and comment() start a new task only when
	 * AsyncTaskUtil.isAsyncTaskFinished accepts the previous one, which stops repeated taps from
	 * sending twice.
	 */
	private CommentTask commentTask;
	private ShareTask repostTask;
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_SHARE = 1;
	/**
	 * Message codes understood by the handler at the end of the class.
	 */
	private static final int MSG_SUCC_AND_FINISH = 9;
	private static final int MSG_REPOST_PLUS = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MobclickAgent.onResume(context);
		setInitSecondLayout(R.layout.activity_weibo_repost);
		setRightBtn("发表");
		// Extras must be read before initView, which uses type and contentText to choose the
		// title, the hint and the prefilled text.
		handleIntent(getIntent());
		findView();
		initView();
	}

	private void handleIntent(Intent intent) {
		// A missing "type" extra means comment mode.
		type = intent.getIntExtra("type", TYPE_COMMENT);
		weiboId = intent.getStringExtra("weiboId");
		contentText = intent.getStringExtra("content");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	private void findView() {
		editText = (EditText) findViewById(R.id.edit_repost);
		countText = (TextView) findViewById(R.id.text_count_tip);
	}

	private void initView() {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the trimmed text, so leading and trailing spaces do not count toward the
				// limit; for example "  hi  " shows 2.
				String txt = editText.getText().toString().trim();
				// Above 140 characters the counter turns red; the share click handler below
				// refuses to send at the same limit.
				if ((txt.length()) > 140) {
					if (countText.getPaint().getColor() != Color.RED) {
						countText.setTextColor(Color.RED);
					}
				} else {
					if (countText.getPaint().getColor() != Color.BLACK) {
						countText.setTextColor(getResources().getColor(
								R.color.blue3));
					}
				}
				countText.setText("" + txt.length());
			}
		});
		if (type == TYPE_COMMENT) {
			setTitle(R.string.wbq_title_comment);
			editText.setHint(R.string.wbq_edit_hint_comment);
		} else if (type == TYPE_SHARE) {
			setTitle(R.string.wbq_title_share);
			editText.setHint(R.string.wbq_edit_hint_share);
			// The watcher was added above, before this setText, so the prefilled text updates the
			// counter straight away.
			editText.setText(contentText);
			countText.setVisibility(View.VISIBLE);
		}
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == TYPE_COMMENT) {
					comment();
				} else if (type == TYPE_SHARE) {
					// Only reposts enforce the 140-character limit; comments are checked only for
					// emptiness in comment().
					if(editText.getText().toString().trim().length()>140){
						StaticMethod.showToastShort(context, "字数超过限制");
					}else
					share();
				}
			}
		});
	}

	private void share() {
		// Unlike comment(), empty text is accepted, so a repost can be sent without added words.
		String contentText = editText.getText().toString().trim();
		if (AsyncTaskUtil.isAsyncTaskFinished(repostTask)) {
			repostTask = new ShareTask();
			repostTask.execute(new String[] { weiboId, contentText });
		}
	}

	private void comment() {
		String contentText = editText.getText().toString().trim();
		if (TextUtils.isEmpty(contentText)) {
			StaticMethod.showToastShort(context, "评论不能为空");
		} else {
			if (AsyncTaskUtil.isAsyncTaskFinished(commentTask)) {
				commentTask = new CommentTask();
				// All AsyncTask parameters are Strings, so the user id is turned into one;
				// doInBackground reads them by position: post id, user id, text.
				commentTask.execute(new String[] { weiboId,
						"" + Constant.userId, contentText });
			}
		}
	}

	class CommentTask extends
			AsyncTask<String, Void, com.dortazo.wxhf.util.AsyncTaskResult> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(context, "评论", "正在发表评论...");
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected com.dortazo.wxhf.util.AsyncTaskResult doInBackground(
				String... params) {
			String weiboId = params[0];
			String commuserid = params[1];
			String contentText = params[2];
			// The sender name sent with the comment; it stays empty when loginType matches none of
			// the branches.
			String commuserName = "";
			// display name depends on the account type used to log in
			if (Constant.loginType == 0) {
				commuserName = Constant.userName;
			} else if (Constant.loginType == 5) {
				commuserName = "豆瓣用户";
			} else if (Constant.loginType == 4) {
				commuserName = "开心网用户";
			} else if (Constant.loginType == 2) {
				commuserName = "腾讯微博用户";
			} else if (Constant.loginType == 3) {
				commuserName = "人人网用户";
			} else if (Constant.loginType == 1) {
				// The account name is fetched only while none is cached, then kept in
				// Constant.sinaUserName; an empty response caches a fixed fallback name, so later
				// comments skip the network call.
				if (Constant.sinaUserName == null
						|| "".equals(Constant.sinaUserName)) {
					OAuthToken oauthToken = new OAuthToken(Constant.sinaToken,
							Constant.sinaTokenSecret);
					SinaOAuthService service = new SinaOAuthService(
							Constant.sinaKey, Constant.sinaSecret);
					String response = service.getAccount(oauthToken);
					System.out.println("response->" + response);
					if ("".equals(response)) {
						Constant.sinaUserName = "新浪用户";
					} else {
						Constant.sinaUserName = response;
					}
				}
				commuserName = Constant.sinaUserName;
			}
			Map<String, Object> params2 = new HashMap<String, Object>();
			params2.put("method", "sendComment");
			params2.put("weiboid", weiboId);
			params2.put("comminfo", contentText);
			params2.put("commuserid", commuserid);
			params2.put("commusername", commuserName);
			params2.put("appVersion", Constant.appVersion);
			// The reply is read as JSON carrying errorCode and errorMessage; onPostExecute treats
			// errorCode 0 as success.
			String content = HttpConnUtil.postHttpContent(URL_COMMENT, params2);

			com.dortazo.wxhf.util.AsyncTaskResult result = new com.dortazo.wxhf.util.AsyncTaskResult();
			try {
				// If the reply is not valid JSON, the exception is printed and the result goes
				// back with whatever code and body it was constructed with.
				JSONObject jsonObj = new JSONObject(content);
				result.setCode(jsonObj.getInt("errorCode"));
				result.setBody(jsonObj.getString("errorMessage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.dortazo.wxhf.util.AsyncTaskResult result) {
			// Any non-zero code counts as failure.
			if (result.getCode() != 0) {
				Log.e("xxx", "评论出错！" + result.getBody().toString());
				StaticMethod.showToastShort(context, "评论发布失败");
			} else {
				Log.v("***", "评论正确");
				StaticMethod.showToastShort(context, "评论成功");
				// The handler sets RESULT_OK and finishes 300 ms later, so the dialog below has
				// been dismissed by then.
				handler.sendEmptyMessageDelayed(MSG_SUCC_AND_FINISH, 300);
			}
			ProgressDialogUtil.dismissProgressDialog(pd);
			super.onPostExecute(result);
		}
	}

	class ShareTask extends
			AsyncTask<String, Void, com.dortazo.wxhf.util.AsyncTaskResult> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(context, "转发", "正在转发...");
			pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected com.dortazo.wxhf.util.AsyncTaskResult doInBackground(
				String... params) {
			String weiboId = params[0];
			String contentText = params[1];
			OAuthToken oauthToken = new OAuthToken(Constant.sinaToken,
					Constant.sinaTokenSecret);
			SinaOAuthService service = new SinaOAuthService(Constant.sinaKey,
					Constant.sinaSecret);
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("status", contentText);
			com.dortazo.wxhf.util.AsyncTaskResult result = new com.dortazo.wxhf.util.AsyncTaskResult();
			// The raw response is kept as the body so that onPostExecute can parse the error from
			// it again.
			String response = service.repost(weiboId, contentText, oauthToken);
			result.setBody(response);
			// A null or empty response is a failure (code 1), and so is a JSON object with an
			// "error" key; any other JSON object is success.
			if (response != null && !"".equals(response)) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.has("error")) {
						result.setCode(1);
					} else {
						result.setCode(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				result.setCode(1);
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.dortazo.wxhf.util.AsyncTaskResult result) {
			// Only codes 1 and 0 are acted on; in both cases the dialog is dismissed below.
			if (result.getCode() == 1) {
				Log.e("xxx", "转发出错！" + result.getBody().toString());
				String errResult = result.getBody().toString();
				String errorCode = "";
				String errorMessage = "";
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(errResult);
					if (jsonObj.has("error")) {
						String error = jsonObj.getString("error");
						// The part of the error text before the first colon is the key for
						// SinaError; for example "abc:details" gives "abc", and text without a
						// colon is used whole.
						int colon = error.indexOf(":");
						errorCode = colon >= 0 ? error.substring(0, colon) : error;
						errorMessage = SinaError.getErrorMessage(errorCode);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The looked-up message is appended after a period only when the lookup returned
				// non-empty text.
				StaticMethod.showToastShort(context, "转发微博失败"
						+ ("".equals(errorMessage) ? "" : "." + errorMessage));
			} else if (result.getCode() == 0) {
				Log.v("***", "转发正确");
				StaticMethod.showToastShort(context, "转发成功");
				// MSG_REPOST_PLUS is sent before the delayed finish message, so the count report
				// starts even though the activity then closes.
				handler.sendEmptyMessage(MSG_REPOST_PLUS);
				handler.sendEmptyMessageDelayed(MSG_SUCC_AND_FINISH, 300);
			}
			ProgressDialogUtil.dismissProgressDialog(pd);
			super.onPostExecute(result);
		}
	}

	private static final int RESULT_CODE_REPOST_FAIL = 1;
	private static final int RESULT_CODE_REPOST_SUCC = 0;
	
	/**
	 * Created while the activity is constructed, on the main thread, so setResult and finish run
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCC_AND_FINISH:
				setResult(RESULT_OK);
				finish();
				break;
			case MSG_REPOST_PLUS:
				// The count report runs on its own thread because the handler runs on the main
				// thread; its reply is ignored.
				new Thread() {
					@Override
					public void run() {
						String url = URL_REPOST;
						Map<String, Object> params2 = new HashMap<String, Object>();
						params2.put("method", "acountReportCount");
						params2.put("weiboid", weiboId);
						params2.put("appVersion", Constant.appVersion);
						HttpConnUtil.postHttpContent(url, params2);
					}
				}.start();
				break;
			}
			// The message is still passed on to the default dispatch after the switch, which does
			// nothing more here because handleMessage is not overridden.
			super.dispatchMessage(msg);
		}
	};
}
