/*
 * Shows video news as one swipeable page per channel, each page a pull-to-refresh list with a
 * banner gallery as its header. On start, GetChannelListTask fetches the channel list; the handler
 * caches a successful reply in shared preferences, builds one tab and one page per channel, and
 * loads the first channel. GetVideoNewsListTask fetches one page of news using the shared
 * mChannelId and mPageNum fields, saves page-one banner images to a file cache, and
 * parseVideoNewsData fills the list model and the banner. Selecting a page rebinds the list fields
 * to that page and reloads from page one, scrolling to the bottom loads the next page, and the
 * search popup opens a results screen.
 */
package com.dortazo.wxhf.news.video;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.mainPage.HttpRequest;
import com.dortazo.wxhf.news.adapter.MainAdapter;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.BaiduVideoUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.Constant.NetworkFeedback;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.GroupLocation;
import com.dortazo.wxhf.util.widget.SlowGallery;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView.OnRefreshListener;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewsActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener {

	private static final int RECOMMEND_NUM = 5;
	private PullToRefreshListView mVideoNewsList;
	private VideoNewsAdapter mVideoNewsListAdapter;
	private ArrayList<VideoNewsModel> mVideoNewsModelArrayList;
	private GetVideoNewsListTask mGetVideoNewsListTask;
	private PopupWindow mPopSearch;
	private EditText searchEdit;
	// recommend gallery
	private SlowGallery mRecGroup;
	private GroupLocation mRecLocation;
	private RelativeLayout mRecLayout;
	private TextView mRecTitle;
	private ArrayList<String> recTitleList;

	/**
	 * Compared with the reply's errorCode; only 0 counts as a successful reply.
	 */
	private static final int RETURN_TOTAL_COUNT = 0;
	private int recLen;
	private static final int RECORDS_PER_PAGE = 20;
	/**
	 * Page requested by the next GetVideoNewsListTask; reset to 1 on refresh or channel switch and
	 * incremented by the scroll listener to load more.
	 */
	private int mPageNum = 1;
	private String mErrorMessage = "";
	private ListView mListView;

	private static final int MSG_GET_CHANNEL_LIST_SUCC = 1;
	private static final int MSG_GET_CHANNEL_LIST_FAILED = 2;
	public static final float CHANNEL_TEXT_SIZE = 16f;
	/**
	 * When true, the next news request shows a blocking progress dialog and scrolls the list back
	 * to the top; onPostExecute clears it, so later pages load without either.
	 */
	private boolean mIsSwitchChannel = true;
	private boolean mIsLoadingMore = false;

	/**
	 * Holds channel ids in reply order, so index i matches tab i in mChannelList and page i in
	 * listViews.
	 */
	private ArrayList<Integer> mChannelIds;
	public static final String VIDEO_NEWS_CHANNEL_LIST = "video_channel_list";
	private SharedPreferences mShare;
	/**
	 * The server's end flag: -1 until a reply arrives or after a refresh, 0 when more pages exist,
	 * 1 on the last page. Load-more runs only while it is 0.
	 */
	private int isend = -1;
	private View mFootView;
	/**
	 * Set before each channel-list request so its task shows a progress dialog; cleared once that
	 * dialog is dismissed.
	 */
	private boolean mNeedDialog = true;
	private int screenwidth;
	/**
	 * Holds the share_link of the most recently parsed list row that has one, and is used in the
	 * share text of every played video.
	 */
	private String mShareurl = "";
	/**
	 * Runs on the main thread, after GetChannelListTask has posted the raw channel-list reply or a
	 * failure code.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_CHANNEL_LIST_SUCC:
				String backChannelList = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(backChannelList);
					// Only a reply whose errorCode is "0" is cached under VIDEO_NEWS_CHANNEL_LIST;
					// the reply is parsed either way.
					if (jsonObject.getString("errorCode").equals("0")) {
						Editor editor = mShare.edit();
						editor.putString(VIDEO_NEWS_CHANNEL_LIST, backChannelList);
						editor.commit();
					}
					parseChannelList(backChannelList);
					// An empty page list means no channel was added, and initView would fail on
					// listViews.get(0), so only a toast is shown.
					if (listViews.isEmpty()) {
						StaticMethod.showToast(VideoNewsActivity.this, "获取视频新闻频道列表失败");
					} else {
						initView();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				break;
			case MSG_GET_CHANNEL_LIST_FAILED:
				StaticMethod.showToast(VideoNewsActivity.this, "获取视频新闻频道列表失败");
				break;
			}
		}

	};
	/**
	 * Channel tab views, in the same order as mChannelIds and listViews; pageChange restyles them
	 * by index.
	 */
	private final ArrayList<RelativeLayout> mChannelList = new ArrayList<RelativeLayout>();
	/**
	 * Channel used in the news request URL; pageChange sets it from mChannelIds.
	 */
	private int mChannelId = 1;
	private List<View> listViews;
	private ViewPager vPager;
	private MainAdapter mainAdapter;
	private ProgressDialog mDialog;

	/**
	 * Sets up the search popup, screen width and player before init, since the top bar's search
	 * button shows mPopSearch and the channel tabs are sized from screenwidth.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.video_news_activity);
		showPopWindow();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels;
		BCyberPlayerFactory.init(this);
		init();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {
		// Reports the session's resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Creates the shared lists before findViews hands listViews to the pager adapter, then starts
	 * the channel request that drives the rest of the setup.
	 */
	private void init() {
		listViews = new ArrayList<View>();
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		mShare = StaticMethod.getSharedPreferences(this);
		mChannelIds = new ArrayList<Integer>();
		findViews();
		initTopbar();
		initChannelList();
	}

	private void findViews() {
		// The pager's pages are the views in listViews, which stays empty until the channel list
		// is parsed.
		vPager = (ViewPager) findViewById(R.id.video_news_list_pull_to_refresh);
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The right-hand button drops the search popup down below itself.
	 */
	private void initTopbar() {
		setTitle("视频新闻");
		setRightBtn("搜索");
		setRightClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopSearch.showAsDropDown(v);
			}
		});
	}

	/**
	 * Wires the first channel's page after the channel list has been parsed, so listViews holds at
	 * least one view here.
	 */
	private void initView() {
		View view = listViews.get(0);
		mVideoNewsList = (PullToRefreshListView) view.findViewById(R.id.news_list_news_list);
		mListView = mVideoNewsList.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Load-more fires when the last item is on screen, e.g. 14 first visible + 8
				// visible = 22 of 22 items; the footer must already be attached (refreshList
				// attaches it), the server must report more pages, and no request may be in
				// flight.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount && isend == 0 && mFootView != null && mListView.getFooterViewsCount() != 0
						&& AsyncTaskUtil.isAsyncTaskFinished(mGetVideoNewsListTask)) {
					mPageNum++;
					mIsLoadingMore = true;
					mGetVideoNewsListTask = new GetVideoNewsListTask();
					mGetVideoNewsListTask.execute();
					Log.e("initCommentList", "initCommentList");
				}
			}
		});
		// Builds a fresh adapter and banner header for this list before pageChange, which uses the
		// banner views that addHeader sets.
		initVideoNewsList();
		// Selects the first channel so mChannelId is set before the request reads it.
		pageChange(0);
		mPageNum = 1;
		mIsSwitchChannel = true;
		getVideoNewsList();
		// When online, replaces the activity-level refresh listener set in initVideoNewsList with
		// one that calls refreshList, which also attaches the load-more footer.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mVideoNewsList.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					refreshList();
				}

			});
		}
	}

	private void initChannelList() {
		getChannelList();
	}

	/**
	 * Starts the channel-list request only when a network connection is present; the result
	 * arrives through the handler.
	 */
	private String getChannelList() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNeedDialog = true;
			GetChannelListTask task = new GetChannelListTask();
			task.execute(new Integer[][] {});
		}
		return null;
	}

	/**
	 * For each channel in "data", adds its id, a tab and a page view together, so the three lists
	 * stay the same length; a JSONException stops the loop and skips the adapter update.
	 */
	private void parseChannelList(String resp) {
		try {
			JSONObject json = new JSONObject(resp);
			JSONArray listArray = (JSONArray) json.get("data");
			int len = listArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject channelObj = listArray.getJSONObject(i);
				final int channelid = channelObj.getInt("channel_id");
				final String title = channelObj.getString("channel_name");
				boolean isFocused = false;
				// Only the first channel starts highlighted.
				if (i == 0) {
					isFocused = true;
				}
				mChannelIds.add(channelid);
				addChannelButton(title, isFocused, i);
				View view = LayoutInflater.from(this).inflate(R.layout.rl_scroll, null);
				listViews.add(view);

			}
			mainAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addChannelButton(String title, boolean isFocused, int index) {
		LinearLayout channelLayout = (LinearLayout) findViewById(R.id.video_news_channel_list);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.top_cursor_item, null);
		// 设置按钮文字的大小和颜色
		int textColor = getResources().getColor(R.color.cursor);
		// Each tab is a third of the screen wide, e.g. 360 px on a 1080 px screen, so three tabs
		// fit across.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenwidth / 3, LayoutParams.WRAP_CONTENT);
		TextView textView = (TextView) layout.findViewById(R.id.top_cursor_item_title);
		ImageView iamgeView = (ImageView) layout.findViewById(R.id.top_cursor_item_cursor);
		layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		if (isFocused) {
			iamgeView.setVisibility(View.VISIBLE);
			textView.setTextColor(textColor);
			mIsSwitchChannel = true;
		} else {
			iamgeView.setVisibility(View.INVISIBLE);
			textView.setTextColor(getResources().getColor(R.color.live_bottom_gray));
		}
		textView.setText(title);
		textView.setTextSize(CHANNEL_TEXT_SIZE);
		// Tapping a tab moves the pager to that index, which triggers onPageSelected to load the
		// channel.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vPager.setCurrentItem(index);
			}
		});
		channelLayout.addView(layout, params);
		mChannelList.add(layout);
	}

	/**
	 * Makes channel index the current one: sets mChannelId, resets all tabs to gray without a
	 * cursor, then highlights only this tab. The banner is hidden with its indicator at 0 until
	 * new data arrives.
	 */
	private void pageChange(int index) {
		mChannelId = mChannelIds.get(index);
		int len = mChannelList.size();
		for (int i = 0; i < len; i++) {
			mChannelList.get(i).findViewById(R.id.top_cursor_item_cursor).setVisibility(View.INVISIBLE);
			((TextView) mChannelList.get(i).findViewById(R.id.top_cursor_item_title)).setTextColor(getResources().getColor(
					R.color.live_bottom_gray));
		}
		mChannelList.get(index).findViewById(R.id.top_cursor_item_cursor).setVisibility(View.VISIBLE);
		((TextView) mChannelList.get(index).findViewById(R.id.top_cursor_item_title)).setTextColor(getResources().getColor(
				R.color.cursor));
		mRecLocation.showIndex(0);
		mRecLayout.setVisibility(View.INVISIBLE);

	}

	/**
	 * Builds a banner image that fills the gallery cell, stretching the drawable to fit.
	 */
	private ImageView addImageView(Drawable drawable) {

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setBackgroundDrawable(drawable);
		return imageView;

	}

	/**
	 * Each call discards the previous news list model, so a channel's rows always reload from page
	 * one.
	 */
	private void initVideoNewsList() {
		mVideoNewsModelArrayList = new ArrayList<VideoNewsModel>();
		mVideoNewsListAdapter = new VideoNewsAdapter(this, mVideoNewsModelArrayList);

		// The header is added before setAdapter, which older ListView versions require.
		addHeader();
		mListView.setAdapter(mVideoNewsListAdapter);
		mListView.setOnItemClickListener(this);
		mVideoNewsList.setOnRefreshListener(this);
	}

	/**
	 * Unlike refreshList, this replaces a running or pending request; a cancelled AsyncTask never
	 * reaches onPostExecute, so the stale reply is not parsed.
	 */
	private void getVideoNewsList() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			if (AsyncTaskUtil.isAsyncTaskRunning(mGetVideoNewsListTask) || AsyncTaskUtil.isAsyncTaskPending(mGetVideoNewsListTask)) {
				mGetVideoNewsListTask.cancel(true);
				mIsLoadingMore = false;
			}
			mGetVideoNewsListTask = new GetVideoNewsListTask();
			mGetVideoNewsListTask.execute();
		}
	}

	/**
	 * Turns a reply into list rows and banner items and returns the outcome shown to the user.
	 * Page 1 clears the rows first, even when the request failed; later pages append. A
	 * JSONException is logged and the result stays SUCCESS, keeping any rows added before it.
	 */
	private NetworkFeedback parseVideoNewsData(String response, int pageNum) {
		NetworkFeedback result = NetworkFeedback.SUCCESS;
		if (pageNum == 1) {
			mVideoNewsModelArrayList.clear();
		}
		// An empty body is how a failed request reaches this method.
		if (response.equals("")) {
			result = NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(response); // 初始解析
				int errorCode = json.getInt("errorCode"); // 错误代码
				mErrorMessage = json.getString("errorMsg"); // 错误信息
				JSONObject dataJsonObject = json.getJSONObject("data");

				isend = dataJsonObject.getInt("isend"); // 是否最后一个数据

				JSONArray listRec = dataJsonObject.getJSONArray("banner"); // 轮播列表
				JSONArray listVideoNews = dataJsonObject.getJSONArray("list"); // 列表
				// The end flag and both arrays are read before this check, so they must be present
				// even in an error reply.
				if (errorCode != RETURN_TOTAL_COUNT) {
					result = NetworkFeedback.DATA_ERROR;
				} else if (listRec.length() == 0 && listVideoNews.length() == 0) {
					if (pageNum == 1) {
						result = NetworkFeedback.NO_DATA;
					} else {
						result = NetworkFeedback.NO_MORE_DATA;
					}
				} else {
					// The banner is rebuilt only for the first page, when the imgs and
					// recTitleList lists are replaced.
					if (mPageNum == 1) {
						// 推荐
						recLen = listRec.length();
						if (recLen > 0) {
							recTitleList = new ArrayList<String>();
							imgs = new ArrayList<ImageView>();
							for (int i = 0; i < recLen; i++) {
								JSONObject object = (JSONObject) listRec.opt(i);
								ImageView imageView;
								recTitleList.add(object.getString("title"));
								// download rec news image

								String recImage = object.getString("img_url"); // 图片地址
								Drawable recPic;
								// A banner without an image URL gets the default banner drawable.
								if (recImage.equals("") || recImage.equals("")) {
									recPic = getResources().getDrawable(R.drawable.video_news_rec_img_bg);
								} else {
									// The cache file is named after the URL's last path segment,
									// so two URLs ending in the same name share one cached image.
									// The task's background work has downloaded a missing one.
									String fileName = Constant.IMAGE_CACHE_DIR + "/"
											+ recImage.substring(recImage.lastIndexOf("/"));
									File file = new File(fileName);
									recPic = HttpConnUtil.readSD(file.getAbsolutePath());
								}
								imageView = addImageView(recPic);
								VideoNewsModel videoNewsModel = new VideoNewsModel();
								videoNewsModel.setId(object.getString("videonews_id"));
								videoNewsModel.setTitle(object.getString("title"));
								if (object.has("link")) {
									videoNewsModel.setLink(object.getString("link"));
								}
								videoNewsModel.setPlayUrl(object.getString("play_url_android"));
								videoNewsModel.setRecImgSrc(object.getString("img_url"));
								imageView.setTag(videoNewsModel);
								imgs.add(imageView);
							}
							// Passes the new images and titles to the gallery and sizes the
							// position indicator to the banner count.
							recommendSet(recLen);

							/*
							 * add click listener to recommend gallery
							 */
							mRecGroup.setOnItemClickListener(new OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Reads imgs when clicked, so it always uses the latest banner
									// list; the model comes from the tag set while parsing.
									VideoNewsModel model = (VideoNewsModel) imgs.get(position).getTag();
									// Banners without a link are counted with clickStat and played
									// directly; linked ones open the details screen with the
									// model.
									if (model.getLink() == null || "".equals(model.getLink())) {
										NewsRestService.clickStat("2",model.getId());
										BaiduVideoUtil.getInstance(VideoNewsActivity.this).playViedo(model.getPlayUrl(),
												model.getTitle(),
												"《" + model.getTitle() + "》 "
														+ mShareurl
														+ " 来自无线合肥 http://www.download-page.example/html/andriod/", "", mShareurl);
									} else {
										Intent intent = new Intent(VideoNewsActivity.this, VideoNewsDetailsActivity.class);
										intent.putExtra("model", model);
										startActivity(intent);
									}

								}
							});
							// The banner shows only when the reply had banner items; otherwise it
							// is removed from the layout with GONE.
							mRecLayout.setVisibility(View.VISIBLE);
						} else {
							mRecLayout.setVisibility(View.GONE);
						}
					}
					if (mIsLoadingMore) {
						mIsLoadingMore = false;
					}
					// Rows are appended after any rows from earlier pages, in reply order.
					int len = listVideoNews.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = (JSONObject) listVideoNews.opt(i);
						VideoNewsModel videoNewsModel = new VideoNewsModel();
						videoNewsModel.setId(object.getString("videonews_id"));
						videoNewsModel.setTitle(object.getString("title"));
						videoNewsModel.setContent(object.getString("digest"));
						videoNewsModel.setDuration(object.getString("duration"));
						videoNewsModel.setDate(object.getString("date"));
						if (object.has("link")) {
							videoNewsModel.setLink(object.getString("link"));
						}
						if (object.has("share_link")) {
							mShareurl = object.getString("share_link");
						}
						videoNewsModel.setPlayUrl(object.getString("play_url_android"));
						String image = object.getString("imgurl_android");
						videoNewsModel.setImgSrc(image);
						mVideoNewsModelArrayList.add(videoNewsModel);
					}

					// Counts all rows so far, so on page 1 a reply with banners but no rows gives
					// NO_DATA.
					int listSize = mVideoNewsModelArrayList.size();
					if (listSize == 0) {
						result = NetworkFeedback.NO_DATA;
					}
				}
			} catch (JSONException e) {
				LogUtill.w("parsing reponse to JSONObject error");
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Called with the new banner count after imgs and recTitleList have been filled.
	 */
	private void recommendSet(int recLen) {
		mRecGroup.setImages(imgs);
		mRecGroup.setTitleList(recTitleList);
		mRecLocation.init(recLen, R.drawable.location_on, R.drawable.location_off);
	}

	/**
	 * Banner image views, each tagged with its VideoNewsModel; replaced whenever page 1 is parsed.
	 */
	private ArrayList<ImageView> imgs;

	/**
	 * Inflates the banner header once per ListView; a list that already has a header keeps the
	 * banner fields as they are. Either way the banner starts hidden until parseVideoNewsData
	 * finds banner items.
	 */
	private void addHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mListView.getHeaderViewsCount() == 0) {
			View recView = inflater.inflate(R.layout.video_news_list_item_rec, null);
			mRecLayout = (RelativeLayout) recView.findViewById(R.id.video_news_recommend);
			mRecGroup = (SlowGallery) recView.findViewById(R.id.video_news_recommend_group);
			mRecLocation = (GroupLocation) recView.findViewById(R.id.video_news_recommend_location);
			mRecTitle = (TextView) recView.findViewById(R.id.video_news_recommend_title);
			mListView.addHeaderView(recView);
		} else {
			mListView.getChildAt(0);
		}
		mRecGroup.setLocation(mRecLocation);
		mRecGroup.setTitleView(mRecTitle);
		mRecLayout.setVisibility(View.GONE);
		mListView.setHeaderDividersEnabled(false);
	}

	private void showPopWindow() {
		View popupView = getLayoutInflater().inflate(R.layout.live_search_pop, null);
		// The popup fills the screen and is focusable so the search field can take keyboard input.
		mPopSearch = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		Button doSearch = (Button) popupView.findViewById(R.id.live_do_search);
		ImageView searchcr = (ImageView) popupView.findViewById(R.id.live_search_clear);
		RelativeLayout mTransparencyLayout = (RelativeLayout) popupView.findViewById(R.id.live_search_layout2);
		searchEdit = (EditText) popupView.findViewById(R.id.live_search_edit);
		searchcr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		doSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty trimmed key only shows a toast; the field is cleared and the popup
				// closed in both cases.
				String key = searchEdit.getText().toString().trim();
				if (key.equals("")) {
					StaticMethod.showToast(VideoNewsActivity.this, "关键字不能为空");
				} else {
					Intent intent = new Intent(VideoNewsActivity.this, VideoNewsSearchResultActivity.class);
					intent.putExtra("key", key);
					startActivity(intent);
				}
				searchEdit.setText("");
				mPopSearch.dismiss();
			}
		});
		// Alpha 130 of 255 leaves the area around the search box about half transparent.
		mTransparencyLayout.getBackground().setAlpha(130);
		mTransparencyLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mPopSearch.dismiss();
				// Returning false leaves the touch unconsumed after the popup is dismissed.
				return false;
			}
		});
	}

	/**
	 * Plays a row's video directly when it has no link, counting the click, and otherwise opens
	 * the details screen with the row's model.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the banner header, so row i is at position i + 1; with 20 rows the footer
		// at position 21 gives 20, which is ignored here.
		if (position - 1 >= mVideoNewsModelArrayList.size()) {
			return;
		}
		VideoNewsModel model = mVideoNewsModelArrayList.get(position - 1);
		if (model.getLink() == null || "".equals(model.getLink())) {
			NewsRestService.clickStat("2",model.getId());
			BaiduVideoUtil.getInstance(this).playViedo(model.getPlayUrl(), model.getTitle(),
					"《" + model.getTitle() + "》 " + mShareurl + " 来自无线合肥 http://www.home-page.example/", "", mShareurl);
		} else {
			Intent intent = new Intent(this, VideoNewsDetailsActivity.class);
			intent.putExtra("model", model);
			startActivity(intent);
		}

	}

	/**
	 * Refresh handler for the activity itself: reloads page 1, replacing any request in flight.
	 */
	public void onRefresh() {
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mPageNum = 1;
			getVideoNewsList();
		}

	}

	/**
	 * Pull-to-refresh and channel switches come here to reload page 1 and reattach the load-more
	 * footer.
	 */
	private void refreshList() {
		// The footer is stored as a tag on each ListView, so every page list reuses its own footer
		// view instead of inflating a new one each time.
		if (mListView.getTag(R.id.news_list_news_list) == null) {
			mListView.setTag(R.id.news_list_news_list, LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null));
		}
		mFootView = (View) mListView.getTag(R.id.news_list_news_list);
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		// Resetting isend stops load-more from firing until the new reply sets it again.
		isend = -1;
		mPageNum = 1;
		// Starts a request only when none is running; otherwise the running one is left to finish.
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetVideoNewsListTask)) {
			mGetVideoNewsListTask = new GetVideoNewsListTask();
			mGetVideoNewsListTask.execute();
		}
	}

	/**
	 * Fetches the channel list off the main thread and passes it to the handler, with a
	 * non-cancelable progress dialog while mNeedDialog is set.
	 */
	class GetChannelListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(VideoNewsActivity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String responseString = HttpRequest.getInstance().GetVideoNewsChannelList();
			LogUtill.i("GetChannelListTask responseString:" + responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// The dialog exists only when mNeedDialog was set in onPreExecute, and the flag is
				// cleared once it is dismissed.
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				// An empty reply is reported as a failed channel list.
				if (!result.equals("")) {
					Message message = new Message();
					message.what = MSG_GET_CHANNEL_LIST_SUCC;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(MSG_GET_CHANNEL_LIST_FAILED);
				}
			}
		}
	}

	/**
	 * Loads one page of the current channel; doInBackground reads mChannelId and mPageNum when it
	 * runs, and onPostExecute parses with mPageNum, so both must not change while a request is in
	 * flight.
	 */
	class GetVideoNewsListTask extends AsyncTask<Context, Integer, String> {

		private String response;

		@Override
		protected void onPreExecute() {
			// Only a first load or channel switch shows the blocking dialog; load-more and
			// pull-to-refresh do not.
			if (mIsSwitchChannel) {
				super.onPreExecute();
				mDialog = new ProgressDialog(VideoNewsActivity.this);
				mDialog.setMessage("正在加载，请稍候...");
				mDialog.setCancelable(false);

				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(Context... param) {
			// E.g. channel 3, page 2 gives news/main/videoNewsList?channelid=3&page=2 after
			// Constant.IP.
			String url = Constant.IP + "news/main/videoNewsList?channelid=" + mChannelId + "&page=" + mPageNum; // 视频新闻地址
			LogUtill.i("GetVideoNewsListTask url:" + url);
			response = HttpConnUtil.getHttpContent(url);
			LogUtill.i("GetVideoNewsListTask response:" + response);
			// The first page's banner images are downloaded here, off the main thread, into the
			// cache files that parseVideoNewsData reads; an existing file is reused.
			try {
				JSONArray listRec = new JSONObject(response).getJSONObject("data").getJSONArray("banner");
				// Banner images are downloaded only for page 1, matching the page-1 banner rebuild
				// in parseVideoNewsData.
				for (int i = 0; mPageNum == 1 && i < listRec.length(); i++) {
					String recImage = listRec.getJSONObject(i).getString("img_url");
					if (!recImage.equals("")) {
						File file = new File(Constant.IMAGE_CACHE_DIR + "/" + recImage.substring(recImage.lastIndexOf("/")));
						if (!file.exists()) {
							HttpConnUtil.saveFileFromWeb(recImage, file.getAbsolutePath());
						}
					}
				}
			} catch (JSONException e) {
				// parseVideoNewsData reports a reply that is not as expected
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Dismisses the dialog first so it also closes when parsing fails.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Ends the pull-to-refresh animation for the current list.
			mVideoNewsList.onRefreshComplete();
			NetworkFeedback feedback = Constant.NetworkFeedback.SUCCESS;
			// NETWORK_FAILED, NO_DATA and NO_MORE_DATA show their own text; DATA_ERROR shows the
			// server's errorMsg.
			NetworkFeedback result = parseVideoNewsData(response, mPageNum);
			switch (result) {
			case NETWORK_FAILED:
			case NO_DATA:
			case NO_MORE_DATA:
				StaticMethod.showToastShort(VideoNewsActivity.this, result.getValue());
				break;
			case DATA_ERROR:
				StaticMethod.showToastShort(VideoNewsActivity.this, mErrorMessage);
				break;
			default:
				break;
			}
			// On the last page the footer is removed, so the scroll listener's footer check stops
			// any further load-more.
			if (isend == 1) {
				mListView.removeFooterView(mFootView);
			}
			mVideoNewsListAdapter.notifyDataSetChanged();
			// After a channel switch the list jumps to the top once, then the flag is cleared so
			// later pages keep the scroll position.
			if (mIsSwitchChannel) {
				mListView.setSelection(0);
				mIsSwitchChannel = false;
			}
		}

	}

	/**
	 * Moves all list state to the page the user switched to, so the shared fields always describe
	 * the visible channel.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Rebinds mVideoNewsList and mListView to the selected page's list and installs the same
		 * load-more rule as initView.
		 */
		public void onPageSelected(int position) {
			mVideoNewsList = (PullToRefreshListView) (listViews.get(position)).findViewById(R.id.news_list_news_list);
			mListView = mVideoNewsList.getRefreshableView();
			mListView.setDivider(getResources().getDrawable(R.drawable.line));
			mListView.setOnScrollListener(new OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					int lastItem = firstVisibleItem + visibleItemCount;
					if (lastItem == totalItemCount && isend == 0 && mFootView != null && mListView.getFooterViewsCount() != 0
							&& AsyncTaskUtil.isAsyncTaskFinished(mGetVideoNewsListTask)) {
						mPageNum++;
						mIsLoadingMore = true;
						mGetVideoNewsListTask = new GetVideoNewsListTask();
						mGetVideoNewsListTask.execute();
					}
				}
			});
			// The adapter and banner are rebuilt before pageChange, which uses the banner views
			// set in addHeader.
			initVideoNewsList();
			// pageChange sets mChannelId before refreshList starts the request that reads it.
			pageChange(position);
			mIsSwitchChannel = true;
			GetVideoNewsListTask previousTask = mGetVideoNewsListTask;
			refreshList();
			// refreshList skips while a request is running, so the previous channel's request is
			// replaced here.
			if (mGetVideoNewsListTask == previousTask) {
				getVideoNewsList();
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
