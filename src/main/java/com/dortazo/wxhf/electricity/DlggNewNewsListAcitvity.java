/*
 * Shows news channels as tabs over a ViewPager, with one pull-to-refresh news list per page. The
 * channels come from two hard-coded arrays. Choosing a tab, or swiping to a page, moves a cursor
 * image and switches the page. After 360 ms the handler points the shared list fields (mListView,
 * mNewsPullToRefreshListView, mNewsAdapter) at that page's list and reloads page 1.
 * GetNewsListTask fetches one page of news plus a banner payload, and saves the banner to shared
 * preferences under the channel id. parseNewsData then reads that banner back to build a header,
 * appends the items to the one shared mNewsModelArrayList, and advances mPageNum. onCreate must
 * call getchannel before init, because init reads chanleList.get(0), and init must run before
 * setListener.
 */
package com.dortazo.wxhf.electricity;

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
import android.view.animation.Animation;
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
import com.dortazo.wxhf.water.EasyChannelModel;
import com.dortazo.wxhf.water.NewNewsContentActivity;
import com.dortazo.wxhf.water.adapter.NewsAdapter;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one channel list is live at a time; its state sits in fields that each tab switch re-points
 * rather than in per-page objects.
 */
public class DlggNewNewsListAcitvity extends BaseActivity {

	/**
	 * Item type codes. parseNewsData only ever assigns 1 or 4 to a NewsModel, while the banner
	 * filter accepts any of these six values.
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	private final int MAIN_PAGE_TYPE_AD = 99;
	private final int MAIN_PAGE_TYPE_SUBJECT = 4; // 专题列表页面
	private final int MAIN_PAGE_TYPE_IMAGE = 3; // 图片列表页面
	private final int MAIN_PAGE_TYPE_VIDEO = 2; // 视频列表页面
	private ImageView cursorImage;
	/**
	 * Half the screen width, set in init. Each tab and the cursor use this width, so on a 1080 px
	 * screen each of the two tabs is 540 px wide.
	 */
	private int cursorWidth;
	private SyncHorizontalScrollView mhsv;
	private RadioGroup tab_content;
	private RelativeLayout rl_scroll;
	private ImageView main_iv_left;
	private ImageView main_iv_right;
	private ViewPager vPager;
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener;
	private MainAdapter mainAdapter;
	/**
	 * One inflated page per channel, at the same index as in chanleList and rb_pages.
	 */
	private List<View> listViews = new ArrayList<View>();
	private List<EasyChannelModel> chanleList = new ArrayList<EasyChannelModel>();

	private LayoutInflater mInflater;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Each button's id is set to its index, so a checked id doubles as the page and channel index.
	 */
	private List<RadioButton> rb_pages;

	/**
	 * doInBackground appends the channel id and "&page=N" to this base.
	 */
	private final String mGetNewsListUrlString = Constant.IP
			+ "dianli/main/RegularNewsList" + "?channelid=";
	/**
	 * Request code for the news detail screen; onActivityResult ignores it and refreshes read
	 * flags for any result.
	 */
	private final int START_NEWSCONTENT = 0;

	/**
	 * Set by parseNewsData from the response and read by onPostExecute right after parsing.
	 */
	private int mErrorCode;
	private GetNewsListTask mGetNewsListTask;
	/**
	 * One list shared by every channel: loadData clears it on each switch, and every NewsAdapter
	 * wraps this same instance.
	 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	private String mChannelIdString;
	/**
	 * Next page to request. parseNewsData raises it after each non-empty page, so it reads 2 just
	 * after the first page loads.
	 */
	private int mPageNum = 1;
	private PullToRefreshListView mNewsPullToRefreshListView;
	private ListView mListView;
	/**
	 * Banner shown as the list header, chosen on page 1; null when there is no header.
	 */
	NewsAdModel adModel;
	/**
	 * True until the first task completes with its dialog showing. After that, loads show no
	 * progress dialog and loadData may cancel a running task.
	 */
	private boolean mNeedDialog = true;
	private NewsAdapter mNewsAdapter; // 新闻列表适配器
	private RelativeLayout mChannelLayout;
	/**
	 * Left x of the last checked tab; the cursor animation starts from it.
	 */
	private int mCurrentCheckedRadioLeft;
	private String mWaterChannel;
	private EasyChannelModel channelmodel;
	/**
	 * A single footer view shared by all lists. Its presence in the current list is what allows
	 * paging on scroll.
	 */
	private View mFootView;
	public static final int LOAD_PROGRESS = 0;

