/*
 * Shows one payment record passed as a serialized PayRecordModel under the "PayRecordModel" extra,
 * filling three text views with its Sssf, Ljclf and Skje values. It also reports resume and pause
 * to MobclickAgent.
 */
package com.dortazo.wxhf.water;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.water.model.PayRecordModel;
import com.mobclick.android.MobclickAgent;

public class PayRecordDetailActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.water_pay_record_detail_activity);
		setTitle("缴费记录");
		
		// The caller must put the model under this exact key; a missing extra gives null, and the
		// first field read would fail.
		PayRecordModel payRecordModel = (PayRecordModel) getIntent().getSerializableExtra("PayRecordModel");

		TextView feeTextView = (TextView)findViewById(R.id.electricity_pay_record_detail_fee);
		// Appending "" turns the getter's value into text for setText.
		feeTextView.setText(payRecordModel.getSssf() + "");
		
		TextView punishmentTextView = (TextView)findViewById(R.id.electricity_pay_record_detail_punishment);
		punishmentTextView.setText(payRecordModel.getLjclf() + "");
		
		TextView typeValueTextView = (TextView)findViewById(R.id.electricity_pay_record_detail_type);
		typeValueTextView.setText(payRecordModel.getSkje());
		
	}
	
	@Override
	protected void onResume() {
		// Paired with onPause so MobclickAgent sees each time this screen is in the foreground.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
