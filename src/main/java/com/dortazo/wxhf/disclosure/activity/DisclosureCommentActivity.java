/*
 * Shows the comments on one disclosure passed in through the intent, with the disclosure's text
 * and images as the list header, and lets the user post a comment or a reply. getComment raises
 * mPageNum and loads that page through CommetTask, which stores the result in mComments for the
 * callback to append. Page 1 clears the list, so pull-to-refresh and a successful submit both
 * reset mPageNum to 0 first. Scrolling to the last row loads the next page unless isEnd or
 * isLoading is set. The adapter posts a message to handler to pick a comment, which sets
 * mCommentData and turns on reply mode for submitTask.
 */
package com.dortazo.wxhf.disclosure.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.disclosure.activity.adapter.DiclosureImageDetailAdapter;
import com.dortazo.wxhf.disclosure.activity.adapter.DisclosureCommentAdapter;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.disclosure.http.RestService;
import com.dortazo.wxhf.disclosure.model.DisclosureComment;
import com.dortazo.wxhf.disclosure.model.DisclosureComments;
import com.dortazo.wxhf.disclosure.model.DisclosureModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 爆料评论列表
 */
public class DisclosureCommentActivity extends BaseActivity {
	private Context mContext;
	private InputMethodManager imm;
	private DisclosureModel mModel;
	private EditText mComment;
	private PullToRefreshListView mRefreshList;
	private ListView mListView;
	/**
	 * Comment picked through the handler as the reply target; submitTask resets only isReply, so
	 * this keeps its last value until another message replaces it.
	 */
	private DisclosureComment.Comment mCommentData;
	private ImageView mSubmit;
	private TextView mReplayNum;
	private DisclosureCommentAdapter mAdapter;
	private ArrayList<DisclosureComment.Comment> mLists;
	private DisclosureComments mComments;
	/**
	 * Set by onScroll while the last row of the list is on screen.
	 */
	private boolean isRefreshFoot;
	/**
	 * Page last requested; 0 means the next getComment fetches page 1 and clears the list.
	 */
	private int mPageNum;
	private String mBaoliaoId;
	private boolean isReply = false;
	private String mFuid;
	/**
	 * Set when the server reports isend == 1, which stops scroll loading until a refresh clears
	 * it.
	 */
	private boolean isEnd = false;
	/**
	 * Guards against a second page request while one is pending; both getComment callbacks clear
	 * it.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// mModel is dereferenced on the next line, so starting this activity without this extra
		// throws a NullPointerException.
		mModel = (DisclosureModel) getIntent().getSerializableExtra(
				"DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL");
		mBaoliaoId = mModel.getDisclose_id();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initConponent();
	}

	private void initConponent() {
		initTitleBar();
		initBody();
	}

	private void initTitleBar() {
		setTitle("爆料评论");
	}

	private void initBody() {
		setInitLayout(R.layout.disclosure_list_comment);
		mSubmit = (ImageView) findViewById(R.id.disclosure_comment_submit);
		mComment = (EditText) findViewById(R.id.disclosure_comment_edit);
		mRefreshList = (PullToRefreshListView) findViewById(R.id.disclosure_detail_list);

		// Runs on both gaining and losing focus, so it toggles the soft keyboard each time.
		mComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mComment.setHint("在此输入");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// Resetting mPageNum and isEnd makes getComment fetch page 1, which clears the list.
		mRefreshList
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						mPageNum = 0;
						isEnd=false;
						getComment();
					}
				});
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless isLogin() is true; the text is checked after trimming.
				if(isLogin()){
					String comment = mComment.getText().toString().trim();
					if(TextUtils.isEmpty(comment)){
						DialogHelper.showToast(mContext, "评论不能为空");
					}else
					if (comment.length() > 135) {
						DialogHelper.showToast(mContext, "评论不能超过140个字符");
					} else {
						submitTask(comment);
					}
				}
			}
		});
		mListView = mRefreshList.getRefreshableView();
		// 表头：爆料内容和图片
		View header = getLayoutInflater().inflate(R.layout.disclosure_list_comment_header, null);
		((TextView) header.findViewById(R.id.disclosure_comment_header_content)).setText(mModel.getContent());
		((Gallery) header.findViewById(R.id.disclosure_comment_header_gallery))
				.setAdapter(new DiclosureImageDetailAdapter(this, mModel.getImgs()));
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(header);
		mLists = new ArrayList<DisclosureComment.Comment>();
		// The adapter gets the handler so a row can post a reply request back here.
		mAdapter = new DisclosureCommentAdapter(this, mLists, handler);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the keyboard.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// Loads the next page once a scroll ends or flings while the last row is visible,
				// unless the server has reported the end or a page is still loading.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& isRefreshFoot && !isEnd && !isLoading) {
					getComment();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The header counts as a row here, e.g. first 5 + visible 6 == total 11 means the
				// last row is showing.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		getComment();
	}
	/**
	 * Switches to reply mode; the target comment must already be stored in mCommentData.
	 */
	private void replay(String userName ,String uid){
		isReply = true;
		mFuid = uid;
		mComment.setText("");
		mComment.requestFocus();
		imm.showSoftInput(mComment,0);
	}
	/*
	 * 发表回复
	 */
	private void submitTask(final String comment) {
		// getData builds and sends the request and returns errorMsg; execute receives two
		// Runnables, which are handled below.
		BaseTask task = new BaseTask("数据提交中，请稍后...", mContext) {
			@Override
			public void onStateError(String resString) {
				DialogHelper.showToast(mContext, resString);
			}

			@Override
			public String getData() throws Exception {
				String errorMsg = null;
				String uid = "" + Constant.userId;
				String touid;
				String topid;
				String fid = "";
				String fuid = "";
				String disclose_id = mBaoliaoId;
				String uname = Constant.userName;
				String message = comment;
				String touname = "";
				String tomessage = "";
				if (isReply) {
					LogUtill.i("submitTask mCommentData == null:"+(mCommentData == null));					 
					// With no target comment, the reply goes to the disclosure's author with topid
					// "0" and empty fid and fuid.
					if (mCommentData == null) {
						topid = "0";
						touid = mModel.getUid();
					} else {
							touid = mCommentData.getUid();
							// A topid of "0" marks a top-level comment, which becomes the thread
							// root. Replying to cid 42 (topid "0") gives topid 42 and fid 42.
							// Replying to cid 57 (topid "42") gives topid 42 and fid 57.
							if (mCommentData.getTopid().equals("0")) {
								topid = mCommentData.getCid();
							} else {
								topid = mCommentData.getTopid();
								 
							}// cid, 父评论.
							fid = mCommentData.getCid();
							fuid = mCommentData.getUid();
							touname = mCommentData.getUname();
							tomessage = mCommentData.getMessage();
					 
					}
					LogUtill.i("submitTask touid:" + touid + ",uid:" + uid
								 + ",topid:" + topid + ",fid:" + fid + ",fuid:" + fuid
								+ ",disclose_id:" + disclose_id + ",uname:"
								 + uname + ",message:" + message + ",touname:" + touname
								+ ",tomessage:" + tomessage);
					String resString = RestService.addReplyComment(uid, touid,
							topid, fid, fuid, disclose_id, uname, message,
							touname, tomessage);
					// The reply response is read for errorCode, and its message is taken only when
					// that code is nonzero.
					JSONObject json = new JSONObject(resString);
					int status = json.getInt("errorCode");
					if (status != 0) {
						errorMsg= json.getString("errMsg");
					}

				} else {
					// A plain comment is addressed to the disclosure's author, with its title as
					// tomessage.
					uid = "" + Constant.userId;
					touid = mModel.getUid();
					disclose_id = mModel.getDisclose_id();
					uname = Constant.userName;
					message = comment;
					touname = mModel.getUname();
					tomessage = mModel.getTitle();
					String resString = RestService.addComment(uid, touid,
							disclose_id, uname, message, touname, tomessage);
					JSONObject json = new JSONObject(resString);
					int status = json.getInt("errorCode");
					if (status != 0) {
						errorMsg=json.getString("errorMsg");
					} else {
						errorMsg = "";
					}
				}
				return errorMsg;
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				// Leaves reply mode, clears the input and sets mPageNum to 0 so getComment reloads
				// from page 1.
				isReply = false;
				DialogHelper.showToast(mContext, "回复成功");
				imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
				mComment.setText("");
				mPageNum = 0;
				getComment();
			}
		}, new Runnable() {
			@Override
			public void run() {
				// The other callback only leaves reply mode and keeps the typed text.
				isReply = false;
			}
		});
	}

	/*
	 * 获取评论
	 */
	private void getComment() {
		// When offline, it only stops the refresh indicator and leaves mPageNum unchanged.
		if (isNetworkAvailable()) {
			// Incremented before the task runs because CommetTask.getData reads mPageNum for the
			// page it requests.
			mPageNum++;
			isLoading = true;
			CommetTask task = null;
			// Page 1 clears the list and shows a loading dialog. Later pages load with no dialog
			// message.
			if (mPageNum == 1) {
				mLists.clear();
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
				task = new CommetTask(mContext, "数据加载中，请稍后。");
			} else {
				task = new CommetTask(mContext);
			}
			task.execute(new Runnable() {
				@Override
				public void run() {
					// isend == 1 marks the end and hides the adapter's "more" row. New rows are
					// appended, so the order follows the pages.
					isLoading = false;
					if (mComments != null) {
						if (mComments.getData() != null) {
							if (mComments.getData().getIsend() == 1) {
								isEnd = true;
								mAdapter.setIsNeedMore(false);
							} else {
								isEnd=false;
								mAdapter.setIsNeedMore(true);
							}
							if (mComments.getData().getList()!=null) {
								mLists.addAll(mComments.getData().getList());
							}
							mRefreshList.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						} else {
							DialogHelper.showToast(mContext,
									mComments.getErrorMsg());
						}
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					isLoading = false;
					
				}
			});
		} else {
			mRefreshList.onRefreshComplete();
		}
	}

	/**
	 * getData writes the response into the shared mComments field for the getComment callback and
	 * returns null. onStateError does nothing.
	 */
	private class CommetTask extends BaseTask {
		public CommetTask(Context context) {
			super(context);
		}

		public CommetTask(Context context, String message) {
			super(message, context);
		}

		@Override
		public String getData() throws Exception {
			mComments = RestService.getReplayComment(mModel.getDisclose_id()
					+ "", mPageNum + "");
			return null;
		}

		@Override
		public void onStateError(String resString) {

		}
	}

	/**
	 * These are the bundle keys the adapter uses in a reply message.
	 */
	public static final String BUNDLE_COMMENT = "DisclosureCommentActivity_bundle_comment";
	public static final String BUNDLE_ADAPTER_KEY = "DisclosureCommentActivity_bundle_username";
	public static final String BUNDLE_ADAPTER_ID_KEY = "DisclosureCommentActivity_bundle_userid";
	/**
	 * Message 0 carries the chosen comment and its user, and switches the input to reply mode.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				mCommentData=(DisclosureComment.Comment)bundle.getSerializable(BUNDLE_COMMENT);
				replay(bundle.getString(BUNDLE_ADAPTER_KEY),bundle.getString(BUNDLE_ADAPTER_ID_KEY));
				break;
			}
		}
	};
	   /**
	    * The analytics session is started here and ended in onPause.
	    */
	   protected void onResume() {
		    MobclickAgent.onResume(this);
		    super.onResume();
		}
		protected void onPause() {
		   MobclickAgent.onPause(this);
		    super.onPause();
		}
	/**
	 * Plays the back transition animation whenever the activity finishes.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
	}
}
