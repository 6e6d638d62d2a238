/*
 * Shows a list of cinemas fetched from a REST service, with a panel for filtering them by area.
 * onCreate calls initConponent, which sets the default "all" area entry, inflates the footer,
 * builds the views, starts the area request and then the all-cinemas request. Picking an area sets
 * the title, hides the panel and, 300 ms later, refetches cinemas for that area, or for all areas
 * at position 0. Both cinema requests refill the same mMovieCinemaList, which backs mAdapter.
 * Tapping a cinema opens the movie-selection screen, and a 521 result carrying an order is either
 * opened here or passed back, depending on mId.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketCinemaAdapter;
import com.dortazo.wxhf.movieticket.adapter.TicketCinemaListAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieBaseListModel;
import com.dortazo.wxhf.movieticket.model.MovieCinemas;
import com.dortazo.wxhf.movieticket.model.MovieOpenAreas;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class TicketCinemaActivity extends MovieBaseActivity{

	/**
	 * Extra key whose value becomes mId; the string is used as it stands.
	 */
	public static final String BUNDLE_MOVIEMODELS = "TicketAccountUserManagementActivity.BUNDLE_MOVIEMODELS";
	public static final String AREA_SHARE = "MOVIE_AREA_SHARE";

	private Context mContext;
	private ListView mListview;
	/**
	 * 展示影院数据
	 */
	private TicketCinemaAdapter mAdapter;
	/**
	 * 设置popwindow 的区域
	 */
	private ListView moviearea_list;
	/**
	 * 区域列表的适配器
	 */
	private TicketCinemaListAdapter mListAdapter;
	/**
	 * 展示影院的数据
	 */
	private ArrayList<MovieCinemas> mMovieCinemaList;
	/**
	 * 展示影院的基类数据
	 */
	/**
	 * 影院地点的数据
	 */
	private MovieBaseListModel<MovieOpenAreas> mCinemaAreaBaseModel;
	/**
	 * 影院地点集合的数据
	 */
	private ArrayList<MovieOpenAreas> mMovieAreaList;
	/**
	 * popwindow的布局背景
	 */
	private LinearLayout movie_cinema_layout;
	private MovieOpenAreas mMovieOpenAreas;
	private TextView mArea_tv;
	/**
	 * Empty means no movie is fixed: the area bar shows and the title toggles the area panel.
	 * Otherwise the area bar is hidden and the id goes to the cinema query and the next screen.
	 */
	private String mId = "";
	/**
	 * 设置加载更多
	 */
	private View mFootView;
	/**
	 * 区域加载中的图标
	 */
	private ImageView mAreaLoading;
	/** 区域 */
	private RelativeLayout mArea;
	/**
	 * The two task fields are kept only so each request kind can refuse to start while its
	 * previous run is unfinished.
	 */
	private MovieAreaTask mMovieAreaTask = null;
	private MovieTask mMovieTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = TicketCinemaActivity.this;
		// 加载布局
		initConponent();
	}

	/**
	 * 总的初始化函数
	 * 
	 */
	private void initConponent() {
		// 设置默认的影视区域的名字
		initDate();
		// 初始化更多
		initFooter();
		// 查找控件
		findView();
		// 加载区域列表
		initBody();
		// 进行影视的请求
		getCinemaList();
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initDate() {
		setTitle("全部影院");
		// May be null when no extra was sent; TextUtils.isEmpty treats null and "" alike.
		mId = getIntent().getStringExtra(BUNDLE_MOVIEMODELS);
		mMovieCinemaList = new ArrayList<MovieCinemas>();
		// Placeholder area with an empty area number, later put at index 0 of the area list to
		// stand for "all cinemas".
		mMovieOpenAreas = new MovieOpenAreas();
		mMovieOpenAreas.setExAreaName("全部影院");
		mMovieOpenAreas.setExAreaNo("");
		mMovieOpenAreas.setTotal("");
	}

	/**
	 * 影院的布局
	 * 
	 */
	private void findView() {
		// Must run before the findViewById calls below, since it supplies the layout they search.
		setInitLayout(R.layout.movie_cinema_main);

		mArea = (RelativeLayout) findViewById(R.id.movie_cinema_area_rl);
		mAreaLoading = (ImageView) findViewById(R.id.movie_ciname_area_loading);
		if (!TextUtils.isEmpty(mId)) {
			mArea.setVisibility(View.GONE);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.movie_cinema_list_arraw);
			// setCompoundDrawables draws using the drawable's bounds, so without these bounds the
			// arrow would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			getmTitle().setCompoundDrawables(null, null, drawable, null);
		}
		mArea_tv = (TextView) findViewById(R.id.movie_cinema_area_tv);
		mListview = (ListView) findViewById(R.id.movie_cinema_lv_main);
		// Replaces the list made in initDate. The adapter holds this instance, so later code
		// clears and refills it rather than assigning a new list.
		mMovieCinemaList = new ArrayList<MovieCinemas>();
		mAdapter = new TicketCinemaAdapter(mContext, mMovieCinemaList);
		// 0x00000000 is a fully transparent ARGB colour, so rows show no selection highlight.
		mListview.setSelector(new ColorDrawable(0x00000000));
		mListview.addFooterView(mFootView);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				if (mMovieCinemaList != null && mMovieCinemaList.size() > 0) {
					Intent it = new Intent(mContext,
							TicketCinemaMovieSelectedActivity.class);
					it.putExtra(
							"TicketCinemaMovieSelectedActivity.BUNDLE_CINEMAMODELS",
							mMovieCinemaList.get(position).getCinemaNum());
					it.putExtra(
							"TicketCinemaMovieSelectedActivity.BUNDLE_MOVIENO",
							mId);
					// onActivityResult below switches on the result code, not on this request
					// code.
					startActivityForResult(it, 520);
				}
			}
		});
		initShowHide();

	}

	/**
	 * 影院的选择窗口
	 * 
	 */
	private void initShowHide() {
		movie_cinema_layout = (LinearLayout) findViewById(R.id.movie_type_layout);
		moviearea_list = (ListView) findViewById(R.id.moviearea_list_in);
		// mMovieAreaList is still unset here because initBody runs after findView; initBody
		// installs a fresh adapter once areas arrive.
		mListAdapter = new TicketCinemaListAdapter(mContext, mMovieAreaList);
		moviearea_list.setAdapter(mListAdapter);
		moviearea_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				getmTitle().setText(mMovieAreaList.get(position).getExAreaName());
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Index 0 is the placeholder, so it refetches everything. For example,
						// position 3 queries by mMovieAreaList.get(3).getExAreaNo().
						if (position == 0) {
							getCinemaList();
						} else {
							getCinemaListByArea(mMovieAreaList.get(position)
									.getExAreaNo());
						}
					}
				}, 300);
				// The panel is visible when an item is tapped, so this toggle hides it.
				initPopWindow();
			}
		});
		movie_cinema_layout.setVisibility(View.GONE);
	}

	/**
	 * 加载区域列表
	 * 
	 */
	private void initBody() {
		mMovieAreaList = new ArrayList<MovieOpenAreas>();
		BaseTask getarea = new BaseTask(mContext) {

			@Override
			public String getData() throws Exception {
				// The same fixed code is also passed to getCinemas in MovieTask.
				mCinemaAreaBaseModel = MovieRestService.getAreas("320500");
				// Returns null only when both the model and its list arrived; otherwise it returns
				// an error message.
				return mCinemaAreaBaseModel == null
						|| mCinemaAreaBaseModel.getList() == null ? "请求服务器失败，请稍后重试"
						: null;
			}

			@Override
			public void onStateError(String resString) {
				mAreaLoading.setVisibility(View.GONE);
			}
		};
		getarea.execute(new Runnable() {
			@Override
			public void run() {
				// The placeholder goes first so position 0 in the panel always means all cinemas.
				mMovieAreaList.add(mMovieOpenAreas);
				mMovieAreaList.addAll(mCinemaAreaBaseModel.getList());
				mAreaLoading.setVisibility(View.GONE);
				mListAdapter = new TicketCinemaListAdapter(mContext,
						mMovieAreaList);
				moviearea_list.setAdapter(mListAdapter);
				// The title becomes a panel toggle only when no movie id was given, and only after
				// areas have loaded.
				if (TextUtils.isEmpty(mId)) {
					getmTitle().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							initPopWindow();
						}
					});
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				mAreaLoading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 521 result with no extras would fail at getExtras().getString, so senders must include
		// ORDERNUM and LINETYPE.
		switch (resultCode) {
		case 521:
			// With no movie id this screen opens the order itself. Otherwise it hands the order
			// back to its caller with the same code and closes.
			if (TextUtils.isEmpty(mId)) {
				Bundle bundle = data.getExtras();
				String orderNum = bundle.getString("ORDERNUM");
				String LINETYPE = bundle.getString("LINETYPE");
				Intent intent = new Intent(this, TicketOrderActivity.class);
				intent.putExtra("ORDERNUM", orderNum);
				intent.putExtra("LINETYPE", LINETYPE);
				startActivity(intent);
			} else {
				Bundle bundle = data.getExtras();
				String orderNum = bundle.getString("ORDERNUM");
				String LINETYPE = bundle.getString("LINETYPE");
				Intent intent = new Intent();
				intent.putExtra("ORDERNUM", orderNum);
				intent.putExtra("LINETYPE", LINETYPE);
				setResult(521, intent);
				finish();

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 增加加载跟多的功能
	 * 
	 */
	private void initFooter() {
		// Inflated before findView, because findView adds it as the list footer before setting the
		// adapter.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
	}

	/**
	 * 外联网获取影院的列表
	 */
	private void getCinemaList() {
		// Skips the call while an earlier MovieTask is still running; it only checks its own kind
		// of task, not MovieAreaTask.
		if (AsyncTaskUtil.isAsyncTaskFinished(mMovieTask)) {
			mAreaLoading.setVisibility(View.VISIBLE);
			// Without network it returns before creating a task, after the loading icon was made
			// visible.
			if (!isNetworkAvailable()) {
				return;
			}
			if (mMovieCinemaList == null)
				mMovieCinemaList = new ArrayList<MovieCinemas>();
			final MovieTask task = new MovieTask(mContext);
			mMovieTask = task;
			mMovieTask.execute(new Runnable() {

				@Override
				public void run() {
					// The footer is removed on both success and failure, so it shows only until
					// the first all-cinemas response.
					mListview.removeFooterView(mFootView);
					mAreaLoading.setVisibility(View.GONE);
					if (null != task.mModel
							&& null != task.mModel.getList()) {
						mMovieCinemaList.clear();
						mMovieCinemaList.addAll(task.mModel.getList());
						mAdapter.notifyDataSetChanged();
					} else {
						DialogHelper.showToast(mContext,
								task.mModel.getErrorMessage());
					}
				}
			}, new Runnable() {

				@Override
				public void run() {
					mAreaLoading.setVisibility(View.GONE);
					mListview.removeFooterView(mFootView);
				}
			});

		}
	}

	private class MovieTask extends BaseTask {
		private MovieBaseListModel<MovieCinemas> mModel;

		public MovieTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// mId narrows the cinemas to one movie when set.
			mModel = MovieRestService.getCinemas(mContext,
					"320500", mId);
			return mModel == null
					|| mModel.getList() == null ? "请求服务器失败，请稍后重试"
					: null;
		}

		@Override
		public void onStateError(String resString) {
			mAreaLoading.setVisibility(View.GONE);
			mListview.removeFooterView(mFootView);
			DialogHelper.showToast(mContext, resString);
		}

	}

	private class MovieAreaTask extends BaseTask {
		private String ExAreaNo;
		private MovieBaseListModel<MovieCinemas> mModel;

		public MovieAreaTask(Context context) {
			super(context);
		}

		public MovieAreaTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		public MovieAreaTask(Context context, String ExAreaNo) {
			super(context);
			this.ExAreaNo = ExAreaNo;
		}

		@Override
		public String getData() throws Exception {
			// The result is kept on this task, apart from MovieTask's result.
			mModel = MovieRestService
					.MovieQueryCinemasByExAreaNo(mContext, ExAreaNo);
			return mModel == null
					|| mModel.getList() == null ? "请求服务器失败，请稍后重试"
					: null;
		}

		@Override
		public void onStateError(String resString) {
			mAreaLoading.setVisibility(View.GONE);
			DialogHelper.showToast(mContext, resString);
		}
	}

	/**
	 * 获取同一地点的影院的列表
	 */
	private void getCinemaListByArea(String ExAreaNo) {
		// Guards only against a running MovieAreaTask, so repeated taps on areas don't stack
		// requests.
		if (AsyncTaskUtil.isAsyncTaskFinished(mMovieAreaTask)) {
			mAreaLoading.setVisibility(View.VISIBLE);
			if (!isNetworkAvailable())
				return;
			if (mMovieCinemaList == null)
				mMovieCinemaList = new ArrayList<MovieCinemas>();
			// Kept final so the callbacks read this run's model even if mMovieAreaTask is
			// reassigned later.
			final MovieAreaTask task = new MovieAreaTask(mContext, ExAreaNo);
			mMovieAreaTask = task;
			mMovieAreaTask.execute(new Runnable() {

				@Override
				public void run() {
					mAreaLoading.setVisibility(View.GONE);
					if (null != task.mModel
							&& null != task.mModel.getList()) {
						mMovieCinemaList.clear();
						mMovieCinemaList.addAll(task.mModel.getList());
					} else {
						DialogHelper.showToast(mContext,
								task.mModel.getErrorMessage());
					}
					// Runs on both branches, so the list redraws even when the data was not
					// replaced.
					mAdapter.notifyDataSetChanged();
				}
			}, new Runnable() {
				@Override
				public void run() {
					mAreaLoading.setVisibility(View.GONE);
				}
			});
		}
	}

	private void initPopWindow() {
		// isShown is true only if the panel and all its ancestors are visible. Focus moves to
		// whichever of the panel or the cinema list is showing.
		if (movie_cinema_layout.isShown()) {
			movie_cinema_layout.setVisibility(View.GONE);
			movie_cinema_layout.setFocusable(false);
			mListview.setFocusable(true);
		} else {
			movie_cinema_layout.setVisibility(View.VISIBLE);
			movie_cinema_layout.setFocusable(true);
			mListview.setFocusable(false);
		}
	}

	@Override
	protected void onResume() {
		// The MobclickAgent onResume and onPause calls are paired in the matching lifecycle
		// callbacks so its sessions start and end with this screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
