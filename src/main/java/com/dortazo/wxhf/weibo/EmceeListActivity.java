/*
 * Shows one emcee's Weibo list in a WebView, titled with the emcee name that handleIntent decodes
 * from the launch url. Links are intercepted, and only detail-page links open DetailActivity. Page
 * loads are guarded by the same 60-second timeout: onPageStarted posts a delayed message, and
 * onPageFinished or onReceivedError removes it.
 */
package com.dortazo.wxhf.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.TextViewUtil;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;

public class EmceeListActivity extends BaseActivity implements View.OnClickListener {
	private static final String URL_BASE = Constant.IP + "weibo/";
	/**
	 * Offset where handleUrl expects the pageWeiboDetail marker to begin.
	 */
	private static final int baseUrlLength = URL_BASE.length();
	private static int TIME_OUT = 60000;// 超时时间
	private static final int MSG_TIME_OUT = 90;

	// 字符标记
	private static final String STR_PAGE_WEIBO_DETAIL = "pageWeiboDetail";
	private static final String STR_TIP_NETWORK_ERROR = "网络异常，请确保其通畅";
	private static final String STR_TIP_RECEIVE_ERROR = "数据异常，无法载入";
	private static final String STR_EMCEE_NAME = "emceename";

	// 私有变量
	private WebView webView;
	private LinearLayout progressLayout;
	private Context context;
	private String url;
	private String emceeName;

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
		setInitSecondLayout(R.layout.activity_emcee_list);
		handleIntent(getIntent());
		findView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	private void handleIntent(Intent intent) {
		url = intent.getStringExtra("url");
		// Takes everything after "emceename" plus one character, the separator, decodes it and
		// appends the suffix; e.g. emceename=abc gives "abc的微博". The url must contain emceename.
		emceeName = URLDecoder.decode(url.substring(url.indexOf(STR_EMCEE_NAME)
				+ STR_EMCEE_NAME.length() + 1)) + "的微博";
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		// The title is not recomputed here, so it keeps the name from the first launch.
		webView.loadUrl(url);
	}

	private void findView() {
		webView = (WebView) findViewById(R.id.web_view);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
	}

	private void initView() {
		initTitleText();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (URLUtil.isHttpUrl(url)) {
					handleUrl(url);
				}
				// Returning true means the WebView never follows links itself; non-http links and
				// non-detail http links do nothing.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressBar();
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
				webView.clearView();
				StaticMethod.showToastShort(context, STR_TIP_RECEIVE_ERROR);
			}

		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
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
		// Detail links are opened in DetailActivity, which parses the weiboid and content from
		// this same url.
		if (url.startsWith(STR_PAGE_WEIBO_DETAIL, baseUrlLength)) {
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * 设置标题文字
	 */
	private void initTitleText() {
		// Scales the title width limit by screen density, e.g. 186 px at density 1.0 or 279 px at
		// 1.5.
		float maxWidth = Constant.density * 186;
		TextViewUtil.autoChangeTextSize(getmTitle(), maxWidth, emceeName, 19,
				17, null);
		if (TextViewUtil.isTextOverLong(getmTitle().getPaint(), maxWidth,
				emceeName)) {
			// The cast applies to density before multiplying, so a density of 1.5 gives a 320 px
			// max width; re-setting the same layout params asks the view to lay out again.
			getmTitle().setMaxWidth((int) Constant.density * 320);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getmTitle()
					.getLayoutParams();
			getmTitle().setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Closes this screen when the back button sends its click here.
			finish();
			break;
		default:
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
