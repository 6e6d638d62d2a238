/*
 * Shows a water-services news screen with four fixed channels as radio-button tabs above a
 * ViewPager, with one pull-to-refresh list page per channel. Choosing a tab, or swiping the pager
 * (which clicks the matching tab), moves a cursor, scrolls the tab strip and, 360 ms later, has a
 * handler point the shared list fields at that page's views and reload the channel. Each load runs
 * GetNewsListTask, which fetches one page of news plus the channel's banner JSON and saves the
 * banner in shared preferences. parseNewsData then fills the single shared mNewsModelArrayList,
 * sets isend and advances mPageNum, and successful raw responses are stored in a local SQLite
 * table. Scrolling to the end loads the next page while isend is 0, and pulling to refresh clears
 * the channel's cached rows and starts again from page 1.
 */
package com.dortazo.wxhf.water;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.news.ChangeChannelActivity;
import com.dortazo.wxhf.news.ChannelCache;
import com.dortazo.wxhf.news.NewsImageNewsDetailActivity;
import com.dortazo.wxhf.news.NewsSubjectDetailActivity;
import com.dortazo.wxhf.news.SyncHorizontalScrollView;
import com.dortazo.wxhf.news.adapter.MainAdapter;
import com.dortazo.wxhf.news.model.ChannelImpl;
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
import com.dortazo.wxhf.water.adapter.NewsAdapter;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表
 */

public class SwNewNewsListAcitvity extends BaseActivity {

	public static final int LOAD_PROGRESS = 0;

	/**
	 * 模版类型
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;
	/**
	 * Type codes match the numeric "type" strings in the banner and list JSON. parseNewsData
	 * accepts a banner only if its type is one of these six, and it maps list items of type 1, 2
	 * or 3 to 1 and any other non-empty type to 4.
	 */
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	private final int MAIN_PAGE_TYPE_AD = 99;
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;
	private final int MAIN_PAGE_TYPE_IMAGE = 3;
	private final int MAIN_PAGE_TYPE_VIDEO = 2;

	/**
	 * 控件
	 */
	private ViewPager vPager;
	/**
	 * This field, mListView and mNewsAdapter are pointed again at the selected page's views on
	 * every tab switch, so they always refer to the current page only.
	 */
	private PullToRefreshListView mNewsPullToRefreshListView;
	private ListView mListView;
	private MainAdapter mainAdapter;
	private RadioGroup tab_content;
	private RelativeLayout mChannelLayout, rl_scroll;

	private SyncHorizontalScrollView mhsv;
	private ImageView main_iv_left;
	private ImageView main_iv_right;
	/** 动画图片 */
	private ImageView cursorImage;
	private LayoutInflater mInflater;

	private NewsAdapter mNewsAdapter;
	/**
	 * Left edge of the last checked tab, used as the start x of the next cursor animation.
	 */
	int mCurrentCheckedRadioLeft;
	/**
	 * A quarter of the screen width, used both as the cursor width and as each tab's width, so the
	 * four channels fill one screen.
	 */
	private int cursorWidth;

