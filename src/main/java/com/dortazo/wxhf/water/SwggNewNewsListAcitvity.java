/*
 * Shows a two-tab screen of water-quality news, with one pull-to-refresh list page per fixed
 * channel inside a ViewPager. getchannel fills chanleList first. init then builds one page per
 * channel, wires the first page into the shared list fields and loads channel 0. Checking a tab
 * moves the cursor and the pager, then posts LOAD_PROGRESS. The handler repoints mListView,
 * mNewsPullToRefreshListView and mNewsAdapter at the selected page and reloads it, so one data
 * list and one footer serve whichever page is showing. GetNewsListTask fetches a page and the
 * channel banner, and parseNewsData fills the list and advances mPageNum. Successful responses are
 * stored in SQLite, and failures produce a toast.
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
 * 
 * 描述：新闻列表
 * 
 */
public class SwggNewNewsListAcitvity extends BaseActivity {
	/**
	 * Message code posted by the tab listener and handled by handler to rebind the shared list
	 * fields to the newly selected page.
	 */
	public static final int LOAD_PROGRESS = 0;
	// ///////////////////////////////////////
	// 新闻种类
	private final int MAIN_PAGE_TYPE_NEWS = 1;
	// 节目
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	// 广告
	private final int MAIN_PAGE_TYPE_AD = 99;
	// 专题
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;
	// 图集
	private final int MAIN_PAGE_TYPE_IMAGE = 3;
	// 视频
	private final int MAIN_PAGE_TYPE_VIDEO = 2;

	// tab页面列表
	private List<View> listViews = new ArrayList<View>();
	// 栏目集合
	private List<EasyChannelModel> chanleList = new ArrayList<EasyChannelModel>();
	// 列表头部广告
	NewsAdModel adModel;

	/** 新闻数据集合 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	/** 新闻Adapter */
	private NewsAdapter mNewsAdapter;
	/**
	 * Points at the pull-to-refresh view of the page currently shown, and mListView at its inner
	 * list. The handler reassigns both on every tab switch, so every loading, header and footer
	 * call acts on that page only.
	 */
	private PullToRefreshListView mNewsPullToRefreshListView;
	private ListView mListView;
	/** 加载第几页数据 */
	private int mPageNum = 1;

	/** 加载更多的View */
	private View mFootView;
	/** 加载数据返回的错误代码 */
	private int mErrorCode;
	/** 加入缓存 */
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Each start site checks AsyncTaskUtil.isAsyncTaskFinished first, so a new page request is
	 * skipped while one is still running; loadData may also cancel a running one.
	 */
	private GetNewsListTask mGetNewsListTask;
	/**
	 * doInBackground appends the channel id, then "&page=" and mPageNum, for example channel "5"
	 * on page 1 gives ...RegularNewsList?channelid=5&page=1.
	 */
	private final String mGetNewsListUrlString = Constant.IP
			+ "water/main/RegularNewsList" + "?channelid=";
	/** 是否显示 Dialog 默认显示 */
	private boolean mNeedDialog = true;
	/** LayoutInflater 控件用来给ChannelImpl的List动态创建View */
	private LayoutInflater mInflater;
	// 头栏目
	private RelativeLayout mChannelLayout;

	private final int START_NEWSCONTENT = 0;

	// ///////////////////////////////////////////////
	// tab
	private SyncHorizontalScrollView mhsv;
	private RelativeLayout rl_scroll;
	private ImageView main_iv_left;
	private ImageView main_iv_right;
	/**
	 * Holds one RadioButton per channel whose id equals its index, so the listener uses checkedId
	 * as the child index, the pager page and showPosition at once.
	 */
	private RadioGroup tab_content;
	private ImageView cursorImage;
	private ViewPager vPager;
	// 动画图片宽度
	private int cursorWidth;
	// 当前选中的checkedID
	int mCurrentCheckedRadioLeft;
	/**
	 * Tab buttons in channel order, built by initTabContent and added to tab_content by
	 * initTabValue; the pager listener and onResume index into it by position.
	 */
	private List<RadioButton> rb_pages;
	// /////////////////////////////////////
	private MainAdapter mainAdapter;
	// 显示的页面位置
	private int showPosition = -1;
	private BaseDataModel<List<EasyChannelModel>> model = null;
	private EasyChannelModel channelmodel;
	/**
	 * Channel of the list now loading; set by loadData and used for both request URLs, the banner
	 * cache key and the SQLite delete and insert.
	 */
	private String mChannelIdString;
	private String mWaterChannel;
	/**
	 * Parallel with channelid: index i pairs a tab name with a channel id. getchannel loops over
	 * channelname's length, so channelid needs at least as many entries.
	 */
	String[] channelname = { "供水水质", "排水水质" };
	String[] channelid = { "5", "6" };
	/**
	 * End-of-data flag from the response's "isend" field. -1 means unknown (the start value, and
	 * reset by refreshList); the scroll listeners fetch more only when it is 0, and onPostExecute
	 * drops the footer when it is 1.
	 */
	private int isend = -1;

