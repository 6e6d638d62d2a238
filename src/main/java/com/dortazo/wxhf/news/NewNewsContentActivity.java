/*
 * Shows the detail page for one article, or a swipeable pager over a list of articles passed in
 * the intent, and lets a logged-in user favourite, share and comment on it. Each article is loaded
 * by GetNewsContentDetailTask, whose parseNewsData fills the shared fields (title, source, date,
 * body, share_link, refModelArrayList), and initScrollView then builds views into the current
 * page's ScrollView. The comment count is fetched on a plain thread into mBackCommentNums and
 * handed to mHandler on the main thread, which writes it on the title bar's right button. mId,
 * mNewsId and mUrlString name the current article and must be updated before any fetch, because
 * every request reads them.
 */
package com.dortazo.wxhf.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.news.adapter.NewNewsContentPageAdapter;
import com.dortazo.wxhf.news.model.NewsContentRefModel;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.BaiduVideoUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.Constant.NetworkFeedback;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ImageThreadLoader;
import com.dortazo.wxhf.util.ImageThreadLoader.ImageLoadedListener;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 新闻内容
 * 
 */
public class NewNewsContentActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Content types sent in the "contentType" extra; they choose the server path for comment
	 * counts and comment posting (news and subject share one path), and CONTENT_TYPE_ACTIVE also
	 * hides the favourite button.
	 */
	public static final int CONTENT_TYPE_NEWS = 0;
	public static final int CONTENT_TYPE_SUBJECT = 1;
	public static final int CONTENT_TYPE_ZHENGWU = 2;
	public static final int CONTENT_TYPE_IMAGE = 3;
	public static final int CONTENT_TYPE_VIDEO = 4;
	public static final int CONTENT_TYPE_ACTIVE = 5;

	/**
	 * Stays -1 when the intent has no "contentType" extra, which matches no case in the URL
	 * switches.
	 */
	private int contentType = -1;

	/**
	 * Link of the current article; the detail request is built from it and getPosition/getNewsID
	 * match list entries against it.
	 */
	private String mUrlString = "";
	private int mId;
	private String mNewsId;

	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSql;

	private String mNewsTitleString;

	private LayoutInflater mInflater;

	/**
	 * Images and videos referenced from the current body, cleared before each load and matched to
	 * the body's markers by ref.
	 */
	private ArrayList<NewsContentRefModel> refModelArrayList;
	private ArrayList<NewsModel> mNewsModelArrayList;
	private String mImageSrc;
	private NewNewsContentPageAdapter mNewsContentAdapter;

	/**
	 * True while the comment box and soft keyboard are meant to be showing; the title-bar back
	 * button and controlEditText both read it.
	 */
	private boolean isEditTextShow = false;

	/**
	 * Raw JSON from the comment-count request, written on a worker thread and read in mHandler
	 * after GET_NEWS_COMMENT arrives.
	 */
	private String mBackCommentNums;
	private boolean mIsStored;

	/**
	 * Message code that getNewsCommentNum posts and mHandler answers by parsing mBackCommentNums.
	 */
	private final int GET_NEWS_COMMENT = 1;
	private final int START_LIVE_COMMENT = 0;

	private ViewPager mViewPager;
	private ScrollView mScrollView;
	private RelativeLayout mButtomLayout;
	private LinearLayout mButtomButtonLayout;
	private RelativeLayout mButtomSubmitLayout;
	private ImageView mCommentImageView;
	private ImageView mFavouriteImageView;
	private ImageView mShareImageView;
	private TextView mSubmitButton;
	private EditText mEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.activity_news_content);

		setTransparentTitleBar();

		setRightBtnColor(Color.WHITE);
		setRightTwoInvisible();

		// While the comment box is open, the title-bar back button only closes the keyboard,
		// leaving the page open.
		setBackClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isEditTextShow) {
					controlEditText();
				} else
					buttonBackEvent();
			}
		});

		// The comment list opens for a result with request code 0; onActivityResult refreshes the
		// count when it returns RESULT_OK.
		setRightClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewNewsContentActivity.this,
						NewsCommentActivity.class);
				intent.putExtra("newsId", mNewsId);
				intent.putExtra("title", mNewsTitleString);
				intent.putExtra("contentType", contentType);
				startActivityForResult(intent, 0);
			}
		});

		// 初始化播放器
		BCyberPlayerFactory.init(this);

		// A caller that passes "NewsModelArrayList" gets pager mode; without it the single
		// ScrollView is used.
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		contentType = intent.getIntExtra("contentType", -1);
		mNewsModelArrayList = (ArrayList<NewsModel>) intent
				.getSerializableExtra("NewsModelArrayList");

		mUrlString = intent.getStringExtra("linkUrl");

		// In pager mode the id comes from the list entry whose link equals "linkUrl" and overrides
		// the "newsId" extra; it is null if no entry matches.
		if (mNewsModelArrayList != null) {
			mNewsId = getNewsID(mUrlString, mNewsModelArrayList);

		}
		if (mNewsModelArrayList != null && Constant.needNewsContentTip) {
			Intent intentToTip = new Intent(this, TipActivity.class);
			intentToTip.putExtra("type", 4);
			startActivity(intentToTip);
		}
		// findView must come first: initView uses its views, insertReadedNews needs the database
		// helper it creates, and it already relies on contentType being set.
		mInflater = LayoutInflater.from(this);
		findView();
		initView();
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

	private void findView() {

		mScrollView = (ScrollView) findViewById(R.id.news_content_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);

		mButtomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mCommentImageView = (ImageView) findViewById(R.id.news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_content_buttom_favourite);
		
		// Activity pages can't be favourited, so the button is removed from the layout instead of
		// being disabled.
		if (contentType == CONTENT_TYPE_ACTIVE)
			mFavouriteImageView.setVisibility(View.GONE);
		
		mShareImageView = (ImageView) findViewById(R.id.news_content_buttom_share);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mDatabaseHelper = new DatabaseHelper(this);

		// 监听EditText变化
		mEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// The submit button's background switches between two drawables depending on whether
			// any text has been typed.
			public void afterTextChanged(Editable arg0) {
				if (mEditText != null && mEditText.getText().toString().length() > 0) {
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

	private void initView() {
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		// Pager mode: one inflated ScrollView per list entry, all created up front; content is
		// filled in only for the page being shown.
		if (mNewsModelArrayList != null) {

			mId = getPosition(mUrlString, mNewsModelArrayList);

			mViewPager.setVisibility(View.VISIBLE);

			// 给viewpager添加adapter
			List<View> listViews = new ArrayList<View>();
			for (int i = 0, size = mNewsModelArrayList.size(); i < size; i++) {
				ScrollView view = (ScrollView) mInflater.inflate(
						R.layout.new_news_content_adapter, null);
				listViews.add(view);
			}
			mNewsContentAdapter = new NewNewsContentPageAdapter(listViews);
			mViewPager.setAdapter(mNewsContentAdapter);
			// Here the pager starts on the entry whose link matched, and the id is then taken from
			// that entry again.
			mViewPager.setCurrentItem(mId);
			mNewsId = mNewsModelArrayList.get(mId).getNewsId();

			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				// Changing pages moves the current article: the id, title and link change first
				// because the read record, favourite check and both requests all read them.
				public void onPageSelected(int id) {
					mId = id;
					mNewsId = mNewsModelArrayList.get(id).getNewsId();
					mNewsTitleString = mNewsModelArrayList.get(id).getTitle();
					mUrlString = mNewsModelArrayList.get(id).getLink();
					insertReadedNews();
					isNewsStored();
					if (HttpConnUtil
							.checkNetworkConnectionState(NewNewsContentActivity.this)) {
						getNewsContentDetail();
						getNewsCommentNum();
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				// State 0 is the idle state, so the first/last notice shows when a swipe settles
				// on page 0 or on the last index.
				public void onPageScrollStateChanged(int arg0) {
					if (mId == 0 && arg0 == 0) {
						Toast firstToast = Toast.makeText(
								NewNewsContentActivity.this, "这是第一篇", 0);
						firstToast.setGravity(Gravity.CENTER, 0, 0);
						firstToast.show();
					}

					if (mId == mNewsModelArrayList.size() - 1 && arg0 == 0) {
						Toast lastToast = Toast.makeText(
								NewNewsContentActivity.this, "这是最后一篇", 0);
						lastToast.setGravity(Gravity.CENTER, 0, 0);
						lastToast.show();
					}
				}
			});
			// Without a network the pager stays empty and the comment button and bottom bar are
			// hidden; the single-view branch below only skips the requests.
			if (HttpConnUtil
					.checkNetworkConnectionState(NewNewsContentActivity.this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			} else {
				setRightTwoInvisible();
				mButtomLayout.setVisibility(View.GONE);
			}

		} else {
			mScrollView.setVisibility(View.VISIBLE);
			if (HttpConnUtil
					.checkNetworkConnectionState(NewNewsContentActivity.this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			}
		}
	}

	/**
	 * Returns the index of the first entry whose link equals mLinkUrl. If none matches, the loop
	 * ends on the last index, so a list of 5 with no match gives 4; an empty list gives 0.
	 */
	private int getPosition(String mLinkUrl,
			ArrayList<NewsModel> mNewsModelArrayList) {
		int mId = 0;
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			mId = i;
			if (mLinkUrl.equals(mNewsModelArrayList.get(i).getLink())) {
				break;
			}
		}
		return mId;
	}

	private String getNewsID(String mLinkUrl,
			ArrayList<NewsModel> mNewsModelArrayList) {
		String newsID = null;
		for (int i = 0, size = mNewsModelArrayList.size(); i < size; i++) {
			if (mLinkUrl.equals(mNewsModelArrayList.get(i).getLink())) {
				newsID = mNewsModelArrayList.get(i).getNewsId();
				break;
			}
		}
		return newsID;
	}

	/**
	 * Adds a row to IS_READED_NEWS for the current id. The date column holds today's yyyyMMdd
	 * parsed as an eight-digit integer, so later days compare as larger numbers.
	 */
	private void insertReadedNews() {
		if (mNewsId != null) {
			mSql = mDatabaseHelper.getReadableDatabase();

			ContentValues values = new ContentValues();
			values.put("newsID", "" + mNewsId);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			Calendar calendar = Calendar.getInstance();
			values.put("date", Integer.parseInt(dateFormat.format(calendar
					.getTime())));
			mSql.insert("IS_READED_NEWS", null, values);
			if (mSql.isOpen()) {
				mSql.close();
			}
		}
	}

	/**
	 * Asks the server whether the current article is already favourited and sets the star icon to
	 * match. Errors are ignored, so the icon keeps its last state.
	 */
	private void isNewsStored() {
		new BaseTask(NewNewsContentActivity.this) {

			@Override
			public void onStateError(String resString) {

			}

			@Override
			public String getData() throws Exception {
				mIsStored = NewsRestService.isCollectedNews(mNewsId, "1", "2");
				return null;
			}

		}.execute(new Runnable() {

			@Override
			public void run() {
				if (mIsStored) {
					mFavouriteImageView
							.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
				} else {
					mFavouriteImageView
							.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
				}
			}

		}, new Runnable() {

			@Override
			public void run() {

			}

		});
	}

	/**
	 * 获取新闻评论数目
	 */
	private void getNewsCommentNum() {
		new Thread() {
			@Override
			public void run() {
				try {
					String urlString = "";
					// Only news, subject, zhengwu and activity pages have a count URL; other types
					// leave urlString empty.
					switch (contentType) {
					case CONTENT_TYPE_NEWS:
					case CONTENT_TYPE_SUBJECT:
						urlString = Constant.IP + "news/main/commentnum?newsid="
								+ mNewsId + "&newstype=1";
						break;

					case CONTENT_TYPE_ZHENGWU:
						urlString = Constant.IP
								+ "zhengwu/main/commentnum?newsid=" + mNewsId
								+ "&newstype=1";
						break;

					case CONTENT_TYPE_ACTIVE:
						urlString = Constant.IP
								+ "huodong/main/commentnum?newsid=" + mNewsId
								+ "&newstype=1";
						break;

					default:
						break;
					}
					mBackCommentNums = HttpClientUtil.executeGet(urlString,
							null);
					LogUtill.i("getNewsCommentNum urlString:" + urlString);
					LogUtill.i("getNewsCommentNum mBackCommentNums:"
							+ mBackCommentNums);

					// The count is parsed in mHandler because it changes title-bar views, which
					// must be touched on the main thread.
					Message m = new Message();
					m.what = GET_NEWS_COMMENT;
					mHandler.sendMessage(m);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Clears the fields that parseNewsData fills so a failed load never shows the previous
	 * article's text, then starts the load; initScrollView runs only if parsing succeeds.
	 */
	private void getNewsContentDetail() {

		mNewsTitleString = "";
		source = "";
		date = "";
		body = "";
		if (refModelArrayList == null) {
			refModelArrayList = new ArrayList<NewsContentRefModel>();
		}
		refModelArrayList.clear();

		GetNewsContentDetailTask getNewsContentDetailTask = new GetNewsContentDetailTask();
		getNewsContentDetailTask.execute(new Integer[0][]);
	}

	class GetNewsContentDetailTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can't be cancelled, so the user can't act on the page until the response
			// arrives.
			dialog = ProgressDialog.show(NewNewsContentActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlStr = mUrlString;
			String response = NewsRestService.getNewsDetailContent(urlStr);

			LogUtill.i("GetNewsContentDetailTask urlStr:" + urlStr);
			LogUtill.i("GetNewsContentDetailTask response:" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;

			// An empty response counts as a network failure. A null response also fails, because
			// new JSONObject(null) throws inside parseNewsData, which returns false.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseNewsData(result);
				if (!hasData) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				}
			}
			switch (backCode) {
			case SUCCESS: // 成功获取数据
				initScrollView();
				break;

			default:
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						backCode.getValue());
				break;
			}
		}
	}

	private String source = "", date = "", body = "", share_link = "";

	/**
	 * Renders the parsed article into the current page: a header with title, date and source, then
	 * the body split at IMG/VIDEO marker comments into text blocks and media frames. It consumes
	 * the body field as it goes, so it must run only once per parse.
	 */
	private void initScrollView() {
		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(NewNewsContentActivity.this);

		// In pager mode the target is the adapter's page for mId; otherwise it is the layout's
		// single ScrollView.
		mScrollView = mNewsModelArrayList == null ? this.mScrollView
				: (ScrollView) mNewsContentAdapter.getScrollView(mId);
		mScrollView.removeAllViews();

		LinearLayout container = (LinearLayout) mInflater.inflate(
				R.layout.new_news_content_title_adapter, null);
		TextView titleView = (TextView) container
				.findViewById(R.id.news_content_title);
		titleView.setText(mNewsTitleString);
		TextView dateView = (TextView) container
				.findViewById(R.id.news_content_date);
		dateView.setText("日期：" + date);
		TextView sourceView = (TextView) container
				.findViewById(R.id.news_content_resource);
		sourceView.setText("来源：" + source);

		// Each pass removes the earliest marker and the text before it. For example
		// "A<!--IMG1-->B<!--VIDEO2-->C" gives text A and image IMG1, then text B and video VIDEO2,
		// and the loop ends with "C" left for the step after it.
		while (body.indexOf("<!--IMG") != -1
				|| body.indexOf("<!--VIDEO") != -1) {
			int imgstart = body.indexOf("<!--IMG");
			int videostart = body.indexOf("<!--VIDEO");
			int start = imgstart;
			boolean isVideo = false;
			// The video marker is taken when there is no image marker, or when it comes before the
			// image marker.
			if (imgstart == -1 || (imgstart > videostart && videostart != -1)) {
				start = videostart;
				isVideo = true;
			}
			String startstr = body.substring(0, start);
			// The tag runs through the closing "-->" (plus 3 for its length); the whole tag,
			// comment signs included, must equal a ref exactly.
			int end = body.indexOf("-->", start) + 3;
			String tag = body.substring(start, end);
			body = body.substring(end);

			if (!"".equals(startstr)) {
				TextView textview = (TextView) mInflater.inflate(
						R.layout.new_news_content_textview, null);
				textview.setText(startstr);
				container.addView(textview);
			}

			// Only the first ref equal to the tag is shown; a tag that matches no ref is dropped
			// with no placeholder.
			for (int i = 0, size = refModelArrayList.size(); i < size; i++) {
				NewsContentRefModel imgModel = refModelArrayList.get(i);
				if (tag.equals(imgModel.getRef())) {
					int refWidth = imgModel.getWidth();
					int refHeight = imgModel.getHeight();
					// The width is four fifths of screenwidth, but never more than the ref's own
					// width; with screenwidth 360 it is 288, and a ref 200 wide stays 200. The
					// height is the ref's height, not scaled to match.
					int imgWidth = screenwidth * 4 / 5;
					if (imgWidth > refWidth) {
						imgWidth = refWidth;
					}
					LayoutParams params = new LayoutParams(DensityUtil.dip2px(
							NewNewsContentActivity.this, imgWidth),
							DensityUtil.dip2px(NewNewsContentActivity.this,
									refHeight));
					FrameLayout layout = (FrameLayout) mInflater.inflate(
							R.layout.new_news_content_imageview, null);
					ImageView imageView = (ImageView) layout
							.findViewById(R.id.new_news_content_imageview_view);
					// A cached drawable is shown at once; otherwise a default background stays
					// until ImageLoadStartListener gets the loaded image.
					Drawable cachedImage = iamgeLoader.loadImage(
							imgModel.getImgurl(), new ImageLoadStartListener(
									imageView));
					if (cachedImage != null) {
						imageView.setImageDrawable(cachedImage);
					} else {
						imageView
								.setBackgroundResource(R.drawable.news_subject_default);
					}
					// For videos the play overlay is shown, and tapping it plays the ref's
					// playurl.
					if (isVideo) {
						ImageView play = (ImageView) layout
								.findViewById(R.id.new_news_content_imageview_play);
						play.setVisibility(View.VISIBLE);
						play.setOnClickListener(new MyOnClickListener(imgModel));
					}
					container.addView(layout, params);
					if (imgModel.getAlt() != null
							&& !"".equals(imgModel.getAlt())) {
						TextView textview = (TextView) mInflater.inflate(
								R.layout.new_news_content_textview, null);
						textview.setLineSpacing(1F, 1F);
						textview.setTextColor(Color.GRAY);
						textview.setGravity(Gravity.CENTER);
						textview.setText(imgModel.getAlt());
						container.addView(textview);
					}
					break;
				}
			}
		}

		if (!"".equals(body)) {
			TextView textview = (TextView) mInflater.inflate(
					R.layout.new_news_content_textview, null);
			textview.setText(body);
			container.addView(textview);
		}

		mScrollView.addView(container);
		// Repaints the page 100 ms after the views are added.
		mScrollView.postInvalidateDelayed(100);
	}

	/**
	 * Fills the article fields and refModelArrayList from the detail JSON. Returns false on any
	 * parse error, such as a missing title, source, date or body, or a ref entry without one of
	 * its keys. Image and video entries are appended to the list in that order.
	 */
	private boolean parseNewsData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			mNewsTitleString = jsonObject.getString("title");
			source = jsonObject.getString("source");
			date = jsonObject.getString("date");
			// share_link is optional and isn't reset by getNewsContentDetail, so it keeps its last
			// set value when absent.
			if (jsonObject.has("share_link"))
				share_link = jsonObject.getString("share_link");
			// Each paragraph starts with two full-width spaces: one pair goes at the start and one
			// after every closing </p>.
			body = "　　" + jsonObject.getString("body");
			body = body.replace("</p>", "\n　　");

			if (jsonObject.has("img")) {
				JSONArray imglist = jsonObject.getJSONArray("img");
				for (int i = 0, size = imglist.length(); i < size; i++) {
					JSONObject object = (JSONObject) imglist.opt(i);
					NewsContentRefModel imgModel = new NewsContentRefModel();
					imgModel.setRef(object.getString("ref"));
					imgModel.setAlt(object.getString("alt"));
					imgModel.setImgurl(object.getString("imgurl"));
					imgModel.setHeight(object.getInt("height"));
					imgModel.setWidth(object.getInt("width"));
					refModelArrayList.add(imgModel);
				}
			}
			if (jsonObject.has("video")) {
				JSONArray imglist = jsonObject.getJSONArray("video");
				for (int i = 0, size = imglist.length(); i < size; i++) {
					JSONObject object = (JSONObject) imglist.opt(i);
					NewsContentRefModel imgModel = new NewsContentRefModel();
					imgModel.setRef(object.getString("ref"));
					imgModel.setAlt(object.getString("alt"));
					imgModel.setImgurl(object.getString("imgurl"));
					imgModel.setPlayurl(object.getString("playurl_android"));
					// Video entries give their size under imgheight/imgwidth, but the same model
					// fields are filled, so initScrollView sizes both kinds the same way.
					imgModel.setHeight(object.getInt("imgheight"));
					imgModel.setWidth(object.getInt("imgwidth"));
					refModelArrayList.add(imgModel);
				}
			}

			return true;
		} catch (Exception e) {
			LogUtill.i("parseNewsData error");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * EditText控制
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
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
	 * With a network and the comment box open, back restores the bottom buttons and closes the
	 * box; in every other case the activity finishes.
	 */
	private void buttonBackEvent() {
		if (HttpConnUtil.checkNetworkConnectionState(this) && isEditTextShow) {
			mButtomButtonLayout.setVisibility(View.VISIBLE);
			mButtomSubmitLayout.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mSubmitButton.setEnabled(false);
			isEditTextShow = false;
		} else {
			mScrollView = mNewsModelArrayList == null ? this.mScrollView
					: (ScrollView) mNewsContentAdapter.getScrollView(mId);
			if (mScrollView == null) {
				finish();
			} else {
				finish();
			}
		}
	}

	/**
	 * Back is always consumed here so it goes through buttonBackEvent; all other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			buttonBackEvent();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_content_buttom_comment:
			// A userId of 0 counts as not logged in; those actions show a notice and open
			// LoginActivity instead.
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this, "登录后才可以发表评论");
				startActivity(new Intent(NewNewsContentActivity.this,
						LoginActivity.class));
			} else {
				// Swaps the bottom button row for the comment box and opens the keyboard;
				// isEditTextShow then stays true until the box is closed.
				mButtomButtonLayout.setVisibility(View.GONE);
				mButtomSubmitLayout.setVisibility(View.VISIBLE);
				mSubmitButton.setEnabled(true);
				mEditText.setVisibility(View.VISIBLE);
				controlEditText();
			}
			break;
		case R.id.news_content_buttom_favourite:
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this, "登录后才能收藏");
				startActivity(new Intent(NewNewsContentActivity.this,
						LoginActivity.class));
			} else {
				// Favouriting toggles on mIsStored, so the result of isNewsStored decides whether
				// this press adds or removes.
				if (mIsStored) {
					new BaseTask(NewNewsContentActivity.this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}

						@Override
						public String getData() throws Exception {
							BaseModel bm = NewsRestService.deleteCollectedNews(
									mNewsId, "1");
							String errorStr = "";
							if (bm == null) {
								errorStr = "取消收藏失败";
							} else {
								// A zero error code that comes with a message text still yields
								// that text; otherwise getData yields null, or a fixed failure
								// text for a null model or a nonzero code.
								if (bm.getErrorCode().equals("0")) {
									if (!TextUtils.isEmpty(bm.getErrorMsg())) {
										errorStr = bm.getErrorMsg();
									}
								} else {
									errorStr = "取消收藏失败";
								}
							}

							return errorStr == "" ? null : errorStr;
						}

					}.execute(new Runnable() {

						@Override
						public void run() {
							// Removing sets RESULT_OK and adding sets RESULT_CANCELED, so the
							// caller can tell a removal happened from the result code.
							setResult(RESULT_OK);
							mIsStored = false;
							StaticMethod.showToastShort(
									NewNewsContentActivity.this, "已经取消收藏");
							mFavouriteImageView
									.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
						}

					}, new Runnable() {

						@Override
						public void run() {

						}
					});
				} else {
					new BaseTask(NewNewsContentActivity.this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}

						@Override
						public String getData() throws Exception {

							BaseModel bm = NewsRestService.collectNews(mNewsId,
									"1");
							String errorStr = "";
							if (bm == null) {
								errorStr = "收藏失败";
							} else {
								if (bm.getErrorCode().equals("0")) {
									if (!TextUtils.isEmpty(bm.getErrorMsg())) {
										errorStr = bm.getErrorMsg();
									}
								} else {
									errorStr = "收藏失败";
								}
							}

							return errorStr == "" ? null : errorStr;
						}

					}.execute(new Runnable() {

						@Override
						public void run() {
							mIsStored = true;
							setResult(RESULT_CANCELED);
							StaticMethod.showToastShort(
									NewNewsContentActivity.this, "收藏成功");
							mFavouriteImageView
									.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
						}

					}, new Runnable() {

						@Override
						public void run() {

						}
					});
				}
			}
			break;
		case R.id.news_content_buttom_share:
			UMShareUtil.getInstance().share("《" + mNewsTitleString + "》 ",
					NewNewsContentActivity.this, share_link,
					"《" + mNewsTitleString + "》 " + share_link + " 来自无线合肥 "
							+ "http://www.portal.example/html/andriod/", mImageSrc);
			break;
		case R.id.news_content_buttom_submit_layout_submit:
			// Comments made only of whitespace are rejected. Otherwise the box closes before the
			// request starts, but isEditTextShow stays true, so onPostExecute's controlEditText
			// call then hides the keyboard.
			if (mEditText.getText().toString().trim().equals("")) {
				StaticMethod.showToast(NewNewsContentActivity.this, "评论不能为空");
			} else {
				mButtomButtonLayout.setVisibility(View.VISIBLE);
				mButtomSubmitLayout.setVisibility(View.GONE);
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				new SubmitAsyncTask().execute();
			}
			break;
		default:
			break;
		}
	}

	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {
		Dialog dialog;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewNewsContentActivity.this, "",
					"提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback result = NetworkFeedback.SUCCESS;
			// The comment text and nickname are URL-encoded because they go into the query string;
			// the sign parameter is computed from the user id alone.
			String content = URLEncoder.encode(mEditText.getText().toString());

			LogUtill.i("SubmitAsyncTask Constant.userId:" + Constant.userId);

			String urlString = "";
			switch (contentType) {
			case CONTENT_TYPE_NEWS:
			case CONTENT_TYPE_SUBJECT:
				urlString = Constant.IP
						+ "news/main/comment?fid=0&newsid="
						+ mNewsId
						+ "&newstype=1"
						+ "&uname="
						+ URLEncoder.encode(Constant.nickname)
						+ "&message="
						+ content
						+ "&uid="
						+ Constant.userId
						+ "&sign="
						+ MD5HashUtil.sign("" + Constant.userId);
				break;

			case CONTENT_TYPE_ZHENGWU:
				urlString = Constant.IP
						+ "zhengwu/main/comment?fid=0&newsid="
						+ mNewsId
						+ "&newstype=1"
						+ "&uname="
						+ URLEncoder.encode(Constant.nickname)
						+ "&message="
						+ content
						+ "&uid="
						+ Constant.userId
						+ "&sign="
						+ MD5HashUtil.sign("" + Constant.userId);
				break;

			case CONTENT_TYPE_ACTIVE:
				urlString = Constant.IP
						+ "huodong/main/comment?fid=0&newsid="
						+ mNewsId
						+ "&newstype=1"
						+ "&uname="
						+ URLEncoder.encode(Constant.nickname)
						+ "&message="
						+ content
						+ "&uid="
						+ Constant.userId
						+ "&sign="
						+ MD5HashUtil.sign("" + Constant.userId);
				break;

			default:
				break;
			}

			String response = HttpConnUtil.getHttpContent(urlString);

			LogUtill.i("SubmitAsyncTask encoderUrl:" + urlString);
			LogUtill.i("SubmitAsyncTask response:" + response);

			// An empty response or bad JSON counts as a network failure; a nonzero errorCode
			// counts as a data error and keeps the server's errorMsg to show.
			if ("".equals(response)) {
				result = NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);

					String errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMsg");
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
			dialog.dismiss();
			// The box is cleared and the keyboard hidden whatever the result; only success
			// refetches the count so the title bar shows the new comment.
			mEditText.setText("");
			controlEditText();
			if (result == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						result.getValue());
			} else if (result == NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						errorMessage);
			} else {
				getNewsCommentNum();
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						"评论发表成功!");
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT:
				// A count of "0" shows only the icon background; any other value shows, for
				// example, "12评论" with the count background. A nonzero errorCode leaves the button
				// as it was.
				if (mBackCommentNums != null && !"".equals(mBackCommentNums)) {
					try {
						JSONObject jsonObj = new JSONObject(mBackCommentNums);
						if (jsonObj.getString("errorCode").equals("0")) {
							String num = jsonObj.getJSONObject("data")
									.getString("ct");
							if (num.equals("0")) {
								setRightBtn("");
								setRightBtnBackground(R.drawable.news_replay_safa);
							} else {
								setRightBtn(num + "评论  ");
								setRightBtnBackground(R.drawable.new_right_title_commentsize_xml);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					return;
				}
				break;
			case 2:
				StaticMethod.showToast(NewNewsContentActivity.this, "下载成功");
				break;

			case 3:
				StaticMethod.showToast(NewNewsContentActivity.this, "下载失败");
				break;

			case 4:
				StaticMethod.showToast(NewNewsContentActivity.this, "文件已存在");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Completion callback for images that were not cached: it sets the drawable and clears the
	 * placeholder background that initScrollView put behind it.
	 */
	private class ImageLoadStartListener implements ImageLoadedListener {

		private ImageView imageView;

		ImageLoadStartListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
			imageView.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * Holds the video ref for its play overlay; tapping plays the ref's playurl, titled with the
	 * current article and with share text built from its link.
	 */
	private class MyOnClickListener implements OnClickListener {

		private NewsContentRefModel refModel;

		public MyOnClickListener(NewsContentRefModel imgModel) {
			refModel = imgModel;
		}

		@Override
		public void onClick(View arg0) {
			BaiduVideoUtil
					.getInstance(NewNewsContentActivity.this)
					.playViedo(
							refModel.getPlayurl(),
							mNewsTitleString,
							"《"
									+ mNewsTitleString
									+ "》 "
									+ mUrlString
									+ " 来自无线合肥 "
									+ "http://www.portal.example/html/andriod/",
							"", "");
		}
	}

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	/**
	 * A RESULT_OK return, such as from the comment list, refreshes the count; the result is then
	 * passed to the share service's SSO handler for that request code, if it has one.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			getNewsCommentNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