	/**
	 * Index of the last selected channel; the handler reads it when LOAD_PROGRESS arrives.
	 */
	private int showPosition = -1;
	private BaseDataModel<List<EasyChannelModel>> model = null;


	/**
	 * Parallel arrays that getchannel pairs by index, so both must have the same length.
	 */
	String[] channelname = new String[] { "供水水质", "排水水质", };
	String[] channelid = new String[] { "5", "6", };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.ui_list_news_layout_shuiwu);
		setTitle("停电公告", false);
		mWaterChannel = getIntent().getStringExtra("waterchannel");
		// Inflated once and moved between channel lists by the handler.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		Constant.activityList01.add(this);
		LogUtill.e("chanleList.size:" + chanleList.size());
		// The sort icon opens ChangeChannelActivity.
		findViewById(R.id.main_paixun_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(DlggNewNewsListAcitvity.this,
								ChangeChannelActivity.class);
						startActivity(intent);
					}

				});
		// getchannel must run before init, since init creates one page per channel and loads
		// chanleList.get(0).
		getchannel();
		init();
		setListener();
	}

	private void StartTask() {
		CommetTask task = new CommetTask("数据加载中，请稍后...",
				DlggNewNewsListAcitvity.this);
		task.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {
				if (model != null && model.getData() != null) {
					init();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
			}
		} });
	}

	/**
	 * On LOAD_PROGRESS, rebinds the shared list fields to the page at showPosition and reloads
	 * that channel from page 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PROGRESS: {
				// Detach the footer and adapter from the outgoing list first, so the single footer
				// view can be added to the incoming list below.
				mListView.removeFooterView(mFootView);
				mListView.setAdapter(null);
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews
						.get(showPosition).findViewById(
								R.id.news_list_news_list);
				mListView = mNewsPullToRefreshListView.getRefreshableView();
				mListView.setDivider(getResources()
						.getDrawable(R.drawable.line));
				// The new adapter wraps the same shared mNewsModelArrayList, which loadData clears
				// below.
				mNewsAdapter = new NewsAdapter(DlggNewNewsListAcitvity.this,
						mNewsModelArrayList);
				// The single footer view is detached from the previous list above, so it is added
				// here only when this list view has none.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
				mListView.setAdapter(mNewsAdapter);
				mListView
						.setOnScrollListener(new AbsListView.OnScrollListener() {

							// 这个方法会在滚动时自动调用
							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								// Bottom check: with first item 5, 6 visible and a total of 11
								// (header and footer included), 5 + 6 = 11 fetches the next page.
								// This happens only when the server reported more pages (isend 0),
								// the footer is attached and no fetch is running.
								int lastItem = firstVisibleItem
										+ visibleItemCount;
								// 判断是否滚动到底部
								if (lastItem == totalItemCount
										&& isend == 0
										&& mFootView != null
										&& mListView.getFooterViewsCount() != 0
										&& AsyncTaskUtil
												.isAsyncTaskFinished(mGetNewsListTask)) {

									mGetNewsListTask = new GetNewsListTask();
									mGetNewsListTask
											.execute(new Integer[0][]);
									LogUtill.i("ListView onScroll handler");
								}
							}

							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {

							}
						});
				// Resets to page 1 for the newly chosen channel.
				loadData(chanleList.get(showPosition).getChannel_id());
				// Attaches item-click and pull-to-refresh listeners to the newly bound list.
				initView();
			}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void initView() {
		// Installs the click handler on the current mListView; the handler calls this again for
		// each list it binds.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With one header, position 0 is the banner. Its type string is parsed to an int
				// and opens the matching screen: 1 web page, 5 vote, 4 subject, 3 image, 2 video,
				// 99 ad content.
				if (mListView.getHeaderViewsCount() == 1 && position == 0) {
					int clickid = Integer.parseInt(adModel.getType());
					switch (clickid) {

					// html
					case 1:
						Intent intent = new Intent(
								DlggNewNewsListAcitvity.this,
								NewNewsContentActivity.class);
						intent.putExtra("linkUrl", adModel.getLink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);

						break;

					// 投票
					case 5:
						Intent voteintent = new Intent(
								DlggNewNewsListAcitvity.this,
								ToupiaoActivity.class);
						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;

					// 专题
					case 4:
						Intent subintent = new Intent(
								DlggNewNewsListAcitvity.this,
								NewsSubjectDetailActivity.class);
						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());
						subintent.putExtra("SubjectModel", model);
						startActivity(subintent);
						break;
					// 图片
					case 3:
						Intent imgintent = new Intent(
								DlggNewNewsListAcitvity.this,
								NewsImageNewsDetailActivity.class);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel
								.setNewsIdString(adModel.getId());
						imageNewsListItemModel
								.setNewsTitleString(adModel.getTitle());
						imageNewsListItemModel.setImageSrcString(adModel
								.getImg_url());
						imageNewsListItemModel.setLink(adModel.getLink());
						imgintent.putExtra("ImageNewsListItemModel",
								imageNewsListItemModel);
						startActivity(imgintent);
						break;
					// 视频
					case 2:
						Intent videointent = new Intent(
								DlggNewNewsListAcitvity.this,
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
					case 99:

						Intent adintent = new Intent();
						adintent.setClass(DlggNewNewsListAcitvity.this,
								NewsContentActivity.class);
						adintent.putExtra("linkUrl", adModel.getLink());
						adintent.putExtra("channelName", "首页推荐");
						startActivity(adintent);
						break;
					}

				} else {

					// Subtract the header so the position indexes mNewsModelArrayList. A footer
					// click gives an index past the end and is ignored.
					if (mListView.getHeaderViewsCount() == 1)
						position = position - 1;
					if (position >= mNewsModelArrayList.size())
						return;
					// Items typed 4 by parseNewsData fall to the default case and open nothing.
					NewsModel newsModel = mNewsModelArrayList.get(position);
					switch (newsModel.getType()) {
					case MAIN_PAGE_TYPE_NEWS:
						// 点击统计
						String type = "1";
						String newsId = newsModel.getNewsId();
						NewsRestService.clickStat(type, newsId);

						// The detail screen receives every news-type item in the current list, not
						// just the one clicked.
						ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
						for (NewsModel newsModel0 : mNewsModelArrayList) {
							if (newsModel0.getType() == MAIN_PAGE_TYPE_NEWS) {
								newsModelArrayList.add(newsModel0);
							}
						}
						Intent intent = new Intent(DlggNewNewsListAcitvity.this,
								NewNewsContentActivity.class);
						intent.putExtra("contentType", 0);
						intent.putExtra("linkUrl", newsModel.getLink());
						intent.putExtra("NewsModelArrayList", newsModelArrayList);
						overridePendingTransition(R.anim.rotate_in,
								R.anim.rotate_out);
						// The result returns to onActivityResult, which refreshes the read
						// markers.
						startActivityForResult(intent, START_NEWSCONTENT);

						break;
					default:
						break;
					}
				}
			}
		});

		// The refresh listener is registered only if the device is online at the moment initView
		// runs.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNewsPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
						// 当下拉刷新时回调该方法
						@Override
						public void onRefresh() {
							refreshList();
						}
					});
		}
	}

	private void postStatData(String type, String id) {

	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Pull to refresh drops the channel's cached titles and restores the footer, which is
		// removed once the last page is reached. Setting isend to -1 blocks scroll paging until
		// the new response sets it.
		deleteNewsTitle(mChannelIdString, this);
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		isend = -1;
		mPageNum = 1;

		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[0][]);
		}
	}

	/**
	 * 删除新闻标题
	 * 
	 * @param channelIdString
	 *            频道ID
	 * @param context
	 *            上下文
	 */
	public static void deleteNewsTitle(String channelIdString, Context context) {
		// The channel id goes into the SQL as a bare literal, so it must be a numeric string.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_title_sztv" + " WHERE channel_id = "
				+ channelIdString);
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 获取新闻列表
	 */
	private void getNewsList() {
		// A request made while a fetch is still running is dropped, not queued.
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[0][]);
		}
	}

	/**
	 * -1 until a response sets it; 0 lets scrolling fetch another page, and 1 removes the footer.
	 */
	private int isend = -1;

	/**
	 * 解析新闻数据
	 * 
	 * @param responseString
	 *            JSON字符串
	 * @return 如果新闻列表为空，返回false，否则返回true
	 */
	private boolean parseNewsData(String responseString, int pageNum) {
		// Returns false only when errorCode is 0 and the page list is empty. It returns true on a
		// nonzero errorCode or a JSON error, so the caller checks mErrorCode separately.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);

		// Page 1 clears the shared list and rebuilds the banner header.
		if (pageNum == 1) // 获取第一页的时候用来更新headADview
		{
			mNewsModelArrayList.clear();
			adModel = null;
			// Removes any previous banner so the list keeps at most one header.
			if (mListView.getHeaderViewsCount() == 1) {
				mListView.removeHeaderView(mListView.getAdapter().getView(0,
						null, mListView));
			}
			// The banner JSON was saved under this channel id by doInBackground before this runs.
			// If that fetch came back empty, the last banner saved for the channel is used
			// instead.
			String adString = SharedprefUtil.get(this, mChannelIdString, "");
			if (!TextUtils.isEmpty(adString)) {
				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(
							adString, new TypeToken<NewsAdModelResult>() {
							});
					if (resultModel != null
							&& resultModel.getErrorCode().equals("0")
							&& TextUtils.isEmpty(resultModel.getErrorMsg())) {
						// Takes the first banner entry whose type is one of the six known codes. A
						// non-numeric type throws, is caught below, and leaves no header.
						for (int i = 0, size = resultModel.getData().size(); i < size; i++) {
							NewsAdModel model = resultModel.getData().get(i);
							int tempModel = Integer.parseInt(model.getType());
							if (tempModel == MAIN_PAGE_TYPE_NEWS
									|| tempModel == MAIN_PAGE_TYPE_IMAGE
									|| tempModel == MAIN_PAGE_TYPE_VIDEO
									|| tempModel == MAIN_PAGE_TYPE_AD
									|| tempModel == MAIN_PAGE_TYPE_SUBJECT
									|| tempModel == MAIN_PAGE_TYPE_PROGRAM) {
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
							fb.display(imageView, adModel.getImg_url());
							mListView.addHeaderView(adHeadView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// A missing errorCode, data, isend or list key throws JSONException, which is only
			// logged; the method then returns true.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {

				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				isend = dataJsonObject.getInt("isend");
				JSONArray jsonArray = dataJsonObject.getJSONArray("list");

				// An empty page returns false without advancing mPageNum.
				if (jsonArray.length() == 0) {
					return false;
				}

				// A missing key in any item stops the loop. Items added before it stay in the
				// list, and mPageNum is not advanced.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.opt(i);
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

					// Looks up the read flag for each item, opening the database once per item.
					newsModel.setReaded(isReaded(newsIdString, this));
					String type = object.getString("type");
					// Server types 1, 2 and 3 all become 1 (news), and any other non-empty type
					// becomes 4. An empty type leaves the NewsModel's default.
					if (type != null && !"".equals(type)) {
						if (type.equals("1") || type.equals("2")
								|| type.equals("3")) {
							newsModel.setType(1);
						} else {
							newsModel.setType(4);
						}
					}// type 1=html,2=视频，3=图片，4=专题

					mNewsModelArrayList.add(newsModel);
				}
				// For example, parsing page 1 leaves mPageNum at 2.
				mPageNum++;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return true;
	}

	/**
	 * 插入新闻标题
	 * 
	 * @param responseString
	 *            服务器返回的数据
	 * @param channelIdString
	 *            频道ID
	 * @param sort
	 *            排序值
	 * @param context
	 *            上下文
	 */
	public static void insertNewsTitle(String responseString,
			String channelIdString, int sort, Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		// Single quotes in the response are doubled to form an SQL string literal, so it's becomes
		// 'it''s'. The channel id and sort go in as bare literals, and special and offline are
		// both 0.
		sql.execSQL("INSERT INTO news_title_sztv"
				+ "(channel_id,news_title,sort,special,offline)"
				+ " VALUES(" + channelIdString + ",'"
				+ responseString.replaceAll("'", "''") + "'," + sort + ",0,0)");
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 新闻已经被阅读
	 * 
	 * @param newsIdString
	 *            新闻ID
	 * @param context
	 *            上下文
	 * @return 如果新闻已经被阅读，返回true，否则返回false
	 */
	public static boolean isReaded(String newsIdString, Context context) {

		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);

		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		// Uses a bound parameter; any matching row marks the news as read.
		Cursor cursor = sql.rawQuery("SELECT * FROM IS_READED_NEWS"
				+ " WHERE newsID = ?",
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
	 * Returns the cached channel list only when isCache reports 1; otherwise it returns an empty
	 * list.
	 */
	private List<ChannelImpl> getChannelList() {
		ChannelCache cache = new ChannelCache(this);
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		if (cache.isCache() == 1) {
			list = cache.queryAll();
		}
		return list;
	}

	/**
	 * 加载数据
	 * 
	 * @param channelIdString
	 *            频道ID
	 */
	private void loadData(String channelIdString) {
		// After the first load, a running fetch is cancelled so the new channel can start. During
		// the first, dialog-backed load it is left to run.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask)
				&& !mNeedDialog) {
			mGetNewsListTask.cancel(true);
		}
		HttpConnUtil.checkNetworkConnectionState(DlggNewNewsListAcitvity.this);
		this.mChannelIdString = channelIdString;
		// Resets paging and empties the shared list before fetching, so stale items from the
		// previous channel disappear at once.
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		// Clears any pull-to-refresh state left from the previous channel.
		mNewsPullToRefreshListView.onRefreshComplete();
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();
		getNewsList();
	}

	/**
	 * 获取新闻列表任务
	 * 
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be cancelled and appears only while mNeedDialog is true.
			if (mNeedDialog) {
				dialog = ProgressDialog.show(DlggNewNewsListAcitvity.this, "",
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// The channel id and page are read when the task runs, so they are those of the
			// channel selected then.
			String urlStr = mGetNewsListUrlString + mChannelIdString + "&page=" + mPageNum;

			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);
			// Banner list for the same channel. A non-empty reply replaces the saved value that
			// parseNewsData reads on page 1.
			String adUrl = Constant.IP
					+ "swnews/main/newsBannerList?channelId="
					+ DlggNewNewsListAcitvity.this.mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);
			if (!TextUtils.isEmpty(adString)) {
				SharedprefUtil.save(DlggNewNewsListAcitvity.this,
						DlggNewNewsListAcitvity.this.mChannelIdString, adString);
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// The first completion clears mNeedDialog, so later loads run without a dialog.
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// An empty result is reported as a network failure and nothing is parsed.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// Outcomes are checked in order: error code, then an empty accumulated list,
					// then an empty page. For example, page 3 returning no items while 20 are
					// shown gives NO_MORE_DATA and removes the footer.
					boolean hasData = parseNewsData(result,
							DlggNewNewsListAcitvity.this.mPageNum);

					if (mErrorCode != 0) {
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					} else if (mNewsModelArrayList.size() == 0) {
						backCode = Constant.NetworkFeedback.NO_DATA;
					} else if (!hasData) {
						backCode = Constant.NetworkFeedback.NO_MORE_DATA;
						mListView.removeFooterView(mFootView);
					}
				}
				// Only a successful load caches the raw response in SQLite; every other outcome
				// shows a short toast with the feedback text.
				switch (backCode) {
				case SUCCESS:
					insertNewsTitle(result, mChannelIdString,
							Constant.NEWS_LIST_SORT_ORDER,
							DlggNewNewsListAcitvity.this);
					break;
				default:
					StaticMethod.showToastShort(DlggNewNewsListAcitvity.this, backCode.getValue());
					break;
				}
				// Once the footer is removed, the scroll listener's footer check stops further
				// paging.
				if (isend == 1) {
					mListView.removeFooterView(mFootView);
				}
				mNewsAdapter.notifyDataSetChanged();
				// mPageNum 2 means the first page has just loaded, so the list jumps to the top.
				if (mPageNum == 2 && mNewsModelArrayList.size() > 0) {
					mListView.setSelection(0);
				}
			}
		}
	}

	private void init() {
		// Creates the shared list and adapter, one pager page per channel, and binds the lists of
		// page 0.
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// For example, 1080 px gives 540.
		cursorWidth = dm.widthPixels / 2;// 得到初始的cursor图片的宽度
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursorImage = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		vPager = (ViewPager) findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);
		mChannelLayout.setVisibility(View.GONE);
		ViewGroup.LayoutParams cursor_Params = cursorImage.getLayoutParams();
		cursor_Params.width = cursorWidth;// 初始化滑动下标的宽
		cursorImage.setLayoutParams(cursor_Params);
		rb_pages = new ArrayList<RadioButton>();
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);
		// One page per channel, so the tabs and pages line up by index.
		for (int i = 0; i < chanleList.size(); i++) {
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
		// Loads channel 0 directly, since the tab listener is not attached yet.
		loadData(chanleList.get(0).getChannel_id());
		initView();
		initTabContent();
		initTabValue();
		// setListener has not attached the tab listener yet, so this click only checks the first
		// tab and posts no LOAD_PROGRESS.
		rb_pages.get(0).performClick();
		// The same bottom-of-list paging rule as the handler installs, applied to the first page's
		// list.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				// 当滑动到底部时
				if (lastItem == totalItemCount
						&& isend == 0
						&& mFootView != null
						&& mListView.getFooterViewsCount() != 0
						&& AsyncTaskUtil
								.isAsyncTaskFinished(mGetNewsListTask)) {
					mGetNewsListTask = new GetNewsListTask();
					mGetNewsListTask.execute(new Integer[0][]);
					LogUtill.i("ListView onScroll init");
				}
			}

		});
	}

	/**
	 * Must run after init, since initTabContent creates tab_onCheckedChangeListener.
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Button ids equal their index and each button is cursorWidth wide, so two tabs together span
	 * the screen.
	 */
	private void initTabContent() {
		for (int i = 0; i < chanleList.size(); i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.homepage_tabgroup_item, null);
			radioButton.setId(i);
			radioButton.setText(chanleList.get(i).getChannel_name());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rb_pages.add(radioButton);
		}

		tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the button index set in initTabContent; a click with no matching
				// child does nothing.
				try {
					if (tab_content != null && tab_content.getChildCount() > 0
							&& tab_content.getChildAt(checkedId) != null) {
						if (mChannelLayout.isShown()) {
						}
						// Slides the cursor from the previous tab's left edge to the new one over
						// 100 ms; setFillAfter keeps it there.
						Animation myAnimation_Translate = new TranslateAnimation(
								mCurrentCheckedRadioLeft, tab_content
										.getChildAt(checkedId).getLeft(), 0, 0);
						myAnimation_Translate
								.setInterpolator(new LinearInterpolator());
						myAnimation_Translate.setDuration(100);
						myAnimation_Translate.setFillAfter(true);
						cursorImage.startAnimation(myAnimation_Translate);
						vPager.setCurrentItem(checkedId);
						mCurrentCheckedRadioLeft = tab_content.getChildAt(
								checkedId).getLeft();
						// With more than three tabs, scrolls by the offset of tab 2. For example,
						// with 540 px tabs, choosing index 3 (left 1620) scrolls to 1620 - 1080 =
						// 540.
						if (tab_content.getChildCount() > 3) {
							mhsv.smoothScrollTo(
									(checkedId > 1 ? tab_content.getChildAt(
											checkedId).getLeft() : 0)
											- tab_content.getChildAt(2)
													.getLeft(), 0);
						} else {
							mhsv.smoothScrollTo(
									checkedId > 1 ? tab_content.getChildAt(
											checkedId).getLeft() : 0, 0);
						}
						// The handler reads showPosition only when the delayed message arrives, so
						// quick switches all load the latest selection.
						showPosition = checkedId;
						// 延迟切换到所选频道的列表
						Message msg = new Message();
						msg.what = LOAD_PROGRESS;
						handler.sendMessageDelayed(msg, 360);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	private void initTabValue() {
		// Adds as many buttons as there are pages.
		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(chanleList.get(i).getChannel_name());
			tab_content.addView(rb_pages.get(i));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Swiping the pager clicks the matching tab, so swipes go through the same cursor, scroll and
	 * reload path as tab clicks.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (rb_pages != null && rb_pages.size() > position) {
				rb_pages.get(position).performClick();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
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
		if (chanleList.size() > 0) {
			// Reads the checked id before moving the last tab button out and back in, then
			// re-checks the tab at that index. With nothing checked, the id is -1 and getChildAt
			// returns null, so nothing is checked.
			int checkId = tab_content.getCheckedRadioButtonId();
			tab_content.removeView(rb_pages.get(chanleList.size() - 1));
			tab_content.addView(rb_pages.get(chanleList.size() - 1));
			if (tab_content != null
					&& tab_content.getChildAt(checkId) != null) {
				((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// After returning from a detail screen, re-reads the read flag for each news-type item and
		// redraws the list.
		int size = mNewsModelArrayList.size();

		for (int i = 0; i < size; i++) {
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == MAIN_PAGE_TYPE_NEWS) {
				mNewsModelArrayList.get(i).setReaded(
						isReaded(newsModel.getNewsId(), this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hands its message and context to BaseTask; getData returns null and onStateError does
	 * nothing.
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
			return null;
		}

		@Override
		public void onStateError(String resString) {

		}

	}

	private void getchannel() {
		// Builds chanleList from the parallel arrays. Each call appends, so calling it twice would
		// repeat channels.
		for (int i = 0; i < channelname.length; i++) {
			channelmodel = new EasyChannelModel();
			channelmodel.setChannel_id(channelid[i]);
			channelmodel.setChannel_name(channelname[i]);
			chanleList.add(channelmodel);
		}
	}
}
