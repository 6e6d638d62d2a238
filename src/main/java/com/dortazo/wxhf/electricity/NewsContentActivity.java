/*
 * Shows a swipeable pager of news articles passed in the Intent, opening at the article whose id
 * came with it, with a bottom bar for font size, comments, favourites and sharing. When the screen
 * opens and on each page change, it records the article as read in a local SQLite table, checks
 * the favourites table to set the favourite icon, and fetches the comment count on a worker thread
 * whose reply reaches the UI thread through mHandler. mId and mNewsId track the page on screen,
 * and every button acts on them. Font size is a static index shared through Constant; it is
 * applied to the page's WebView with JavaScript and saved to preferences.
 */
package com.dortazo.wxhf.electricity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.adapter.NewsContentAdapter;
import com.dortazo.wxhf.electricity.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the five bottom buttons and the submit button; setFontSize switches
 * the font buttons' listener between this and null.
 */
public class NewsContentActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = "NewsContentActivity";
	
	public final String GET_NEWS_CONTENT_URL = Constant.ELECTRICITY_NEWS_IP + "news/Clientview/" ;
	
	/**
	 * Comment-count query; the current news id is appended after relateId.
	 */
	private final String GET_NEWS_COMMENT_URL = Constant.ELECTRICITY_NEWS_URL + "?method=GetComentCount&appVersion="
			+ Constant.appVersion + "&type=1&relateId=" ;

	private final String SUBMIT_URL = Constant.ELECTRICITY_NEWS_URL + "?method=SaveComent&appVersion="
			+ Constant.appVersion + "&type=1&relateId=";
	
	private final int GET_NEWS_COMMENT = 1;
	
	/**
	 * Index in mNewsModelArrayList of the page on screen, first from getPosition and then from
	 * onPageSelected.
	 */
	private int mId;
	
	private final int START_LIVE_COMMENT = 0;
	
	private ViewPager mViewPager;
	
	private NewsContentAdapter mNewsContentAdapter;

	/**
	 * Raw comment-count reply, written by the worker in getNewsCommentNum and read by mHandler
	 * after its message arrives.
	 */
	private String mBackCommentNums;
	
	private DatabaseHelper mDatabaseHelper;
	
	/**
	 * Opened and closed again inside each call of insertReadedNews and isNewsStored, so it is not
	 * held open between calls.
	 */
	private SQLiteDatabase mSql;
	
	/**
	 * 底部按钮
	 */
	private LinearLayout mButtomButtonLayout;
	/**
	 * 底部字体变小按钮
	 */
	private ImageView mFontSmallImageView;
	/**
	 * 底部字体变大按钮
	 */
	private ImageView mFontBigImageView;
	/**
	 * 底部评论按钮
	 */
	private ImageView mCommentImageView;
	/**
	 * 底部收藏按钮
	 */
	private ImageView mFavouriteImageView;
	/**
	 * 底部分享按钮
	 */
	private ImageView mShareImageView;
	
	private String mNewsId;
	
	private String mNewsTitleString;
	
	private String mChannelName;
	
	private ArrayList<NewsModel> mNewsModelArrayList;
	/**
	 * 底部提交按钮
	 */
	private RelativeLayout mButtomSubmitLayout;
	/**
	 * 底部提交评论输入框
	 */
	private EditText mEditText;
	
	private Button mSubmitButton;
	
	@SuppressWarnings("unused")
	private boolean isEditTextShow;
	/**
	 * 是否已收藏新闻
	 */
	private boolean mIsStored;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_news_content);
		findView();
		initView();
		// Runs after initView, so the row uses the id resolved from the list rather than the raw
		// extra.
		insertReadedNews();
		isNewsStored();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * UI绑定
	 */
	private void findView() {
		mViewPager = (ViewPager) findViewById(R.id.electricity_news_content_viewpager);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.electricity_news_content_buttom_button_layout);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.electricity_news_content_buttom_submit_layout);
		mFontSmallImageView = (ImageView) findViewById(R.id.electricity_news_content_buttom_font_small);
		mFontBigImageView = (ImageView) findViewById(R.id.electricity_news_content_buttom_font_big);
		mCommentImageView = (ImageView) findViewById(R.id.electricity_news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.electricity_news_content_buttom_favourite);
		mShareImageView = (ImageView) findViewById(R.id.electricity_news_content_buttom_share);
		mEditText = (EditText) findViewById(R.id.electricity_news_content_buttom_submit_layout_edittext);
		mSubmitButton = (Button) findViewById(R.id.electricity_news_content_buttom_submit_layout_submit);
		mDatabaseHelper = new DatabaseHelper(this);
	}
	/**
	 * 初始化
	 */
	private void initView() {
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		mNewsTitleString = intent.getStringExtra("newsTitle");
		mChannelName = intent.getStringExtra("channelName");
		// getPosition and the lookups below index into this list, so it needs at least one item.
		mNewsModelArrayList = (ArrayList<NewsModel>) intent.getSerializableExtra("NewsModelArrayList");
		setTitle(mChannelName);
		mFontSmallImageView.setOnClickListener(this);
		mFontBigImageView.setOnClickListener(this);
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mId = getPosition(mNewsId, mNewsModelArrayList);
		mViewPager.setVisibility(View.VISIBLE);
		mNewsContentAdapter = new NewsContentAdapter(this, mNewsModelArrayList, mHandler);
		mViewPager.setAdapter(mNewsContentAdapter);
		mViewPager.setCurrentItem(mId);
		setFontSize();
		// Replaces the extra's id with the list entry's id; when the id was not found this is the
		// last article's id, which matches the page the pager opened on.
		mNewsId = mNewsModelArrayList.get(mId).getNewsIdString();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int id) {
				// Every per-article value is refreshed from the new index before the font, read
				// record and favourite state are updated for it.
				mId = id;
				mNewsId = mNewsModelArrayList.get(id).getNewsIdString();
				mNewsTitleString = mNewsModelArrayList.get(id).getTitleString();
				setFontSize();
				insertReadedNews();
				isNewsStored();
				// Only this page-change refresh checks connectivity; the fetch at startup runs
				// without the check.
				if (HttpConnUtil.checkNetworkConnectionState(NewsContentActivity.this)) {
					getNewsCommentNum();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// With a one-article list both toasts show each time scrolling settles.
				if (mId == 0 && arg0 == ViewPager.SCROLL_STATE_IDLE) {
					Toast firstToast = Toast.makeText(NewsContentActivity.this, "这是第一篇", Toast.LENGTH_SHORT);
					firstToast.setGravity(Gravity.CENTER, 0, 0);
					firstToast.show();
				}
				if (mId == mNewsModelArrayList.size() - 1 && arg0 == ViewPager.SCROLL_STATE_IDLE) {
					Toast lastToast = Toast.makeText(NewsContentActivity.this, "这是最后一篇", Toast.LENGTH_SHORT);
					lastToast.setGravity(Gravity.CENTER, 0, 0);
					lastToast.show();
				}	
			}
		});
		getNewsCommentNum();
	}
	/**
	 * 获取当前新闻ID在新闻列表中的位置，找不到时为最后一项
	 * @param newsId 新闻ID
	 * @param newsModels 新闻列表
	 * @return int
	 */
	private int getPosition (String newsId, ArrayList<NewsModel> newsModels){
		// position follows i, so a miss leaves it at the last index: ids a, b, c searched for x
		// give 2. An empty list returns 0.
		int position = 0;
		for(int i = 0 ; i < newsModels.size(); i++){
			position = i;
			if (newsId.equals(newsModels.get(i).getNewsIdString())) {
				break;
			}
		}
		return position;
	}
	/**
	 * 按FontSize选项更改WebView的字体大小
	 */
	private void setFontSize() {
		// When the adapter has no WebView for this page the JavaScript step is skipped, and only
		// the buttons and saved preference change.
		if (mNewsContentAdapter.getWebView(mId) != null) {
			// Sets the CSS class of the element with id contid to "news" followed by the FONT_SIZE
			// entry for the current index.
			mNewsContentAdapter.getWebView(mId).loadUrl(
				"javascript:document.getElementById('contid').className='news"
				+ Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE] + "'");
		}
		
		// Indexes 0 and 4 are the ends, where a button loses its listener, so taps keep the index
		// within 0 to 4. Moving back to 1 or 3 gives the listener back, and 2 changes neither
		// button. At 4, tapping smaller moves to 3 and re-enables the bigger button.
		switch (Constant.NEWS_CONTENT_FONT_SIZE) {
		case 0:// 最小字体，禁用变小的按钮
			mFontSmallImageView.setImageResource(R.drawable.news_content_buttom_font_minus_disable);
			mFontSmallImageView.setOnClickListener(null);
			break;
		case 1:
			mFontSmallImageView.setImageResource(R.drawable.news_content_buttom_font_minus_xml);
			mFontSmallImageView.setOnClickListener(this);
			break;
		case 3:
			mFontBigImageView.setImageResource(R.drawable.news_content_buttom_font_add_xml);
			mFontBigImageView.setOnClickListener(this);
			break;
		case 4:// 最大字体，禁用更大按钮
			mFontBigImageView.setImageResource(R.drawable.news_content_buttom_font_add_disable);
			mFontBigImageView.setOnClickListener(null);
			break;
		default:
			break;
		}
		// 保存用户选择的字体大小到xml文件
		StaticMethod.getSharedPreferences(this).edit().putInt("newsContentFontSize", Constant.NEWS_CONTENT_FONT_SIZE)
		.commit();
	}
	/**
	 * 插入已阅读新闻至数据库
	 */
	private void insertReadedNews() {
		mSql = mDatabaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("newsID", mNewsId + "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		// The day is stored as the eight-digit integer from yyyyMMdd, so days compare in order as
		// numbers.
		values.put("date", Integer.parseInt(formatter.format(calendar.getTime())));
		mSql.insert("IS_READED_NEWS", null, values);
		if (mSql.isOpen()) {
			mSql.close();
		}
	}
	/**
	 * 通过数据库判断当前新闻是否已被收藏
	 */
	private void isNewsStored() {
		// Any favourite row for this id marks the article as stored; mIsStored then decides
		// whether the favourite button deletes or inserts.
		mSql = mDatabaseHelper.getReadableDatabase();
		Cursor cursor = mSql.rawQuery("SELECT news_context FROM news_context_sztv WHERE news_id=?"
			+ " AND favorite=" + 1, new String[] { mNewsId });
		if (cursor.getCount() != 0) {
			mFavouriteImageView.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			mIsStored = true;
		} else {
			mFavouriteImageView.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			mIsStored = false;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (mSql.isOpen()) {
			mSql.close();
		}
	}
	/**
	 * 获取当前新闻评论条数
	 */
	private void getNewsCommentNum() {
		// The HTTP call runs off the UI thread; the reply travels through mBackCommentNums, and
		// the message carries only its code.
		new Thread() {
			@Override
			public void run() {
				String url = GET_NEWS_COMMENT_URL + mNewsId;
				mBackCommentNums = HttpConnUtil.getHttpContent(url);
				Message message = new Message();
				message.what = GET_NEWS_COMMENT;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * android按钮后退
	 */
	private void buttonBackEvent() {
		// Checked in order: with a connection and the button bar hidden, it swaps the input bar
		// back for the button bar; otherwise it walks the WebView history, and only when there is
		// none does it clear the cache and close.
		if (HttpConnUtil.checkNetworkConnectionState(this) && !mButtomButtonLayout.isShown()) {
			mButtomButtonLayout.setVisibility(View.VISIBLE);
			mButtomSubmitLayout.setVisibility(View.GONE);
		} else if (mNewsContentAdapter.getWebView(mId).canGoBack()) {
			mNewsContentAdapter.getWebView(mId).goBack();
		} else {
			mNewsContentAdapter.getWebView(mId).clearCache(true);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen at once and consumes the key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_news_content_buttom_font_big:
			// The index is static and is saved by setFontSize; the end buttons lose their
			// listener, so it stays from 0 to 4.
			Constant.NEWS_CONTENT_FONT_SIZE ++;
			setFontSize();
			break;
		case R.id.electricity_news_content_buttom_font_small:
			Constant.NEWS_CONTENT_FONT_SIZE --;
			setFontSize();
			break;
		case R.id.electricity_news_content_buttom_comment:
			// Opens the comment screen for the article on screen, with its id and title.
			startActivity(new Intent(this, CommentActivity.class).putExtra("newsId", mNewsId).putExtra("title", mNewsTitleString));
			break;
		case R.id.electricity_news_content_buttom_favourite:
			// mIsStored, set by isNewsStored, picks the action: a stored article is removed and
			// any other is added.
			if (mIsStored) {
				mIsStored = false;
				// Reports RESULT_OK to the caller after a removal; adding reports RESULT_CANCELED.
				setResult(RESULT_OK);
				SQLiteDatabase sql = mDatabaseHelper.getWritableDatabase();
				// Deletes only the favourite row for this id.
				sql.execSQL("DELETE FROM news_context_sztv WHERE favorite=1 AND news_id=?", new Object[] { mNewsId });
				if (sql.isOpen()) {
					sql.close();
				}
				StaticMethod.showToastShort(this, "已经取消收藏");
				mFavouriteImageView.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			} else {
				// The flag and icon change right away, but the row is written later on the worker
				// thread, under the article shown at the tap. A quick second tap can run the delete
				// before the insert.
				mIsStored= true;
				setResult(RESULT_CANCELED);
				final String newsId = mNewsId, newsTitle = mNewsTitleString;
				new Thread() {
					@Override
					public void run() {
						// Stays empty when offline, so the favourite is saved without page
						// content.
						String newsJsonString = "";
						if (HttpConnUtil.checkNetworkConnectionState(NewsContentActivity.this)) {
							// Downloads the article page for offline reading, using the same URL
							// form as the share text.
							newsJsonString = HttpConnUtil.getOfflineData(Constant.ELECTRICITY_NEWS_IP + "news/Clientview/"
									+ newsId + ".html?appVersion=" + Constant.appVersion);
						}
						// The worker writes through its own helper, so closing its database below can't close
						// the one that the UI thread reads on a page change.
						SQLiteDatabase sql = new DatabaseHelper(NewsContentActivity.this).getWritableDatabase();
						sql.execSQL("INSERT INTO news_context_sztv(news_id,news_title,news_context,favorite) VALUES("
								+ "?,?,?," + 1 + ")", new Object[] { newsId, newsTitle, newsJsonString });
						System.out.println(newsTitle);
						if (sql.isOpen()) {
							sql.close();
						}
					}
				}.start();
				StaticMethod.showToastShort(this, "收藏成功");
				mFavouriteImageView.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			}
			break;
		case R.id.electricity_news_content_buttom_share:
			// Shares the bracketed title followed by the article's page URL built from mNewsId.
			UMShareUtil.getInstance().share("《"+ mNewsTitleString + "》 ", this, "",
					"《"+ mNewsTitleString + "》 " + Constant.ELECTRICITY_NEWS_IP + "news/Clientview/"
					+ mNewsId + ".html?appVersion=" + Constant.appVersion + " 来自无线石家庄 http://share.example/test.html");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理子线程消息的handler
	 */
	private Handler mHandler = new Handler() {
		// Created in a field initializer, so it binds to the looper of the thread that builds the
		// activity, and messages from the worker are handled there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT:
				// An empty reply is skipped; a reply that is not JSON has its exception printed
				// and is otherwise ignored.
				if (!mBackCommentNums.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(mBackCommentNums);
						jsonObject.getString("errorCode").equals("0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// The handler is also given to NewsContentAdapter; codes 2 to 4 show toasts for
			// download success, failure and an existing file.
			case 2:
				StaticMethod.showToast(NewsContentActivity.this, "下载成功");
				break;
			case 3:
				StaticMethod.showToast(NewsContentActivity.this, "下载失败");
				break;
			case 4:
				StaticMethod.showToast(NewsContentActivity.this, "文件已存在");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returning screen that reports RESULT_OK triggers a new comment-count fetch.
		if (resultCode == RESULT_OK) {
			getNewsCommentNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
		// SSO授权回调
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig()
		.getSsoHandler(requestCode);
		// Only request codes registered with the share SDK yield a handler; for any other code
		// this step does nothing.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
