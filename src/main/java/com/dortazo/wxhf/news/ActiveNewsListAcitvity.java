/*
 * Shows a paged list of activity news for one channel, with an optional banner ad as the list
 * header and a footer row that triggers loading the next page. GetNewsListTask fetches a page and
 * the channel's banner JSON off the UI thread. It then hands the page to parseNewsData, which
 * fills mNewsModelArrayList, advances mPageNum and sets isend. Successful responses are stored in
 * SQLite, so getNewsList can replay them instead of calling the server, and pull-to-refresh
 * deletes them and starts again from page 1. Tapping the header or a row opens a detail screen
 * chosen by the item's type.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.NewsAdapter;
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

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  活动
 */
public class ActiveNewsListAcitvity extends BaseActivity
{

	/**
	 * Equals the message code 0, which is the only case the handler below acts on.
	 */
	public static final int LOAD_PROGRESS = 0;

	int mCurrentCheckedRadioLeft;

	/**
	 * These six codes decide which ads parseNewsData accepts for the header, and which screen the
	 * header click opens.
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1; // 新闻
	private final int MAIN_PAGE_TYPE_PROGRAM=5;//5,投票
	private final int MAIN_PAGE_TYPE_AD=99;//99,广告	
	private final int MAIN_PAGE_TYPE_SUBJECT = 4; // 专题
	private final int MAIN_PAGE_TYPE_IMAGE = 3; // 图片
	private final int MAIN_PAGE_TYPE_VIDEO = 2; // 视频

	/**频道ID*/
	private String mChannelIdString="114";

	/** 当前请求第几页的数据 */
	private int mPageNum = 1;

	/** 列表View*/
	private PullToRefreshListView mNewsPullToRefreshListView;

	/** 列表View*/
	private ListView mListView;
	
	/**列表尾部*/
	private  View mFootView;

	/** 获取新闻列表Task*/
	private GetNewsListTask mGetNewsListTask;

	/** 新闻列表Adapter*/
	private NewsAdapter mNewsAdapter;

	/** 新闻列表Model List*/
	private ArrayList<NewsModel>  mNewsModelArrayList;

	/**数据库*/
	private DatabaseHelper mDatabaseHelper;

	private LayoutInflater mInflater;

	/** 获取新闻列表的地址*/
	private final String mGetNewsListUrlString=Constant.IP+"huodong/main/RegularNewsList";

	/**服务器返回的错误码*/
	private int mErrorCode;

	/** 是否需要显示对话框，加载数据正在请求中，*/
	private boolean mNeedDialog = true;

	/** 新闻内容Activity*/
	private final int START_NEWSCONTENT = 0;

	/** 当前显示新闻第几行数据*/
	private int showPosition = -1;

	/** 是否最后一页**/
	private int isend=-1;

