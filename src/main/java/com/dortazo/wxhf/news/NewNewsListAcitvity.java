/*
 * Shows news channels as pages of a ViewPager, each page holding a pull-to-refresh list, with one
 * radio button per channel in a horizontal tab strip above it. Checking a tab moves the cursor,
 * scrolls the strip, records showPosition and posts a delayed LOAD_PROGRESS message. The handler
 * then points the shared list, adapter and footer fields at that page's list and loads the
 * channel. Loading replays cached server responses from the news_title_sztv table through
 * parseNewsData; with no cache and a network, GetNewsListTask fetches the page and the channel's
 * banner JSON. Successful responses are written back to the cache. The paging fields mPageNum,
 * isend, mErrorCode and mNeedDialog are shared by the loader, the parser, the task and the scroll
 * listeners.
 */
package com.dortazo.wxhf.news;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.MainAdapter;
import com.dortazo.wxhf.news.adapter.NewsAdapter;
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
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 首页新闻专题界面
 *
 *
 */
public class NewNewsListAcitvity extends BaseActivity {
	/**
	 * The what-value that the tab listener posts and the handler acts on.
	 */
	public static final int LOAD_PROGRESS = 0x0000;
	/**
	 * Banner type codes accepted by parseNewsData; the banner click switch matches the same values
	 * as literals.
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	private final int MAIN_PAGE_TYPE_AD = 99;
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;
	private final int MAIN_PAGE_TYPE_IMAGE = 3;
	private final int MAIN_PAGE_TYPE_VIDEO = 2;
	/**
	 * Banner item shown as the list header for the current channel; parsing page 1 resets it, and
	 * the click handler reads it when a header is present.
	 */
	NewsAdModel adModel;
	
	/**
	 * One inflated page per channel, so an index here matches the same index in chanleList and the
	 * radio button id.
	 */
	private List<View> listViews = new ArrayList<View>();
	private RadioGroup tab_content;// 有Button组成的滚动条
	private SyncHorizontalScrollView mhsv;// 全局的布局
	private RelativeLayout rl_scroll;
	private ImageView cursorImage;
	private ImageView main_iv_left;
	private ImageView main_iv_right;
	/**
	 * One fifth of the screen width, e.g. 1080 px gives 216; used for the cursor and for each tab
	 * button.
	 */
	private int cursorWidth;
	private List<ChannelImpl> chanleList = new ArrayList<ChannelImpl>();
	private ViewPager vPager;
	private RelativeLayout mChannelLayout;
	private MainAdapter mainAdapter;
	private LayoutInflater mInflater;
	private List<RadioButton> rb_pages;

	/**
	 * Next page to request. It is reset to 1 when a channel loads or refreshes, and parseNewsData
	 * raises it after each non-empty page, so parsing page 1 clears the list.
	 */
	private int mPageNum = 1;
	/**
	 * The URL ends in "channelid=", so the task appends the channel id and then "&page=".
	 */
	private final String mGetNewsListUrlString = Constant.IP + "news/main/RegularNewsList" + "?channelid=";

	private GetNewsListTask mGetNewsListTask;

	private ArrayList<NewsModel> mNewsModelArrayList;
	private PullToRefreshListView mNewsPullToRefreshListView;
	private ListView mListView;
	private NewsAdapter mNewsAdapter;
	/**
	 * errorCode of the last parsed response; the task reports DATA_ERROR when it is non-zero.
	 */
	private int mErrorCode;
	private String mChannelIdString;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * One "more" footer shared by every page's list; it is removed from the previous list before
	 * being added to the next.
	 */
	private View mFootView;

	/**
	 * Whether GetNewsListTask shows a blocking progress dialog: false once cached data is shown,
	 * true when the channel has no cache.
	 */
	private boolean mNeedDialog = true;

