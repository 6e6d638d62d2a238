/*
 * Shows one payment record passed as a Serializable extra under "PayRecordModel", writing its fee,
 * penalty, total, payment type and unit into TextViews.
 */
package com.dortazo.wxhf.electricity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.model.PayRecordModel;
import com.mobclick.android.MobclickAgent;

public class PayRecordDetailActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_pay_record_detail_activity);
		
		setTitle("缴费记录");
		
		// The extra must be present; every field below is read from this object.
		PayRecordModel payRecordModel = (PayRecordModel) getIntent().getSerializableExtra("PayRecordModel");
		System.out.println(payRecordModel);
		TextView feeTextView = (TextView) findViewById(R.id.electricity_pay_record_detail_fee);
		// Joining with "" turns the value into a String, so setText gets the text whatever the
		// getter's type.
		feeTextView.setText(payRecordModel.getFee() + "");
		TextView punishmentTextView = (TextView) findViewById(R.id.electricity_pay_record_detail_punishment);
		punishmentTextView.setText(payRecordModel.getFee_punishment() + "");
		TextView summaryTextView = (TextView) findViewById(R.id.electricity_pay_record_detail_summary);
		summaryTextView.setText(payRecordModel.getFee_all() + "");
		TextView typeValueTextView = (TextView) findViewById(R.id.electricity_pay_record_detail_type);
		typeValueTextView.setText(payRecordModel.getPay_type());
		TextView unitValueTextView = (TextView) findViewById(R.id.electricity_pay_record_detail_unit);
		unitValueTextView.setText(payRecordModel.getUnit());
	}
	
	/**
	 * Analytics resume and pause calls are paired around the time on screen.
	 */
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
}
