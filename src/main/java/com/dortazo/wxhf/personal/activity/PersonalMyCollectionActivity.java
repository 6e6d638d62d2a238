/*
 * Shows the user's collected news, images and videos in a three-group expandable list with
 * per-type counts. It also mirrors them into the local tables news_context_sztv and NEWS_STORE.
 * onCreate runs findView, then prepareData (group names, empty child map, opened database with
 * both tables wiped), then starts the load, then initView, which builds the adapter. The load
 * callback fills mChild, the counts and the adapter, then calls updateSQLite; a cleanup Runnable
 * closes the database. A reload happens on a handler message 1 from the adapter, or on an OK
 * result for request codes 0 to 2.
 */
package com.dortazo.wxhf.personal.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.video.VideoNewsModel;
import com.dortazo.wxhf.personal.adapter.PersonalStoreExpandableListAdapter;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.CollectedNewsModel;
import com.dortazo.wxhf.personal.model.NewCollectedNewsModel;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 个人中心的收藏主界面 */
public class PersonalMyCollectionActivity extends BaseActivity {

	private Context mContext;
	private ExpandableListView mList;
	private List<String> mHead;
	/**
	 * Keyed by the group names in mHead; the adapter reads children through these keys.
	 */
	private Map<String, List<CollectedNewsModel>> mChild;
	private PersonalStoreExpandableListAdapter mExpandable;

	private CollectedNewsTask mCollectedNewsTask;
	private BaseDataModel<NewCollectedNewsModel> mCollectedNews;

	private TextView mTvCollectedNewsNumber;// 个数显示
	private TextView mTvCollectedImagesNumber;// 个数显示
	private TextView mTvCollectedVideosNumber;// 个数显示

	// 无数据时显示
	private LinearLayout mFavEmpty;
	/**
	 * Kept as fields so updateSQLite can write the same lists that the adapter shows.
	 */
	private List<CollectedNewsModel> commonCollectedNewsList;
	private List<CollectedNewsModel> commonCollectedImageList;
	private List<CollectedNewsModel> commonCollectedVideoList;

	ArrayList<CollectedNewsModel> mCollected;
	/**
	 * Opened in prepareData and shared by the load callback, updateSQLite, the cleanup Runnable
	 * and finish.
	 */
	private SQLiteDatabase sql;
	private DatabaseHelper mDatabaseHelper;
	private LinearLayout personal_count_bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitLayout(R.layout.personal_store);
		mContext = this;

		setTitle("我的收藏");

		// 加载View
		findView();
		// 初始化新闻数据
		prepareData();
		// 请求网络获取数据
		getCollectedNewsTask();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mCollected = new ArrayList<CollectedNewsModel>();


