/*
 * Shows one arrears record, passed in as the serializable extra ArrearModel, by filling five text
 * views with its fee_need, fee_indeed, owe_electricity, owe_damage and owe_sum values. Each value
 * becomes text by appending an empty string, so numbers show in their default string form. The
 * extra is read without a null check, so the caller must put it under exactly that key.
 */
package com.dortazo.wxhf.electricity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.model.ArrearModel;
import com.mobclick.android.MobclickAgent;

public class ArrearDetailActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_arrear_detail_activity);
		setTitle("欠费明细");
		
		// Put there by ArrearListActivity when a list row below the header is tapped.
		ArrearModel arrearModel = (ArrearModel) getIntent().getSerializableExtra("ArrearModel");
		
		TextView mFeeNeedTextView = (TextView) findViewById(R.id.electricity_arrear_detail_fee_need);
		mFeeNeedTextView.setText(arrearModel.getFee_need()+"");
		
		TextView mFeeIndeedTextView = (TextView) findViewById(R.id.electricity_arrear_detail_fee_indeed);
		mFeeIndeedTextView.setText(arrearModel.getFee_indeed()+"");
		
		TextView mOweElectricityTextView = (TextView) findViewById(R.id.electricity_arrear_detail_owe_electricity);
		mOweElectricityTextView.setText(arrearModel.getOwe_electricity()+"");
		
		TextView mOwnDamageTextView = (TextView) findViewById(R.id.electricity_arrear_detail_owe_damage);
		mOwnDamageTextView.setText(arrearModel.getOwe_damage()+"");
		
		TextView mOwnSumTextView = (TextView) findViewById(R.id.electricity_arrear_detail_owe_sum);
		mOwnSumTextView.setText(arrearModel.getOwe_sum()+"");
	}
	
/*
 * 统计
 */
	@Override
	protected void onResume() {
		// Reports resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}
