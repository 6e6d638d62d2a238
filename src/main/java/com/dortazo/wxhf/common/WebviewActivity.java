/*
 * Generic web page screen. It takes the title and URL from the starting intent, enables
 * JavaScript, and keeps navigation inside its own WebView.
 */
package com.dortazo.wxhf.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxhf.R;

/**
 * 网页界面：标题取 intent 的 "title"，网址取 "url"。
 */
public class WebviewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.webview_activity);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps clicked links loading in this view instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
