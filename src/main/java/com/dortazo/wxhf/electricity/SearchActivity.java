/*
 * Shows an electricity account's payment records and arrears in one ListView, with two buttons to
 * switch between them. Each page has its own AsyncTask. The task fetches the first page of twenty
 * rows for Constant.ELECTRICITY_USERID, and a parse method refills the list that the page's
 * adapter holds. The error code and message are shared fields that the last parse sets and the
 * tasks then read. The right title button opens LoginActivity. On RESULT_OK both cached lists are
 * cleared and the current page is fetched again, so the other page fetches its data when it is
 * next shown.
 */
package com.dortazo.wxhf.electricity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.adapter.ArrearAdapter;
import com.dortazo.wxhf.electricity.adapter.PayRecordAdapter;
import com.dortazo.wxhf.electricity.model.ArrearModel;
import com.dortazo.wxhf.electricity.model.PayRecordModel;
import com.dortazo.wxhf.electricity.util.DateChangeAnimation;
import com.dortazo.wxhf.electricity.util.DisplayNextView;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final String TAG = "SearchActivity";

	private TextView mHeaderButtomTextView;

	private Button mPayRecordButton;

	private Button mArrearButton;

	private ListView mListView;

	private LinearLayout mHeaderTopLayout;

	private View mHeaderView;

	private View mFooterView;

	/**
	 * Only the first page of twenty rows is requested; the user id is appended in doInBackground
	 * when the task runs.
	 */
	private String mGetPayRecordUrlString = Constant.ELECTRICITY_SEARCH_URL
			+ "?method=GetElectricityBillRecord&page_count=20&page=1&user_id=";

	private String mGetArrearListUrlString = Constant.ELECTRICITY_SEARCH_URL
			+ "?method=GetElectricityArrears&page_count=20&page=1&user_id=";

	private PayRecordAdapter mPayRecordAdapter;

	private ArrearAdapter mArrearAdapter;

	private List<PayRecordModel> mPayRecordModelList;

	private List<ArrearModel> mArrearModelList;

	/**
	 * Written by whichever parse ran last. A response that is not valid JSON throws before this is
	 * set, so the field and mErrorMsg keep their values from an earlier parse.
	 */
	private int mErrorCode;

	private String mErrorMsg = "";

	/**
	 * These page ids are only compared in switches; their values matter only in that they differ.
	 */
	private final int SHOW_PAY_RECORD = 2;

	private final int SHOW_ARREAR = 4;

	/**
	 * Decides which list an item click reads and which task runs after a new login.
	 */
	private int mCurrentPageIndex = SHOW_PAY_RECORD;

	private View viewLineOne, viewLineTwo;

	private final int START_LOGIN = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_search_activity);
		findView();
		initView();
		// Only the bottom text of the shared header is used; it shows the column title or a server
		// error message.
		mHeaderTopLayout.setVisibility(View.GONE);
		mHeaderButtomTextView.setText("收款金额(元)");
		mHeaderButtomTextView.setTextSize(16);
		mHeaderButtomTextView.setBackgroundColor(getResources().getColor(
				R.color.allbackgroud));
		// The header is added before setAdapter, as older ListView versions require, and it takes
		// position 0, which onItemClick allows for with id - 1.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mPayRecordAdapter);
		GetPayRecordTask getPayRecordTask = new GetPayRecordTask();
		getPayRecordTask.execute();
	}

	@Override
	protected void onResume() {
		/**
		 * 友盟
		 */
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The two lists are created once here and given to their adapters. The parse methods clear and
	 * refill these same instances rather than replacing them, so notifyDataSetChanged is enough to
	 * show new data.
	 */
	private void findView() {
		setTitle("用电查询");
		setRightBtn("切换账号");
		mPayRecordButton = (Button) findViewById(R.id.electricity_search_bt_pay_record);
		mArrearButton = (Button) findViewById(R.id.electricity_search_bt_arrear);
		mListView = (ListView) findViewById(R.id.electricity_search_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = inflater.inflate(
				R.layout.electricity_search_list_item_header, null);
		mHeaderTopLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.electricity_search_list_header_top_layout);
		mHeaderButtomTextView = (TextView) mHeaderView
				.findViewById(R.id.electricity_search_list_header_buttom);
		mFooterView = inflater.inflate(
				R.layout.electricity_search_list_item_footer, null);
		mPayRecordModelList = new ArrayList<PayRecordModel>();
		mPayRecordAdapter = new PayRecordAdapter(this, mPayRecordModelList);
		mArrearModelList = new ArrayList<ArrearModel>();
		mArrearAdapter = new ArrearAdapter(this, mArrearModelList);
		viewLineOne = findViewById(R.id.electricity_lineone);
		viewLineTwo = findViewById(R.id.electricity_linetwo);

		// The result comes back to onActivityResult under request code START_LOGIN.
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentToLogin = new Intent(SearchActivity.this,
						LoginActivity.class);
				startActivityForResult(intentToLogin, START_LOGIN);
			}
		});

	}

	private void initView() {
		mPayRecordButton.setOnClickListener(this);
		mArrearButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Only errorCode 0 replaces the list with the Gson-parsed "list" field. A non-zero code leaves
	 * the old rows in place, and a JSONException is only logged.
	 */
	private void parsePayRecordList(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			mErrorMsg = jsonObject.getString("errorMessage");
			if (mErrorCode == 0) {
				String jsonArray = jsonObject.getString("list");
				Gson gson = new Gson();
				List<PayRecordModel> list = gson.fromJson(jsonArray,
						new TypeToken<List<PayRecordModel>>() {
						}.getType());
				// Clear then addAll keeps the instance that the adapter is bound to.
				mPayRecordModelList.clear();
				mPayRecordModelList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same steps as parsePayRecordList and, before storing the rows, also recomputes
	 * each row's owe_sum.
	 */
	private void parseArrearList(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			mErrorMsg = jsonObject.getString("errorMessage");
			if (mErrorCode == 0) {
				String jsonArray = jsonObject.getString("list");
				Gson gson = new Gson();
				List<ArrearModel> list = gson.fromJson(jsonArray,
						new TypeToken<List<ArrearModel>>() {
						}.getType());
				// The owed sum is fee_need plus owe_damage, formatted with "#.00", e.g. "12.5" and
				// "0.3" give "12.80". A value below 1 has no leading zero: 0.5 gives ".50". An
				// entry whose fee or damage is empty, missing or not a number keeps the owe_sum
				// that the server sent.
				for (ArrearModel arrearModel : list) {
					try {
						Double sum = Double.parseDouble(arrearModel.getFee_need())
								+ Double.parseDouble(arrearModel.getOwe_damage());
						DecimalFormat df = new DecimalFormat("#.00");
						arrearModel.setOwe_sum(df.format(sum) + "");
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				mArrearModelList.clear();
				mArrearModelList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rotates the view from 0 to 90 degrees about its centre over 200 ms, and hands the new text
	 * to DisplayNextView as the animation listener. Nothing runs when the text already equals
	 * textString. If the view has not been laid out, the width and height are 0 and the pivot is
	 * its corner.
	 */
	public static void applyRotation(TextView textview, String textString) {
		final float centerX = textview.getWidth() / 2.0f;
		final float centerY = textview.getHeight() / 2.0f;
		if (!textview.getText().equals(textString)) {
			DateChangeAnimation rotation = new DateChangeAnimation(0, 90,
					centerX, centerY);
			rotation.setDuration(200);
			// The view keeps the end state of the rotation instead of snapping back when the
			// animation ends.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new DisplayNextView(textview,
					textString));

			textview.startAnimation(rotation);
		}
	}

	private void changeContent(int pageIndex) {
		switch (pageIndex) {
		case SHOW_PAY_RECORD:
			mPayRecordButton.setTextColor(getResources()
					.getColor(R.color.cursor));
			mArrearButton.setTextColor(getResources().getColor(
					R.color.balck_color));
			// The active page's button is made unclickable, so pressing it again does nothing
			// until the other page is chosen.
			mPayRecordButton.setClickable(false);
			mArrearButton.setClickable(true);
			mHeaderButtomTextView.setText("收款金额(元)");
			mListView.setAdapter(mPayRecordAdapter);
			// An empty list triggers a fetch; otherwise the footer is added again because the
			// arrear page removes it, so the list ends with it, once, whenever records are shown.
			if (mPayRecordModelList.size() == 0) {
				GetPayRecordTask getPayRecordTask = new GetPayRecordTask();
				getPayRecordTask.execute();
			} else {
				mListView.removeFooterView(mFooterView);
				mListView.addFooterView(mFooterView);
			}
			break;
		case SHOW_ARREAR:
			mArrearButton.setTextColor(getResources().getColor(R.color.cursor));
			mPayRecordButton.setTextColor(getResources().getColor(
					R.color.balck_color));
			mPayRecordButton.setClickable(true);
			mArrearButton.setClickable(false);
			// Arrear rows have no footer; the pay-record branch adds it back.
			mListView.removeFooterView(mFooterView);
			mHeaderButtomTextView.setText("欠费总额(元)");
			mListView.setAdapter(mArrearAdapter);
			// Arrears are fetched only while the cached list is empty, so returning to this page
			// shows the stored rows without a new request.
			if (mArrearModelList.size() == 0) {
				GetArrearListTask getArrearListTask = new GetArrearListTask();
				getArrearListTask.execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_search_bt_pay_record:
			mCurrentPageIndex = SHOW_PAY_RECORD;
			viewLineOne.setBackgroundColor(getResources().getColor(
					R.color.cursor));
			viewLineTwo.setBackgroundColor(getResources().getColor(
					R.color.white));
			changeContent(mCurrentPageIndex);
			break;
		case R.id.electricity_search_bt_arrear:
			mCurrentPageIndex = SHOW_ARREAR;
			viewLineOne.setBackgroundColor(getResources().getColor(
					R.color.white));
			viewLineTwo.setBackgroundColor(getResources().getColor(
					R.color.cursor));
			changeContent(SHOW_ARREAR);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
		try {

			if (id != 0) {
				Intent intent = new Intent();
				switch (parent.getId()) {
				case R.id.electricity_search_list:
					switch (mCurrentPageIndex) {
					case SHOW_PAY_RECORD:
						intent.setClass(SearchActivity.this,
								PayRecordDetailActivity.class);
						intent.putExtra("PayRecordModel",
								mPayRecordModelList.get(id - 1));
						startActivity(intent);
						break;
					case SHOW_ARREAR:
						// Position size + 1 is the row just after the last entry, so it opens
						// nothing. Any exception in this method, such as an index past the end of
						// a list, is dropped by the empty catch and no activity starts.
						if (id != mArrearModelList.size() + 1) {
							intent.setClass(SearchActivity.this,
									ArrearDetailActivity.class);
							intent.putExtra("ArrearModel",
									mArrearModelList.get(id - 1));
							startActivity(intent);
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_LOGIN:
			switch (resultCode) {
			case RESULT_OK:
				// Both lists are cleared so the page not shown refetches for the new account when
				// changeContent next finds it empty.
				switch (mCurrentPageIndex) {
				case SHOW_PAY_RECORD:
					mArrearModelList.clear();
					mPayRecordModelList.clear();
					mHeaderButtomTextView.setText("收款金额(元)");
					// The old account's footer goes; only a successful load adds it back.
					mListView.removeFooterView(mFooterView);
					mListView.setAdapter(mPayRecordAdapter);
					GetPayRecordTask getPayRecordTask = new GetPayRecordTask();
					getPayRecordTask.execute();
					break;
				case SHOW_ARREAR:
					mArrearModelList.clear();
					mPayRecordModelList.clear();
					mHeaderButtomTextView.setText("欠费总额(元)");
					mListView.removeFooterView(mFooterView);
					mListView.setAdapter(mArrearAdapter);
					GetArrearListTask getArrearListTask = new GetArrearListTask();
					getArrearListTask.execute();
					break;
				default:
					break;
				}

				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The non-cancelable progress dialog stays up from onPreExecute until onPostExecute dismisses
	 * it, which keeps the page from being changed during the fetch.
	 */
	class GetPayRecordTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SearchActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// Constant.ELECTRICITY_USERID is read each time the task runs, not when the URL field
			// is built.
			String urlString = mGetPayRecordUrlString
					+ Constant.ELECTRICITY_USERID;
			Log.e(TAG, urlString);
			String responseString = HttpConnUtil.getHttpContent(urlString);
			Log.e(TAG, responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The outcome is chosen in order. An empty response is NETWORK_FAILED and shows a
			// toast. A non-zero errorCode is DATA_ERROR, and a zero code with no rows is NO_DATA.
			// In both of those cases the server's errorMessage replaces the column title.
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				parsePayRecordList(result);
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mPayRecordModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				}

			}
			switch (backCode) {
			case SUCCESS:
				// Only a successful load adds the footer. Every path that can reach this point
				// removes it first, so it appears once.
				mListView.addFooterView(mFooterView);
				break;
			case NETWORK_FAILED:
				StaticMethod.showToastShort(SearchActivity.this,
						backCode.getValue());
				break;

			default:
				mHeaderButtomTextView.setText(mErrorMsg);
				break;
			}
			// Runs on every outcome, so a failed load still redraws whatever the list holds.
			mPayRecordAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Follows the same flow as GetPayRecordTask, except that a successful load adds no footer.
	 */
	class GetArrearListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SearchActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlString = mGetArrearListUrlString
					+ Constant.ELECTRICITY_USERID;
			Log.e(TAG, urlString);
			String responseString = HttpConnUtil.getHttpContent(urlString);
			Log.e(TAG, responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				parseArrearList(result);
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mArrearModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				}

			}
			// SUCCESS needs no extra work because arrear rows have no footer.
			switch (backCode) {
			case SUCCESS:
				break;
			case NETWORK_FAILED:
				StaticMethod.showToastShort(SearchActivity.this,
						backCode.getValue());
				break;

			default:
				// After this the header shows the server message until changeContent or a login
				// reload sets the title again.
				mHeaderButtomTextView.setText(mErrorMsg);
				break;
			}
			// Redraws on every outcome, as in the pay-record task.
			mArrearAdapter.notifyDataSetChanged();
		}
	}

}
