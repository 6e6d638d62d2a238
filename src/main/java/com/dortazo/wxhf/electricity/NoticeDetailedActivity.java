/*
 * Shows one power-outage notice chosen from a Parcelable list in the Intent: the "key" list and
 * the "position" index select the entry, whose title, start time, end time and area text fill four
 * TextViews.
 */
package com.dortazo.wxhf.electricity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.entity.getPowerFailMessage;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * <pre>停电公示详情Activity
 *
 */
public class NoticeDetailedActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.elec_powercutcontent); // 设置要显示的xml文件
		
		Intent	itent = getIntent();
		ArrayList<getPowerFailMessage> stringList = itent.getParcelableArrayListExtra("key");
		// Without a "position" extra the first entry is shown; the "key" list must be present and
		// hold that index.
		int	postion = itent.getIntExtra("position",0);
		TextView	areaview = (TextView) findViewById(R.id.elec_powercut_area);
		areaview .setText(stringList.get(postion).getPowerTitle());
		
		TextView	startTime = (TextView)findViewById(R.id.elec_powerstarttime);
		startTime.setText("开始时间："+stringList.get(postion).getStartTime());
		
		TextView	endTime = (TextView)findViewById(R.id.elec_powerendtime);
		endTime.setText("结束时间："+stringList.get(postion).getEndTime());
		
		TextView	content = (TextView)findViewById(R.id.elec_powercontent);
		content.setText(stringList.get(postion).getPowerArea());
		
		setTitle("停电公示详情");  // 设置标题
	}
	/**
	 * Analytics resume and pause calls are paired so the session covers the time on screen.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
