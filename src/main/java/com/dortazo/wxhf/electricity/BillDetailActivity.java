/*
 * Shows one electricity bill, passed in as the serializable extra BillMode, by filling six text
 * views with its peak, valley and summary values and prices. Each number becomes text by appending
 * an empty string. The extra is read without a null check, so callers must supply it under exactly
 * the key BillMode.
 */
package com.dortazo.wxhf.electricity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.model.BillModel;
import com.mobclick.android.MobclickAgent;

public class BillDetailActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setInitSecondLayout(R.layout.electricity_bill_detail_activity);
		
		setTitle("用电查询");
		
		BillModel billModel = (BillModel) getIntent().getSerializableExtra("BillMode");
		System.out.println(billModel);
		TextView peakValueTextView = (TextView) findViewById(R.id.electricity_bill_detail_peak_value);
		peakValueTextView.setText(billModel.getPeak_value()+"");
		
		TextView peakPriceTextView = (TextView) findViewById(R.id.electricity_bill_detail_peak_price);
		peakPriceTextView.setText(billModel.getPeak_price()+"");
		
		TextView valleyValueTextView = (TextView) findViewById(R.id.electricity_bill_detail_valley_value);
		valleyValueTextView.setText(billModel.getValley_value()+"");
		
		TextView valleyPriceTextView = (TextView) findViewById(R.id.electricity_bill_detail_valley_price);
		valleyPriceTextView.setText(billModel.getValley_price()+"");
		
		TextView summaryValueTextView = (TextView) findViewById(R.id.electricity_bill_detail_summary_value);
		// The summary row takes the model's sum_value and sum_price fields.
		summaryValueTextView.setText(billModel.getSum_value()+"");
		
		TextView summaryPriceTextView = (TextView) findViewById(R.id.electricity_bill_detail_summary_price);
		summaryPriceTextView.setText(billModel.getSum_price()+"");
	}
	
/*
 * 统计
 */
	@Override
	protected void onResume() {
		// Reports resume and pause to the analytics agent so that this screen's session is
		// counted.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
