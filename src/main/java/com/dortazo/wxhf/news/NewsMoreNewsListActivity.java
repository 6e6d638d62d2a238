/*
 * Shows one channel's news as a pull-to-refresh list of news rows, ad rows and a trailing "more"
 * row. On creation it first shows cached JSON responses from the local database: the online cache
 * when connected, offline rows otherwise. It only fetches from the server when no online cache
 * exists. Fetches run in GetNewsListTask, which requests page mPageNum and hands the JSON to
 * parseNewsData. parseNewsData rebuilds or extends mNewsModelArrayList, the list the adapter
 * shares, and advances mPageNum. Successful server responses are written back to the cache, while
 * pull-to-refresh deletes the channel's cache and restarts at page 1.
 */
package com.dortazo.wxhf.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.NewsAdapter;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMoreNewsListActivity extends BaseActivity implements
        View.OnClickListener {
    private final String TAG = "NewsMoreChannelActivity";

    private PullToRefreshListView mNewsPullToRefreshListView;
    private ListView mListView;
    private ArrayList<NewsModel> mNewsModelArrayList;

    private DatabaseHelper mDatabaseHelper;

    private String mChannelNameString;
    private String mChannelIdString;

    /**
     * Next page to request and parse; starts at 1, is advanced by parseNewsData each time a page
     * yields news, and is reset to 1 by refreshList.
     */
    private int mPageNum = 1;
    /**
     * Page size for pages after the first; parseNewsData adds a "more" row when such a page
     * returns exactly this many news items.
     */
    private final int mNumPerPage = 20;
    private final int mAdNum = 50;

    /**
     * Request prefix built once; the channel id, sort order and page number are appended per
     * request in doInBackground, so channelId must stay the last parameter here.
     */
    private final String mGetNewsListUrlString = Constant.URL
            + "?method=GetNewsListByChannelId&appVersion="
            + Constant.appVersion + "&numPerPage=" + mNumPerPage + "&adNum="
            + mAdNum + "&channelId=";

    /**
     * Outcome of the last parse: the server's errorCode, or -1 when the JSON could not be read;
     * onPostExecute reads it right after parsing.
     */
    private int mErrorCode;

    // true while a "more" page load is running
    private boolean mLoadingMore = false;

    private NewsAdapter mNewsAdapter;

    // is need show dialog when start the thread
    private boolean mNeedDialog = true;
    /**
     * Row kinds stored on each NewsModel; the click handler switches on the literals 1 and 3,
     * which match NEWS and MORE, so tapping an ad row does nothing.
     */
    private final int NEWS_TYPE_NEWS = 1;
    private final int NEWS_TYPE_AD = 2;
    private final int NEWS_TYPE_MORE = 3;

    /**
     * Request code for the content screen; onActivityResult ignores it and redraws in every case.
     */
    private final int START_NEWSCONTENT = 0;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.news_more);

        // Order matters: findView creates the list and adapter, initView reads the channel id from
        // the intent, and getNewsList needs both.
        findView();
        initView();
        getNewsList();

        setIsNeedNotNetPic(true);

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void findView() {
        mNewsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
        mListView = mNewsPullToRefreshListView.getRefreshableView();

        // The adapter and the activity share this one list object, so later changes need only
        // notifyDataSetChanged.
        mNewsModelArrayList = new ArrayList<NewsModel>();
        mDatabaseHelper = new DatabaseHelper(this);
        mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
        mListView.setAdapter(mNewsAdapter);

    }

    private void initView() {

        Intent intent = this.getIntent();
        mChannelIdString = intent.getStringExtra("channelId");
        mChannelNameString = intent.getStringExtra("title");

        setTitle(mChannelNameString);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The clicked position is used as a direct index into mNewsModelArrayList.
                NewsModel newsModel = mNewsModelArrayList.get(position);
                switch (newsModel.getType()) {
                case 1:
                    newsModel.setReaded(true);
                    // Only plain news rows are passed on, so the content screen never receives ad
                    // or "more" rows.
                    ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
                    for (NewsModel model : mNewsModelArrayList) {
                        if (model.getType() == NEWS_TYPE_NEWS) {
                            newsModelArrayList.add(model);
                        }
                    }
                    Intent intent = new Intent(NewsMoreNewsListActivity.this,
                            NewsContentActivity.class);
                    intent.putExtra("newsId", newsModel.getNewsId());
                    intent.putExtra("newsTitle", newsModel.getTitle());
                    intent.putExtra("channelName", mChannelNameString);
                    intent.putExtra("NewsModelArrayList", newsModelArrayList);

                    // The read flag is set before launching; onActivityResult redraws the rows on
                    // return so it shows.
                    startActivityForResult(intent, START_NEWSCONTENT);
                    break;
                case 3:
                    // Stops a second tap from starting a parallel page load; onPostExecute clears
                    // the flag.
                    if (mLoadingMore) {
                        break;
                    }
                    mLoadingMore = true;
                    // The "more" row shows the loading text until parseNewsData removes it for the
                    // next page.
                    newsModel.setDigest("正在加载……");
                    mNewsAdapter.notifyDataSetChanged();
                    new GetNewsListTask().execute();
                    break;
                }

            }
        });
        // The refresh listener is only attached if there was a connection when the screen opened.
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

    private void getNewsList() {
        Cursor cursor;
        SQLiteDatabase sql = mDatabaseHelper.getReadableDatabase();
        if (HttpConnUtil.checkNetworkConnectionState(this)) {
            cursor = sql
                    .rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=?"
                            + " AND sort="
                            + Constant.NEWS_LIST_SORT_ORDER
                            + " AND special=0 AND offline=0",
                            new String[] { String.valueOf(mChannelIdString) });
            // No cached online response, so page 1 is fetched with the progress dialog, since
            // mNeedDialog is still true.
            if (cursor.getCount() == 0) {
                new GetNewsListTask().execute();
            } else {
                // Cached data is shown at once, so later fetches run without the blocking dialog.
                mNeedDialog = false;
                Log.i(TAG, "cursor.getCount()===" + cursor.getCount());
                // Each row is a whole cached JSON response. The first call parses with page 1 and
                // clears the list. Because a non-empty page advances mPageNum, later rows are
                // parsed as following pages and appended.
                while (cursor.moveToNext()) {
                    final String newsTitleString = cursor.getString(0);
                    parseNewsData(newsTitleString, mPageNum);
                }
                mNewsAdapter.notifyDataSetChanged();
            }
        } else {
            // Offline, only rows stored with offline=1 are shown and nothing is fetched.
            cursor = sql
                    .rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=?"
                            + " AND sort="
                            + Constant.NEWS_LIST_SORT_ORDER
                            + " AND special=0 AND offline=1",
                            new String[] { String.valueOf(mChannelIdString) });
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final String newsTitleString = cursor.getString(0);
                    parseNewsData(newsTitleString, mPageNum);
                    mNewsAdapter.notifyDataSetChanged();
                }
            }
        }
        // The cursor and the database are closed before returning, because the rows have already
        // been copied into models.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (sql.isOpen()) {
            sql.close();
        }
    }

    /**
     * Turns one JSON response into rows. Returns false only when errorCode is 0 and the news list
     * is empty; a non-zero errorCode or a JSON error still returns true, and callers tell these
     * apart through mErrorCode.
     */
    private boolean parseNewsData(String newsContentStr, int pageNum) {

        // Page 1 replaces the list. Later pages append, after dropping the trailing "more" row so
        // it can be re-added at the new end.
        if (pageNum == 1) {
            mNewsModelArrayList.clear();
        } else {
            int num = mNewsModelArrayList.size();
            if (num != 0) {
                num--;
                if (mNewsModelArrayList.get(num).getType() == NEWS_TYPE_MORE) {
                    mNewsModelArrayList.remove(num);
                }
            }
        }

        try {
            JSONObject jo = new JSONObject(newsContentStr);
            mErrorCode = jo.getInt("errorCode");
            if (mErrorCode == 0) {
                JSONArray list = jo.getJSONArray("list");// 新闻ojbect
                if (list.length() == 0) {
                    return false;
                }

                // Advanced before the items are added, so the next request asks for the following
                // page; the pageNum argument keeps the old value for the "more" check.
                mPageNum++;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject Object = (JSONObject) list.opt(i);
                    NewsModel newsModel = new NewsModel();

                    String newsIdString = Object.getString("newsId");
                    String newsTitleString = Object.getString("title");

                    newsModel.setNewsId(newsIdString);
                    newsModel.setTitle(newsTitleString);
                    newsModel.setDigest(Object.getString("content"));
                    newsModel.setDate(Object.getString("date"));
                    newsModel.setVideourl(Object.getString("videoAndriodURL"));

                    String imageString = Object.getString("image");
                    // The image field holds either the text null or a nested JSON object whose src
                    // is the image URL; rows without one get an empty URL.
                    if (!imageString.equals("null")) {
                        newsModel.setImgurl(new JSONObject(imageString)
                                .getString("src"));
                    } else {
                        newsModel.setImgurl("");
                    }

                    // Read state comes from the shared check in NewNewsListAcitvity, so rows
                    // opened earlier stay marked after a reload.
                    newsModel.setReaded(NewNewsListAcitvity.isReaded(
                            newsIdString, this));
                    newsModel.setType(NEWS_TYPE_NEWS);

                    mNewsModelArrayList.add(newsModel);

                }

                // Ads are placed after all news of this page is added. Afterwards a "more" row
                // follows when page 1 returned 22 news or a later page returned mNumPerPage (20).
                // For example, a second page with 15 news gets no "more" row, which ends paging.
                JSONArray list2 = jo.getJSONArray("list2");// 广告ojbect
                for (int i = 0; i < (list2.length()); i++) {
                    JSONObject Object2 = (JSONObject) list2.opt(i);
                    NewsModel newsModel = new NewsModel();

                    newsModel.setNewsId(Object2.getString("adId"));
                    newsModel.setTitle("");
                    newsModel.setDigest("");
                    newsModel.setDate("");
                    newsModel.setVideourl("");
                    newsModel.setImgurl(Object2.getString("src"));
                    newsModel.setReaded(false);
                    newsModel.setType(NEWS_TYPE_AD);

                    // pos is 1-based among the rows built so far: pos 3 inserts at index 2, the
                    // third row. A pos past the end is clamped, so with 20 rows pos 50 becomes 21
                    // and the ad is appended at index 20.
                    int index = Integer.parseInt(Object2.getString("pos"));

                    if (index > mNewsModelArrayList.size()) {
                        index = mNewsModelArrayList.size() + 1;
                    }

                    mNewsModelArrayList.add(index - 1, newsModel);
                }

                // 添加更多类目
                if ((pageNum == 1 && list.length() == 22)
                        || (pageNum != 1 && list.length() == mNumPerPage))
                    addMoreItem();
            }
        } catch (JSONException e) {
            // Reported as a data error by onPostExecute; rows added before the failure stay in the
            // list.
            mErrorCode = -1;
            e.printStackTrace();
        }

        return true;
    }

    // 添加更多类目的方法
    private void addMoreItem() {
        // The "more" row has empty fields except its digest, which is the label shown; tapping it
        // loads the next page.
        NewsModel newsModel = new NewsModel();
        newsModel.setNewsId("");
        newsModel.setTitle("");
        newsModel.setDigest("更多");
        newsModel.setDate("");
        newsModel.setVideourl("");
        newsModel.setImgurl("");
        newsModel.setReaded(false);
        newsModel.setType(NEWS_TYPE_MORE);

        mNewsModelArrayList.add(newsModel);
    }

    private void refreshList() {
        // Clears the channel's cached responses so the reply to this page-1 request becomes the
        // new cache, and the page-1 parse clears the list.
        NewNewsListAcitvity.deleteNewsTitle(mChannelIdString, this);
        mPageNum = 1;
        new GetNewsListTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws rows so read flags changed before opening the content screen are shown.
        mNewsAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads page mPageNum from the server off the main thread, then parses, caches or reports the
     * result on the main thread.
     */
    class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is only shown while mNeedDialog is set, which is the first load when
            // there was no cache.
            if (mNeedDialog) {
                dialog = ProgressDialog.show(NewsMoreNewsListActivity.this,
                        "", "正在加载，请稍候...");
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Integer[]... params) {
            // mPageNum is read when the task runs, so a "more" load requests the page after the
            // last parsed one.
            String urlStr = mGetNewsListUrlString + mChannelIdString
                    + "&orderType=" + Constant.NEWS_LIST_SORT_ORDER
                    + "&requiredPage=" + mPageNum;
            Log.i(TAG, urlStr);
            // An empty response string is treated as a network failure in onPostExecute.
            String responseString = HttpConnUtil.getHttpContent(urlStr);
            Log.i(TAG, responseString);
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared first so a "more" tap works again even when this load fails.
            mLoadingMore = false;
            if (mNeedDialog) {
                mNeedDialog = false;
                // Clearing the flag means only the first load ever shows the dialog.
                dialog.dismiss();
            }

            // Ends the pull-to-refresh indicator after every load, whether it was started by a
            // pull or not.
            mNewsPullToRefreshListView.onRefreshComplete();
            Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
            if ("".equals(result)) {
                backCode = Constant.NetworkFeedback.NETWORK_FAILED;
            } else {
                // Checks run in order: a bad errorCode wins, then an empty list, then a page that
                // added no news.
                boolean hasData = parseNewsData(result, mPageNum);
                if (mErrorCode != 0) {
                    backCode = Constant.NetworkFeedback.DATA_ERROR;
                } else if (mNewsModelArrayList.size() == 0) {
                    backCode = Constant.NetworkFeedback.NO_DATA;
                } else if (!hasData) {
                    backCode = Constant.NetworkFeedback.NO_MORE_DATA;
                }
            }
            switch (backCode) {
            case SUCCESS:
                // Only successful responses are cached; the raw text is stored and re-parsed by
                // getNewsList on the next visit.
                NewNewsListAcitvity.insertNewsTitle(result, mChannelIdString,
                        Constant.NEWS_LIST_SORT_ORDER,
                        NewsMoreNewsListActivity.this);
                break;
            default:
                // Any other outcome shows a short toast with the message text held by backCode.
                StaticMethod.showToastShort(NewsMoreNewsListActivity.this,
                        backCode.getValue());
                break;
            }
            // Redraws even on failure, because parsing may already have removed the "more" row or
            // cleared the list.
            mNewsAdapter.notifyDataSetChanged();
        }

    }

}
