/*
 * Shows a paged news list for the channel named by the intent's channelId, with ad entries
 * inserted at server-given positions and a trailing "更多" item that loads the next page. On the
 * first load getNewsList reads cached JSON from the ECLECTRICITY_NEWS_LIST table; otherwise
 * GetNewsListTask fetches a page, and parseNewsData writes it into mNewsModelArrayList, the list
 * that NewsAdapter wraps. mPageNum is shared state: parseNewsData advances it after a non-empty
 * page, refreshList resets it to 1, and the task reads it both for the URL and to decide whether
 * to clear the list. mLoadingMore blocks a second "more" request while one is running, and
 * onActivityResult reloads read flags after a detail screen returns.
 */
package com.dortazo.wxhf.electricity;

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
import com.dortazo.wxhf.electricity.adapter.NewsAdapter;
import com.dortazo.wxhf.electricity.model.NewsModel;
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

/**
 * 查看更多新闻
 * 
 */
public class MoreNewsListActivity extends BaseActivity {

    // logcat调试
    private final String           TAG               = "MoreNewsListActivity";
    /**
     * Pull-to-refresh wrapper; mListView is the inner list that carries the adapter, divider and
     * click listener.
     */
    private PullToRefreshListView  mNewsPullToRefreshListView;
    private ListView               mListView;
    private NewsAdapter            mNewsAdapter;
    // 新闻信息源
    private ArrayList<NewsModel>   mNewsModelArrayList;
    /**
     * getNewsList opens a readable database from this helper on each call and closes it before
     * returning.
     */
    private DatabaseHelper         mDatabaseHelper;
    // 记录后台返回参数
    private int                    mErrorCode;
    // 请求页数
    private int                    mPageNum          = 1;
    // 每页请求的数据量
    private final int              mNumPerPage       = 20;
    // 每页请求的广告数
    private final int              mAdNum            = 50;
    // 获取新闻列表的请求URL，末尾需拼接频道ID
    private final String           mGetNewsListUrlString;
    // 频道ID
    private String                 mChannelIdString;
    // 频道名称
    private String                 mChannelNameString;
    // 记录是否需要dialog，适用于当第一次从服务器获取新闻列表时，提交一个获取新闻列表，
    // 此时弹出dialog，之后即使调用方法重新获取数据时就不需要利用dialog了
    private boolean                mNeedDialog       = true;
    // 是否为首次加载，仅首次加载时使用数据库中保存的新闻列表
    private boolean                mFirstLoad        = true;
    // true while a "more" page load is running
    private boolean                mLoadingMore      = false;

    // 新闻类型
    // 新闻类型:新闻
    private final int              NEWS_TYPE_NEWS    = 1;
    // 新闻类型:广告
    private final int              NEWS_TYPE_AD      = 2;
    // 新闻类型:更多
    private final int              NEWS_TYPE_MORE    = 3;

    // 请求获取具体新闻
    private final int              START_NEWSCONTENT = 0;

