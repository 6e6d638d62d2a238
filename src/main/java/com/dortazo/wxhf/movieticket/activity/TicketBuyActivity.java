/*
 * Lets the user pick seats for one showing and passes the choice on to order creation. onCreate
 * reads the showing in one of two forms, either a single Showtime or a list of MovieShowTimesIn
 * plus the current one. From it, it fills the shared fields mSeqNo, linerType, mPrice, fee and the
 * hall name. findView and initBody then build the screen, and getCinemaSeatList loads the hall's
 * seats in a MovieSeatTask. On a non-empty result, a LOAD_SEAT message makes updateUI build a
 * fresh MovieSeatViewUtil, which writes the total and the seat text into tv_Price and mUserRemark.
 * The next button copies these into TicketPayGetOrderNubmerActivity, and a 521 result from it is
 * passed back up.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketBuyPopAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.ActionDetail;
import com.dortazo.wxhf.movieticket.model.MovieRealTimeHallAllSeatsBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieShowTimesBaseModel;
import com.dortazo.wxhf.movieticket.util.MovieSeatViewUtil;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class TicketBuyActivity extends MovieBaseActivity {
	public static final int LOAD_SEAT = 0;

	/**
	 * True while the seat view is at the big zoom. The zoom button and the view's
	 * ZoomChangeListener both set it, so the button icon stays in step with the view.
	 */
	private boolean setzoom = false;

	private LinearLayout mSeatLayout;
	private Context mContext;
	private TextView mHall, mUserRemark, tv_Price;
	private Button mNext;
	private ImageView mNoSeat_iv;

	public static final String MOVIESHOWTIMESMODEL = "TicketBuyActivity.MOVIESHOWTIMESMODEL";
	public static final String MOVIESHOWTIMESMODELLIST = "TicketBuyActivity.MOVIESHOWTIMESMODELLIST";

	public static final String MOVIENAME = "TicketBuyActivity.MOVIENAME";
	public static final String CINEMANAME = "TicketBuyActivity.CiNEMANAME";
	public static final String CINEMANO = "TicketBuyActivity.CINEMANO";
	public static final String LINETYPE = "TicketBuyActivity.LINETYPE";
	// 场次号
	private String mSeqNo = "";
	//支付线路
	private String linerType = "";
	//座位菜单编号
	private String locNo = "";
	// 座位价格
	private double mPrice = 0;
	// 影厅名称
	private String mCinemaHallName = "";
	// 当前影院不同场次影厅
	private ArrayList<MovieShowTimesBaseModel.MovieShowTimesIn> mMovieShowTimeslist;
	private MovieShowTimesBaseModel.MovieShowTimesIn MovieShowTimesModel;
	private ActionDetail.Showtime mshowTime;
	private PopupWindow popupWindow;
	private TicketBuyPopAdapter mPopAdapter;
	private ImageView mSwitchZoom;
	private ArrayList<MovieRealTimeHallAllSeatsBaseModel.MovieRealTimeHallAllSeatsItem> SeatModelListItem;
	private MovieRealTimeHallAllSeatsBaseModel mMovieRealTimeHallAllSeatsBaseModel = null;
	private String movieName = "";
	private String cinemaName = "";
	private String showTimeInfo = "";
	private String fee = "";
	private String AId = "0";

	private MovieSeatViewUtil seatView; /* 座位的界面 */
	/**
	 * Screen size in pixels, written by findView on every creation; being static, the values from
	 * the last created instance are the ones visible.
	 */
	public static int width;
	public static int height;

	public static final String AID = "AID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The list extra picks the mode. Without it only the single Showtime is known and the
		// change-showing button is hidden. With it the showing is a MovieShowTimesIn that the
		// pop-up can swap.
		mMovieShowTimeslist = (ArrayList<MovieShowTimesBaseModel.MovieShowTimesIn>) getIntent()
				.getSerializableExtra(MOVIESHOWTIMESMODELLIST);
		if (mMovieShowTimeslist == null) {
			// 没有场次列表时不能更换场次
			getRightBtn().setVisibility(8);
			mshowTime = (ActionDetail.Showtime) getIntent().getSerializableExtra(
					MOVIESHOWTIMESMODEL);
			fee = mshowTime.getFee();
			if (TextUtils.isEmpty(fee)) {
				fee = "0.00";
			}
			mSeqNo = mshowTime.getSeqNo();
			linerType=mshowTime.getLineType();
			// In single mode the sale price is used as given, with no fee added. A price string
			// that is not a number makes Double.valueOf throw, so onCreate fails.
			mPrice = Double.valueOf(mshowTime.getSalePrice());
			mCinemaHallName = mshowTime.getHallName();
			// AId is read only in this branch; in list mode it keeps its initial "0".
			AId = this.getIntent().getStringExtra(AID);
			movieName = getIntent().getStringExtra(MOVIENAME);
			cinemaName = getIntent().getStringExtra(CINEMANAME);
			showTimeInfo = mshowTime.getShowDate() + "  "
					+ mshowTime.getShowTime();
		} else {
			setRightBtn("更换场次");
			MovieShowTimesModel = (MovieShowTimesBaseModel.MovieShowTimesIn) getIntent()
					.getSerializableExtra(MOVIESHOWTIMESMODEL);
			fee = MovieShowTimesModel.getFee();
			if (TextUtils.isEmpty(fee)) {
				fee = "0.00";
			}
			mSeqNo = MovieShowTimesModel.getSeqNo();
			linerType=MovieShowTimesModel.getLineType();
			// In list mode the unit price is guide price plus fee, e.g. guide "30" and fee "2.5"
			// give 32.5. An empty fee was turned into "0.00" above, so it adds nothing.
			mPrice = (Double.valueOf(MovieShowTimesModel
					.getGuidePrice()) + Double.valueOf(fee));
			mCinemaHallName = MovieShowTimesModel.getHallName();
			movieName = getIntent().getStringExtra(MOVIENAME);
			cinemaName = getIntent().getStringExtra(CINEMANAME);
			showTimeInfo = MovieShowTimesModel.getShowDate() + "  "
					+ MovieShowTimesModel.getShowTime();
		}
		initConponent();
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

	private void initConponent() {
		findView();
		initBody();
	}

	private void findView() {
		setTitle("支付订单");
		setInitSecondLayout(R.layout.movie_buy_main);

		mHall = (TextView) findViewById(R.id.movie_buy_hallinfo);
		mSeatLayout = (LinearLayout) findViewById(R.id.movie_buy_seat_layout);
		mUserRemark = (TextView) findViewById(R.id.movie_buy_remark);
		tv_Price = (TextView) findViewById(R.id.movie_buy_totalprice);
		mNext = (Button) findViewById(R.id.movie_buy_nextbut);
		mSwitchZoom = (ImageView) findViewById(R.id.setviewzoom);
		mNoSeat_iv = (ImageView) findViewById(R.id.movie_buy_seat_noseat);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	private void initBody() {
		// 初始化座位图信息
		mHall.setText(mCinemaHallName);
		getCinemaSeatList();

		getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChangeTimesPop();

			}
		});

		// 缩放座位界面
		mSwitchZoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ignored until seats have loaded, because seatView is only created in updateUI
				// after a non-empty list.
				if (SeatModelListItem == null || SeatModelListItem.size() == 0) {
					return;
				}
				if (!setzoom) {
					seatView.SetZoom(0);
					mSwitchZoom.setImageDrawable(getResources().getDrawable(
							R.drawable.movie_tosmall));
					setzoom = true;
				} else if (setzoom) {
					seatView.SetZoom(1);
					mSwitchZoom.setImageDrawable(getResources().getDrawable(
							R.drawable.movie_tobig));
					setzoom = false;
				}
			}
		});

		// Shows the currency sign and 0 until MovieSeatViewUtil writes a real total.
		tv_Price.setText("\uffe50");

		// 下一步
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selection is read from the static list on MovieSeatViewUtil, not from this
				// activity's seatView.
				if (MovieSeatViewUtil.mySeatList == null
						|| MovieSeatViewUtil.mySeatList.size() == 0) {
					DialogHelper.showToast(mContext, "请选择至少一个座位哦！");
					return;
				} else {
					Intent intent = new Intent(TicketBuyActivity.this,
							TicketPayGetOrderNubmerActivity.class);
					intent.putExtra("MOVIENAME", movieName);
					intent.putExtra("CINEMANAME", cinemaName);
					intent.putExtra("SHOWTIME", showTimeInfo);
					intent.putExtra("CinemaHallName", mCinemaHallName);
					intent.putExtra("SEATINFO", mUserRemark.getText().toString()
							.trim());
					// The total is whatever text the seat view wrote into tv_Price, with the
					// currency sign stripped, e.g. a sign followed by "65.0" becomes "65.0".
					String price = tv_Price.getText().toString().trim()
							.replaceAll("\uffe5", "");
					intent.putExtra("TOTALMONEY", price);
					intent.putExtra("NUMMOVIE", seatView.getSeatsNumber() + "");
					intent.putExtra("SEQNO", mSeqNo);
					intent.putExtra("fee", fee);
					intent.putExtra("LINETYPE", linerType);
					intent.putExtra("LOCNO", locNo);
					intent.putExtra(AID, AId);
					// Request code 520 is not checked on return; onActivityResult looks only at
					// the result code.
					startActivityForResult(intent, 520);

				}

			}
		});

	}

	/**
	 * Created on the main thread, so updateUI runs there when the seat load posts LOAD_SEAT.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_SEAT:
				updateUI();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each call throws away the previous seat view and builds a new one with the current mPrice
	 * and list, so changing the showing also reprices the seats.
	 */
	private void updateUI() {

		LinearLayout myView = (LinearLayout) findViewById(R.id.seatviewcont);
		myView.removeAllViews();
		seatView = new MovieSeatViewUtil(mContext, SeatModelListItem, mPrice,
				tv_Price, mUserRemark);
		myView.addView(seatView);
		// 缩放座位界面
		seatView.setZoomChangeListener(new MovieSeatViewUtil.ZoomChangeListener() {

			@Override
			public void ZoomChange(int box_size, int zoom_level,
					boolean isBigZoom) {

				if (!isBigZoom) {
					mSwitchZoom.setImageDrawable(getResources().getDrawable(
							R.drawable.movie_tobig));
					setzoom = false;
				} else if (isBigZoom) {
					mSwitchZoom.setImageDrawable(getResources().getDrawable(
							R.drawable.movie_tosmall));
					setzoom = true;
				}
				// Rebuilds the row numbers on every zoom change, one per item in
				// SeatModelListItem, counting from 1. For example, box_size 40 and zoom_level 8
				// give 16sp text, 8px top padding and 40px-high rows.
				LinearLayout myView = (LinearLayout) findViewById(R.id.seatraw);
				myView.removeAllViews();
				for (int i = 0; i < SeatModelListItem.size(); i++) {
					TextView textrow = new TextView(mContext);
					textrow.setText(i + 1 + "");
					textrow.setTextSize(zoom_level * 2);
					textrow.setTextColor(Color.parseColor("#7d8fab"));
					textrow.setGravity(Gravity.CENTER_HORIZONTAL);
					textrow.setPadding(0, (int) (box_size / 5), 0, 0);
					textrow.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, box_size));
					myView.addView(textrow);
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 521 is handled. It forwards ORDERNUM and LINETYPE to this activity's caller
		// with the same code and closes, so data is expected to be non-null then.
		switch (resultCode) {
		case 521:
			Bundle bundle = data.getExtras();
			String number = bundle.getString("ORDERNUM");
			String lineType=bundle.getString("LINETYPE");
			Intent intent = new Intent();
			intent.putExtra("ORDERNUM", number);
			intent.putExtra("LINETYPE", lineType);
			setResult(521, intent);
			this.finish();
			break;
		}
	}

	/**
	 * 弹出场次框
	 */
	private void showChangeTimesPop() {
		// A new layout, adapter and PopupWindow are made on every tap.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.movie_buy_popmain, null);
		GridView mGridView = (GridView) layout
				.findViewById(R.id.movie_buy_gridview);
		mPopAdapter = new TicketBuyPopAdapter(mContext, mMovieShowTimeslist);
		mGridView.setAdapter(mPopAdapter);

		popupWindow = new PopupWindow(this);
		// The background, together with outside-touchable and focusable, lets a touch outside the
		// pop-up or the back key close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.movie_buy_pop);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(getTitleBar());
		mGridView.setSelector(R.color.transparent);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a showing redoes the list-mode setup from onCreate for that entry,
				// clears the seat text, reloads seats and closes the pop-up.
				mUserRemark.setText("");
				mMovieShowTimeslist.get(position).getShowTime();
				showTimeInfo = mMovieShowTimeslist.get(position).getShowDate()
						+ "  " + mMovieShowTimeslist.get(position).getShowTime();
				mHall.setText(mMovieShowTimeslist.get(position).getHallName());
				mSeqNo = mMovieShowTimeslist.get(position).getSeqNo();
				MovieShowTimesModel = mMovieShowTimeslist.get(position);
				fee = MovieShowTimesModel.getFee();
				if (TextUtils.isEmpty(fee)) {
					fee = "0.00";
				}
				linerType = MovieShowTimesModel.getLineType();
				mPrice = (Double.valueOf(MovieShowTimesModel
						.getGuidePrice()) + Double.valueOf(fee));
				getCinemaSeatList();
				popupWindow.dismiss();
			}

		});
	}

	/**
	 * 获取影院座位图信息
	 */
	private void getCinemaSeatList() {
		// With no network nothing is cleared or loaded, and the old seats stay on screen.
		if (!isNetworkAvailable())
			return;
		if (SeatModelListItem == null) {
			SeatModelListItem = new ArrayList<MovieRealTimeHallAllSeatsBaseModel.MovieRealTimeHallAllSeatsItem>();
		} else {
			SeatModelListItem.clear();
		}
		// A new load starts only when the previous task has finished. A tap during a load still
		// changes the showing fields but does not fetch seats for them.
		if (AsyncTaskUtil.isAsyncTaskFinished(task)) {
			task = new MovieSeatTask(mContext, "正在加载中，请稍等...");
			// The first Runnable handles the result; the second does nothing.
			task.execute(new Runnable() {

				@Override
				public void run() {
					// A null model or null list shows the no-seat image, and so does an empty
					// list.
					if (mMovieRealTimeHallAllSeatsBaseModel == null
							|| mMovieRealTimeHallAllSeatsBaseModel.getList() == null) {
						mNoSeat_iv.setVisibility(View.VISIBLE);
						mSeatLayout.setVisibility(View.GONE);
					} else if (mMovieRealTimeHallAllSeatsBaseModel.getList()
							.size() == 0) {
						mNoSeat_iv.setVisibility(View.VISIBLE);
						mSeatLayout.setVisibility(View.GONE);
					} else {
						SeatModelListItem.clear();
						SeatModelListItem
								.addAll(mMovieRealTimeHallAllSeatsBaseModel
										.getList());
						// Hall name and locNo come from the first seat item, replacing the hall
						// name taken from the showing.
						mCinemaHallName = SeatModelListItem.get(0).getItem()
								.getHallName();
						//获得座位菜单编号
                        locNo = SeatModelListItem.get(0).getItem().getLocNo();
						mHall.setText(mCinemaHallName);
						// updateUI is reached through the handler message, not called directly
						// here.
						Message msg = new Message();
						msg.what = LOAD_SEAT;
						handler.sendMessage(msg);
						mSeatLayout.setVisibility(View.VISIBLE);
						mNoSeat_iv.setVisibility(View.GONE);
					}
				}
			}, new Runnable() {

				@Override
				public void run() {

				}
			});
		}
	}

	/**
	 * Holds the latest load so getCinemaSeatList can tell whether one is still running.
	 */
	private MovieSeatTask task = null;

	private class MovieSeatTask extends BaseTask {

		public MovieSeatTask(Context context) {
			super(context);
		}

		public MovieSeatTask(Context context, String message) {
			super(message, context);
		}

		@Override
		public String getData() throws Exception {
			// Line type comes from whichever model is set: MovieShowTimesModel in list mode,
			// otherwise mshowTime.
			if (MovieShowTimesModel != null) {
				mMovieRealTimeHallAllSeatsBaseModel = MovieRestService
						.getRealTimeHallAllSeats(mSeqNo,
								MovieShowTimesModel.getLineType());
			} else {
				mMovieRealTimeHallAllSeatsBaseModel = MovieRestService
						.getRealTimeHallAllSeats(mSeqNo,
								mshowTime.getLineType());
			}
			// A non-null string marks failure. An empty list still returns null and is left to the
			// no-seat branch above.
			return (mMovieRealTimeHallAllSeatsBaseModel == null || mMovieRealTimeHallAllSeatsBaseModel
					.getList() == null) ? "请求服务器失败，请稍后重试" : null;
		}

		@Override
		public void onStateError(String resString) {
			// The same message is shown whatever resString holds.
			DialogHelper.showToast(mContext, "网络超时或此部电影排期已经过期.");
		}
	}
}
