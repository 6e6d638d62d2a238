/*
 * Shows the recommended-apps web page in a WebView placed in the second-level layout.
 */
package com.dortazo.wxhf.mainPage;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;

/**
 * 应用推荐：后台按平台与版本列出推荐应用的网页。
 */
public class AppRecWebActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.ui_app_web_layout);
		setTitle("应用推荐");
		WebView web = (WebView) findViewById(R.id.ui_app_web_view);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		web.setWebViewClient(new WebViewClient());
		// platform is fixed at 2, and appVersion is read from Constant when the page loads.
		web.loadUrl(Constant.IP + "main/apprec?platform=2&appVersion=" + Constant.appVersion);
	}
}
