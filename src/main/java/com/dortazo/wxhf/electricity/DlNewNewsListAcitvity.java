/*
 * Shows a news list split into four fixed channels, one ViewPager page per channel, with a row of
 * radio tabs in a horizontal scroll view above it. getchannel fills chanleList from two parallel
 * arrays, init builds the pages and tabs from that list and loads channel 0, and setListener then
 * wires tabs and pager to each other. Picking a tab moves the cursor, flips the page and posts a
 * delayed message, and the handler then points the shared fields mListView,
 * mNewsPullToRefreshListView and mNewsAdapter at that page before reloading. GetNewsListTask reads
 * mChannelIdString and mPageNum, fetches one list page plus the channel's banner, and
 * parseNewsData appends to the single mNewsModelArrayList used by every page's adapter.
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
import com.dortazo.wxhf.electricity.adapter.NewsAdapter;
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
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one page's list is live at a time: paging state, the footer view and the item list are
 * shared fields that are re-pointed to whichever page the handler last bound.
 */
public class DlNewNewsListAcitvity extends BaseActivity {
	/**
	 * Banner type codes: they filter which banner parseNewsData accepts and choose the target
	 * screen when the banner header is tapped.
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;//新闻
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;//投票
	private final int MAIN_PAGE_TYPE_AD = 99;//广告
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;//专题
	private final int MAIN_PAGE_TYPE_IMAGE = 3;//图新闻
	private final int MAIN_PAGE_TYPE_VIDEO = 2;//视新闻
	private ViewPager vPager;
	private MainAdapter mainAdapter;
	private List<View> listViews = new ArrayList<View>();
	/**
	 * Value of msg.what handled by the handler; the tab listener posts the literal 0, which
	 * matches it.
	 */
	public static final int LOAD_PROGRESS = 0;
	private List<EasyChannelModel> chanleList = new ArrayList<EasyChannelModel>();
	/**
	 * Left x of the last checked tab, used as the start point of the next cursor slide.
	 */
	int mCurrentCheckedRadioLeft;
	private ImageView cursorImage;
	/**
	 * A quarter of the screen width; each tab button gets this width too, so four tabs fill the
	 * screen.
	 */
	private int cursorWidth;
	private RelativeLayout mChannelLayout;
	/** 获取新闻列表AsyncTask */
	private GetNewsListTask mGetNewsListTask;
	/** Adapter */
	private NewsAdapter mNewsAdapter;
	/** Inflater */
	private LayoutInflater mInflater;
	/** 数据库Helper */
	private DatabaseHelper mDatabaseHelper;
	/** 新闻列表 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	/** 新闻列表PullToRefreshListView */
	private PullToRefreshListView mNewsPullToRefreshListView;
	/**
	 * List inside the currently bound page; replaced by the handler on every tab switch.
	 */
	private ListView mListView;
	/** 当前加载新闻列表的PageNum */
	private int mPageNum = 1;
	/** 当前加载新闻列表的ChannelIdString */
	private String mChannelIdString;
	/** ErrorCode */
	private int mErrorCode;
	/** 新闻列表加载Url */
	private final String mGetNewsListUrlString = Constant.IP + "dianli/main/RegularNewsList" + "?channelid=";
	/** 新闻列表的FootView */
	private View mFootView;
	/** 是否需要显示Dialog */
	private boolean mNeedDialog = true;
	private String mWaterChannel;
	/**
	 * First banner of a known type for the current channel, reset to null when page 1 is parsed;
	 * non-null means a header row was added.
	 */
	NewsAdModel adModel;
	/** 请求详情 */
	private final int START_NEWSCONTENT = 0;
	/**
	 * Index of the selected tab, -1 until the user changes tabs; the handler uses it to pick the
	 * page and channel.
	 */
	private int showPosition = -1;
	private SyncHorizontalScrollView mhsv;
	private RelativeLayout rl_scroll;
	private RadioGroup tab_content;
	private ImageView main_iv_left;
	private ImageView main_iv_right;
	private BaseDataModel<List<EasyChannelModel>> model = null;
	private List<RadioButton> rb_pages;//Tab
	private EasyChannelModel channelmodel;
	/**
	 * Parallel to channelid by index: getchannel pairs channelname[i] with channelid[i], so
	 * channelid must be at least as long.
	 */
	String[] channelname = new String[] { "用电常识", "资讯要闻", "用电指南","更多频道" };
	String[] channelid = new String[] { "1", "2", "3", "4"};
	/**
	 * Paging end flag: -1 after a reset or before any reply, then the server's "isend". Scroll
	 * paging runs only at 0, and 1 removes the footer.
	 */
	private int isend = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.ui_list_news_layout_shuiwu);
		setTitle("电力资讯", false);
		mWaterChannel = getIntent().getStringExtra("waterchannel");
		// One footer view is inflated here and moved from list to list as pages change.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		Constant.activityList01.add(this);
		LogUtill.e("chanleList.size:" + chanleList.size());
		findViewById(R.id.main_paixun_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DlNewNewsListAcitvity.this, ChangeChannelActivity.class);
				startActivity(intent);
				
			}
		});
		// getchannel must run before init, because init sizes the pages from chanleList and reads
		// chanleList.get(0); setListener must follow init, which assigns tab_content and vPager.
		getchannel();
		init();
		setListener();
	}
	/**
	 * Attaches the click handling to whatever list mListView points at now; the handler calls it
	 * again after each rebind.
	 */
	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
				// The parameter named id holds the row position. With exactly one header, row 0 is
				// the banner; its type string is parsed to an int, so a non-numeric type throws
				// NumberFormatException.
				if (mListView.getHeaderViewsCount() == 1 && id == 0) {
					if (adModel == null) {
						return;
					}
					int type = Integer.parseInt(adModel.getType());
					switch (type) {
					case MAIN_PAGE_TYPE_NEWS:
						// 跳转到对应新闻
						Intent intent = new Intent(DlNewNewsListAcitvity.this, NewNewsContentActivity.class);
						intent.putExtra("linkUrl", adModel.getLink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);
						break;
					case MAIN_PAGE_TYPE_VIDEO:
						Intent videointent = new Intent(DlNewNewsListAcitvity.this, VideoNewsDetailsActivity.class);
						// The video screen gets a minimal model: id, title, image and link from
						// the banner, other fields empty.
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
					case MAIN_PAGE_TYPE_IMAGE:
						Intent imgintent = new Intent(DlNewNewsListAcitvity.this, NewsImageNewsDetailActivity.class);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel.setNewsIdString(adModel.getId());
						imageNewsListItemModel.setNewsTitleString(adModel.getTitle());
						imageNewsListItemModel.setImageSrcString(adModel.getImg_url());
						imageNewsListItemModel.setLink(adModel.getLink());	
						imgintent.putExtra("ImageNewsListItemModel", imageNewsListItemModel);
						startActivity(imgintent);
						break;
					case MAIN_PAGE_TYPE_SUBJECT:
						Intent subintent = new Intent(DlNewNewsListAcitvity.this, NewsSubjectDetailActivity.class);
						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());
						subintent.putExtra("SubjectModel", model);
						startActivity(subintent);
						break;
					case MAIN_PAGE_TYPE_PROGRAM:
						Intent voteintent = new Intent(DlNewNewsListAcitvity.this, ToupiaoActivity.class);
						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;
					// Type 99 opens a plain web page for the banner link with a fixed channel
					// label.
					case MAIN_PAGE_TYPE_AD:
						Intent adintent = new Intent();
						adintent.setClass(DlNewNewsListAcitvity.this, NewsContentActivity.class);
						adintent.putExtra("linkUrl", adModel.getLink());
						adintent.putExtra("channelName", "首页推荐");
						startActivity(adintent);
						break;
					default:
						break;
					}
				} else {
					if (mListView.getHeaderViewsCount() == 1) {
						id -= 1;
					}
					// The argument named "id" is the row position (the names are swapped in the
					// signature). When the ad header is present it is shifted down by one, so
					// position 1 maps to mNewsModelArrayList index 0. The footer row has no
					// matching model, so a position past the list end is ignored.
					if (id >= mNewsModelArrayList.size()) {
						return;
					}
					// Only items with local type 1 open a screen; type 4 items, and items whose
					// type was never set, do nothing.
					NewsModel newsModel = mNewsModelArrayList.get(id);
					switch (newsModel.getType()) {
					case 1:
						NewsRestService.clickStat("1", newsModel.getNewsId());//点击对应的新闻
						// Collects every type-1 item in list order for the detail screen; rows of
						// other types are left out.
						ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
						for (NewsModel model : mNewsModelArrayList) {
							if (model.getType() == 1) {
								newsModelArrayList.add(model);
							}
						}
						Intent intent = new Intent(DlNewNewsListAcitvity.this, NewNewsContentActivity.class);
						intent.putExtra("contentType", 0);
						intent.putExtra("linkUrl", newsModel.getLink());
						intent.putExtra("NewsModelArrayList", newsModelArrayList);
						overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
						// On return, onActivityResult refreshes the read flags whatever the
						// request code.
						startActivityForResult(intent, START_NEWSCONTENT);
						break;
					default:
						break;
					}
				}
			}
		});
		// Pull-to-refresh is wired only if a connection exists when this runs; since initView runs
		// again on each tab switch, a later switch can add it.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNewsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshList();
				}
			});
		}
	}
	private void postStatData(String type, String id) {
	}
	/** 刷新新闻列表 */
	private void refreshList() {	
		// Drops this channel's cached list rows, restores the footer if an end of list removed it,
		// and restarts from page 1. If a task is still running, no new load starts.
		deleteNewsTitle(mChannelIdString, this);
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		isend = -1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			// The empty parameter array is ignored; the task reads its inputs from fields.
			mGetNewsListTask.execute(new Integer[][] {});
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PROGRESS:
				// The shared footer and the old adapter are taken off the previous page's list
				// before the fields switch to the page at showPosition.
				mListView.removeFooterView(mFootView);
				mListView.setAdapter(null);
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(showPosition).findViewById(R.id.news_list_news_list);
				mListView = mNewsPullToRefreshListView.getRefreshableView();
				mListView.setDivider(getResources().getDrawable(R.drawable.line));
				// A new adapter is built over the same shared item list, which loadData then
				// clears for the new channel.
				mNewsAdapter = new NewsAdapter(DlNewNewsListAcitvity.this, mNewsModelArrayList);
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
				mListView.setAdapter(mNewsAdapter);
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView overscrollView, int scrollState) {
					}
					@Override
					public void onScroll(AbsListView overscrollView, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// When the last row, footer included, is visible, e.g. first 5 + visible 5
						// = total 10, the next page loads, but only if isend is 0, the footer is
						// still attached and no task is running.
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount) {
							if (isend==0) {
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
				// Reloads from page 1 for the channel of the selected tab.
				loadData(chanleList.get(showPosition).getChannel_id());
				initView();
				break;
			}
			super.handleMessage(msg);
		}
	};  
	/** 获取新闻列表AsyncTask */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		/**
		 * Created only while mNeedDialog is true; the first completed load clears that flag, so
		 * later loads run without a dialog.
		 */
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mNeedDialog) {
				dialog = ProgressDialog.show(DlNewNewsListAcitvity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// Built from fields read when the task runs, e.g. channel "2", page 1 gives
			// "...RegularNewsList?channelid=2&page=1".
			String urlStr = mGetNewsListUrlString + mChannelIdString +  "&page=" + mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);
			// The banner is fetched on every page but saved only when non-empty, so a failed fetch
			// leaves the channel's earlier banner cached for parseNewsData.
			String adUrl = Constant.IP + "swnews/main/newsBannerList?channelId=" + mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);
			if (!TextUtils.isEmpty(adString)) {
				SharedprefUtil.save(DlNewNewsListAcitvity.this, mChannelIdString, adString);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// loadData may call cancel(true) on a running task; this guard keeps a cancelled reply
			// from touching the list.
			if (isCancelled()) {
				return;
			}

			// The short-circuit matters: dialog is null when mNeedDialog was false at start.
			if (mNeedDialog && dialog.isShowing()) {
				mNeedDialog = false;
				dialog.dismiss();
			}

			mNewsPullToRefreshListView.onRefreshComplete();

			// Network feedback
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// The result is judged in this order: empty reply, server error code, nothing in the
			// list at all, then an empty page. For example, an empty page 3 after two full pages
			// gives NO_MORE_DATA and drops the footer.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				// Parse json string to news list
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
				// Only a SUCCESS reply is stored, as the raw JSON string, in the channel's title
				// table.
				insertNewsTitle(result, mChannelIdString, Constant.NEWS_LIST_SORT_ORDER, DlNewNewsListAcitvity.this);
				break;
			default:
				StaticMethod.showToastShort(DlNewNewsListAcitvity.this, backCode.getValue());
				break;
			}
			// With the footer gone, both scroll listeners stop paging, because they require a
			// footer.
			if (isend==1) {
				mListView.removeFooterView(mFootView);
			}
			mNewsAdapter.notifyDataSetChanged();
			// parseNewsData has already advanced mPageNum, so 2 means the first page just arrived;
			// the list jumps back to the top.
			if (mPageNum == 2 && mNewsModelArrayList.size() > 0) {
				mListView.setSelection(0);
			}
		}
	}
	/**
	 * 更新新闻列表数据库里内容
	 * @param responseString 要更新的新闻列表内容
	 * @param channelIdString 新闻频道Id
	 * @param sortNum 在列表里的位置 （从0开始）
	 * @param context 上下文
	 */
	public static void insertNewsTitle(String responseString, String channelIdString, int sortNum, Context context) {
		// Opens its own helper and database for each call and writes one row, with special and
		// offline both 0.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("INSERT INTO news_title_sztv"
				+ "(channel_id,news_title,sort,special,offline) "
				+ "VALUES(?,?,?,0,0)",
				new Object[] { channelIdString, responseString, sortNum });
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/** 按Page获取新闻列表 */
	private void getNewsList() {
		// Starts a load only when the previous task has finished; otherwise the call does nothing.
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {//isAsyncTaskFinished判断某个AsyncTask是否执行完毕
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[][] {});
		}
	}

	/** 解析新闻数据 */
	private boolean parseNewsData(String response, int pageNum) {
		// Image loader for the banner, showing the same placeholder while loading and on failure.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);
		// Page 1 resets the list and the banner, then builds the header from the banner JSON that
		// doInBackground just cached under the channel id.
		if (pageNum == 1) {
			mNewsModelArrayList.clear();
			adModel = null;
			String adString = SharedprefUtil.get(this, mChannelIdString, "");
			if (!TextUtils.isEmpty(adString)) {
				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(adString, new TypeToken<NewsAdModelResult>(){});
					if (resultModel != null) {
						// The banner is used only when errorCode is "0" and errorMsg is empty; the
						// first item whose type is one of the six codes wins.
						if (resultModel.getErrorCode().equals("0") && TextUtils.isEmpty(resultModel.getErrorMsg())) {
							int size = resultModel.getData().size();
							for (int i = 0; i < size; i++) {
								NewsAdModel model = resultModel.getData().get(i);
								int type = Integer.parseInt(model.getType());
								if (type == this.MAIN_PAGE_TYPE_NEWS
										|| type == this.MAIN_PAGE_TYPE_IMAGE
										|| type == this.MAIN_PAGE_TYPE_VIDEO 
										|| type == this.MAIN_PAGE_TYPE_AD 
										|| type == this.MAIN_PAGE_TYPE_SUBJECT 
										|| type == this.MAIN_PAGE_TYPE_PROGRAM) {
									this.adModel = model;
									break;
								}
							}
							if (adModel != null) {
								View adHeadView = LayoutInflater.from(this).inflate(R.layout.news_ad_headershuidian, null);
								ImageView imageView = (ImageView) adHeadView.findViewById(R.id.news_ad_image);
								TextView text = (TextView) adHeadView.findViewById(R.id.news_ad_title);
								text.setText(adModel.getTitle());
								fb.display(imageView, adModel.getImg_url());
								if (mListView.getHeaderViewsCount() == 1) {
									// The list's adapter wraps its headers, so its view at
									// position 0 is the existing banner header; removing it keeps
									// one header at most.
									mListView.removeHeaderView(mListView.getAdapter().getView(0, null, mListView));
								}
								mListView.addHeaderView(adHeadView);
							}
						}
					}
				} catch (Exception e) {
					// Any banner failure, including a non-numeric type, just leaves the list
					// without a header.
					e.printStackTrace();
				}
			}
		}
		JSONObject jsonObject;
		JSONObject dataJsonObject;
		JSONArray list;

		try {
			jsonObject = new JSONObject(response);
			// A non-zero code adds nothing and leaves mPageNum unchanged; onPostExecute reports it
			// as DATA_ERROR.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				dataJsonObject = jsonObject.getJSONObject("data");
				// isend is read before the list, so it updates even when the page is empty.
				isend = dataJsonObject.getInt("isend");
				list = dataJsonObject.getJSONArray("list");
				// An empty page returns false without advancing mPageNum, which onPostExecute
				// reports as no more data.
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
					// Each item's read flag comes from its own database lookup.
					newsModel.setReaded(isReaded(newsIdString, DlNewNewsListAcitvity.this));
					String type = object.getString("type");
					if (type != null && !"".equals(type)) {
		        		// Server types 1, 2 and 3 become local type 1 (openable); any other
		        		// non-empty type becomes 4, and an empty type leaves the model's default.
		        		if (type.equals("1")||type.equals("2")||type.equals("3")) {
		        			newsModel.setType(1);
						} else {
							newsModel.setType(4);
						}
					}
					mNewsModelArrayList.add(newsModel);
				}
				// The page number advances only after a page with error code 0 and at least one
				// item.
				mPageNum++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 删除新闻列表数据库里内容
	 * @param channelIdString 新闻频道Id
	 * @param context 上下文
	 */
	public static void deleteNewsTitle(String channelIdString, Context context) {
		// Removes every cached list row for the channel; called on pull-to-refresh before
		// reloading page 1.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_title_sztv WHERE channel_id=?", new Object[] { channelIdString });
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 判断新闻是否被阅读
	 * @param newsIdString News Id
	 * @param context 上下文
	 * @return 是否被阅读
	 */
	public static boolean isReaded(String newsIdString, Context context) {
		// A news id counts as read if any row in IS_READED_NEWS matches it.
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

	/** 获取缓存的频道列表 */
	private List<ChannelImpl> getChannelList() {
		ChannelCache cache = new ChannelCache(this);
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		if (cache.isCache() == 1) {
			list = cache.queryAll();
		}
		return list;
	}

	/** 加载新闻列表 */
	private void loadData(String channelIdString) {
		// A running task is cancelled only after the first dialog load is over; during it,
		// getNewsList below finds a task running and starts none.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask) && !mNeedDialog) {
			mGetNewsListTask.cancel(true);
		}
		// Check network
		HttpConnUtil.checkNetworkConnectionState(DlNewNewsListAcitvity.this);
		mChannelIdString = channelIdString;
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);

		mNewsPullToRefreshListView.onRefreshComplete();
		// Clearing and notifying first removes the old channel's rows before the new fetch
		// returns.
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();
		getNewsList();
	}
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// checkedId serves both as a button id and as a child index; these match because
				// initTabContent gives button i the id i and initTabValue adds them in that order.
				if (tab_content != null && tab_content.getChildCount() > 0
						&& tab_content.getChildAt(checkedId) != null) {		
					if (!mChannelLayout.isShown()) {
						mChannelLayout.setVisibility(View.VISIBLE);
					}
					// Slides the cursor from the previous tab's left edge to the new one in 100
					// ms; fill-after keeps it at the end position.
					TranslateAnimation _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
							((RadioButton) tab_content.getChildAt(checkedId)).getLeft(), 0, 0);
					_TranslateAnimation.setInterpolator(new LinearInterpolator());
					_TranslateAnimation.setDuration(100);
					_TranslateAnimation.setFillAfter(true);
					cursorImage.startAnimation(_TranslateAnimation);
					// The page change calls onPageSelected, which clicks this same button again; a
					// checked RadioButton stays checked when clicked, so no second change event
					// follows.
					vPager.setCurrentItem(checkedId);
					mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(checkedId)).getLeft();
					if(tab_content.getChildCount()>3){
						// With more than three tabs, a tab at index 2 or higher is scrolled so it
						// sits where tab 2 starts, e.g. left 810 minus tab 2's 540 gives 270;
						// index 0 or 1 gives 0 minus 540.
						mhsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId))
								.getLeft() : 0)
								- ((RadioButton) tab_content.getChildAt(2)).getLeft(), 0);
					}else{
						mhsv.smoothScrollTo(checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId))
						.getLeft() : 0, 0);
					}
					showPosition = checkedId;
					// The rebind and reload run 360 ms later, after the cursor slide, on the page
					// stored in showPosition.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessageDelayed(msg, 360);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	private void init() {
		// This one list backs every page's adapter; only its contents change between channels.
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);
	// 获取屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	// 计算滚动条长度（除以4是因为有4个radiobutton）
		cursorWidth = dm.widthPixels / 4;
	// 频道头初始化
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursorImage = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		vPager = (ViewPager) this.findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);
		ViewGroup.LayoutParams cursor_Params = cursorImage.getLayoutParams();
		cursor_Params.width = cursorWidth;// 设置滚动条宽度
		cursorImage.setLayoutParams(cursor_Params);
		rb_pages = new ArrayList<RadioButton>();
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);
		for (int i = 0; i <chanleList.size(); i++) {
			// One page view per channel, so page i and tab i both belong to chanleList entry i.
			View view = mInflater.inflate(R.layout.rl_scroll, null);
			listViews.add(view);
		}  
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setCurrentItem(0);
		mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(0).findViewById(R.id.news_list_news_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);
		// Channel 0 is loaded straight into page 0 here, before any tab exists.
		loadData(chanleList.get(0).getChannel_id());
		initView();
		initTabContent();
		initTabValue();
		// No check listener is registered yet, since setListener runs after init, so this only
		// marks tab 0 checked; showPosition stays -1 until the user picks a tab.
		rb_pages.get(0).performClick();
		// Same paging rule as the handler's listener, for the first bound page.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView overscrollView, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView overscrollView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;

				if (lastItem == totalItemCount) {
					if (isend==0) {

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
	private void initTabContent() {
		for (int i = 0; i < chanleList.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.homepage_tabgroup_item, null);
			// The id equals the index; the tab listener depends on this.
			rb.setId(i);
			rb.setText(chanleList.get(i).getChannel_name());
			rb.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,ViewGroup.LayoutParams.MATCH_PARENT));
			rb_pages.add(rb);
		}
	}
	private void initTabValue() {

		tab_content.removeAllViews();
		// Loops over the page count, which equals the channel count because both come from
		// chanleList.
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(chanleList.get(i).getChannel_name());
			tab_content.addView(rb_pages.get(i));
		}
	}

	/**
	 * 监听器
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// The bounds check skips page indexes that have no tab.
			if(rb_pages!=null&&rb_pages.size()>arg0)
				rb_pages.get(arg0).performClick();
		}
	}
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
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
		// Re-adds the last tab at the end of the group, then re-checks the earlier checked button,
		// using its id as a child index. With nothing checked the id is -1, getChildAt returns
		// null and the step is skipped.
		if (chanleList.size() > 0) {
			int checkId = tab_content.getCheckedRadioButtonId();
			tab_content.removeView(rb_pages.get(chanleList.size() - 1));
			tab_content.addView(rb_pages.get(chanleList.size() - 1));
			if (tab_content != null && tab_content.getChildAt(checkId) != null)
				((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a detail screen closes, each type-1 item's read flag is reloaded from the database
		// so the adapter can redraw it.
		for (int i=0;i<mNewsModelArrayList.size();i++){
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType()==1) {
				mNewsModelArrayList.get(i).setReaded(isReaded(newsModel.getNewsId(), this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
////	生成数据任务
	class CommetTask extends BaseTask{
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
		public void onStateError(String errorcode) {
		}
	}
	private void StartTask(){
		CommetTask task = new CommetTask("数据加载中，请稍后...",this);
		task.execute(new Runnable[] {
					new Runnable() {
						@Override
						public void run() {	
							if (model!=null)
								if (model.getData()!=null) {
									init();
								} 	
						}
					},
					new Runnable() {
						@Override
						public void run() {
							
						}
					}});
	}
	/**
	 * Adds one channel per name; it runs once from onCreate, and a second call would append the
	 * channels again.
	 */
	private void getchannel() {
		for (int i = 0; i < channelname.length; i++) {
			channelmodel = new EasyChannelModel();
			channelmodel.setChannel_id(channelid[i]);
			channelmodel.setChannel_name(channelname[i]);
			chanleList.add(channelmodel);
		}
	}
}
