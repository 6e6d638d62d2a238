/*
 * Shows one Weibo post as a web page and lets the user comment on it or repost it. The post id and
 * text are parsed from the launch url in handleIntent. That url is loaded into a WebView whose
 * client takes over every link and times out slow page loads. The comment button needs an app
 * login and the share button needs a stored Sina token. Without them, a dialog offers
 * LoginActivity or the Oauth flow, and the Oauth flow is finished in onResume.
 */
package com.dortazo.wxhf.weibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.sina.Oauth;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String URL_BASE = Constant.IP + "weibo/";
	/**
	 * Used by handleUrl as the offset where a page marker such as pageEmcee must begin.
	 */
	private static final int baseUrlLength = URL_BASE.length();
	/**
	 * Milliseconds a page may take between onPageStarted and onPageFinished before the handler
	 * stops it.
	 */
	private static int TIME_OUT = 60000;// 超时时间
	private static final int MSG_TIME_OUT = 90;

	// 状态码
	private static final int TYPE_COMMENT = 0;// 评论操作
	private static final int TYPE_SHARE = 1;// 转发操作

	private static final int WEIBO_NOT_LOGIN = 1;
	private static final int APP_NOT_LOGIN = 2;

	private static final int REQCODE_LOGIN = 11;
	private static final int REQCODE_REPOST = 12; // 转发页面
	private static final int REQCODE_OAUTH = 13;

	// 字符常量
	private static final String STR_TIP_NETWORK_ERROR = "网络异常，请确保其通畅";
	private static final String STR_TIP_RECEIVE_ERROR = "数据异常，无法载入";

	// 私有变量
	private WebView webView;
	private LinearLayout progressLayout;
	private Context context;
	private String url;
	private String weiboId;
	private String contentText;
	private Button commentButton;
	private Button shareButton;

	private Oauth oauth;
	/**
	 * Set to REQCODE_OAUTH when the user confirms Weibo login, so onResume knows to finish the
	 * token exchange; -1 means nothing pending.
	 */
	private int reqType = -1;

	/**
	 * Runs on the UI thread; it only receives the delayed MSG_TIME_OUT that startTimeoutCheck
	 * posts and finishTimeoutCheck cancels.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME_OUT:
				webView.stopLoading();
				StaticMethod.showToastShort(context, STR_TIP_NETWORK_ERROR);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setInitSecondLayout(R.layout.activity_detail);
		setTitle("微博详情");
		handleIntent(getIntent());
		findView();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		// The WebView already exists here, so only the url fields are refreshed and the new page
		// is loaded in place.
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		// Runs once after the Oauth request returns to this activity; resetting sinPin and reqType
		// keeps later resumes from repeating the token request.
		if (reqType == REQCODE_OAUTH) {

			oauth.GetAccessToken(Constant.sinPin, this);
			Constant.sinPin = "0";
			reqType = -1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/**
	 * The url must contain ?weiboid= followed later by &content=; e.g.
	 * ...?weiboid=123&content=a%20b gives weiboId "123" and contentText "a b".
	 */
	private void handleIntent(Intent intent) {
		url = intent.getStringExtra("url");

		weiboId = url.substring(url.indexOf("?weiboid=")
				+ "?weiboid=".length(), url.indexOf("&content="));
		contentText = URLDecoder.decode(url.substring(url.indexOf("&content=")
				+ "&content=".length()));
	}

	private void findView() {
		commentButton = (Button) findViewById(R.id.btn_comment);
		shareButton = (Button) findViewById(R.id.btn_share);
		webView = (WebView) findViewById(R.id.web_view);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
	}

	private void initView() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (URLUtil.isHttpUrl(url)) {
					handleUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressBar();
				// Every page start queues a timeout message; the finish and error callbacks remove
				// all pending ones.
				startTimeoutCheck();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgressBar();
				finishTimeoutCheck();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideProgressBar();
				finishTimeoutCheck();
				webView.stopLoading();
				// Blanks the partly loaded page so the error toast is not shown over stale
				// content.
				webView.clearView();
				StaticMethod.showToastShort(context, STR_TIP_RECEIVE_ERROR);
			}

		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		load(url);
	}

	private void load(String url) {
		webView.loadUrl(url);
	}

	private void showProgressBar() {
		progressLayout.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		progressLayout.setVisibility(View.GONE);
	}

	private void handleUrl(String url) {
		// Compares only the text right after the URL_BASE length; e.g. URL_BASE +
		// "pageEmcee?emceename=x" opens the emcee list, anything else is handed to an external
		// viewer.
		if (url.startsWith("pageEmcee", baseUrlLength)) {
			Intent intent = new Intent(context, EmceeListActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment:
			// Commenting needs only an app login, while sharing below needs a Sina token and user
			// id.
			if (canComment()) {
				gotoRepost(TYPE_COMMENT);
			} else {
				showDialog(APP_NOT_LOGIN);
			}
			break;
		case R.id.btn_share:
			if (canShare()) {
				gotoRepost(TYPE_SHARE);
			} else {
				showDialog(WEIBO_NOT_LOGIN);
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case APP_NOT_LOGIN:
			dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.tip)
					.setMessage(R.string.wbq_comment_no_login)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(context,
											LoginActivity.class);
									startActivityForResult(intent, REQCODE_LOGIN);
								}
							}).setNegativeButton(R.string.no, null).create();
			break;

		case WEIBO_NOT_LOGIN:
			dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.tip)
					.setMessage(R.string.wbq_comment_no_weibo_login)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									reqType = REQCODE_OAUTH;
									oauth = new Oauth("", Constant.sinaKey,
											Constant.sinaSecret, 1, 0);
									oauth.isLogin(false);
									oauth.RequestAccessToken(DetailActivity.this);
								}
							}).setNegativeButton(R.string.no, null).create();

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private boolean canComment() {
		System.out.println("sinaUserId->" + Constant.userId);
		// A positive userId means the user is logged in to the app.
		return Constant.userId > 0;
	}

	private boolean canShare() {
		return Constant.sinaToken != null && !"".equals(Constant.sinaToken)
				&& Constant.sinaUserId != null
				&& !"".equals(Constant.sinaUserId);
	}

	private void gotoRepost(int type) {
		Intent intent = new Intent(context, WeiboRepostAcivity.class);
		intent.putExtra("type", type);
		intent.putExtra("content", contentText);
		intent.putExtra("weiboId", weiboId);
		if (type == TYPE_COMMENT) {
			// Only comments wait for a result, so that a successful comment reloads the page;
			// reposts return without a reload.
			startActivityForResult(intent, REQCODE_REPOST);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQCODE_REPOST:
			if (resultCode == RESULT_OK) {
				webView.clearView();
				// Reloads the original url so the page is fetched again after the comment was
				// sent.
				webView.loadUrl(url);
			}
			break;
		}
	}

	// 以下为超时机制
	private void startTimeoutCheck() {
		handler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
	}

	private void finishTimeoutCheck() {
		handler.removeMessages(MSG_TIME_OUT);
	}
}