	/**
	 * Tab buttons indexed by channel position. Each button's id equals its index, so the checkedId
	 * passed to the listener also serves as the page index.
	 */
	private List<RadioButton> rb_pages;
	/**
	 * One inflated page per channel, in channel order, used as the ViewPager's pages.
	 */
	private List<View> listViews = new ArrayList<View>(); // Tab页面列表
	private List<EasyChannelModel> chanleList = new ArrayList<EasyChannelModel>();
	private EasyChannelModel channelmodel;
	/**
	 * Next page number to request. loadData and refreshList reset it to 1, and parseNewsData
	 * increments it only after a response with errorCode 0 and a non-empty list.
	 */
	private int mPageNum = 1;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * The single data list shared by every page's adapter. A channel switch clears it, and page 1
	 * of any response clears it again before items are added.
	 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	/**
	 * 水务频道id
	 */
	private String mWaterChannel;
	/**
	 * 获取新闻列表地址字符串
	 */
	private final String mGetNewsListUrlString = Constant.IP + "water/main/RegularNewsList" + "?channelid=";
	/**
	 * Current channel id. It is used in both request URLs, in the SQL for the cache table and as
	 * the shared-preferences key for the banner.
	 */
	private String mChannelIdString;
	private int mErrorCode;
	/**
	 * The "load more" footer. The scroll listeners request more pages only while it is attached,
	 * so removing it stops paging.
	 */
	private View mFootView;
	/**
	 * True until the first load that shows a dialog finishes. After that, loads run without a
	 * progress dialog, and loadData may cancel a running task.
	 */
	private boolean mNeedDialog = true;
	/**
	 * Only one load runs at a time: every start site first checks that this task is finished and
	 * otherwise drops the request.
	 */
	private GetNewsListTask mGetNewsListTask;
	/**
	 * 开始进入新闻详情页
	 */
	private final int START_NEWSCONTENT = 0;

	/**
	 * 当前显示位置
	 */
	private int showPosition = -1;
	private BaseDataModel<List<EasyChannelModel>> model = null;

	/**
	 * 频道名数组
	 */
	String[] channelname = new String[] { "停水公告", "企业动态", "排水检修", "用水常识" };
	/**
	 * 频道id
	 */
	String[] channelid = new String[] { "1", "2", "3", "4" };
	/**
	 * Banner entry for the current channel's first page, shown as the list header. It is null when
	 * no cached banner qualifies, and clicks on the header then do nothing.
	 */
	NewsAdModel adModel;
	/**
	 * -1 until a response sets it, and again after a refresh. The server's "isend" value is 0 when
	 * more pages exist and 1 on the last page; paging on scroll happens only at 0.
	 */
	private int isend = -1;

