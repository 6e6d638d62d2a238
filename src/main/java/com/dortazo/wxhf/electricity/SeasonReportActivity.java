/*
 * Shows electricity bills by quarter for a range the user picks from the last four quarters,
 * fetched from the bill web service. initYearAndSeasonList builds the two-digit year list and the
 * four quarter labels. Two seek bars pick start and end positions 1 to 4, which index those labels
 * and update the year and quarter text views. getBillTime turns the shown texts into start and end
 * strings, and GetBillTask reads them on a background thread to build the request URL. Its result
 * is parsed into mBillModelList, the same list the adapter shows, so getBillTime must run before
 * each task starts, as in onCreate and the search button.
 */
package com.dortazo.wxhf.electricity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 季度统计报表
 *
 */
public class SeasonReportActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = "SeasonReportActivity";

	/* UI */
	private Button mBackButton;
	private LinearLayout mTimeLayout;
	private TextView mFromYearTextView;
	private TextView mFromSeasonTextView;
	private TextView mToYearTextView;
	private TextView mToSeasonTextView;
	private Button mSearchButton;
	/**
	 * Panel holding both seek bars; tapping the time row toggles it and a search hides it.
	 */
	private LinearLayout mSeekBarLayout;
	private SeekBar mFromSeekBar;
	private SeekBar mToSeekBar;
	private ListView mListView;

	/**
	 * List header inflated once in findView; as a header it takes list position 0, so item clicks
	 * subtract one to index mBillModelList.
	 */
	private View mHeaderView;
	private LinearLayout mHeaderTopLayout;
	private TextView mHeaderButtomTextView;

	/* 年、季度列表 */
	private List<String> mYearStrings;
	/**
	 * Four quarter numbers as strings, oldest first, the last being the current quarter; seek bar
	 * position p shows element p - 1.
	 */
	private List<String> mSeasonStrings;

	private BillAdapter mBillAdapter;
	/**
	 * This same list object is handed to BillAdapter, so it is only cleared and refilled, never
	 * replaced, and each change needs notifyDataSetChanged.
	 */
	private List<BillModel> mBillModelList;

	/* 接口返回的错误码，0 表示成功 */
	private int mErrorCode;

	/* 第一时间 滚动条 进度位置 */
	private int mFromProgress = 1;

	/* 第二时间进度位置 */
	private int mToProgress = 4;

	/* 时间刻度最大值 */
	private final int PROGRESS_MAX = 5;

	/* 起始时间、截止时间 */
	private String mStartTimeString = "";
	/**
	 * Both are filled by getBillTime from the shown year and quarter texts and read by GetBillTask
	 * off the main thread.
	 */
	private String mEndTimeString = "";
	
	/* 电费账单接口 */
	private String mGetBillUrlString = 
			Constant.ELECTRICITY_NEWS_URL + "?method=GetElectrictyBills&type=4&user_id=" + Constant.ELECTRICITY_USERID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_season_report_activity);
		// findView must run before initView: it builds the year and quarter lists and the adapter
		// that initView and the list setup below use.
		findView();
		initView();
		// The header is added before setAdapter, which older Android ListView versions require.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mBillAdapter);

		/* 发送请求 */
		GetBillTask getBillTask = new GetBillTask();
		// The first load uses the default range from initView; the empty parameter array is never
		// read by the task.
		getBillTask.execute(new Integer[][] {});
	}

	@Override
	protected void onResume() {
		// Reports the session to the MobclickAgent analytics library, paired with the call in
		// onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		mBackButton = (Button) findViewById(R.id.electricity_season_report_top_back);
		mTimeLayout = (LinearLayout) findViewById(R.id.electricity_season_report_time_layout);
		mFromYearTextView = (TextView) findViewById(R.id.electricity_season_report_time_from_year);
		mFromSeasonTextView = (TextView) findViewById(R.id.electricity_season_report_time_from);
		mToYearTextView = (TextView) findViewById(R.id.electricity_season_report_time_to_year);
		mToSeasonTextView = (TextView) findViewById(R.id.electricity_season_report_time_to);
		mSearchButton = (Button) findViewById(R.id.electricity_season_report_time_search);
		mSeekBarLayout = (LinearLayout) findViewById(R.id.electricity_season_report_seekbar_layout);
		mFromSeekBar = (SeekBar) findViewById(R.id.electricity_season_report_seekbar_from);
		mToSeekBar = (SeekBar) findViewById(R.id.electricity_season_report_seekbar_to);
		mListView = (ListView) findViewById(R.id.electricity_season_report_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = inflater.inflate(
				R.layout.electricity_search_list_item_header, null);
		mHeaderTopLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.electricity_search_list_header_top_layout);
		// Only the bottom label of the shared header layout is used here, as the column title for
		// total consumption.
		mHeaderTopLayout.setVisibility(View.GONE);
		mHeaderButtomTextView = (TextView) mHeaderView
				.findViewById(R.id.electricity_search_list_header_buttom);
		mHeaderButtomTextView.setText("总电量(千瓦/时)");
		initYearAndSeasonList();
		mBillModelList = new ArrayList<BillModel>();
		mBillAdapter = new BillAdapter(SeasonReportActivity.this,
				mBillModelList, 3);
	}

	private void initView() {
		mBackButton.setOnClickListener(SeasonReportActivity.this);
		mTimeLayout.setOnClickListener(SeasonReportActivity.this);
		// The start shows the oldest of the four quarters, in last year unless the current quarter
		// is the fourth. The end shows this year with the current quarter, matching seek bar
		// positions 1 and 4.
		mFromYearTextView.setText(mYearStrings.get("4".equals(mSeasonStrings.get(3)) ? 1 : 0));
		mFromSeasonTextView.setText(mSeasonStrings.get(0));
		mToYearTextView.setText(mYearStrings.get(1));
		mToSeasonTextView.setText(mSeasonStrings.get(3));
		// The range is 0 to 5, but the listeners push the thumbs off 0 and 5, leaving positions 1
		// to 4 for the four quarters.
		mFromSeekBar.setMax(PROGRESS_MAX);
		// Progress is set before the listener is attached, so no callback fires here; that is why
		// the texts above are set directly.
		mFromSeekBar.setProgress(mFromProgress);
		mFromSeekBar.setOnSeekBarChangeListener(new SeekBarFromListener());
		mToSeekBar.setMax(PROGRESS_MAX);
		mToSeekBar.setProgress(mToProgress);
		mToSeekBar.setOnSeekBarChangeListener(new SeekBarToListener());
		mSearchButton.setOnClickListener(SeasonReportActivity.this);
		// Computes the first start and end strings before onCreate starts the first request.
		getBillTime();
		mListView.setOnItemClickListener(SeasonReportActivity.this);
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
	}

	/**
	 * 起始时间、截止时间
	 */
	private void getBillTime() {
		// Year text yy and quarter "3" give "20yy-3-01": the quarter number goes into the month
		// slot as is, and the century is fixed at 20.
		mStartTimeString = "20" + mFromYearTextView.getText() + "-" + 
				mFromSeasonTextView.getText() + "-" + "01";
		mEndTimeString = "20" + mToYearTextView.getText() + "-" + 
				mToSeasonTextView.getText() + "-" + "01";
	}

	/**
	 * 年、季度列表初始化
	 */
	private void initYearAndSeasonList() {
		mYearStrings = new ArrayList<String>();
		mSeasonStrings = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat yearDateFormat = new SimpleDateFormat("yy");
		/* 前一年与当前年份 */
		calendar.add(Calendar.YEAR, -1);
		mYearStrings.add(yearDateFormat.format(calendar.getTime()));
		calendar.add(Calendar.YEAR, 1);
		mYearStrings.add(yearDateFormat.format(calendar.getTime()));
		
		/* 当前的季度 */
		int season = calendar.get(Calendar.MONTH) / 3 + 1;
		// Walks back from the current quarter, inserting each value at the front and wrapping 0 to
		// 4; with current quarter 2 the list becomes 3, 4, 1, 2.
		for (int i = 0; i < 4; i++) {
			if (season == 0) {
				season = 4;
			}
			mSeasonStrings.add(0, season + "");
			season--;
		}
	}

	

	/**
	 * 解析账单列表
	 * 
	 * @param jsonString
	 */
	private void parseBillList(String jsonString) {
		// Cleared first, so an error response leaves the list empty; if JSON parsing throws,
		// mErrorCode keeps its earlier value.
		mBillModelList.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// getInt throws when errorCode is missing, and that is caught below.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				// The list field is read as raw text and handed to Gson to turn into BillModel
				// objects.
				String jsonArray = jsonObject.getString("list");
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type, which Gson
				// needs to build BillModel items rather than generic maps.
				Type listType = new TypeToken<List<BillModel>>() {
				}.getType();

				List<BillModel> list = gson.fromJson(jsonArray, listType);
				mBillModelList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_season_report_top_back:
			finish();
			break;
		case R.id.electricity_season_report_time_layout:
			// Tapping the time row toggles the panel and both bars together.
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
		case R.id.electricity_season_report_time_search:
			mSeekBarLayout.setVisibility(View.GONE);
			mFromSeekBar.setVisibility(View.GONE);
			mToSeekBar.setVisibility(View.GONE);
			// Refreshes the start and end strings from the texts the seek bars last set, before
			// the new task reads them.
			getBillTime();
			GetBillTask getBillTask = new GetBillTask();
			getBillTask.execute(new Integer[][] {});
			break;
		}
	}

	/**
	 * Fetches bills for the current start and end strings in the background and reports the
	 * outcome on the main thread; the modal, non-cancelable progress dialog stays up until
	 * onPostExecute.
	 */
	class GetBillTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SeasonReportActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			/* 请求URL */
			String urlString = mGetBillUrlString + "&start_time="
					+ mStartTimeString
					+ "&end_time=" + mEndTimeString;
			// onPostExecute treats an empty result as a network failure.
			String temp = HttpConnUtil.getHttpContent(urlString);

			Log.e(TAG, urlString);
			Log.e(TAG, temp);
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// Outcomes are checked in order: empty text means network failure, a nonzero errorCode
			// means a data error, and an empty list means no data. On network failure the list is
			// not cleared, so earlier rows stay visible.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				parseBillList(result);
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mBillModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				}
			}

			switch (backCode) {
			case SUCCESS:
				break;

			default:
				// Every outcome except SUCCESS shows its text as a short toast.
				StaticMethod.showToastShort(SeasonReportActivity.this,
						backCode.getValue());
				break;
			}
			// Runs on every outcome, so the list shows whatever parseBillList left, including an
			// emptied list.
			mBillAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.electricity_season_report_list:
			// Position 0 is the header, so list item n sits at position n + 1.
			if (position != 0) {
				Intent intent = new Intent(SeasonReportActivity.this,
						CurrentDetailActivity.class);
				intent.putExtra("BillMode", mBillModelList.get(position - 1));
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 第一时间滚动条刻度变化
	 * 
	 * 
	 */
	private class SeekBarFromListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Keeps the start at least one position before the end; the clamping setProgress fires
			// this callback again with an allowed value.
			if (progress > mToProgress - 1) {
				seekBar.setProgress(mToProgress - 1);
			} else if (progress == 0) {
				// Position 0 is not a quarter, so the thumb goes back to its last valid start.
				seekBar.setProgress(mFromProgress);
			} else {
				mFromProgress = progress;
				SearchActivity.applyRotation(mFromSeasonTextView, mSeasonStrings
						.get(mFromProgress - 1));
				
				// A start quarter at or above the current quarter lies in last year. With quarters
				// 3, 4, 1, 2 (current 2), positions 1 and 2 show last year and positions 3 and 4
				// show this year.
				if (Integer.parseInt(mSeasonStrings.get(mFromProgress - 1)) >= 
						Integer.parseInt(mSeasonStrings.get(3))) {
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

	}

	/**
	 * 第二时间滚动条刻度变化
	 * 
	 * 
	 */
	private class SeekBarToListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Keeps the end at least one position after the start, re-entering this callback with
			// the clamped value.
			if (progress < mFromProgress + 1) {
				seekBar.setProgress(mFromProgress + 1);
			} else if (progress == 5) {
				// Position 5 is not a quarter, so the thumb goes back to its last valid end.
				seekBar.setProgress(mToProgress);
			} else {
				mToProgress = progress;
				SearchActivity.applyRotation(mToSeasonTextView, mSeasonStrings
						.get(mToProgress - 1));

				// An end quarter at or below the current quarter lies in this year. With quarters
				// 3, 4, 1, 2 (current 2), positions 3 and 4 show this year and positions 1 and 2
				// show last year.
				if (Integer.parseInt(mSeasonStrings.get(mToProgress - 1)) <= 
						Integer.parseInt(mSeasonStrings.get(3))) {
					SearchActivity.applyRotation(mToYearTextView, mYearStrings
							.get(1));
				} else {
					SearchActivity.applyRotation(mToYearTextView, mYearStrings
							.get(0));
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

}
