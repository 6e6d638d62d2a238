/*
 * Draws a cinema seat map, lets the user toggle up to four seats by tapping, and writes the chosen
 * seat labels and total price into two TextViews. The constructor flattens per-row model data into
 * row-major lists where seat index = row * columns + column; onDraw paints each cell from them and
 * onTouchEvent maps taps back to the same index. The first draw fits the grid to the screen size
 * read from TicketBuyActivity, a first tap or SetZoom(0) restores full size, and each change is
 * reported to the ZoomChangeListener.
 */
package com.dortazo.wxhf.movieticket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketBuyActivity;
import com.dortazo.wxhf.movieticket.model.MovieRealTimeHallAllSeatsBaseModel;
import com.dortazo.wxhf.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieSeatViewUtil extends View {

	private int WIDTH, HEIGHT;

	private int BOX_MAX_SIZE = 65;

	private int SEAT_MAX_SIZE = 60;
	private int box_size = BOX_MAX_SIZE;
	private int seat_size = SEAT_MAX_SIZE;

	/**
	 * Per-draw scale factor; onDraw resets it to 1.0 after each frame, so a value affects one draw
	 * only.
	 */
	private double zoom;
	private int zoom_level = 0;

	private ZoomChangeListener OnZoomChangeListener = null;

	private boolean isFirstLoad = true;
	private boolean isBigZoom = false;

	private Bitmap seat_ok;
	private Bitmap seat_selled;
	private Bitmap seat_select;
	private Bitmap seat_repair;
	private Bitmap SeatOk;
	private Bitmap SeatSelled;
	private Bitmap SeatSelect;
	private Bitmap SeatRepair;
	private Canvas canvas;

	private ArrayList<String> hangList;
	private ArrayList<String> lieList;
	private ArrayList<String> seatStateList;
	private ArrayList<String> seatTypeList;
	/**
	 * Seat indexes under the finger at ACTION_DOWN and ACTION_UP; a seat toggles only when both
	 * match, so a drag across cells does nothing.
	 */
	private int oldClick, newClick;
	private float x0, x1, y0, y1;
	private double mSinglePrice = 0;
	private String mTicketPrice = "0";
	/**
	 * Static, so the selection is shared by every instance and readable from other classes; it
	 * holds row-major seat indexes.
	 */
	public static List<Integer> mySeatList;
	/**
	 * Aisle, sold and under-repair cells; onDraw appends to it on every frame, so it can hold
	 * duplicates, which contains() tolerates.
	 */
	private List<Integer> unavaliableSeatList;
	private HashMap<Integer, String> seatcolnum;

	private static int hang = 0;
	private static int lie = 0;

	public TextView tv_Price;
	public TextView tv_chooseSeat;
	public String seats = "";
	private int seatsNumber = 0;

	/**
	 * zoom_temp1 ends up as the fit-to-screen ratio chosen on first draw; SetZoom(1) reuses it.
	 */
	private double zoom_temp1;
	private double zoom_temp2;
	private double zoom_beilv;

	private Context mContext;

	private ArrayList<MovieRealTimeHallAllSeatsBaseModel.MovieRealTimeHallAllSeatsItem> SeatModelListItem;

	public MovieSeatViewUtil(
			Context context,
			ArrayList<MovieRealTimeHallAllSeatsBaseModel.MovieRealTimeHallAllSeatsItem> SeatModelListItem,
			double mPrice, TextView mTotalPrice, TextView tv_chooseSeat) {
		super(context);
		this.mContext = context;
		this.SeatModelListItem = SeatModelListItem;
		this.tv_Price = mTotalPrice;
		this.mSinglePrice = mPrice;
		this.tv_chooseSeat = tv_chooseSeat;
		initDate();
		this.SeatOk = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.movie_seat_ok);
		this.SeatSelled = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.movie_seat_selled);
		this.SeatSelect = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.movie_seat_select);
		this.SeatRepair = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.movie_seat_repair);
	}

	public int getSeatsNumber() {
		return seatsNumber;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		WIDTH = w;
		HEIGHT = h;
	}

	private void initDate() {
		hangList = new ArrayList<String>();
		lieList = new ArrayList<String>();
		seatStateList = new ArrayList<String>();
		seatTypeList = new ArrayList<String>();
		// Each model item is one row; its comma-separated column numbers, statuses and types are
		// appended in order, so list position i*lie+j addresses row i, column j.
		for (int i = 0; i < SeatModelListItem.size(); i++) {
			String[] lieArr = SeatModelListItem.get(i).getItem()
					.getColumnNo().split(",");
			for (int j = 0; j < lieArr.length; j++) {
				hangList.add(String.valueOf(i));
				lieList.add(String.valueOf(lieArr[j]));
			}

			String[] seatStateArr = SeatModelListItem.get(i).getItem()
					.getSeatStatus().split(",");
			for (int j = 0; j < seatStateArr.length; j++) {
				seatStateList.add(seatStateArr[j]);
			}

			String[] seatTypeArr = SeatModelListItem.get(i).getItem()
					.getSeatType().split(",");
			for (int j = 0; j < seatTypeArr.length; j++) {
				seatTypeList.add(seatTypeArr[j]);
			}
		}
		// Integer division assumes every row has the same number of entries, e.g. 12 rows of 20
		// entries give lie = 20; an empty model list throws ArithmeticException here.
		lie = lieList.size() / SeatModelListItem.size();
		hang = SeatModelListItem.size();
		mySeatList = new ArrayList<Integer>();
		unavaliableSeatList = new ArrayList<Integer>();
		seatcolnum = new HashMap<Integer, String>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(box_size * lie, box_size * hang);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isFirstLoad) {
			// Fit ratio, e.g. a 1080-px-wide screen, 20 columns and box 65 give 1080*0.9/20/65 ≈
			// 0.75; the height term fits the rows into 40% of the screen height, the smaller ratio
			// wins, and box_size becomes (int)(65*0.75) = 48.
			zoom_temp1 = TicketBuyActivity.width * 0.9 / lie / box_size;
			zoom_temp2 = TicketBuyActivity.height / 2.5 / hang / box_size;
			if (zoom_temp1 > zoom_temp2)
				zoom_temp1 = zoom_temp2;
			zoom_beilv = Math.pow((1.0 / zoom_temp1), 1.0 / 4);
			box_size = (int) (box_size * zoom_temp1);
			seat_size = (int) (seat_size * zoom_temp1);
			isFirstLoad = false;
			zoom = 1.0;
			zoom_level = 1;
			// Called without a null check, so the listener must be registered before the first
			// draw.
			OnZoomChangeListener.ZoomChange(box_size, zoom_level, isBigZoom);
		}
		box_size = (int) (box_size * zoom);
		seat_size = (int) (seat_size * zoom);

		// The four bitmaps are rescaled from the originals on every draw so they track box_size;
		// height is 3 px less than width.
		seat_ok = Bitmap.createScaledBitmap(SeatOk, seat_size, seat_size - 3,
				true);
		seat_selled = Bitmap.createScaledBitmap(SeatSelled, seat_size,
				seat_size - 3, true);
		seat_select = Bitmap.createScaledBitmap(SeatSelect, seat_size,
				seat_size - 3, true);
		seat_repair = Bitmap.createScaledBitmap(SeatRepair, seat_size,
				seat_size - 3, true);

		Paint paint_positon = new Paint();
		paint_positon.setTextSize(20);
		paint_positon.setColor(Color.parseColor("#7d8fab"));
		paint_positon.setTypeface(Typeface.DEFAULT_BOLD);
		paint_positon.setTextAlign(Paint.Align.CENTER);

		for (int i = 0; i < hang; i++) {
			for (int j = 0; j < lie; j++) {
				// "ZL" column entries are left as empty, unselectable cells; status 1 and 2 cells
				// are drawn as sold or under repair over the base seat.
				if ("ZL".equals(lieList.get(i * lie + j))) {
					unavaliableSeatList.add(i * lie + j);
				} else {
					canvas.drawBitmap(seat_ok, box_size * j, box_size * i, null);

					if (isBigZoom)
						canvas.drawText(
								String.valueOf(lieList.get(i * lie + j)), box_size
										* j + box_size / 2 - 2, box_size * i
										+ box_size / 2 - 2, paint_positon);

					seatcolnum.put(i * lie + j,
							String.valueOf(lieList.get(i * lie + j)));
				}
				if ("1".equals(seatStateList.get(i * lie + j))) {
					canvas.drawBitmap(seat_selled, box_size * j, box_size * i,
							null);
					unavaliableSeatList.add(i * lie + j);
				} else if ("2".equals(seatStateList.get(i * lie + j))) {
					canvas.drawBitmap(seat_repair, box_size * j, box_size * i,
							null);
					unavaliableSeatList.add(i * lie + j);
				}
			}
		}
		for (int i = 0; i < mySeatList.size(); i++) {
			canvas.drawBitmap(seat_select, mySeatList.get(i) % lie * box_size,
					mySeatList.get(i) / lie * box_size, null);
		}

		setLayoutParams(new LinearLayout.LayoutParams(box_size * lie, box_size
				* hang));
		zoom = 1.0;
	}

	/**
	 * 0 switches to full-size cells with labels; 1 multiplies the current sizes by the stored fit
	 * ratio, which brings full size back to the first-draw size. Other values do nothing.
	 */
	public void SetZoom(int zoomtype) {
		if (zoomtype == 0) {

			isBigZoom = true;
			box_size = BOX_MAX_SIZE;
			seat_size = SEAT_MAX_SIZE;

			zoom = 1.0;
			zoom_level = 5;
			OnZoomChangeListener.ZoomChange(box_size, zoom_level, isBigZoom);
			invalidate();
		} else if (zoomtype == 1) {
			isBigZoom = false;
			zoom_beilv = Math.pow((1.0 / zoom_temp1), 1.0 / 4);
			box_size = (int) (box_size * zoom_temp1);
			seat_size = (int) (seat_size * zoom_temp1);
			zoom = 1.0;
			zoom_level = 1;
			OnZoomChangeListener.ZoomChange(box_size, zoom_level, isBigZoom);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The index is taken with the pre-zoom box_size, and ACTION_UP maps with the enlarged
			// size, so after the first touch the two indexes can differ and no seat toggles.
			oldClick = getClickPoint(event);
			if (!isBigZoom) {
				isBigZoom = true;
				box_size = BOX_MAX_SIZE;
				seat_size = SEAT_MAX_SIZE;
				zoom = 1.0;
				zoom_level = 5;
				OnZoomChangeListener
						.ZoomChange(box_size, zoom_level, isBigZoom);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			newClick = getClickPoint(event);
			if (newClick == oldClick) {
				if (mySeatList.contains(newClick)) {
					mySeatList.remove(mySeatList.indexOf(newClick));

					// Removal matches the exact label appended on selection, e.g. index 23 with
					// lie 10 gives row 3 plus that cell's stored column number.
					seats = seats.replace((newClick / lie + 1) + "排"
							+ seatcolnum.get(newClick) + "座" + " | ", "");
					tv_chooseSeat.setText(seats);

					tv_Price.setText("￥" + mSinglePrice * mySeatList.size());
					seatsNumber--;
					invalidate();
				} else {
					// Unavailable cells are ignored silently, and the selection is capped at four
					// seats.
					if (unavaliableSeatList.contains(newClick)) {
					} else {
						if (mySeatList.size() < 4) {
							mySeatList.add(newClick);
							invalidate();

							seats += (newClick / lie + 1) + "排"
									+ seatcolnum.get(newClick) + "座" + " | ";
							tv_chooseSeat.setText(seats);

							tv_Price.setText("￥" + mSinglePrice
									* mySeatList.size());
							seatsNumber++;
						} else {
							DialogHelper.showToast(mContext,
									"一次最多选4个座位!");
						}
					}
				}
			}
			Log.e("seatsNumber----->", seatsNumber + "");
			break;
		}
		return true;
	}

	/**
	 * True when the selection is empty or newClick is one index away from a selected seat;
	 * adjacency is by flat index only.
	 */
	private boolean isLinkSeat(int newClick) {
		boolean islinkedseat = false;

		if (mySeatList.size() != 0) {
			for (int i = 0; i < mySeatList.size(); i++) {
				int checkseat = mySeatList.get(i);
				boolean check1 = (checkseat == newClick + 1);
				boolean check2 = (checkseat == newClick - 1);
				boolean check3 = check1 | check2;
				if (check3) {
					islinkedseat = true;
				}
			}
			return islinkedseat;
		} else {
			return true;
		}
	}

	private int getClickPoint(MotionEvent event) {
		float currentXPosition = event.getX();
		float currentYPosition = event.getY();
		for (int i = 0; i < hang; i++) {
			for (int j = 0; j < lie; j++) {
				// Bounds are strict, so a touch on a cell edge or outside the grid falls through
				// to index 0.
				if (box_size * j < currentXPosition
						&& currentXPosition < box_size * j + box_size
						&& box_size * i < currentYPosition
						&& currentYPosition < box_size * i + box_size)
					return i * lie + j;
			}
		}
		return 0;
	}

	public interface ZoomChangeListener {
		public void ZoomChange(int size, int zoom_level, boolean isBigSize);
	}

	public void setZoomChangeListener(ZoomChangeListener listener) {
		OnZoomChangeListener = listener;
	}
}