	// ////////////////////////////////////
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PROGRESS:
				// Detaches the footer and adapter from the page being left before the fields are
				// repointed, because mFootView is one view shared by all pages.
				mListView.removeFooterView(mFootView);
				mListView.setAdapter(null);
				// showPosition was set by the tab listener just before this message was posted, so
				// it selects the page of the checked tab.
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews
						.get(showPosition)
						.findViewById(R.id.news_list_news_list);

				mListView = mNewsPullToRefreshListView.getRefreshableView();
				mListView.setDivider(getResources()
						.getDrawable(R.drawable.line));

				// The new adapter wraps the same mNewsModelArrayList, so every page displays one
				// shared list; loadData below clears it for the new channel.
				mNewsAdapter = new NewsAdapter(SwggNewNewsListAcitvity.this,
						mNewsModelArrayList);
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
				mListView.setAdapter(mNewsAdapter);

				// Loads the next page once the last row is visible. For example, firstVisibleItem
				// 8 plus 5 visible equals a total of 13, which triggers the load. The total counts
				// header and footer rows, and the footer check stops loading after the footer has
				// been removed at end of data.
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount && isend == 0) {
							// 需要更新
							if (mFootView != null
									&& mListView.getFooterViewsCount() != 0) {
								// 加载更多
								if (AsyncTaskUtil
										.isAsyncTaskFinished(mGetNewsListTask)) {
									mGetNewsListTask = new GetNewsListTask();
									mGetNewsListTask.execute();
									LogUtill.i("ListView onScroll handler");
								}
							}
						}
					}
				});
				// Resets to page 1 for the selected channel; initView then installs the click and
				// refresh listeners on the new mListView.
				loadData(chanleList.get(showPosition).getChannel_id());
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
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.ui_list_news_layout_shuiwu);
		setTitle("水质公告", false);
		mWaterChannel = getIntent().getStringExtra("waterchannel");
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		// Registers this activity in the shared static list held by Constant.
		Constant.activityList01.add(this);

		LogUtill.e("chanleList.size:" + chanleList.size());
		findViewById(R.id.main_paixun_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(SwggNewNewsListAcitvity.this,
								ChangeChannelActivity.class);
						startActivity(intent);
					}
				});

		// Must run before init, which inflates one page per chanleList entry and reads
		// chanleList.get(0).
		getchannel();

		init();
		// Installed after init, so the performClick inside init checks tab 0 without reaching
		// tab_onCheckedChangeListener.
		setListener();

	}

	/**
	 * Installs the row click handler and, when the network is up at that moment, the
	 * pull-to-refresh listener on the list now referenced by mListView.
	 */
	private void initView() {
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int id, long position) {
						// 点击头部广告
						if (mListView.getHeaderViewsCount() == 1 && id == 0) {
							if (adModel == null) {
								return;
							}
							int type = Integer.parseInt(adModel.getType());
							Intent intent;
							switch (type) {
							// 新闻
							case 1:
								intent = new Intent(
										SwggNewNewsListAcitvity.this,
										NewNewsContentActivity.class);
								intent.putExtra("linkUrl", adModel.getLink());
								intent.putExtra("contentType", 0);
								intent.putExtra("newsId", adModel.getId());
								startActivity(intent);
								break;
							// 视频
							case 2:
								Intent videointent = new Intent(
										SwggNewNewsListAcitvity.this,
										VideoNewsDetailsActivity.class);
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
							// 图新闻
							case 3:
								Intent imgintent = new Intent(
										SwggNewNewsListAcitvity.this,
										NewsImageNewsDetailActivity.class);
								ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
								imageNewsListItemModel.setNewsIdString(adModel
										.getId());
								imageNewsListItemModel.setNewsTitleString(adModel
										.getTitle());
								imageNewsListItemModel.setImageSrcString(adModel
										.getImg_url());
								imageNewsListItemModel
										.setLink(adModel.getLink());
								imgintent.putExtra("ImageNewsListItemModel",
										imageNewsListItemModel);
								startActivity(imgintent);
								break;
							// 专题
							case 4:
								Intent subintent = new Intent(
										SwggNewNewsListAcitvity.this,
										NewsSubjectDetailActivity.class);
								SubjectModel model = new SubjectModel();
								model.setLink(adModel.getLink());
								model.setTitleString(adModel.getTitle());
								subintent.putExtra("SubjectModel", model);
								startActivity(subintent);
								break;
							// 投票
							case 5:
								Intent voteintent = new Intent(
										SwggNewNewsListAcitvity.this,
										ToupiaoActivity.class);
								voteintent.putExtra("voteid", adModel.getId());
								startActivity(voteintent);
								break;
							case 99:
								intent = new Intent();
								intent.setClass(SwggNewNewsListAcitvity.this,
										NewsContentActivity.class);
								intent.putExtra("linkUrl", adModel.getLink());
								intent.putExtra("channelName", "首页推荐");
								startActivity(intent);
								break;
							}

							return;
						} else if (mListView.getHeaderViewsCount() == 1) {
							// 若是有广告，则去除广告那一栏，计算从其他位置开始的索引
							id = id - 1;
						}

						// 点击"加载更多"不对应任何新闻
						if (id >= mNewsModelArrayList.size()) {
							return;
						}

						NewsModel newsModel = mNewsModelArrayList.get((int) id);
						Intent intent = null;
						// Only type 1 opens a screen. parseNewsData maps API types "1", "2" and
						// "3" to 1, so rows of any other type do nothing when tapped.
						switch (newsModel.getType()) {
						case 1:
							// 阅读新闻
							NewsRestService.clickStat("1",
									newsModel.getNewsId());

							// 列表新闻显示顺序重新排列
							ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
							// Passes only the type-1 items to the content screen, in list order.
							for (NewsModel model : mNewsModelArrayList) {
								if (model.getType() == 1) {
									newsModelArrayList.add(model);
								}
							}

							intent = new Intent(
									SwggNewNewsListAcitvity.this,
									NewNewsContentActivity.class);
							intent.putExtra("contentType", 0);
							intent.putExtra("linkUrl",
									newsModel.getLink());
							intent.putExtra("NewsModelArrayList",
									newsModelArrayList);

							overridePendingTransition(R.anim.rotate_in,
									R.anim.rotate_out);
							// Request code 0; onActivityResult re-reads the read flags whatever
							// the result.
							startActivityForResult(intent, 0);
							break;
						}
					}
				});

		// 下拉刷新
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNewsPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							refreshList();
						}
					});
		}

	}

	private void postStatData(String newsType, String newsId) {
	}

	/**
	 * refresh listview
	 */
	private void refreshList() {
		deleteNewsTitle(mChannelIdString, this);
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		isend =-1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute();
		}
	}

	/**
	 * delete old data
	 * 
	 * 
	 */
	public static void deleteNewsTitle(String channelIdString, Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_title_sztv WHERE channel_id="
				+ channelIdString);
		if (sql.isOpen()) {
			sql.close();
		}
	}

	private void getNewsList() {
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute();
		}
	}

	/**
	 * parse news json data
	 * 
	 * 
	 * @return false if the page has no items, else true
	 */
	private boolean parseNewsData(String response, int pageNum) {
		FinalBitmap bmp = FinalBitmap.create(this);// 初始化FinalBitmap模块
		bmp.configLoadingImage(R.drawable.vote_default);// 设置加载图片
		bmp.configLoadfailImage(R.drawable.vote_default);// 失败
		// The banner is read from the shared-preference cache under the channel id. doInBackground
		// of the same task saved it just before this parse, unless that fetch came back empty.
		if (pageNum == 1) {
			mNewsModelArrayList.clear();
			adModel = null;
			if (mListView.getHeaderViewsCount() == 1) {
				mListView.removeHeaderView(mListView.getAdapter().getView(0,
						null, mListView));
			}
			// 读取缓存的广告数据
			String adString = SharedprefUtil.get(this,
					mChannelIdString, "");

			// 分析广告数据
			if (!TextUtils.isEmpty(adString)) {
				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(
							adString, new TypeToken<NewsAdModelResult>() {
							});
					if (resultModel != null
							&& resultModel.getErrorCode().equals("0")
							&& TextUtils.isEmpty(resultModel.getErrorMsg())) {
						// Uses the first banner item whose type has a click case in initView;
						// others are skipped.
						for (int i = 0, size = resultModel.getData().size(); i < size; i++) {
							NewsAdModel model = resultModel.getData().get(i);
							int type = Integer.parseInt(model.getType());
							if (type == 1 || type == 3 || type == 2
									|| type == 99 || type == 4 || type == 5) {
								adModel = model;
								break;
							}
						}
						if (adModel != null) {
							View adHeadView = LayoutInflater.from(this)
									.inflate(R.layout.news_ad_headershuidian,
											null);
							ImageView imageView = (ImageView) adHeadView
									.findViewById(R.id.news_ad_image);
							TextView text = (TextView) adHeadView
									.findViewById(R.id.news_ad_title);
							text.setText(adModel.getTitle());
							bmp.display(imageView, adModel.getImg_url());
							// At most one header is kept: any existing one was removed when the
							// banner was reset above, before this new banner header is added. The
							// click handler relies on this, since it treats header count 1 as
							// "index 0 is the banner".
							mListView.addHeaderView(adHeadView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		JSONObject jsonObject, dataJsonObject;
		try {
			// 解析错误代码
			jsonObject = new JSONObject(response);
			// A non-zero code leaves the list and page number untouched; onPostExecute reports it
			// as DATA_ERROR.
			mErrorCode = jsonObject.getInt("errorCode");
			// 解析新闻列表
			if (mErrorCode == 0) {
				// 解析是否是到头了
				dataJsonObject = jsonObject.getJSONObject("data");
				isend = dataJsonObject.getInt("isend");
				// 解析内容
				JSONArray list = dataJsonObject.getJSONArray("list");
				if (list.length() == 0) {
					return false;
				}
				JSONObject object;
				for (int i = 0; i < list.length(); i++) {
					// 获取新闻ID，并判断是否已经阅读过
					object = (JSONObject) list.opt(i);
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
						newsModel.setImgurl(object.getString("imgurl"));
					} else {
						newsModel.setImgurl("");
					}
					// 判断是否已阅读
					newsModel.setReaded(isReaded(newsIdString, this));
					// 判断新闻类型
					String type = object.getString("type");
					// Types "1", "2" and "3" become 1, and any other non-empty type becomes
					// MAIN_PAGE_TYPE_SUBJECT. An empty or null type leaves the model's type unset.
					if (type != null && !"".equals(type)) {
						if (type.equals("1") || type.equals("2")
								|| type.equals("3")) {
							newsModel.setType(1);
						} else {
							newsModel.setType(MAIN_PAGE_TYPE_SUBJECT);
						}
					}
					mNewsModelArrayList.add(newsModel);
				}
				// Reached only after a non-empty list parses. For example, parsing page 1 leaves
				// mPageNum at 2, which onPostExecute reads as "first page just loaded".
				mPageNum++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * insert news title into database
	 * 
	 * @param responseString
	 * @param channelIdString
	 * @param sortNum
	 */
	public static void insertNewsTitle(String responseString,
			String channelIdString, int sortNum, Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL(

		"INSERT INTO news_title_sztv(channel_id,news_title,sort,special,offline) VALUES("
				+ channelIdString + ",'"
				+ responseString.replaceAll("'", "''") + "'," + sortNum
				+ ",0,0)");
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * get news is readed or not
	 * 
	 * @param newsIdString
	 * @param context
	 * @return readed boolean
	 */
	public static boolean isReaded(String newsIdString, Context context) {
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();

		Cursor cursor;
		if (newsIdString == null) {
			cursor = sql.rawQuery("SELECT * FROM IS_READED_NEWS WHERE newsID = null", null);
		} else {
			cursor = sql.rawQuery("SELECT * FROM IS_READED_NEWS WHERE newsID = ?",
					new String[] { newsIdString });
		}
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

	// /////////////////////////////////////////////
	// 获取栏目，并创建tab中的栏目标签和数据

	/**
	 * 获取栏目集合
	 * 
	 * @return
	 */
	private List<ChannelImpl> getChannelList() {
		ChannelCache channelCache = new ChannelCache(SwggNewNewsListAcitvity.this);
		// 栏目
		List<ChannelImpl> channelList = new ArrayList<ChannelImpl>();
		// 判断是否有栏目
		int isCache = channelCache.isCache();
		if (isCache == 1) {
			channelList = channelCache.queryAll();
		}
		return channelList;
	}

	/**
	 * 加载数据
	 * 
	 * @param channelId
	 */
	private void loadData(String channelId) {
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask) && !mNeedDialog) {
			mGetNewsListTask.cancel(true);
		}

		HttpConnUtil.checkNetworkConnectionState(this);
		mChannelIdString = channelId;
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);

		mNewsPullToRefreshListView.onRefreshComplete();
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();
		getNewsList();
	}

	/**
	 * Needs chanleList filled first. Each tab gets half the screen width, so the two channels span
	 * the full width. It loads channel 0 directly, because the tab listener is not attached yet
	 * when tab 0 is clicked below.
	 */
	private void init() {
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		cursorWidth = dm.widthPixels / 2;// 获取分辨率宽

		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursorImage = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		vPager = (ViewPager) findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);

		ViewGroup.LayoutParams cursor_Params = cursorImage.getLayoutParams();
		cursor_Params.width = cursorWidth;// 初始化滑动下标的宽
		cursorImage.setLayoutParams(cursor_Params);
		rb_pages = new ArrayList<RadioButton>();
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);

		// One page per channel, held in listViews in the same order as chanleList and rb_pages.
		for (int i = 0; i < chanleList.size(); ++i) {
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
		loadData(chanleList.get(0).getChannel_id());
		initView();
		initTabContent();
		initTabValue();
		rb_pages.get(0).performClick();
		// Same end-of-list paging rule as in the handler, for the first page; the handler installs
		// its own listener on each page it binds later.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount && isend == 0) {
					// 需要更新
					if (mFootView != null
							&& mListView.getFooterViewsCount() != 0) {
						// 加载更多
						if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
							mGetNewsListTask = new GetNewsListTask();
							mGetNewsListTask.execute();
							LogUtill.i("ListView onScroll init");
						}
					}
				}
			}
		});
	}

	/**
	 * 设置监听部分，OnCheckedChangeListener监听radiobutton的改变
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * 初始化tab上栏目的标签
	 */
	private void initTabContent() {
		for (int i = 0; i < chanleList.size(); i++) {
			RadioButton rb_page = (RadioButton) mInflater.inflate(
					R.layout.homepage_tabgroup_item, null);
			rb_page.setId(i);
			rb_page.setText(chanleList.get(i).getChannel_name());
			rb_page.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rb_pages.add(rb_page);
		}
	}

	/**
	 * 动态添加标签下的内容
	 */
	private void initTabValue() {
		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {

			rb_pages.get(i).setText(chanleList.get(i).getChannel_name());
			tab_content.addView(rb_pages.get(i));
		}
	}

	/**
	 * 监听的方法
	 */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {

				// getChildAt(checkedId) is non-null only when the id is a valid child index, which
				// the index-based ids ensure.
				if (tab_content != null && tab_content.getChildCount() > 0
						&& tab_content.getChildAt(checkedId) != null) {
					if (!mChannelLayout.isShown()) {
						mChannelLayout.setVisibility(View.VISIBLE);
					}
					// Slides the cursor from the previously checked tab's left edge to the new one
					// over 100 ms. setFillAfter keeps it in place, and the new left edge is stored
					// for the next move.
					TranslateAnimation animation = new TranslateAnimation(
							mCurrentCheckedRadioLeft,
							((RadioButton) tab_content.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					long duration = 100;
					animation.setDuration(duration);
					animation.setFillAfter(true);
					// 执行位移动画
					cursorImage.startAnimation(animation);
					vPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换
					// 记录当前 下标的距最左侧的 距离
					mCurrentCheckedRadioLeft = ((RadioButton) tab_content
							.getChildAt(checkedId)).getLeft();
					// 判断mhsv移动的距离
					if (tab_content.getChildCount() > 3) {
						mhsv.smoothScrollTo(
								(checkedId > 1 ? ((RadioButton) tab_content
										.getChildAt(checkedId)).getLeft() : 0)
										- ((RadioButton) tab_content
												.getChildAt(2)).getLeft(), 0); // 滚动
					} else {
						mhsv.smoothScrollTo(
								checkedId > 1 ? ((RadioButton) tab_content
										.getChildAt(checkedId)).getLeft() : 0,
								0); // 滚动
					}
					showPosition = checkedId;
					Message msg = new Message();
					msg.what = LOAD_PROGRESS;
					// The rebind and reload run in the handler 360 ms later, after the 100 ms
					// cursor animation has finished.
					handler.sendMessageDelayed(msg, 360);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 
	 * 描述：OnPageChangeListener 监听ViewPage的改变：具体作用
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (rb_pages != null && rb_pages.size() > position) {
				rb_pages.get(position).performClick();
			}
		}
	}

	
	// /////////////////////////////////////
	// 生命周期时候使用
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);

	}

	/**
	 * Removes and re-adds the last tab, then rechecks the tab that was checked. When none is
	 * checked the id is -1, getChildAt returns null, and the recheck is skipped.
	 */
	@Override
	protected void onResume() {
		// 友盟统计
		MobclickAgent.onResume(this);
		super.onResume();

		if (chanleList.size() > 0) {
			// 调整标签
			int checkId = tab_content.getCheckedRadioButtonId();
			tab_content.removeView(rb_pages.get(chanleList.size() - 1));
			tab_content.addView(rb_pages.get(chanleList.size() - 1));
			if (tab_content != null && tab_content.getChildAt(checkId) != null) {
				((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
			}

		}
	}

	/**
	 * Re-reads read flags for type-1 items only, then redraws the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 更新已阅读
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == 1) {
				mNewsModelArrayList.get(i).setReaded(
						isReaded(newsModel.getNewsId(), this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs CommetTask with the loading message; the first runnable calls init only if model holds
	 * data.
	 */
	private void StartTask() {

		CommetTask task = new CommetTask("数据加载中，请稍后...", this);
		task.execute(new Runnable() {
			public void run() {
				if (model != null && model.getData() != null) {

					init();
				}
			}
		}, new Runnable() {
			public void run() {

			}
		});
	}

	/**
	 * Its getData returns null and onStateError ignores the message.
	 */
	class CommetTask extends BaseTask {
		public CommetTask(Context context) {
			super(context);
		}

		public CommetTask(String res, Context context) {
			super(res, context);
		}

		@Override
		public String getData() throws Exception {
			String res = null;

			return res;
		}

		@Override
		public void onStateError(String errorMsg) {

		}
	}

	/**
	 * get news list task
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(SwggNewNewsListAcitvity.this, "",
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// Reads mChannelIdString and mPageNum at run time, so the request uses whatever
			// channel and page are current when the background work starts.
			String urlStr = mGetNewsListUrlString + mChannelIdString
					+ "&page=" + mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);

			// 获取广告数据并缓存
			String adUrl = Constant.IP + "swnews/main/newsBannerList?"
					+ "channelId=" + mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);

			// An empty banner response keeps the previously cached banner for this channel.
			if (!TextUtils.isEmpty(adString)) {
				SharedprefUtil.save(SwggNewNewsListAcitvity.this,
						mChannelIdString, adString);
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A task cancelled by loadData skips all UI updates.
			if (!isCancelled()) {
				// 隐藏对话框
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}

				// 解析新闻列表
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// An empty response is treated as a network failure, and nothing is parsed.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// 成功返回结果
					boolean hasData = parseNewsData(result, mPageNum);
					if (mErrorCode != 0) {
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					} else if (mNewsModelArrayList.size() == 0) {
						backCode = Constant.NetworkFeedback.NO_DATA;
					} else if (!hasData) {
						backCode = Constant.NetworkFeedback.NO_MORE_DATA;
						// 去除加载更多
						mListView.removeFooterView(mFootView);
					}
				}
				switch (backCode) {
				case SUCCESS:
					// 成功后缓存数据
					insertNewsTitle(result, mChannelIdString,
							Constant.NEWS_LIST_SORT_ORDER,
							SwggNewNewsListAcitvity.this);
					break;
				default:
					StaticMethod.showToastShort(SwggNewNewsListAcitvity.this,
							backCode.getValue());
					break;
				}

				// The server's end flag also drops the footer, so the scroll listeners stop
				// requesting pages.
				if(isend ==1){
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

	/**
	 * 频道写死
	 */
	private void getchannel() {
		for (int i = 0; i < channelname.length; i++) {
			EasyChannelModel channelmodel = new EasyChannelModel();
			channelmodel.setChannel_id(channelid[i]);
			channelmodel.setChannel_name(channelname[i]);
			chanleList.add(channelmodel);
		}
	}
}
