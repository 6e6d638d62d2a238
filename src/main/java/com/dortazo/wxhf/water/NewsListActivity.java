/*
 * Shows a tabbed news reader: channels parsed from a JSON string saved in shared preferences each
 * get a radio tab and a ViewPager page holding a pull-to-refresh list, and one set of list fields,
 * one adapter and one data list serve whichever page is selected. Selecting a tab, by tapping or
 * by swiping, moves the cursor, scrolls the tab strip and stores the index in showPosition. 360 ms
 * later the handler rebinds the list fields to that page and reloads it. GetNewsListTask fetches
 * page mPageNum of the channel plus a banner list and caches the banner JSON under the channel id.
 * parseNewsData then fills the shared list, adds the banner header on page 1 and advances
 * mPageNum. Scrolling to the bottom while isend is 0 loads the next page, pull-to-refresh restarts
 * at page 1, row clicks open detail screens, and returning from a news detail refreshes read flags
 * from SQLite.
 */
package com.dortazo.wxhf.water;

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
import com.dortazo.wxhf.news.NewsContentActivity;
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
	
	/********频道选择变量start*******/
	private SharedPreferences mUserInfo;
	/**
	 * Scroll container of the tab strip; onCheckedChanged scrolls it so the selected tab stays
	 * visible.
	 */
	private SyncHorizontalScrollView mhsv;
	private RelativeLayout mChannelLayout;// 频道布局
	private ImageView main_iv_left,main_iv_right;// 左右滑动箭头
	private RadioGroup tab_content;
	private ViewPager vPager;
	private RelativeLayout rl_scroll;
	private LayoutInflater mInflater;
	private List<RadioButton> rb_pages;
	/**
	 * One fifth of the screen width, set in init; for example 1080 px gives 216. Both the tabs and
	 * the cursor use this width, so the cursor covers exactly one tab.
	 */
	private int cursorWidth;//获取滑块的宽度
	/**
	 * Left edge of the last checked tab, used as the start of the next cursor animation; starts at
	 * 0.
	 */
	int mCurrentCheckedRadioLeft;
	private ImageView cursorImage;// 滑动图标
	private MainAdapter mainAdapter;
	private String mChannelIdString;
	private ArrayList<ChannelModel> mChannelModelList;
	/**
	 * Type codes carried in a banner entry's type field; the banner parser and the banner click
	 * handler both dispatch on these values.
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;// 新闻
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;// 节目
	private final int MAIN_PAGE_TYPE_AD = 99;// 广告
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;// 专题
	private final int MAIN_PAGE_TYPE_IMAGE = 3;// 凤凰社
	private final int MAIN_PAGE_TYPE_VIDEO = 2;// 视频台
	/**
	 * One inflated page per channel, index-aligned with mChannelModelList and rb_pages.
	 */
	private List<View> listViews = new ArrayList<View>();
	/********频道选择变量end*******/
	public static final int LOAD_PROGRESS = 0;
	/**
	 * Next page to request. It is reset to 1 by loadData and refreshList and incremented by
	 * parseNewsData only after a successful, non-empty page, so it reads 2 right after the first
	 * page arrives.
	 */
	private int mPageNum = 1;
	/**
	 * errorCode from the last parsed response; it keeps its previous value if the JSON cannot be
	 * read up to that field.
	 */
	private int mErrorCode;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * mListView, mNewsAdapter and mNewsPullToRefreshListView always refer to the currently shown
	 * page; the handler reassigns them on every tab change.
	 */
	private ListView mListView;
	private NewsAdapter mNewsAdapter;
	private String mChannelId;
	/**
	 * Single data list shared by every page's adapter; it is cleared whenever page 1 is parsed or
	 * a channel is loaded.
	 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	private View mFootView;
	private GetNewsListTask mGetNewsListTask;
	/**
	 * Banner shown as the list header for the current channel: the first cached banner entry whose
	 * type matches a known code, or null.
	 */
	NewsAdModel adModel;
	private PullToRefreshListView mNewsPullToRefreshListView;
	private final String mGetNewsListUrlString = Constant.WARTER_NEWS_IP + "news/main/regularnewslist/?channelid=";
	/**
	 * When true, the next task shows a non-cancelable progress dialog. getNewsList sets it to true
	 * and onPostExecute sets it to false once the dialog is dismissed, so later scroll and refresh
	 * loads run without the dialog. loadData also uses it to decide whether a running task may be
	 * cancelled.
	 */
	private boolean mNeedDialog = true;
	private final int START_NEWSCONTENT = 0;
	/**
	 * Index of the selected channel; the task uses it for the request URL and the banner cache
	 * key.
	 */
	private int showPosition = 0;
	/**
	 * End flag from the server's isend field. It is -1 after a refresh until a response arrives. A
	 * value of 0 enables loading on scroll, and 1 makes onPostExecute remove the footer.
	 */
	private int isend = -1;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The single footer view and the shared adapter are detached from the previous
				// page's list before the fields are repointed, so neither stays attached to two
				// lists.
				mListView.removeFooterView(mFootView);
				mListView.setAdapter(null);
				// Looks up the list inside the page at showPosition, which the tab listener set
				// before posting this message.
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews
						.get(showPosition).findViewById(
								R.id.news_list_news_list);
				mListView = mNewsPullToRefreshListView.getRefreshableView();
				/**
				 * 设置divider
				 */
				mListView.setDivider(getResources().getDrawable(
						R.drawable.line));
				// A new adapter over the same shared data list, which loadData clears below.
				mNewsAdapter = new NewsAdapter(NewsListActivity.this,
						mNewsModelArrayList);
				// The single footer view is detached from the previous list above, so it is added
				// here only when this list view has none.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
				mListView.setAdapter(mNewsAdapter);
				/**
				 * Listener listView
				 */
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Index one past the last visible row. For example, first 5 with 6 visible
						// gives 11, which equals totalItemCount 11 when the last row, the footer
						// included, is on screen.
						int lastItem = firstVisibleItem + visibleItemCount;
						// Loads only while the server reports more pages; -1 (a refresh in
						// progress) and 1 (last page) both stop it.
						if ((lastItem == totalItemCount) && isend==0) {
							// 当滚动到最底部时，自动加载
							// 只有是最后一个item并且item是可见的时候，才触发加载更多
							// 同时要判断 footview是否添加
							if (mFootView != null
									&& mListView.getFooterViewsCount() != 0) {
								// Starts a new task only when the previous one has finished, so
								// repeated scroll events do not request the same page twice.
								if (AsyncTaskUtil
										.isAsyncTaskFinished(mGetNewsListTask)) {
									mGetNewsListTask = new GetNewsListTask();
									mGetNewsListTask
											.execute(new Integer[][] {});
									LogUtill.i("ListView onScroll handler");
								}
							}
						}
					}
				});
				// loadData clears the data and requests page 1 of the new channel. initView then
				// attaches the click and refresh listeners to the new list view.
				loadData(mChannelModelList.get(showPosition).getChannelIdString());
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
		setInitLayout(R.layout.ui_list_news_layout_water);
		setTitle("新闻", false);

		// Inflated once and moved between the pages' lists; the footer count is also the gate for
		// loading on scroll.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		Constant.activityList01.add(this);
		// Opens the channel editing screen.
		findViewById(R.id.main_paixun_iv).setOnClickListener(new View.OnClickListener() {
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
		// init runs before setListener, so the first tab's performClick inside init fires no check
		// listener and posts no delayed reload; init loads the first channel itself.
		init();
		setListener();
	}

	private void initView() {
		// The listener's int parameter named id carries the row position, headers included.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long position) {
				// With one header, the banner, row 0 is the banner; a null banner ignores the
				// click.
				if (mListView.getHeaderViewsCount() == 1 && id == 0) {
					if (adModel == null) {
						return;
					}
					// The banner type string is parsed as a decimal integer and matched against
					// the type codes; an unmatched code opens nothing.
					int type = Integer.parseInt(adModel.getType());
					switch (type) {
					case MAIN_PAGE_TYPE_NEWS:// 新闻
						Intent intent = new Intent(NewsListActivity.this,
								NewNewsContentActivity.class);
						intent.putExtra("linkUrl", adModel.getLink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);
						break;
					case MAIN_PAGE_TYPE_VIDEO:// 视频台
						// The video screen receives a model built from the banner, with empty
						// strings for the fields a banner does not supply.
						Intent videointent = new Intent(NewsListActivity.this,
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
					case MAIN_PAGE_TYPE_IMAGE:// 凤凰社
						Intent imgintent = new Intent(NewsListActivity.this,
								NewsImageNewsDetailActivity.class);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel.setNewsIdString(adModel.getId());
						imageNewsListItemModel.setNewsTitleString(adModel
								.getTitle());
						imageNewsListItemModel
								.setImageSrcString(adModel.getImg_url());
						imageNewsListItemModel.setLink(adModel.getLink());
						imgintent.putExtra("ImageNewsListItemModel",
								imageNewsListItemModel);
						startActivity(imgintent);
						break;
					case MAIN_PAGE_TYPE_SUBJECT:// 专题
						Intent subintent = new Intent(NewsListActivity.this,
								NewsSubjectDetailActivity.class);
						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());
						subintent.putExtra("SubjectModel", model);
						startActivity(subintent);
						break;
					case MAIN_PAGE_TYPE_PROGRAM:// 节目
						Intent voteintent = new Intent(NewsListActivity.this,
								ToupiaoActivity.class);
						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;						
					case MAIN_PAGE_TYPE_AD: //广告
						Intent adintent = new Intent();
						adintent.setClass(NewsListActivity.this,
								NewsContentActivity.class);
						adintent.putExtra("linkUrl", adModel.getLink());
						adintent.putExtra("channelName", "首页推荐");
						startActivity(adintent);
						break;					
					default:
						break;
					}

				} else {
					// Converts the row position to a data index by skipping the header. For
					// example, with a banner row 3 maps to item 2.
					int i = 0;
					if (mListView.getHeaderViewsCount() == 1) {
						i = id -1 ;
					} else {
						i = id;
					}
					// A click on the footer row gives an index at or past the end and is ignored.
					if (i >= mNewsModelArrayList.size()) {
						return;
					}
					NewsModel newsModel = mNewsModelArrayList.get(i);
					switch (newsModel.getType()) {
					// Only items stored as type 1, which covers server types 1 to 3, open the
					// content screen; type 4 items do nothing.
					case 1:
						String newid=newsModel.getNewsId();
						NewsRestService.clickStat("1", newid);
						// The content screen receives the type 1 items only, in list order.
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
						overridePendingTransition(R.anim.rotate_in,
								R.anim.rotate_out);
						// On return, onActivityResult re-reads the read flags for the list.
						startActivityForResult(intent, START_NEWSCONTENT);
						break;
					default:
						break;
					}
				}
			}
		});
		// The refresh listener is attached only if a connection is present when this runs.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNewsPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
						public void onRefresh() {
							refreshList();
						}

					});
		}

	}

	private void postStatData(String type, String id) {
	}

	/**
	 * 刷新
	 */
	private void refreshList() {
		// Re-adds the footer if a last page removed it, so scroll loading can work again after the
		// refresh.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		// -1 blocks scroll loading until the refreshed first page sets isend again.
		isend = -1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[][] {});
		}
	}

	/**
	 * 获取新闻列表
	 */
	private void getNewsList() {
		// Without a connection nothing is requested and the cleared list stays empty.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNeedDialog = true;
			if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
				mGetNewsListTask = new GetNewsListTask();
				mGetNewsListTask.execute(new Integer[][] {});
			}
		}
	}

	/**
	 * Fetches one page of news for the selected channel; parsing and list updates happen in
	 * onPostExecute on the main thread.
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
			// showPosition and mPageNum are read when the task runs. For example, channel id 12 on
			// page 2 produces ...channelid=12&page=2.
			String urlStr = mGetNewsListUrlString + mChannelModelList.get(showPosition).getChannelIdString()
					+ "&page=" + mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);
			// The banner list is fetched with every page but only read back, from the cache, when
			// page 1 is parsed.
			String adUrl = Constant.IP+"news/main/newsBannerList?channelId="+mChannelModelList.get(showPosition).getChannelIdString();
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);
			// An empty banner response leaves the previously cached banner for this channel in
			// place.
			if (!TextUtils.isEmpty(adString)) {
				SharedprefUtil.save(NewsListActivity.this,
						mChannelModelList.get(showPosition).getChannelIdString(),
						adString);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips all UI work for a task that loadData cancelled.
			if (!isCancelled()) {
				if (mNeedDialog) {
					if (dialog.isShowing()) {
						mNeedDialog = false;
						dialog.dismiss();
					}
				}
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// An empty body is reported as a network failure without parsing.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// Status is picked in order: a nonzero errorCode is a data error, an empty
					// list is no data, and a page with no items is no more data and removes the
					// footer. For example, page 3 returning an empty list with 20 items already
					// loaded gives NO_MORE_DATA.
					boolean hasData = parseNewsData(result, mPageNum);
					if (mErrorCode != 0) {
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					} else {
						if (mNewsModelArrayList.size() == 0) {
							backCode = Constant.NetworkFeedback.NO_DATA;
						} else {
							if (!hasData) {
								backCode = Constant.NetworkFeedback.NO_MORE_DATA;
								mListView.removeFooterView(mFootView);
							}
						}
					}
				}
				switch (backCode) {
				case SUCCESS:
					break;
				default:
					// Every status other than SUCCESS shows its text as a short toast.
					StaticMethod.showToastShort(NewsListActivity.this,
							backCode.getValue());
					break;
				}
				// On the last page the footer is removed, which also stops loading on scroll
				// because that path requires a footer.
				if (isend == 1) {
					mListView.removeFooterView(mFootView);
				}
				mNewsAdapter.notifyDataSetChanged();
				// mPageNum is 2 only right after page 1 was parsed, so the list jumps to the top
				// on a fresh load.
				if (mPageNum == 2 && mNewsModelArrayList.size() > 0) {// 第一页
					mListView.setSelection(0);
				}
			}
		}
	}

	/**
	 * 解析新闻数据
	 */
	private boolean parseNewsData(String response, int pageNum) {

		// Loader for the banner image, using the same drawable while loading and on failure.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);
		// Page 1 resets the items and the banner, then rebuilds the banner from the cached JSON
		// for this channel.
		if (pageNum == 1) {
			mNewsModelArrayList.clear();
			adModel = null;
			String adString = SharedprefUtil.get(this, mChannelModelList.get(showPosition).getChannelIdString(), "");
			if (!TextUtils.isEmpty(adString)) {
				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(adString, new TypeToken<NewsAdModelResult>() {
					});
					if (resultModel != null
							&& resultModel.getErrorCode().equals("0")
							&& TextUtils.isEmpty(resultModel.getErrorMsg())) {
						// Takes the first banner entry whose type is one of the six codes; the
						// loop breaks as soon as adModel is set.
						for (int i = 0, size = resultModel.getData().size(); i < size; i++) {
							NewsAdModel model = resultModel.getData().get(i);
							int type = Integer.parseInt(model.getType());
							switch (type) {
							case MAIN_PAGE_TYPE_NEWS:// 新闻
								adModel = model;
								break;
							case MAIN_PAGE_TYPE_VIDEO:// 视频台
								adModel = model;
								break;
							case MAIN_PAGE_TYPE_IMAGE:// 凤凰社
								adModel = model;
								break;
							case MAIN_PAGE_TYPE_SUBJECT:// 专题
								adModel = model;
								break;
							case MAIN_PAGE_TYPE_PROGRAM:// 节目
								adModel = model;
								break;
							case MAIN_PAGE_TYPE_AD://广告
								adModel = model;
								break;
							default:
								break;
							}
							if (adModel != null) {
								break;
							}
						}
						
						if (adModel != null){
							View adHeadView = LayoutInflater.from(this)
									.inflate(R.layout.news_ad_header, null);
							ImageView imageView = (ImageView) adHeadView
									.findViewById(R.id.news_ad_image);
							TextView text = (TextView) adHeadView.findViewById(R.id.news_ad_title);
							text.setText(adModel.getTitle());
							fb.display(imageView, adModel.getImg_url());
							if (mListView.getHeaderViewsCount() == 1) {
								mListView.removeHeaderView(mListView.getAdapter().getView(0, null, mListView));
							}
							// After the header is added, click handling shifts every news row by
							// one.
							mListView.addHeaderView(adHeadView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A JSONException stops parsing, keeps the items added so far and still returns true.
		try {
			JSONObject jsonObject = new JSONObject(response);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				// Read before the list-empty check, so an empty last page still updates the end
				// flag.
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
				// Returns false without advancing mPageNum; onPostExecute reports no data or no
				// more data.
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
					// imgurl is optional and defaults to an empty string; every other field is
					// required, and a missing one ends parsing through the catch.
					newsModel.setImgurl(object.optString("imgurl"));
					// 查询新闻是否已读
					newsModel.setReaded(isReaded(newsIdString, this));
					// 消息类型1-3归为1类，其他归为4类
					String type = object.getString("type");
					// A null or empty type leaves the model's default type, which the click
					// handler does not open.
					if (type != null && !"".equals(type)) {
						if (type.equals("1") || type.equals("2")
								|| type.equals("3")) {
							newsModel.setType(1);
						} else {
							newsModel.setType(4);
						}
					}
					mNewsModelArrayList.add(newsModel);
				}
				// Advances the page only after a non-empty page has been parsed without error.
				mPageNum++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also returned for a nonzero errorCode; the caller checks mErrorCode before this value.
		return true;
	}

	/**
	 * 查询新闻是否点开过
	 */
	public static boolean isReaded(String newsIdString, Context context) {
		// Opens the database for each call and runs one query per item. Any row with this id
		// counts as read.
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);// 创建一个数据库对象
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		Cursor cursor = sql
				.rawQuery(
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
	 * 解析频道列表内容并生成频道按钮
	 */
	private void parseChannelList(String channelListString) {
		// Expects {"data":[{"channel_id":..,"channel_name":..}]}. Channels parsed before an error
		// are kept.
		mChannelModelList.clear();
		try {
			JSONObject objTemp = new JSONObject(channelListString);
			JSONArray listArray = (JSONArray) objTemp.get("data");
			for (int i = 0; i < listArray.length(); i++) {
				JSONObject channelObj = listArray.getJSONObject(i);
				ChannelModel channelModel = new ChannelModel();
				channelModel.setChannelIdString(channelObj
						.getString("channel_id"));
				channelModel.setTitleString(channelObj
						.getString("channel_name"));
				mChannelModelList.add(channelModel);
			}
			// Each button's id is its index, so a checked id doubles as an index into rb_pages,
			// listViews and mChannelModelList.
			if (mChannelModelList.size() != 0) {
				for (int i = 0; i < mChannelModelList.size(); i++) {
					RadioButton tempButton = (RadioButton) mInflater.inflate(
							R.layout.homepage_tabgroup_item, null);
					tempButton.setId(i);
					tempButton
							.setText(mChannelModelList.get(i).getTitleString());

					tempButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,
							ViewGroup.LayoutParams.MATCH_PARENT));
					rb_pages.add(tempButton);
					tab_content.addView(tempButton);// tabs
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(String channelIdString) {
		// A running task is cancelled only once the dialog phase is over; a task still showing the
		// dialog is left to finish and then load the page it was started for.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask)) {
			if (!mNeedDialog) {
				mGetNewsListTask.cancel(true);
			}
		}

		HttpConnUtil.checkNetworkConnectionState(this);
		// Resets paging and empties the shared list before the first page of the new channel is
		// requested.
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		mNewsPullToRefreshListView.onRefreshComplete();
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();

		getNewsList();

	}

	private void init() {
		mInflater = LayoutInflater.from(this);
		mNewsModelArrayList = new ArrayList<NewsModel>();
		// ======== 用于查询是否已读 ==============
		mDatabaseHelper = new DatabaseHelper(NewsListActivity.this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 滑块宽度为分辨率宽度的1/5
		cursorWidth = dm.widthPixels / 5;
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursorImage = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		vPager = (ViewPager) findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);
		ViewGroup.LayoutParams cursor_Params = cursorImage.getLayoutParams();// 获取滑块的布局参数
		cursor_Params.width = cursorWidth;// 滑块的宽度改为1/5分辨率宽度
		cursorImage.setLayoutParams(cursor_Params);
		rb_pages = new ArrayList<RadioButton>();
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right,
				this);
		// 获得用户保存的频道列表
		mChannelIdString = mUserInfo.getString("water_channel_list", "");
		// The same string may be empty or unparsable, in which case no channels or tabs are
		// created.
		parseChannelList(mChannelIdString);
		// 填充ViewPager的数据适配器
		for (int i = 0; i < mChannelModelList.size(); i++) {
			View view = mInflater.inflate(R.layout.rl_scroll, null);
			listViews.add(view);
		}
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setCurrentItem(0);
		// Binds the shared list fields to the first page before any tab change has happened.
		mNewsPullToRefreshListView = (PullToRefreshListView) listViews
				.get(0).findViewById(R.id.news_list_news_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		/**
		 * 设置divider
		 */
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mNewsAdapter = new NewsAdapter(NewsListActivity.this,
				mNewsModelArrayList);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);
		loadData(mChannelModelList.get(0).getChannelIdString());
		initView();

		// Rebuilds the tab group from rb_pages in order, so child index matches button id.
		initTabValue();

		// Checks the first tab; no check listener is attached yet, so no delayed reload is posted.
		rb_pages.get(0).performClick();
		/**
		 * Listener listView
		 */
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				if ((lastItem == totalItemCount) && isend==0) {
					// 当滚动到最底部时，自动加载
					// 只有是最后一个item并且item是可见的时候，才触发加载更多
					// 同时要判断 footview是否添加
					if (mFootView != null && mListView.getFooterViewsCount() != 0) {
						if (AsyncTaskUtil
								.isAsyncTaskFinished(mGetNewsListTask)) {
							mGetNewsListTask = new GetNewsListTask();
							mGetNewsListTask.execute(new Integer[][] {});
							LogUtill.i("ListView onScroll init");
						}
					}
				}
			}
		});
	}

	/**
	 * 设置listener
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Drives every tab change: cursor animation, page switch, strip scroll and a delayed reload of
	 * the chosen channel.
	 */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// Looks up the tab by child index equal to checkedId, which holds because buttons
				// are added in id order.
				if (tab_content != null && tab_content.getChildCount() > 0
						&& tab_content.getChildAt(checkedId)!= null) {
					if (!mChannelLayout.isShown()) {
						mChannelLayout.setVisibility(View.VISIBLE);
					}
					// Moves the cursor from the previous tab's left edge to the new one; fillAfter
					// keeps it there after the animation ends.
					TranslateAnimation animation = new TranslateAnimation(
							mCurrentCheckedRadioLeft, ((RadioButton)tab_content.getChildAt(checkedId)).getLeft(), 0f,
							0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					cursorImage.startAnimation(animation);
					vPager.setCurrentItem(checkedId);
					mCurrentCheckedRadioLeft = ((RadioButton)tab_content.getChildAt(checkedId)).getLeft();
					// With more than three tabs, the strip scrolls so the selected tab lands where
					// the third tab starts. For example, with 216 px tabs, tab 4 gives 864 - 432 =
					// 432. Tabs 0 and 1 give a negative target, which the scroll view clamps to 0.
					if (tab_content.getChildCount() > 3) {
						mhsv.smoothScrollTo((checkedId > 1  ? tab_content
								.getChildAt(checkedId).getLeft() : 0)
								- tab_content.getChildAt(2).getLeft(), 0);
					} else {
						mhsv.smoothScrollTo((checkedId > 1 ? tab_content
								.getChildAt(checkedId).getLeft() : 0), 0);
					}
					// Stored before the delayed message, because the handler and the task read it.
					showPosition = checkedId;
					Message msg = new Message();
					msg.what = LOAD_PROGRESS;
					// The reload runs 360 ms later, after the 100 ms cursor animation.
					handler.sendMessageDelayed(msg, 120 * 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds one sized button per channel into rb_pages without adding it to the tab group.
	 */
	private void initTabContent() {
		for (int i = 0; i < mChannelModelList.size(); i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.homepage_tabgroup_item, null);
			radioButton.setId(i);
			radioButton.setText(mChannelModelList.get(i).getTitleString());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rb_pages.add(radioButton);
		}
	}

	private void initTabValue() {
		// 重新赋值并添加到tab
		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(
					mChannelModelList.get(i).getTitleString());
			tab_content.addView(rb_pages.get(i));
		}

	}

	/**
	 * ViewPager滑动监听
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
			// A swipe checks the matching tab, which then runs the tab listener; the size check
			// skips positions that have no tab.
			if (rb_pages != null && rb_pages.size() > position) {
				rb_pages.get(position).performClick();
			}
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
		if (mChannelModelList.size() > 0) {
			// Reads the checked id first, then detaches the last channel's button and appends it
			// again. The button at that index is then checked if it exists.
			int checkId = tab_content.getCheckedRadioButtonId();
			tab_content.removeView(rb_pages.get(mChannelModelList.size() - 1));
			tab_content.addView(rb_pages.get(mChannelModelList.size() - 1));
			if (tab_content!= null && tab_content.getChildAt(checkId)!=null) {
				((RadioButton)tab_content.getChildAt(checkId)).setChecked(true);
			}
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-reads the read flag of every type 1 item after any returned activity, then redraws
		// the list.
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

}
