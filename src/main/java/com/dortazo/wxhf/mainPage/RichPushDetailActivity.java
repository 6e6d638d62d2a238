/*
 * Shows a pushed rich-media news item in a WebView. onCreate binds the views, then initView reads
 * the news id and title from the launching intent, builds the page URL from Constant.IP and the
 * app version, and starts loading it. A custom WebViewClient shows the progress bar while a page
 * loads, shows a toast on load errors, and intercepts link clicks. The back button and the
 * hardware back key both call closeActivity, which either just finishes or first opens
 * MainPageActivity, depending on the "fromset" extra and MainPageActivity.isAppStart.
 */
package com.dortazo.wxhf.mainPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;

public class RichPushDetailActivity extends Activity {

	private Button mBackButton;
	private TextView mTitleTextView;
	private WebView mWebView;
	private ProgressBar mProgressBar;

	private String mId;
	private String mTitle;
	private String mContentURlString;

	/**
	 * Last values parsed from an intercepted link; if a later parse fails partway, the fields keep
	 * a mix of old and new values.
	 */
	private String mIdString;
	private int mType;
	private String mTitleString;

	private String fromset = null;

	private final String TAG = RichPushDetailActivity.class.getSimpleName();

	/**
	 * Type codes that the parsed mType value is switched on.
	 */
	private final int TYPE_NORMAL_NEWS = 1;
	private final int TYPE_IMAGE_NEWS = 2;
	private final int TYPE_VIDEO_NEWS = 3;
	private final int TYPE_SUBJECT = 4;
	private final int TYPE_PROGRAM = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_rich_push_detail_activity);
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
		mBackButton = (Button) findViewById(R.id.news_rich_push_detail_top_back);
		mTitleTextView = (TextView) findViewById(R.id.news_rich_push_detail_top_title);
		mWebView = (WebView) findViewById(R.id.news_rich_push_detail_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.news_rich_push_detail_progressbar);
	}

	private void initView() {
		Intent intent = getIntent();
		mId = intent.getStringExtra("newsId");
		mTitle = intent.getStringExtra("newsTitle");
		// Example: newsId "42" gives Constant.IP + "news/Clientview/42.html?appVersion=" +
		// Constant.appVersion + "&type=RichMedia". If the newsId extra is missing, the
		// concatenation writes "null" into the path.
		mContentURlString = Constant.IP + "news/Clientview/" + mId
				+ ".html?appVersion=" + Constant.appVersion + "&type=RichMedia";
		Log.e("mContentURlString", mContentURlString + "");
		mTitleTextView.setText(mTitle);
		mWebView.loadUrl(mContentURlString);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String baseUrl = Constant.IP
						+ "news/viewRichMedia?aciton=Phone&";
				// Parsing assumes the link has the form base + "x=id&y=type&z=title"; any other
				// URL is consumed here without further handling.
				String urlString = url.replace(baseUrl, "");
				try {
					// Example: the remainder "id=7&type=1&title=Hello%20World" gives mIdString
					// "7", mType 1 and mTitleString "Hello World". A missing pair throws
					// ArrayIndexOutOfBoundsException. A non-numeric type throws
					// NumberFormatException, which is caught as an IllegalArgumentException. Both
					// end in returning true.
					mIdString = urlString.split("&")[0].split("=")[1];
					mType = Integer.parseInt(urlString.split("&")[1].split("=")[1]);
					mTitleString = URLDecoder.decode(urlString.split("&")[2]
							.split("=")[1]);
				} catch (ArrayIndexOutOfBoundsException e) {
					return true;
				} catch (IllegalArgumentException e) {
					return true;
				}
				Log.i(TAG, urlString);
				Log.i(TAG, mIdString);
				Log.i(TAG, mType + "");
				Log.i(TAG, mTitleString);

				Intent intent = new Intent();
				switch (mType) {
				case TYPE_NORMAL_NEWS:
					break;
				}

				// Returning true means the WebView itself never navigates to the clicked link.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hiding the bar here stops it from staying visible after a failed load, since
				// onPageFinished may not be the last callback.
				mProgressBar.setVisibility(View.GONE);
				StaticMethod.showToast(RichPushDetailActivity.this, "网络连接异常，请稍后重试。");
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	private void closeActivity() {

		// Only the exact extra value "fromset" takes the plain finish path. A missing extra gives
		// null and takes the else branch.
		String fromsetStringString = getIntent().getStringExtra("fromset");
		if ("fromset".equals(fromsetStringString)) {
			finish();
		} else {
			// Refreshes the shared Constant.density and Constant.screenWidth from the default
			// display before the main page may be started.
			DisplayMetrics dm = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(dm);
			Constant.density = dm.density;
			Constant.screenWidth = display.getWidth();
			// If the main page is already running, the activity just closes.
			if (!MainPageActivity.isAppStart) {
				Intent intent = new Intent(RichPushDetailActivity.this,
						MainPageActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;

		default:
			break;
		}

		// The back key is not consumed, so it still reaches super.onKeyDown after closeActivity
		// has run.
		return super.onKeyDown(keyCode, event);
	}
}
