/*
 * Shows a user's monthly electricity bills for a range within the last thirteen months, chosen
 * with two seek bars. onCreate wires the views through findView and initView, which build the year
 * and month labels and set the default range, then starts a GetBillTask. The task fetches JSON for
 * the range held in mStartTimeString and mEndTimeString. parseBillList refills mBillModelList in
 * place, and the adapter is then notified. A Search click rebuilds the range from the four date
 * TextViews and starts a new task, while list clicks open one bill or, from the footer, the whole
 * list.
 */
package com.dortazo.wxhf.electricity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.electricity.adapter.BillAdapter;
import com.dortazo.wxhf.electricity.model.BillModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthReportActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private final String TAG = "MonthReportActivity";

	private Button mBackButton;
	private TextView mFromYearTextView;
	private TextView mFromMonthTextView;
	private TextView mToYearTextView;
	private TextView mToMonthTextView;
	private LinearLayout mTimeLayout;
	private Button mSearchButton;
	private LinearLayout mSeekBarLayout;
	private TextView mMonth1TextView;
	private TextView mMonth2TextView;
	private TextView mMonth3TextView;
	private TextView mMonth4TextView;
	private TextView mMonth5TextView;
	private SeekBar mFromSeekBar;
	private SeekBar mToSeekBar;
	private ListView mListView;
	private View mHeaderView;
	private LinearLayout mHeaderTopLayout;
	private TextView mHeaderButtomTextView;
	private View mFooterView;

	private List<String> mYearStrings;
	private List<String> mMonthStrings;
	/**
	 * Progress values are 1-based positions into mMonthStrings, so progress p means index p-1. The
	 * listeners keep 1 <= mFromProgress < mToProgress <= 13, so the defaults cover all thirteen
	 * months.
	 */
	private int mFromProgress = 1;
	private int mToProgress = 13;
	/**
	 * Bar positions 0 and 14 lie outside the month list, and the listeners push the thumb back
	 * whenever it lands there.
	 */
	private int mMaxProgress = 14;
	private String mStartTimeString = "";
	private String mEndTimeString = "";

	private int mErrorCode;
	/**
	 * This instance is passed to BillAdapter in findView and is never reassigned: parseBillList
	 * only clears and refills it, and onItemClick indexes into it.
	 */
	private List<BillModel> mBillModelList;
	private BillAdapter mBillAdapter;

	private String mGetBillUrlString = Constant.ELECTRICITY_NEWS_URL
			+ "?method=GetElectrictyBills&type=3&user_id=" + Constant.ELECTRICITY_USERID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_month_report_activity);
		findView();
		initView();
		// A header at position 0 and a footer after the last bill shift every bill's list position
		// up by one, which onItemClick relies on.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mBillAdapter);

		// The first request already uses the full default range, because initView called
		// getBillTime.
		GetBillTask getBillTask = new GetBillTask();
		getBillTask.execute();
	}

	/**
	 * 友盟参数设置
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 友盟参数设置
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 根据XML文件初始化控件
	 */
	private void findView() {
		mBackButton = (Button) findViewById(R.id.electricity_month_report_top_back);
		mTimeLayout = (LinearLayout) findViewById(R.id.electricity_month_report_time_layout);
		mFromYearTextView = (TextView) findViewById(R.id.electricity_month_report_time_from_year);
		mFromMonthTextView = (TextView) findViewById(R.id.electricity_month_report_time_from);
		mToYearTextView = (TextView) findViewById(R.id.electricity_month_report_time_to_year);
		mToMonthTextView = (TextView) findViewById(R.id.electricity_month_report_time_to);
		mSearchButton = (Button) findViewById(R.id.electricity_month_report_time_search);
		mSeekBarLayout = (LinearLayout) findViewById(R.id.electricity_month_report_seekbar_layout);
		mMonth1TextView = (TextView) findViewById(R.id.electricity_month_report_seekbar_month_1);
		mMonth2TextView = (TextView) findViewById(R.id.electricity_month_report_seekbar_month_2);
		mMonth3TextView = (TextView) findViewById(R.id.electricity_month_report_seekbar_month_3);
		mMonth4TextView = (TextView) findViewById(R.id.electricity_month_report_seekbar_month_4);
		mMonth5TextView = (TextView) findViewById(R.id.electricity_month_report_seekbar_month_5);
		mFromSeekBar = (SeekBar) findViewById(R.id.electricity_month_report_seekbar_from);
		mToSeekBar = (SeekBar) findViewById(R.id.electricity_month_report_seekbar_to);
		mListView = (ListView) findViewById(R.id.electricity_month_report_list);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mHeaderView = layoutInflater.inflate(
				R.layout.electricity_search_list_item_header, null);
		mHeaderTopLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.electricity_search_list_header_top_layout);
		mHeaderTopLayout.setVisibility(View.GONE);
		mHeaderButtomTextView = (TextView) mHeaderView
				.findViewById(R.id.electricity_search_list_header_buttom);
		mHeaderButtomTextView.setText("总电量(千瓦/时)");
		mFooterView = layoutInflater.inflate(
				R.layout.electricity_search_list_item_footer, null);
		// Must run after the five month label TextViews are found above, since it ends by calling
		// initMonthText on them; initView in turn needs the lists it builds.
		initYearAndMonthList();
		mBillModelList = new ArrayList<BillModel>();
		mBillAdapter = new BillAdapter(this, mBillModelList, 3);
	}

	/**
	 * 设置控件显示，添加监听器
	 */
	private void initView() {
		mBackButton.setOnClickListener(this);
		mTimeLayout.setOnClickListener(this);
		// These defaults match the seek bars: progress 1 is mMonthStrings[0] in last year, and
		// progress 13 is mMonthStrings[12] in this year.
		mFromYearTextView.setText(mYearStrings.get(0));
		mFromMonthTextView.setText(mMonthStrings.get(0));
		mToYearTextView.setText(mYearStrings.get(1));
		mToMonthTextView.setText(mMonthStrings.get(12));
		getBillTime();
		mFromSeekBar.setMax(mMaxProgress);
		mFromSeekBar.setProgress(mFromProgress);
		mFromSeekBar
				.setOnSeekBarChangeListener(new SeekBarFromListener());
		mToSeekBar.setMax(mMaxProgress);
		mToSeekBar.setProgress(mToProgress);
		mToSeekBar.setOnSeekBarChangeListener(new SeekBarToListener());
		mSearchButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
	}

	/**
	 * 初始化年份（去年、今年）和最近13个月（截至本月）的月份列表
	 */
	private void initYearAndMonthList() {
		mYearStrings = new ArrayList<String>();
		mMonthStrings = new ArrayList<String>();

		Calendar calendar = Calendar.getInstance();

		// Years are kept as two digits, and getBillTime prefixes "20" to form the full year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy");
		calendar.add(Calendar.YEAR, -1);
		mYearStrings.add(dateFormat.format(calendar.getTime()));
		calendar.add(Calendar.YEAR, 1);
		mYearStrings.add(dateFormat.format(calendar.getTime()));

		dateFormat = new SimpleDateFormat("MM");
		// Stepping back 13 months, then forward once before each add, yields the 13 months from a
		// year ago up to the current month. In March that is 03, 04, ..., 12, 01, 02, 03, so index
		// 0 and index 12 hold the same month number.
		calendar.add(Calendar.MONTH, -13);
		for (int i = 0; i < 13; i++) {
			calendar.add(Calendar.MONTH, 1);
			mMonthStrings.add(dateFormat.format(calendar.getTime()));
		}
		initMonthText();
	}

	/**
	 * 初始化月份
	 */
	private void initMonthText() {
		// Labels sit at every third index (0, 3, 6, 9, 12), acting as ticks along the 13-month
		// bar.
		mMonth1TextView.setText(mMonthStrings.get(0));
		initMonthTextColor(mMonthStrings.get(0), mMonth1TextView);

		mMonth2TextView.setText(mMonthStrings.get(3));
		initMonthTextColor(mMonthStrings.get(3), mMonth2TextView);

		mMonth3TextView.setText(mMonthStrings.get(6));
		initMonthTextColor(mMonthStrings.get(6), mMonth3TextView);

		mMonth4TextView.setText(mMonthStrings.get(9));
		initMonthTextColor(mMonthStrings.get(9), mMonth4TextView);

		// The last label is the current month and gets no colour change, because it belongs to
		// this year even though its number equals mMonthStrings[12].
		mMonth5TextView.setText(mMonthStrings.get(12));
	}

	/**
	 * 初始化月份字体颜色，属于去年的月份显示为黑色
	 */
	private void initMonthTextColor(String month, TextView monthTextView) {
		// In March, months 03 through 12 turn black while 01 and 02 keep the default colour. Index
		// 0 repeats the current month number, so it counts as last year here.
		if (Integer.parseInt(month) >= Integer.parseInt(mMonthStrings.get(12))) {
			monthTextView.setTextColor(Color.BLACK);
		}
	}

	/**
	 * 获取起止时间
	 */
	private void getBillTime() {
		// Dates are built from whatever the four TextViews show at call time, always on day 01:
		// month text "04" with year text "yy" gives "20yy-04-01".
		mStartTimeString = "20" + mFromYearTextView.getText() + "-"
				+ mFromMonthTextView.getText() + "-01";
		mEndTimeString = "20" + mToYearTextView.getText() + "-"
				+ mToMonthTextView.getText() + "-01";
	}

	/**
	 * JSON解析，将每月账单信息解析到列表中
	 */
	private void parseBillList(String jsonString) {
		// Clearing first means an error response or a JSONException leaves the list empty. After a
		// JSONException, mErrorCode keeps its value from the previous call.
		mBillModelList.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				String listString = jsonObject.getString("list");
				Gson gson = new Gson();
				List<BillModel> billModels = gson.fromJson(listString,
						new TypeToken<List<BillModel>>() {
						}.getType());
				mBillModelList.addAll(billModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_month_report_top_back:
			finish();
			break;
		case R.id.electricity_month_report_time_layout:
			// Toggles the range picker, hiding or showing both bars together with their layout.
			if (mSeekBarLayout.getVisibility() == View.VISIBLE) {
				mSeekBarLayout.setVisibility(View.GONE);
				mFromSeekBar.setVisibility(View.GONE);
				mToSeekBar.setVisibility(View.GONE);
			} else {
				mSeekBarLayout.setVisibility(View.VISIBLE);
				mFromSeekBar.setVisibility(View.VISIBLE);
				mToSeekBar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.electricity_month_report_time_search:
			mSeekBarLayout.setVisibility(View.GONE);
			mFromSeekBar.setVisibility(View.GONE);
			mToSeekBar.setVisibility(View.GONE);
			// The range is read from the date labels only when Search is pressed, so moving the
			// bars alone sends no request. A fresh GetBillTask is made because an AsyncTask
			// instance can be executed only once.
			getBillTime();
			GetBillTask getBillTask = new GetBillTask();
			getBillTask.execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.electricity_month_report_list:
			Log.e(TAG, position + "");
			Intent intent = new Intent();
			// 位置0为列表头，最后一项为列表尾
			if (position == mBillModelList.size() + 1) {
				if (mBillModelList.size() != 0) {
					intent.setClass(this, ReportDetailActivity.class);
					intent.putExtra("BillModelList",
							(Serializable) mBillModelList);
					startActivity(intent);
				}
			} else if (position != 0) {
				intent.setClass(this, CurrentDetailActivity.class);
				intent.putExtra("BillMode", mBillModelList.get(position - 1));
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求
	 */
	class GetBillTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is modal and cannot be cancelled, so it blocks input until onPostExecute
			// dismisses it.
			dialog = ProgressDialog.show(MonthReportActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// Runs off the UI thread and reads the range strings that the UI thread wrote before
			// execute was called.
			String urlString = mGetBillUrlString + "&start_time="
					+ mStartTimeString + "&end_time=" + mEndTimeString;
			String result = HttpConnUtil.getHttpContent(urlString);
			Log.e(TAG, urlString);
			Log.e(TAG, result);
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;// 网络反馈值
			// An empty body counts as a network failure and skips parseBillList, so the bills from
			// the previous search stay in the list.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				parseBillList(result);
				// A nonzero errorCode is checked before the emptiness test, so it reports
				// DATA_ERROR; an empty list with errorCode 0 reports NO_DATA. Only SUCCESS shows
				// no toast.
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else {
					if (mBillModelList.size() == 0) {
						backCode = Constant.NetworkFeedback.NO_DATA;
					}
				}

			}
			switch (backCode) {
			case SUCCESS:
				break;

			default:
				StaticMethod.showToastShort(MonthReportActivity.this,
						backCode.getValue());
				break;
			}
			// Called for every outcome, so the list always reflects whatever parseBillList left,
			// including an emptied list.
			mBillAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 起始月份滑动条的监听器
	 */
	private class SeekBarFromListener implements
			SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The start must stay below the end: with mToProgress 13, a drag to 13 is set back to
			// 12. The corrected value comes back through this listener and takes the else branch.
			// Position 0 restores the last valid start.
			if (progress >= mToProgress) {
				seekBar.setProgress(mToProgress - 1);
			} else if (progress == 0) {
				seekBar.setProgress(mFromProgress);
			} else {
				mFromProgress = progress;
				SearchActivity.applyRotation(mFromMonthTextView,
						mMonthStrings.get(mFromProgress - 1));
				// A month at or above the current month number means last year, the same rule as
				// initMonthTextColor. In March, a start of 05 shows last year and a start of 02
				// shows this year.
				if (Integer.parseInt(mMonthStrings.get(mFromProgress - 1)) >= Integer
						.parseInt(mMonthStrings.get(12))) {
					SearchActivity.applyRotation(mFromYearTextView,
							mYearStrings.get(0));
				} else {
					SearchActivity.applyRotation(mFromYearTextView,
							mYearStrings.get(1));
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * 结束月份滑动条的监听器
	 */
	private class SeekBarToListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The end must stay above the start, and position 14 restores the last valid end, so
			// mToProgress stays between mFromProgress + 1 and 13.
			if (progress <= mFromProgress) {
				seekBar.setProgress(mFromProgress + 1);
			} else if (progress == 14) {
				seekBar.setProgress(mToProgress);
			} else {
				mToProgress = progress;
				SearchActivity.applyRotation(mToMonthTextView,
						mMonthStrings.get(mToProgress - 1));
				// Here a month up to the current month number counts as this year, so index 12
				// shows this year. Index 0, with the same number, is never reached because the end
				// is at least progress 2.
				if (Integer.parseInt(mMonthStrings.get(mToProgress - 1)) <= Integer
						.parseInt(mMonthStrings.get(12))) {
					SearchActivity.applyRotation(mToYearTextView,
							mYearStrings.get(1));
				} else {
					SearchActivity.applyRotation(mToYearTextView,
							mYearStrings.get(0));
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
}
