/*
 * Entry screen for three traffic features; the single click handler maps each of the three button
 * ids to its activity and starts it.
 */
package com.dortazo.wxhf.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.BusActivity;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.road.RoadActivity;
import com.dortazo.wxhf.violation.activity.ViolationMainActivity;

/**
 * 交通出行：公交、路况、违章查询的入口
 */
public class TrafficMainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.traffic_main_layout);
		setTitle("交通出行");
		findViewById(R.id.traffic_main_bus).setOnClickListener(this);
		findViewById(R.id.traffic_main_road).setOnClickListener(this);
		findViewById(R.id.traffic_main_violation).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is filled per click; only the target class differs between the cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.traffic_main_bus:
			intent.setClass(this, BusActivity.class);
			break;
		case R.id.traffic_main_road:
			intent.setClass(this, RoadActivity.class);
			break;
		case R.id.traffic_main_violation:
			intent.setClass(this, ViolationMainActivity.class);
			break;
		default:
			// Any other id returns early, so no intent without a target is ever started.
			return;
		}
		startActivity(intent);
	}
}
