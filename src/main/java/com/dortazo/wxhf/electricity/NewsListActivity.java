/*
 * Shows a tabbed news list with one ViewPager page per channel, loading the channels from a JSON
 * list stored in shared preferences and each channel's news a page at a time from the server. Tab
 * buttons and pager pages stay in step: checking a tab moves the cursor image, turns the pager and
 * posts LOAD_PROGRESS, which points the shared list view, adapter and footer at the selected page
 * and reloads page 1. GetNewsListTask downloads a news page and the channel's banner JSON in the
 * background, caching the banner in preferences. On the UI thread, parseNewsData turns both into a
 * header row and list items. Scrolling to the footer fetches the next page while the server's
 * isend flag is 0, and pull-to-refresh starts again from page 1. All channels share
 * mNewsModelArrayList, mPageNum, isend and showPosition, so only one channel's data is held at a
 * time.
 */
package com.dortazo.wxhf.electricity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.ChangeChannelActivity;
import com.dortazo.wxhf.news.NewNewsContentActivity;
import com.dortazo.wxhf.news.NewsImageNewsDetailActivity;
import com.dortazo.wxhf.news.NewsSubjectDetailActivity;
import com.dortazo.wxhf.news.SyncHorizontalScrollView;
import com.dortazo.wxhf.news.adapter.MainAdapter;
import com.dortazo.wxhf.news.adapter.NewsAdapter;
import com.dortazo.wxhf.news.model.ChannelModel;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.model.NewsAdModel;
import com.dortazo.wxhf.news.model.NewsAdModelResult;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.news.model.SubjectModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxhf.news.video.VideoNewsModel;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.subway.vote.ToupiaoActivity;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity {
	/**
	 * The single "more" footer row; list scroll listeners only start a next-page load while this
	 * footer is attached, so removing it stops paging.
	 */
	private View mFootView;
	private ListView mListView;

	/**
	 * Always points at the pull-to-refresh list inside the currently shown pager page; the handler
	 * repoints it and mListView on every tab switch.
	 */
	private PullToRefreshListView mNewsPullToRefreshListView;
	private GetNewsListTask mGetNewsListTask;

	private NewsAdapter mNewsAdapter;

	/**
	 * One list shared by every channel; it is cleared on each channel switch and whenever page 1
	 * is parsed.
	 */
	private ArrayList<NewsModel> mNewsModelArrayList;

	/**
	 * Index i matches tab button id i, rb_pages index i and pager page i.
	 */
	private ArrayList<ChannelModel> mChannelModelList;

	/**
	 * Set by loadData, but requests build their URLs from showPosition's channel instead.
	 */
	private String mChannelId;
	/**
	 * Holds the raw channel-list JSON read from preferences, not a single id.
	 */
	private String mChannelIdString;

	private DatabaseHelper mDatabaseHelper;
	public static final int LOAD_PROGRESS = 0;

	private LayoutInflater mInflater;
	private SharedPreferences mUserInfo;

	private RadioGroup tab_content;

	private SyncHorizontalScrollView mhsv;

	private ImageView cursorImage;

	/**
	 * One fifth of the screen width, used for every tab button and for the cursor, so five tabs
	 * fit across; a 1080 px wide screen gives 216 px.
	 */
	private int cursorWidth;
	private RelativeLayout rl_scroll;
	private ImageView main_iv_left;
	private ImageView main_iv_right;
	private List<RadioButton> rb_pages;

	private RelativeLayout mChannelLayout;
	private ViewPager vPager;
	private MainAdapter mainAdapter;

	/**
	 * Banner type codes, parsed from the banner model's type string; parseNewsData accepts only
	 * these six and the item click routes on them.
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	private final int MAIN_PAGE_TYPE_AD = 99;
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;
	private final int MAIN_PAGE_TYPE_IMAGE = 3;
	private final int MAIN_PAGE_TYPE_VIDEO = 2;

	private List<View> listViews = new ArrayList<View>(); // 汇总显示的View
	/**
	 * Next page to request; it starts at 1 and grows by one only after a successful, non-empty
	 * page, so a value of 2 means page 1 has just loaded.
	 */
	private int mPageNum = 1;

	/**
	 * The channel id and "&page=" plus mPageNum are appended in doInBackground.
	 */
	private final String mGetNewsListUrlString = Constant.ELECTRICITY_NEWS_IP + "news/main/regularnewslist/?channelid=";

	/**
	 * Left edge of the last checked tab, used as the start point of the next cursor animation.
	 */
	int mCurrentCheckedRadioLeft;

	/**
	 * When true, the next task shows a blocking progress dialog; onPostExecute clears it after
	 * dismissing that dialog, and getNewsList sets it again.
	 */
	private boolean mNeedDialog = true;
	/**
	 * Index of the selected channel, read by the background task and by parseNewsData to choose
	 * the channel id.
	 */
	private int showPosition;

	private int mErrorCode;
	private final int START_NEWSCONTENT = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PROGRESS:
				// The footer is one view instance, so it must leave the old list before it can be
				// added to the new one.
				mListView.removeFooterView(mFootView);
				mListView.setAdapter(null);
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews
						.get(showPosition).findViewById(
								R.id.news_list_news_list);
				mListView = mNewsPullToRefreshListView.getRefreshableView();
				mListView.setDivider(getResources().getDrawable(R.drawable.line));
				mNewsAdapter = new NewsAdapter(NewsListActivity.this,
						mNewsModelArrayList);
				if (mListView.getFooterViewsCount() == 0)
					mListView.addFooterView(mFootView);
				mListView.setAdapter(mNewsAdapter);
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// The last visible row, footer included, is the last row. For example,
						// first 5 plus 6 visible equals a total of 11, so the bottom is reached.
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount) {
							// isend is -1 until a reply arrives, 0 when the server reports more
							// pages and 1 at the end, so only a 0 triggers loading; the
							// finished-task check keeps one request in flight.
							if (isend == 0) {
								if (null != mFootView
										&& mListView.getFooterViewsCount() != 0) {

									if (AsyncTaskUtil
											.isAsyncTaskFinished(mGetNewsListTask)) {
										mGetNewsListTask = new GetNewsListTask();
										mGetNewsListTask.execute();
										LogUtill.i("ListView onScroll handler");
									}
								}
							}
						}

					}
				});
				// Clears the shared list and fetches page 1 of the newly selected channel, after
				// which initView attaches item clicks to the new list.
				loadData(mChannelModelList.get(showPosition)
						.getChannelIdString());
				initView();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The channel list and mUserInfo must exist before init, which parses the stored channels;
		// setListener comes last because init looks up tab_content and vPager.
		super.onCreate(savedInstanceState);

		setInitLayout(R.layout.ui_list_news_layout_water);
		setTitle("新闻", false);

		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		Constant.activityList01.add(this);
		// The view with id main_paixun_iv opens ChangeChannelActivity.
		findViewById(R.id.main_paixun_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(NewsListActivity.this,
								ChangeChannelActivity.class);
						startActivity(intent);
					}
				});
		mChannelModelList = new ArrayList<ChannelModel>();

		mUserInfo = StaticMethod.getSharedPreferences(this);

		init();

		setListener();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Installs the item click handler on the current mListView and, when a network is connected at
	 * this moment, the pull-to-refresh handler.
	 */
	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long position) {
				// The third parameter, named id, is the row position including header rows; with
				// exactly one header, row 0 is the banner built from adModel.
				if (mListView.getHeaderViewsCount() == 1 && id == 0) {
					if (adModel == null) {
						return;
					}
					// The banner's type string picks the screen to open; a type outside the six
					// codes does nothing.
					int type = Integer.parseInt(adModel.getType());
					switch (type) {
					case MAIN_PAGE_TYPE_NEWS:

						Intent intent = new Intent(NewsListActivity.this,
								NewNewsContentActivity.class);

						intent.putExtra("linkUrl", adModel.getLink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);
						break;

					case MAIN_PAGE_TYPE_VIDEO:
						Intent videointent = new Intent(NewsListActivity.this,
								VideoNewsDetailsActivity.class);
						VideoNewsModel videoNewsModel = new VideoNewsModel();

						videoNewsModel.setId(adModel.getId());
						videoNewsModel.setTitle(adModel.getTitle());
						// The banner carries no content, duration, date or recommended image, so
						// these are set to empty strings.
						videoNewsModel.setContent("");
						videoNewsModel.setImgSrc(adModel.getImg_url());
						videoNewsModel.setDuration("");
						videoNewsModel.setDate("");
						videoNewsModel.setRecImgSrc("");
						videoNewsModel.setLink(adModel.getLink());
						videointent.putExtra("model", videoNewsModel);
						startActivity(videointent);
						break;

					case MAIN_PAGE_TYPE_IMAGE:

						Intent imgintent = new Intent(NewsListActivity.this,
								NewsImageNewsDetailActivity.class);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();

						imageNewsListItemModel.setNewsIdString(adModel.getId());
						imageNewsListItemModel
								.setNewsTitleString(adModel.getTitle());
						imageNewsListItemModel
								.setImageSrcString(adModel.getImg_url());
						imageNewsListItemModel.setLink(adModel.getLink());
						imgintent.putExtra("ImageNewsListItemModel",
								imageNewsListItemModel);

						startActivity(imgintent);
						break;

					case MAIN_PAGE_TYPE_SUBJECT:

						Intent subintent = new Intent(NewsListActivity.this,
								NewsSubjectDetailActivity.class);

						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());
						subintent.putExtra("SubjectModel", model);

						startActivity(subintent);
						break;
					case MAIN_PAGE_TYPE_PROGRAM:
						// 进入投票
						Intent voteintent = new Intent(NewsListActivity.this,
								ToupiaoActivity.class);

						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;
					case MAIN_PAGE_TYPE_AD:

						Intent intent2 = new Intent();
						intent2.setClass(NewsListActivity.this,
								com.dortazo.wxhf.news.NewsContentActivity.class);
						intent2.putExtra("linkUrl", adModel.getLink());
						intent2.putExtra("channelName", "首页推荐");
						startActivity(intent2);
						break;

					default:
						break;

					}

				} else {

					// Skips the banner row so the position becomes a list index; with a header,
					// tapping row 3 reads item 2.
					if (mListView.getHeaderViewsCount() == 1) {

						id--;
					}

					// A tap on the footer row gives an index equal to the list size and is ignored
					// here.
					if (id >= mNewsModelArrayList.size())
						return;
					NewsModel newsModel = mNewsModelArrayList.get((int) id);

					// parseNewsData maps server types to 1 or 4, and only type 1 opens a detail
					// screen.
					switch (newsModel.getType()) {
					case 1:

						NewsRestService.clickStat("1", newsModel.getNewsId());

						// Every type-1 item is collected in list order and passed along with the
						// tapped item's link.
						ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
						for (NewsModel model : mNewsModelArrayList) {
							if (model.getType() == 1) {
								newsModelArrayList.add(model);
							}
						}

						Intent intent = new Intent(NewsListActivity.this,
								NewNewsContentActivity.class);
						intent.putExtra("contentType", 0);
						intent.putExtra("linkUrl", newsModel.getLink());
						intent.putExtra("NewsModelArrayList", newsModelArrayList);
						NewsListActivity.this.overridePendingTransition(
								R.anim.rotate_in, R.anim.rotate_out);
						// Started for a result so onActivityResult can refresh read marks when the
						// detail screen closes.
						NewsListActivity.this.startActivityForResult(intent, START_NEWSCONTENT);
						break;

					default:
						break;
					}
				}

			}
		});
		if (HttpConnUtil.checkNetworkConnectionState(NewsListActivity.this)) {
			mNewsPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							refreshList();

						}
					});
		}
	}

	private void postStatData(String newsType, String newsID) {
	}

	/**
	 * Restarts paging at page 1; parseNewsData clears the list for page 1, and resetting isend to
	 * -1 blocks scroll loads until the reply arrives.
	 */
	private void refreshList() {
		if (mListView.getFooterViewsCount() == 0)
			mListView.addFooterView(mFootView);
		isend = -1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute();
		}

	}

	/**
	 * Does nothing without a network connection; otherwise it asks for a dialog and starts a task
	 * unless one is still running.
	 */
	private void getNewsList() {
		if (HttpConnUtil.checkNetworkConnectionState(NewsListActivity.this)) {
			mNeedDialog = true;
			if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
				mGetNewsListTask = new GetNewsListTask();
				mGetNewsListTask.execute();
			}
		}
	}

	/**
	 * 加载频道的第一页：取消只在后台运行的加载，清空列表后重新获取
	 */
	private void loadData(String channelIdString) {
		// Only a silent task is cancelled; a dialog task still running makes getNewsList skip
		// starting a new one.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask) && !mNeedDialog) {
			mGetNewsListTask.cancel(true);
		}
		mChannelId = channelIdString;
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		mNewsPullToRefreshListView.onRefreshComplete();
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();
		getNewsList();
	}

	/**
	 * Last isend value from the server: -1 before any reply, 0 when more pages exist, 1 on the
	 * last page.
	 */
	private int isend = -1;

	/**
	 * Appends one page of news from responseString and, on page 1, first rebuilds the banner
	 * header from the cached banner JSON. It returns false only for an empty list with errorCode
	 * 0, and true otherwise, even after a JSON error.
	 */
	private boolean parseNewsData(String responseString, int pageNum) {
		// The same drawable is shown while the banner image loads and if it fails.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);

		View adHeadView = null;
		ImageView imageView = null;
		TextView text = null;
		if (pageNum == 1) {
			mNewsModelArrayList.clear();

			adModel = null;
			// Cached banner JSON written by doInBackground under the same channel id; an empty
			// string means no banner.
			String adString = SharedprefUtil.get(this, mChannelModelList.get(showPosition).getChannelIdString(),
					"");
			if (!TextUtils.isEmpty(adString)) {

				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(
							adString, new TypeToken<NewsAdModelResult>() {

							});

					if (null != resultModel) {
						// The cached reply is used only when its errorCode is "0" and errorMsg is
						// empty.
						if (resultModel.getErrorCode().equals("0")
								&& TextUtils.isEmpty(resultModel.getErrorMsg()))

						{
							// The first entry with a known type becomes adModel and gets a header;
							// the break stops after it, so at most one banner is added per parse.
							for (int i = 0, size = resultModel.getData().size(); i < size; i++) {

								NewsAdModel model = resultModel.getData().get(i);
								int type = Integer.parseInt(model.getType());
								if (type == MAIN_PAGE_TYPE_NEWS
										|| type == MAIN_PAGE_TYPE_IMAGE
										|| type == MAIN_PAGE_TYPE_VIDEO
										|| type == MAIN_PAGE_TYPE_AD
										|| type == MAIN_PAGE_TYPE_SUBJECT
										|| type == MAIN_PAGE_TYPE_PROGRAM) {
									adModel = model;

									if (adModel != null) {
										adHeadView = LayoutInflater.from(this)
												.inflate(
														R.layout.news_ad_header,
														null);
										 imageView = (ImageView) adHeadView
												.findViewById(R.id.news_ad_image);
										 text = (TextView) adHeadView
												.findViewById(R.id.news_ad_title);
										text.setText(adModel.getTitle());
										fb.display(imageView,
												adModel.getImg_url());

										if (mListView.getHeaderViewsCount() == 1) {
											mListView.removeHeaderView(mListView.getAdapter().getView(0, null, mListView));
										}

										mListView.addHeaderView(adHeadView);
										break;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// A nonzero errorCode leaves the list and mPageNum unchanged; onPostExecute reports it
			// as DATA_ERROR.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				// isend is stored before the empty-list check, so an empty final page still ends
				// paging.
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");

				// An empty page returns without advancing mPageNum.
				if (list.length() == 0) {
					return false;
				}

				for (int i = 0; i < list.length(); i++) {
					JSONObject object = (JSONObject) list.opt(i);
					NewsModel newsModel = new NewsModel();
					String newsIdString = object.getString("news_id");
					String newsTitleString = object.getString("title");
					newsModel.setNewsId(newsIdString);

					newsModel.setTitle(newsTitleString);
					newsModel.setDigest(object.getString("digest"));
					newsModel.setDate(object.getString("date"));
					newsModel.setLink(object.getString("link"));
					newsModel.setImgurl(object.optString("imgurl"));

					// Each item costs one database lookup to mark it as already read.
					newsModel.setReaded(isReaded(newsIdString, this));

					String type = object.getString("type");

					// Server types "1", "2" and "3" become 1, and any other non-empty type becomes
					// 4; for example, "5" becomes 4. An empty type leaves the model's own default.
					if (null != type && !"".equals(type)) {
						if (type.equals("1") || type.equals("2")
								|| type.equals("3")) {

							newsModel.setType(1);
						} else {
							newsModel.setType(4);
						}
					}
					mNewsModelArrayList.add(newsModel);
				}
				mPageNum++;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Opens its own helper and database, returns true when any IS_READED_NEWS row has this newsID,
	 * and closes the cursor and database before returning.
	 */
	public static boolean isReaded(String newsIdString, Context context) {
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();

		Cursor cursor = sql.rawQuery(
				"SELECT * FROM IS_READED_NEWS WHERE newsID = ?",
				new String[] { String.valueOf(newsIdString) });

		if (cursor.getCount() > 0) {
			isReaded = true;
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		if (sql.isOpen()) {
			sql.close();
		}

		return isReaded;
	}

	/**
	 * Rebuilds mChannelModelList from the "data" array, then creates a tab button for each channel
	 * in both rb_pages and tab_content. A JSON error is logged and keeps whatever was added before
	 * it.
	 */
	private void parseChannelList(String channelListString) {
		mChannelModelList.clear();

		try {
			JSONObject jsonObject = new JSONObject(channelListString);
			JSONArray listArray = (JSONArray) jsonObject.get("data");
			for (int i = 0; i < listArray.length(); i++) {
				JSONObject channelObj = listArray.getJSONObject(i);
				ChannelModel channelModel = new ChannelModel();

				channelModel.setChannelIdString(channelObj
						.getString("channel_id"));
				channelModel.setTitleString(channelObj
						.getString("channel_name"));

				mChannelModelList.add(channelModel);

			}
			if (mChannelModelList.size() != 0) {

				for (int i = 0; i < mChannelModelList.size(); i++) {
					RadioButton tempButton = (RadioButton) mInflater.inflate(
							R.layout.homepage_tabgroup_item, null);
					// The id equals the channel index, so checkedId in the tab listener serves as
					// both child index and channel index.
					tempButton.setId(i);
					tempButton.setText(mChannelModelList.get(i)
							.getTitleString());
					tempButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,
							ViewGroup.LayoutParams.FILL_PARENT));
					rb_pages.add(tempButton);
					tab_content.addView(tempButton);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes no input: the channel, page and dialog choice come from activity fields at run time.
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(NewsListActivity.this, "",
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// Reads showPosition and mPageNum on the background thread when the task runs, not
			// when it was created.
			String urlStr = mGetNewsListUrlString
					+ mChannelModelList.get(showPosition).getChannelIdString()
					+ "&page=" + mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			String responseString = HttpConnUtil.getHttpContent(urlStr);

			LogUtill.i("GetNewsListTask responseString:" + responseString);

// The banner list comes from Constant.IP, while news comes from Constant.ELECTRICITY_NEWS_IP.
String adUrl=Constant.IP+"news/main/newsBannerList?channelId="+mChannelModelList.get(showPosition).getChannelIdString();

LogUtill.i("GetNewsListTask adUrl:" + adUrl);

String adString=HttpConnUtil.getHttpContent(adUrl);

LogUtill.i("GetNewsListTask adString:" + adString);

// The banner reply is cached only when non-empty, keyed by the current channel id. parseNewsData
// reads it back on page 1 under the same channel id.
if(!TextUtils.isEmpty(adString))
{

	SharedprefUtil.save(NewsListActivity.this,mChannelModelList.get(showPosition).getChannelIdString(),adString);
	
}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task changes nothing, so its reply never reaches the shared list.
			if (!isCancelled()) {
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;

				// An empty reply is treated as a network failure and is not parsed.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// Outcomes are checked in order: server error, empty list, then no new items.
					// For example, page 3 arriving empty with errorCode 0 while items exist gives
					// NO_MORE_DATA and drops the footer.
					boolean hasData = parseNewsData(result, mPageNum);
					if (mErrorCode != 0) {
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					} else if (mNewsModelArrayList.size() == 0) {
						backCode = Constant.NetworkFeedback.NO_DATA;
					} else if (!hasData) {
						backCode = Constant.NetworkFeedback.NO_MORE_DATA;
						mListView.removeFooterView(mFootView);
					}
				}
				switch (backCode) {
				case SUCCESS:

					break;
				default:
					StaticMethod.showToastShort(NewsListActivity.this, backCode
							.getValue());

					break;
				}

				// Removing the footer on the last page disables scroll loading, because both
				// scroll listeners require it.
				if (isend == 1) {
					mListView.removeFooterView(mFootView);
				}
				mNewsAdapter.notifyDataSetChanged();
				// mPageNum is 2 only right after page 1, so a fresh channel or refresh scrolls
				// back to the top.
				if (mPageNum == 2) {
					if (mNewsModelArrayList.size() > 0)
					 mListView.setSelection(0);
				}
			}
		}
	}

	private void setListener() {

		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);

		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Builds a tab button per channel into rb_pages without adding it to tab_content.
	 */
	private void initTabContent() {
		for (int i = 0; i < mChannelModelList.size(); i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.homepage_tabgroup_item, null);
			radioButton.setId(i);

			radioButton.setText(mChannelModelList.get(i).getTitleString());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,
					ViewGroup.LayoutParams.FILL_PARENT));
			// 循环加入所有的单选按钮
			rb_pages.add(radioButton);

		}

	}

	/**
	 * Clears the group and re-adds the first listViews.size() buttons with their titles;
	 * parseChannelList filled rb_pages with one button per channel, matching the page count.
	 */
	private void initTabValue() {

		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(mChannelModelList.get(i).getTitleString());
			tab_content.addView(rb_pages.get(i));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Sizes the tabs and cursor, parses the stored channels, creates one page per channel, binds
	 * page 0's list and loads channel 0, then builds the tabs and clicks the first one.
	 */
	private void init() {
		mInflater = LayoutInflater.from(this);
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		cursorWidth = dm.widthPixels / 5;
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);

		cursorImage = (ImageView) findViewById(R.id.cursor);

		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);

		vPager = (ViewPager) findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);

		android.view.ViewGroup.LayoutParams cursor_Params = cursorImage
				.getLayoutParams();
		cursor_Params.width = cursorWidth;
		cursorImage.setLayoutParams(cursor_Params);

		rb_pages = new ArrayList<RadioButton>();

		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);

		// Reads the stored channel-list JSON under the key "electricity_channel_list"; a missing
		// key gives "".
		mChannelIdString = mUserInfo.getString("electricity_channel_list", "");
		parseChannelList(mChannelIdString);
		for (int i = 0; i < mChannelModelList.size(); i++) {
			View view = mInflater.inflate(R.layout.rl_scroll, null);

			listViews.add(view);
		}
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setCurrentItem(0);

		mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(0)
				.findViewById(R.id.news_list_news_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);
		loadData(mChannelModelList.get(0).getChannelIdString());
		initView();

		initTabValue();
		// Checking the first tab runs the tab listener, which posts LOAD_PROGRESS and reloads
		// channel 0 after 360 ms.
		rb_pages.get(0).performClick();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (isend == 0) {
						if (null != mFootView
								&& mListView.getFooterViewsCount() != 0) {

							if (AsyncTaskUtil
									.isAsyncTaskFinished(mGetNewsListTask)) {
								mGetNewsListTask = new GetNewsListTask();
								mGetNewsListTask.execute();
								LogUtill.i("ListView onScroll init");
							}
						}
					}
				}

			}
		});

	}

	/**
	 * checkedId is a button id, which equals the channel and page index; the listener does nothing
	 * unless a child exists at that index.
	 */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(android.widget.RadioGroup group,
				int checkedId) {
			try {
				if (tab_content != null && tab_content.getChildCount() > 0
						&& tab_content.getChildAt(checkedId) != null) {
					if (!mChannelLayout.isShown())
						mChannelLayout.setVisibility(View.VISIBLE);
					// Slides the cursor from the previous tab's left edge to the new one over 100
					// ms; fill-after keeps it at the end position.
					TranslateAnimation _TranslateAnimation = new TranslateAnimation(
							mCurrentCheckedRadioLeft,
							((RadioButton) tab_content.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					_TranslateAnimation.setInterpolator(new LinearInterpolator());
					_TranslateAnimation.setDuration(100);
					_TranslateAnimation.setFillAfter(true);
					cursorImage.startAnimation(_TranslateAnimation);
					vPager.setCurrentItem(checkedId);
					mCurrentCheckedRadioLeft = (int) ((RadioButton) tab_content
							.getChildAt(checkedId)).getLeft();
					// With more than three tabs, it scrolls so the checked tab sits where the
					// third tab starts. With 216 px tabs, tab 4 at 864 minus tab 2 at 432 gives a
					// scroll of 432.
					if (tab_content.getChildCount() > 3) {
						mhsv.smoothScrollTo(
								(checkedId > 1 ? ((RadioButton) tab_content
										.getChildAt(checkedId)).getLeft() : 0)
										- ((RadioButton) tab_content
												.getChildAt(2)).getLeft(),
								0);
					} else {
						mhsv.smoothScrollTo(
								checkedId > 1 ? ((RadioButton) tab_content
										.getChildAt(checkedId)).getLeft() : 0,
								0);
					}
					showPosition = checkedId;
					Message msg = new Message();
					msg.what = LOAD_PROGRESS;
					// The channel reload runs 360 ms later through the handler rather than inside
					// this callback.
					handler.sendMessageDelayed(msg, 360);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	/**
	 * Moves the last tab button to the end of the group again, then re-checks the button whose id
	 * was checked; an id of -1 finds no child and is skipped.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		if (mChannelModelList.size() > 0) {

			int checkId = tab_content.getCheckedRadioButtonId();
			tab_content.removeView(rb_pages.get(mChannelModelList.size() - 1));
			tab_content.addView(rb_pages.get(mChannelModelList.size() - 1));
			if (tab_content != null && tab_content.getChildAt(checkId) != null) {
				((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
			}
		}
	}

	/**
	 * Keeps the tabs in step with swipes: a settled page clicks its tab button, which runs the tab
	 * listener.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * page滚动时调用
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 滑动停止后,选项页选中时
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (rb_pages != null && rb_pages.size() > arg0) {
				rb_pages.get(arg0).performClick();
			}
		}

		/**
		 * 滑动状态改变时
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Banner chosen on page 1, or null when no cached banner has a known type; the item click
	 * reads it for row 0.
	 */
	NewsAdModel adModel;

	/**
	 * Refreshes the read flag of every type-1 item from the database, whatever the request code,
	 * and redraws the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == 1) {
				mNewsModelArrayList.get(i).setReaded(
						 isReaded(newsModel.getNewsId(),
								 this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);

	}
}
