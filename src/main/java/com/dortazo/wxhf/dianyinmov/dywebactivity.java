/*
 * Movie screen that loads the movie index page under Constant.IP into a WebView. The page's own
 * history drives the back key until it runs out.
 */
package com.dortazo.wxhf.dianyinmov;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;

/**
 * 看电影：网页中浏览正在热映的影片与场次；页内链接在本页打开，返回键先退回上一页。
 */
public class dywebactivity extends BaseActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.webview_activity);
		setTitle("看电影");
		webView = (WebView) findViewById(R.id.webview);
		// Only a plain WebViewClient is set, so JavaScript stays at the WebView default, which is
		// off.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constant.IP + "movie/web/index");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the page has history. Otherwise the default handling finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
