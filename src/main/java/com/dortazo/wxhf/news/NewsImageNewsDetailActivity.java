/*
 * Shows a picture-news item as a swipeable gallery with a per-image counter and caption. onCreate
 * reads the list-item model from the Intent and checks the local NEWS_STORE table to set the
 * favourite icon. An AsyncTask then fetches JSON from the item's link, parseImageNewsData fills
 * the list that the gallery adapter holds, and on success initImageNewsDetail shows the first
 * caption. Clicks go through one onClick switch: comments, favourite toggling (a remote call plus
 * a local table update), sharing, downloading on a worker thread that reports back through
 * mHandler, and a slideshow driven by ShowFilmstrip reposting itself on that same handler; any
 * touch stops the slideshow.
 */
package com.dortazo.wxhf.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.news.adapter.ImageNewsDetailAdapter;
import com.dortazo.wxhf.news.model.ImageNewsDetailModel;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.FileUtil;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.dortazo.wxhf.util.widget.MatrixGallery;
import com.google.gson.Gson;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsImageNewsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "NewsImageNewsDetailActivity";

	/**
	 * Copied from the list-item model in initView. The id keys the NEWS_STORE rows and the remote
	 * calls, and the link is the URL the loader task fetches.
	 */
	private String mImageNewsIdString;
	private String mImageNewsTitleString;
	private String mImageNewsLinkUrl;

	// Card 大图显示，正文详情
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private ImageNewsDetailAdapter mImageNewsDetailAdapter;

	private RelativeLayout mTopRelativeLayout;
	private Button mBackButton;
	private TextView mTitleTextView;
	private Button mAllImageButton;

	private MatrixGallery mMatrixGallery;

	private RelativeLayout mButtomRelativeLayout;
	private RelativeLayout mButtomIntroduceRelativeLayout;
	private TextView mIntroduceTitleTextView;
	private ImageView mIntroduceSwitchImageView;
	private TextView mIntroduceContentTextView;
	private RelativeLayout mButtomButtonRelativeLayout;
	private ImageView mCommentImageView;
	private ImageView mFavouriteImageView;
	private ImageView mDownLoadImageView; 
	private ImageView mShareImageView;
	private ImageView mFilmstripImageView;
	/**
	 * True while slideshow posts are pending. onClick sets it and dispatchTouchEvent clears it,
	 * and while it is true, gallery item clicks do nothing.
	 */
	private boolean mIsShowingFilmstrip = false;
	/**
	 * Tracks whether the top and bottom bars are hidden. Item clicks flip it, and starting the
	 * slideshow forces it to true, so the next tap after the slideshow shows the bars again.
	 */
	private boolean mIsFullScreen = false;

	/**
	 * Whether the caption body is expanded. It is toggled by tapping the introduce bar.
	 */
	private boolean mShowIntroduceContent = false;
	
	/**
	 * Holds the 1-based counter text, e.g. "3/10".
	 */
	private String titleString;

	/**
	 * Set by parseImageNewsData and read by onPostExecute right after parsing to pick DATA_ERROR.
	 */
	private int errorCode;
	/**
	 * Mirrors whether NEWS_STORE has a TYPE 0 row for this id. It chooses which branch a favourite
	 * click takes.
	 */
	private boolean isStored;
	private DatabaseHelper databaseHelper;
	/**
	 * The what code for download results. Its arg1 carries the status returned by
	 * FileUtil.copyFile.
	 */
	private final int DOWNLOAD_IMAGE = 1;

	private final int mFilmstripsTime = 2000;// 幻灯片时间
	/**
	 * The index the slideshow wraps back to after the last image.
	 */
	private final int START_ALL_IMAGE = 0;

	/**
	 * One shared Runnable instance, so removeCallbacks with this reference cancels every pending
	 * slideshow step.
	 */
	private ShowFilmstrip mShowFilmstrip = new ShowFilmstrip();
	private TranslateAnimation mTranslateAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_image_news_detail_activity);

		findView();
		initView();
		IsImageNewsStored();
		new getImageNewsDetailTask().execute();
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

	@Override
	protected void onDestroy() {
		// Drops pending slideshow steps so run does not fire on the gallery after the activity is
		// gone.
		mHandler.removeCallbacks(mShowFilmstrip);
		super.onDestroy();
	}

	/**
	 * Created in a field initializer, so it binds to the thread constructing the activity. That
	 * lets the download thread's result show toasts from handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				// Status codes as the toasts show them: 0 download failed, 1 success, 2 file
				// already exists, 3 no SD card. Any other value shows nothing.
				int status = msg.arg1;
				switch (status) {
				case 0:
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"下载失败");
					break;
				case 1:
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"下载成功");
					break;
				case 2:
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"文件已存在");
					break;
				case 3:
					StaticMethod.showToast(NewsImageNewsDetailActivity.this,
							"请插入SD卡");
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// In landscape, only the bottom button row is hidden; the caption bar stays.
		// notifyDataSetChanged then asks the gallery to redraw its items for the new size.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mButtomButtonRelativeLayout.setVisibility(View.GONE);
		} else {
			mButtomButtonRelativeLayout.setVisibility(View.VISIBLE);
		}
		mImageNewsDetailAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch passes through here before reaching the views, so any tap or swipe ends the
		// slideshow. The event still goes on to super. A tap on an image therefore reaches the
		// item click listener with the flag already false, and since mIsFullScreen is still true,
		// that same tap shows the bars again.
		if (mIsShowingFilmstrip == true) {
			mHandler.removeCallbacks(mShowFilmstrip);
			mIsShowingFilmstrip = false;
		}

		return super.dispatchTouchEvent(ev);
	}

	private void findView() {
		mTopRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_top_layout);
		mBackButton = (Button) findViewById(R.id.news_image_news_detail_top_back);
		mTitleTextView = (TextView) findViewById(R.id.news_image_news_detail_top_title);
		mAllImageButton = (Button) findViewById(R.id.news_image_news_detail_top_all_image);

		mMatrixGallery = (MatrixGallery) findViewById(R.id.news_image_news_detail_image_gallery);

		mButtomRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_buttom_layout);
		mButtomIntroduceRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_buttom_introduce_layout);
		mIntroduceTitleTextView = (TextView) findViewById(R.id.news_image_news_detail_introduce_title_text);
		mIntroduceSwitchImageView = (ImageView) findViewById(R.id.news_image_news_detail_introduce_title_switch);
		mIntroduceContentTextView = (TextView) findViewById(R.id.news_image_news_detail_introduce_content);

		mButtomButtonRelativeLayout = (RelativeLayout) findViewById(R.id.news_image_news_detail_buttom_button_layout);
		mCommentImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_comment);
		mFavouriteImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_favourite);
		mDownLoadImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_download);
		mShareImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_share);
		mFilmstripImageView = (ImageView) findViewById(R.id.news_image_news_detail_buttom_filmstrip);

		// This one list instance is shared with the adapter. parseImageNewsData appends to it, and
		// notifyDataSetChanged makes the new items appear; assigning a new list here later would
		// leave the adapter on the old one.
		mImageNewsDetailModelList = new ArrayList<ImageNewsDetailModel>();
		databaseHelper = new DatabaseHelper(this);

		mImageNewsDetailAdapter = new ImageNewsDetailAdapter(this,
				mImageNewsDetailModelList);
		mMatrixGallery.setAdapter(mImageNewsDetailAdapter);

	}

	private ImageNewsListItemModel mImageNewsListItemModel;

	private void initView() {
		// The starting Intent must carry an ImageNewsListItemModel under this key, because its
		// fields are read right away.
		mImageNewsListItemModel = (ImageNewsListItemModel) getIntent()
				.getSerializableExtra("ImageNewsListItemModel");
		mImageNewsIdString = mImageNewsListItemModel.getNewsIdString();
		mImageNewsTitleString = mImageNewsListItemModel.getNewsTitleString();
		mImageNewsLinkUrl = mImageNewsListItemModel.getLink();

		mBackButton.setOnClickListener(this);
		mAllImageButton.setOnClickListener(this);

		// Fires on any change of selection, including setSelection from the slideshow and from
		// onActivityResult, so the counter and caption stay in step.
		mMatrixGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						initImageNewsText(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mMatrixGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// During a slideshow, clicks are left alone. dispatchTouchEvent normally clears
				// the flag first, so this branch is rarely reached.
				if (mIsShowingFilmstrip == true) {

				} else {
					if (mIsFullScreen) {
						mIsFullScreen = false;
						mTopRelativeLayout.setVisibility(View.VISIBLE);
						mButtomRelativeLayout.setVisibility(View.VISIBLE);
					} else {
						mIsFullScreen = true;
						mTopRelativeLayout.setVisibility(View.GONE);
						mButtomRelativeLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		mButtomIntroduceRelativeLayout.setOnClickListener(this);

		// Applies the landscape rule once at start, because onConfigurationChanged only reacts to
		// later changes.
		final Configuration config = this.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mButtomButtonRelativeLayout.setVisibility(View.GONE);
		}

		mCommentImageView.setOnClickListener(this);
		mFavouriteImageView.setOnClickListener(this);
		mDownLoadImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mFilmstripImageView.setOnClickListener(this);

		// Starts one full own width to the right (X from 1.0 to 0.0 of its width) with Y fixed, so
		// each slideshow step slides in from the right over 500 ms.
		mTranslateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mTranslateAnimation.setDuration(500);
	}

	private String mShareLink;

	/**
	 * Expects errorCode, then data.list as an array of objects with caption and imgurl, plus an
	 * optional data.share_link. Items are appended in array order. With a non-zero errorCode the
	 * list is left untouched. On a JSONException, the stack trace is printed, and entries parsed
	 * before the bad one stay in the list.
	 */
	private void parseImageNewsData(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				JSONArray listArray = (JSONArray) dataJsonObject.get("list");
				// If share_link is absent, mShareLink keeps its earlier value, which is null on
				// first load.
				if (dataJsonObject.has("share_link")) {
					mShareLink = dataJsonObject.getString("share_link");
				}

				for (int i = 0; i < listArray.length(); i++) {
					JSONObject object = listArray.getJSONObject(i);

					ImageNewsDetailModel imageNewsDetailModel = new ImageNewsDetailModel();
					imageNewsDetailModel.setDescriptionString(object
							.getString("caption"));
					imageNewsDetailModel.setSrcString(object
							.getString("imgurl"));

					mImageNewsDetailModelList.add(imageNewsDetailModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only when onPostExecute found a non-empty list, since initImageNewsText(0) reads item
	 * 0.
	 */
	private void initImageNewsDetail() {
		mIntroduceTitleTextView.setText(mImageNewsTitleString);
		initImageNewsText(0);

		mImageNewsDetailAdapter.notifyDataSetChanged();
	}

	private void initImageNewsText(int position) {
		// Converts the 0-based position to 1-based. Position 2 of 5 images gives "3/5".
		titleString = (position + 1) + "/"
				+ mImageNewsDetailModelList.size();
		mTitleTextView.setText(titleString);

		mIntroduceContentTextView.setText(mImageNewsDetailModelList
				.get(position).getDescriptionString());
	}

	/**
	 * Advances the gallery by one image every mFilmstripsTime (2000 ms). After the last image it
	 * wraps to START_ALL_IMAGE (0), so with 5 images the order is 0,1,2,3,4,0,1. It always reposts
	 * itself, so only the touch handler in dispatchTouchEvent or onDestroy ends the loop.
	 */
	class ShowFilmstrip implements Runnable {
		@Override
		public void run() {
			int position = mMatrixGallery.getSelectedItemPosition();
			if (position != mImageNewsDetailModelList.size() - 1) {
				mMatrixGallery.setSelection(position + 1);  
				mMatrixGallery.startAnimation(mTranslateAnimation);
				mHandler.postDelayed(mShowFilmstrip, mFilmstripsTime);
			} else {
				mMatrixGallery.setSelection(START_ALL_IMAGE);
				mMatrixGallery.startAnimation(mTranslateAnimation);
				mHandler.postDelayed(mShowFilmstrip, mFilmstripsTime);
			}
		}
	}

	/**
	 * Any row matching TYPE 0 and this id counts as stored. The method opens its own readable
	 * database and closes both the cursor and the database before returning.
	 */
	private void IsImageNewsStored() {
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		Cursor cursor = sql
				.rawQuery(
						"SELECT NEWS_ID FROM NEWS_STORE WHERE TYPE=0 AND NEWS_ID=?",
						new String[] { String.valueOf(mImageNewsIdString) });
		Log.i(TAG, "" + cursor.getCount());

		if (cursor.getCount() != 0) {
			mFavouriteImageView
					.setImageResource(R.drawable.image_news_detail_foot_favourite_fullon);
			isStored = true;
		} else {
			mFavouriteImageView
					.setImageResource(R.drawable.image_news_detail_foot_favourite);
			isStored = false;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sql.isOpen()) {
			sql.close();
		}
	}

	private void StoreImageNews() {
		// getData makes the remote collect call. It returns null when the server reports errorCode
		// "0" with an empty message, the server's message when it has one, and a fixed failure
		// text when the model is null or the code is not "0". onStateError shows the string it is
		// given as a toast.
		new BaseTask(this) {

			@Override
			public String getData() throws Exception {
				BaseModel model = NewsRestService.collectNews(
						mImageNewsIdString, "2");
				if (model != null && model.getErrorCode().equals("0")) {
					return TextUtils.isEmpty(model.getErrorMsg()) ? null
							: model.getErrorMsg();
				}
				return "收藏失败";
			}

			@Override
			public void onStateError(String resString) {
				DialogHelper.showToast(mContext, resString);
			}

		}.execute(new Runnable() {
			// Local side: it marks the item stored, inserts a TYPE 0 row, sets RESULT_CANCELED and
			// switches to the filled icon. TYPE 0 and the id match the query in IsImageNewsStored.
			@Override
			public void run() {
				isStored = true;
				SQLiteDatabase sql = databaseHelper.getWritableDatabase();
				sql.execSQL("INSERT INTO NEWS_STORE(NEWS_ID,NEWS_DATA,TYPE) VALUES(?,?,0)",
						new Object[] { mImageNewsIdString, new Gson().toJson(mImageNewsListItemModel) });
				sql.close();
				setResult(RESULT_CANCELED);
				StaticMethod.showToastShort(NewsImageNewsDetailActivity.this,
						"收藏成功");
				mFavouriteImageView
						.setImageResource(R.drawable.image_news_detail_foot_favourite_fullon);
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	private void DeleteStoredImageNews() {
		// Mirrors StoreImageNews but calls the remote delete and uses a different fixed failure
		// text.
		new BaseTask(this) {

			@Override
			public String getData() throws Exception {
				BaseModel model = NewsRestService.deleteCollectedNews(
						mImageNewsIdString, "2");
				if (model != null && model.getErrorCode().equals("0")) {
					return TextUtils.isEmpty(model.getErrorMsg()) ? null
							: model.getErrorMsg();
				}
				return "取消收藏失败";
			}

			@Override
			public void onStateError(String resString) {
				DialogHelper.showToast(mContext, resString);
			}

		}.execute(new Runnable() {
			// Local side: it sets RESULT_OK, clears isStored, deletes the TYPE 0 row for this id
			// and restores the empty icon.
			@Override
			public void run() {
				setResult(RESULT_OK);
				isStored = false;
				SQLiteDatabase sql = databaseHelper.getWritableDatabase();
				sql.execSQL("DELETE FROM NEWS_STORE WHERE TYPE=0 AND NEWS_ID=?", new Object[] { mImageNewsIdString });
				sql.close();
				StaticMethod
						.showToastShort(NewsImageNewsDetailActivity.this, "已经取消收藏");
				mFavouriteImageView
						.setImageResource(R.drawable.image_news_detail_foot_favourite);
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_image_news_detail_top_back:
			finish();
			break;
		case R.id.news_image_news_detail_top_all_image:
			// 全部图片：选中的图片由 onActivityResult 的 Index 带回
			Intent allImageIntent = new Intent(this, NewsImageNewsDetailAllImageActivity.class);
			// The cast holds because findView created an ArrayList. The list is passed as a
			// Serializable extra.
			allImageIntent.putExtra("ImageNewsDetailModelList", (ArrayList<ImageNewsDetailModel>) mImageNewsDetailModelList);
			allImageIntent.putExtra("NewsTitle", mImageNewsTitleString);
			// Request code 0 is the one onActivityResult checks before reading Index.
			startActivityForResult(allImageIntent, 0);
			break;
		case R.id.news_image_news_detail_buttom_comment:
			Intent commentIntent2 = new Intent(this,NewsCommentActivity.class);
			commentIntent2.putExtra("newsId", mImageNewsIdString);
			commentIntent2.putExtra("title", mImageNewsTitleString);
			commentIntent2.putExtra("contentType", 3);
			startActivity(commentIntent2);
			break;
		case R.id.news_image_news_detail_buttom_favourite:
			// The result code is set here before the async call, and the task's local step sets
			// the same value again.
			if (isStored) {
				setResult(RESULT_OK);
				DeleteStoredImageNews();
			} else {
				setResult(RESULT_CANCELED);
				StoreImageNews();
			}
			break;
		case R.id.news_image_news_detail_buttom_share:
			// The empty check covers the time before loading and any failed load, when there is no
			// selected image to share. The shared text joins the title, mShareLink and a fixed
			// suffix.
			if (mImageNewsDetailModelList.size() != 0) {
				int index = mMatrixGallery.getSelectedItemPosition();
				ImageNewsDetailModel imageNewsDetailModel = mImageNewsDetailModelList.get(index);
				UMShareUtil
						.getInstance()
						.share(
								mImageNewsTitleString,
								this,
								imageNewsDetailModel.getSrcString(),
								mImageNewsTitleString
										+ mShareLink
										+ " 来自无线合肥 http://www.share-site.example/html/andriod/",
						imageNewsDetailModel.getSrcString());
			}
			break;
		case R.id.news_image_news_detail_buttom_download:
			// The empty check is needed because the download reads the selected item from the
			// list.
			if (mImageNewsDetailModelList.size() != 0) {
				StaticMethod.showToast(NewsImageNewsDetailActivity.this,
						"正在下载……");

				// The copy runs off the main thread, and its status comes back through mHandler,
				// where the toast is shown.
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = DOWNLOAD_IMAGE;
						// The file name comes from the image URL's String.hashCode, so the same
						// image always gets the same name. The hash can be negative, e.g.
						// "-1234.png".
						msg.arg1 = FileUtil
								.copyFile(mImageNewsDetailModelList
										.get(
												mMatrixGallery
														.getSelectedItemPosition())
										.getSrcString().hashCode()
										+ ".png");

						mHandler.sendMessage(msg);
					}
				}.start();

			}
			break;
		case R.id.news_image_news_detail_buttom_filmstrip:
			mIsShowingFilmstrip = true;
			mIsFullScreen = true;
			mTopRelativeLayout.setVisibility(View.GONE);
			mButtomRelativeLayout.setVisibility(View.GONE);
			// The first advance comes after mFilmstripsTime (2000 ms), and each step then reposts
			// itself. The bars are hidden and mIsFullScreen is set, so a later tap restores them.
			mHandler.postDelayed(mShowFilmstrip, mFilmstripsTime);
			break;
		case R.id.news_image_news_detail_buttom_introduce_layout:
			// Toggles the caption body and swaps the switch icon to match.
			if (mShowIntroduceContent) {
				mShowIntroduceContent = false;
				mIntroduceContentTextView.setVisibility(View.GONE);
				mIntroduceSwitchImageView
						.setBackgroundResource(R.drawable.news_image_news_detail_intro_on);
			} else {
				mShowIntroduceContent = true;
				mIntroduceContentTextView.setVisibility(View.VISIBLE);
				mIntroduceSwitchImageView
						.setBackgroundResource(R.drawable.news_image_news_detail_intro_off);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Only RESULT_OK from request 0 that carries an Index moves the gallery. Because
			// hasExtra is checked, the default 0 is never used.
			if (requestCode != 0 || data == null || !data.hasExtra("Index")) break;
			int position = data.getIntExtra("Index", 0);
			Log.i(TAG, "RESULT_OK_" + position);
			mMatrixGallery.setSelection(position);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// After the gallery handling, the result is forwarded to the share library's SSO handler
		// for this request code, if one exists, so a sign-in started while sharing can finish.
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * The Integer[] parameters are never used. The task's only input is mImageNewsLinkUrl.
	 */
	class getImageNewsDetailTask extends AsyncTask<Integer[], Integer, String> {

		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsImageNewsDetailActivity.this, "",
					"正在加载，请稍候...");
			// The dialog cannot be cancelled, so the screen is blocked until onPostExecute
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlStr = mImageNewsLinkUrl;
			// Runs on the background thread, so the network read does not block the UI.
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			Log.i(TAG, urlStr);
			Log.i(TAG, responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response means a network failure. Otherwise a non-zero errorCode means a
			// data error, and an empty list means no data. Any failure shows backCode's text and
			// hides the gallery.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				// 解析Json函数
				parseImageNewsData(result);
				if (errorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mImageNewsDetailModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:
				initImageNewsDetail();
				break;
			default:
				StaticMethod.showToastShort(
						NewsImageNewsDetailActivity.this,
						backCode.getValue());
				mMatrixGallery.setVisibility(View.GONE);
				break;
			}
		}
	}
}
