/*
 * Shows a water account's payment records, arrears and water prices as three tabs on one screen,
 * each tab being a ListView switched on by tapping its label. onCreate reads the account id from
 * the intent. findView then wires the tabs and adapters and starts the price request, and the pay
 * record and arrear tasks start after it. Each background result is copied into the list its
 * adapter was built with, and that adapter is notified. The right title button finishes this
 * screen and starts LoginActivity for a result; on RESULT_OK only the current tab's list is
 * reloaded, and tapping a pay record opens its detail screen.
 */
package com.dortazo.wxhf.water;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.water.adapter.ArrearAdapter;
import com.dortazo.wxhf.water.adapter.PayRecordAdapter;
import com.dortazo.wxhf.water.adapter.WaterPriceAdapter;
import com.dortazo.wxhf.water.model.ArrearModel;
import com.dortazo.wxhf.water.model.PayRecordModel;
import com.dortazo.wxhf.water.model.WaterPriceModel;
import com.dortazo.wxhf.water.model.http.RestService;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Each tab has a label, a cursor image under it and a list: Jf fields carry pay records, Qf
	 * arrears and Sj water prices, as wired in findView.
	 */
	private TextView mJfTextView;
	private TextView mQfTextView;
	private TextView mSjTextView;

	private ImageView mJFCursor;
	private ImageView mQfCursor;
	private ImageView mSjCursor;

	private ListView mJFListView;
	private ListView mQFListView;
	private ListView mSjListView;

	/**
	 * Account id passed in under BUNDLE_KEY; both record tasks send it to RestService from
	 * doInBackground.
	 */
	private String mUid;

	private WaterPriceAdapter mPriceAdapter;
	private List<WaterPriceModel> mPriceModels;

	/**
	 * Written by the price task's getData and read afterwards by its first Runnable; it is the
	 * only path from that request to mPriceModels.
	 */
	private BaseDataModel<List<WaterPriceModel>> mWaterPriceModel;

	/**
	 * Tab ids kept in mCurrentPageIndex; onActivityResult reloads only for SHOW_PAY_RECORD and
	 * SHOW_ARREAR, so a login result while the price tab is shown fetches nothing.
	 */
	private static final int SHOW_SJGC = 3;
	
	private final int SHOW_PAY_RECORD = 2;

	private final int SHOW_ARREAR = 4;

	/**
	 * Starts at the pay record tab, so a login result that arrives before any tab is tapped
	 * reloads pay records.
	 */
	private int mCurrentPageIndex = SHOW_PAY_RECORD;

	/**
	 * Serves as the request code for LoginActivity and as the dialog id in onCreateDialog, where
	 * dismissDialog(1) matches it only because it is 1.
	 */
	private final int START_LOGIN = 1;

	public static final String BUNDLE_KEY = "SearchActivity_BUNDLE";

	/**
	 * Filled in place by the tasks' onPostExecute and cleared on a login result; onItemClick
	 * indexes mPayRecordModelList by row position minus the header.
	 */
	private List<ArrearModel> mArrearModelList;
	private List<PayRecordModel> mPayRecordModelList;

	private PayRecordAdapter mPayRecordAdapter;
	private ArrearAdapter mArrearAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.water_search_activity);
		setTitle("用水查询");
		setRightBtn("切换户名");
		setRightClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intentToLogin = new Intent(SearchActivity.this,
						LoginActivity.class);
				// START_LOGIN routes the result to onActivityResult's reload branch.
				startActivityForResult(intentToLogin, START_LOGIN);
			}
		});
		mUid = getIntent().getStringExtra(BUNDLE_KEY);

		// findView must run before the tasks start, because their onPostExecute fills lists and
		// notifies adapters that findView creates.
		findView();
		// The two tasks run independently and each shows its own non-cancelable progress dialog,
		// so two dialogs can be on screen until both finish.
		GetPayRecordTask getPayRecordTask = new GetPayRecordTask();
		getPayRecordTask.execute();
		GetArrearListTask getArrearListTask = new GetArrearListTask();
		getArrearListTask.execute();
	}

	private void findView() {
		mJfTextView = (TextView) findViewById(R.id.water_jf_record);
		mQfTextView = (TextView) findViewById(R.id.water_qf);
		mSjTextView = (TextView) findViewById(R.id.water_gz);

		mJFCursor = (ImageView) findViewById(R.id.water_jf_record_cursor);
		mQfCursor = (ImageView) findViewById(R.id.water_qf_cursor);
		mSjCursor = (ImageView) findViewById(R.id.water_gz_cursor);

		mJFListView = (ListView) findViewById(R.id.water_jf_list);
		mQFListView = (ListView) findViewById(R.id.water_qf_list);
		mSjListView = (ListView) findViewById(R.id.water_sj_list);

		// Each tab handler highlights its own label, shows only its own cursor and list, and
		// records the tab in mCurrentPageIndex; hidden lists use GONE so the shown one gets the
		// space, while cursors use INVISIBLE so the tab row keeps its layout.
		mJfTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mJfTextView.setTextColor(getResources().getColor(
						R.color.cursor));
				mQfTextView
						.setTextColor(getResources().getColor(R.color.black));
				mSjTextView
						.setTextColor(getResources().getColor(R.color.black));

				mJFCursor.setVisibility(ImageView.VISIBLE);
				mQfCursor.setVisibility(ImageView.INVISIBLE);
				mSjCursor.setVisibility(ImageView.INVISIBLE);

				mJFListView.setVisibility(ListView.VISIBLE);
				mQFListView.setVisibility(ListView.GONE);
				mSjListView.setVisibility(ListView.GONE);
				mCurrentPageIndex = SHOW_PAY_RECORD;
			}
		});

		mQfTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mJfTextView
						.setTextColor(getResources().getColor(R.color.black));
				mQfTextView.setTextColor(getResources().getColor(
						R.color.cursor));
				mSjTextView
						.setTextColor(getResources().getColor(R.color.black));

				mJFCursor.setVisibility(ImageView.INVISIBLE);
				mQfCursor.setVisibility(ImageView.VISIBLE);
				mSjCursor.setVisibility(ImageView.INVISIBLE);

				mJFListView.setVisibility(ListView.GONE);
				mQFListView.setVisibility(ListView.VISIBLE);
				mSjListView.setVisibility(ListView.GONE);

				mCurrentPageIndex = SHOW_ARREAR;
			}
		});

		mSjTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mJfTextView
						.setTextColor(getResources().getColor(R.color.black));
				mQfTextView
						.setTextColor(getResources().getColor(R.color.black));
				mSjTextView.setTextColor(getResources().getColor(
						R.color.cursor));

				mJFCursor.setVisibility(ImageView.INVISIBLE);
				mQfCursor.setVisibility(ImageView.INVISIBLE);
				mSjCursor.setVisibility(ImageView.VISIBLE);

				mJFListView.setVisibility(ListView.GONE);
				mQFListView.setVisibility(ListView.GONE);
				mSjListView.setVisibility(ListView.VISIBLE);

				mCurrentPageIndex = SHOW_SJGC;
			}
		});

		// The price list starts empty and is appended to when the request below returns.
		mPriceModels = new ArrayList<WaterPriceModel>();
		mPriceAdapter = new WaterPriceAdapter(this, mPriceModels);
		mSjListView.setAdapter(mPriceAdapter);

		// onStateError is left empty, so this task shows no error of its own.
		BaseTask task = new BaseTask(this) {
			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				// The response is kept in the field and null is returned; the first Runnable picks
				// it up from there.
				mWaterPriceModel = RestService.getWaterprice();
				return null;
			}
		};
		task.execute(new Runnable() {

			public void run() {
				// A missing response or missing data leaves the list unchanged; otherwise items
				// are appended to whatever is already there.
				if (mWaterPriceModel != null
						&& mWaterPriceModel.getData() != null) {
					mPriceModels.addAll(mWaterPriceModel.getData());
					mPriceAdapter.notifyDataSetChanged();
				}
			}
		}, new Runnable() {

			public void run() {

			}
		});

		// Headers and footers are added before setAdapter, which ListView requires on older
		// Android versions; the header shifts every record's row position up by one, which
		// onItemClick accounts for.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(
				R.layout.water_search_list_item_header, null);
		LinearLayout jfHeaderTopLayout = (LinearLayout) headerView
				.findViewById(R.id.water_search_list_header_top_layout);
		TextView jfHeaderButtomTextView = (TextView) headerView
				.findViewById(R.id.water_search_list_header_buttom);
		// Only the lower header line is used, as the label above the amounts column.
		jfHeaderTopLayout.setVisibility(LinearLayout.GONE);
		jfHeaderButtomTextView.setText("收款金额(元)");
		mJFListView.addHeaderView(headerView);
		View mFooterView = inflater.inflate(
				R.layout.water_search_list_item_footer, null);
		// The pay record footer keeps the footer layout's default content.
		mJFListView.addFooterView(mFooterView);

		mPayRecordModelList = new ArrayList<PayRecordModel>();
		mPayRecordAdapter = new PayRecordAdapter(this, mPayRecordModelList);
		mJFListView.setAdapter(mPayRecordAdapter);
		mJFListView.setOnItemClickListener(this);

		// 欠费
		LinearLayout headerTopLayout;
		TextView headerButtomTextView;
		// footer
		TextView textView;
		ImageView imageView;
		// header
		View headerView2 = inflater.inflate(
				R.layout.water_search_list_item_header, null);
		headerTopLayout = (LinearLayout) headerView2
				.findViewById(R.id.water_search_list_header_top_layout);
		headerButtomTextView = (TextView) headerView2
				.findViewById(R.id.water_search_list_header_buttom);

		headerTopLayout.setVisibility(LinearLayout.GONE);

		// footer
		View mFooterView2 = inflater.inflate(
				R.layout.water_search_list_item_footer, null);
		textView = (TextView) mFooterView2.findViewById(R.id.water_list_foottext);
		imageView = (ImageView) mFooterView2.findViewById(R.id.water_list_footiamge);
		
		headerButtomTextView.setText("欠费总额(元)");
		mQFListView.addHeaderView(headerView2);
		// The arrear footer replaces the layout's text with a payment notice in smaller gray type
		// and hides the footer image.
		textView.setText("请您按照水费卡上约定时间及时缴纳水费，共筑和谐用水环境。\n\n\n注：" +
				"\n1.由于滞纳金为实时计算，当前显示的欠费总额不包含滞纳金" +
				"\n2.如有相关疑问，请致电客服热线12345678咨询");
		textView.setTextColor(getResources().getColor(R.color.gray6));
		textView.setTextSize(14);
		imageView.setVisibility(View.GONE);
		mQFListView.addFooterView(mFooterView2);

		mArrearModelList = new ArrayList<ArrearModel>();
		mArrearAdapter = new ArrearAdapter(this, mArrearModelList);
		mQFListView.setAdapter(mArrearAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_LOGIN: {
			switch (resultCode) {
			case RESULT_OK:
				// Both lists are cleared but only the current tab's data is fetched again; the
				// price tab falls to default and fetches nothing.
				switch (mCurrentPageIndex) {
				case SHOW_PAY_RECORD:
					mArrearModelList.clear();
					mPayRecordModelList.clear();
					GetPayRecordTask getPayRecordTask = new GetPayRecordTask();
					getPayRecordTask.execute();
					break;
				case SHOW_ARREAR:
					mArrearModelList.clear();
					mPayRecordModelList.clear();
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
		}
		default:
			break;
		}
	}

	/**
	 * Builds a quit confirmation for id START_LOGIN; any other id returns null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_LOGIN:
			dialog = new AlertDialog.Builder(SearchActivity.this).setTitle(
					R.string.quit_title).setMessage(R.string.quit_message)
					.setPositiveButton(R.string.quit_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Yes finishes the screen and dismisses managed dialog 1, the
									// id this dialog was created under.
									SearchActivity.this.finish();
									SearchActivity.this.dismissDialog(1);
								}
							}).setNegativeButton(R.string.quit_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Loads the account's pay records off the main thread; the Integer[] parameters and progress
	 * type are not used.
	 */
	class GetPayRecordTask extends
			AsyncTask<Integer[], Integer, BaseDataModel<List<PayRecordModel>>> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, so the spinner stays up until onPostExecute dismisses it.
			dialog = ProgressDialog.show(SearchActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected BaseDataModel<List<PayRecordModel>> doInBackground(
				Integer[]... params) {
			BaseDataModel<List<PayRecordModel>> model = RestService
					.getPayRecord(mUid);
			return model;
		}

		@Override
		protected void onPostExecute(BaseDataModel<List<PayRecordModel>> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// On a null result or null data the previous contents are kept; the adapter is
			// notified either way.
			if (result != null && result.getData() != null) {
				mPayRecordModelList.clear();
				mPayRecordModelList.addAll(result.getData());
			}
			mPayRecordAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same flow as GetPayRecordTask, but for the arrear list and its adapter.
	 */
	class GetArrearListTask extends
			AsyncTask<Integer[], Integer, BaseDataModel<List<ArrearModel>>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SearchActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected BaseDataModel<List<ArrearModel>> doInBackground(
				Integer[]... params) {
			BaseDataModel<List<ArrearModel>> model = RestService
					.getArrearList(mUid);
			return model;
		}

		@Override
		protected void onPostExecute(BaseDataModel<List<ArrearModel>> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null && result.getData() != null) {
				mArrearModelList.clear();
				mArrearModelList.addAll(result.getData());
			}
			mArrearAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The int parameter named id holds the tapped row's position with the header counted, and the
	 * long named position holds the row id.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
		// position 0 is the header, the last one the footer
		if(id < 1 || mPayRecordModelList.size() == id-1){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, PayRecordDetailActivity.class);
		intent.putExtra("PayRecordModel", mPayRecordModelList.get(id-1));
		startActivity(intent);
	}
}
