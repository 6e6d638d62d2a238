/*
 * Shows a list of recent promotional activities fetched through MovieRestService and opens an
 * announcement screen for a tapped entry. onCreate lays out the screen, builds the adapter over
 * mList and then starts CommetTask, whose getData stores the result in mModelList. The first
 * callback passed to execute copies that list into mList and refreshes the adapter, or shows the
 * no-activity image when the data is bad. reLoadDate repeats the load only after the previous task
 * has finished.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketActivityAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.ActionModel;
import com.dortazo.wxhf.movieticket.model.ActionModelList;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 购票 -> 活动列表
 */
public class TicketActivityActivity extends MovieBaseActivity {
	private Context mContext;
	/**
	 * Written by CommetTask.getData and read only in the callbacks passed to execute.
	 */
	private ActionModelList mModelList;
	/**
	 * Kept so reLoadDate can tell whether a load is still running.
	 */
	private CommetTask task = null;
	private ListView mListview;
	/**
	 * The adapter holds this same list, so it is cleared and filled in place and then announced
	 * with notifyDataSetChanged.
	 */
	private ArrayList<ActionModel> mList;
	private TicketActivityAdapter adapter;
	private ImageView movie_no_activity;//无活动时的图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initConponent();
	
	}

	private void initConponent() {
		findView();
		initBody();
	}

	private void findView() {
		setInitLayout(R.layout.movie_activity_main);
		mListview = (ListView) findViewById(R.id.movie_lv_main);
		movie_no_activity = (ImageView) findViewById(R.id.movie_no_activity);
		mList = new ArrayList<ActionModel>();
		adapter = new TicketActivityAdapter(TicketActivityActivity.this, mList);
		setTitle("近期活动");
	}

	private void initBody() {
		// Color 0 is fully transparent, so pressed rows show no highlight.
		mListview.setSelector(new ColorDrawable(0));
		mListview.setAdapter(adapter);
		getMovieActivityTask();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An entry with an empty or null type only gets a toast.
				if(TextUtils.isEmpty(mList.get(position).getType())){
					DialogHelper.showToast(mContext, "活动类型不明确,请联系客服。");
				}else{
				// Integer.parseInt throws NumberFormatException for a non-numeric type; values 1
				// to 5 open the announcement screen, e.g. "3" opens it and "7" does nothing.
				switch (Integer.parseInt(mList.get(position).getType())) {//根据接口判断传入的参数是否是1-5，否则不跳转
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					Intent intent = new Intent(TicketActivityActivity.this,
							TicketAnnouncementActivity.class);
					// The target screen receives the activity id and the raw type string under
					// these keys.
					intent.putExtra("TicketAnnouncementActivity.Aid",
							mList.get(position).getAId());
					intent.putExtra("TicketAnnouncementActivity.TYPE", mList
							.get(position).getType());
					startActivity(intent);
					break;
				default:
					break;
				}}
			}
		});
	}

	/**
	 * 线程
	 */
	private class CommetTask extends BaseTask {

		/**
		 * @param context
		 */
		public CommetTask(Context context) {
			super(context);
		}

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param resString
		 */
		public CommetTask(Context context, String resString) {
			super(resString, context);
		}

		@Override
		public String getData() throws Exception {
			// Only the shared field is set; the returned string is always null.
			mModelList = MovieRestService.getActionList();
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/** 活动的接口 */
	private void getMovieActivityTask() {
		if (!checkNetworkAvailable()) {
			if (mList == null) {
				mList = new ArrayList<ActionModel>();
			} else {
				// Clearing first keeps a reload from appending duplicates after the existing
				// entries.
				mList.clear();
			}
			task = new CommetTask(mContext, "数据加载中，请稍后");
			task.execute(
				new Runnable() {
					@Override
					public void run() {
						// A null model, a null list or any nonzero error code counts as no data.
						if (mModelList == null || mModelList.getList() == null|| mModelList.getErrorCode() != 0) {//mModelList数据错误或ErrorCode不等于0时显示无活动图片
							movie_no_activity.setVisibility(View.VISIBLE);
							return;
						}
						mList.addAll(mModelList.getList());
						adapter.notifyDataSetChanged();
					}
				}, 
			new Runnable() {
				@Override
				public void run() {
					// The second callback never touches the list; it only shows the empty-state
					// image.
					movie_no_activity.setVisibility(View.VISIBLE);
				}
			}); 
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/*
	 * 重载父类继承的方法，如果同步任务没有完成则不重新加载
	 */
	@Override
	public void reLoadDate() {
		super.reLoadDate();
		// A reload requested while a task is still running is ignored.
		if (AsyncTaskUtil.isAsyncTaskFinished(task))
			getMovieActivityTask();
	}

}