	private final int START_NEWSCONTENT = 0;
	/**
	 * Index of the checked tab, set before LOAD_PROGRESS is posted; -1 until the first tab
	 * listener run.
	 */
	private int showPosition = -1;
	/**
	 * isend from the last parsed page: -1 after a refresh, 0 lets scrolling load more, 1 removes
	 * the footer.
	 */
	private int isend = -1;
	/**
	 * Left edge of the last checked tab, used as the start of the next cursor animation.
	 */
	int mCurrentCheckedRadioLeft;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PROGRESS:
				// The footer and adapter are detached from the previous channel's list before the
				// fields are switched to the new one.
				mListView.removeFooterView(mFootView);
				mListView.setAdapter(null);
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(showPosition).findViewById(R.id.news_list_news_list);

				mListView = mNewsPullToRefreshListView.getRefreshableView();
				mListView.setDivider(getResources().getDrawable(R.drawable.line));

				// 设置listView 自定义adapter
				mNewsAdapter = new NewsAdapter(NewNewsListAcitvity.this, mNewsModelArrayList);
				// The single footer view is detached from the previous list above, so it is added
				// here only when this list view has none.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(mFootView);
				}
				mListView.setAdapter(mNewsAdapter);
				// Loads the next page when the last row is visible, e.g. first 0 + visible 10 ==
				// total 10, the server reported more (isend 0), the footer is still attached and
				// no task is running. The footer counts in totalItemCount.
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if (firstVisibleItem + visibleItemCount == totalItemCount && isend == 0 && mFootView != null
								&& mListView.getFooterViewsCount() != 0 && AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
							mGetNewsListTask = new GetNewsListTask();
							mGetNewsListTask.execute();
							LogUtill.i("ListView onScroll handler");
						}
					}
				});
				// loadData resets paging and reads the cache, then initView attaches the click and
				// refresh listeners to this list.
				loadData(chanleList.get(showPosition).getChannelId());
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
		setInitLayout(R.layout.ui_list_news_layout);
		setTitle("新闻", false);
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		Constant.activityList01.add(this);
		// Channels come from the local cache; init reads index 0, so it relies on at least one
		// cached channel.
		chanleList = getChannelList();
		LogUtill.e("chanleList.size:" + chanleList.size());
		((findViewById(R.id.main_paixun_iv))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否点击了频道排序
				Intent intent = new Intent();
				intent.setClass(NewNewsListAcitvity.this, ChangeChannelActivity.class);
				startActivity(intent);

			}
		});

		// init checks the first button before setListener installs the tab listener, so that click
		// does not post LOAD_PROGRESS; init loads the first channel itself.
		init();
		setListener();
	}

	/**
	 * Attaches the row click and pull-to-refresh listeners to whichever list mListView currently
	 * points at.
	 */
	private void initView() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
				// The int parameter named id carries the row position; with a banner header,
				// position 0 is the banner.
				if (mListView.getHeaderViewsCount() == 1 && id == 0) {
					int type = Integer.parseInt(adModel.getType());

					// Banner types open different screens: 1 news content, 2 video, 3 image set, 4
					// subject, 5 ToupiaoActivity with a voteid, 99 a web content page.
					switch (type) {
					case 1:

						Intent intent = new Intent(NewNewsListAcitvity.this, NewNewsContentActivity.class);
						intent.putExtra("linkUrl", adModel.getLink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);
						break;
					case 2:
						Intent videointent = new Intent(NewNewsListAcitvity.this, VideoNewsDetailsActivity.class);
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
						Intent imgintent = new Intent(NewNewsListAcitvity.this, NewsImageNewsDetailActivity.class);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel.setNewsIdString(adModel.getId());
						imageNewsListItemModel.setNewsTitleString(adModel.getTitle());
						imageNewsListItemModel.setImageSrcString(adModel.getImg_url());
						imageNewsListItemModel.setLink(adModel.getLink());
						imgintent.putExtra("ImageNewsListItemModel", imageNewsListItemModel);
						startActivity(imgintent);
						break;
					case 4:
						Intent subintent = new Intent(NewNewsListAcitvity.this, NewsSubjectDetailActivity.class);
						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());
						subintent.putExtra("SubjectModel", model);
						startActivity(subintent);
						break;
					case 5:

						Intent voteintent = new Intent(NewNewsListAcitvity.this, ToupiaoActivity.class);
						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;

					case 99:
						Intent adintent = new Intent();
						adintent.setClass(NewNewsListAcitvity.this, NewsContentActivity.class);
						adintent.putExtra("linkUrl", adModel.getLink());
						adintent.putExtra("title", adModel.getTitle());
						adintent.putExtra("channelName", "首页推荐");

						startActivity(adintent);

						break;
					default:
						break;
					}
				} else {
					// Subtracts the header offset, e.g. row 3 with a banner maps to item 2.
					int i = 0;
					if (mListView.getHeaderViewsCount() == 1) {
						i = id - 1;
					} else {
						i = id;
					}

					// The footer row maps past the end, e.g. 10 items with a header put the footer
					// at position 11, giving i = 10, which is ignored.
					if (i >= mNewsModelArrayList.size()) {
						return;
					}
					NewsModel newsModel = mNewsModelArrayList.get(i);
					// Only type 1 items open a screen; type 4 items fall to default and do
					// nothing.
					switch (newsModel.getType()) {
					case 1:
						NewsRestService.clickStat("1", newsModel.getNewsId());
						// The content screen receives only the type 1 items of the current list,
						// in list order.
						ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
						for (NewsModel model : mNewsModelArrayList) {
							if (model.getType() == 1) {
								newsModelArrayList.add(model);
							}
						}
						Intent intent = new Intent(NewNewsListAcitvity.this, NewNewsContentActivity.class);
						intent.putExtra("contentType", 0);
						intent.putExtra("linkUrl", newsModel.getLink());
						intent.putExtra("NewsModelArrayList", newsModelArrayList);
						overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
						// Started for a result so onActivityResult can refresh read marks on
						// return.
						startActivityForResult(intent, START_NEWSCONTENT);
						break;
					default:
						break;
					}
				}
			}
		});

		// Pull-to-refresh is wired only if a network was available when this ran.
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

	/**
	 * Drops the channel's cache and resets paging, so the next parsed page replaces the list; if a
	 * task is still running no new one starts, although the cache is already deleted.
	 */
	private void refreshList() {
		deleteNewsTitle(mChannelIdString, this);
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		isend = -1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute();
		}
	}

	/**
	 * Deletes every cached response row for the channel, whatever its sort and offline values.
	 */
	public static void deleteNewsTitle(String sString, Context c) {
		DatabaseHelper databaseHelper = new DatabaseHelper(c);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM " + "news_title_sztv" + " WHERE " + "channel_id" + "=?", new Object[] { sString });
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 读取缓存的新闻列表，有网络且无缓存时联网获取
	 */
	private void getNewsList() {
		// Online, this replays cached rows with offline=0 and fetches only when there are none;
		// offline, it replays rows with offline=1, which insertNewsTitle here never writes.
		SQLiteDatabase sql = mDatabaseHelper.getReadableDatabase();
		Cursor cursor;
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			cursor = sql.rawQuery("SELECT news_title FROM " + "news_title_sztv" + " WHERE " + "channel_id" + "=?"
					+ " AND sort=" + Constant.NEWS_LIST_SORT_ORDER + " AND special=0 AND offline=0",
					new String[] { String.valueOf(mChannelIdString) });
			Log.e("cursorresult--->", "" + cursor);
			// Each row is one full response page. The first parse runs as page 1 and clears the
			// list; each later row appends. Two rows leave mPageNum at 3, so scrolling fetches
			// page 3.
			if (cursor.getCount() != 0) {
				mNeedDialog = false;
				while (cursor.moveToNext()) {
					parseNewsData(cursor.getString(0), mPageNum);
				}
				if (isend == 1) {
					mListView.removeFooterView(mFootView);
				}
				mNewsAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 500);
			} else {
				// No cache for this channel: fetch page 1 behind the progress dialog.
				mNeedDialog = true;
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
					mGetNewsListTask = new GetNewsListTask();
					mGetNewsListTask.execute();
				}
			}
		} else {
			// Offline, the list is emptied before the stored rows are replayed.
			mNewsModelArrayList.clear();
			mNewsAdapter.notifyDataSetChanged();
			cursor = sql.rawQuery("SELECT news_title FROM " + "news_title_sztv" + " WHERE " + "channel_id" + "=?"
					+ " AND sort=" + Constant.NEWS_LIST_SORT_ORDER + " AND special=0 AND offline=1",
					new String[] { String.valueOf(mChannelIdString) });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					parseNewsData(cursor.getString(0), mPageNum);
					if (isend == 1) {
						mListView.removeFooterView(mFootView);
					}
					mNewsAdapter.notifyDataSetChanged();
				}
			} else {
				setIsNeedNotNetPic(true);
			}
		}
		// The cursor and database are closed on both branches.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * Fetches page mPageNum of channel mChannelIdString and the channel's banner JSON; the
	 * Integer[] params are not used.
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(NewNewsListAcitvity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String responseString;
			// Built from the fields at run time, e.g. channel "12" at page 2 gives
			// ...RegularNewsList?channelid=12&page=2.
			String urlStr = mGetNewsListUrlString + mChannelIdString + "&page=" + mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);
			// The banner is fetched with every page and saved under the channel id only when
			// non-empty, so a failed fetch keeps the last banner. parseNewsData reads it back on
			// page 1.
			String adUrl = Constant.IP + "news/main/newsBannerList?channelId=" + mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);
			if (!TextUtils.isEmpty(adString)) {
				SharedprefUtil.save(NewNewsListAcitvity.this, mChannelIdString, adString);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A task cancelled by loadData leaves the list untouched.
			if (!isCancelled()) {
				if (mNeedDialog) {
					if (dialog.isShowing()) {
						mNeedDialog = false;
						dialog.dismiss();
					}
				}

				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				// An empty body is treated as a network failure and is neither parsed nor cached.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// Outcome order: a server error wins, then an empty overall list (NO_DATA),
					// then an empty page (NO_MORE_DATA); anything else is SUCCESS.
					boolean hasData = parseNewsData(result, mPageNum);
					if (mErrorCode != 0) {
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					} else if (mNewsModelArrayList.size() == 0) {
						backCode = Constant.NetworkFeedback.NO_DATA;
						mListView.removeFooterView(mFootView);
					} else if (!hasData) {
						backCode = Constant.NetworkFeedback.NO_MORE_DATA;
						mListView.removeFooterView(mFootView);
					}
				}

				// Only SUCCESS responses are cached, one row per page, so getNewsList later
				// replays them as consecutive pages.
				switch (backCode) {
				case SUCCESS:
					insertNewsTitle(result, mChannelIdString, Constant.NEWS_LIST_SORT_ORDER, NewNewsListAcitvity.this);
					break;

				default:
					StaticMethod.showToastShort(NewNewsListAcitvity.this, backCode.getValue());
					break;
				}
				// The server's last page removes the footer, which stops the scroll listeners from
				// loading more.
				if (isend == 1) {
					mListView.removeFooterView(mFootView);
				}
				mNewsAdapter.notifyDataSetChanged();
				// mPageNum 2 means page 1 was just parsed, so the list is scrolled back to the
				// top.
				if (mPageNum == 2) {
					if (mNewsModelArrayList.size() > 0) {
						mListView.setSelection(0);
					}
				}
			}
		}
	}

	/**
	 * Returns false only when the page's list array is empty. It also returns true after a JSON
	 * error or a non-zero errorCode, which the caller checks through mErrorCode.
	 */
	private boolean parseNewsData(String response, int page) {
		// 广告
		FinalBitmap fb = FinalBitmap.create(this);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);
		// Page 1 rebuilds both the item list and the banner header.
		if (page == 1) {
			mNewsModelArrayList.clear();

			adModel = null;

			String adString = SharedprefUtil.get(this, mChannelIdString, "");
			if (!TextUtils.isEmpty(adString)) {
				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(adString, new TypeToken<NewsAdModelResult>() {
					});
					if (resultModel != null && resultModel.getErrorCode().equals("0") && TextUtils.isEmpty(resultModel.getErrorMsg())) {
						int size = resultModel.getData().size();
						for (int i = 0; i < size; i++) {
							NewsAdModel model = resultModel.getData().get(i);
							int type = Integer.parseInt(model.getType());
							// The first banner item whose type is one of the six codes becomes the
							// header; the loop stops there.
							if (type == MAIN_PAGE_TYPE_NEWS || type == MAIN_PAGE_TYPE_IMAGE || type == MAIN_PAGE_TYPE_VIDEO || type == MAIN_PAGE_TYPE_AD
									|| type == MAIN_PAGE_TYPE_SUBJECT || type == MAIN_PAGE_TYPE_PROGRAM) {
								adModel = model;
								if (adModel != null) {
									View adHeadView = LayoutInflater.from(NewNewsListAcitvity.this).inflate(R.layout.news_ad_header, null);

									ImageView imageView = (ImageView) adHeadView.findViewById(R.id.news_ad_image);
									TextView text = (TextView) adHeadView.findViewById(R.id.news_ad_title);
									text.setText(adModel.getTitle());
									fb.display(imageView, adModel.getImg_url());

									// Any existing header is removed first; for position 0, the
									// header adapter returns the header view itself.
									if (mListView.getHeaderViewsCount() == 1) {
										mListView.removeHeaderView(((HeaderViewListAdapter) mListView.getAdapter()).getView(0, null, mListView));
									}
									mListView.addHeaderView(adHeadView);
								}
								break;
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			JSONObject jsonObject = new JSONObject(response);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				// isend is read before the list, so it is set even when the list is empty.
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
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
					// Each item opens the database once to look up its read mark.
					newsModel.setReaded(NewNewsListAcitvity.isReaded(newsIdString, this));
					String type = object.getString("type");
					// Server types 1, 2 and 3 become 1, which opens on click; any other non-empty
					// type becomes 4; an empty type leaves the model's default.
					if (type != null && !"".equals(type)) {
						if (type.equals("1") || type.equals("2") || type.equals("3")) {
							newsModel.setType(1);// news
						} else {
							newsModel.setType(4);// 专题
						}
					}

					mNewsModelArrayList.add(newsModel);
				}
				// Advanced only after a page with items, so an empty page is requested again next
				// time.
				mPageNum++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Stores the raw response as one row with offline=0; nothing deduplicates, so each success
	 * adds a row.
	 */
	public static void insertNewsTitle(String responseString, String channelIdString, int sortOrder, Context c) {
		DatabaseHelper databaseHelper = new DatabaseHelper(c);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();

		sql.execSQL("INSERT INTO " + "news_title_sztv" + "(channel_id,news_title,sort,special,offline) VALUES(?,?," + sortOrder + ",0,0)",
				new Object[] { channelIdString, responseString });

		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * True when any IS_READED_NEWS row has this news id.
	 */
	public static boolean isReaded(String newsIdString, Context c) {
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(c);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		Cursor cursor = sql.rawQuery("SELECT * FROM " + "IS_READED_NEWS" + " WHERE " + "newsID" + " = ?",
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
	 * 获得缓存的频道
	 * 
	 * @return
	 */
	private List<ChannelImpl> getChannelList() {
		ChannelCache channelCache = new ChannelCache(this);
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		if (channelCache.isCache() == 1) {
			list = channelCache.queryAll();
		}
		return list;
	}

	/**
	 * 加载数据
	 * 
	 * @param sString
	 */
	private void loadData(String sString) {

		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask) && !mNeedDialog) {
			mGetNewsListTask.cancel(true);
		}

		HttpConnUtil.checkNetworkConnectionState(this);

		mChannelIdString = sString;
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		mNewsPullToRefreshListView.onRefreshComplete();
		// 清除数据
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();

		getNewsList();

	}

	/**
	 * 初始化
	 */
	private void init() {
		// Sets up the shared fields, one page per channel and the tab buttons, binds the first
		// page's list and loads the first channel.
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		cursorWidth = dm.widthPixels / 5;// 获取分辨率宽度
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursorImage = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		vPager = (ViewPager) findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);
		ViewGroup.LayoutParams cursor_Params = cursorImage.getLayoutParams();
		cursor_Params.width = cursorWidth;// 初始化光标的宽度
		cursorImage.setLayoutParams(cursor_Params);
		rb_pages = new ArrayList<RadioButton>();
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, NewNewsListAcitvity.this);

		for (int i = 0; i < chanleList.size(); i++) {
			View view = mInflater.inflate(R.layout.rl_scroll, null);
			listViews.add(view);
		}

		// 适配器
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setCurrentItem(0);

		// The shared list fields start on page 0; the handler repoints them when another tab is
		// checked.
		mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(0).findViewById(R.id.news_list_news_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));

		// 设置listView 自定义adapter
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);

		mListView.addFooterView(mFootView);

		mListView.setAdapter(mNewsAdapter);

		// The first channel is loaded here directly, since the tab listener is not yet installed.
		loadData(chanleList.get(0).getChannelId());
		initView();
		initTabContent();
		initTabValue();
		// Checks the first button without triggering LOAD_PROGRESS, because setListener runs
		// later.
		rb_pages.get(0).performClick();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount && isend == 0 && mFootView != null
						&& mListView.getFooterViewsCount() != 0 && AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
					mGetNewsListTask = new GetNewsListTask();
					mGetNewsListTask.execute();
					LogUtill.i("ListView onScroll init");
				}
			}
		});
	}

	/**
	 * 初始化事件监听
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		// 设置页卡改变事件监听
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化滚动条中button的值
	 */
	private void initTabContent() {
		// Each button's id equals its index, so checkedId is also the child index and the page
		// index.
		for (int i = 0; i < chanleList.size(); i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.homepage_tabgroup_item, null);
			radioButton.setId(i);
			radioButton.setText(chanleList.get(i).getTitle());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.FILL_PARENT));
			rb_pages.add(radioButton);
		}
	}

	/**
	 * 初始化滚动条中button的对应的视图
	 */
	private void initTabValue() {
		// Buttons are added only for existing pages, so a button and its page share an index.
		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {
			rb_pages.get(i).setText(chanleList.get(i).getTitle());
			tab_content.addView(rb_pages.get(i));
		}
	}

	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// Skips ids with no matching child, such as -1 when nothing is checked.
				if (null != tab_content && tab_content.getChildCount() > 0 && tab_content.getChildAt(checkedId) != null) {
					if (!mChannelLayout.isShown()) {
						mChannelLayout.setVisibility(View.VISIBLE);
					}

					// 上部的滚动条
					TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
							((RadioButton) tab_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					translateAnimation.setInterpolator(new LinearInterpolator());
					translateAnimation.setDuration(100);
					translateAnimation.setFillAfter(true);
					cursorImage.startAnimation(translateAnimation);

					vPager.setCurrentItem(checkedId);
					mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(checkedId)).getLeft();
					// With more than three tabs, a tab past index 1 is scrolled to the third slot,
					// e.g. tab 4 at 864 minus tab 2 at 432 scrolls to 432. Tabs 0 and 1 give a
					// negative target, which scrolls to the start.
					if (tab_content.getChildCount() > 3) {
						mhsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId)).getLeft() : 0)
								- ((RadioButton) tab_content.getChildAt(2)).getLeft(), 0);
					} else {
						mhsv.smoothScrollTo(checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId)).getLeft() : 0, 0);
					}
					showPosition = checkedId;
					Message msg = new Message();
					msg.what = LOAD_PROGRESS;
					// The page is rebound and loaded 360 ms later by the handler.
					handler.sendMessageDelayed(msg, 360);

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * A swipe clicks the matching button, so swiping and tapping follow the same path.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			if (null != rb_pages && rb_pages.size() > arg0) {
				rb_pages.get(arg0).performClick();
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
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

		// Re-adds the last button and re-checks the id that was checked before.
		if (chanleList.size() > 0) {
			int checkId = tab_content.getCheckedRadioButtonId();
			tab_content.removeView(rb_pages.get(chanleList.size() - 1));
			tab_content.addView(rb_pages.get(chanleList.size() - 1));
			if (tab_content != null && tab_content.getChildAt(checkId) != null) {
				((RadioButton) tab_content.getChildAt(checkId)).setChecked(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes read marks of type 1 items whatever the request and result codes.
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == 1) {
				mNewsModelArrayList.get(i).setReaded(NewNewsListAcitvity.isReaded(newsModel.getNewsId(), this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
