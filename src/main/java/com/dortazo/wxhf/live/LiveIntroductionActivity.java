/*
 * Shows a program's introduction page in a WebView. onCreate inflates the layout and binds the
 * WebView, then reads the program id from the launching intent and loads the matching page from
 * the server, tagged with the app version.
 */
package com.dortazo.wxhf.live;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.mobclick.android.MobclickAgent;

public class LiveIntroductionActivity extends BaseActivity {
	private WebView web;
	private final String URL = Constant.IP + "column/detail/";
	private String programId;
	private String programName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_introduction);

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
		web = (WebView) findViewById(R.id.live_introd_webview);
	}

	private void initView() {
		Intent it = getIntent();
		// The launching intent must carry extras with programId; if the extras are missing,
		// getExtras() returns null and this line throws.
		programId = it.getExtras().getString("programId");
		programName = it.getExtras().getString("programName");
		setTitle("栏目介绍");
		web.setVerticalScrollBarEnabled(false);

		// For example, programId "42" loads
		// <Constant.IP>column/detail/42.html?appVersion=<version>.
		web.loadUrl(URL + programId + ".html" + "?appVersion=" + Constant.appVersion);
	}
}
