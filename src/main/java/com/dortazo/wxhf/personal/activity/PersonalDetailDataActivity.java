/*
 * Sets the second-level layout and title, then shows the user name and phone from the shared
 * static user record.
 */
package com.dortazo.wxhf.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;

/**
 * 个人资料：用户名与手机号（来自用户中心已取得的用户信息）。
 */
public class PersonalDetailDataActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.personal_data);
		setTitle("个人资料");
		// When the shared record is null, both text views keep whatever the layout gave them.
		if (Constant.userInfo != null) {
			((TextView) findViewById(R.id.personal_data_name)).setText(Constant.userInfo.getUname());
			((TextView) findViewById(R.id.personal_data_phone)).setText(Constant.userInfo.getMobile());
		}
	}
}