		// Accordion behaviour. Clicking group 1 while group 0 is open expands 1 and collapses 0
		// and 2; clicking an open group just collapses it.
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Log.e("groupPosition", groupPosition+"");
				if (mList.isGroupExpanded(groupPosition)) {
					mList.collapseGroup(groupPosition);
				}else {
					mList.expandGroup(groupPosition);
					for (int i = 0; i < mHead.size(); i++) {
						if (i != groupPosition) {
							mList.collapseGroup(i);
						}
					}
				}
				// Returning true consumes the click, so the list's own toggle does not run on top
				// of the manual expand and collapse.
				return true;
			}
		});
		
		// Assigned after the load has started; the success callback calls setData on this adapter.
		mExpandable = new PersonalStoreExpandableListAdapter(mContext, mHead, mChild, mHandler);
		mList.setAdapter(mExpandable);
		mList.setGroupIndicator(null);
		mList.setDividerHeight(0);
		// The news group (index 0) starts open.
		mList.expandGroup(0);
	}

	// 加载View
	private void findView() {
		mList = (ExpandableListView)findViewById(R.id.personal_store_exlist);
		mTvCollectedNewsNumber = (TextView)findViewById(R.id.personal_store_news);
		mTvCollectedVideosNumber = (TextView)findViewById(R.id.personal_store_vedio);
		mTvCollectedImagesNumber = (TextView)findViewById(R.id.personal_store_image);
		mFavEmpty = (LinearLayout)findViewById(R.id.personal_news_fav);// 无数据时显示

		getIntent();
	}

	// 初始化新闻数据
	private void prepareData() {

		// This order fixes the group indices (0 news, 1 images, 2 videos) used by the load
		// callback through mHead.get.
		mHead = new ArrayList<String>();
		mHead.add("新闻");
		mHead.add("图片");
		mHead.add("视频");
		
		mChild = new HashMap<String, List<CollectedNewsModel>>();

		mDatabaseHelper = new DatabaseHelper(this);
		sql = mDatabaseHelper.getWritableDatabase();
		// Both tables are wiped on every create, so they only ever hold the latest fetched
		// collection.
		sql.execSQL("DELETE FROM news_context_sztv");
		sql.execSQL("DELETE FROM NEWS_STORE");

	}

	// 初始化网络数据，过程
	private void getCollectedNewsTask() {
		// A load still running makes this call a no-op, so repeated reload requests do not
		// overlap.
		if (AsyncTaskUtil.isAsyncTaskFinished(mCollectedNewsTask)) {
			mCollectedNewsTask = new CollectedNewsTask("正在加载，请稍后...", mContext);
			// 两个Runnable
			// 一个是要处理获取的数据，ui的更新
			// 一个是清理如果需要关闭数据库等操作
			mCollectedNewsTask.execute(new Runnable() {

				@Override
				public void run() {
					// The counts block must be present too; without it nothing is filled and the
					// empty-state view is shown instead.
					if (mCollectedNews != null && mCollectedNews.getData() != null && mCollectedNews.getData().getCount() != null) {
						commonCollectedNewsList = mCollectedNews.getData().getNormal();
						mChild.put(mHead.get(0), commonCollectedNewsList);
						
						commonCollectedVideoList = mCollectedNews.getData().getVideo();
						mChild.put(mHead.get(2), commonCollectedVideoList);
						
						commonCollectedImageList = mCollectedNews.getData().getImage();
						mChild.put(mHead.get(1), commonCollectedImageList);
						
						// Counts are server strings shown as-is, not sizes of the lists above.
						String mNormal = mCollectedNews.getData().getCount().getNormal();
						String mVideo = mCollectedNews.getData().getCount().getVideo();
						String mImage = mCollectedNews.getData().getCount().getImage();
						
						mTvCollectedNewsNumber.setText(mNormal);
						mTvCollectedVideosNumber.setText(mVideo);
						mTvCollectedImagesNumber.setText(mImage);
						
						mExpandable.setData(mChild);
						mExpandable.notifyDataSetChanged();

						// 将收藏数据写入本地数据库
						updateSQLite();

					} else {
						mFavEmpty.setVisibility(View.VISIBLE);
					}
				}
			}, new Runnable() {

				@Override
				public void run() {
					// The cleanup closes the shared database; insert threads started in updateSQLite
					// hold their own reference, so it stays usable until they are done.
					if (sql.isOpen()) {
						sql.close();
					}
				}
			});
		}
	}

	/**
	 * Handed to the adapter; a message whose what is 1 reloads the whole collection.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getCollectedNewsTask();
				break;
			}
		}
	};

	// 更新数据库
	private void updateSQLite() {
		// 使用gson解析数据
		final Gson gson = new Gson();
		// The cleanup Runnable or finish may have closed the shared database, so it is reopened
		// before writing.
		if (!sql.isOpen()) {
			sql = mDatabaseHelper.getWritableDatabase();
		}
		// A null list is replaced by an empty one so the loop simply does nothing; each news item
		// gets its own insert thread.
		for (final CollectedNewsModel model : commonCollectedNewsList != null ? commonCollectedNewsList : new ArrayList<CollectedNewsModel>()) {
			// Captured per item so the thread keeps using this instance even if sql is later
			// reassigned.
			final SQLiteDatabase db = sql;
			db.acquireReference();
			new Thread() {
				@Override
				public void run() {
					try {
						// Without a network connection an empty page body is stored, still with
						// favorite set to 1 and the current userId.
						String xml = "";
						if (HttpConnUtil.checkNetworkConnectionState(mContext)) {
							xml = HttpConnUtil.getOfflineData(Constant.IP + "news/Clientview/" + model.getNewsid()+
									".html?appVersion=" + Constant.appVersion);
						}
						db.execSQL("INSERT INTO news_context_sztv(news_id,news_title,news_context,favorite,userId) VALUES(?,?,?,1,?)",
								new Object[]{model.getNewsid(), model.getTitle(), xml, Constant.userId});
					} finally {
						db.releaseReference();
					}
				}
			}.start();
		}

		// Images are stored as JSON of ImageNewsListItemModel with TYPE 0, inserted on the calling
		// thread.
		for (CollectedNewsModel model : commonCollectedImageList != null ? commonCollectedImageList : new ArrayList<CollectedNewsModel>()) {

			ImageNewsListItemModel mImageNewsListItemModel = new ImageNewsListItemModel();
			mImageNewsListItemModel.setNewsTitleString(model.getTitle());
			mImageNewsListItemModel.setImageSrcString(model.getImg());
			mImageNewsListItemModel.setNewsIdString(model.getNewsid());
			// A non-numeric newstype throws NumberFormatException here, which stops the remaining
			// image and video inserts.
			mImageNewsListItemModel.setType(Integer.valueOf(model.getNewstype()));
			String jsonString = gson.toJson(mImageNewsListItemModel);
			ContentValues values = new ContentValues();
			values.put("NEWS_ID", mImageNewsListItemModel.getNewsIdString());
			values.put("NEWS_DATA", jsonString);
			values.put("TYPE", 0);
			sql.insert("NEWS_STORE", null, values);
		}

		// Videos are stored as JSON of VideoNewsModel with TYPE 1.
		for (CollectedNewsModel model : commonCollectedVideoList != null ? commonCollectedVideoList : new ArrayList<CollectedNewsModel>()) {

			VideoNewsModel mVideoNewsModel = new VideoNewsModel();
			mVideoNewsModel.setId(model.getNewsid());
			mVideoNewsModel.setTitle(model.getTitle());
			mVideoNewsModel.setImgSrc(model.getImg());
			mVideoNewsModel.setDate(model.getCreate_time());
			mVideoNewsModel.setContent(model.getDigest());
			String data = gson.toJson(mVideoNewsModel);
			ContentValues values = new ContentValues();
			values.put("NEWS_ID", mVideoNewsModel.getId());
			values.put("NEWS_DATA", data);
			values.put("TYPE", 1);
			sql.insert("NEWS_STORE", null, values);
		}
	}

	// 回调方程
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request codes 0, 1 or 2 triggers a reload; any other code falls
		// through to super.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK ||
				requestCode == 1 && resultCode == Activity.RESULT_OK ||
				requestCode == 2 && resultCode == Activity.RESULT_OK) {
			getCollectedNewsTask();
			// A new adapter is built over the same mHead and mChild instances, which the reload
			// then refills.
			mExpandable = new PersonalStoreExpandableListAdapter(mContext, mHead, mChild, mHandler);
			mList.setAdapter(mExpandable);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 访问网络获取收藏新闻
	class CollectedNewsTask extends BaseTask {

		public CollectedNewsTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		public CollectedNewsTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {

			// Only stores the response for the success Runnable; the return value is unused, and
			// onStateError does nothing.
			mCollectedNews = RestService.getCollectedNews();

			return null;
		}

		@Override
		public void onStateError(String resString) {

		}
	}

	@Override
	public void finish() {
		super.finish();
		// Checked first because the cleanup Runnable may already have closed it.
		if (sql.isOpen()) {
			sql.close();
		}
	}
}