    // 构造函数,初始化请求URL
    public MoreNewsListActivity() {
        // The URL ends with "&channelId=" so doInBackground can append the channel id, then
        // orderType and requiredPage; with the fields as set, the fixed part carries
        // "&numPerPage=20&adNum=50". It is built in the constructor because the field is final.
        mGetNewsListUrlString = Constant.ELECTRICITY_NEWS_URL +
                                "?method=GetNewsListByChannelId" +
                                "&appVersion=" + Constant.appVersion +
                                "&numPerPage=" + mNumPerPage +
                                "&adNum=" + mAdNum +
                                "&channelId=";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: findView creates the list and adapter, initView uses those views, and
        // getNewsList fills the adapter's list.
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.electricity_more_activity);
        findView();
        initView();
        getNewsList();
    }

    @Override
    protected void onResume() {
        // Analytics session start, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 查找控件
    private void findView() {
        mNewsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.electricity_news_more_list);
        // The refreshable view is the plain ListView inside the pull-to-refresh widget.
        mListView = mNewsPullToRefreshListView.getRefreshableView();

        // This list instance is never reassigned; parseNewsData clears and refills it in place, so
        // the adapter keeps showing the current data.
        mNewsModelArrayList = new ArrayList<NewsModel>();
        mDatabaseHelper = new DatabaseHelper(this);
        mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);

        // The adapter is attached once here. Later notifyDataSetChanged calls rely on it being the
        // adapter that wraps mNewsModelArrayList.
        mListView.setAdapter(mNewsAdapter);
    }

    // 初始化控件
    private void initView() {
        // 从intent中获取频道ID
        Intent intent = getIntent();
        // The channel id is read once here and reused for the cache query and every request URL.
        mChannelIdString = intent.getStringExtra("channelId");
        mChannelNameString = intent.getStringExtra("title");
        setTitle(mChannelNameString);

        // 设置item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mNewsModelArrayList directly, the same list and order the
                // adapter displays.
                NewsModel newsModel = mNewsModelArrayList.get(position);
                // 获取该新闻的类型：新闻、广告或更多
                switch (newsModel.getType()) {
                // 点击的为新闻，跳转到新闻详细界面
                    case NEWS_TYPE_NEWS:
                        // 设置为已读
                        newsModel.setReaded(true);

                        // 获得新闻列表
                        ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
                        // Only NEWS items are passed to the detail screen, so ads and the "更多"
                        // entry never reach it.
                        for (NewsModel model : mNewsModelArrayList) {
                            if (model.getType() == NEWS_TYPE_NEWS) {
                                newsModelArrayList.add(model);
                            }
                        }

                        // 启动查看具体新闻的Activity
                        Intent intentNewsContent = new Intent(MoreNewsListActivity.this,
                                NewsContentActivity.class);
                        intentNewsContent.putExtra("newsId", newsModel.getNewsIdString());
                        intentNewsContent.putExtra("newsTitle", newsModel.getTitleString());
                        intentNewsContent.putExtra("channelName", mChannelNameString);
                        intentNewsContent.putExtra("NewsModelArrayList", newsModelArrayList);

                        // The detail screen's return lands in onActivityResult, which refreshes
                        // the read flags.
                        startActivityForResult(intentNewsContent, START_NEWSCONTENT);
                        break;
                    // 点击的为”更多“，需要获取更多新闻
                    case NEWS_TYPE_MORE:
                        // While a "more" load is pending, further taps do nothing; the flag is
                        // cleared in onPostExecute or in getNewsList's no-network branch.
                        if (mLoadingMore) {
                            break;
                        }
                        mLoadingMore = true;
                        // This placeholder item's label changes in place; parseNewsData removes
                        // the item when the next page is parsed.
                        newsModel.setContentString("正在加载……");
                        // notifyDataSetChanged后，在onRefreshComplete处更新
                        mNewsAdapter.notifyDataSetChanged();

                        // 获取更多新闻
                        getNewsList();
                        break;
                }
            }
        });

        // 设置下拉刷新事件
        mNewsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            public void onRefresh() {
                // A pull resets paging to page 1, so the list is rebuilt from the first page.
                refreshList();
            }
        });

        // 得到ListView后，设置ListView界面属性
        mListView.setDivider(getResources().getDrawable(R.drawable.line));
    }

    // 获取新闻列表
    private void getNewsList() {

        // The database is opened before the network check and closed at the end on both branches.
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        // Without a network connection nothing is loaded, not even the cached rows; a message is
        // shown and the pull-to-refresh view is completed.
        if (HttpConnUtil.checkNetworkConnectionState(this)) {
            // 先从数据库中拿数据，若果没有，再从服务器获取新闻列表
            Cursor cursor = db.rawQuery("SELECT newsList FROM ECLECTRICITY_NEWS_LIST WHERE channelId=?",
                    new String[] { String.valueOf(mChannelIdString) });

            // 解析新闻列表，并notifyDataSetChanged()
            if (mFirstLoad && cursor.getCount() != 0) {
                // The cache is used only on the first load; later calls always go to the network.
                // For a single cached row, mPageNum is 1, so parseNewsData clears the list and
                // advances mPageNum to 2, and the next "more" tap requests page 2.
                mNeedDialog = false;
                Log.e(TAG, "cursor.getCount()===" + cursor.getCount());
                while (cursor.moveToNext()) {
                    parseNewsData(cursor.getString(0), mPageNum);
                }
                mNewsAdapter.notifyDataSetChanged();
                mListView.setSelection(0);
            } else {
                // Set on every network path, so the task shows its progress dialog for first
                // loads, refreshes and "more" loads alike.
                mNeedDialog = true;
                new GetNewsListTask().execute();
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            StaticMethod.showToastShort(this, Constant.NetworkFeedback.NETWORK_FAILED.getValue());
            // The spinner is stopped and mLoadingMore cleared, so pulling again or tapping "更多"
            // can retry.
            mNewsPullToRefreshListView.onRefreshComplete();
            mLoadingMore = false;
        }
        // Cleared on both branches, so the cache is read at most once per activity instance.
        mFirstLoad = false;

        if (db.isOpen()) {
            db.close();
        }
    }

    // 解析新闻列表信息，新闻列表为空时返回false，否则返回true
    private boolean parseNewsData(String response, int pageNum) {
        // 只有在第一次请求时清除新闻列表
        // 第一次请求
        if (pageNum == 1) {
            // Page 1 replaces the whole list, including any rows that came from the cache.
            mNewsModelArrayList.clear();
            // 非第一次请求
        } else {
            // 去掉列表底部的“更多”
            int lastPosition = mNewsModelArrayList.size();
            // The trailing "更多" is removed before new items are appended, so it can be re-added
            // after them by addMoreItem. This happens before the JSON is parsed, which is why
            // onPostExecute restores it after a server error on later pages.
            if (lastPosition != 0) {
                lastPosition = lastPosition - 1;
                if (mNewsModelArrayList.get(lastPosition).getType() == NEWS_TYPE_MORE) {
                    mNewsModelArrayList.remove(lastPosition);
                }
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(response);

            // A missing errorCode raises JSONException, caught below, which leaves mErrorCode at
            // its previous value.
            mErrorCode = jsonObject.getInt("errorCode");

            if (mErrorCode == 0) {
                // 获取最新的新闻列表
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // 数据为空，返回false
                if (jsonArray.length() == 0) {
                    // An empty page returns before mPageNum advances, so the same page number
                    // stays current; on later pages the "更多" item is already gone, which ends
                    // paging.
                    return false;
                }

                // The page counts as loaded before its items are parsed, so a JSONException inside
                // the loops still advances mPageNum.
                mPageNum++;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.opt(i);
                    NewsModel newsModel = new NewsModel();

                    String newsIdString = json.getString("newsId");
                    String newsTitleString = json.getString("title");
                    // 设置新闻编号
                    newsModel.setNewsIdString(newsIdString);
                    // 设置sn编号
                    newsModel.setSnIdString("");
                    // 设置新闻标题
                    newsModel.setTitleString(newsTitleString);
                    // 设置新闻摘要
                    newsModel.setContentString(json.getString("content"));
                    // 设置新闻时间
                    newsModel.setTimeString(json.getString("date"));
                    // 设置视频地址
                    newsModel.setVideoURLString(json.getString("videoAndriodURL"));
                    // 如果有图片则设置图片url，图片
                    String imageString = json.getString("image");
                    // The image arrives as a string: the literal "null" means no image; otherwise
                    // it is parsed as a nested object, and its "src" becomes the URL, e.g.
                    // {"src":"a.jpg"} gives "a.jpg".
                    if (!imageString.equals("null")) {
                        JSONObject jsonImageSrc = new JSONObject(imageString);
                        String imgSrcString = jsonImageSrc.getString("src");
                        newsModel.setImgSrcString(imgSrcString);
                    } else {
                        newsModel.setImgSrcString("");
                    }

                    // 设置是否已读
                    Boolean isReaded = NewsListActivity.isReaded(newsIdString, this);
                    newsModel.setReaded(isReaded);

                    // 设置新闻类型
                    newsModel.setType(NEWS_TYPE_NEWS);

                    // 将新闻加入新闻列表中
                    mNewsModelArrayList.add(newsModel);
                }
                // Ads are inserted after all news items, each at its 1-based pos in the whole
                // accumulated list; pos 3 goes to index 2 and shifts later rows down. On later
                // pages pos still counts from the top of the list, not from the new page.
                JSONArray jsonArray2 = jsonObject.getJSONArray("list2");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray2.opt(i);
                    NewsModel newsModel = new NewsModel();

                    newsModel.setNewsIdString(json.getString("adId"));
                    newsModel.setTitleString("");
                    newsModel.setContentString("");
                    newsModel.setTimeString("");
                    newsModel.setVideoURLString("");
                    // 如果有图片则设置图片url，图片
                    newsModel.setImgSrcString(json.getString("src"));

                    newsModel.setReaded(false);

                    // 设置广告类型
                    newsModel.setType(NEWS_TYPE_AD);

                    // 获得广告的位置:pos
                    int pos = Integer.parseInt(json.getString("pos"));

                    // 将新闻加入新闻列表中
                    mNewsModelArrayList.add(pos - 1, newsModel);
                }

                // 自动添加”更多“，点击进入获取更多新闻
                int length = jsonArray.length();
                // 当第一次请求和非第一次请求时新闻数量不一定为相同的
                if ((pageNum == 1 && length == 22) || (pageNum != 1 && length == mNumPerPage)) {
                    addMoreItem();
                }
            }

        } catch (JSONException e) {
            // Parse errors are only logged and the method still returns true, so onPostExecute
            // decides the outcome from mErrorCode and the list size.
            e.printStackTrace();
        }

        return true;
    }

    // 在新闻列表最后添加”更多“
    private void addMoreItem() {
        // The click handler finds this item by its MORE type, not its "更多" text; all other fields
        // are empty.
        NewsModel newsModel = new NewsModel();
        newsModel.setNewsIdString("");
        newsModel.setTitleString("");
        newsModel.setContentString("更多");
        newsModel.setTimeString("");
        newsModel.setVideoURLString("");
        newsModel.setImgSrcString("");
        newsModel.setReaded(false);
        newsModel.setType(NEWS_TYPE_MORE);

        // 将新闻加入新闻列表中
        mNewsModelArrayList.add(newsModel);
    }

    // 重新获取新闻列表
    private void refreshList() {
        // Resetting to 1 makes parseNewsData clear the list before adding the fresh page.
        mPageNum = 1;
        getNewsList();
    }

    // 用于获取新闻列表异步处理类
    class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
        /**
         * Created only when mNeedDialog is true in onPreExecute; onPostExecute dismisses it under
         * the same flag.
         */
        private Dialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            if (mNeedDialog) {
                dialog = ProgressDialog.show(MoreNewsListActivity.this, "", "正在加载，请稍候...");
                // The dialog cannot be dismissed by the user; only onPostExecute closes it.
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Integer[]... params) {
            // mPageNum is 1 for a first load or refresh, otherwise the next page number left by
            // the previous parse.
            String urlStr = mGetNewsListUrlString + mChannelIdString +
                            "&orderType=" + Constant.NEWS_LIST_SORT_ORDER +
                            "&requiredPage=" + mPageNum;
            Log.e(TAG, urlStr);
            // 设置好URL，获取新闻列表信息
            String res = HttpConnUtil.getHttpContent(urlStr);
            Log.e(TAG, res);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before any outcome is checked, so a failed "more" load can be retried.
            mLoadingMore = false;

            if (mNeedDialog) {
                mNeedDialog = false;
                dialog.dismiss();
            }

            // The spinner is stopped for every result, whether the request came from a pull or
            // from "更多".
            mNewsPullToRefreshListView.onRefreshComplete();

            Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;

            // An empty result is reported as a network failure and nothing is parsed.
            if ("".equals(result)) {
                backCode = Constant.NetworkFeedback.NETWORK_FAILED;
            } else {
                // mPageNum still holds the requested page here, since parseNewsData advances it
                // only after a non-empty page. An error code gives DATA_ERROR, an empty list gives
                // NO_DATA, and an empty page gives NO_MORE_DATA; e.g. page 3 returning no items
                // while 40 rows are shown gives NO_MORE_DATA.
                boolean hasData = parseNewsData(result, mPageNum);
                if (mErrorCode != 0) {
                    backCode = Constant.NetworkFeedback.DATA_ERROR;
                    // 请求失败，恢复"更多"项以便重试
                    if (mPageNum > 1) {
                        // A failed page over 1 had its "更多" removed by parseNewsData, so one is
                        // appended again for a retry tap.
                        addMoreItem();
                    }
                } else if (mNewsModelArrayList.size() == 0) {
                    backCode = Constant.NetworkFeedback.NO_DATA;
                } else if (!hasData) {
                    backCode = Constant.NetworkFeedback.NO_MORE_DATA;
                }
            }

            // Only results other than SUCCESS show a toast, with that result's text.
            switch (backCode) {
                case SUCCESS:
                    break;
                default:
                    StaticMethod.showToastShort(MoreNewsListActivity.this, backCode.getValue());
            }

            // The adapter is notified on every outcome, so removed or restored "更多" items are
            // redrawn.
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从返回的情况中获取是否已读信息，添加到mNewsModelArrayList中
        for (int i = 0; i < mNewsModelArrayList.size(); i++) {
            // Read flags are reloaded for every news row, whatever the request or result code.
            NewsModel newsModel = mNewsModelArrayList.get(i);
            if (newsModel.getType() == NEWS_TYPE_NEWS) {
                Boolean isReaded = NewsListActivity.isReaded(
                        newsModel.getNewsIdString(), this);
                mNewsModelArrayList.get(i).setReaded(isReaded);
            }
        }
        // 从具体新闻中返回后修改mNewsModelArrayList
        mNewsAdapter.notifyDataSetChanged();
        // The superclass call comes after the list is refreshed.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
