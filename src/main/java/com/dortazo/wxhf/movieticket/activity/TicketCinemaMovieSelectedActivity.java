/*
 * Shows one cinema's details, a gallery of the films it screens, and today's or tomorrow's
 * showtimes for the film picked in the gallery. On creation it reads the cinema id and an optional
 * film id from the intent, builds the title bar and header views, then runs a background task that
 * fetches the cinema details. When that task succeeds, the films are copied into a shared list,
 * LOAD_HEADER is posted to the handler, and the header and both adapters are bound. The gallery's
 * selection listener resets the date to today and starts a second task that fetches that film's
 * showtimes; updateAdapter then fills the list for the day held in mDateMark. Tapping a date label
 * only re-filters showtimes already fetched, and a day with none shows a popup instead of rows.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketCinemaMovieGalleryAdapter;
import com.dortazo.wxhf.movieticket.adapter.TicketCinemaMovieListAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieCinemaDetailBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieShowTimesBaseModel;
import com.dortazo.wxhf.movieticket.util.MovieSelectedGallery;
import com.dortazo.wxhf.movieticket.widget.MyTextView;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.ImageThreadLoader;
import com.dortazo.wxhf.util.TimeUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the cinema detail row, the film detail button and both date
 * labels; onClick tells them apart by view id.
 */
public class TicketCinemaMovieSelectedActivity extends MovieBaseActivity implements View.OnClickListener {
	public static final String BUNDLE_MOVIENO = "TicketCinemaMovieSelectedActivity.BUNDLE_MOVIENO";
	public static final String BUNDLE_CINEMANAME = "TicketCinemaMovieShowTimesActivity.BUNDLE_CINEMANAME";
	public static final String BUNDLE_CINEMANO = "TicketCinemaMovieShowTimesActivity.BUNDLE_CINEMANO";
	/**
	 * Film to preselect in the gallery; it stays empty when the intent has no such extra.
	 */
	private String mMovieID = "";

	/**
	 * initDate reads the cinema id from the intent under this key into cinameNum, and every
	 * request sends that value.
	 */
	public static final String BUNDLE_CINEMAMODELS = "TicketCinemaMovieSelectedActivity.BUNDLE_CINEMAMODELS";
	private String cinameNum; // 影院id

	private Context mContext;

	private MovieSelectedGallery mGallery;

	private Button mDetail;

	private TextView mMovieName;

	private ArrayList<ImageView> moviestarts;

	private TextView mToday;
	private TextView mSecondDay;
	private ImageView mToday_bg;
	private ImageView mSecondDay_bg;

	private TicketCinemaMovieGalleryAdapter mGalleryAdapter;
	private TicketCinemaMovieListAdapter mListAdapter;

	private String CinemaName = "";
	private String Id = "";
	private String ShowDate = "";
	private String MovieName = "";

	public ListView mListview;

	public ImageView mStar1, mStar2, mStar3, mStar4, mStar5;

	private LinearLayout mMovieCinemaCinemaDetailLayout;

	private TextView mCinemaName, mCinemaPhone, mCinemaAddress;
	private MyTextView mCinemaGrade;
	private View headView;

	/**
	 * Index of the current film, used against both mMovieFilmsList and the model's film list; both
	 * hold the films in the same order.
	 */
	private int isSelected = 0;
	/**
	 * 0 means today and 1 means tomorrow; it picks both the highlighted label and which showtime
	 * list updateAdapter copies.
	 */
	private int mDateMark = 0; // 日期的标志位
	/**
	 * Created empty once and shared by reference with the gallery adapter, so films appended later
	 * appear after notifyDataSetChanged.
	 */
	private List<MovieCinemaDetailBaseModel.Films> mMovieFilmsList;

	private MovieCinemaDetailBaseModel mMovieCinemaDetailBaseModel = null;// 影院详情
	private MovieShowTimesBaseModel mMovieShowTimesBaseModel = null;// 排期

	/**
	 * The list adapter keeps this same object, so updateAdapter clears and refills it in place
	 * rather than replacing it.
	 */
	private ArrayList<MovieShowTimesBaseModel.MovieShowTimesIn> mMovieShowTimeslist;

	/**
	 * A new detail task is built only when AsyncTaskUtil reports this one finished, so repeated
	 * calls do not start overlapping requests.
	 */
	private BaseTask gettop;

