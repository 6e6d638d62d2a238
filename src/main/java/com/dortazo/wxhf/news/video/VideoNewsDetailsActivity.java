/*
 * Shows one video news item passed in the launching Intent as a serialized VideoNewsModel.
 * onCreate takes the id, title and detail link from it, reads the local favourite state, then
 * GetVideoNewsDetails fetches the detail JSON and fills the views, including a list of related
 * videos. Each onResume refetches the comment count on a background thread and hands it to the
 * main-thread handler, which updates the title bar's right button. A bottom bar switches between a
 * button row and a comment editor, and SubmitAsyncTask posts the text and reuses the handler to
 * refresh the count. Favourite changes go to the server first, and only the success callback edits
 * the news_store table and the icon.
 */
package com.dortazo.wxhf.news.video;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.google.gson.Gson;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.news.NewsCommentActivity;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.BaiduVideoUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.Constant.NetworkFeedback;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ImageLoader;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.MD5HashUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches by view id for comment submit, playback, opening the editor,
 * favourite toggling and sharing.
 */
public class VideoNewsDetailsActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Shown and dismissed only by DownloadVideoNewsTask; GetVideoNewsDetails uses its own field of
	 * the same name.
	 */
	private ProgressDialog mDialog;
	/**
	 * Target path for DownloadVideoNewsTask; after a failed download any file already at this path
	 * is deleted.
	 */
	private String mFilePath;
	private String mDownLoadUrl;
	/**
	 * URL of the detail JSON, requested as is by GetVideoNewsDetails.
	 */
	private String mLink;
	private String mTitleStr;

	private EditText mEditText;
	private TextView mSubmitButton;
	private ImageView mCommentImageView;
	private RelativeLayout mButtomSubmitLayout;
	private LinearLayout mButtomButtonLayout;
	private ImageView mFavourite;

	private TextView mTitle;

	/** 该新闻是否收藏的状态 */
	private boolean mIsStored;

	/** 从数据库里面读取该新闻的收藏状态 */
	private DatabaseHelper databaseHelper;
	/**
	 * Assigned and closed within getStoredState; the favourite methods open their own local
	 * handles.
	 */
	private SQLiteDatabase sql;

	/**
	 * Message code sent both by getCommentNum's thread and by SubmitAsyncTask, telling the handler
	 * to parse mCommentNumStr.
	 */
	private static final int MSG_GET_VIDEO_NEWS_COMMENT = 1;

	private String mErrorMessage;
	/**
	 * Written on background threads and read in the handler on the main thread; holds either the
	 * comment-count response or, after a submit, the submit response.
	 */
	private String mCommentNumStr;
	/**
	 * Set from play_url_android and stays null until the detail response has been parsed.
	 */
	private String mVedioUrl;
	/**
	 * Defaults to empty so the share and play calls get "" when the detail response has no
	 * share_link.
	 */
	private String mShareurl="";

	private VideoNewsModel mModel;
	private String mIdStr;

	/**
	 * True while the editor holds focus with the soft keyboard requested; controlEditText flips it
	 * and the back key resets it.
	 */
	private boolean isEditTextShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before the layout is set, ahead of any play request from this screen.
		BCyberPlayerFactory.init(this);
		setInitSecondLayout(R.layout.video_news_details_activity);
		setTransparentTitleBar();

		databaseHelper = new DatabaseHelper(this);

		// The model must be present under "model"; the next lines dereference it without a null
		// check.
		mModel = (VideoNewsModel) this.getIntent().getSerializableExtra("model");

		mIdStr = mModel.getId();
		mTitleStr = mModel.getTitle();
		
		mLink = mModel.getLink();

		// initViews must run before getStoredState, which sets the image of mFavourite.
		initTopbar();
		initViews();
		getStoredState();

		new GetVideoNewsDetails().execute();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Called on every resume, so the count is refreshed after returning from the comment list.
		getCommentNum();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// With a network, the first back press closes the editor when the button row is hidden
			// and a second press finishes; without a network it finishes at once. Returning true
			// keeps the default back handling from running.
			if (HttpConnUtil.checkNetworkConnectionState(this)) {

				if (!mButtomButtonLayout.isShown()) {
					mButtomButtonLayout.setVisibility(View.VISIBLE);
					mButtomSubmitLayout.setVisibility(View.GONE);
					mEditText.setVisibility(View.GONE);
					mSubmitButton.setEnabled(false);
					isEditTextShow = false;
				} else {

					this.finish();
				}
			} else {
				this.finish();
			}
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;

	}

	private void initViews() {

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.video_news_details_img_bg);
		ImageView share = (ImageView) findViewById(R.id.video_news_details_share);

		mFavourite = (ImageView) findViewById(R.id.video_news_details_favourite);
		mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
		mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
		mCommentImageView = (ImageView) findViewById(R.id.video_content_buttom_comment);
		mTitle = (TextView) findViewById(R.id.video_news_details_title);
		mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
		mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);

		// Gives the comment icon the initial focus instead of the editor.
		mCommentImageView.requestFocus();
		mCommentImageView.setOnClickListener(this);
		layout.setOnClickListener(this);
		share.setOnClickListener(this);
		mFavourite.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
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
				// Only the submit button's background changes here, between two drawables by
				// whether the text is empty; enabling is set by the comment and back handlers.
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

	private void initTopbar() {
		setRightBtnColor(getResources().getColor(R.color.TextColorWhite));
		// The right title button opens NewsCommentActivity for this news id and title with
		// contentType 4.
		setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoNewsDetailsActivity.this,
						NewsCommentActivity.class);
				intent.putExtra("newsId", mIdStr);
				intent.putExtra("title", mTitleStr);
				
				intent.putExtra("contentType", 4);
				startActivity(intent);
			}
		});
	}

	private void getCommentNum() {

		// The request runs on a plain thread and the result goes through the handler, because
		// views may only be touched on the main thread.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			new Thread() {
				public void run() {
					// newstype=2 is sent both here and in the comment submit URL.
					String urlString = Constant.IP + "news/main/commentnum?newsid="
							+ mIdStr + "&newstype=2";
					mCommentNumStr = HttpConnUtil.getHttpContent(urlString);

					LogUtill.i(" getCommentNum urlString:" + urlString);
					LogUtill.i(" getCommentNum mCommentNumStr:"
							+ mCommentNumStr);

					Message msg = new Message();
					msg.what = MSG_GET_VIDEO_NEWS_COMMENT;
					handler.sendMessage(msg);

				};
			}.start();
		} else {
			StaticMethod.showToast(VideoNewsDetailsActivity.this, "网络不可用");
		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_GET_VIDEO_NEWS_COMMENT:
				// Expects {"errorCode":"0","data":{"ct":...}}: ct "0" clears the text and shows
				// the sofa drawable, while ct "12" shows "12评论  ". Other error codes leave the
				// button as it was, and malformed JSON is printed and ignored.
				if (!mCommentNumStr.equals("")) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(mCommentNumStr);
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
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Any row with this news_id counts as stored, whatever its type.
	 */
	private void getStoredState() {
		sql = databaseHelper.getReadableDatabase();
		Cursor cursor = sql.rawQuery(
				"SELECT 1 FROM news_store WHERE news_id=?",
				new String[] { String.valueOf(mIdStr) });
		if (cursor.getCount() != 0) {
			mFavourite
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
			mIsStored = true;
		} else {
			mFavourite
					.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
			mIsStored = false;
		}

		// Both the cursor and the database are closed here; the helper opens a new handle on the
		// next access.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sql.isOpen()) {
			sql.close();
		}

	}

	/**
	 * Shows a non-cancelable progress dialog, fetches mLink in the background and parses the
	 * result on the main thread.
	 */
	class GetVideoNewsDetails extends
			AsyncTask<Integer, Integer, String> {

		private String response;
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(VideoNewsDetailsActivity.this);
			mDialog.setMessage("正在加载，请稍候...");
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {

			String url = mLink;
			response = HttpConnUtil.getHttpContent(url);

			LogUtill.i(" GetVideoNewsDetails response:" + response);

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			mDialog.dismiss();
			// The SUCCESS value is overwritten at once by the parse result.
			NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			result = parseVideoNewsDetailsData(response);
			// Null means the response had no "data" field; the parse has already shown a toast, so
			// the screen just closes.
			if (result == null) {
				VideoNewsDetailsActivity.this.finish();
			} else {
				switch (result) {
				case NETWORK_FAILED:
				case DATA_ERROR:
				case NO_DATA:
				case NO_MORE_DATA:
					StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
							result.getValue());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Returns NETWORK_FAILED for an empty response, DATA_ERROR for a nonzero errorCode, null when
	 * "data" is absent, otherwise SUCCESS. A JSONException is printed and whatever result was set
	 * so far is returned, so views may be partly filled with SUCCESS. It touches views, so it must
	 * run on the main thread.
	 */
	public NetworkFeedback parseVideoNewsDetailsData(String response) {
		NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
		if (response.equals(""))
			result = NetworkFeedback.NETWORK_FAILED;
		else {
			JSONObject json;
			try {
				json = new JSONObject(response);
				// errorCode and errorMsg are read before the "data" check, so a response lacking
				// either key throws straight to the catch.
				int errorCode = json.getInt("errorCode");
				mErrorMessage = json.getString("errorMsg");
				if (json.has("data")) {
					JSONObject news = json.getJSONObject("data");

					if (errorCode != 0) {
						result = NetworkFeedback.DATA_ERROR;
						LogUtill.i(" parseVideoNewsDetailsData mErrorMessage:"
								+ mErrorMessage);
					} else if (news == null) {
						result = NetworkFeedback.NO_DATA;
					} else {

						ImageView img = null;
						TextView src = null;
						TextView date = null;
						TextView content = null;
						TextView length = null;

						img = (ImageView) findViewById(R.id.video_news_details_img);
						mTitle = (TextView) findViewById(R.id.video_news_details_title);
						length = (TextView) findViewById(R.id.video_news_details_length);
						src = (TextView) findViewById(R.id.video_news_details_src);
						date = (TextView) findViewById(R.id.video_news_details_date);
						content = (TextView) findViewById(R.id.video_news_details_content);

						String imageUrl = news.getString("imgurl");

						// The image is loaded only for a non-empty URL with a network available,
						// and the view is tagged with that URL first.
						if (!imageUrl.equals("")
								&& HttpConnUtil
										.checkNetworkConnectionState(this)) {
							img.setTag(imageUrl);

							ImageLoader imageloader = new ImageLoader(this);
							imageloader.displayImage(imageUrl, img);
						}
						mTitle.setText(news.getString("title"));
						src.setText(news.getString("src"));
						String dateStr = news.getString("date");
						date.setText(dateStr);

						content.setText(Html.fromHtml(news
								.getString("content")));

						// Every related element needs videonews_id, title and play_url_android; a
						// missing key ends the loop through the catch, leaving rows already added
						// but the section still hidden.
						if (news.has("related")) {
							// 相关视频
							TextView relatedTitle = (TextView) findViewById(R.id.video_news_details_related_title);
							LinearLayout related = (LinearLayout) findViewById(R.id.video_news_details_related);
							JSONArray relatedJson = news
									.getJSONArray("related");

							int len = relatedJson.length();
							for (int i = 0; i < len; i++) {
								final JSONObject item = (JSONObject) relatedJson
										.get(i);
								View itemView = addRelatedItem(
										item.getString("videonews_id"),
										item.getString("title"),
										item.getString("play_url_android"));
								related.addView(itemView);
							}

							related.setVisibility(View.VISIBLE);
							relatedTitle.setVisibility(View.VISIBLE);
						}

						String lengthStr = news.getString("duration");
						length.setText(lengthStr);
						mVedioUrl = news.getString("play_url_android");
						
						if(news.has("share_link")){
							mShareurl = news.getString("share_link");
						}

						// Filled only when the model arrived without an image source, so the JSON
						// saved to favourites carries the detail fields.
						if(mModel.getImgSrc().equals("")){
							mModel.setImgSrc(news.getString("imgurl"));
							mModel.setDuration(news.getString("duration"));
							mModel.setDate(news.getString("date"));
							
							mModel.setContent(news.getString("content"));
						}
					}
				} else {
					StaticMethod.showToast(this, "该视频已删除");
					result = null;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Pads single values to two digits: 7 gives "07", 12 gives "12".
	 */
	private String formatLength(int value) {
		String returnVal;
		if (value < 10) {
			returnVal = "0" + value;
		} else {
			returnVal = String.valueOf(value);
		}
		return returnVal;
	}

	/**
	 * Inflates one related row with no parent. Its click records a stat of type "2" for the
	 * related id and plays its URL, passing this page's mShareurl.
	 */
	private View addRelatedItem(final String id, final String title,
			final String url) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(
				R.layout.video_news_details_related_list_item, null);
		TextView text = (TextView) convertView
				.findViewById(R.id.video_news_details_related_title);
		text.setText(title);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsRestService.clickStat("2", id);
				BaiduVideoUtil
						.getInstance(VideoNewsDetailsActivity.this)
						.playViedo(
								url,
								title,
								"《" + title + "》 " + url + " 来自无线合肥 http://www.app-download.example/html/andriod/",
								"", mShareurl);
			}
		});

		return convertView;
	}

	/**
	 * Relies on mDownLoadUrl, mFilePath and mDialog being set before execute; a return of 1 from
	 * saveFileFromWeb is treated as success.
	 */
	class DownloadVideoNewsTask extends AsyncTask<String, Integer, Integer> {

		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			Integer success = HttpConnUtil.saveFileFromWeb(mDownLoadUrl, mFilePath);
			return success;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result == 1) {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						"下载成功");
			} else {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						"下载失败");
				File file = new File(mFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Posts the editor text as a top-level comment (fid=0) and maps the reply to a NetworkFeedback
	 * for the main thread.
	 */
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {

		Dialog dialog;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(VideoNewsDetailsActivity.this, "",
					"提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			// The editor text, nickname and user id go into the query string, and sign is
			// MD5HashUtil.sign of the user id.
			String content = URLEncoder.encode(mEditText.getText().toString());
			String urlString = Constant.IP + "news/main/comment?fid=0&newsid="
					+ mIdStr + "&newstype=2" + "&uname="
					+ URLEncoder.encode(Constant.nickname) + "&message="
					+ content + "&uid=" + Constant.userId + "&sign="
					+ MD5HashUtil.sign(Constant.userId + "");
			String response;

			response = HttpConnUtil.getHttpContent(urlString);

			// Stored so that on success the handler parses this response as if it were a count
			// reply.
			mCommentNumStr = response;

			LogUtill.i(" SubmitAsyncTask urlString:" + urlString);
			LogUtill.i(" SubmitAsyncTask response:" + response);

			if ("".equals(response)) {

				result = Constant.NetworkFeedback.NETWORK_FAILED;

			} else {
				try {
					JSONObject obj = new JSONObject(response);

					String errorCode = obj.getString("errorCode");
					// Any errorCode other than "0" gives DATA_ERROR with the server message; any
					// parse failure counts as NETWORK_FAILED.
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

		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Runs whatever the outcome. onClick already called hideCommentBar, which keeps
			// isEditTextShow true, so this call hides the keyboard and resets the flag.
			mEditText.setText("");

			controlEditText();

			if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						result.getValue());
			} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						errorMessage);
			} else {
				Message msg = new Message();
				msg.what = MSG_GET_VIDEO_NEWS_COMMENT;
				handler.sendMessage(msg);

				StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
						"评论发表成功!");
			}

		}
	}

	/**
	 * Toggles between hiding the keyboard with focus moved to the title and focusing the editor
	 * with the keyboard shown, flipping isEditTextShow each time.
	 */
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			mEditText.clearFocus();
			mTitle.requestFocus();
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEditText.requestFocus();
			imm.showSoftInput(mEditText, 0);
			isEditTextShow = true;
		}
	}

	/**
	 * Drops focus and the keyboard but leaves isEditTextShow and the bar visibility as they are.
	 */
	private void hideCommentBar() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mEditText.clearFocus();
		mTitle.requestFocus();
		if (null != imm) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		switch (id) {
		
		case R.id.news_content_buttom_submit_layout_submit:
			
			// A user id of 0 means no login: a toast is shown and LoginActivity opens.
			if(Constant.userId == 0){
				StaticMethod.showToast(this, "登录后才可以发表评论");
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				String str = mEditText.getText().toString().trim();
				// Empty trimmed text and text longer than 495 characters are both rejected with a
				// toast, and no request is sent.
				if (str == null || "".equals(str)) {
					StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
							"请输入评论内容!");
				} else if (str.length() > 495) {
					StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
							"输入内容不能超过500字");
				} else {
					new SubmitAsyncTask().execute();
					hideCommentBar();
				}
			}
			
			break;
			
		case R.id.video_news_details_img_bg:
			
			NewsRestService.clickStat("2", mIdStr);
			BaiduVideoUtil.getInstance(this).playViedo(mVedioUrl, mTitleStr,
					"《" + mTitleStr + "》  来自无线合肥 http://www.app-download.example/html/andriod/", "",mShareurl);
		
			break;
		
		case R.id.video_content_buttom_comment:
			
			if(Constant.userId == 0){
				StaticMethod.showToast(this, "登录后才可以发表评论");
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				mButtomButtonLayout.setVisibility(View.GONE);
				mButtomSubmitLayout.setVisibility(View.VISIBLE);
				mSubmitButton.setEnabled(true);
				mEditText.setVisibility(View.VISIBLE);
				
				controlEditText();
			}
			
			break;
			
		case R.id.video_news_details_favourite:
			
			if(Constant.userId == 0){
				StaticMethod.showToast(this, "登录后才能收藏");
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				// Both branches send type "3". getData returns null when errorCode is "0" with an
				// empty message, the server message when one is present, or a fixed failure text
				// otherwise. The local table and icon change only in the first Runnable passed to
				// execute.
				if (mIsStored) {
					
					BaseTask task = new BaseTask(this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}

						@Override
						public String getData() throws Exception {
							BaseModel model = NewsRestService.deleteCollectedNews(mIdStr,"3");
							String resString = "取消收藏失败";
							if (model != null) {
								if (model.getErrorCode().equals("0")) {
									resString = TextUtils.isEmpty(model.getErrorMsg()) ? null : model.getErrorMsg();
								}
							}
							return resString;
						}
					};
					task.execute(new Runnable() {

						@Override
						public void run() {
							unFavCurrentNewsFrom();
						}
						
					}, new Runnable() {

						@Override
						public void run() {
							
						}
						
					});
					
					
				} else {
					
					BaseTask task = new BaseTask(this) {

						@Override
						public void onStateError(String resString) {
							DialogHelper.showToast(mContext, resString);
						}

						@Override
						public String getData() throws Exception {
							BaseModel model = NewsRestService.collectNews(mIdStr,"3");
							String resString = "收藏失败";
							if (model != null) {
								if (model.getErrorCode().equals("0")) {
									resString = TextUtils.isEmpty(model.getErrorMsg()) ? null : model.getErrorMsg();
								}
							}
							return resString;
						}
					};
					task.execute(new Runnable() {

						@Override
						public void run() {
							favCurrentNews();
							// Runs after favCurrentNews has set RESULT_OK, so after favouriting
							// the result left for the caller is RESULT_CANCELED.
							setResult(RESULT_CANCELED);
						}
					}, new Runnable() {

						@Override
						public void run() {
							
						}
						
					});
					
					
				}
			}
			
			break;
			
		case R.id.video_news_details_share:
			
			// The title, link and text are built from mShareurl, which is empty when the detail
			// had no share_link.
			UMShareUtil.getInstance().share(
					"《" + mTitleStr + "》 ", this, mShareurl, "《" + mTitleStr + "》 "
							+ mShareurl+" 来自无线合肥 http://www.app-download.example/html/andriod/");
			
			break;

		default:
			break;
		}
	};

	/**
	 * Deletes only rows of type 1 for this id, switches the icon off and sets RESULT_OK.
	 */
	private void unFavCurrentNewsFrom() {
		mIsStored = false;
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_store WHERE type = 1 AND news_id=?",
				new Object[] { mIdStr });
		if (sql.isOpen()) {
			sql.close();
		}
		StaticMethod.showToastShort(VideoNewsDetailsActivity.this, "已经取消收藏");
		mFavourite
				.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
		setResult(RESULT_OK);
	}

	/**
	 * Serialises the whole model with Gson into NEWS_DATA under TYPE 1. The insert does not check
	 * for an existing row; mIsStored decides which path onClick takes.
	 */
	private void favCurrentNews() {
		mIsStored = true;
		Gson gson = new Gson();
		String data = gson.toJson(mModel);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("NEWS_ID", mIdStr);
		values.put("NEWS_DATA", data);
		values.put("TYPE", 1);
		sql.insert("NEWS_STORE", null, values);
		if (sql.isOpen()) {
			sql.close();
		}

		StaticMethod.showToastShort(VideoNewsDetailsActivity.this, "收藏成功");
		mFavourite
				.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
		setResult(RESULT_OK);
	}
}
