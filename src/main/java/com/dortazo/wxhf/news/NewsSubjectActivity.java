/*
 * Shows a paged list of subjects fetched from the server and opens the detail screen for a tapped
 * one. Each GetSubjectListTask downloads page mPageNum. parseSubjectData turns the JSON into
 * SubjectModel entries in the list that SubjectAdapter also holds. onPostExecute then picks a
 * feedback toast and refreshes the list. Pull-to-refresh restarts at page 1 and reaching the end
 * of the list loads the next page, but each first checks that no earlier task is still running.
 * The server's isend flag decides whether more pages may load and when the footer view is removed.
 */
package com.dortazo.wxhf.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.SubjectAdapter;
import com.dortazo.wxhf.news.model.SubjectModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSubjectActivity extends BaseActivity implements
		View.OnClickListener {
	private SubjectAdapter mSubjectAdapter = null;
	private PullToRefreshListView mSubjectPullToRefreshListView = null;
	private ListView mListView = null;
	private ArrayList<SubjectModel> mSubjectModelArrayList = null;
	private GetSubjectListTask mGetSubjectListTask = null;
	private View mFootView = null;
	/**
	 * Set by onScroll and true only while the last row is visible and the server reported isend ==
	 * 0; onScrollStateChanged needs it before loading another page.
	 */
	private boolean isRefreshFoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_more);
		// The footer is inflated once and reused, so onRefresh can add back the same view after
		// onPostExecute removed it.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);

		findView();
		initView();
		setIsNeedNotNetPic(true);
	}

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

	private void findView() {
		setTitle("专题");
		mSubjectPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
		mListView = mSubjectPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		// The footer is added before setAdapter, which ListView required for footers on older
		// platform versions.
		mListView.addFooterView(mFootView);
		mSubjectModelArrayList = new ArrayList<SubjectModel>();
		// The adapter holds this same list object, so parseSubjectData changes it in place and
		// notifyDataSetChanged shows the new rows.
		mSubjectAdapter = new SubjectAdapter(this, mSubjectModelArrayList);
		mListView.setAdapter(mSubjectAdapter);
	}

	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer row sits at position size(), one past the last subject, so taps on it
				// are ignored.
				if (position >= mSubjectModelArrayList.size()) {
					return;
				}
				SubjectModel subjectModel = mSubjectModelArrayList.get(position);
				// Only type 0 entries open a detail screen, and parseSubjectData gives every entry
				// type 0.
				switch (subjectModel.getType()) {
				case 0:
					// The tap is reported with category "4" and the subject id, then the whole
					// SubjectModel is passed to the detail screen as an extra.
					NewsRestService.clickStat("4",
							subjectModel.getSubjectIdString());
					Intent intent = new Intent(NewsSubjectActivity.this,
							NewsSubjectDetailActivity.class);
					intent.putExtra("SubjectModel", subjectModel);
					startActivity(intent);
				default:
					break;
				}
			}
		});
		mSubjectPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh is ignored while a load is running, so two requests never
						// overlap.
						if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(mFootView);
							}
							// Resetting mPageNum to 1 makes parseSubjectData clear the old rows
							// before adding the new first page. Setting isend to -1 keeps onScroll
							// from allowing paging until a response sets it again.
							isend = -1;
							mPageNum = 1;
							mGetSubjectListTask = new GetSubjectListTask();
							mGetSubjectListTask.execute(new Integer[][] {});
						}
					}
				});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when the list holds whole pages. For example, 20 items
				// gives 20 % 10 == 0, so page 3 is requested, while 17 items means the last page
				// was short and nothing is fetched. The running-task check used in onRefresh is
				// made here as well.
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)
						&& scrollState != SCROLL_STATE_TOUCH_SCROLL && isRefreshFoot
						&& mSubjectModelArrayList.size() % mNumPerPage == 0
						&& mSubjectModelArrayList.size() != 0
						&& mListView.getFooterViewsCount() != 0) {
					mGetSubjectListTask = new GetSubjectListTask();
					mGetSubjectListTask.execute(new Integer[][] {});
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 5 visible rows starting at index 6 with 11 rows in total gives 6 + 5 ==
				// 11, so the end has been reached. The total includes the footer when it is
				// present.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& isend == 0) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}

			}
		});
		// The first page loads as soon as the screen is built; mNeedDialog is still true, so only
		// this load shows the progress dialog.
		mGetSubjectListTask = new GetSubjectListTask();
		mGetSubjectListTask.execute(new Integer[][] {});
	}

	/**
	 * Returns false only when errorCode is 0 and the page's list is empty. Every other path
	 * returns true and advances mPageNum, including a JSON error and a nonzero errorCode.
	 * mErrorCode and isend are stored here for onPostExecute to read.
	 */
	private boolean parseSubjectData(String response) {
		try {
			boolean z = false;
			// Page 1 replaces the whole list, so a refresh drops every page loaded before.
			if (mPageNum == 1) {
				mSubjectModelArrayList.clear();
			}
			JSONObject jsonObject = new JSONObject(response);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
				if (list.length() == 0) {
					return z;
				} else {
					int len = list.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = (JSONObject) list.opt(i);
						SubjectModel subjectModel = new SubjectModel();
						subjectModel.setSubjectIdString(object
								.getString("subject_id"));
						subjectModel.setTitleString(object.getString("title"));
						subjectModel.setLink(object.getString("link"));
						String imageString = object.getString("imgurl");
						// An empty imgurl leaves the model's image unset.
						if (!imageString.equals("")) {
							subjectModel.setImgSrcString(imageString);
						}
						subjectModel.setType(0);
						mSubjectModelArrayList.add(subjectModel);
					}
					// When a page holds an exact multiple of mNumPerPage items, mPageNum is
					// advanced here before returning, so the next request asks for the following
					// page. Pages with any other count reach the increment below.
					if (list.length() % mNumPerPage == 0) {
						mPageNum++;
						return true;
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPageNum++;
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private int mPageNum = 1;
	private final int mNumPerPage = 10;

	/**
	 * The page number is appended at request time, so the third page is requested as this string
	 * followed by 3.
	 */
	private final String mGetSubjectListUrlString = Constant.IP
	+ "news/main/subjectnewslist?page=";

	private int mErrorCode;

	class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPostExecute clears mNeedDialog, so later page loads and refreshes run without the
			// blocking dialog.
			if (mNeedDialog) {
				dialog = ProgressDialog.show(NewsSubjectActivity.this, "",
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}

		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String response = HttpConnUtil
					.getHttpContent(mGetSubjectListUrlString + mPageNum);
			LogUtill.i("getSubject url:" + mGetSubjectListUrlString + mPageNum);
			LogUtill.i("getSubject response:" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			// Ends the pull-to-refresh indicator after every load, including loads started by
			// scrolling.
			mSubjectPullToRefreshListView.onRefreshComplete();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response is a network failure. Otherwise the checks run in order: a server
			// error outranks an empty list, and an empty list outranks a page with no new rows.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;

			} else {
				boolean hasData = parseSubjectData(result);
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;

				} else if (mSubjectModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!hasData) {

					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:
				break;
			default:
				StaticMethod.showToastShort(NewsSubjectActivity.this, backCode
						.getValue());
				break;
			}
			// Once the server reports the last page, the footer is removed; this also stops
			// further loads, because onScrollStateChanged requires a footer.
			if (isend == 1) {
				mListView.removeFooterView(mFootView);
			}
			mSubjectAdapter.notifyDataSetChanged();
		}
	}

	private boolean mNeedDialog = true;
	private int isend = -1;
}
