/*
 * Shows a ticket order summary taken from the launching Intent, checks the entered phone number,
 * and places a seat order through a background task. The task's getData stores the server reply in
 * backMovieOrderModel, and the success Runnable then reads it to start the billing call and open
 * TicketPayBankChooseActivity with request code 520. The result that screen returns decides what
 * happens next. A 521 result sends the order number back to this screen's own caller, and a 520
 * result just closes this screen.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieOrderModel;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketPayGetOrderNubmerActivity extends MovieBaseActivity implements
		View.OnClickListener {
	//用于传递电影名字
	public static final String MOVIENAME = "MOVIENAME";
	//用于传递服务费
	public static final String FEE = "fee";
	//用于传递影片所在的电影院名字
	public static final String CINEMANAME = "CINEMANAME";
	/**
	 * Not shown on this screen; it is only read from the incoming Intent and forwarded to the
	 * bank-choice screen.
	 */
	public static final String NUMMOVIE = "NUMMOVIE";
	//用于传递放映的时间
	public static final String SHOWTIME = "SHOWTIME";
	//用于传递影片座位信息
	public static final String SEATINFO = "SEATINFO";
	//用于传递送总金额
	public static final String TOTALMONEY = "TOTALMONEY";
	//用于传递线路类型
	public static final String LINETYPE = "LINETYPE";
	//用于传递位置编号
	public static final String LOCNO = "LOCNO";
	public static final String SEQNO = "SEQNO";
	//用于传递放映影厅名字
	public static final String CINEMAHALLNAME = "CinemaHallName";
	public static final String AID = "AID";
	
	private TextView movieName;
	private TextView cinamaName;
	private TextView showTimeInfo;
	private TextView seatInfo;
	private TextView priceTotalInfo;
	private EditText phoneGet;
	private Button sureBtn;
	private TextView movie_fee_need;
	
	/**
	 * initDate overwrites these defaults with getStringExtra, which returns null for a missing
	 * extra, so the defaults are not kept.
	 */
	private String seqNo = "";
	private String lineType = "";
	private String locNo = "";
	private String seatS = "";
	private String cinameHallNameGet = "";
	private String AId = "0";
	
	/**
	 * Shared state: getData of the inner task writes it, and the success Runnable, countMoney and
	 * onActivityResult read its order number afterwards.
	 */
	public MovieOrderModel backMovieOrderModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选座信息");
		setInitSecondLayout(R.layout.movie_pay_setphone);
		findView();// 找到界面元素
		initListen();// 相应点击时间触发
		initDate();// 初始化从上一个界面传过来的数据
	}

	/**
	 * 将所有的界面元素找到
	 */
	private void findView() {
		movieName = (TextView) findViewById(R.id.movie_pay_moviename);
		cinamaName = (TextView) findViewById(R.id.movie_pay_cinemaname);
		showTimeInfo = (TextView) findViewById(R.id.movie_pay_showtime);
		seatInfo = (TextView) findViewById(R.id.movie_pay_seat);
		priceTotalInfo = (TextView) findViewById(R.id.movie_pay_moviemoney);
		phoneGet = (EditText) findViewById(R.id.movie_pay_moviephone);
		sureBtn = (Button) findViewById(R.id.movie_pay_moviegetorder);
		movie_fee_need = (TextView) findViewById(R.id.movie_fee_need);
		
		// Pre-fills the field with the phone number already held in Constant, so the user usually
		// only has to confirm it.
		phoneGet.setText(Constant.userPhoneNum);

	}

	/**
	 * 注册监听
	 */
	private void initListen() {
		sureBtn.setOnClickListener(this);
	}

	/**
	 * 
	 * @param phonenumber
	 *            校验手机号是否是正确的手机号
	 */
	private boolean checkPhoneNumber(String phonenumber) {
		boolean result = false;
		if (!TextUtils.isEmpty(phonenumber)) {
			// For input over 11 characters the field is cut back to its first 11 and the cursor is
			// moved to the end. result stays false, so onClick also shows its own error and the
			// user must tap again.
			if (phonenumber.length() > 11) {
				StaticMethod.showToast(this, "电话只能为11位.");
				phoneGet.setText(phonenumber.substring(0, 11));
				phoneGet.setSelection(11);
			} else {
				if (phonenumber != null) {
					result = isMobileNO(phonenumber);
				}
			}
		}

		return result;
	}

	/**
	 * 校验是否是手机号的正则表达式
	 */
	public boolean isMobileNO(String mobiles) {
		// The first alternative accepts "1" followed by any two digits, so any 11-digit string
		// starting with 1 matches. For example, "13812345678" gives true, and "2381234567" or a
		// 10-digit input gives false.
		Pattern pattern = Pattern
				.compile("^((1[0-9][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	/**
	 * 将传递过来的数据加载到相应的界面元素上
	 */
	private void initDate() {
		AId = getIntent().getStringExtra(AID);
		seqNo = getIntent().getStringExtra(SEQNO);
		lineType = getIntent().getStringExtra(LINETYPE);
		locNo = getIntent().getStringExtra(LOCNO);
		cinameHallNameGet = getIntent().getStringExtra(CINEMAHALLNAME);
		seatS = getIntent().getStringExtra(SEATINFO);

		movieName.setText(getIntent().getStringExtra(MOVIENAME));
		cinamaName.setText(getIntent().getStringExtra(CINEMANAME));
		showTimeInfo.setText(getIntent().getStringExtra(SHOWTIME));
		// The hall name and seats are joined by two spaces, with every "|" removed. SEATINFO must
		// be present, because seatS is dereferenced here.
		seatInfo.setText(cinameHallNameGet+"  "+seatS.replaceAll("\\|", ""));
		// Trims the decimal part for display, e.g. "35.00" gives "35元". Only a trailing ".00" or
		// ".0" is removed; "35.05" stays "35.05".
		priceTotalInfo.setText(getIntent().getStringExtra(TOTALMONEY)
				.toString().replaceAll("\\.00$", "").replaceAll("\\.0$", "")
				+ "元");
		// The fee is shown exactly as received, without the trailing-zero trimming used for the
		// total.
		movie_fee_need.setText("含服务费:" + getIntent().getStringExtra(FEE) + " 元");
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_pay_moviegetorder:// 确定
			// Trimming means leading and trailing spaces never fail the check. An empty field
			// gives false and the error toast.
			if (checkPhoneNumber(phoneGet.getText().toString().trim() + "")) {
				crateOrder();// 创建订单
			} else {
				StaticMethod.showToast(this, "手机号码不正确.");
			}
			break;
		}
	}

	/**
	 * 创建订单
	 */
	private void crateOrder() {
		// 判断是否登录
		if (!TextUtils.isEmpty(String.valueOf(Constant.userId))
				&& !TextUtils.isEmpty(Constant.MOVIE_MUID)) {
		// This runs only when both login values in Constant are non-empty. The seat string is
		// reformatted by initFormatSeat before it is sent.
		CreateOrderWithSeatTask createOrderWithSeatTask = new CreateOrderWithSeatTask(
				this, "正在加载数据...", phoneGet.getText().toString().trim() + "",
				seqNo, initFormatSeat(seatS), locNo, lineType);
		createOrderWithSeatTask.execute(new Runnable() {
			@Override
			public void run() {
				// getData is the only place that sets backMovieOrderModel. A null model or null
				// list is therefore reported as a locked seat rather than a network error.
				if (backMovieOrderModel != null
						&& backMovieOrderModel.getList() != null) {// 下单成功
					countMoney();// 订单成功后计费
					DialogHelper.showToast(TicketPayGetOrderNubmerActivity.this, "下单成功");
					Intent intent = new Intent(
							TicketPayGetOrderNubmerActivity.this,
							TicketPayBankChooseActivity.class);
					intent.putExtra("ORDERINFO", backMovieOrderModel);
					intent.putExtra("LineType", lineType);
					intent.putExtra(CINEMANAME, cinamaName.getText().toString()+"");
					intent.putExtra(NUMMOVIE, getIntent().getStringExtra(NUMMOVIE)+"");
					intent.putExtra(MOVIENAME, movieName.getText().toString()+"");
					// Sets the static countdown to 900 (15 × 60) before the bank-choice screen
					// starts, so each successful order restarts it.
					TicketPayBankChooseActivity.TotalTimeCount = 15 * 60; 
					startActivityForResult(intent, 520);
				} else {
					DialogHelper
							.showToast(
									TicketPayGetOrderNubmerActivity.this,
									"下单失败，座位被锁~~");
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				DialogHelper.showToast(TicketPayGetOrderNubmerActivity.this,
						"下订单失败，请检查网络");
			}
		});
		}else{
			DialogHelper.showToast(TicketPayGetOrderNubmerActivity.this,
					"下订单失败，请登录~~");
			Intent mIntent = new Intent(this,LoginActivity.class);
			startActivity(mIntent);
		}

	}

	/**
	 * 初始化的时候格式化座位编号
	 * 
	 * @param seatText
	 *            ：8排6座
	 */
	private String initFormatSeat(String seatText) {
		// Each "排" becomes ":", and "座" and spaces are removed. The last character is then dropped
		// whatever it is. For example, "8排6座|" becomes "8:6|" and then "8:6". An empty input makes
		// substring throw.
		String midStr = seatText.replaceAll("排", ":").replaceAll("座", "").replaceAll(" ", "")
				.toString();
		String seatInfoCom = midStr.substring(0, midStr.length() - 1);
		return seatInfoCom;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode, not requestCode. The codes 521 and 520 come from the
		// bank-choice screen started with request code 520.
		switch (resultCode) {
		case 521:// 付款成功
			Intent intent = new Intent();
			// backMovieOrderModel is set here because the bank-choice screen is only launched
			// after a successful order.
			String orderNum = backMovieOrderModel.getList().getOrderNum() + "";
			intent.putExtra("ORDERNUM", orderNum);
			intent.putExtra(LINETYPE, lineType);
			setResult(521, intent);
			this.finish();
			break;
		case 520:// 付款失败
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建订单任务
	 */
	class CreateOrderWithSeatTask extends BaseTask {
		private String moblie;
		private String seq;
		private String seats;
		private String locNo;
		private String lineType;

		public CreateOrderWithSeatTask(Context context) {
			super(context);
		}

		public CreateOrderWithSeatTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		public CreateOrderWithSeatTask(Context context,
				String preDialogMessage, String moblie, String seq,
				String seats, String locNo, String lineType) {
			super(preDialogMessage, context);
			this.moblie = moblie;
			this.seq = seq;
			this.seats = seats;
			this.locNo = locNo;
			this.lineType = lineType;
		}

		@Override
		public void onStateError(String resString) {
		}

		@Override
		public String getData() throws Exception {
			// This runs off the UI thread. It returns null because the result is passed back
			// through the outer field rather than the return value.
			backMovieOrderModel = MovieRestService.createOrderWithSeat(
					mContext, moblie, seq, seats, locNo, lineType, AId);
			return null;
		}
	}

	/**
	 * 计费接口调用
	 */
	private void countMoney() {
		new Thread() {
			@Override
			public void run() {
				// Runs on a separate thread so the network call does not block the UI. Its result
				// is ignored. The amount is the displayed text, which includes the "元" suffix
				// added in initDate.
				MovieRestService
						.createOrder(
								"1",
								"0",
								priceTotalInfo.getText().toString(),
								"1",
								"<" + movieName.getText().toString()
										+ "> 电影票购买",
								backMovieOrderModel.getList()
										.getOrderNum());
			};
		}.start();
	}
}
