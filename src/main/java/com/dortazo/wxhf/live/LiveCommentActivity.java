/*
 * Shows the comment thread for one live program and loads comments page by page as the user
 * scrolls. Program id, name and time come from the launching Intent in initView. A scroll listener
 * calls initCommentList whenever the end of the list, including the loading footer, is on screen.
 * The isLoading flag blocks overlapping requests, and removing the footer after the last page
 * stops further loads. Replying from the title button, or from a comment row through the handler
 * given to CommentSectionAdapter, opens LiveReplyActivity, and a successful reply resets and
 * reloads the thread.
 */
package com.dortazo.wxhf.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.live.http.LiveRestService;
import com.dortazo.wxhf.news.adapter.CommentSectionAdapter;
import com.dortazo.wxhf.news.model.NewsCommentModel;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.LinkedList;

public class LiveCommentActivity extends BaseActivity {
	private final String TAG = "LiveCommentActivity";
	
	private Context mContext;

	private ListView mPulltoListView;
	private String programId;
	private String programName;
	private String programTime;
	private View mFootView;

	private NewsCommentModel mNewsCommentModel;

	private LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> mCommentList;

	private CommentSectionAdapter mCommentSectionAdapter;

	private ImageView mSafaView;

	// 读取评论列表的url
	private String PAGE_URL = Constant.IP + "comment/userview/2-";

	private final String TYPE_NEWS = "1";
	private final String TYPE_PROGRAM = "2";
	private final int START_LIVEREPLY = 1;

	private String mFloor;

	// 初始页码
	private int pageNumber = 0;

	private TextView proName;
	private TextView proTime;

	private boolean isEditTextShow = false;

	// 是否正在加载评论
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setInitSecondLayout(R.layout.live_comment);
		findView();
		initView();
		// The footer was already added in findView, so it is in place before setAdapter is called.
		mCommentList = new LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem>();
		mCommentSectionAdapter = new CommentSectionAdapter(mContext,
				mCommentList, handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);

		mPulltoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 检测滚动到底部
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// A footer that is still present means more pages may exist; isLoading
					// prevents a second request while one is in flight.
					if (mFootView != null
							&& mPulltoListView.getFooterViewsCount() != 0
							&& !isLoading) {
						initCommentList();
						Log.e("initCommentList", "initCommentList");
					}

				}
			}
		});

		mPulltoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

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
		proName = (TextView) findViewById(R.id.live_comment_name);
		proTime = (TextView) findViewById(R.id.live_comment_time);

		mPulltoListView = (ListView) findViewById(R.id.news_comment_headlistvieww);
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		mPulltoListView.setDivider(getResources().getDrawable(R.drawable.line));
		mPulltoListView.addFooterView(mFootView);
		mSafaView = (ImageView) findViewById(R.id.news_comment_safa);
	}

	/**
	 * 重新加载评论列表
	 */
	private void reloadCommentList() {
		// pageNumber 0 makes the next request ask for page 1, and nulling the model keeps getData
		// from stopping on the old last-page flag.
		pageNumber = 0;
		mCommentList.clear();
		mNewsCommentModel = null;
		// Removing before adding leaves exactly one footer, whether or not the last page had
		// already removed it; adding it before setAdapter is the order ListView required before
		// API 19.
		mPulltoListView.removeFooterView(mFootView);
		mPulltoListView.addFooterView(mFootView);
		mCommentSectionAdapter = new CommentSectionAdapter(mContext,
				mCommentList, handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);
		// 第一页由滚动监听在列表重新布局时加载（此处再加载会重复添加）
	}

	private void initView() {
		Intent it = getIntent();
		// getExtras() must not be null; the launcher has to put programId, programName and
		// programTime.
		programId = it.getExtras().getString("programId");
		programName = it.getExtras().getString("programName");
		programTime = it.getExtras().getString("programTime");
		setTitle(R.string.live_comment);
		proName.setText(programName);
		proTime.setText(programTime);
		setRightBtn("回复");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A userId of 0 is treated as not logged in, so the user is sent to LoginActivity
				// instead of the reply screen.
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveCommentActivity.this,"登录后才可以发表评论");
					startActivity(new Intent(LiveCommentActivity.this,
							LoginActivity.class));
				} else {
					Intent it = new Intent(LiveCommentActivity.this,
							LiveReplyActivity.class);
					it.putExtra("programId", programId);
					it.putExtra("programName", programName);
					it.putExtra("programTime", programTime);
					// Top-level replies send commentType "1"; replies to a comment floor send
					// TYPE_PROGRAM ("2") plus the floor.
					it.putExtra("commentType", "1");
					startActivityForResult(it, START_LIVEREPLY);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The keyboard is hidden on any return; on RESULT_OK the thread is reloaded and RESULT_OK
		// is passed on to this activity's own caller.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(proName.getWindowToken(), 0);
		if (resultCode == RESULT_OK) {
			reloadCommentList();
			setResult(RESULT_OK);
		}
	}

	/**
	 * Handler处理各种消息
	 * 
	 */
	public static final String BUNDLE_KEY = "NewsCommentActivity_BUNDLE_KEY";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 carries the floor string under BUNDLE_KEY; this handler is the one given
			// to CommentSectionAdapter.
			case 0:
				Bundle bundle = msg.getData();
				mFloor = bundle.getString(BUNDLE_KEY);
				if (Constant.userId == 0) {
					StaticMethod.showToast(LiveCommentActivity.this,"登录后才可以发表评论");
					startActivity(new Intent(LiveCommentActivity.this,
							LoginActivity.class));
				} else {
					Intent it = new Intent(LiveCommentActivity.this,
							LiveReplyActivity.class);
					it.putExtra("programId", programId);
					it.putExtra("programName", programName);
					it.putExtra("programTime", programTime);
					it.putExtra("floor", mFloor);
					it.putExtra("commentType", TYPE_PROGRAM);
					startActivityForResult(it, START_LIVEREPLY);
				}
				break;
			}
		}
	};

	/**
	 * 得到评论列表的任务
	 * 
	 */
	class CommentListTask extends BaseTask {

		public CommentListTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// Returns "" without a request once the previous page had isend == 1. Otherwise it
			// pre-increments pageNumber, so the first call fetches page 1 of 10 comments with type
			// "2", and it stores the result for the refresh runnable.
			if (mNewsCommentModel != null
					&& mNewsCommentModel.getData().getIsend() == 1) {
				return "";
			} else {
				mNewsCommentModel = LiveRestService.getLiveCommentList(
						programId, "2", ++pageNumber, "10");
			}
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Clearing the flag lets the next scroll to the end retry.
			isLoading = false;
		}

	}

	/**
	 * 初始化评论列表
	 */
	private void initCommentList() {
		CommentListTask mCommentListTask = new CommentListTask(this);
		Runnable refreshCommentList = new Runnable() {

			@Override
			public void run() {
				isLoading = false;

				if (mNewsCommentModel != null
						&& mNewsCommentModel.getData() != null
						&& mNewsCommentModel.getData().getList() != null) {
					mCommentList.addAll(mNewsCommentModel.getData().getList());
					mCommentSectionAdapter.notifyDataSetChanged();
					// Once the last page arrives, removing the footer makes the scroll listener's
					// footer check fail, which ends further loads.
					if (mNewsCommentModel.getData().getIsend() == 1) {
						if (mFootView != null) {
							mPulltoListView.removeFooterView(mFootView);
						}
					}
					// mSafaView is shown only when there are still no comments at all after the
					// load.
					if (mCommentList.size() == 0) {
						mSafaView.setVisibility(View.VISIBLE);
					} else {
						mSafaView.setVisibility(View.GONE);
					}
				} else {
					mSafaView.setVisibility(View.GONE);
					DialogHelper.showToast(LiveCommentActivity.this, "数据加载完成");
				}
			}
		};

		Runnable errorLoading = new Runnable() {

			@Override
			public void run() {
				isLoading = false;
				DialogHelper.showToast(LiveCommentActivity.this,
						"加载错误,请重试...");
			}
		};
		// Set before execute so that scroll events arriving during the request do not start
		// another; both runnables clear it.
		isLoading = true;
		mCommentListTask.execute(refreshCommentList, errorLoading);
	}
}