	/**
	 * getchannel must run before init, because init creates one page and one tab per channel and
	 * loads chanleList.get(0), which would throw on an empty list. setListener runs last, so the
	 * tab listener is not attached while init checks the first tab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.ui_list_news_layout_shuiwu);
		setTitle("水务资讯", false);

		mWaterChannel = getIntent().getStringExtra("waterchannel");
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		Constant.activityList01.add(this);
		LogUtill.e("chanleList.size:" + chanleList.size());
		findViewById(R.id.main_paixun_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SwNewNewsListAcitvity.this, ChangeChannelActivity.class);
				startActivity(intent);
			}
		});
		getchannel();
		init();
		setListener();
	}

	/**
	 * Attaches the click and refresh listeners to whichever list mListView points at. The handler
	 * calls it again after each rebind, so every page that has been shown gets its own listeners.
	 */
	private void initView() {
		/**
		 * 列表点击事件
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
				// The int parameter named id holds the clicked position. With the single banner
				// header present, position 0 is the banner.
				if (mListView.getHeaderViewsCount() == 1 && id == 0) {
					if (adModel == null) {
						return;
					}

					int type = Integer.parseInt(adModel.getType());
					switch (type) {
					// Banner types route as follows: 1 opens an article by link, 2 a video, 3 an
					// image gallery, 4 a subject page, 5 a vote by id, and 99 a web page titled
					// "首页推荐". Other types are ignored.
					case 1:
						Intent intent = new Intent(SwNewNewsListAcitvity.this, NewNewsContentActivity.class);
						intent.putExtra("linkUrl", adModel.getLink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);
						break;
					case 2:
						Intent videointent = new Intent(SwNewNewsListAcitvity.this, VideoNewsDetailsActivity.class);
						VideoNewsModel videoNewsModel = new VideoNewsModel();
						videoNewsModel.setId(adModel.getId());
						videoNewsModel.setTitle(adModel.getTitle());
						videoNewsModel.setContent("");
						videoNewsModel.setImgSrc(adModel.getImg_url());
						videoNewsModel.setDuration("");
						videoNewsModel.setDate("");
						videoNewsModel.setRecImgSrc("");
						videoNewsModel.setLink(adModel.getLink());
						videointent.putExtra("model", videoNewsModel);
						startActivity(videointent);
						break;
					case 3:
						Intent imgintent = new Intent(SwNewNewsListAcitvity.this, NewsImageNewsDetailActivity.class);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel.setNewsIdString(adModel.getId());
						imageNewsListItemModel.setNewsTitleString(adModel.getTitle());
						imageNewsListItemModel.setImageSrcString(adModel.getImg_url());
						imageNewsListItemModel.setLink(adModel.getLink());
						imgintent.putExtra("ImageNewsListItemModel", imageNewsListItemModel);
						startActivity(imgintent);
						break;
					case 4:
						Intent subintent = new Intent(SwNewNewsListAcitvity.this, NewsSubjectDetailActivity.class);
						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());
						subintent.putExtra("SubjectModel", model);
						startActivity(subintent);
						break;
					case 5:
						Intent voteintent = new Intent(SwNewNewsListAcitvity.this, ToupiaoActivity.class);
						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;
					case 99:
						Intent adintent = new Intent();
						adintent.setClass(SwNewNewsListAcitvity.this, NewsContentActivity.class);
						adintent.putExtra("linkUrl", adModel.getLink());
						adintent.putExtra("channelName", "首页推荐");
						startActivity(adintent);
						break;
					default:
						break;

					}
				} else {
					/**
					 * 普通新闻列表语句
					 */
					int i;
					// A header shifts data positions by one. For example, with the banner shown,
					// position 3 maps to list index 2.
					if (mListView.getHeaderViewsCount() == 1) {
						i = (int) (id - 1);
					} else {
						i = (int) id;
					}
					// 点击底部“加载更多”时没有对应的新闻
					if (i < 0 || i >= mNewsModelArrayList.size()) {
						return;
					}
					final NewsModel newsModel = mNewsModelArrayList.get(i);
					// Only items of type 1 open a detail screen. Items mapped to type 4 fall into
					// the default branch and do nothing.
					switch (newsModel.getType()) {
					// 普通新闻
					case MAIN_PAGE_TYPE_NEWS:
						NewsRestService.clickStat("1", newsModel.getNewsId());
						// Only the news-type items are passed to the detail screen, in list order,
						// alongside the clicked link.
						final ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
						for (NewsModel model : mNewsModelArrayList) {
							if (model.getType() == MAIN_PAGE_TYPE_NEWS) {
								newsModelArrayList.add(model);
							}
						}
						Intent intent = new Intent(SwNewNewsListAcitvity.this, NewNewsContentActivity.class);
						intent.putExtra("contentType", 0);
						intent.putExtra("linkUrl", newsModel.getLink());
						intent.putExtra("NewsModelArrayList", newsModelArrayList);
						overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
						// Request code 0. onActivityResult re-reads read flags whatever the
						// result, so items opened here show as read on return.
						startActivityForResult(intent, 0);
						break;

					default:
						break;
					}

				}

			}
		});
		/**
		 * 动作回调
		 */
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNewsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					refreshList();
				}
			});
		}
	}

	private void postStatData(String catid, String newsid) {
	}

	/**
	 * 刷新事件
	 */
	private void refreshList() {
		// Drops the channel's cached rows and puts the footer back. It also resets isend and the
		// page number, so the next response is parsed as page 1 and clears the shared list. If a
		// task is still running, no new one starts, but these resets still apply.
		deleteNewsTitle(mChannelIdString, this);
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		isend = -1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[][] {});
		}
	}

	/**
	 * 删除数据库数据
	 * 
	 * @param channelIdString
	 * @param context
	 */
	public static void deleteNewsTitle(String channelIdString, Context context) {
		// Opens and closes its own database handle, so it can be called statically with any
		// Context. The id is placed unquoted into the statement.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_title_sztv WHERE channel_id=" + channelIdString);
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 获取新闻列表
	 */
	private void getNewsList() {
		// If a load is still running, this call does nothing, and the caller's request is not
		// queued.
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[][] {});
		}
	}

	/**
	 * 解析新闻列表数据
	 * 
	 * @param newsJsonString
	 * @param pageNum
	 * @return
	 */
	private boolean parseNewsData(String newsJsonString, int pageNum) {
		// Returns false only when the response has errorCode 0 and an empty list. It returns true
		// in every other case, including a non-zero errorCode or a JSONException, so callers must
		// also check mErrorCode.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);
		// On page 1 the list and banner are reset, and the banner header is rebuilt from the JSON
		// that doInBackground has just saved under this channel's key.
		if (pageNum == 1) {
			mNewsModelArrayList.clear();
			adModel = null;
			String adString = SharedprefUtil.get(SwNewNewsListAcitvity.this, mChannelIdString, "");
			if (!TextUtils.isEmpty(adString)) {
				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(adString,
							new TypeToken<NewsAdModelResult>() {
							});
					// A banner is accepted only with errorCode "0" and an empty error message, and
					// only the first entry with one of the six known types is used.
					if (resultModel != null && resultModel.getErrorCode().equals("0")
							&& TextUtils.isEmpty(resultModel.getErrorMsg())) {
						int size = resultModel.getData().size();
						for (int i = 0; i < size; i++) {
							NewsAdModel model = resultModel.getData().get(i);
							int type = Integer.parseInt(model.getType());
							if (type == MAIN_PAGE_TYPE_NEWS || type == MAIN_PAGE_TYPE_IMAGE
									|| type == MAIN_PAGE_TYPE_VIDEO || type == MAIN_PAGE_TYPE_AD
									|| type == MAIN_PAGE_TYPE_SUBJECT || type == MAIN_PAGE_TYPE_PROGRAM) {
								adModel = model;
								break;
							}
						}
						if (adModel != null) {
							View adHeadView = LayoutInflater.from(SwNewNewsListAcitvity.this).inflate(
									R.layout.news_ad_headershuidian, null);
							ImageView imageView = (ImageView) adHeadView.findViewById(R.id.news_ad_image);
							TextView text = (TextView) adHeadView.findViewById(R.id.news_ad_title);
							text.setText(adModel.getTitle());
							fb.display(imageView, adModel.getImg_url());
							// Once a header is added, the list's adapter wraps the data adapter,
							// and its view at position 0 is the existing header. Removing that
							// view first keeps at most one banner header. If no banner qualifies,
							// an existing header is left in place.
							if (mListView.getHeaderViewsCount() == 1) {
								mListView.removeHeaderView(mListView.getAdapter().getView(0, null, mListView));
							}
							mListView.addHeaderView(adHeadView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		try {
			JSONObject jsonObject = new JSONObject(newsJsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				// isend is read before the empty-list check, so an empty last page still updates
				// it.
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
				// An empty list leaves mPageNum unchanged, so the same page would be requested
				// again.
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
					String imageString = object.getString("imgurl");
					if (!imageString.equals("")) {
						newsModel.setImgurl(imageString);
					} else {
						newsModel.setImgurl("");
					}
					// Each item's read flag comes from the local table, with one database open and
					// close per item.
					newsModel.setReaded(isReaded(newsIdString, this));
					String type = object.getString("type");
					// Types "2" (video) and "3" (image) are treated as ordinary news, and any
					// other non-empty type becomes 4. An empty type leaves NewsModel's own default
					// type.
					if (type != null && !"".equals(type)) {
						// 新闻、视频、图片均按普通新闻处理
						if (type.equals(MAIN_PAGE_TYPE_NEWS + "") || type.equals(MAIN_PAGE_TYPE_VIDEO + "")
								|| type.equals(MAIN_PAGE_TYPE_IMAGE + "")) {
							newsModel.setType(MAIN_PAGE_TYPE_NEWS);
						} else {
							newsModel.setType(MAIN_PAGE_TYPE_SUBJECT);
						}
					}

					mNewsModelArrayList.add(newsModel);
				}
				// After page 1 parses, mPageNum becomes 2. onPostExecute uses that value to scroll
				// back to the top.
				mPageNum++;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 数据库处理添加
	 * 
	 * @param responseString
	 */
	public static void insertNewsTitle(String responseString, String channelIdString, int sortNum, Context context) {
		// Stores the whole raw response as one row, doubling single quotes so the text fits the
		// SQL string literal; for example, it's becomes it''s. Each successful load adds a row,
		// and refreshList deletes the channel's rows.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("INSERT INTO news_title_sztv(channel_id,news_title,sort,special,offline) VALUES("
				+ channelIdString + ",'" + responseString.replaceAll("'", "''") + "'," + sortNum + ",0,0)");
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 查询是否已读
	 * 
	 * @param newsIdString
	 * @param context
	 * @return
	 */
	public static boolean isReaded(String newsIdString, Context context) {
		// Returns true when at least one row matches the news id. The id is bound as a query
		// argument, and the method opens and closes its own handle.
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		Cursor cursor = sql.rawQuery("SELECT * FROM IS_READED_NEWS WHERE newsID = ?",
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

	private List<ChannelImpl> getChannelList() {
		ChannelCache cache = new ChannelCache(this);
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		if (cache.isCache() == 1) {
			list = cache.queryAll();
		}
		return list;
	}

	/**
	 * 加载频道数据
	 */
	private void loadData(String channelIdString) {

		// Before the first dialog load finishes, a running task is not cancelled, and the
		// getNewsList call below then starts nothing. After that, a running task is cancelled, and
		// its onPostExecute skips all work.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask) && !mNeedDialog) {
			mGetNewsListTask.cancel(true);
		}
		HttpConnUtil.checkNetworkConnectionState(this);
		mChannelIdString = channelIdString;
		// Resets to page 1 and clears the shared list, and notifies the adapter, so the old
		// channel's rows disappear before the new ones arrive.
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		mNewsPullToRefreshListView.onRefreshComplete();
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();

		getNewsList();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// The order matters: the shared list and adapter exist before loadData, and mListView is
		// set before initView. rb_pages is filled by initTabContent before initTabValue reads it.
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives 270 px per tab and for the cursor.
		cursorWidth = dm.widthPixels / 4;
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);

		cursorImage = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		vPager = (ViewPager) findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);
		ViewGroup.LayoutParams cursor_Params = cursorImage.getLayoutParams();
		cursor_Params.width = cursorWidth;
		cursorImage.setLayoutParams(cursor_Params);
		rb_pages = new ArrayList<RadioButton>();
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);
		// Creates one page per channel, which is four with the fixed channel arrays.
		for (int i = 0; i < chanleList.size(); i++) {
			View view = mInflater.inflate(R.layout.rl_scroll, null);
			listViews.add(view);
		}
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setCurrentItem(0);

		mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(0).findViewById(
				R.id.news_list_news_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mNewsAdapter = new NewsAdapter(SwNewNewsListAcitvity.this, mNewsModelArrayList);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);
		// Loads the first channel directly. The performClick below runs before setListener
		// attaches the tab listener, so it checks the tab without triggering the delayed reload.
		loadData(chanleList.get(0).getChannel_id());

		initView();

		initTabContent();// 设置频道头内容
		initTabValue(); // 得到频道
		rb_pages.get(0).performClick();

		/******************************************** Listview加载更多 ********************************************/
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The end is reached when the first visible position plus the visible count equals
				// the total, which includes the header and footer; for example, 5 + 8 = 13. More
				// is requested only while isend is 0, the footer is attached and no task is
				// running.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {

					if (isend == 0) {

						if (mFootView != null && mListView.getFooterViewsCount() != 0) {
							if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
								mGetNewsListTask = new GetNewsListTask();
								mGetNewsListTask.execute(new Integer[][] {});
								LogUtill.i("ListView onScroll init");
							}

						}

					}
				}
			}

		});
	}

	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/******************************************* ViewPage 相关代码 ******************************************/
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		// checkedId is both the button's id and its index, so getChildAt finds the right button as
		// long as the child order matches the ids.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				if (tab_content != null && tab_content.getChildCount() > 0) {
					if (tab_content.getChildAt(checkedId) != null) {
						if (!mChannelLayout.isShown()) {
							mChannelLayout.setVisibility(View.VISIBLE);
						}
						// 这个是设置动画
						TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
								((RadioButton) tab_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						cursorImage.startAnimation(animation);
						vPager.setCurrentItem(checkedId);
						mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(checkedId)).getLeft();
						// With more than three tabs, the strip scrolls so the chosen tab lines up
						// with the third tab's slot. For example, with 270 px tabs and tab 3
						// chosen, it scrolls to 810 - 540 = 270. Tabs 0 and 1 give a negative
						// target, which the scroll view clamps to 0.
						if (tab_content.getChildCount() > 3) {
							mhsv.smoothScrollTo(
									(checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId)).getLeft()
											: 0) - ((RadioButton) tab_content.getChildAt(2)).getLeft(), 0);
						} else {
							mhsv.smoothScrollTo(checkedId > 1 ? ((RadioButton) tab_content
									.getChildAt(checkedId)).getLeft() : 0, 0);
						}
						// The reload is deferred by 360 ms. If several tabs are picked within that
						// time, each posted message loads the latest showPosition.
						showPosition = checkedId;
						Message msg = new Message();
						msg.what = START_NEWSCONTENT;
						handler.sendMessageDelayed(msg, 360);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_NEWSCONTENT:
				// Every switch rebinds the list fields to the selected page's views, while all
				// pages share the single mNewsModelArrayList and footer, so the old page's list lets
				// go of both.
				mListView.removeFooterView(mFootView);
				mListView.setAdapter(null);
				// Pages are looked up by showPosition, which the tab listener sets before posting
				// the message.
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(showPosition).findViewById(
						R.id.news_list_news_list);
				mListView = mNewsPullToRefreshListView.getRefreshableView();
				mListView.setDivider(getResources().getDrawable(R.drawable.line));
				// The new adapter wraps the same shared list, so the data is then refilled for
				// this page by loadData below.
				mNewsAdapter = new NewsAdapter(SwNewNewsListAcitvity.this, mNewsModelArrayList);
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
				mListView.setAdapter(mNewsAdapter);
				/******************************************** Listview加载更多 ********************************************/
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
							if (isend == 0) {
								if (mFootView != null && mListView.getFooterViewsCount() != 0) {
									if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
										mGetNewsListTask = new GetNewsListTask();
										mGetNewsListTask.execute(new Integer[][] {});
										LogUtill.i("ListView onScroll handler");
									}

								}
							}
						}
					}

				});

				// loadData clears the shared list and fetches the new channel from page 1.
				// initView then attaches click and refresh listeners to the newly bound list.
				loadData(chanleList.get(showPosition).getChannel_id());
				initView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int pageId) {
			// Clicking the tab for the swiped page runs the tab listener. Its setCurrentItem call
			// targets the page already shown, so the two listeners do not loop.
			if (rb_pages != null && rb_pages.size() > pageId) {
				rb_pages.get(pageId).performClick();
			}
		}
	}

	/**
	 * Creates the buttons with ids equal to their channel index and quarter-screen widths. They
	 * join the group only in initTabValue.
	 */
	private void initTabContent() {

		for (int i = 0; i < chanleList.size(); i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.homepage_tabgroup_item, null);
			radioButton.setId(i);
			radioButton.setText(chanleList.get(i).getChannel_name());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rb_pages.add(radioButton);
		}
	}

	private void initTabValue() {
		tab_content.removeAllViews();
		// Loops over the page count while indexing the buttons and channels, which relies on all
		// three lists having one entry per channel.
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(chanleList.get(i).getChannel_name());
			tab_content.addView(rb_pages.get(i));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Removes and re-adds the last tab, then re-checks the previously checked button by index.
		// When nothing is checked, the id is -1, getChildAt returns null and nothing is
		// re-checked.
		if (chanleList.size() > 0) {
			int checkId = tab_content.getCheckedRadioButtonId();
			tab_content.removeView(rb_pages.get(chanleList.size() - 1));
			tab_content.addView(rb_pages.get(chanleList.size() - 1));
			if (tab_content != null) {
				if (tab_content.getChildAt(checkId) != null) {
					((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
				}
			}
		}
	}

	/**
	 * 从新闻详情返回后刷新已读状态，否则跳转过的新闻看不到已阅状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-reads the read flag of every news-type item, so a detail screen opened from the list
		// shows as read on return.
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == MAIN_PAGE_TYPE_NEWS) {
				mNewsModelArrayList.get(i).setReaded(isReaded(newsModel.getNewsId(), this));
			}

		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/****************************************
	 * 控制线程体 第一个任务处理数据，第二个任务处理返回信息
	 *******************************************/
	private void StartTask() {
		CommetTask task = new CommetTask("数据加载中，请稍后...", SwNewNewsListAcitvity.this);
		task.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {
				/** 此部分为第一线程 在此处进行比较耗时的数据处理 **/
				if (model != null && model.getData() != null) {
					init();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				/** 此部分为第二线程 返回处理代码 **/

			}
		} });
	}

	/**
	 * 频道写死
	 */
	private void getchannel() {
		// Pairs each name with the id at the same index. Every call appends, so calling it twice
		// would duplicate the channels.
		for (int i = 0; i < channelname.length; i++) {
			channelmodel = new EasyChannelModel();
			channelmodel.setChannel_id(channelid[i]);
			channelmodel.setChannel_name(channelname[i]);
			chanleList.add(channelmodel);
		}
	}

	class CommetTask extends BaseTask {

		public CommetTask(Context context) {
			super(context);
		}

		public CommetTask(String res, Context context) {
			super(res, context);
		}

		@Override
		public String getData() throws Exception {
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/**
	 * 获取最新新闻列表
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {

		/**
		 * Created only when mNeedDialog is true at pre-execute time; otherwise it stays null.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(SwNewNewsListAcitvity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// Reads the channel and page at run time; for example, channel 2 on page 3 gives
			// ...channelid=2&page=3.
			String urlStr = mGetNewsListUrlString + mChannelIdString + "&page=" + mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);
			// The banner is fetched with every page request but saved only when non-empty, so a
			// failed fetch keeps the previously saved banner for this channel.
			String adUrl = Constant.IP + "swnews/main/newsBannerList?channelId=" + mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);
			if (!TextUtils.isEmpty(adString)) {
				SharedprefUtil.save(SwNewNewsListAcitvity.this, mChannelIdString, adString);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// The first dismissed dialog turns mNeedDialog off, so all later loads run
				// silently.
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// An empty body is reported as a network failure and is not parsed.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// The checks run in order: error code first, then an empty shared list, then
					// no new items. For example, page 1 empty gives NO_DATA, while page 3 empty
					// with 20 items already loaded gives NO_MORE_DATA and removes the footer.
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
				// Only successful responses are stored in the table. Every other outcome shows a
				// short toast with the feedback text.
				case SUCCESS:
					insertNewsTitle(result, mChannelIdString, Constant.NEWS_LIST_SORT_ORDER,
							SwNewNewsListAcitvity.this);
					break;
				default:
					StaticMethod.showToastShort(SwNewNewsListAcitvity.this, backCode.getValue());
					break;
				}
				// A server-reported last page removes the footer, which stops scroll loading until
				// a refresh or channel load adds it back.
				if (isend == 1) {
					mListView.removeFooterView(mFootView);
				}

				mNewsAdapter.notifyDataSetChanged();
				// mPageNum equal to 2 means page 1 was just parsed, so the list jumps back to the
				// top.
				if (mPageNum == 2 && mNewsModelArrayList.size() > 0) {
					mListView.setSelection(0);
				}
			}
		}
	}

}