	/**
	 * The footer view must be inflated before init(), because init adds it to the ListView and
	 * then calls loadData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.ui_list_active_news_layout);
		setTitle("活动", false);
		mFootView = LayoutInflater.from(ActiveNewsListAcitvity.this).inflate(R.layout.news_comment_more_layout, null);
		Constant.activityList01.add(this);
		init();

	}

	/**
	 * For message 0 it repeats init's wiring: a new adapter over the same model list, the footer
	 * (added only if missing), the scroll-paging listener, a fresh loadData and the click
	 * listeners. It ignores every other message code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				case 0:
					mListView = (ListView) mNewsPullToRefreshListView.getRefreshableView();
					mListView.setDivider(getResources().getDrawable(R.drawable.line));
					mNewsAdapter = new NewsAdapter(ActiveNewsListAcitvity.this, mNewsModelArrayList);
					// Guards against adding the footer twice when the list already has it.
					if (mListView.getFooterViewsCount() == 0)
					{
						mListView.addFooterView(mFootView);
					}
					mListView.setAdapter(mNewsAdapter);
					mListView.setOnScrollListener(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
						{

						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
						{
							// The last row, counting the footer, is visible when first + visible
							// equals the total; e.g. first 10 and visible 5 reach a total of 15.
							int lastItem = firstVisibleItem + visibleItemCount;
							if (lastItem == totalItemCount)
							{
								// isend is -1 until a server page has been parsed, 0 while more
								// pages exist and 1 on the last page, so paging waits for the
								// first response.
								if (isend == 0)
								{
									if (mFootView != null)
									{
										if (mListView.getFooterViewsCount() != 0)
										{
											// 如果底部view 没有被重用
											if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask))
											{
												// 如果上次请求已结束，则开启新的异步下载线程
												mGetNewsListTask = new GetNewsListTask();
												// The parameters are unused, because doInBackground
												// takes the page number from mPageNum.
												mGetNewsListTask.execute(new Integer[0][]);
												LogUtill.i("ListView onScroll handler");
											}
										}
									}
								}
							}
						}
					});

					loadData(mChannelIdString);
					initView();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Wires the click handler for the header and the rows, and the pull-to-refresh listener.
	 */
	private void initView()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// AdapterView passes the row position, which counts header rows, in the int parameter
			// named id, and the row id in the long named position.
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int id, long position)
			{
//				仅限广告 
				if(mListView.getHeaderViewsCount()==1&&id==0){
					// adModel is the ad that parseNewsData chose for the header, and its type
					// string must parse as an int.
					int type=Integer.parseInt(adModel.getType());

					switch (type)
					{
						// Opens the ad as an article with contentType 0, passing its link and id.
						case MAIN_PAGE_TYPE_NEWS:

							Intent intent = new Intent(ActiveNewsListAcitvity.this, NewNewsContentActivity.class);

							intent.putExtra("linkUrl", adModel.getLink());
							intent.putExtra("contentType", 0);
							intent.putExtra("newsId", adModel.getId());

							ActiveNewsListAcitvity.this.startActivity(intent);


							break;
						// The video screen takes a whole model, so fields the ad lacks are filled
						// with empty strings.
						case MAIN_PAGE_TYPE_VIDEO:
							Intent videointent = new Intent(ActiveNewsListAcitvity.this, VideoNewsDetailsActivity.class);
							VideoNewsModel videoNewsModel=new VideoNewsModel();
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
						// Only the id, title, image and link are copied into the image model.
						case MAIN_PAGE_TYPE_IMAGE:
							Intent imgintent = new Intent(ActiveNewsListAcitvity.this, NewsImageNewsDetailActivity.class);
							ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();

							imageNewsListItemModel.setNewsIdString(adModel.getId());
							imageNewsListItemModel.setNewsTitleString(adModel.getTitle());
							imageNewsListItemModel.setImageSrcString(adModel.getImg_url());
							imageNewsListItemModel.setLink(adModel.getLink());


							imgintent.putExtra("ImageNewsListItemModel", imageNewsListItemModel);

							ActiveNewsListAcitvity.this.startActivity(imgintent);

							break;

						// A subject ad carries only its link and title to the detail screen.
						case MAIN_PAGE_TYPE_SUBJECT:
							Intent subintent = new Intent(ActiveNewsListAcitvity.this, NewsSubjectDetailActivity.class);
							SubjectModel model = new SubjectModel();

							model.setLink(adModel.getLink());
							model.setTitleString(adModel.getTitle());

							subintent.putExtra("SubjectModel", model);
							startActivity(subintent);
							break;
						// The ad id is passed as the vote id.
						case MAIN_PAGE_TYPE_PROGRAM:
							Intent voteintent=new Intent(ActiveNewsListAcitvity.this,ToupiaoActivity.class);
							voteintent.putExtra("voteid", adModel.getId());
							startActivity(voteintent);
							break;
						// Type 99 opens the generic content page with the ad link and a fixed
						// channel name.
						case MAIN_PAGE_TYPE_AD:
							Intent adintent = new Intent();
							adintent.setClass(ActiveNewsListAcitvity.this, NewsContentActivity.class);
							adintent.putExtra("linkUrl", adModel.getLink());

							adintent.putExtra("channelName", "首页推荐");

							ActiveNewsListAcitvity.this.startActivity(adintent);

							break;//广告
						default:
							break;
					}
				}else{


					// A header shifts adapter positions by one; e.g. with the ad shown, tapping
					// position 3 reads list index 2.
					if(mListView.getHeaderViewsCount()==1){
						id--;
					}

					NewsModel newsModel;
					// Positions past the model list, such as the footer row, do nothing.
					if (id >= mNewsModelArrayList.size())
					{
						return;
					}
					newsModel = mNewsModelArrayList.get((int) id);
					// Only type 1, which parseNewsData assigns to server types 1, 2 and 3, opens a
					// screen.
					switch (newsModel.getType())
					{
						case 1:
							NewsRestService.clickStat("1", newsModel.getNewsId());

							// The detail screen receives every type-1 item in list order along
							// with the tapped link.
							ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
							for (NewsModel model : mNewsModelArrayList)
							{
								if (model.getType() == 1)
								{
									newsModelArrayList.add(model);
								}
							}

							Intent intent = new Intent(ActiveNewsListAcitvity.this, NewNewsContentActivity.class);
							intent.putExtra("contentType", 5);
							intent.putExtra("linkUrl", newsModel.getLink());
							intent.putExtra("NewsModelArrayList", newsModelArrayList);
							ActiveNewsListAcitvity.this.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
							// Started for a result, so onActivityResult can refresh the read flags
							// when the user comes back.
							ActiveNewsListAcitvity.this.startActivityForResult(intent, START_NEWSCONTENT);

							break;
						default:
							break;
					}
				}
			}
		});

		// The refresh listener is registered only if the network is up when initView runs.
		if (HttpConnUtil.checkNetworkConnectionState(this))
		{
			mNewsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					refreshList();
				}
			});
		}

	}

	private void postStatData(String type, String id)
	{

	}

	/**
	 * Drops the channel's stored pages, restores the footer and resets paging to page 1. It then
	 * starts a request unless one is still running.
	 */
	private void refreshList()
	{
		// Deleting first means the next SUCCESS insert leaves only fresh pages for getNewsList to
		// replay.
		deleteNewsTitle(mChannelIdString,this);
		if (mListView.getFooterViewsCount() == 0)
		{
			mListView.addFooterView(mFootView);
		}
		isend = -1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask))
		{
			// 如果上次请求已结束，则开启新的异步下载线程
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[0][]);
		}

	}

	/**
	 * Loads one page of news and the channel's banner JSON on a worker thread, then updates the
	 * list on the UI thread.
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String>
	{
		private Dialog dialog;// 加载时显示的对话框

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The blocking dialog appears only for a first load with no stored pages;
			// onPostExecute clears mNeedDialog, so later page loads run without it.
			if (mNeedDialog)
			{
				dialog = ProgressDialog.show(ActiveNewsListAcitvity.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params)
		{
			String urlStr = null;
			String responseString = null;
			// mPageNum advances only after a page parses with items, so a failed page is asked for
			// again on the next scroll.
			urlStr = mGetNewsListUrlString + "?page=" + mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);

// 获取广告数据
			String adUrl = Constant.IP + "news/main/newsBannerList?channelId=" + mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);

			// Only a non-empty banner response overwrites the cache, so a failed fetch keeps the
			// previous banner; parseNewsData reads this cache on page 1.
			if (!TextUtils.isEmpty(adString))
			{
				SharedprefUtil.save(ActiveNewsListAcitvity.this, mChannelIdString, adString);
			}

			return responseString;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// A task cancelled by loadData skips every UI update.
			if (!isCancelled())
			{
				if (mNeedDialog && dialog.isShowing())
				{
					mNeedDialog = false;
					dialog.dismiss();
				}
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS; // 网络请求的返回码
				// An empty response string counts as a network failure.
				if ("".equals(result))
				{
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				}
				else
				{

					// The checks run in order: server error code, then an empty list overall, then
					// an empty page; e.g. page 3 returning no items after two full pages gives
					// NO_MORE_DATA.
					boolean hasData = parseNewsData(result, mPageNum);// 解析返回数据
					if (mErrorCode != 0)
					{
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					}
					else if (mNewsModelArrayList.size() == 0)
					{
						backCode = Constant.NetworkFeedback.NO_DATA;
						mListView.removeFooterView(mFootView);
					}
					else if (!hasData)
					{
						backCode = Constant.NetworkFeedback.NO_MORE_DATA;
						mListView.removeFooterView(mFootView);
					}
				}

				switch (backCode)
				{
					case SUCCESS:
						// Only SUCCESS responses are stored, with special=0 and offline=0, which
						// is what the online query in getNewsList reads; other codes show their
						// text as a toast.
						insertNewsTitle(result, mChannelIdString, Constant.NEWS_LIST_SORT_ORDER,ActiveNewsListAcitvity.this);
						break;
					default:
						StaticMethod.showToastShort(ActiveNewsListAcitvity.this, backCode.getValue());
						break;
				}
				// Removing the footer stops scroll paging, because the listener requires a footer.
				if (isend == 1)
				{
					mListView.removeFooterView(mFootView);
				}
				mNewsAdapter.notifyDataSetChanged();

				// mPageNum is 2 only right after page 1 was parsed, so a first load or a refresh
				// jumps back to the top.
				if (mPageNum == 2)
				{
					// 首次刷新的情况
					if (mNewsModelArrayList.size() > 0)
					{
						mListView.setSelection(0);
					}
				}
			}
		}
	}

	/**
	 * Set by parseNewsData on page 1 and read by the header click handler.
	 */
	NewsAdModel adModel;

	/** 当前显示的广告列表头 */
	private View mAdHeadView;

	/**
	 * 根据请求的返回值，更新新闻列表
	 *
	 * @param responseString 请求的返回值
	 * @param pageNum 表明加载当前是第几页的新闻数据
	 * @return  当前页有无新闻数据
	 */
	private boolean parseNewsData(String responseString, int pageNum)
	{
		// The bitmap loader shows the same placeholder image while loading and on failure.
		FinalBitmap fb=FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);


		// Page 1 replaces the list and rebuilds the ad header from the cached banner JSON; later
		// pages only append.
		if (pageNum == 1)
		{
			mNewsModelArrayList.clear();

			// Cleared first, so a cache with no acceptable ad leaves no old ad to be clicked.
			adModel=null;
			// 从本地缓存中读取广告数据并解析，作为列表头显示
			String adString = SharedprefUtil.get(this, mChannelIdString, "");
			if (!TextUtils.isEmpty(adString))
			{

				try
				{

					NewsAdModelResult resultModel = JSONUtils.fromJson(adString, new TypeToken<NewsAdModelResult>()
					{});

					// The banner is used only when errorCode is "0" and errorMsg is empty.
					if (resultModel != null && resultModel.getErrorCode().equals("0"))
					{
						if (TextUtils.isEmpty(resultModel.getErrorMsg()))
						{
							int adLength = resultModel.getData().size();

							for (int i = 0; i < adLength; i++)
							{
								NewsAdModel model = resultModel.getData().get(i);
								// 过滤广告数据，只取第一条类型为1、2、3、4、5、99的广告
								int any = Integer.parseInt(model.getType());
								if (any == MAIN_PAGE_TYPE_NEWS || any == MAIN_PAGE_TYPE_IMAGE ||any ==MAIN_PAGE_TYPE_VIDEO||any==MAIN_PAGE_TYPE_AD||any==MAIN_PAGE_TYPE_SUBJECT||any==MAIN_PAGE_TYPE_PROGRAM)
								{
									adModel = model;
									break;
								}
							}

							if(adModel!=null){
								View adHeadView=LayoutInflater.from(this).inflate(R.layout.news_ad_header, null);
								ImageView imageView=(ImageView) adHeadView.findViewById(R.id.news_ad_image);
								TextView text=(TextView) adHeadView.findViewById(R.id.news_ad_title);

								text.setText(adModel.getTitle());
								fb.display(imageView, adModel.getImg_url());

								// The old header is swapped out so the list keeps one ad header,
								// which the click handler's header count of 1 relies on.
								if(mAdHeadView!=null){
									mListView.removeHeaderView(mAdHeadView);
								}

								mAdHeadView=adHeadView;
								mListView.addHeaderView(adHeadView);

							}

						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}
			}
		}

		try
		{
			JSONObject jsonObject = new JSONObject(responseString);
			// A missing key throws a JSONException; the catch below swallows it, and the method
			// still returns true.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0)
			{

				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				// isend is read before the list, so even an empty last page updates it.
				isend=dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
				// An empty page returns false without advancing mPageNum.
				if(list.length()==0){
					return false;
				}
				for (int i = 0; i < list.length(); i++)
				{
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
					if (!imageString.equals(""))
					{
						newsModel.setImgurl(imageString);
					}
					else
					{
						newsModel.setImgurl("");
					}
					// isReaded opens the database once for each item parsed.
					newsModel.setReaded(isReaded(newsIdString,this));
					String type = object.getString("type");
					// Server types 1 to 3 map to 1 and any other non-empty type maps to 4; an
					// empty type leaves NewsModel's initial type.
					if (type != null && !"".equals(type))
					{
						if(type.equals("1")||type.equals("2")||type.equals("3")){
							newsModel.setType(1);
						}else{
							newsModel.setType(4);
						}

					}
					mNewsModelArrayList.add(newsModel);
				}
				// Advanced once per page with items; e.g. after page 1 parses, the next request
				// asks for page 2.
				mPageNum++;
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		// Also returns true when the error code is non-zero, so callers must check mErrorCode
		// before this result.
		return true;
	}

	/**
	 * 存入数据数据库  记录
	 *插入数据库 在加载数据的时候
	 * @param responseString 服务器返回的数据
	 * @param channelIdString 该新闻属于的频道id
	 * @param sortOrder 该新闻显示在第几页
	 */
	public static void insertNewsTitle(String responseString, String channelIdString, int sortOrder,Context context)
	{
		// Each call opens its own helper and closes the database after the insert.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		// Single quotes in the JSON are doubled so the raw response fits inside the SQL string
		// literal.
		sql.execSQL("INSERT INTO news_title_sztv(channel_id,news_title,sort,special,offline) VALUES(" + channelIdString + ","
				+ "'" + responseString.replaceAll("'", "''") + "'," + sortOrder + ",0,0)");
		if (sql.isOpen())
		{
			sql.close();
		}
	}

	/**
	 * 删除数据库
	 *
	 * @param  channelIdString 对应频道id
	 */
	public static void deleteNewsTitle(String channelIdString,Context context)
	{
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		// Removes every stored page of the channel, whatever its sort, special or offline values.
		sql.execSQL("DELETE FROM news_title_sztv WHERE channel_id=" + channelIdString);
		if (sql.isOpen())
		{
			sql.close();
		}
	}
	/**
	 * 从数据库中查询是否已读
	 *
	 * @param newsIdString 根据新闻id匹配
	 * @return boolean类型，true从数据库中查询到了新闻id，false未查询到新闻id
	 */
	public static boolean isReaded(String newsIdString,Context context)
	{
		boolean isReaded=false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		// The id is bound as a parameter, and any matching row counts as read.
		Cursor cursor = sql.rawQuery("SELECT * FROM IS_READED_NEWS WHERE newsID = ?", new String[] { newsIdString });
		if (cursor.getCount() > 0) // 找到NewsID 认为已读
		{
			isReaded=true;
		}

		if (!cursor.isClosed())
		{
			cursor.close();
		}
		if (sql.isOpen())
		{
			sql.close();
		}
		return isReaded;
	}

	/**
	 * Resets the list to page 1 for the given channel, then lets getNewsList choose between stored
	 * pages and a server request.
	 */
	private void loadData(String channelIdString)
	{
		// 防止异步多重调用
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask) && !mNeedDialog)
		{
			// A running task is cancelled only when no first-load dialog is expected, and
			// onPostExecute then skips its UI updates.
			mGetNewsListTask.cancel(true);
		}
		// The result is ignored here, because getNewsList checks the connection itself.
		HttpConnUtil.checkNetworkConnectionState(this);
		this.mChannelIdString=channelIdString;
		this.mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		mNewsPullToRefreshListView.onRefreshComplete();
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();

		getNewsList();
	}

	/**
	 * 当访问时此函数用于加载数据
	 * 先查询数据库中是否有当前频道的新闻记录  如果有 就显示到界面上  如果没有就向服务器发出请求
	 * <p/>
	 * 如果无网络 判断数据库中是否有值  有 显示  没有 显示无网络提示
	 */
	private void getNewsList()
	{
		// Uses the shared helper, and closes the database and cursor on every path at the end.
		DatabaseHelper databaseHelper = mDatabaseHelper;
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		Cursor cursor = null;

		// 网络请求
		if (HttpConnUtil.checkNetworkConnectionState(this))
		{

			cursor = sql.rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=" + mChannelIdString + " AND sort="
					+ Constant.NEWS_LIST_SORT_ORDER + " AND special=0 AND offline=0", null);
			Log.e("cursorresult--->", cursor + "");
			// Stored pages exist, so nothing is requested from the server now; paging continues
			// from the scroll listener.
			if (cursor.getCount() != 0)
			{
				// 不需要启用转圈
				mNeedDialog = false;
				while (cursor.moveToNext())
				{
					String newsTitle = cursor.getString(0);
					// Each row is parsed with the running mPageNum, so the first row clears the
					// list and later rows append; e.g. two stored pages leave mPageNum at 3.
					parseNewsData(newsTitle, mPageNum);
				}

				// isend comes from the last row replayed.
				if(isend==1){
					mListView.removeFooterView(mFootView);
				}

				mNewsAdapter.notifyDataSetChanged();

				// 延迟500ms投递一个空任务
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
					}
				}, 500L);

			}
			else
			{
				// 需要启用转圈
				mNeedDialog = true;
				// No stored pages, so a request starts with the loading dialog shown.
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask))
				{
					// 如果上次请求已结束，则开启新的异步下载线程
					mGetNewsListTask = new GetNewsListTask();
					mGetNewsListTask.execute(new Integer[0][]);
				}
			}

		}
		else
		{
			mNewsModelArrayList.clear();
			mNewsAdapter.notifyDataSetChanged();
			// Offline reads only rows with offline=1.
			cursor = sql.rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=" + mChannelIdString + " AND sort="
					+ Constant.NEWS_LIST_SORT_ORDER + " AND special=0 AND offline=1", null);
			if (cursor.getCount() > 0)
			{
				while (cursor.moveToNext())
				{
					String newsTitle = cursor.getString(0);
					parseNewsData(newsTitle, mPageNum);

					if(isend==1){
						mListView.removeFooterView(mFootView);
					}

					mNewsAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				// No stored pages and no network, so the base activity's no-network flag is set.
				setIsNeedNotNetPic(true);
			}
		}
		// The cursor is assigned in both branches before this point.
		if (!cursor.isClosed())
		{
			cursor.close();
		}
		if (sql.isOpen())
		{
			sql.close();
		}
	}

	protected void onStop()
	{
		super.onStop();
	}

	protected void onPause()
	{
		super.onPause();
		// Paired with MobclickAgent.onResume, so every resume has a matching pause.
		MobclickAgent.onPause(this);
	}

	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 默认的初始化函数
	 */
	private void init()
	{
		// The model list must exist first, because the adapter wraps it and loadData clears it.
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);
		mNewsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_list_news_list);
		mListView = (ListView) mNewsPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		// The footer is added before setAdapter, as older ListView versions require.
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);
		// Loading starts before the scroll listener is attached, so paging triggers only after a
		// response sets isend to 0.
		loadData(mChannelIdString);
		initView();
		// Same paging rule as the handler's listener: last row visible, isend 0, footer present
		// and no task running.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount)
				{
					if (isend == 0)
					{
						if (mFootView != null)
						{
							if (mListView.getFooterViewsCount() != 0)
							{
								// 如果底部view 没有被重用
								if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask))
								{
									// 如果上次请求已结束，则开启新的异步下载线程
									mGetNewsListTask = new GetNewsListTask();
									mGetNewsListTask.execute(new Integer[0][]);
									LogUtill.i("ListView onScroll init");
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 从新闻内容页返回后，刷新列表中新闻的已读状态
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Re-checks the read flag of type-1 items only, whatever the request or result code.
		for (int i = 0; i < mNewsModelArrayList.size(); i++)
		{
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == 1)
			{
				mNewsModelArrayList.get(i).setReaded(isReaded(newsModel.getNewsId(),this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
