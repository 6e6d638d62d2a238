/*
 * Shows the static usage-help layout under the title 使用帮助.
 */
package com.dortazo.wxhf.setting;

import android.os.Bundle;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;

/**
 * 使用帮助：首页各模块的用法说明（新版本首次启动时由首页打开）。
 */
public class SettingHelpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_help_activity);
		setTitle("使用帮助");
	}
}
