/*
 * Shows the paged comment list for one article and lets a logged-in user post a new comment or
 * reply to an existing one. onCreate reads the article id, title and content type from the intent,
 * adds two list footers and starts a CommentListTask. That task's background step fetches a page
 * into mNewsCommentModel and advances pageNumber, and a callback then appends the page to
 * mCommentList. Scrolling to the bottom while more pages remain starts the next fetch. A reply tap
 * reported through handler switches mCommentType to reply, and SubmitAsyncTask sends the comment
 * and on success reloads from page one.
 */
package com.dortazo.wxhf.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.news.adapter.CommentSectionAdapter;
import com.dortazo.wxhf.news.model.NewsCommentModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Serves as the submit button's click listener and as a touch listener whose onTouch resets the
 * mode to publish when the event comes from the comment list view.
 */
public class NewsCommentActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * These values are written as the newstype query parameter in SubmitAsyncTask, where content
	 * types 1 and 3 send their own number and content type 4 sends NEWS_TYPE_VIDEO.
	 */
	public static final int NEWS_TYPE_NORMAL = 1;
	public static final int NEWS_TYPE_VIDEO = 2;
	public static final int NEWS_TYPE_IMG = 3;
	/**
	 * Key under which the bundle of handler message 0 carries the floor id of the comment being
	 * replied to.
	 */
	public static final String BUNDLE_KEY = "NewsCommentActivity_BUNDLE_KEY";
	/**
	 * Publish appends fid=0 to the submit URL, while reply appends fid=mFloor; the value also
	 * picks the success toast.
	 */
	private static final String COMMENT_PUBLISH = "1", COMMENT_REPLY = "2";
	private Context mContext;
	// 评论列表的内容
	private ListView mPulltoListView;
	// 正文给评论的按钮的父Layout
	private RelativeLayout mBottomLayout;
	private CommentSectionAdapter mCommentSectionAdapter;
	private View mFootView;
	// 正文底部给评论留出空间的伪Layout
	private View mTransparentBottomView;
	// 文章相关内容
	private String mId, mTitle;
	private TextView mCommentTitle;
	// 回复评论时存储ID的对象
	private String mFloor;
	// 发送评论的编辑框
	private EditText mEdit;
	private TextView mSubmit;
	private RelativeLayout mSubmitBar;
	private NewsCommentModel mNewsCommentModel;
	/**
	 * The adapter holds this same instance, so it is only changed in place with clear and addAll,
	 * followed by notifyDataSetChanged.
	 */
	private LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> mCommentList;
	/**
	 * Kept so the scroll listener can check that the previous fetch has finished before starting
	 * another.
	 */
	private CommentListTask mCommentListTask;
	/**
	 * Set by onScroll whenever the last row, footers included, is visible.
	 */
	private boolean isRefreshFoot;
	/**
	 * Stays -1 when the intent lacks the extra, and then no case in either URL switch matches, so
	 * the URL is left empty.
	 */
	private int contentType = -1;
	private String mCommentType = COMMENT_PUBLISH;
	/**
	 * Next page to request: starts at 1, rises after each completed fetch and is reset to 1 by
	 * reloadCommentList.
	 */
	private int pageNumber = 1;
	/**
	 * Read by the back key to decide between closing the submit bar and finishing the activity.
	 */
	private boolean isEditTextShow = false;
	private ImageView mSafaView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		setInitSecondLayout(R.layout.news_comment_activity);

		Intent intent = getIntent();

		mId = intent.getStringExtra("newsId");
		mTitle = intent.getStringExtra("title");
		contentType = intent.getIntExtra("contentType", -1);

		// 找到各View对象
		findViews();

		// 初始化TopBar
		initTopBar();
		
		// The adapter receives handler so that it can post reply taps back as message 0.
		mCommentList = new LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem>();
		mCommentSectionAdapter = new CommentSectionAdapter(mContext, mCommentList,
				handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);
		
		initCommentList();

		// listview滑动事件监听
		mPulltoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page once the user lifts their finger (idle or fling) with the
				// last row in view, the last response reported isend 0, and no fetch is still
				// running.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& isRefreshFoot) {
					if (mNewsCommentModel != null
							&& mNewsCommentModel.getData() != null
							&& mNewsCommentModel.getData().getIsend() == 0
							&& AsyncTaskUtil.isAsyncTaskFinished(mCommentListTask)) {
						initCommentList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with firstVisibleItem 15, 5 visible rows and 20 total rows, the sum
				// equals the total, so the list is at its end.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		mPulltoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Starts with the keyboard hidden and focus on the list rather than the edit box.
		hideCommentBar();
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

	/**
	 * 控制输入框隐藏和显示
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles between the two states: hiding moves focus to the title and closes the keyboard,
		// showing focuses the edit box and requests the keyboard.
		if (isEditTextShow) { // 隐藏输入框
			mEdit.clearFocus();
			mCommentTitle.requestFocus();
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
			isEditTextShow = false;
		} else { // 显示输入框
			mEdit.requestFocus();
			imm.showSoftInput(mEdit, 0);
			isEditTextShow = true;
		}
	}

	/**
	 * Find the Views in the layout
	 */
	private void findViews() {
		mPulltoListView = (ListView) findViewById(R.id.news_comment_headlistvieww);
		// The load-more footer is added before the transparent spacer; reloadCommentList re-adds
		// both in the same order, keeping the spacer last.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		mPulltoListView.addFooterView(mFootView);
		mTransparentBottomView = LayoutInflater.from(this).inflate(
				R.layout.transparent_bottom_layout, null);
		mPulltoListView.addFooterView(mTransparentBottomView);
		// 以下是发送评论的内容
		mEdit = (EditText) findViewById(R.id.news_comment_edit);
		mSubmit = (TextView) findViewById(R.id.news_comment_submit);
		mSubmit.setOnClickListener(this);
		mSubmitBar = (RelativeLayout) findViewById(R.id.news_comment_submitbar);
		mCommentTitle = (TextView) findViewById(R.id.news_comment_title);
		mBottomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_button_layout);
		mSafaView = (ImageView) findViewById(R.id.news_comment_safa);

		findViewById(R.id.news_content_buttom_comment).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Swaps the bottom buttons for the submit bar and opens the keyboard.
						// mCommentType is left as it is, so a pending reply mode carries over.
						mBottomLayout.setVisibility(android.view.View.GONE);
						mSubmitBar.setVisibility(View.VISIBLE);
						showCommentBar();
						isEditTextShow = true;
					}
				});

		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The length check is on untrimmed text, so spaces alone switch the button to its
				// active background.
				if (mEdit != null && mEdit.getText().toString().length() > 0) {
					mSubmit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmit.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.news_content_buttom_submit_layout_submit_xml));
				}
			}
		});
	}

	private void initTopBar() {
		// The title is shown with four leading spaces.
		mCommentTitle.setText("    " + mTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press closes the submit bar and restores the bottom buttons (8 is
			// View.GONE); a later press finishes the activity.
			if (isEditTextShow) {
				mBottomLayout.setVisibility(android.view.View.VISIBLE);
				mSubmitBar.setVisibility(8);
				isEditTextShow = false;
			} else {
				finish();
			}
			consumed = true;
			break;

		default:
			break;
		}

		// Every key except back is passed to the superclass.
		if (!consumed) {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	/**
	 * The model must be cleared because getData skips fetching while the old model reports isend
	 * 1. The load-more footer is re-added because the last-page branch removes it, and the spacer
	 * is moved back behind it.
	 */
	private void reloadCommentList() {
		pageNumber = 1;
		mCommentList.clear();
		mNewsCommentModel = null;
		mPulltoListView.removeFooterView(mFootView);
		mPulltoListView.addFooterView(mFootView);
		mPulltoListView.removeFooterView(mTransparentBottomView);
		mPulltoListView.addFooterView(mTransparentBottomView);
		initCommentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_comment_submit:
			// 判断有无登录
			if (Constant.userId == 0) {
				StaticMethod.showToast(this, "登录后才可以发表评论");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				String str = mEdit.getText().toString().trim();
				if (null == str || "".equals(str)) {
					StaticMethod.showToastShort(this, "请输入评论内容!");
				} else {
					// Checked after trimming, so leading and trailing spaces do not count toward
					// the 495-character limit.
					if (str.length() > 495) {
						StaticMethod.showToastShort(this, "输入内容不能超过500字");
					} else {
						// The task reads mEdit on its background thread, so the text must stay in
						// place; it is cleared only after a successful post.
						new SubmitAsyncTask().execute();
						hideCommentBar(); // 隐藏软键盘
						mSafaView.setVisibility(View.GONE);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 显示软键盘
	 * 
	 */
	private void showCommentBar() {
		mEdit.requestFocus();
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state instead of forcing it open.
		mInputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void hideCommentBar() {

		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mEdit.clearFocus();
		mPulltoListView.requestFocus();
		if (null != im) {
			im.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.news_comment_headlistvieww) {
			hideCommentBar();
			mCommentType = COMMENT_PUBLISH;
		}
		// Returns true, so the touch is consumed and not passed on.
		return true;
	}

	/**
	 * 初始化评论列表
	 */
	private void initCommentList() {
		// Each load creates a fresh task, because an AsyncTask instance can only be executed once.
		// The first Runnable applies the page that getData stored; the second shows a load-error
		// toast.
		mCommentListTask = new CommentListTask(this);
		mCommentListTask.execute(new Runnable() {
			@Override
			public void run() {
				// A missing model, data or list ends the load with a toast saying loading is
				// complete.
				if (mNewsCommentModel != null 
						&& mNewsCommentModel.getData() != null
						&& mNewsCommentModel.getData().getList() != null) {

					if (pageNumber == 1) { // 重新加载评论列表
						mCommentList.clear();
					}

					mCommentList.addAll(mNewsCommentModel.getData().getList());

					mCommentSectionAdapter.notifyDataSetChanged();

					// When isend is 1, the load-more footer is removed so no further loads are
					// offered.
					if (mNewsCommentModel.getData().getIsend() == 1
							&& mFootView != null) {
						mPulltoListView.removeFooterView(mFootView);
					}

					// An empty list shows the mSafaView placeholder; any comments hide it.
					if (mCommentList.size() == 0) {
						mSafaView.setVisibility(View.VISIBLE);
					} else {
						mSafaView.setVisibility(View.GONE);
					}
				} else {
					DialogHelper.showToast(NewsCommentActivity.this, "数据加载完成");
				}
			}

		}, new Runnable() {
			@Override
			public void run() {
				DialogHelper.showToast(NewsCommentActivity.this, "加载错误,请重试...");
			}
		});
	}

	/**
	 * 获取新闻评论列表的异步任务
	 */
	class CommentListTask extends BaseTask {
		public CommentListTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// Skips the network call once the previous response marked the last page.
			if (mNewsCommentModel != null 
					&& mNewsCommentModel.getData().getIsend() == 1) {
				return "";
			}
			String url = "";
			String mNewsType = "";
			// Content type 3 uses news with type 3, 4 uses news with type 2, 0 and 1 use news with
			// type 1, 2 uses zhengwu with type 1, and 5 uses huodong with type 1.
			switch (contentType) { // 根据不同的新闻类型使用不同URL模型
			case 3:
				url = new StringBuilder(Constant.IP).append("news/main/")
						.append("commentlist").toString();
				mNewsType = "3";
				break;
			case 2:
				mNewsType = "1";
				url = new StringBuilder(Constant.IP).append("zhengwu/main/")
						.append("commentlist").toString();
				break;
			case 4:
				url = new StringBuilder(Constant.IP).append("news/main/")
						.append("commentlist").toString();
				mNewsType = "2";
				break;
			case 1:
			case 0:
				url = new StringBuilder(Constant.IP).append("news/main/")
						.append("commentlist").toString();
				mNewsType = "1";
				break;
			case 5:
				url = new StringBuilder(Constant.IP).append("huodong/main/")
						.append("commentlist").toString();
				mNewsType = "1";
				break;
			}

			mNewsCommentModel = NewsRestService.getCommentList(url, mId,
					mNewsType + "", pageNumber);
			// Advances only when getCommentList returns without throwing, so a failed request asks
			// for the same page next time.
			pageNumber++;
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/**
	 * 提交评论的异步任务
	 */
	class SubmitAsyncTask extends
			AsyncTask<String, Integer, Constant.NetworkFeedback> {

		/**
		 * Set on the background thread and read in onPostExecute to build the error toast.
		 */
		AlertDialog dialog;
		String errorCode;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable progress dialog blocks repeat submissions while the request runs.
			dialog = ProgressDialog.show(NewsCommentActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Constant.NetworkFeedback doInBackground(String... uri) {
			Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;

			// The message is URL-encoded, and the nickname is encoded below, so both can be placed
			// in the query string.
			String content = URLEncoder.encode(mEdit.getText().toString());

			String urlString = "";
			// Matches the list endpoints: 1 and 0 send newstype 1, 3 sends 3, 4 sends
			// NEWS_TYPE_VIDEO, and 5 and 2 use their own paths with newstype 1. Every URL carries
			// the uid and a sign from MD5HashUtil.sign of the uid.
			switch (contentType) {
			case NEWS_TYPE_NORMAL:
			case 0:
				urlString = new StringBuilder(Constant.IP)
						.append("news/main/").append("comment?")
						.append("newsid=").append(mId).append("&newstype=")
						.append(NEWS_TYPE_NORMAL).append("&uname=")
						.append(URLEncoder.encode(Constant.nickname))
						.append("&message=").append(content).append("&uid=")
						.append(Constant.userId).append("&sign=")
						.append(MD5HashUtil.sign(Constant.userId + "")).toString();
				break;
			case NEWS_TYPE_IMG:
				urlString = new StringBuilder(Constant.IP)
						.append("news/main/").append("comment?")
						.append("newsid=").append(mId).append("&newstype=")
						.append(NEWS_TYPE_IMG).append("&uname=")
						.append(URLEncoder.encode(Constant.nickname))
						.append("&message=").append(content).append("&uid=")
						.append(Constant.userId).append("&sign=")
						.append(MD5HashUtil.sign(Constant.userId + "")).toString();
				break;
			case 4:
				urlString = new StringBuilder(Constant.IP)
						.append("news/main/").append("comment?")
						.append("newsid=").append(mId).append("&newstype=")
						.append(NEWS_TYPE_VIDEO).append("&uname=")
						.append(URLEncoder.encode(Constant.nickname))
						.append("&message=").append(content).append("&uid=")
						.append(Constant.userId).append("&sign=")
						.append(MD5HashUtil.sign(Constant.userId + ""))
						.toString();
				break;
			case 5:
				urlString = new StringBuilder(Constant.IP)
						.append("huodong/main/").append("comment?")
						.append("newsid=").append(mId).append("&newstype=1")
						.append("&uname=")
						.append(URLEncoder.encode(Constant.nickname))
						.append("&message=").append(content).append("&uid=")
						.append(Constant.userId).append("&sign=")
						.append(MD5HashUtil.sign(Constant.userId + "")).toString();
				break;
			case 2:
				urlString = new StringBuilder(Constant.IP)
						.append("zhengwu/main/").append("comment?")
						.append("newsid=").append(mId)
						.append("&newstype=1").append("&uname=")
						.append(URLEncoder.encode(Constant.nickname))
						.append("&message=").append(content).append("&uid=")
						.append(Constant.userId).append("&sign=")
						.append(MD5HashUtil.sign(Constant.userId + ""))
						.toString();
				break;
			}

			// A reply links to the stored floor id, while a new comment always sends fid=0.
			if (COMMENT_REPLY.equals(mCommentType)) {
				urlString = new StringBuilder(urlString).append("&fid=")
					.append(mFloor).toString();
			} else {
				urlString = new StringBuilder(urlString).append("&fid=0").toString();
			}
			
			String response = HttpConnUtil.getHttpContent(urlString);
			LogUtill.i("SubmitAsyncTask response:" + response);
			// An empty response counts as a network failure, and so does a body that fails to
			// parse or lacks errorCode. Any errorCode other than "0" becomes DATA_ERROR and
			// carries the server's errorMsg.
			if ("".equals(response)) {
				result = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMsg");
						result = Constant.NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = Constant.NetworkFeedback.NETWORK_FAILED;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Constant.NetworkFeedback result) {
			super.onPostExecute(result);
			// The dialog is dismissed for every outcome before the result is reported.
			dialog.dismiss();
			if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewsCommentActivity.this,
						result.getValue());
			} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewsCommentActivity.this,
						errorMessage);
			} else {
				// RESULT_OK is set for the caller only after the server accepts the comment.
				setResult(RESULT_OK);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (null != imm) {
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
				}
				if (COMMENT_PUBLISH.equals(mCommentType)) {
					StaticMethod.showToastShort(NewsCommentActivity.this,
							"评论发表成功!");
				} else {
					StaticMethod.showToastShort(NewsCommentActivity.this,
							"评论回复成功!");
				}

				// Returns to publish mode, clears the text and reloads from page one so the new
				// comment shows up.
				mCommentType = COMMENT_PUBLISH;
				mEdit.setText("");
				
				reloadCommentList();
			}
		}
	}

	/**
	 * Receives reply taps from the adapter as message 0; the bundle carries the floor id under
	 * BUNDLE_KEY.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			// 点击回复
			case 0: 
				Bundle bundle = msg.getData();
				// Opens the same submit bar as the comment button, but first switches to reply
				// mode with the chosen floor.
				showCommentBar();
				mFloor = bundle.getString(BUNDLE_KEY);
				mCommentType = COMMENT_REPLY;
				mBottomLayout.setVisibility(android.view.View.GONE);
				mSubmitBar.setVisibility(View.VISIBLE);
				isEditTextShow = true;
				break; 
			default:
				break;
			}
		}
	};
}
