/*
 * Shows a paged list of subjects fetched as JSON, with pull-to-refresh and a trailing "更多" row
 * that loads the next page. mPageNum is the next page to request. GetSubjectListTask appends it to
 * the URL, parseSubjectData clears the list for page 1 and advances the counter after each
 * non-empty page, and a pull resets it to 1. The "more" row is a SubjectModel of type 1; it is
 * removed before each result is handled and added back when a full page arrives or a later page
 * fails. Apart from the first load, a task starts only once the previous one has finished, so two
 * pages are never fetched at once.
 */
package com.dortazo.wxhf.electricity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.SubjectAdapter;
import com.dortazo.wxhf.news.model.SubjectModel;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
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
 * 频道：专题
 *
 *
 */
public class SubjectActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "SubjectActivity";
    private PullToRefreshListView mSubjectPullToRefreshListView;
    private ListView mListView;
    private SubjectAdapter mSubjectAdapter;
    private ArrayList<SubjectModel> mSubjectModelArrayList;
    /**
     * Next page to request, starting at 1.
     */
    private int mPageNum = 1;
    /**
     * Page size; a page with exactly this many items is taken to mean more may follow.
     */
    private final int mNumPerPage = 10;
    private GetSubjectListTask mGetSubjectListTask;
    /**
     * The page number is appended to this URL for each request.
     */
    private final String mGetSubjectListUrlString = Constant.ELECTRICITY_NEWS_URL + "?method=GetSubjectList&appVersion="
            + Constant.appVersion + "&numPerPage=" + mNumPerPage + "&requiredPage=";
    /**
     * Server errorCode from the last parsed response; 0 means success.
     */
    private int mErrorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.news_more);
        findView();
        initView();

        mGetSubjectListTask = new GetSubjectListTask();
        mGetSubjectListTask.execute();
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
        setTitle("专题");

        mSubjectPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
        mListView = mSubjectPullToRefreshListView.getRefreshableView();
        mSubjectModelArrayList = new ArrayList<SubjectModel>();
        mSubjectAdapter = new SubjectAdapter(this, mSubjectModelArrayList);
        mListView.setAdapter(mSubjectAdapter);
    }

    private void initView() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
                SubjectModel subjectModel = mSubjectModelArrayList.get(id);
                switch (subjectModel.getType()) {
                case 0:
                    Intent intent = new Intent(SubjectActivity.this, SubjectDetailActivity.class);
                    intent.putExtra("subjectId", subjectModel.getSubjectIdString());
                    intent.putExtra("subjectTitle", subjectModel.getTitleString());
                    startActivity(intent);
                    break;
                // Type 1 is the "more" row: its title changes to a loading text and the next page
                // is fetched, unless a task is still running.
                case 1:
                    subjectModel.setTitleString("正在加载……");
                    mSubjectAdapter.notifyDataSetChanged();
                    if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
                        mGetSubjectListTask = new GetSubjectListTask();
                        mGetSubjectListTask.execute();
                    }
                    break;
                }

            }

        });

        mSubjectPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AsyncTaskUtil.isAsyncTaskFinished(mGetSubjectListTask)) {
                    // Resetting to page 1 makes parseSubjectData clear the list before adding the
                    // fresh first page.
                    mPageNum = 1;
                    mGetSubjectListTask = new GetSubjectListTask();
                    mGetSubjectListTask.execute();
                }
            }
        });

        mListView.setDivider(getResources().getDrawable(R.drawable.line));
    }

    class GetSubjectListTask extends AsyncTask<Integer[], Integer, String> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first load shows a blocking dialog, because onPostExecute clears
            // mNeedDialog afterwards.
            if (mNeedDialog) {
                dialog = ProgressDialog.show(SubjectActivity.this, "", "正在加载，请稍候...");
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Integer[]... arg0) {
            // mPageNum is read here on the background thread; it changes only on the UI thread,
            // and only once no task is running.
            String result = HttpConnUtil.getHttpContent(mGetSubjectListUrlString + mPageNum);
            Log.e(TAG, mGetSubjectListUrlString + mPageNum);
            Log.e(TAG, result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (mNeedDialog) {
                mNeedDialog = false;
                dialog.dismiss();
            }

            // Ends the pull-to-refresh animation whether or not the load worked.
            mSubjectPullToRefreshListView.onRefreshComplete();

            // Removes the trailing "more" row, if any, so it can be re-added after the new items.
            int size = mSubjectModelArrayList.size();
            if (size != 0) {
                SubjectModel subjectModel = mSubjectModelArrayList.get(size - 1);
                if (subjectModel.getType() == 1) {
                    mSubjectModelArrayList.remove(size - 1);
                    mSubjectAdapter.notifyDataSetChanged();
                }
            }

            Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
            // An empty response is treated as a network failure and is not parsed.
            if ("".equals(result)) {
                backCode = Constant.NetworkFeedback.NETWORK_FAILED;
            } else {
                boolean hasData = parseSubjectData(result);

                // Checks run in order: server error, then an empty list overall, then an empty
                // page; for example, a second page that comes back empty while earlier items
                // remain gives NO_MORE_DATA.
                if (mErrorCode != 0) {
                    backCode = Constant.NetworkFeedback.DATA_ERROR;
                } else if (mSubjectModelArrayList.size() == 0) {
                    backCode = Constant.NetworkFeedback.NO_DATA;
                } else if (!hasData) {
                    backCode = Constant.NetworkFeedback.NO_MORE_DATA;
                }
            }
            // Only later pages get the retry row back; a failed first page leaves the list without
            // one.
            if ((backCode == Constant.NetworkFeedback.NETWORK_FAILED
                    || backCode == Constant.NetworkFeedback.DATA_ERROR) && mPageNum > 1) {
                // 请求失败，恢复"更多"项以便重试
                addMoreItem();
            }

            // Every outcome other than SUCCESS is shown as a short toast with its text.
            switch (backCode) {
            case SUCCESS:
                break;
            default:
                StaticMethod.showToastShort(SubjectActivity.this, backCode.getValue());
                break;
            }

            mSubjectAdapter.notifyDataSetChanged();
        }

    }

    private boolean parseSubjectData(String result) {
        // Page 1 replaces the list rather than appending to it.
        if (mPageNum == 1) {
            mSubjectModelArrayList.clear();
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            mErrorCode = jsonObject.getInt("errorCode");
            if (mErrorCode == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                // 列表为空表示没有更多数据了
                if (jsonArray.length() == 0) {
                    return false;
                }

                // The counter advances only after a non-empty page, so a failed or empty request
                // asks for the same page next time.
                mPageNum++;

                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject itemJSONObject = (JSONObject) jsonArray.opt(i);

                    SubjectModel subjectModel = new SubjectModel();
                    subjectModel.setSubjectIdString(itemJSONObject.getString("subjectId"));
                    subjectModel.setTitleString(itemJSONObject.getString("title"));
                    // The image field is itself a JSON string, parsed again to read its src.
                    String imageString = itemJSONObject.getString("image");
                    JSONObject tempJsonObject = new JSONObject(imageString);
                    subjectModel.setImgSrcString(tempJsonObject.getString("src"));
                    subjectModel.setType(0);

                    mSubjectModelArrayList.add(subjectModel);
                }

                // A full page of 10 gets a "more" row and a shorter page is taken as the last, so
                // 10 items followed by 4 items leaves no row after the second page.
                if (jsonArray.length() == mNumPerPage) {
                    addMoreItem();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns false only when the server reports success with an empty list; otherwise the
        // caller relies on mErrorCode and the list size.
        return true;
    }

    /**
     * Builds the type-1 "more" row with empty id and image fields.
     */
    private void addMoreItem() {
        SubjectModel subjectModel = new SubjectModel();
        subjectModel.setSubjectIdString("");
        subjectModel.setTitleString("更多");
        subjectModel.setImgSrcString("");
        subjectModel.setType(1);
        mSubjectModelArrayList.add(subjectModel);
    }

    /**
     * Cleared after the first load completes, so later pages and refreshes show no dialog.
     */
    private boolean mNeedDialog = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }

    }
}
