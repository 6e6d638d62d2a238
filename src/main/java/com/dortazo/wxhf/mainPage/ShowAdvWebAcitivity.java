/*
 * Shows the web page passed in the "URL" extra inside BaseActivity's second layout, titled from
 * the "NAME" extra or a default title. Page loading goes through MyWebViewClient, which receives
 * the progress bar, the handler and the WebView. A WebChromeClient mirrors the load progress onto
 * the bar. Back, from the title bar or the hardware key, first walks back through the WebView
 * history. Once no history remains, it clears the cache and finishes, first launching
 * MainPageActivity when the "ActivityTag" extra is "Main". finish is overridden so every exit
 * plays the back animation.
 */
package com.dortazo.wxhf.mainPage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.MyWebViewClient;

public class ShowAdvWebAcitivity extends BaseActivity implements
		View.OnClickListener {

	private String url = null;
	private WebView mWebView = null;
	private Button reshBtn = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Holds the "ActivityTag" extra rather than a log tag; buttonBackEvent compares it with
	 * "Main".
	 */
	private String TAG = null;
	String titleName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.ui_show_adc_web_layout);
		Intent myIntent = getIntent();
		url = myIntent.getStringExtra("URL");
		TAG = myIntent.getStringExtra("ActivityTag");
		titleName = myIntent.getStringExtra("NAME");
		findView();
		initView();
	}

	private void findView() {
		mWebView = (WebView) findViewById(R.id.show_adc_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.adc_content_progressBar);

		// A blank name falls back to the fixed default title.
		if (!AppUtils.isBlank(titleName)) {
			setTitle(titleName + "");
		} else {
			setTitle("贴士");
		}
		setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonBackEvent();
			}
		});

	}

	private void initView() {
		mWebView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(url);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new MyWebViewClient(this, mProgressBar,
				mHandler, mWebView));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity.setProgress expects 0–10000 while the WebView reports 0–100, so 50
				// percent becomes 5000. The progress bar gets the raw value.
				ShowAdvWebAcitivity.this.setProgress(newProgress * 100);
				mProgressBar.setProgress(newProgress);
			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	/**
	 * Created as a field initializer, so it exists before initView hands it to MyWebViewClient. It
	 * maps what codes 2, 3 and 4 to fixed toast texts and ignores any other code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				StaticMethod.showToast(ShowAdvWebAcitivity.this, "下载成功");
				break;
			case 3:
				StaticMethod.showToast(ShowAdvWebAcitivity.this, "下载失败");
				break;
			case 4:
				StaticMethod.showToast(ShowAdvWebAcitivity.this, "文件已存在");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			// Consuming the key keeps the default back handling from finishing the activity while
			// the WebView still has history.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void buttonBackEvent() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// Passing true also removes the WebView's disk cache files, not only memory.
			mWebView.clearCache(true);
			if (!AppUtils.isBlank(TAG)) {
				if (TAG.equals("Main")){
					// For tag "Main", the screen density, width and height are stored in Constant
					// and MainPageActivity is started before this activity closes.
					DisplayMetrics dm = new DisplayMetrics();
					Display display = getWindowManager().getDefaultDisplay();
					display.getMetrics(dm);
					Constant.density = dm.density;
					Constant.screenWidth = display.getWidth();
					Constant.screenHeight = display.getHeight();
					Intent intent=new Intent(ShowAdvWebAcitivity.this,MainPageActivity.class);
					startActivity(intent);
					finish();
				}
				else
					finish();
			} else{				
				finish();
			}
			
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path calls finish, so all of them use the back_in/back_left_out transition.
		overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
	}

}