	public static final int LOAD_HEADER = 0;
	public static final String AREA_SHARE = "MOVIE_AREA_SHARE";

	/**
	 * Built in a field initializer, so it is bound to the thread that constructs the activity, and
	 * setMovieGallery runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_HEADER:
				setMovieGallery();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and the tasks can reach the activity as a Context.
		mContext = this;
		initConponent();
	}

	/**
	 * Order matters: initDate sets cinameNum and the film list, and findView binds the views that
	 * the detail task's callback fills.
	 */
	private void initConponent() {
		initDate();
		initTitleBar();
		findView();
		getCinemaFilms();
	}

	private void initDate() {
		cinameNum = getIntent().getStringExtra(BUNDLE_CINEMAMODELS);
		mMovieID = getIntent().getStringExtra(BUNDLE_MOVIENO);
		mMovieFilmsList = new ArrayList<MovieCinemaDetailBaseModel.Films>();
	}

	private void initTitleBar() {
		setRightBtn("地 图");
		// Coordinates exist only after the detail task has loaded; before that, or when either
		// value is empty, a toast is shown and no map opens.
		getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lat = null;
				String lng = null;
				if (mMovieCinemaDetailBaseModel != null && mMovieCinemaDetailBaseModel.getList() != null) {
					lat = mMovieCinemaDetailBaseModel.getList().getLatitude();
					lng = mMovieCinemaDetailBaseModel.getList().getLongitude();
				}
				if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
					Intent intent = new Intent(mContext, TicketMapActivity.class);
					intent.putExtra("TicketMapActivity.BUNDLE_LAT", lat);
					intent.putExtra("TicketMapActivity.BUNDLE_LON", lng);
					mContext.startActivity(intent);
				} else {
					DialogHelper.showToast(mContext, "请不起，该影院没有坐标信息！");
				}
			}
		});
	}

	private void findView() {
		// The second layout must be set before findViewById, because it holds the list view.
		setInitSecondLayout(R.layout.movie_cinema_cinemadetail_main);

		mListview = (ListView) findViewById(R.id.movie_cinema_moviedetail_listview);
		headView = LayoutInflater.from(this).inflate(R.layout.movie_cinema_cinemadetail, null);
		// The header is added here, before initBody sets the adapter, which ListView requires on
		// older platform versions.
		mListview.addHeaderView(headView);

		mCinemaName = (TextView) headView.findViewById(R.id.movie_cinema_cinemadetail_name);
		mCinemaAddress = (TextView) headView.findViewById(R.id.movie_cinema_cinemadetail_address);
		mCinemaPhone = (TextView) headView.findViewById(R.id.movie_cinema_cinemadetail_phone);
		mCinemaGrade = (MyTextView) headView.findViewById(R.id.movie_cinema_cinemadetail_grade);
		mMovieCinemaCinemaDetailLayout = (LinearLayout) headView
				.findViewById(R.id.movie_cinema_cinemadetail_layout);
		mMovieCinemaCinemaDetailLayout.setOnClickListener(this);

		mGallery = (MovieSelectedGallery) headView.findViewById(R.id.movie_cinema_moviedetail_gallery);
		mMovieName = (TextView) headView.findViewById(R.id.movie_cinema_moviedetail_name);
		mDetail = (Button) headView.findViewById(R.id.movie_cinema_moviedetail_detail_but);

		mStar1 = (ImageView) headView.findViewById(R.id.movie_cinema_moviedetail_star1);
		mStar2 = (ImageView) headView.findViewById(R.id.movie_cinema_moviedetail_star2);
		mStar3 = (ImageView) headView.findViewById(R.id.movie_cinema_moviedetail_star3);
		mStar4 = (ImageView) headView.findViewById(R.id.movie_cinema_moviedetail_star4);
		mStar5 = (ImageView) headView.findViewById(R.id.movie_cinema_moviedetail_star5);

		mToday = (TextView) headView.findViewById(R.id.movie_cinema_moviedetail_today_tv);
		mSecondDay = (TextView) headView.findViewById(R.id.movie_cinema_moviedetail_secondday_tv);
		mToday_bg = (ImageView) headView.findViewById(R.id.movie_cinema_moviedetail_today_iv);
		mSecondDay_bg = (ImageView) headView.findViewById(R.id.movie_cinema_moviedetail_secondday_iv);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code: any child activity that returns 521
		// has its order number and line type passed on to this activity's caller, and this screen
		// then closes.
		switch (resultCode) {
		case 521:
			Bundle bundle = data.getExtras();
			String orderNum = bundle.getString("ORDERNUM");
			String lineType = bundle.getString("LINETYPE");
			Intent intent = new Intent();
			intent.putExtra("ORDERNUM", orderNum);
			intent.putExtra("LINETYPE", lineType);
			setResult(521, intent);
			this.finish();
			break;

		}
	}

	/**
	 * Does nothing until the details have loaded, so the adapters and the date and button
	 * listeners exist only after a successful fetch.
	 */
	private void initBody() {
		if (mMovieCinemaDetailBaseModel != null && mMovieCinemaDetailBaseModel.getList() != null) {
			mMovieCinemaDetailBaseModel.getList().getCinemaLogo();
			mMovieCinemaDetailBaseModel.getList().getAverageDegree();
			mCinemaName.setText(mMovieCinemaDetailBaseModel.getList().getCinemaName());
			mCinemaAddress.setText(mMovieCinemaDetailBaseModel.getList().getAddress());
			mCinemaPhone.setText(mMovieCinemaDetailBaseModel.getList().getPhoneNo());
			mCinemaGrade.setText(mMovieCinemaDetailBaseModel.getList().getAverageDegree());

			// Order matters: setMovieGrade lights stars starting at index 0, so mStar1 must come
			// first.
			moviestarts = new ArrayList<ImageView>();
			moviestarts.add(mStar1);
			moviestarts.add(mStar2);
			moviestarts.add(mStar3);
			moviestarts.add(mStar4);
			moviestarts.add(mStar5);

			mGalleryAdapter = new TicketCinemaMovieGalleryAdapter(mContext, mMovieFilmsList);
			mGallery.setAdapter(mGalleryAdapter);

			mMovieShowTimeslist = new ArrayList<MovieShowTimesBaseModel.MovieShowTimesIn>();
			// The adapter receives the film name view, the cinema id, the line type, and the
			// cinema name text that was set a few lines above.
			mListAdapter = new TicketCinemaMovieListAdapter(mContext, mMovieShowTimeslist, mMovieName,
					cinameNum, mMovieCinemaDetailBaseModel.getList().getLineType(), mCinemaName.getText()
							.toString());
			mListview.setAdapter(mListAdapter);

			// The labels use a day offset of 0 and 1 with a second argument of 0, while
			// setChooseDay builds ShowDate with the same offsets and a second argument of 1.
			mToday.setText(TimeUtil.getday(0, 0));
			mSecondDay.setText(TimeUtil.getday(1, 0));

			mDetail.setOnClickListener(this);
			mToday.setOnClickListener(this);
			mSecondDay.setOnClickListener(this);
			setTitle(mMovieCinemaDetailBaseModel.getList().getCinemaName());
		}

	}

	private void getCinemaFilms() {
		if (AsyncTaskUtil.isAsyncTaskFinished(gettop)) {
			gettop = new BaseTask(mContext) {
				@Override
				public String getData() throws Exception {
					// Returns null on success, or a message when the response or its list is
					// missing.
					mMovieCinemaDetailBaseModel = MovieRestService.getCinemaDetails(cinameNum);
					// 对影院详情进行判空操作。
					if (mMovieCinemaDetailBaseModel == null
							|| mMovieCinemaDetailBaseModel.getList() == null) {
						return "请求服务器失败，请稍后重试";
					} else {
						return null;
					}
				}

				@Override
				public void onStateError(String resString) {

				}
			};
			// The films are appended before LOAD_HEADER is posted, so setMovieGallery finds them.
			// initBody then builds the adapters, and the gallery adapter is notified of the added
			// films.
			gettop.execute(new Runnable() {
				@Override
				public void run() {
					if (mMovieCinemaDetailBaseModel != null
							&& mMovieCinemaDetailBaseModel.getList().getFilms() != null) {

						mMovieFilmsList.addAll(mMovieCinemaDetailBaseModel.getList().getFilms());
						// 通过handler通知主线程更新UI
						Message msg = new Message();
						msg.what = LOAD_HEADER;
						handler.sendMessage(msg);
					}
					initBody();
					mGalleryAdapter.notifyDataSetChanged();
				}
			}, null);
		}
	}

	/**
	 * Example: with film ids A, B and C and mMovieID set to B, the loop sets isSelected to 1 and
	 * selects position 1. An id that matches no film leaves the selection alone. The listener set
	 * below then loads showtimes for whichever item becomes selected.
	 */
	private void setMovieGallery() {
		ShowDate = TimeUtil.getday(0, 1);
		if (!TextUtils.isEmpty(mMovieID) && mMovieFilmsList != null && mMovieFilmsList.size() > 0) {
			for (int i = 0; i < mMovieFilmsList.size(); i++) {
				if (mMovieID.equals(mMovieFilmsList.get(i).getId())) {
					isSelected = i;
					mGallery.setSelection(i);
					break;
				}
			}
		} else {
			mGallery.setSelection(0);
		}

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				isSelected = position;
				MovieName = mMovieFilmsList.get(position).getFilmName();
				Id = mMovieFilmsList.get(position).getId();

				mMovieName.setText(MovieName);

				// The stars show the cinema's average degree, parsed from a string, so every film
				// in this cinema shows the same rating.
				setMovieGrade(Float.parseFloat(mMovieCinemaDetailBaseModel.getList().getAverageDegree()));

				// 保持默认日期标志位置在今天
				mDateMark = 0;
				setChooseDay();

				getMovieByCinemaTask();

				mListview.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Scores above 5 are halved first. All five stars are reset to the empty drawable, then
	 * indices below the score are filled: 8.4 becomes 4.2, which lights indices 0 to 4 because 4 <
	 * 4.2, and 3.0 lights three stars.
	 */
	private void setMovieGrade(float moviegrade) {
		if (moviegrade > 5) {
			moviegrade = moviegrade / 2;
		}
		for (int i = 0; i < 5; i++) {
			moviestarts.get(i).setImageDrawable(getResources().getDrawable(R.drawable.movie_start2));
		}
		for (int i = 0; i < moviegrade; i++) {
			moviestarts.get(i).setImageDrawable(getResources().getDrawable(R.drawable.movie_start1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_cinema_cinemadetail_layout:
			Intent intent = new Intent(mContext, TicketCinemaCinemaDetailActivity.class);
			intent.putExtra("TicketCinemaCinemaDetailActivity.BUNDLE_CINEMAMODELS", cinameNum);
			startActivity(intent);
			break;
		case R.id.movie_cinema_moviedetail_detail_but:
			// Shows a toast instead of opening details when no film has loaded.
			if (null == mMovieCinemaDetailBaseModel || null == mMovieCinemaDetailBaseModel.getList()
					|| null == mMovieCinemaDetailBaseModel.getList().getFilms()
					|| mMovieCinemaDetailBaseModel.getList().getFilms().size() == 0) {
				DialogHelper.showToast(mContext, "目前没有影片选择哦");
				return;
			}
			Intent it = new Intent(mContext, TicketMovieDetailActivity.class);
			// Reads the film at isSelected from the model's list, which holds the same films as
			// mMovieFilmsList because those were appended from it.
			it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO", mMovieCinemaDetailBaseModel.getList()
					.getFilms().get(isSelected).getId());
			it.putExtra("TicketMovieDetailActivity.BUNDLE_SHOWTYPE", 1);
			it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME", mMovieCinemaDetailBaseModel.getList()
					.getFilms().get(isSelected).getFilmName());
			mContext.startActivity(it);
			break;
		// Switching day sends no request; it re-reads the lists already held by
		// mMovieShowTimesBaseModel.
		case R.id.movie_cinema_moviedetail_today_tv:

			mDateMark = 0;
			setChooseDay();
			updateAdapter();

			break;
		case R.id.movie_cinema_moviedetail_secondday_tv:

			mDateMark = 1;
			setChooseDay();
			updateAdapter();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private MovieTask task = null;

	/**
	 * Runs only with network access and at least one loaded film. A still-running earlier task is
	 * cancelled before one is started for the current film.
	 */
	private void getMovieByCinemaTask() {
		if (isNetworkAvailable()) {
			if (mMovieFilmsList != null && mMovieFilmsList.size() != 0) {
				if (task != null) {
					if (AsyncTaskUtil.isAsyncTaskRunning(task)) {
						task.cancel(true);
					}
				}

				if (mMovieShowTimeslist == null) {
					mMovieShowTimeslist = new ArrayList<MovieShowTimesBaseModel.MovieShowTimesIn>();
				}

				// The old showtimes are cleared and the adapter notified, so the rows of the
				// previous film disappear while the new request loads.
				mMovieShowTimeslist.clear();
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}

				// Passes the id of the film at isSelected, which the gallery listener has just
				// updated.
				task = new MovieTask(mContext, "正在加载中，请稍等...", mMovieFilmsList.get(isSelected).getId());
				task.execute(new Runnable() {
					@Override
					public void run() {
						// 排期加载完成后刷新列表
						updateAdapter();
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});
			}

		}
	}

	/**
	 * Highlights the chosen day with a light, larger label and the mark drawable, dims the other
	 * day, and sets ShowDate for that day.
	 */
	private void setChooseDay() {
		if (mDateMark == 0) {
			mToday.setTextColor(Color.parseColor("#f5f5f5"));
			mSecondDay.setTextColor(Color.parseColor("#1e1e1e"));
			mToday.setTextSize(18);
			mSecondDay.setTextSize(15);
			mSecondDay.setTextColor(Color.parseColor("#1e1e1e"));
			mToday_bg.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.movie_cinema_moviedetail_detail_time_mark));
			mSecondDay_bg.setBackgroundDrawable(null);

			ShowDate = TimeUtil.getday(0, 1);
		} else {
			mToday.setTextColor(Color.parseColor("#1e1e1e"));
			mSecondDay.setTextColor(Color.parseColor("#f5f5f5"));
			mToday.setTextSize(15);
			mSecondDay.setTextSize(18);
			mToday_bg.setBackgroundDrawable(null);
			mSecondDay_bg.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.movie_cinema_moviedetail_detail_time_mark));
			ShowDate = TimeUtil.getday(1, 1);
		}
	}

	/**
	 * Uses the model from the most recently finished MovieTask. Example: mDateMark 1 with an empty
	 * tomorrow list opens the no-showtimes popup, while a non-empty list dismisses any popup and
	 * shows the list. The list scrolls to the top even when no model is present.
	 */
	private void updateAdapter() {
		if (mMovieShowTimesBaseModel != null && mMovieShowTimesBaseModel.getList() != null) {
			if (mDateMark == 0) {
				mMovieShowTimeslist.clear();
				mMovieShowTimeslist.addAll(mMovieShowTimesBaseModel.getList().getTodayShowtime());
			} else if (mDateMark == 1) {
				mMovieShowTimeslist.clear();
				mMovieShowTimeslist.addAll(mMovieShowTimesBaseModel.getList().getTomorrowShowtime());
			}

			// 通过判断size的大小,来确定是否展示无排期状态
			if (mMovieShowTimeslist.size() == 0) {
				popWindows();
			} else {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				mListview.setVisibility(View.VISIBLE);
			}

			mListAdapter.notifyDataSetChanged();
		}
		mListview.setSelection(0);
	}

	private PopupWindow popupWindow = null;

	/**
	 * Each call builds a new popup below the header. It is not focusable, and a background
	 * drawable is set so that touches outside it can dismiss it.
	 */
	private void popWindows() {
		//填充布局
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.movie_nodata_paiqi_layout, null);

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(headView);
	}

	/**
	 * Puts the drawable handed back by ImageThreadLoader into the ImageView given at construction.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private String url;
		private ImageView imageView;

		public ImageLoadStartListener(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
		}

	}

	/**
	 * 获取影片排期的后台任务
	 */
	private class MovieTask extends BaseTask {
		/**
		 * Film id for the request; only the three-argument constructor sets it.
		 */
		private String Id;

		public MovieTask(Context context) {
			super(context);
		}

		public MovieTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		public MovieTask(Context context, String preDialogMessage, String Id) {
			super(preDialogMessage, context);
			this.Id = Id;
		}

		@Override
		public String getData() throws Exception {

			// Writes the shared model field that updateAdapter later reads.
			mMovieShowTimesBaseModel = MovieRestService.getShowTimes(Id, cinameNum);

			if (mMovieShowTimesBaseModel == null || mMovieShowTimesBaseModel.getList() == null) {
				return "请求服务器失败，请稍后重试";
			} else
				return null;
		}

		@Override
		public void onStateError(String resString) {
			// Shows the failure message from getData as a toast.
			DialogHelper.showToast(mContext, resString);
			return;
		}

	}

}
