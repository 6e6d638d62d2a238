/*
 * Shows the user's monthly statement, one month at a time, as a header chart plus a list. onCreate
 * builds the views first, then starts the request; the callback fills mBaseModel, shows entry
 * mPostion (0 at first) and sets maxPostion to the list size. The previous and next arrows then
 * move mPostion up or down within 0..maxPostion-1. Each move redraws the chart, the title and a
 * fresh adapter from that one entry.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.adapter.PersonalBillDetailAdapter;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.PersonalOrderStatementModel;
import com.dortazo.wxhf.personal.wiget.HeaderListView;
import com.dortazo.wxhf.personal.wiget.RoundDistributionView;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.ArrayList;

public class PersonalMyBillDetailActivity extends BaseActivity {
	/**
	 * Filled by the request; its list is indexed by mPostion, and a higher index is reached by the
	 * "previous month" arrow.
	 */
	private BaseDataModel<ArrayList<PersonalOrderStatementModel>> mBaseModel;
	private PersonalOrderStatementModel mOrderModel;
	private HeaderListView mBillListView;
	private TextView mDateTitle;
	private PersonalBillDetailAdapter mBillAdapter;
	/**
	 * Index of the shown entry; starts at 0, so the first list element is shown after loading.
	 */
	private int mPostion;
	/**
	 * List size, set only after a non-empty response; while it is 0 both arrows refuse to move and
	 * show a toast.
	 */
	private int maxPostion;
	private RoundDistributionView mRoundDistributionView;
	private Context mContext = null;
	/**
	 * 当前Activity渲染的时候候调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setInitLayout(R.layout.personal_mybill_detail);
		setTitle("对账单");

		// 首先加载View
		findView();

		// 请求网络获取数据
		getRecordTask();
	}

	private void findView() {
		ImageView preDate = (ImageView) findViewById(R.id.personal_pre);
		ImageView nextDate = (ImageView) findViewById(R.id.personal_next);
		mDateTitle = (TextView) findViewById(R.id.personal_detail_title);
		mBillListView = (HeaderListView) findViewById(R.id.mybill_detail_list);
		// The header carries the round chart and is made non-interactive so list taps on it do
		// nothing.
		View header = LayoutInflater.from(this).inflate(R.layout.personal_mybill_detail_header, null);
		header.setEnabled(false);
		header.setFocusable(false);
		header.setClickable(false);
		if(mBillListView.getListView().getHeaderViewsCount() != 0) {
			mBillListView.getListView().removeViewAt(0);
		}
		mRoundDistributionView = (RoundDistributionView) header.findViewById(R.id.mybill_detail_roundview);
		mBillListView.addHeaderView(header);
		preDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去上一个月的的数据数据
				if(mPostion < maxPostion -1 && maxPostion != 0) {
					mPostion ++;
					mOrderModel = mBaseModel.getData().get(mPostion);
					mRoundDistributionView.setData(mOrderModel);
					mDateTitle.setText(mOrderModel.getMonth());
					mBillAdapter = new PersonalBillDetailAdapter(mContext, mOrderModel);
					mBillListView.setAdapter(mBillAdapter);
				} else {
					StaticMethod.showToastShort(PersonalMyBillDetailActivity.this, "没有更早的充值记录哦！");
				}
			}
		});
		nextDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去下一个月的数据
				if(mPostion > 0 && maxPostion != 0) {
					mPostion --;
					mOrderModel = mBaseModel.getData().get(mPostion);
					mRoundDistributionView.setData(mOrderModel);
					mDateTitle.setText(mOrderModel.getMonth());
					mBillAdapter = new PersonalBillDetailAdapter(mContext, mOrderModel);
					mBillListView.setAdapter(mBillAdapter);
				} else {
					StaticMethod.showToastShort(PersonalMyBillDetailActivity.this, "没有更多充值记录了哦！");
				}
			}
		});
		// 初始化adapter
		mBillAdapter = new PersonalBillDetailAdapter(this, mOrderModel);
		mBillListView.setAdapter(mBillAdapter);
	}

	private void getRecordTask() {
		// getData runs the request and only stores the result in mBaseModel; the first Runnable
		// given to execute reads it, and errors are ignored.
		BaseTask getData = new BaseTask("获取对账单信息，请稍后...", this) {
			@Override
			public String getData() throws Exception {
				// 请求网络获取对账单数据
				mBaseModel = RestService.getStatement();
				return null;
			}

			@Override
			public void onStateError(String resString) {
			}
		};
		getData.execute(new Runnable() {

			@Override
			public void run() {
				// Null or empty data leaves the initial views untouched and maxPostion at 0.
				if( mBaseModel != null && mBaseModel.getData() !=null && !mBaseModel.getData().isEmpty()) {
					mOrderModel = mBaseModel.getData().get(mPostion);
					maxPostion = mBaseModel.getData().size();
					mRoundDistributionView.setData(mOrderModel);
					mDateTitle.setText(mOrderModel.getMonth());
					mBillAdapter = new PersonalBillDetailAdapter(mContext, mOrderModel);
					mBillListView.setAdapter(mBillAdapter);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}
}
