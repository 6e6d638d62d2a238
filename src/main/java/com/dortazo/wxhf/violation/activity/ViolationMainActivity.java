/*
 * Shows a menu of four query buttons and, on a tap, opens the shared WebviewActivity with a fixed
 * title and web address for the chosen query. onCreate makes this activity the click listener for
 * all four buttons, and onClick picks the extras by view id.
 */
package com.dortazo.wxhf.violation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.WebviewActivity;

public class ViolationMainActivity extends BaseActivity implements View.OnClickListener {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.violation_main_layout);
		setTitle("信息查询");
		((Button) findViewById(R.id.btn1)).setOnClickListener(this);
		((Button) findViewById(R.id.btn2)).setOnClickListener(this);
		((Button) findViewById(R.id.btn3)).setOnClickListener(this);
		((Button) findViewById(R.id.btn4)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new Intent is built for each tap, and every case sets the same two extras, "title" and
		// "url", so adding a button means adding a case that fills both keys.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn1:// 1.机动车信息查询按钮
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("title", "机动车信息查询");
			intent.putExtra("url", "http://www.ahedt.gov.cn/wechatService/webForm/VehInfo.aspx");
			startActivity(intent);
			break;
		case R.id.btn2:// 2.驾驶证信息查询按钮
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("title", "驾驶证信息查询");
			intent.putExtra("url", "http://www.ahedt.gov.cn/wechatService/webForm/DrvInfo.aspx");
			startActivity(intent);
			break;
		case R.id.btn3:// 3.交通违法信息查询按钮
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("title", "交通违法信息查询");
			intent.putExtra("url", "http://www.ahedt.gov.cn/wechatService/webForm/VioList.aspx");
			startActivity(intent);
			break;
		case R.id.btn4:// 4.电子监控信息查询按钮
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("title", "电子监控信息查询");
			intent.putExtra("url", "http://www.ahedt.gov.cn/wechatService/webForm/SurList.aspx");
			startActivity(intent);
			break;

		// A tap on any other view does nothing, and the Intent is dropped without starting an
		// activity.
		default:
			break;
		}
	}

}
