/*
 * Shows image news as a paged list with pull-to-refresh. GetImageNewsListTask fetches the page
 * held in mPageNum in the background, and onPostExecute passes the response to parseImageNewsData,
 * which fills the shared item list, stores errorCode and isend, and advances mPageNum. Scrolling
 * to the bottom starts the next page only while isend is 0 and the footer is attached. Refreshing
 * re-attaches the footer, resets isend and mPageNum, and loads page 1. The footer is removed on
 * the last page and on any result other than success, which stops scroll loading.
 */
package com.dortazo.wxhf.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.mainPage.HttpRequest;
import com.dortazo.wxhf.news.adapter.ImageNewsAdapter;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片新闻列表页面
 */
public class NewsImageNewsListActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private List<ImageNewsListItemModel> mImageNewsListItemModelList;
	private ImageNewsAdapter mImageNewsAdapter;

	private GetImageNewsListTask mImageNewsListTask;

	private View mFootView;

	/**
	 * The next page to request: it starts at 1, refreshListView resets it, and parseImageNewsData
	 * increments it.
	 */
	private int mPageNum = 1;

	/**
	 * Only the first load shows a progress dialog. onPostExecute clears this flag, so later loads,
	 * including pull-to-refresh, run without one.
	 */
	private boolean mNeedDialog=true;
	
	/**
	 * -1 means not yet known (set before a refresh), 0 means more pages exist, and 1 means this is
	 * the last page. Only 0 lets scrolling start a load.
	 */
	private int isend=-1;
	
	/**
	 * Written by parseImageNewsData and read by onPostExecute right after parsing.
	 */
	private int errorCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_image_news_list_activity);

		// The footer is inflated before findView because findView attaches it to the list.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);

		findView();
		setIsNeedNotNetPic(true);
		refreshListView();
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

	/**
	 * find View
	 */
	private void findView() {
		setTitle("图片新闻");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_image_news_list_view);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.addFooterView(mFootView);
		mListView.setDivider(null);
		mImageNewsListItemModelList = new ArrayList<ImageNewsListItemModel>();
		mImageNewsAdapter = new ImageNewsAdapter(this, mImageNewsListItemModelList);
		mListView.setAdapter(mImageNewsAdapter);

		// ListView滑动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// lastItem equals totalItemCount when the last row, counting the footer, is on
				// screen. For example, a first visible row of 8 with 4 visible rows and 12 in
				// total reaches the end.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (isend==0 && mFootView != null && mListView.getFooterViewsCount() != 0) {
						// A new task starts only when AsyncTaskUtil reports the current one
						// finished, so scrolling does not queue overlapping page loads.
						if (AsyncTaskUtil.isAsyncTaskFinished(mImageNewsListTask)) {
							mImageNewsListTask = new GetImageNewsListTask();
							mImageNewsListTask.execute();
						}
					}

				}
			}

		});

		// 初始化刷新列表page
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshListView();
			}
		});
	}

	/**
	 * parse ImageNews Data
	 * 
	 * @return false when the returned list is empty
	 */
	private boolean parseImageNewsData(String responseString, int page) {
		// Page 1 is a fresh load, so old rows are cleared before the new ones are appended.
		if (page == 1) {
			mImageNewsListItemModelList.clear();
		}
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				 isend = dataJsonObject.getInt("isend");
				
				JSONArray list = dataJsonObject.getJSONArray("list");
				// An empty page returns false before mPageNum is incremented, so the same page
				// number is kept.
				if (list.length() == 0) {
					return false;
				} else {
					for (int i = 0; i < list.length(); i++) {
						JSONObject object = (JSONObject) list.opt(i);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel.setNewsIdString(object.getString("imagenews_id"));
						imageNewsListItemModel.setNewsTitleString(object.getString("title"));
						imageNewsListItemModel.setLink(object.getString("link"));
						String imgString=object.getString("imgurl");
						if (!imgString.equals("")) {
							imageNewsListItemModel.setImageSrcString(imgString);
						}else {
							imageNewsListItemModel.setImageSrcString("");
						}
						
						imageNewsListItemModel.setType(0);
						mImageNewsListItemModelList.add(imageNewsListItemModel);
					}
					 //判断是否为最后一页，若是则删除footerview
					if (isend==1) {
						mListView.removeFooterView(mFootView);
					}
					mImageNewsAdapter.notifyDataSetChanged();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is also reached after a non-zero errorCode or a JSONException, so the page number
		// still advances and true is returned. onPostExecute checks errorCode first to tell these
		// cases apart.
		mPageNum++;
		return true;
	}

	/**
	 * 刷新List执行任务
	 */
	private void refreshListView() {
		// The footer may have been removed on the last page or after an error, so it is re-added
		// to let scroll loading resume.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		// Setting -1 blocks scroll-triggered loads until the refresh response sets isend again.
		isend=-1;
		mPageNum = 1;
		new GetImageNewsListTask().execute();
	}

	/**
	 * get ImageNews List Task
	 */
	class GetImageNewsListTask extends AsyncTask<Integer[], Integer, String> {
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//提示用户正在加载
			if (mNeedDialog) {
				dialog = ProgressDialog.show(NewsImageNewsListActivity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
			
		}

		@Override
		protected String doInBackground(Integer[]... arg0) {
			// The page number is sent as a string.
			String responseString = HttpRequest.getInstance().getImageNewsList(mPageNum + "");
			LogUtill.i("GetImageNewsListTask responseString:" + responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog exists only if mNeedDialog was true in onPreExecute, so it is dismissed
			// under the same flag.
			if (mNeedDialog) {
				mNeedDialog=false;
				dialog.dismiss();
			}
			mPullToRefreshListView.onRefreshComplete();
			
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response string is treated as a network failure.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				// mPageNum still holds the requested page here, because the increment happens
				// inside the parse.
				boolean hasData = parseImageNewsData(result, mPageNum);
				// The checks run in order: server error, then an empty overall list, then an empty
				// page. For example, if page 3 comes back empty while earlier items are loaded,
				// the result is NO_MORE_DATA.
				if (errorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mImageNewsListItemModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (hasData == false) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:
				break;

			default:
				// Any result other than success removes the footer, which stops scroll loading
				// until a refresh, and shows the feedback text as a toast.
				mListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(NewsImageNewsListActivity.this, backCode.getValue());
				break;
			}
		}
	}
}
