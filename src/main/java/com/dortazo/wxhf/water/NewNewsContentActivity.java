/*
 * Shows one article fetched from the server, either alone in a scroll view or as one page of a
 * swipeable pager built from a passed list of articles. Each time an article becomes current, its
 * id is logged as read in the local database and its favourite state is read back. Its detail and
 * comment count are then requested when the network is up. The detail JSON is parsed into title,
 * source, date, body text and image or video references. The body is rebuilt as a column of text,
 * image and video views. A bottom bar handles commenting, favouriting and sharing, and several of
 * these actions require a logged-in user.
 */
package com.dortazo.wxhf.water;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dortazo.wxhf.util.BaiduVideoUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ImageThreadLoader;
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
 * Screen for reading one article or a pager of articles, with comment, favourite and share
 * controls. The mutable fields (current id, url, title, body, reference list) always describe the
 * article currently shown and are overwritten on every page change.
 */
public class NewNewsContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the "contentType" intent extra; only NEWS, SUBJECT and ZHENGWU get comment URLs,
	 * and only IMAGE and VIDEO are never checked in this class.
	 */
	public static final int CONTENT_TYPE_NEWS = 0;
	public static final int CONTENT_TYPE_SUBJECT = 1;
	public static final int CONTENT_TYPE_ZHENGWU = 2;
	public static final int CONTENT_TYPE_IMAGE = 3;
	public static final int CONTENT_TYPE_VIDEO = 4;
	private ScrollView mScrollView;
	private ViewPager mViewPager;

	private ImageView mCommentImageView, mFavouriteImageView, mShareImageView;
	private TextView mSubmitButton;
	private EditText mEditText;
	private RelativeLayout mButtomLayout;

	private String mNewsId;
	private ArrayList<NewsModel> mNewsModelArrayList;
	private String mNewsTitleString;
	/**
	 * Stays -1 when the intent carries no "contentType", which matches none of the switch cases
	 * below.
	 */
	private int contentType = -1;

	/**
	 * Raw comment-count response written by the background thread in getNewsCommentNum and read on
	 * the UI thread by mHandler after the message is posted.
	 */
	private String mBackCommentNums;
	private LayoutInflater mInflater;
	/**
	 * Index of the current pager page; only meaningful when mNewsModelArrayList is non-null.
	 */
	private int mId;

	private String mUrlString = "";
	private String mImageSrc;

	/**
	 * Mirrors whether the current article has a row with favorite=1, and decides whether the
	 * favourite button removes or adds.
	 */
	private boolean mIsStored;
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mSql;

	private NewNewsContentPageAdapter mNewsContentAdapter;
	/**
	 * Image and video references of the current article; parseNewsData appends to it, so it must
	 * be cleared before each fetch.
	 */
	private ArrayList<NewsContentRefModel> refModelArrayList;

	/**
	 * True while the comment editor has focus and the soft keyboard was requested; back handling
	 * checks it before closing the screen.
	 */
	private boolean isEditTextShow = false;

	/**
	 * Message code posted by getNewsCommentNum to mHandler.
	 */
	private final int GET_NEWS_COMMENT = 1;
	@SuppressWarnings("unused")
	private final int START_LIVE_COMMENT = 0;

	/**
	 * Per-article text filled by parseNewsData and consumed by initScrollView and the share
	 * action.
	 */
	private String source = "";
	private String date = "";
	private String body = "";
	private String share_link = "";

	/**
	 * Social-service controller obtained once per activity instance.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.activity_news_content);
		setTransparentTitleBar();
		setRightTwoInvisible();
		// The title-bar back button first closes an open comment editor and only otherwise takes
		// the normal back path.
		setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEditTextShow) {
					controlEditText();
				} else {
					buttonBackEvent();
				}
			}
		});
		// The player factory is initialised here so the video play buttons in the body can start
		// playback later.
		BCyberPlayerFactory.init(this);
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		// With no list extra, mNewsId comes straight from "newsId"; with a list it is replaced by
		// the id whose link equals "linkUrl", so "linkUrl" must be non-null in that case.
		contentType = intent.getIntExtra("contentType", -1);
		mNewsModelArrayList = (ArrayList<NewsModel>) intent
				.getSerializableExtra("NewsModelArrayList");
		mUrlString = intent.getStringExtra("linkUrl");
		if (mNewsModelArrayList != null) {
			mNewsId = getNewsID(mUrlString, mNewsModelArrayList);
		}
		// The tip screen is only launched in pager mode and only while the global flag asks for
		// it.
		if (mNewsModelArrayList != null && Constant.needNewsContentTip) {
			Intent intentToTip = new Intent(this, TipActivity.class);
			intentToTip.putExtra("type", 4);
			startActivity(intentToTip);
		}
		mInflater = LayoutInflater.from(this);
		findView();
		initView();
		// These two calls need mDatabaseHelper from findView and mNewsId settled by initView, so
		// they must stay after both.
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
	 * Looks up the bottom bar views and creates the database helper; it must run before initView
	 * and any database call.
	 */
	private void findView() {
		mScrollView = (ScrollView) findViewById(R.id.news_content_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.news_content_viewpager);
		mButtomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom);
		mButtomLayout.setVisibility(View.GONE);
		mCommentImageView = (ImageView) findViewById(R.id.news_content_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_content_buttom_favourite);
		mShareImageView = (ImageView) findViewById(R.id.news_content_buttom_share);

		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);

		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);

		mDatabaseHelper = new DatabaseHelper(NewNewsContentActivity.this);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Swaps the submit button background between two drawables depending on whether the
			// editor holds at least one character.
			@Override
			public void afterTextChanged(Editable s) {
				if (mEditText != null
						&& mEditText.getText().toString().length() > 0) {
					mSubmitButton
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				} else {
					mSubmitButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.news_content_buttom_submit_layout_submit_xml));
				}
			}
		});
	}

	/**
	 * Chooses between pager mode (a list was passed) and single mode, wires the bottom bar clicks,
	 * and starts the first detail and comment-count requests.
	 */
	private void initView() {
		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		// Pager mode builds one empty ScrollView page per list entry; content is only filled into
		// the current page once its detail arrives.
		if (mNewsModelArrayList != null) {
			mId = getPosition(mUrlString, mNewsModelArrayList);
			mViewPager.setVisibility(View.VISIBLE);
			List<View> listViews = new ArrayList<View>();
			int size = mNewsModelArrayList.size();
			for (int i = 0; i < size; i++) {
				ScrollView v = (ScrollView) mInflater.inflate(
						R.layout.new_news_content_adapter, null);
				listViews.add(v);
			}
			mNewsContentAdapter = new NewNewsContentPageAdapter(listViews);
			mViewPager.setAdapter(mNewsContentAdapter);
			mViewPager.setCurrentItem(mId);
			// The selected page's own id replaces whatever getNewsID found, so the two stay in
			// step even when the link was not found.
			mNewsId = mNewsModelArrayList.get(mId).getNewsId();
			// Every page selection moves all per-article state to the new entry and repeats the
			// read-log, favourite check and network fetches.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int id) {
					mId = id;
					mNewsId = mNewsModelArrayList.get(id).getNewsId();
					mNewsTitleString = mNewsModelArrayList.get(id).getTitle();
					mUrlString = mNewsModelArrayList.get(id).getLink();
					insertReadedNews();
					isNewsStored();
					if (HttpConnUtil.checkNetworkConnectionState(
							NewNewsContentActivity.this)) {
						getNewsContentDetail();
						getNewsCommentNum();
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					// State 0 is ViewPager.SCROLL_STATE_IDLE, so the toast appears once the swipe
					// settles on the first or last page; with a single article both toasts are
					// shown.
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
			// Without a network the detail is never requested, so the page stays empty.
			if (HttpConnUtil.checkNetworkConnectionState(
					NewNewsContentActivity.this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			} else {
				setRightTwoInvisible();
			}
		} else {
			// Single mode uses the layout's own scroll view and fetches nothing when offline.
			mScrollView.setVisibility(View.VISIBLE);
			if (HttpConnUtil.checkNetworkConnectionState(
					NewNewsContentActivity.this)) {
				getNewsContentDetail();
				getNewsCommentNum();
			}
		}

	}

	/**
	 * Returns the index whose link equals newslink; when no link matches, the loop leaves id at
	 * the last index, for example links [a, b, c] give 1 for b and 2 for z, and an empty list
	 * gives 0.
	 */
	private int getPosition(String newslink, ArrayList<NewsModel> newsModels) {
		int id = 0;
		int size = newsModels.size();
		for (int i = 0; i < size; i++) {
			id = i;
			if (newslink.equals(newsModels.get(i).getLink()))
				break;
		}
		return id;
	}

	/**
	 * Returns the id of the first entry whose link equals newslink, or null when none matches or
	 * the list is empty.
	 */
	private String getNewsID(String newslink, ArrayList<NewsModel> newsModel) {
		String str = null;
		int size = newsModel.size();
		for (int i = 0; i < size; i++) {
			if (newslink.equals(newsModel.get(i).getLink())) {
				str = newsModel.get(i).getNewsId();
				break;
			}
		}
		return str;
	}

	/**
	 * Inserts the current id with today's date into IS_READED_NEWS; nothing happens while mNewsId
	 * is null, and each call adds a new row.
	 */
	private void insertReadedNews() {
		if (mNewsId != null) {
			mSql = mDatabaseHelper.getReadableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("newsID", mNewsId + "");
			// The yyyyMMdd text is parsed into an eight-digit integer, so dates of this form
			// compare in calendar order as plain numbers.
			SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
			Calendar c = Calendar.getInstance();
			contentValues
					.put("date", Integer.parseInt(formater.format(c.getTime())));
			mSql.insert("IS_READED_NEWS", null, contentValues);
			if (mSql.isOpen()) {
				mSql.close();
			}
		}
	}

	/**
	 * Sets the favourite icon and mIsStored from whether news_context_sztv holds a favourite=1 row
	 * for the current id; the cursor and database are closed before returning.
	 */
	private void isNewsStored() {
		if (mNewsId != null) {
			mSql = mDatabaseHelper.getReadableDatabase();
			Cursor cursor = mSql
					.rawQuery(
							"SELECT news_context FROM news_context_sztv WHERE news_id=?"
									+ " AND favorite=1  ", new String[] { mNewsId });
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
	}

	/**
	 * Runs the comment-count GET on a plain thread and hands the result to mHandler, since only
	 * the UI thread may touch views.
	 */
	private void getNewsCommentNum() {

		new Thread() {
			@Override
			public void run() {
				try {
					String urlString = "";
					// For any contentType outside the three handled cases, urlString stays empty.
					switch (contentType) {
					case CONTENT_TYPE_NEWS:
					case CONTENT_TYPE_SUBJECT:
						urlString = Constant.IP + "news/main/commentnum?"
								+ "newsid=" + mNewsId + "&newstype=1";
						break;
					case CONTENT_TYPE_ZHENGWU:
						urlString = Constant.IP + "zhengwu/main/commentnum?"
								+ "newsid=" + mNewsId + "&newstype=1";
						break;
					default:
						break;
					}
					mBackCommentNums = HttpClientUtil.executeGet(urlString,
							null);
					LogUtill.i("getNewsCommentNum urlString:" + urlString);
					LogUtill.i("getNewsCommentNum mBackCommentNums:"
							+ mBackCommentNums);
					// The message carries no payload; the handler reads the shared
					// mBackCommentNums field instead.
					Message mMessage = new Message();
					mMessage.what = GET_NEWS_COMMENT;
					mHandler.sendMessage(mMessage);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created as a field of the activity, so it is bound to the UI thread's looper and its
	 * messages run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT:
				if (mBackCommentNums != null
						&& !"".equals(mBackCommentNums)) {
					try {
						JSONObject jsonObj = new JSONObject(mBackCommentNums);
						// The count is read from data.ct only when errorCode is "0"; malformed
						// JSON is logged and otherwise ignored.
						if (jsonObj.getString("errorCode").equals("0")) {
							JSONObject jsonObj2 = jsonObj
									.getJSONObject("data");
							jsonObj2.getString("ct");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
	 * Clears the previous article's text and references before fetching, so a new page never
	 * renders leftovers and parseNewsData can append from empty.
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
		GetNewsContentDetailTask task = new GetNewsContentDetailTask();
		task.execute();
	}

	/**
	 * Rebuilds the current article's view: a header with title, date and source, then the body
	 * split into text blocks with media views in between, and finally the remaining text.
	 */
	private void initScrollView() {
		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(NewNewsContentActivity.this);
		// In pager mode the target is the current page's ScrollView from the adapter; in single
		// mode it is the scroll view from the layout.
		mScrollView = mNewsModelArrayList == null ? mScrollView
				: (ScrollView) mNewsContentAdapter.getScrollView(mId);
		mScrollView.removeAllViews();

		LinearLayout parentLayout = (LinearLayout) mInflater.inflate(
				R.layout.new_news_content_title_adapter, null);
		TextView titleTextView = (TextView) parentLayout
				.findViewById(R.id.news_content_title);
		titleTextView.setText(mNewsTitleString);
		TextView datetTextView = (TextView) parentLayout
				.findViewById(R.id.news_content_date);
		datetTextView.setText("日期：" + date);
		TextView sourceTextView = (TextView) parentLayout
				.findViewById(R.id.news_content_resource);
		sourceTextView.setText("来源：" + source);
		// Split the body at the embedded <!--IMG / <!--VIDEO markers and
		// insert the matching media views between the text parts
		while (body.indexOf("<!--IMG") != -1
				|| body.indexOf("<!--VIDEO") != -1) {
			int imgstart = body.indexOf("<!--IMG");
			int videostart = body.indexOf("<!--VIDEO");
			// Picks whichever marker comes first; for example imgstart 10 and videostart 4 give
			// start 4 and a video, while imgstart -1 always falls to the video marker.
			int start = imgstart;
			boolean isVideo = false;
			if (imgstart == -1 || (imgstart > videostart && videostart != -1)) {
				start = videostart;
				isVideo = true;
			}
			String startstr = body.substring(0, start);
			// The +3 keeps the closing "-->" inside tag, so tag is the whole marker text that is
			// compared against each reference's ref.
			int end = body.indexOf("-->", start) + 3;
			String tag = body.substring(start, end);
			body = body.substring(end);

			if (!"".equals(startstr)) {
				TextView textview = (TextView) mInflater.inflate(
						R.layout.new_news_content_textview, null);
				textview.setText(startstr);
				parentLayout.addView(textview);
			}

			// A marker with no matching ref is dropped without adding a view; only the first
			// matching reference is used.
			int size = refModelArrayList.size();
			for (int i = 0; i < size; i++) {
				NewsContentRefModel imgModel = this.refModelArrayList.get(i);
				if (tag.equals(imgModel.getRef())) {
					int refWidth = imgModel.getWidth();
					int refHeight = imgModel.getHeight();
					// Width is capped at four fifths of the screen and never exceeds the reference
					// width; for example screenwidth 480 gives 384, and refWidth 300 then gives
					// 300. Height keeps refHeight unscaled.
					int imgWidth = screenwidth * 4 / 5;
					if (imgWidth > refWidth) {
						imgWidth = refWidth;
					}
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							DensityUtil.dip2px(NewNewsContentActivity.this,
									imgWidth),
							DensityUtil.dip2px(NewNewsContentActivity.this,
									refHeight));
					FrameLayout layout = (FrameLayout) mInflater.inflate(
							R.layout.new_news_content_imageview, null);

					ImageView imageView = (ImageView) layout
							.findViewById(R.id.new_news_content_imageview_view);
					// A cached drawable is shown at once; otherwise a placeholder background stays
					// until ImageLoadStartListener gets the loaded image.
					Drawable cachedImage = iamgeLoader.loadImage(
							imgModel.getImgurl(),
							new ImageLoadStartListener(imageView));
					if (cachedImage != null) {
						imageView.setImageDrawable(cachedImage);
					} else {
						imageView
								.setBackgroundResource(R.drawable.news_subject_default);
					}
					// Video references use the same image frame and only add a visible play button
					// bound to this reference.
					if (isVideo) {
						ImageView play = (ImageView) layout
								.findViewById(R.id.new_news_content_imageview_play);
						play.setVisibility(View.VISIBLE);
						play.setOnClickListener(new MyOnClickListener(imgModel));
					}

					// The alt caption, when present, is added just below its media view as centred
					// grey text.
					parentLayout.addView(layout, params);

					if (imgModel.getAlt() != null
							&& !"".equals(imgModel.getAlt())) {
						TextView textview = (TextView) mInflater.inflate(
								R.layout.new_news_content_textview, null);
						textview.setLineSpacing(1, 1);
						textview.setTextColor(Color.GRAY);
						textview.setGravity(Gravity.CENTER);
						textview.setText(imgModel.getAlt());
						parentLayout.addView(textview);
					}
					break;
				}
			}
		}
		// Whatever follows the last marker, or the whole body when there are no markers, becomes
		// the final text block.
		if (!"".equals(body)) {
			TextView textview = (TextView) mInflater.inflate(
					R.layout.new_news_content_textview, null);
			textview.setText(body);
			parentLayout.addView(textview);
		}
		mScrollView.addView(parentLayout);
		mScrollView.postInvalidateDelayed(100);
	}

	/**
	 * Fills the title, source, date, share_link and body fields, and appends image and video
	 * references; returns false on any JSON error, which the caller reports as a network failure.
	 */
	private boolean parseNewsData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			mNewsTitleString = jsonObject.getString("title");
			source = jsonObject.getString("source");
			date = jsonObject.getString("date");
			if (jsonObject.has("share_link")) {
				share_link = jsonObject.getString("share_link");
			}
			// The two ideographic spaces indent the first paragraph, and each "</p>" becomes a
			// newline plus the same indent, so every later paragraph is indented too.
			body = "　　" + jsonObject.getString("body");
			body = body.replace("</p>", "\n　　");

			if (jsonObject.has("img")) {
				JSONArray imglist = jsonObject.getJSONArray("img");
				int size = imglist.length();
				for (int i = 0; i < size; i++) {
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
			// Video entries use "imgwidth", "imgheight" and "playurl_android" keys instead of the
			// image keys, but land in the same reference list.
			if (jsonObject.has("video")) {
				JSONArray imglist = jsonObject.getJSONArray("video");
				int size = imglist.length();
				for (int i = 0; i < size; i++) {
					JSONObject object = (JSONObject) imglist.opt(i);
					NewsContentRefModel imgModel = new NewsContentRefModel();
					imgModel.setRef(object.getString("ref"));
					imgModel.setAlt(object.getString("alt"));
					imgModel.setImgurl(object.getString("imgurl"));
					imgModel.setPlayurl(object.getString("playurl_android"));
					imgModel.setHeight(object.getInt("imgheight"));
					imgModel.setWidth(object.getInt("imgwidth"));
					refModelArrayList.add(imgModel);
				}
			}
		} catch (Exception e) {
			LogUtill.i("parseNewsData error");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Toggles the comment editor's focus and soft keyboard and flips isEditTextShow; focus moves
	 * to the pager when hiding.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
	 * With a network connection and an open editor, back only hides the editor and disables
	 * submit; in every other case the activity finishes.
	 */
	private void buttonBackEvent() {
		if (HttpConnUtil.checkNetworkConnectionState(
				NewNewsContentActivity.this) && isEditTextShow) {
			mEditText.setVisibility(View.GONE);
			mSubmitButton.setEnabled(false);
			isEditTextShow = false;
		} else {
			mScrollView = mNewsModelArrayList == null ? mScrollView
					: (ScrollView) mNewsContentAdapter.getScrollView(mId);
			if (mScrollView == null) {
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		switch (keyCode) {
		// The hardware back key is always consumed here, so the default back behaviour never runs.
		case KeyEvent.KEYCODE_BACK: {
			buttonBackEvent();
			consume = true;
			break;
		}
		default: {
			consume = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return consume;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_content_buttom_submit_layout_submit:
			// Whitespace-only comments are rejected before any request; otherwise the editor is
			// hidden and submit disabled until the task finishes.
			if (mEditText.getText().toString().trim().equals("")) {
				StaticMethod.showToast(NewNewsContentActivity.this, "评论不能为空");
			} else {
				mEditText.setVisibility(View.GONE);
				mSubmitButton.setEnabled(false);
				SubmitAsyncTask task = new SubmitAsyncTask();
				task.execute();
			}
			break;
		case R.id.news_content_buttom_comment:
			// A userId of 0 means nobody is logged in, so the login screen is opened instead of
			// the editor.
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this, "登录后才可以发表评论");
				startActivity(new Intent(NewNewsContentActivity.this,
						com.dortazo.wxhf.personal.activity.LoginActivity.class));
			} else {
				mSubmitButton.setEnabled(true);
				mEditText.setVisibility(View.VISIBLE);
				controlEditText();
			}
			break;
		case R.id.news_content_buttom_favourite:
			if (Constant.userId == 0) {
				StaticMethod.showToast(NewNewsContentActivity.this, "登录后才能收藏");
				startActivity(new Intent(NewNewsContentActivity.this,
						com.dortazo.wxhf.personal.activity.LoginActivity.class));
			} else {
				// mIsStored picks removal or addition; both calls pass "1" as the second argument
				// together with the current mNewsId.
				if (mIsStored) {
					BaseTask task = new BaseTask(NewNewsContentActivity.this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}

						// Yields null when errorCode is "0" and the message is empty, the server
						// message when one is present, and a fixed failure text otherwise.
						@Override
						public String getData() throws Exception {
							BaseModel model = NewsRestService
									.deleteCollectedNews(mNewsId, "1");

							if (model != null
									&& model.getErrorCode().equals("0")) {
								return TextUtils.isEmpty(model.getErrorMsg()) ? null
										: model.getErrorMsg();
							} else {
								return "取消收藏失败";
							}
						}
					};
					task.execute(new Runnable[] { new Runnable() {

						@Override
						public void run() {
							// Removal reports -1 (Activity.RESULT_OK) to the caller, while the add
							// branch below reports 0 (Activity.RESULT_CANCELED).
							setResult(-1);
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
					} });

				} else {
					BaseTask task = new BaseTask(NewNewsContentActivity.this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}

						@Override
						public String getData() throws Exception {
							BaseModel model = NewsRestService.collectNews(
									mNewsId, "1");
							if (model != null
									&& model.getErrorCode().equals("0")) {
								return TextUtils.isEmpty(model.getErrorMsg()) ? null
										: model.getErrorMsg();
							} else {
								return "收藏失败";
							}
						}
					};
					task.execute(new Runnable[] { new Runnable() {

						@Override
						public void run() {
							mIsStored = true;
							setResult(0);
							StaticMethod.showToastShort(
									NewNewsContentActivity.this, "收藏成功");
							mFavouriteImageView
									.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
						}
					}, new Runnable() {
						@Override
						public void run() {
						}
					} });

				}
			}
			break;
		case R.id.news_content_buttom_share:
			// The share text joins the bracketed title, share_link and a fixed trailing line;
			// share_link is only set when the detail JSON has that key.
			UMShareUtil.getInstance().share(
					"《" + mNewsTitleString + "》 ",
					NewNewsContentActivity.this,
					share_link,
					"《"
							+ mNewsTitleString
							+ "》 "
							+ share_link
							+ " 来自无线合肥 http://www.app-portal.example/html/andriod/",
					mImageSrc);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from a launched screen triggers a comment-count refresh.
		if (resultCode == Activity.RESULT_OK) {
			getNewsCommentNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the social SSO handler registered for this request code, so share
		// logins can finish.
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts the editor text as a comment on a background thread behind a non-cancellable progress
	 * dialog, then reports the outcome.
	 */
	class SubmitAsyncTask extends
			AsyncTask<String, Integer, Constant.NetworkFeedback> {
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
		protected Constant.NetworkFeedback doInBackground(
				String... voidParams) {
			Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			// The message and nickname are URL-encoded before being put in the query string; the
			// sign parameter is computed from the user id alone.
			String content = URLEncoder.encode(mEditText.getText().toString());
			LogUtill.i("SubmitAsyncTask Constant.userId:" + Constant.userId);
			String urlString = "";
			switch (contentType) {
			case CONTENT_TYPE_NEWS:
			case CONTENT_TYPE_SUBJECT:
				urlString = Constant.IP + "news/main/comment?"
						+ "fid=0&newsid=" + mNewsId + "&newstype=1" + "&uname="
						+ URLEncoder.encode(Constant.nickname) + "&message="
						+ content + "&uid=" + Constant.userId + "&sign="
						+ MD5HashUtil.sign(Constant.userId + "");
				break;
			case CONTENT_TYPE_ZHENGWU:
				urlString = Constant.IP + "zhengwu/main/comment?"
						+ "fid=0&newsid=" + mNewsId + "&newstype=1" + "&uname="
						+ URLEncoder.encode(Constant.nickname) + "&message="
						+ content + "&uid=" + Constant.userId + "&sign="
						+ MD5HashUtil.sign(Constant.userId + "");
				break;
			default:
				break;
			}
			String response = HttpConnUtil.getHttpContent(urlString);
			LogUtill.i("SubmitAsyncTask encoderUrl:" + urlString);
			LogUtill.i("SubmitAsyncTask response:" + response);
			// An empty response counts as a network failure; a non-"0" errorCode keeps the
			// server's errorMsg for display, and a parse error also counts as a network failure.
			if ("".equals(response)) {
				result = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					String errorCode = obj.getString("errorCode");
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
			dialog.dismiss();
			// The editor is cleared and toggled back whatever the result, since isEditTextShow is
			// still true from when it was opened.
			mEditText.setText("");
			controlEditText();
			if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						result.getValue());
			} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						errorMessage);
			} else {
				getNewsCommentNum();
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						"评论发表成功!");
			}
		}
	}

	/**
	 * Fetches the current article's detail from mUrlString behind a non-cancellable progress
	 * dialog, then parses and renders it on the UI thread.
	 */
	class GetNewsContentDetailTask extends
			AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewNewsContentActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// mUrlString is read when the background work starts, so a page change before then
			// fetches the newer page's URL.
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
			// Both an empty response and a failed parse end as NETWORK_FAILED, so only a
			// successful parse reaches initScrollView.
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseNewsData(result);
				if (!hasData) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				}
			}
			switch (backCode) {
			case SUCCESS:
				initScrollView();
				break;
			default:
				StaticMethod.showToastShort(NewNewsContentActivity.this,
						backCode.getValue());
				break;
			}
		}
	}

	/**
	 * Callback for an image load that was not served from cache; it shows the drawable and clears
	 * the placeholder background.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {

		private ImageView imageView;

		ImageLoadStartListener(ImageView view) {
			this.imageView = view;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
			imageView.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * Play-button handler that keeps the reference it was built for, so each button plays its own
	 * video.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private NewsContentRefModel refModel;

		public MyOnClickListener(NewsContentRefModel imgModel) {
			this.refModel = imgModel;
		}

		@Override
		public void onClick(View arg0) {
			// Playback uses the reference's play URL with the current title and a share line built
			// from the title and mUrlString.
			BaiduVideoUtil.getInstance(NewNewsContentActivity.this)
					.playViedo(
							refModel.getPlayurl(),
							mNewsTitleString,
							"《"
									+ mNewsTitleString
									+ "》 "
									+ mUrlString
									+ " 来自无线合肥 http://www.app-portal.example/html/andriod/",
							"", "");

		}
	}

}
