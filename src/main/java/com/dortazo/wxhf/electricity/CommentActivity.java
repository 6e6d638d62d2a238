/*
 * Shows a news item's comment page in a WebView and lets a logged-in user post a main comment or
 * reply to a floor through a bottom input bar. A "reply:" link on the page switches the activity
 * into reply mode by setting mFloor and mCommentType, and SubmitAsyncTask later reads both to
 * build the submit URL. A successful submit resets the type to a main comment and reloads the
 * page. Touching the WebView hides the bar and removes the touch listener, and showCommentBar
 * reinstalls it. When Constant.userId is 0 the user is sent to LoginActivity instead of posting.
 */
package com.dortazo.wxhf.electricity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.Constant.NetworkFeedback;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CommentActivity extends Activity implements OnClickListener, OnTouchListener {
    private static final String TAG = "CommentActivity";
    
    private WebView mComment;
    private EditText mEdit;
    private Button mSubmit;
    private RelativeLayout mSubmitBar;
    private ImageView mImgBar;
    
    private String mTitle;
    /**
     * News id from the launching intent, used both in the page URL and as relateId in the submit
     * URL.
     */
    private String mId;
    /**
     * Floor number cut from the last reply: link; it is sent only when mCommentType is
     * COMMENT_REPLY.
     */
    private String mFloor;
    
	private static final String PAGE_URL = Constant.IP + "commentNews/UserView/";
	private static final String SUBMIT_URL = Constant.IP + "?method=SaveComent&type=1";	// 评论回复的请求地址是一样的
	private static final String COMMENT_PUBLISH = "1";		// 主评论
	private static final String COMMENT_REPLY = "2";		// 回复
	/**
	 * Shared with SubmitAsyncTask, where it decides whether relatedOrder is appended and which
	 * success toast appears. A reply: link sets it to reply, and only a successful submit resets
	 * it to publish.
	 */
	private String mCommentType = COMMENT_PUBLISH;		// 默认为主评论
	
	// 显示底部评论工具条
	private static final int MSG_NEWS_REPLY = 2;
	
	/**
	 * Bound to the thread that created the activity, so the WebView callback can open the comment
	 * bar through the message queue instead of calling it directly.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEWS_REPLY:
				showCommentBar();
				break;
			}
		};
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricity_comment_activity);
        
        // 获取新闻的id号
        Intent intent = getIntent();
        mId = intent.getStringExtra("newsId");
        mTitle = intent.getStringExtra("title");
        
        // findViews must run first because initTopBar and initComment use the views it stores.
        findViews();
        initTopBar();
        initComment();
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
     * 查找view
     */
    private void findViews() {
    	mComment = (WebView) findViewById(R.id.electricity_comment_web);
    	mComment.setOnTouchListener(this);
    	mEdit = (EditText) findViewById(R.id.electricity_comment_edit);
    	mSubmit = (Button) findViewById(R.id.electricity_comment_submit);
    	mSubmit.setOnClickListener(this);
    	mSubmitBar = (RelativeLayout) findViewById(R.id.electricity_comment_submitbar);
    	mImgBar = (ImageView) findViewById(R.id.electricity_comment_imgbar);
    	mImgBar.setOnClickListener(this);
    }
    
    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        Button back = (Button) findViewById(R.id.electricity_top_bt_left);
        back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // 设置标题
    	TextView title = (TextView) findViewById(R.id.electricity_comment_title);
        title.setText(mTitle);
    }
    
    /**
     * 先将评论页显示出来
     */
    private void initComment() {
    	mComment.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 跳转到对应楼层的回复评论
	        	if (url.startsWith("reply:")) {
	        		if (Constant.userId == 0) {
	        			StaticMethod.showToast(CommentActivity.this, "登录后才可以发表评论");
		        		startActivity(new Intent(CommentActivity.this, LoginActivity.class));
	        		} else {
	        			// Drops the six-character reply: prefix, so reply:12 gives floor 12.
	        			mFloor = url.substring(6, url.length());
		        		mCommentType = COMMENT_REPLY;
		        		
	        			Message message = new Message();
						message.what = MSG_NEWS_REPLY;
						// Queues showCommentBar on the handler rather than running it inside this
						// callback.
						handler.sendMessage(message);
	        		}
	        	} else {
	                // Every other link is loaded in the same WebView. Returning true in both
	                // branches tells the WebView that the URL was handled here.
	                view.loadUrl(url);
	            }
	            return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
        
        String url = PAGE_URL;
        // With mId 42 and no login this builds PAGE_URL + "1-42.html?userId=0&appVersion=",
        // followed by the client version.
        url += "1-" + mId + ".html?";
        if(Constant.userId == 0){
        	url += "userId=0";
        }else{
        	url += "userId=" + Constant.userId;
        }
        url += "&appVersion=" + Constant.appVersion;						// 客户端版本号
        
        WebSettings webSettings = mComment.getSettings();
        // 对显示的内容进行设置
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);		// 自适应宽度的页面
        // 设置滚动条
        mComment.setHorizontalScrollBarEnabled(false);
        mComment.setVerticalScrollBarEnabled(false);
        
        mComment.loadUrl(url);
        
        // 设置为可以可执行JS
        webSettings.setJavaScriptEnabled(true);
    }

	/**
     * 点击事件
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_comment_submit:
			// 发送评论
			if (Constant.userId == 0) {
				StaticMethod.showToast(CommentActivity.this, "登录后才可以发表评论");
        		startActivity(new Intent(CommentActivity.this, LoginActivity.class));
			} else {
				// The empty check uses the trimmed text, but SubmitAsyncTask reads and sends the
				// untrimmed field contents.
				String content = mEdit.getText().toString().trim();
		        if (content == null || "".equals(content)) {
		        	StaticMethod.showToastShort(this, "请输入评论内容!");
		        } else {
		        	SubmitAsyncTask task = new SubmitAsyncTask();
			        task.execute();
			        
			        // 将提交评论部分隐藏
			        hideCommentBar();
			        
		        }
			}
			break;
		case R.id.electricity_comment_imgbar:
			showCommentBar();
			break;
		}
	}
	
	/**
	 * 显示评论条，并且弹出键盘
	 */
	private void showCommentBar() {
		// Restores the WebView touch listener that hideCommentBar removes, so the next touch on
		// the page closes the bar again.
		mComment.setOnTouchListener(this);
		mImgBar.setVisibility(View.GONE);
		mSubmitBar.setVisibility(View.VISIBLE);
		mEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * 隐藏评论条，并且隐藏键盘
	 */
	private void hideCommentBar() {
		mSubmitBar.setVisibility(View.GONE);
		mImgBar.setVisibility(View.VISIBLE);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        // From here on, touches reach the WebView normally until showCommentBar sets the listener
        // again.
        mComment.setOnTouchListener(null);
	}
	
	// 评论时需要的网络异步类
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback>{
        /**
         * These fields are written in doInBackground and read in onPostExecute, which the
         * AsyncTask runs in that order.
         */
        AlertDialog dialog;	    
        String errorCode;
        String errorMessage;
        
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			dialog = ProgressDialog.show(CommentActivity.this, "", "正在加载，请稍候...");
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback result = NetworkFeedback.SUCCESS;
			String url = SUBMIT_URL;
			url += "&relateId=" + mId;
			url += "&userId=" + Constant.userId;
			// The comment is URL-encoded so that Chinese text and symbols survive the query
			// string.
			url += "&comment=" + URLEncoder.encode(mEdit.getText().toString());		// 支持中文转换
			url += "&appVersion=" + Constant.appVersion;							// 客户端版本号
			// The sinaUserName is sent as username only when loginType is 1.
			if (1 == Constant.loginType) {
				url += "&username=";
				url += URLEncoder.encode(Constant.sinaUserName);
			}
			
			if (COMMENT_REPLY.equals(mCommentType)) {
				// 追加楼层号
				url += "&relatedOrder=" + mFloor;
			}
			
			// 发送到服务器给服务器的参数
			String content = HttpConnUtil.getHttpContent(url);
			// An empty body from HttpConnUtil is treated as a network timeout.
			if ("".equals(content)) {
				// 网络超时
				result = NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
                    JSONObject jsonObject = new JSONObject(content);
                    errorCode = jsonObject.getString("errorCode");
                    // Any errorCode other than the string 0 is a server refusal, and its
                    // errorMessage is shown to the user. A parse failure or a missing key falls
                    // into the catch and is reported as a network failure.
                    if (!"0".equals(errorCode)) {
                    	errorMessage = jsonObject.getString("errorMessage");
                    	result = NetworkFeedback.DATA_ERROR;
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                	result = NetworkFeedback.NETWORK_FAILED;
                }
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			// 取消加载框
			dialog.dismiss();
			
			if (result == NetworkFeedback.NETWORK_FAILED) {
				// 网络异常
				StaticMethod.showToastShort(CommentActivity.this, result.getValue());
			} else if (result == NetworkFeedback.DATA_ERROR) {
				// 错误提示
				StaticMethod.showToastShort(CommentActivity.this, errorMessage);
			} else {
				// 成功
				setResult(RESULT_OK);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        if (imm != null)
		            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		        if (COMMENT_PUBLISH.equals(mCommentType)) {
		        	// 评论发表成功
		        	StaticMethod.showToastShort(CommentActivity.this, "评论发表成功!");
		        } else {
		        	StaticMethod.showToastShort(CommentActivity.this, "评论回复成功!");
		        }
		        
		        // The next post is a main comment unless another reply: link is followed first.
		        mCommentType = COMMENT_PUBLISH;
		        // 重新加网页
				mComment.reload();

				// 清空文本
				mEdit.setText("");
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.electricity_comment_web) {
			// 隐藏
			hideCommentBar();
		}
		// Returning true consumes the touch, so while this listener is set the WebView neither
		// scrolls nor follows links from that touch.
		return true;
	}
}
