/*
 * Shows the articles of one subject, grouped under section headings, and opens the article viewer
 * for a tapped one. The SubjectModel from the launching Intent supplies the request URL, the title
 * and a fallback image. GetNewsListTask fetches that URL once while a progress dialog blocks the
 * screen. parseNewsData flattens the response into one list shared with SubjectNewsAdapter, in
 * which type 0 entries are headings and type 1 entries are articles. On return from the viewer,
 * onActivityResult refreshes the list so that read marks appear.
 */
package com.dortazo.wxhf.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.adapter.SubjectNewsAdapter;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.news.model.SubjectModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ImageLoader;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSubjectDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mSubjectListView = null;
	private ArrayList<NewsModel> mNewsModelArrayList = null;
	private SubjectNewsAdapter mNewsAdapter = null;
	private GetNewsListTask mGetNewsListTask = null;
	/**
	 * Request code for the article viewer; onActivityResult refreshes on any result without
	 * checking it.
	 */
	private final int START_NEWSCONTENT = 0;
	private String mGetNewsListUrlString = null;
	/**
	 * Header image URL taken from the response and shown only when the load ends in SUCCESS;
	 * otherwise mImage from the SubjectModel is used.
	 */
	private String mUrlString = "";
	private String intro = "";
	private ImageView mSubjectImageView = null;
	private TextView mSbujectName = null;
	private SubjectModel subjectModel = null;
	private ImageLoader mImageLoader = null;
	private String mImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_subject_detail);
		findView();
		initView();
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
		mSbujectName = (TextView) findViewById(R.id.news_subject_detail_title_layout_text);
		mSubjectImageView = (ImageView) findViewById(R.id.news_subject_detail_title_layout_image);
		mSubjectListView = (ListView) findViewById(R.id.news_subject_detail_list);
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mNewsAdapter = new SubjectNewsAdapter(this, mNewsModelArrayList);
		mImageLoader = new ImageLoader(NewsSubjectDetailActivity.this);
		mSubjectListView.setAdapter(mNewsAdapter);
	}

	private void initView() {
		// Expects the "SubjectModel" extra put by the subject list. Its link is the full URL
		// fetched, with no page number added.
		subjectModel = (SubjectModel) getIntent()
				.getSerializableExtra("SubjectModel");
		mGetNewsListUrlString = subjectModel.getLink();
		mImage = subjectModel.getImgSrcString();
		String subjectTitleString = subjectModel.getTitleString();
		mSbujectName.setText(subjectTitleString);
		mSubjectListView.setOnItemClickListener(this);
		mGetNewsListTask = new GetNewsListTask();
		mGetNewsListTask.execute(new Integer[][] {});
	}

	private int mErrorCode;

	/**
	 * Appends to the shared list without clearing it; the list is loaded once, from initView.
	 * Returns true only when errorCode is 0 and there is at least one section. A JSON error part
	 * way through keeps the rows parsed so far and returns false.
	 */
	private boolean parseNewsData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				mUrlString = dataObject.getString("imgurl");
				intro = dataObject.getString("intro");
				JSONArray modellist = dataObject.getJSONArray("list");
				if (modellist.length() == 0) {
					return false;
				} else {
					int len = modellist.length();
					for (int i = 0; i < len; i++) {
						JSONObject typeobject = (JSONObject) modellist.opt(i);
						// Each section becomes a type 0 heading row followed by its articles as
						// type 1 rows. For example, sections of 3 and 2 articles give 7 rows: a
						// heading, 3 articles, a heading and 2 articles.
						NewsModel typenewsModel = new NewsModel();
						typenewsModel.setTitle(typeobject.getString("name"));
						typenewsModel.setType(0);
						mNewsModelArrayList.add(typenewsModel);

						JSONArray list = typeobject.getJSONArray("list");
						int n = list.length();
						for (int index = 0; index < n; index++) {
							JSONObject newsobject = (JSONObject) list
									.opt(index);
							NewsModel newsModel = new NewsModel();
							newsModel.setType(1);
							newsModel.setNewsId(newsobject.getString("news_id"));
							newsModel.setTitle(newsobject.getString("title"));
							newsModel.setDigest(newsobject.getString("digest"));
							newsModel.setLink(newsobject.getString("link"));
							String imageString = newsobject
									.getString("imgurl");
							if (!imageString.equals("")) {
								newsModel.setImgurl(imageString);
							} else {
								newsModel.setImgurl("");
							}
							mNewsModelArrayList.add(newsModel);
						}
					}
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_subject_detail_title_layout_image:
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.news_subject_detail_list:
			// Positions map directly onto the flattened list, and heading rows (type 0) do
			// nothing.
			NewsModel newsModel = mNewsModelArrayList.get(position);
			switch (newsModel.getType()) {
			case 1:
				// The article is marked read before launch; onActivityResult later refreshes the
				// adapter so the change shows.
				newsModel.setReaded(true);
				// Only type 1 rows are collected, so the list sent to the viewer alongside the
				// tapped link holds no headings.
				ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
				for (NewsModel model : mNewsModelArrayList) {
					if (model.getType() == 1) {
						newsModelArrayList.add(model);
					}
				}
				// Reported with category "1" and the article id, where subject taps use "4".
				NewsRestService.clickStat("1", newsModel.getNewsId());
				Intent intent = new Intent(this, NewNewsContentActivity.class);
				intent.putExtra("linkUrl", newsModel.getLink());
				intent.putExtra("contentType", 1);
				intent.putExtra("NewsModelArrayList", newsModelArrayList);
				this.startActivityForResult(intent, START_NEWSCONTENT);
				break;
			default:
				break;
			}
			break;
		default:

			break;
		}

	}

	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsSubjectDetailActivity.this, "",
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlStr = mGetNewsListUrlString;
			String response = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			LogUtill.i("GetNewsListTask response:" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is always shown in onPreExecute, so it is dismissed unconditionally.
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// Same order as the subject list: an empty response means network failure, then come
			// server error, no rows, and no sections.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;

			} else {
				boolean hasData = parseNewsData(result);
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
				// On success the header shows the response's image, with the view tagged by that
				// URL; on any failure it falls back to the SubjectModel's image.
				mSubjectImageView.setTag(mUrlString);
				mImageLoader.displayImage(mUrlString, mSubjectImageView);
				break;
			default:
				mImageLoader.displayImage(mImage, mSubjectImageView);
				StaticMethod.showToastShort(NewsSubjectDetailActivity.this,
						backCode.getValue());
				break;
			}
			mNewsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the rows on return from the viewer, so the read flag set in onItemClick shows.
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
