/*
 * Shows a paged list of news items for one subject, fetched as JSON by a background task and
 * appended to one shared list that backs the adapter. onCreate builds the views and adapter, reads
 * the subject id and title from the launching Intent, then starts the first fetch. When a page
 * arrives full (20 items), a trailing "更多" row is added; tapping it removes the row, advances the
 * page and fetches again. Tapping a news row opens the content screen with every news-type row,
 * and on return each row's read state is checked again. The page number, error code and subject
 * image URL are fields shared between the task and the parser.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.adapter.NewsAdapter;
import com.dortazo.wxhf.electricity.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ImageLoader;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>专题新闻（新闻列表）</p>
 */
public class SubjectDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = "SubjectDetailActivity";
	private ListView mSubjectListView;
	private NewsAdapter mNewsAdapter;
	private ArrayList<NewsModel> mNewsModelArrayList;
	/**
	 * Starts at 1, goes up by one for each "更多" tap and back down when that page's request fails,
	 * so a retry asks for the same page.
	 */
	private int mPageNum = 1;
	/**
	 * Written by parseNewsData and read in onPostExecute; if parsing throws before the errorCode
	 * read, the previous value stays.
	 */
	private int mErrorCode;
	private ImageView mSubjectImageView;
	private ImageLoader mImageLoader;
	private final int mNumPerPage = 20;
	/**
	 * Ends with "subjectId=" so doInBackground can append the id and page, e.g. subject "7", page
	 * 2 gives "...&subjectId=7&requiredPage=2".
	 */
	private final String mGetNewsListUrlString = Constant.ELECTRICITY_NEWS_URL 
			+ "?method=GetNewsListBySubjectId&appVersion=" + Constant.appVersion + "&numPerPage="
			+ mNumPerPage + "&subjectId=";
	private String mSubjectIdString;
	/**
	 * Holds subjectImage from the latest non-empty page; stays empty until one arrives.
	 */
	private String mUrlString = "";
	
	private final int NEWS_TYPE_NEWS = 1;//新闻型
	/**
	 * Marks the placeholder "更多" row; onItemClick and onActivityResult branch on this type.
	 */
	private final int NEWS_TYPE_MORE = 3;//更多型
	
	/**
	 * Request code for the content screen; onActivityResult does not check it.
	 */
	private final int START_NEWSCONTENT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_subject_detail);
		// Must run before initView, which sets the item listener on the ListView found here.
		findView();
		initView();
		// The first fetch uses page 1 and the subject id read in initView.
		new getNewsListTask().execute();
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
		mSubjectImageView = (ImageView) findViewById(R.id.news_subject_detail_title_layout_image);
		mSubjectListView = (ListView) findViewById(R.id.news_subject_detail_list);
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mImageLoader = new ImageLoader(SubjectDetailActivity.this);
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mSubjectListView.setAdapter(mNewsAdapter);
	}

	private void initView() {
		Intent intent = getIntent();
		mSubjectIdString = intent.getStringExtra("subjectId");
		String subjectTitleString = intent.getStringExtra("subjectTitle");
		setTitle(subjectTitleString);
		mSubjectListView.setOnItemClickListener(this);
	}
	
	/**
	 * Appends the parsed page to the shared list without clearing it. Returns false only when
	 * errorCode is 0 and the list is empty; it returns true on any other path, including a
	 * JSONException.
	 */
	private boolean parseNewsData(String result) {
		boolean has = true;
		try {
			JSONObject jsonObject = new JSONObject(result);
			mErrorCode = jsonObject.getInt("errorCode");
			if( mErrorCode == 0 ) {
				JSONArray array = jsonObject.getJSONArray("list");
				if (array.length() != 0) {
					mUrlString = jsonObject.getString("subjectImage");
					for (int i = 0; i < array.length(); i++) {
						JSONObject newsJSonObject = (JSONObject) array.opt(i);
						NewsModel news = new NewsModel();
						String newsIdString = newsJSonObject.getString("newsId");
						String titleString = newsJSonObject.getString("title");
						news.setNewsIdString(newsIdString);
						news.setSnIdString(newsJSonObject.getString("snId"));
						news.setTitleString(titleString);
						news.setContentString(newsJSonObject.getString("content"));
						news.setTimeString(newsJSonObject.getString("date"));
						news.setVideoURLString(newsJSonObject.getString("videoAndriodURL"));
						String imgString = newsJSonObject.getString("image");
						// The image field holds a JSON object as text; org.json renders a JSON
						// null as the text "null", which here means no image.
						if (!imgString.equals("null")) {
							news.setImgSrcString(new JSONObject(imgString).getString("src"));
						} else {
							news.setImgSrcString("");
						}
						
						news.setReaded(NewsListActivity.isReaded(newsIdString, this));//判断是否已阅读
						news.setType(NEWS_TYPE_NEWS);
						mNewsModelArrayList.add(news);
					}
					// A full page suggests another may follow: 20 items adds "更多", 19 does not. If
					// the next page is empty, onPostExecute reports NO_MORE_DATA.
					if (array.length() == mNumPerPage) {
						addMoreItem();
					}
				} else {
					has = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return has;
	}
	
	//增加更多项
	private void addMoreItem() {
		// Builds the "更多" placeholder; it is only appended after a page's items, so it sits last
		// in the list.
		NewsModel news = new NewsModel();
		news.setNewsIdString("");
		news.setTitleString("");
		news.setContentString("更多");
		news.setTimeString("");
		news.setVideoURLString("");
		news.setImgSrcString("");
		news.setReaded(false);
		news.setType(NEWS_TYPE_MORE);
		mNewsModelArrayList.add(news);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		switch (parent.getId()) {
		case R.id.news_subject_detail_list:
			// The adapter wraps this same list, so the clicked position indexes it directly.
			NewsModel news = mNewsModelArrayList.get(position);
			switch (news.getType()) {
			case NEWS_TYPE_NEWS:
				news.setReaded(true);
				//传递新闻型条目列表给NewsContentActivity
				ArrayList<NewsModel> tempNewsModelArrayList = new ArrayList<NewsModel>();
				// Keeps only news rows, so the "更多" placeholder never reaches the content screen.
				for (NewsModel temp : mNewsModelArrayList) {
					if (temp.getType() == NEWS_TYPE_NEWS) {
						tempNewsModelArrayList.add(temp);
					}
				}
				Intent intent = new Intent(this, NewsContentActivity.class);
				intent.putExtra("newsId", news.getNewsIdString());
				intent.putExtra("newsTitle", news.getTitleString());//新闻标题
				intent.putExtra("channelName", "专题");
				intent.putExtra("NewsModelArrayList", tempNewsModelArrayList);
				startActivityForResult(intent, START_NEWSCONTENT);
				break;
			case NEWS_TYPE_MORE:
				//获取更多数据
				mPageNum++;
				// The placeholder is removed before fetching so the new page lands after the
				// existing items and a fresh placeholder can go last.
				mNewsModelArrayList.remove(position);
				mNewsAdapter.notifyDataSetChanged();
				new getNewsListTask().execute();
				break;
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The content screen may mark other items read too, so the read flag of every news row is
		// looked up again, not just the tapped one.
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			NewsModel temp = mNewsModelArrayList.get(i);
			switch (temp.getType()) {
			case NEWS_TYPE_NEWS:
				mNewsModelArrayList.get(i).setReaded(NewsListActivity.isReaded(temp.getNewsIdString(), this));//判断是否已阅读
				break;
			}
		}
		
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <p>请求专题下新闻列表数据</p>
	 */
	class getNewsListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks taps while the request runs, so "更多" cannot be
			// triggered twice.
			dialog = ProgressDialog.show(SubjectDetailActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// mPageNum is read when the task runs, after onItemClick has incremented it.
			String urlString = mGetNewsListUrlString + mSubjectIdString + "&requiredPage=" + mPageNum;
			String resultString = HttpConnUtil.getHttpContent(urlString);
			Log.e(TAG, urlString);
			Log.e(TAG, resultString);
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response string is reported as NETWORK_FAILED without parsing.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean has = parseNewsData(result);
				// Checked in order: server error code, then an empty list overall, then an empty
				// page. For example, an empty page 1 gives NO_DATA, while an empty page 3 after
				// earlier items gives NO_MORE_DATA.
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mNewsModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!has) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			// On page 1 nothing is restored, because no placeholder existed before the first
			// fetch.
			if ((backCode == Constant.NetworkFeedback.NETWORK_FAILED
					|| backCode == Constant.NetworkFeedback.DATA_ERROR) && mPageNum > 1) {
				// 请求失败，恢复页码和"更多"项以便重试
				mPageNum--;
				addMoreItem();
			}
			switch (backCode) {
			case SUCCESS:
				// The subject image is loaded only on SUCCESS, using the URL from the latest
				// non-empty page.
				mSubjectImageView.setTag(mUrlString);
				mImageLoader.displayImage(mUrlString, mSubjectImageView);
				break;

			default:
				StaticMethod.showToastShort(SubjectDetailActivity.this, backCode.getValue());
				break;
			}
			mNewsAdapter.notifyDataSetChanged();
		}
	}
}
