/*
 * Shows a news article, either in a single WebView when no article list is passed or as pages of a
 * ViewPager built from a serialized list, with title-bar buttons for font size and comment count
 * and a bottom bar for comment, favourite and share. onCreate reads the intent extras, builds the
 * font popup, then runs findView, initView, insertReadedNews and isNewsStored in that order, and
 * each page change repeats the last two plus a comment-count fetch. Comment counts are fetched on
 * a raw thread that stores the reply in a field and posts message 1 to mHandler, which updates the
 * title button on the main thread. Favourites live in a local SQLite table keyed by news id and
 * user id and are mirrored to the server, while comments go out through SubmitAsyncTask. In pager
 * mode mWebView is reassigned to the current page's web view whenever the font or back handling
 * runs.
 */
package com.dortazo.wxhf.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.news.adapter.NewsContentAdapter;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.Constant.NetworkFeedback;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.dortazo.wxhf.util.widget.MyWebViewClient;
import com.dortazo.wxhf.util.widget.ObservableWebView;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentActivity extends BaseActivity implements
		OnClickListener {

	private final String TAG = "NewsContentActivity";

	/**
	 * Comes from the "title" extra and is used only when sharing in link mode, where a null or
	 * empty value is replaced by a fixed fallback title.
	 */
	private String sharewebviewtitle;

	/**
	 * Base of an article page URL: the id, ".html" and "?appVersion=" plus the version are
	 * appended, so id 123 gives Constant.IP + "news/Clientview/123.html?appVersion=" + version.
	 */
	public final String GET_NEWS_CONTENT_URL = Constant.IP
			+ "news/Clientview/";// 获取新闻内容

	/**
	 * Ends with "relateId=" so the news id can be appended directly by getNewsCommentNum.
	 */
	private final String GET_NEWS_COMMENT_URL = Constant.URL
			+ "?method=GetComentCount&appVersion=" + Constant.appVersion
			+ "&type=1&relateId=";// 获取新闻评论数URL

	/**
	 * SubmitAsyncTask appends the news id, then "&userId=", "&comment=" and, for loginType 1,
	 * "&username=".
	 */
	private final String SUBMIT_URL = Constant.URL
			+ "?method=SaveComent&appVersion=" + Constant.appVersion
			+ "&type=1&relateId="; // 发表评论URL

	/**
	 * Id of the article on screen; in pager mode it is replaced on every page selection, and when
	 * it is null the activity shows linkUrl instead of an article.
	 */
	private String mNewsId;

	private String mNewsTitleString;

	private DatabaseHelper mDatabaseHelper;

	private SQLiteDatabase mSql;

	/**
	 * Whether a favourite row exists for the current article and user; set by isNewsStored and
	 * flipped at once by the favourite button, before any database work finishes.
	 */
	private boolean mIsStored;

	/**
	 * In single mode this is the layout's view; in pager mode setFontSize and buttonBackEvent
	 * overwrite it with the adapter's view for mId, which may be null.
	 */
	private ObservableWebView mWebView;

	private String mChannelName;

	/**
	 * Message code that the handler's case 1 expects after a comment-count fetch.
	 */
	private final int GET_NEWS_COMMENT = 1;

	private RelativeLayout mButtomLayout;
	private RelativeLayout mButtomSubmitLayout;
	private LinearLayout mButtomButtonLayout;
	private ImageView mCommentImageView;
	private ImageView mFavouriteImageView;
	private ImageView mShareImageView;
	private EditText mEditText;
	private TextView mSubmitButton;

	/**
	 * Raw reply of the comment-count request, written on a worker thread and read by the handler
	 * once message 1 arrives.
	 */
	private String mBackCommentNums;

	/**
	 * Request code for the comment list; onActivityResult does not check it and refreshes the
	 * count on any RESULT_OK.
	 */
	private final int START_LIVE_COMMENT = 0;

	/**
	 * Tracks whether the comment input is treated as open; controlEditText toggles it and both
	 * back paths check it before leaving the page.
	 */
	private boolean isEditTextShow = false;

	/**
	 * "1" marks an article opened from a push message, which sets that title in initView.
	 */
	private String mPushMessage = "0";

	/**
	 * In link mode this holds the "linkUrl" extra; in article mode initView replaces it with the
	 * built article URL.
	 */
	private String mUrlString = "";

	/**
	 * Created during construction on the main thread, so messages run there and may touch views.
	 * For case 1 the reply must have errorCode "0"; its "str" is the count, so "0" clears the text
	 * and shows the sofa icon, while "12" shows "12评论  ". Any other errorCode leaves the button
	 * unchanged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// An empty reply is skipped without parsing.
				if (!mBackCommentNums.equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(mBackCommentNums);
						String errorCode = jsonObj.getString("errorCode");
						if (errorCode.equals("0")) {
							String comments = jsonObj.getString("str");
							if (comments.equals("0")) {
								setRightTwoBtn("");
								setRightTwoBtnBackgroud(R.drawable.news_replay_safa);
							} else {
								setRightTwoBtn(comments + "评论" + "  ");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				StaticMethod.showToast(NewsContentActivity.this, "下载成功");
				break;
			case 3:
				StaticMethod.showToast(NewsContentActivity.this, "下载失败");
				break;
			// Codes 2 to 4 only show download toasts; this handler is also given to the web client
			// and the pager adapter.
			case 4:
				StaticMethod.showToast(NewsContentActivity.this, "文件已存在");
				break;
			default:
				break;
			}
		};
	};

	private ProgressBar mProgressBar;
	private ViewPager mViewPager;

	private ArrayList<NewsModel> mNewsModelArrayList;
	private NewsContentAdapter mNewsContentAdapter;
	/**
	 * Index of the shown page in mNewsModelArrayList, starting from getPosition and updated by
	 * onPageSelected.
	 */
	private int mId;// 在页面的位置
	/**
	 * Built once in onCreate and reused each time the right title button is tapped.
	 */
	private PopupWindow mFontChangePop;
	private String mImageSrc;

	/**
	 * Builds the font popup whose up and down buttons change the shared
	 * Constant.NEWS_CONTENT_FONT_SIZE before setFontSize clamps it to 0..4. At 4, a tap on up
	 * makes it 5, shows the pressed icon and the toast, and setFontSize then puts it back to 4 and
	 * saves it.
	 */
	private void showPopWindow() {
		View popupView = getLayoutInflater().inflate(
				R.layout.new_fontchange_layout, null);
		// The last argument makes the popup non-focusable.
		mFontChangePop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		final ImageView fontUp = (ImageView) popupView
				.findViewById(R.id.new_fontchange_up);
		final ImageView fontDown = (ImageView) popupView
				.findViewById(R.id.new_fontchange_down);
		RelativeLayout mTransparencyLayout = (RelativeLayout) popupView
				.findViewById(R.id.news_layout);

		fontUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.NEWS_CONTENT_FONT_SIZE++;
				if (Constant.NEWS_CONTENT_FONT_SIZE > 4) {
					fontUp.setImageResource(R.drawable.new_fontchange_up_press);
					DialogHelper.showToast(NewsContentActivity.this, "字体放大到最大了哦...");
				} else {
					fontUp.setImageResource(R.drawable.new_fontchange_up_xml);
				}
				fontDown.setImageResource(R.drawable.new_fontchange_down_xml);
				setFontSize();
			}
		});
		fontDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.NEWS_CONTENT_FONT_SIZE--;
				if (Constant.NEWS_CONTENT_FONT_SIZE < 0) {
					fontDown.setImageResource(R.drawable.new_fontchange_down_press);
					DialogHelper.showToast(NewsContentActivity.this, "字体缩小到最小了哦...");
				} else {
					fontDown.setImageResource(R.drawable.new_fontchange_down_xml);
				}
				fontUp.setImageResource(R.drawable.new_fontchange_up_xml);
				setFontSize();
			}
		});

		// Any touch on the full-screen background closes the popup, and returning false lets the
		// event go on.
		mTransparencyLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mFontChangePop.dismiss();
				return false;
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_content);
		setTransparentTitleBar();
		setRightBtnBackground(R.drawable.news_fontsizesetting_menu);

		setRightTwoBtnBackgroud(R.drawable.new_right_title_commentsize_xml);

		// The popup has to exist before the right-button listener below can show it.
		showPopWindow();
		setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anchored under the second right button, moved down by 12 pixels.
				mFontChangePop.showAsDropDown(getRightTwoBtn(),0,12);

			}
		});

		// 返回事件
		setBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// While the comment input is open, the title back button only closes it.
				if (isEditTextShow) {
					controlEditText();
				} else {
					buttonBackEvent();
				}
			}
		});

		// 跳转评论页面
		setRightTwoClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsContentActivity.this, NewsCommentActivity.class);
				intent.putExtra("newsId", mNewsId);
				intent.putExtra("title", mNewsTitleString);
				intent.putExtra("newsType", 1);// 1 代表新闻
				// A RESULT_OK from the comment screen makes onActivityResult refetch the count.
				startActivityForResult(intent, START_LIVE_COMMENT);
			}
		});

		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		Log.e("pushmessage", mNewsId+"--- newscontent <<");
		mNewsTitleString = intent.getStringExtra("newsTitle");
		mChannelName = intent.getStringExtra("channelName");
		mPushMessage = intent.getStringExtra("push_message");
		sharewebviewtitle = intent.getStringExtra("title");
		
		// Null when a single article or link is opened, which is how initView picks single mode.
		mNewsModelArrayList = (ArrayList<NewsModel>) intent
				.getSerializableExtra("NewsModelArrayList");
		mUrlString = intent.getStringExtra("linkUrl");
		mImageSrc = intent.getStringExtra("imageSrc");
		// The tip screen is shown only in pager mode and only while the global flag is set.
		if (mNewsModelArrayList != null && Constant.needNewsContentTip) {
			Intent intentToTip = new Intent(NewsContentActivity.this,
					TipActivity.class);
			intentToTip.putExtra("type", 4);
			startActivity(intentToTip);
		}
		// findView has to run first because initView and the database methods need its views and
		// mDatabaseHelper; in pager mode initView also sets mNewsId from the list before the read
		// row and the favourite state are recorded.
		findView();
		initView();
		insertReadedNews();
		isNewsStored();
	}

	@Override
	public void onResume() {
		// Statistics session hooks, paired with the call in onPause.
		MobclickAgent.onResume(NewsContentActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(NewsContentActivity.this);
	}

	/**
	 * Binds the views and creates the DatabaseHelper. The text watcher only switches the submit
	 * background between two drawables depending on whether any text is present and never enables
	 * or disables the button.
	 */
	private void findView() {
		mProgressBar = (ProgressBar) findViewById(R.id.news_content_progressBar);
		mWebView = (ObservableWebView) findViewById(R.id.news_content_webview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);
		mButtomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mCommentImageView = (ImageView) findViewById(R.id.news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_content_buttom_favourite);
		mShareImageView = (ImageView) findViewById(R.id.news_content_buttom_share);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mDatabaseHelper = new DatabaseHelper(this);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mEditText != null
						&& mEditText.getText().toString().length() > 0) {
					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_xml));
				}

			}
		});
	}

	/**
	 * Registers this activity as click listener for the four bottom views, then chooses
	 * single-WebView mode when no list was passed, or pager mode otherwise.
	 */
	private void initView() {

		mCommentImageView.setOnClickListener(NewsContentActivity.this);
		mFavouriteImageView.setOnClickListener(NewsContentActivity.this);
		mShareImageView.setOnClickListener(NewsContentActivity.this);
		mSubmitButton.setOnClickListener(NewsContentActivity.this);

		if (mNewsModelArrayList == null) {
			mWebView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			// This encoding is used for pages that do not declare their own.
			mWebView.getSettings().setDefaultTextEncodingName("GB2312");
			// 增加缩放按扭
			mWebView.getSettings().setBuiltInZoomControls(true);

			Log.i(TAG, mUrlString + "");
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// The client gets the progress bar and handler so page loading can drive them.
			mWebView.setWebViewClient(new MyWebViewClient(
					NewsContentActivity.this, mProgressBar, mHandler, mWebView));
			// The script in setFontSize targets the element 'contid', which exists only after the
			// page loads, so it is applied again when progress reaches 100.
			setFontSize();
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int progress) {
					// The activity's window progress runs from 0 to 10000, so page progress 0..100
					// is scaled by 100.
					NewsContentActivity.this.setProgress(progress * 100);
					if (progress == 100) {
						setFontSize();
					}
					mProgressBar.setProgress(progress);
				}

			});
			// With an id, the article page is built from it; without one, the linkUrl is shown,
			// the bottom bar is hidden and the comment button turns into a share button.
			if (mNewsId != null) {
				if ("1".equals(mPushMessage)) {
					setTitle("推送消息");
				} else {
					setTitle("");
				}
				getNewsCommentNum();
				// For id 123 this loads GET_NEWS_CONTENT_URL + "123.html?appVersion=" + version.
				mUrlString = GET_NEWS_CONTENT_URL + mNewsId + ".html"+"?appVersion="+Constant.appVersion;
				Log.e("mUrlString", mUrlString + "");
				mWebView.loadUrl(mUrlString);
			} else {
				setTitle("");
				setRightTwoBtnBackgroud(R.drawable.taxi_connect_share);
				mButtomLayout.setVisibility(View.GONE);
				setRightTwoClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Falls back to a fixed title when none was passed or it is empty.
						if (sharewebviewtitle == null
								|| sharewebviewtitle.equals("")
								|| sharewebviewtitle == "") {
							sharewebviewtitle = "无线合肥";
						}
						UMShareUtil.getInstance().share(
								sharewebviewtitle,
								NewsContentActivity.this,
								mUrlString,
								"《" + sharewebviewtitle + "》" + mUrlString
										+ "来自无线合肥 http://www.share-site.example/html/andriod/",
								mImageSrc);
					}
				});
				mWebView.loadUrl(mUrlString);
			}

		} else {
			// Pager mode: opens at the passed id's position, or at the last page if the id is not
			// in the list.
			mId = getPosition(mNewsId, mNewsModelArrayList);
			mViewPager.setVisibility(View.VISIBLE);
			mNewsContentAdapter = new NewsContentAdapter(this,
					mNewsModelArrayList, mHandler);
			mViewPager.setAdapter(mNewsContentAdapter);
			// setFontSize runs right after, but the adapter may not have built that page's view
			// yet, and then only the size is saved.
			mViewPager.setCurrentItem(mId);
			setFontSize();
			// Re-read from the list, so an id missing from the list is replaced by the last
			// article's id.
			mNewsId = mNewsModelArrayList.get(mId).getNewsId();
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int id) {
					mId = id;
					mNewsId = mNewsModelArrayList.get(id).getNewsId();
					mNewsTitleString = mNewsModelArrayList.get(id).getTitle();
					setFontSize();
					insertReadedNews();
					isNewsStored();
					if (HttpConnUtil
							.checkNetworkConnectionState(NewsContentActivity.this)) {
						getNewsCommentNum();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Both toasts fire when scrolling settles on an edge page, and a list of one
					// article shows both.
					if (mId == 0 && state == ViewPager.SCROLL_STATE_IDLE) {
						Toast firstToast = Toast.makeText(
								NewsContentActivity.this, "这是第一篇",
								Toast.LENGTH_SHORT);
						firstToast.setGravity(Gravity.CENTER, 0, 0);
						firstToast.show();
					}
					if (mId == mNewsModelArrayList.size() - 1
							&& state == ViewPager.SCROLL_STATE_IDLE) {
						Toast lastToast = Toast.makeText(
								NewsContentActivity.this, "这是最后一篇",
								Toast.LENGTH_SHORT);
						lastToast.setGravity(Gravity.CENTER, 0, 0);
						lastToast.show();
					}
				}
			});
			// Without a network the count button and the whole bottom bar are hidden for this
			// visit.
			if (HttpConnUtil.checkNetworkConnectionState(this)) {
				getNewsCommentNum();
			} else {
				setRightTwoInvisible();
				mButtomLayout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 
	 * @param newsID
	 *            新闻ID
	 * @param mNewsModelArrayList
	 *            新闻列表
	 * @return 新闻在列表中的位置，未找到时为最后一项
	 */
	private int getPosition(String newsID,
			ArrayList<NewsModel> mNewsModelArrayList) {
		// Linear scan in which id tracks the last index checked, so a missing id yields size-1 and
		// an empty list yields 0; for ids [a, b, c], "b" gives 1 and "z" gives 2. A null newsID
		// throws NullPointerException at equals.
		int id = 0;
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			id = i;
			if (newsID.equals(mNewsModelArrayList.get(i).getNewsId())) {
				break;
			}
		}
		return id;
	}

	/**
	 * Picks the web view on screen, clamps the global size into 0..4, then runs a script that sets
	 * 60px top and bottom margins on 'contid' and gives it the class "news" plus FONT_SIZE at that
	 * index.
	 */
	private void setFontSize() {
		mWebView = mNewsModelArrayList == null ? mWebView
				: mNewsContentAdapter.getWebView(mId);
		if (mWebView != null) {
			if (Constant.NEWS_CONTENT_FONT_SIZE > 4) {
				Constant.NEWS_CONTENT_FONT_SIZE = 4;
			}
			if (Constant.NEWS_CONTENT_FONT_SIZE < 0) {
				Constant.NEWS_CONTENT_FONT_SIZE = 0;
			}
			mWebView.loadUrl("javascript:document.getElementById('contid').style.marginTop = '60px';"
					+ "document.getElementById('contid').style.marginBottom = '60px';"
					+ "document.getElementById('contid').className='news"
					+ Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE]
					+ "'");
		}
		// Saved even when no web view was found, so the clamped size carries over to later
		// sessions.
		StaticMethod.getSharedPreferences(NewsContentActivity.this).edit()
				.putInt("newsContentFontSize", Constant.NEWS_CONTENT_FONT_SIZE)
				.commit();
	}

	// 插入已阅读新闻
	private void insertReadedNews() {
		// Each call inserts one more row, and a null id is stored as the text "null".
		mSql = mDatabaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("newsID", mNewsId + "");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		// The date is stored as an integer in yyyyMMdd form, so later days compare as larger
		// numbers.
		values.put("date",
				Integer.parseInt(simpleDateFormat.format(calendar
						.getTime())));
		// insert reports a failure by returning -1 rather than throwing, and the result is ignored
		// here.
		mSql.insert("IS_READED_NEWS", null, values);
		if (mSql.isOpen()) {
			mSql.close();
		}
	}

	// 是否已经收藏
	private void isNewsStored() {
		// Any favourite row for this article and the logged-in user switches the icon on and sets
		// mIsStored; the cursor and database are both closed afterwards.
		mSql = mDatabaseHelper.getReadableDatabase();
		Cursor cursor = mSql
				.rawQuery("SELECT news_context FROM news_context_sztv WHERE news_id=?"
						+ " AND favorite=1 and userId = ?",
						new String[] { String.valueOf(mNewsId),
								String.valueOf(Constant.userId) });
		if (cursor.getCount() != 0) {
			mFavouriteImageView
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			mIsStored = true;
		} else {
			mFavouriteImageView
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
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
	 * Starts a new thread on every call, and mNewsId is read when the thread runs, not when it was
	 * started. Overlapping calls share mBackCommentNums, so the handler parses whichever reply was
	 * stored last.
	 */
	private void getNewsCommentNum() {
		new Thread() {
			public void run() {
				String urlString = null;
				urlString = GET_NEWS_COMMENT_URL + mNewsId;

				mBackCommentNums = HttpConnUtil.getHttpContent(urlString);

				Message message = new Message();
				message.what = GET_NEWS_COMMENT;
				mHandler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Toggles the input: closing moves focus to the pager, even in single mode where it is hidden,
	 * and hides the keyboard; opening focuses the field and asks for the keyboard.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			mEditText.clearFocus();
			mViewPager.requestFocus();
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEditText.requestFocus();
			imm.showSoftInput(mEditText, 0);
			isEditTextShow = true;
		}
	}

	
	/**
	 * With a network and the input open, it only collapses the input bar. Otherwise it steps back
	 * in the web view's history, or clears its cache and finishes once there is no history, and it
	 * finishes at once if no view is found. Without a network the input is not collapsed first.
	 */
	private void buttonBackEvent() {
		if (HttpConnUtil.checkNetworkConnectionState(this) && isEditTextShow) {
			mButtomButtonLayout.setVisibility(View.VISIBLE);
			mButtomSubmitLayout.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mSubmitButton.setEnabled(false);
			isEditTextShow = false;
		} else {
			mWebView = mNewsModelArrayList == null ? mWebView
					: mNewsContentAdapter.getWebView(mId);
			if (mWebView == null) {
				finish();
			} else if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {// 清除和释放WebView缓存
				mWebView.clearCache(true);
				finish();
			}
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		switch (keyCode) {
		// The back key is always consumed, so the system never finishes the activity on its own.
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			rtn = true;
			break;
		default:
			rtn = super.onKeyDown(keyCode, event);
			break;
		}
		return rtn;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.news_content_buttom_comment:

			// A userId of 0 is treated as logged out and leads to the login screen.
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewsContentActivity.this, "登录后才可以发表评论");
				Intent intent1 = new Intent(NewsContentActivity.this,
						LoginActivity.class);
				startActivity(intent1);
			} else {
				mButtomButtonLayout.setVisibility(View.GONE);
				mButtomSubmitLayout.setVisibility(View.VISIBLE);
				mSubmitButton.setEnabled(true);
				mEditText.setVisibility(View.VISIBLE);
				controlEditText();
			}
			break;
		case R.id.news_content_buttom_submit_layout_submit:
			// Whitespace-only text counts as empty.
			if (mEditText.getText().toString().trim().equals("")) {
				StaticMethod.showToast(this, "评论不能为空");
			} else {
				// The text stays in the field so SubmitAsyncTask can read it in the background,
				// and it is cleared only in onPostExecute.
				controlEditText();
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				new SubmitAsyncTask().execute();
			}
			break;
		case R.id.news_content_buttom_favourite:
			if (Constant.userId == 0) {

				StaticMethod.showToast(NewsContentActivity.this, "登录后才能收藏");
				Intent intent2 = new Intent(NewsContentActivity.this,
						LoginActivity.class);
				startActivity(intent2);
			} else {
				if (mIsStored) {
					mIsStored = false;
					// RESULT_OK tells the caller that a favourite was removed.
					setResult(RESULT_OK);
					SQLiteDatabase sql = mDatabaseHelper.getWritableDatabase();
					sql.execSQL("DELETE FROM news_context_sztv WHERE favorite=1 AND news_id=?"
							+ " and userId = ?",
							new Object[] { String.valueOf(mNewsId),
									Constant.userId });
					if (sql.isOpen()) {
						sql.close();
					}
					// The server-side removal runs on its own thread after the local row is gone,
					// and its outcome is not checked.
					new Thread(new Runnable() {
						public void run() {
							NewsRestService.deleteCollectedNews(mNewsId, "1");
						}
					}).start();
					StaticMethod.showToastShort(this, "已经取消收藏");
					mFavouriteImageView
							.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
				} else {
					mIsStored = true;
					// 0 is RESULT_CANCELED.
					setResult(0);
					// Copied into final locals for the anonymous thread to use.
					final String newsId = mNewsId, newsTitle = mNewsTitleString;
					new Thread() {
						public void run() {
							// Offline, the article is saved with empty content, but the favourite
							// row and the server call still happen, for the article shown at the tap.
							String content = "";

							if (HttpConnUtil
									.checkNetworkConnectionState(NewsContentActivity.this)) {
								content = HttpConnUtil.getOfflineData(
										Constant.IP+"news/Clientview/"+ newsId
												+ ".html?appVersion="
												+ Constant.appVersion);
							}
							// The worker writes through its own helper, so closing its database below can't close
							// the one that the UI thread reads on a page change.
							SQLiteDatabase sql = new DatabaseHelper(NewsContentActivity.this).getWritableDatabase();
							sql.execSQL("INSERT INTO news_context_sztv(news_id,news_title,news_context,"
									+ "favorite,userId) VALUES(?,?,?,1,?)",
									new Object[] { String.valueOf(newsId),
											String.valueOf(newsTitle),
											content,
											Constant.userId });
							System.out.println(newsTitle);
							if (sql.isOpen()) {
								sql.close();
							}
							// The server is told after the local insert, on the same worker
							// thread.
							NewsRestService.collectNews(newsId, "1");
						};
					}.start();
					StaticMethod.showToastShort(this, "收藏成功");
					mFavouriteImageView
							.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
				}
			}
			break;
		case R.id.news_content_buttom_share:
			// Shares the same article URL that article mode loads, with the title in book-title
			// marks.
			UMShareUtil.getInstance()
					.share("《" + mNewsTitleString +"》 ", 
							NewsContentActivity.this,
							GET_NEWS_CONTENT_URL + mNewsId + ".html"+"?appVersion="+Constant.appVersion,
							"《" + mNewsTitleString +"》 "+ Constant.IP + "news/Clientview/"
									+ mNewsId + ".html"+"?appVersion="+Constant.appVersion+" 来自无线合肥 http://www.share-site.example/html/andriod/",
							mImageSrc);
			break;
		default:
			break;
		}
	}

	/**
	 * 构建唯一的doc标识
	 * 
	 */
	@SuppressWarnings("unused")
	private String buildTransaction(final String type) {
		// Adds the current milliseconds to the type, so "img" at 1000 ms gives "img1000", and a
		// null type gives just the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Shows a modal progress dialog, sends the comment as a GET request in the background, then
	 * sorts the reply into success, data error or network failure.
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {
		Dialog dialog;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsContentActivity.this, "",
					"提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback result = NetworkFeedback.SUCCESS;

			String content = "";
			// The one-argument URLEncoder.encode uses the platform's default charset.
			String encoderUrl = SUBMIT_URL + mNewsId + "&userId="
					+ Constant.userId + "&comment="
					+ (URLEncoder.encode(mEditText.getText().toString()));
			// Login type 1 also sends the stored user name.
			if (1 == Constant.loginType) {
				encoderUrl += "&username=";
				encoderUrl += URLEncoder.encode(Constant.sinaUserName);
			}
			content = HttpConnUtil.getHttpContent(encoderUrl);
			Log.i(TAG, encoderUrl);
			Log.i(TAG, content);
			// An empty reply, or one that is not JSON, counts as a network failure.
			if ("".equals(content)) {
				result = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(content);
					String errorCode = obj.getString("errorCode");
					// A non-zero errorCode takes the server's errorMessage; if that key is
					// missing, the exception below turns the result into NETWORK_FAILED.
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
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
		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			mEditText.setText("");
			// Flips isEditTextShow again from the value the submit click left.
			controlEditText();
			if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewsContentActivity.this,
						result.getValue());
			} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewsContentActivity.this,
						errorMessage);
			} else {
				// Only a successful post refetches the comment count.
				getNewsCommentNum();
				StaticMethod.showToastShort(NewsContentActivity.this, "评论发表成功!");
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK refreshes the count before the result is passed on to the share sign-in
		// handler.
		if (resultCode == Activity.RESULT_OK) {
			getNewsCommentNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
	}

	/**
	 * 分享需要
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

}
