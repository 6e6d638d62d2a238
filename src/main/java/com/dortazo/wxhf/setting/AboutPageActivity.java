/*
 * Shows a static about page whose version line joins the app name string resource, a space and
 * Constant.appVersion, for example "AppName 1.0" with the default value.
 */
package com.dortazo.wxhf.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;

/**
 * 关于我们：应用名称与版本。
 */
public class AboutPageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.about_page);
		setTitle("关于我们");
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + Constant.appVersion);
	}
}
