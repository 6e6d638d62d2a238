/*
 * Opens the find-password web page by putting its address into the launch intent under URLSTR
 * before the parent web screen starts.
 */
package com.dortazo.wxhf.setting;

import android.os.Bundle;

import com.dortazo.wxhf.common.BaseAdWeb;
import com.dortazo.wxhf.util.Constant;

/**
 * 找回密码：在网页中完成（同 BaseAdWeb，打开找回密码页面）。
 */
public class RecoverPasswordActivity extends BaseAdWeb {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Placed before super.onCreate so the address is already in the intent while the parent's
		// onCreate runs.
		getIntent().putExtra(URLSTR, Constant.IP + "html/findpassword.html");
		super.onCreate(savedInstanceState);
		setTitle("找回密码");
	}
}
