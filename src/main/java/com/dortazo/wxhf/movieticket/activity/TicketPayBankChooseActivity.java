/*
 * Runs the payment screen for one movie-ticket order, which arrives in the launching Intent. It
 * loads the order's promotions and the user's balance, and works out the amount still to pay from
 * the order price, the chosen promotion's discount and whether the balance is used. When the user
 * confirms, it first deducts the balance behind a password popup if the balance is selected, then
 * hands the rest to the pay channel stored in chooseItem. Afterwards it asks the server for the
 * order's pay status and confirms the order. A countdown runs all the while; when it reaches zero,
 * or when the user backs out, the locked seats are released and the activity finishes with result
 * code 520. A confirmed payment finishes it with result code 521. Network results travel through
 * activity fields that the BaseTask subclasses fill in getData and the Runnables passed to execute
 * then read.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.TicketActivityListAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.ConfirmDepositModel;
import com.dortazo.wxhf.movieticket.model.MovieBaseListModel;
import com.dortazo.wxhf.movieticket.model.MovieOrderModel;
import com.dortazo.wxhf.movieticket.model.MoviePayOrderByActionModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryOrderDetailModel;
import com.dortazo.wxhf.movieticket.model.UnLockSeatModel;
import com.dortazo.wxhf.movieticket.util.UpompPrase;
import com.dortazo.wxhf.movieticket.util.UpompResult;
import com.dortazo.wxhf.personal.activity.PersonalPasswordPay;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.UserMoneyModel;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.MoneyPay;
import com.dortazo.wxhf.util.wxpay.WxPayUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dd>Description:各种支付方式的选择</dd>
 * </dl>
 * 
 */
public class TicketPayBankChooseActivity extends MovieBaseActivity implements
		View.OnClickListener {
	/**
	 * Pay-method tick icons, added in findView in the order bank, webview, quick, ccb and wx. Each
	 * list index therefore equals one of the pay constants SDPAY..WXPAY, so setShowHideChoose(i)
	 * both ticks icon i and records pay method i.
	 */
	private List<ImageView> mPayListImageView = null;
	private RelativeLayout payfalLayout = null;
	private RelativeLayout payfalWebviewLayout = null;
	private RelativeLayout payfalbankLayout = null;
	private RelativeLayout payfalccbLayout = null;
	private RelativeLayout payfalwxLayout = null;
	private ImageView movie_pay_yinlianpay = null;
	private ImageView movie_pay_quickpay = null;
	private ImageView movie_pay_ccbpay = null;
	private ImageView movie_pay_wxpay = null;
	private ImageView movie_pay_webviewpay = null;
	private Button movie_pay_moviegetorder = null;
	private TextView totalMoney = null;
	private TextView feeMoney = null;
	private TextView needMoney = null;
	private Context mContext = null;
	private TextView showTimeTextView = null;
	private String mLineType = "";
	private String cinemaName = "";
	private String movieName = "";
	private ListView activityListView = null;
	private TicketActivityListAdapter mTicketActivityListAdapter = null;
	private ImageView movie_pull_button = null;
	private LinearLayout movie_activity_itemone = null;
	private MovieBaseListModel<MoviePayOrderByActionModel> movieBaseListModel = null;
	private ImageView mChooseIcon = null;
	private ImageView mChooseOk = null;
	private TextView mActivityName = null;
	/**
	 * Holds the balance as text. Failure paths write "0.00元", so setUseLeftmoneyCheck strips "元"
	 * before parsing it.
	 */
	private TextView movie_pay_leftmoney = null;// 余额的金额
	private ImageView movie_pay_leftmoney_iocn = null;// 余额选择标志
	/**
	 * Filled by GetUCenterdePositTask on every onResume. Its getIsopen() value decides
	 * isOpenLaseBill.
	 */
	private BaseDataModel<UserMoneyModel> mUCenterdePositModel = null;// 余额以及开通状态
	/**
	 * Index into movieBaseListModel's list of the chosen promotion, kept as text. "-1" means none,
	 * and ConfirmDepositTask then sends aId "0".
	 */
	private String AIdStr = "-1";
	/**
	 * Set once the balance deduction request returns error code 0. From then on the balance toggle
	 * is locked, and the pay button skips the password popup.
	 */
	private boolean CUTLASTBILLSUCCESS = false;// 余额支付 是否成功
	private MoneyPay mMoneyPay = null;
	/**
	 * True while the balance is ticked for use. It starts ticked and is cleared when the balance
	 * is zero, missing or already deducted.
	 */
	private boolean checkEd = true;
	/**
	 * Pay method to run after confirmation, one of SDPAY..LASTPAY. It defaults to CCBPAY and
	 * becomes LASTPAY whenever the balance covers the whole amount.
	 */
	private int chooseItem = 3;
	/**
	 * Whether the promotion list is currently expanded; isPullList flips it on each tap.
	 */
	private boolean isClick = false;
	private PopupWindow mPopupWindow = null;
	private ImageView movie_cancle_input_pwd = null;
	private ImageView movie_ok_input_pwd = null;
	private EditText movie_pwd_input_secret = null;
	private TextView movie_pay_need = null;
	private boolean successFul = false;
	private MovieOrderModel backMovieOrderModel = null;
	private MovieQueryOrderDetailModel mMovieBaseListModel = null;
	private UnLockSeatModel releseBackDate = null;
	/**
	 * Raw pay-status code written by CheckStautsTask and parsed as an int in checkStautsCode.
	 */
	private String CHECKCODE = "";
	private String backMessage = "";
	private boolean alipayBack = false;
	/**
	 * These values double as indexes into mPayListImageView. LASTPAY has no icon, so selecting it
	 * clears every tick.
	 */
	private static final int SDPAY = 0;
	private static final int WEBVIEWPAY = 1;
	private static final int PAYFAL = 2;
	private static final int CCBPAY = 3;
	private static final int WXPAY = 4;
	private static final int LASTPAY = 5;
	public static final String CINEMANAME = "CINEMANAME";
	public static final String MOVIENAME = "MOVIENAME";
	public static final String TAG = "zhifubao";
	public static final String ORDERINFO = "ORDERINFO";
	public static final String LineType = "LineType";
	public static final String ActionStatus = "ActionStatus";
	public static final String NUMMOVIE = "NUMMOVIE";
	public static final String TIMECOUNT = "TIMECOUNT";

	/**
	 * Order matters here: setInitSecondLayout must run before findView, and findView before
	 * initDate, because initDate writes amounts straight into the found views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here so that onResume only re-checks the pay status after this flag has been set
		// to true again.
		Constant.isStartWxPay = false;
		mContext = TicketPayBankChooseActivity.this;
		// Callbacks handed to MoneyPay. One releases the order; the other confirms it with
		// popWindowsWhichType's flag-3 dialog and the success flag set.
		mMoneyPay = new MoneyPay() {
			@Override
			public void movieHandleRealseOrder() {
				handleRealseOrder();
			}

			@Override
			public void confirmAlipayOrder() {
				confirmOrder(3, "", true);
			}
		};
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		setTitle("支付订单");
		setInitSecondLayout(R.layout.movie_pay_paylast);
		findView();
		initDate();
		initListen();
		initTimeCount();
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：findView</dt>
	 * <dd> 描述：查找控件 </dd>
	 * </dl>
	 */
	private void findView() {
		// Each row layout is wired to onClick in initListen. The matching tick icons are collected
		// below in pay-constant order.
		payfalLayout = (RelativeLayout) findViewById(R.id.movie_payby_payfal);
		payfalWebviewLayout = (RelativeLayout) findViewById(R.id.movie_payby_webview);
		payfalbankLayout = (RelativeLayout) findViewById(R.id.movie_payby_bank);
		payfalccbLayout = (RelativeLayout) findViewById(R.id.movie_payby_ccb);
		payfalwxLayout = (RelativeLayout) findViewById(R.id.movie_payby_wx);
		totalMoney = (TextView) findViewById(R.id.movie_pay_totolmoney);
		feeMoney = (TextView) findViewById(R.id.movie_pay_declaremoney);
		needMoney = (TextView) findViewById(R.id.movie_pay_needpaylast);
		showTimeTextView = (TextView) findViewById(R.id.movie_paychooseway_time);
		activityListView = (ListView) findViewById(R.id.movie_pay_activitylists);
		// Add order must stay bank, webview, quick, ccb, wx, or the icon shown and the pay method
		// recorded in chooseItem will disagree.
		mPayListImageView = new LinkedList<ImageView>();
		movie_pay_yinlianpay = (ImageView) findViewById(R.id.movie_pay_yinlianpay);
		mPayListImageView.add(movie_pay_yinlianpay);
		movie_pay_webviewpay = (ImageView) findViewById(R.id.movie_pay_webviewpay);
		mPayListImageView.add(movie_pay_webviewpay);
		movie_pay_quickpay = (ImageView) findViewById(R.id.movie_pay_quickpay);
		mPayListImageView.add(movie_pay_quickpay);
		movie_pay_ccbpay = (ImageView) findViewById(R.id.movie_pay_ccbpay);
		mPayListImageView.add(movie_pay_ccbpay);
		movie_pay_wxpay = (ImageView) findViewById(R.id.movie_pay_wxpay);
		mPayListImageView.add(movie_pay_wxpay);
		movie_pay_moviegetorder = (Button) findViewById(R.id.movie_pay_moviegetorder);
		movie_pay_moviegetorder.setOnClickListener(this);
		movie_pull_button = (ImageView) findViewById(R.id.movie_pull_button);
		movie_pull_button.setOnClickListener(this);
		movie_pay_need = (TextView) findViewById(R.id.movie_pay_need);
		movie_activity_itemone = (LinearLayout) findViewById(R.id.movie_activity_itemone);
		movie_activity_itemone.setOnClickListener(this);
		mChooseIcon = (ImageView) findViewById(R.id.movie_activity_chooseactivityicon);
		mChooseOk = (ImageView) findViewById(R.id.movie_activity_choose);
		mActivityName = (TextView) findViewById(R.id.movie_activity_name);
		movie_pay_leftmoney = (TextView) findViewById(R.id.movie_pay_leftmoney);
		movie_pay_leftmoney_iocn = (ImageView) findViewById(R.id.movie_pay_leftmoney_iocn);
		movie_pay_leftmoney_iocn.setOnClickListener(this);
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：countCancleMoney</dt>
	 * <dd> 描述：订单取消，记载流水 </dd>
	 * </dl>
	 */
	private void countCancleMoney() {
		// Runs only when the order carries a non-empty order number. The update goes out on a
		// plain background thread and its result is not read.
		if (backMovieOrderModel != null && backMovieOrderModel.getList() != null
				&& !TextUtils.isEmpty(backMovieOrderModel.getList()
						.getOrderNum()))
			new Thread() {
				@Override
				public void run() {
					// Same call as countPayMoney except for the third argument, "2" here and "1"
					// there.
					MovieRestService.updateOrder("1", backMovieOrderModel
							.getList().getOrderNum(), "2", "0");

				}
			}.start();
	}

	/**
	 * <dl>
	 * <dt> 函数名称：handleRealseOrder</dt>
	 * <dd> 描述：取消订单，释放座位 </dd>
	 * </dl>
	 */
	private void handleRealseOrder() {
		// Asks the server to unlock the order's seats. Only a zero error code in releseBackDate
		// leads to the cancel record and the toast.
		UnLockSeatTask mUnLockSeatTask = new UnLockSeatTask(this);
		mUnLockSeatTask.execute(new Runnable() {
			@Override
			public void run() {
				if (releseBackDate != null
						&& "0".equals(new StringBuilder().append(
								releseBackDate.getErrorCode()).toString())) {
					countCancleMoney();
					DialogHelper.showToast(TicketPayBankChooseActivity.this,
							"座位释放成功.");
				}
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
		// Result 520 is set and the activity finishes right after the unlock task is started, not
		// from inside its Runnables.
		Intent intent = new Intent();
		setResult(520, intent);
		finish();
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：initListen</dt>
	 * <dd> 描述：初始化Listen </dd>
	 * </dl>
	 */
	private void initListen() {
		payfalLayout.setOnClickListener(this);
		payfalWebviewLayout.setOnClickListener(this);
		payfalbankLayout.setOnClickListener(this);
		payfalccbLayout.setOnClickListener(this);
		payfalwxLayout.setOnClickListener(this);
		// The title-bar back button releases the seats too, so leaving this screen that way never
		// keeps the lock.
		getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRealseOrder();
			}
		});
	}

	/**
	 * Expects ORDERINFO to hold a MovieOrderModel whose list carries the order price and order
	 * number; both are read here without null checks.
	 */
	private void initDate() {
		// 初始化操作
		backMovieOrderModel = (MovieOrderModel) getIntent()
				.getSerializableExtra(ORDERINFO);
		totalMoney.setText(backMovieOrderModel.getList().getOrderPrice());// 初始化数据
		mLineType = (String) getIntent().getStringExtra(LineType);
		cinemaName = (String) getIntent().getStringExtra(CINEMANAME);
		movieName = (String) getIntent().getStringExtra(MOVIENAME);
		// Loads the promotions for this order number. Both Runnables call handleNeedMoney(0), so
		// the amounts are filled in whichever one runs, and only the first also builds the list
		// adapter.
		GetActivityListTask getActivityList = new GetActivityListTask(this,
				backMovieOrderModel.getList().getOrderNum().toString());
		getActivityList.execute(new Runnable() {

			@Override
			public void run() {
				handleNeedMoney(0);// 处理折扣
				setActivityAdapter();// 设置数据的Adapter
			}
		}, new Runnable() {

			@Override
			public void run() {
				handleNeedMoney(0);// 处理折扣
			}
		});
	}

	/**
	 * Leaves exactly one promotion checked, the one at index flag. An index outside the list
	 * unchecks them all.
	 */
	private void changeListAcitity(int flag) {
		for (int i = 0; i < movieBaseListModel.getList().size(); i++) {
			if (i == flag)
				movieBaseListModel.getList().get(i).setCheck(true);
			else
				movieBaseListModel.getList().get(i).setCheck(false);
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：handleNeedMoney</dt>
	 * <dd> 描述：设置支付金额 </dd>
	 * </dl>
	 */
	private void handleNeedMoney(int position) {
		// With promotions, the amount due is the order price minus the chosen promotion. For
		// example, price "35.00" and promotion "5" show a fee of 5 and a due amount of "30.0",
		// because of doubleValue. With no promotions the full price is due and "暂无活动" is shown.
		if (movieBaseListModel != null && movieBaseListModel.getList() != null
				&& movieBaseListModel.getList().size() > 0) {
			if (TextUtils.isEmpty(movieBaseListModel.getList().get(position)
					.getPromotion())) {
				feeMoney.setText("0.0");// 数据初始化没有数据
				needMoney.setText(backMovieOrderModel.getList().getOrderPrice());
			} else {
				feeMoney.setText(new StringBuilder().append(
						movieBaseListModel.getList().get(position)
								.getPromotion()).toString()); // 得到折扣费
				// BigDecimal keeps the subtraction exact; both values pass through
				// StringBuilder.append, so any type returned by the getters is turned into text
				// first.
				BigDecimal orderPrice = new BigDecimal(new StringBuilder()
						.append(
								backMovieOrderModel.getList().getOrderPrice())
						.toString());
				BigDecimal promotion = new BigDecimal(new StringBuilder()
						.append(
								movieBaseListModel.getList().get(position)
										.getPromotion()).toString());
				needMoney.setText(new StringBuilder().append(
						orderPrice.subtract(promotion).doubleValue()).toString());// 实际要支付的金额
			}
			// Runs after needMoney is updated, because the balance deduction is computed from that
			// text.
			setUseLeftmoneyCheck();
			//显示第一个是否可用
			if ("1".equals(movieBaseListModel.getList().get(position)
					.getPromotionStatus())) {
				mChooseIcon.setVisibility(View.VISIBLE);// 有活动
				mChooseOk.setImageResource(R.drawable.movie_choose);
			}
			mActivityName.setText(movieBaseListModel.getList().get(position)
					.getName()); // 赋值状态
		} else {
			feeMoney.setText("0.0");// 数据初始化没有数据
			needMoney.setText(backMovieOrderModel.getList().getOrderPrice());
			mChooseIcon.setVisibility(View.GONE);
			mChooseOk.setImageResource(R.drawable.movie_unchoose);
			mActivityName.setText("暂无活动");
			setUseLeftmoneyCheck();
			mChooseIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：setUseLeftmoneyCheck</dt>
	 * <dd> 描述：设置余额的选择，选择是不是使用 </dd>
	 * </dl>
	 */
	private void setUseLeftmoneyCheck() {
		// With the balance ticked the remainder is need minus balance: need "30.0" and balance
		// "20.00" give "10.0". Need "30.0" against balance "40.00" gives "-10.0", which is shown
		// as "0".
		String needpaymoney = null;
		if (checkEd) {
			movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_choose);// 选择余额
			// 判断是不是 没有钱
			if (TextUtils.isEmpty(movie_pay_leftmoney.getText().toString())
					|| TextUtils.isEmpty(needMoney.getText().toString())) {
				return;
			}
			BigDecimal needValue = new BigDecimal(needMoney.getText()
					.toString().replaceAll("元", ""));
			BigDecimal leftValue = new BigDecimal(movie_pay_leftmoney
					.getText().toString().replaceAll("元", ""));
			needpaymoney = String
					.valueOf(needValue.subtract(leftValue).doubleValue());
		} else {
			movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);// 没有选择余额
			needpaymoney = needMoney.getText().toString().replaceAll("元", "");
		}
		// A remainder at or below zero means the balance pays everything. chooseItem becomes
		// LASTPAY and every channel tick is cleared, so no outside channel runs.
		if (!TextUtils.isEmpty(needpaymoney)
				&& Double.parseDouble(needpaymoney) <= 0) {
			movie_pay_need.setText("0");
			chooseItem = 5;
			for (int i = 0; i < mPayListImageView.size(); i++) {
				mPayListImageView.get(i).setImageResource(R.drawable.movie_unchoose);
			}
		} else
			movie_pay_need.setText(needpaymoney);

	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：setActivityAdapter</dt>
	 * <dd> 描述：设置活动的Adapter </dd>
	 * </dl>
	 */
	private void setActivityAdapter() {
		// The list starts one 50dp row tall. isPullList later resizes it to the full item count.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip(50) * 1);
		activityListView.setLayoutParams(p);
		// 拉下的时候改变数据的值
		if (movieBaseListModel != null && movieBaseListModel.getList() != null
				&& movieBaseListModel.getList().size() > 0
				&& "1".equals(movieBaseListModel.getList().get(0)
						.getPromotionStatus())) {
			changeListAcitity(0);
			AIdStr = "0";
		}
		// No adapter is created when the promotions failed to load, which leaves the list empty.
		if (movieBaseListModel == null || movieBaseListModel.getList() == null)
			return;
		mTicketActivityListAdapter = new TicketActivityListAdapter(this,
				movieBaseListModel.getList());
		activityListView.setAdapter(mTicketActivityListAdapter);
		// 解决事件的冲突
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int row, long id) {
				// The row index is mapped through the adapter's namedIndex before it is used on
				// movieBaseListModel's list.
				final int position = mTicketActivityListAdapter.namedIndex(row);
				if ("0".equals(movieBaseListModel.getList().get(position)
						.getPromotionStatus())) {
					DialogHelper.showToast(mContext, "此活动已经关闭.");
					return;
				}
				// AIdStr changes as soon as the row is tapped. The tick, the new amounts and the
				// list collapse follow only when that row's choose icon is tapped afterwards.
				AIdStr = String.valueOf(position);
				ImageView mIV = (ImageView) view
						.findViewById(R.id.movie_activity_choose);
				mIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeListAcitity(position);// 监听状态的改变
						handleNeedMoney(position);// 处理折扣
						movie_activity_itemone.setVisibility(View.VISIBLE);// 活动的View
						activityListView.setVisibility(View.GONE); // ListView
						mTicketActivityListAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Treats its argument as dp and returns pixels, truncated to int: dip(50) on a display of
	 * density 2.0 gives 100.
	 */
	public int dip(int pxValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pxValue, getResources().getDisplayMetrics());
	}

	/**
	 * Ticks icon flag and stores flag in chooseItem. A flag outside 0..4 unticks everything and
	 * leaves chooseItem as it was.
	 */
	private void setShowHideChoose(int flag) {
		for (int i = 0; i < mPayListImageView.size(); i++) {
			if (i == flag) {
				mPayListImageView.get(i).setImageResource(R.drawable.movie_choose);
				chooseItem = flag; // 记录支付方式
			} else
				mPayListImageView.get(i).setImageResource(R.drawable.movie_unchoose);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_payby_payfal:
			// Every pay row first checks the remaining amount. When the balance already covers it,
			// the row is not ticked and chooseItem is set to LASTPAY.
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = 5;
				return;
			}
			setShowHideChoose(2);
			break;
		case R.id.movie_payby_webview:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = 5;
				return;
			}
			setShowHideChoose(1);
			break;
		case R.id.movie_payby_bank:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = 5;
				return;
			}
			setShowHideChoose(0);
			break;
		case R.id.movie_payby_ccb:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = 5;
				return;
			}
			setShowHideChoose(3);
			break;
		case R.id.movie_payby_wx:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = 5;
				return;
			}
			setShowHideChoose(4);
			break;
		case R.id.movie_activity_itemone:
		case R.id.movie_pull_button: // 判断列表是否显示
			isPullList();
			break;
		case R.id.movie_pay_leftmoney_iocn: // 是否选择余额
			// A balance that has loaded but is missing, empty or zero forces the toggle off. While
			// mUCenterdePositModel is still null the normal toggle below runs.
			if (mUCenterdePositModel != null && (mUCenterdePositModel.getData() == null || TextUtils.isEmpty(mUCenterdePositModel.getData().getUser_money()) || Float.parseFloat(mUCenterdePositModel.getData().getUser_money()) == 0.0f)) { // 余额没有钱
				movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);// 没有选择余额
				checkEd = false; // 不选择
				DialogHelper.showToast(mContext, "你当前余额为0.00元哦.");
				break;
			} else {
				// Once the balance has been deducted, the toggle cannot be turned off again.
				if (CUTLASTBILLSUCCESS) {
					DialogHelper.showToast(mContext, "你当前余额支付成功,不可以取消哦.");
					return;
				}
				// Flips the balance choice, recomputes the remainder, and closes any open password
				// popup, since the choice it was asking for has changed.
				checkEd = checkEd == false ? true : false;// 余额选择
				setUseLeftmoneyCheck();
				if (mPopupWindow != null && mPopupWindow.isShowing())
					mPopupWindow.dismiss();
				break;
			}
		case R.id.movie_pay_moviegetorder:
			// With the balance ticked there are three outcomes. If isOpenLaseBill is true the user
			// is sent to set a pay password. If the balance was already deducted, it goes straight
			// to the pay request. Otherwise the password popup is shown.
			if (checkEd) {
				if (isOpenLaseBill) {
					DialogHelper.showToast(mContext, "设置余额支付密码.");
					Intent mIntent = new Intent(this,
							PersonalPasswordPay.class);
					startActivity(mIntent);
				} else {
					if (CUTLASTBILLSUCCESS) {// 信息处理(余额支付成功)
						// Cleared before the request so that ConfirmDepositTask sends no password
						// and getConfirmDepositend takes the branch for an unticked balance.
						checkEd = false;
						getConfirmDepositend(); // 请求支付订单
					} else {
						initPopwindow(v);
					}
				}
			} else {
				getConfirmDepositend(); // 请求支付订单
			}

			break;
		case R.id.movie_cancle_input_pwd:
			if (mPopupWindow != null && mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			break;
		// OK in the password popup. The entered text is read later by ConfirmDepositTask while
		// checkEd is still true.
		case R.id.movie_ok_input_pwd:
			if (TextUtils.isEmpty(movie_pwd_input_secret.getText().toString()
					.trim())) {
				DialogHelper.showToast(mContext, "密码不能为空.");
			} else {
				getConfirmDepositend(); // 请求支付订单
			}
			break;
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：isPullList</dt>
	 * <dd> 描述：适配器列表的状态显示 </dd>
	 * </dl>
	 */
	@SuppressWarnings("deprecation")
	private void isPullList() {
		// Expanded list: back to the single summary row. Collapsed: hide the summary and size the
		// list to 50dp per promotion (0 when none loaded), then flip isClick.
		if (isClick) {
			movie_activity_itemone.setVisibility(View.VISIBLE);
			activityListView.setVisibility(View.GONE);
		} else {
			movie_activity_itemone.setVisibility(View.GONE);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dip(50)
							* (movieBaseListModel != null && movieBaseListModel.getList() != null ? movieBaseListModel.getList().size() : 0));
			activityListView.setLayoutParams(p);
			activityListView.setVisibility(View.VISIBLE);
		}
		isClick = isClick == false ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity closes the password popup first.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		// Request codes 0 and 1 always trigger a server status check, even when data is null.
		if (requestCode == 0 || requestCode == 1) {
			checkStautsCode();
		}
		if (data == null) {
			return;
		}
		/*
		 * 支付页面返回处理 interface string pay_result: 支付结果：success、fail、cancel
		 * 分别代表支付成功，支付失败，支付取消
		 */
		String payResult = data.getExtras().getString("pay_result");
		String messageStr = "";
		if (!"".equals(payResult)) {
			if (payResult.equalsIgnoreCase("success")) {
				successFul = true;
				messageStr = "支付成功";
			} else if (payResult.equalsIgnoreCase("fail")) {
				successFul = false;
				messageStr = "对不起，你的支付出错了，请稍后再试。";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				successFul = false;
				messageStr = "你已取消了本次订单的支付!";
			}

			/*
			 * 支付结果提示
			 */
			if (successFul) { // 支付成功之后的操作,以服务器的订单状态为准
				if (requestCode != 0 && requestCode != 1) {
					checkStautsCode();
				}
			} else {// 信息展示
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(messageStr);
				builder.setInverseBackgroundForced(false);
				builder.setCancelable(false);
				if (successFul)
					;
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handleRealseOrder();
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：paraseXmlAndGetRequestCode</dt>
	 * <dd> 描述：解析xml信息 </dd>
	 * </dl>
	 * 
	 * @param xmlStr
	 * @return
	 */
	private UpompResult paraseXmlAndGetRequestCode(String xmlStr) {
		// Returns null when parsing throws, after printing the stack trace.
		UpompResult mUpompResult = null;
		try {
			mUpompResult = UpompPrase.getTaxiStatus(new ByteArrayInputStream(
					xmlStr.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUpompResult;
	}

	/**
	 * 
	 * <dl>
	 * <dt> 类名称：CheckStautsTask</dt>
	 * <dd> 描述：网络请求查询状态 </dd>
	 * </dl>
	 */
	class CheckStautsTask extends BaseTask {

		public CheckStautsTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// The server's pay-status code is stored in CHECKCODE for checkStautsCode's Runnable
			// to parse; getData itself returns null.
			CHECKCODE = MovieRestService.checkOrderPaystatus(backMovieOrderModel
					.getList().getOrderNum());
			return null;
		}

		@Override
		public void onStateError(String resString) {

		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：checkStautsCode</dt>
	 * <dd> 描述：根据网络库的状态信息做出响应 </dd>
	 * </dl>
	 */

	private void checkStautsCode() {
		com.dortazo.wxhf.disclosure.http.BaseTask mCheckStautsTask = new CheckStautsTask(
				"正在检查支付状态...", this);
		mCheckStautsTask.execute(new Runnable() {

			@Override
			public void run() {
				// Maps server codes 0 to 9 to a message. Only 3 counts as paid and moves on to
				// confirmOrder with flag 1. A code outside 0..9 keeps the message and alipayBack
				// left from the previous check.
				switch (Integer.parseInt(CHECKCODE)) {
				case 0:
					backMessage = "支付失败,由于您锁定的座位被抢购了哦.";
					alipayBack = false;
					break;
				case 1:
					backMessage = "支付失败,由于您支付未完成哦.";
					alipayBack = false;
					break;
				case 2:
					backMessage = "支付失败.";
					alipayBack = false;
					break;
				case 3:
					backMessage = "支付成功,查看订单情况吧.";
					alipayBack = true;
					break;
				case 4:
					backMessage = "支付失败,部分退款.";
					alipayBack = false;
					break;
				case 5:
					backMessage = "支付失败,内部部分退款.";
					alipayBack = false;
					break;
				case 6:
					backMessage = "支付失败,内部全额退款.";
					alipayBack = false;
					break;
				case 7:
					backMessage = "无需支付.";
					alipayBack = false;
					break;
				case 8:
					backMessage = "支付失败.";
					alipayBack = false;
					break;
				case 9:
					backMessage = "支付失败,订单编号错误";
					alipayBack = false;
					break;
				}
				// On every outcome other than paid, the user must acknowledge a dialog that cannot
				// be cancelled, and its OK releases the seats and finishes with result 520.
				if (alipayBack)
					confirmOrder(1, backMessage, alipayBack);
				else {// 信息展示
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TicketPayBankChooseActivity.this);
					builder.setTitle("支付结果通知");
					builder.setMessage(backMessage);
					builder.setInverseBackgroundForced(false);
					builder.setCancelable(false);
					if (alipayBack)
						;
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handleRealseOrder();
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				// The second Runnable only presets the failure values; it shows nothing to the
				// user.
				CHECKCODE = "8";
				backMessage = "支付失败.";
				alipayBack = false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance and the remainder are refreshed after coming back
		// from the password screen or a pay app.
		getUCenterdePositTask();// 获取带处理
		initTimeCount(); // 显示时间
		// A status check runs only when Constant.isStartWxPay was set since the last resume. The
		// flag is then cleared so the check happens once.
		if (Constant.isStartWxPay) {
			checkStautsCode(); // 查看订单状态
		}
		Constant.isStartWxPay = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the tick while the screen is hidden. TotalTimeCount is static and stays unchanged
		// until onResume posts the Runnable again.
		stopTimeCount(); // 停止倒计时
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：exchangeInt2Time</dt>
	 * <dd> 描述：转换秒为时间 </dd>
	 * </dl>
	 */
	private String exchangeInt2Time(int count) {
		// Formats seconds as minutes and zero-padded seconds: 125 gives "2 : 05" and 9 gives "0 :
		// 09".
		String s = ((count % 60) < 10 ? "0" + count % 60 : count % 60 + "");
		return new StringBuilder()
				.append((int) (count / 60))
				.append(" : ").append(s).toString();
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：initTimeCount</dt>
	 * <dd> 描述：这是倒计时 </dd>
	 * </dl>
	 */
	private void initTimeCount() {
		// Pending ticks are removed before posting, so onCreate followed by onResume, or repeated
		// resumes, never leave two ticks running at once.
		if (mHandler == null)
			mHandler = new Handler();
		if (showTimeTextView != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.post(mRunnable);
		}
	}

	/**
	 * Remaining seconds before the seat lock runs out. It is public static, and this class only
	 * counts it down.
	 */
	public static int TotalTimeCount = 0;
	private Handler mHandler = null;
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Each tick shows the current value, schedules the next tick one second later and then
			// decrements. Starting from 2, it shows "0 : 02" and "0 : 01", and the third tick, at
			// 0, opens the timeout dialog instead of rescheduling.
			if (TotalTimeCount == 0) { // 释放座位
				new Handler().removeCallbacks(mRunnable);
				timeOutFunction();// 当座位释放的时候
			} else {

				showTimeTextView.setText(exchangeInt2Time(TotalTimeCount));
				mHandler.postDelayed(mRunnable, 1 * 1000);// 1秒
				TotalTimeCount--;
			}
		}
	};

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：stopTimeCount</dt>
	 * <dd> 描述：停止倒计时 </dd>
	 * </dl>
	 */
	private void stopTimeCount() {
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：timeOutFunction</dt>
	 * <dd> 描述：时间到后不进行退款处理 </dd>
	 * </dl>
	 */
	private void timeOutFunction() {
		// The dialog cannot be cancelled, so the only way on is OK, which releases the seats and
		// finishes with result 520.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("订单超时");
		builder.setMessage("由于您的订单超时，请重新选座位进行购买。");
		builder.setInverseBackgroundForced(false);
		builder.setCancelable(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleRealseOrder();// 释放座位
				Intent intent = new Intent();
				setResult(520, intent);
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Set by the balance query: true whenever getIsopen() is not 1. The pay button then sends the
	 * user to the password screen instead of paying.
	 */
	private boolean isOpenLaseBill = false;// 没有开启余额

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：confirmOrder</dt>
	 * <dd> 描述：支付成功之后，进入影票界面，确定订单 </dd>
	 * </dl>
	 */
	private void confirmOrder(final int flag, final String messageStr,
			final boolean success) {
		// A new ConfirmOrder starts only when AsyncTaskUtil reports the previous one finished.
		// Once the order detail has a list, the result dialog for flag is shown and the paid
		// amount is recorded. Otherwise, including from the second Runnable, confirmOrder calls
		// itself again and repeats the query.
		if (AsyncTaskUtil.isAsyncTaskFinished(mConfirmOrder)) {
			mConfirmOrder = new ConfirmOrder(this, "确认订单中...");
			mConfirmOrder.execute(new Runnable() {

				@Override
				public void run() {
					if (mMovieBaseListModel != null
							&& mMovieBaseListModel.getList() != null) {
						popWindowsWhichType(flag, messageStr, success);
						countPayMoney();
					} else
						confirmOrder(flag, messageStr, success);
				}
			}, new Runnable() {

				@Override
				public void run() {
					confirmOrder(flag, messageStr, success);
				}
			});
		}
	}

	private ConfirmOrder mConfirmOrder = null;

	/**
	 * 
	 * <dl>
	 * <dt> 类名称：ConfirmOrder</dt>
	 * <dd> 描述：确认订单 </dd>
	 * </dl>
	 */
	class ConfirmOrder extends BaseTask {

		public ConfirmOrder(Context context) {
			super(context);
		}

		public ConfirmOrder(Context context, String str) {
			super(str, context);
		}

		@Override
		public String getData() throws Exception {
			// Queries the order detail by order number and line type; the result is read by
			// confirmOrder's Runnables.
			mMovieBaseListModel = MovieRestService.queryOrderDetail(
					String.valueOf(backMovieOrderModel.getList().getOrderNum()),
					mLineType);
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：countPayMoney</dt>
	 * <dd> 描述：记载支付金额 </dd>
	 * </dl>
	 */
	private void countPayMoney() {
		new Thread() {
			@Override
			public void run() {
				// Marks the order as paid on the server from a background thread; nothing reads
				// the reply.
				MovieRestService.updateOrder("1", backMovieOrderModel.getList().getOrderNum(), "1", "0");
			}
		}.start();
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：countMoney</dt>
	 * <dd> 描述：上传支付之后的流水账目 </dd>
	 * </dl>
	 */
	@SuppressWarnings("unused")
	private void countMoney() {
		new Thread() {
			@Override
			public void run() {
				MovieRestService
						.makeCurrency(
								new StringBuilder().append(
										needMoney.getText().toString())
										.toString(), "1", backMovieOrderModel
										.getList().getOrderNum().toString());
			}
		}.start();
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：弹出框消息类型</dt>
	 * <dd> 描述：成功之后的信息提示 </dd>
	 * </dl>
	 */
	private void popWindowsWhichType(int flag, String messageStr,
			final boolean success) {
		// Flags 0 and 1 finish with 521 only when success is true, otherwise the dialog just
		// closes. Flag 2 finishes only when the stored result string equals "9000", and its button
		// label follows the same test. Flags 3, 4 and 5 always finish with 521.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (flag) {
		case 0: // 杉德支付
			builder.setTitle("杉德支付结果通知");
			builder.setMessage(messageStr);
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			if (successFul)
				;
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (success) {
								Intent intent = new Intent();
								setResult(521, intent);
								finish();
							} else
								dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case 1: // 支付WebView的展示
			builder.setTitle("支付结果通知");
			builder.setMessage(messageStr);
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (success) {
								Intent intent = new Intent();
								setResult(521, intent);
								finish();
							} else
								dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case 2: // 支付宝快捷的情况
			builder.setTitle("支付宝快捷支付结果通知");
			// Message and outcome come from the static state of the shown Result class, not from
			// messageStr or success.
			builder.setMessage(com.wisexs.xstv.util.alipay.Result.sError
					.get(com.wisexs.xstv.util.alipay.Result.getResult()));
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton(
					"9000".equals(com.wisexs.xstv.util.alipay.Result
							.getResult()) ? "确定" : "重新操作",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if ("9000".equals(com.wisexs.xstv.util.alipay.Result
									.getResult())) {
								Intent intent = new Intent();
								((Activity) mContext).setResult(521, intent);
								((Activity) mContext).finish();
							} else
								dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case 3: // 建行支付
			builder.setTitle("建行支付结果通知");
			builder.setMessage("建行支付成功.");
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							setResult(521, intent);
							finish();
						}
					});
			builder.create().show();
			break;
		case 4: // 微信支付
			builder.setTitle("微信支付结果通知");
			builder.setMessage("微信支付成功.");
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							setResult(521, intent);
							finish();
						}
					});
			builder.create().show();
			break;
		case 5: // 情愿使用余额
			builder.setTitle("余额支付结果通知");
			builder.setMessage("余额支付成功.");
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							setResult(521, intent);
							finish();
						}
					});
			builder.create().show();
			break;

		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 类名称：GetActivityListTask</dt>
	 * <dd> 描述：获取活动列表 </dd>
	 * </dl>
	 */
	class GetActivityListTask extends BaseTask {
		/**
		 * Order number whose promotions are requested.
		 */
		private String orderNum;

		public GetActivityListTask(Context context, String orderNum) {
			super("正在加载数据中...", context);
			this.orderNum = orderNum;
		}

		@Override
		public String getData() throws Exception {
			// Stores the promotion list for handleNeedMoney, setActivityAdapter and
			// ConfirmDepositTask.
			movieBaseListModel = MovieRestService.payOrderByAction(orderNum);
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Fills in the full-price amounts when the request reports an error state.
			handleNeedMoney(0);
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：getUCenterdePositTask</dt>
	 * <dd> 描述：获取余额 </dd>
	 * </dl>
	 */
	private void getUCenterdePositTask() {
		GetUCenterdePositTask mGetUCenterdePositTask = new GetUCenterdePositTask(
				mContext);
		mGetUCenterdePositTask.execute(new Runnable() {
			@Override
			public void run() {
				// A balance above zero is shown as-is. A zero, empty or missing balance unticks
				// the balance, turns checkEd off and shows "0.00元". The remainder is recomputed at
				// the end in every case.
				if (mUCenterdePositModel != null
						&& mUCenterdePositModel.getData() != null
						&& !TextUtils.isEmpty(mUCenterdePositModel.getData()
								.getUser_money())) {
					if (Float.parseFloat(mUCenterdePositModel.getData()
							.getUser_money()) > 0) {
						movie_pay_leftmoney.setText(mUCenterdePositModel.getData()
								.getUser_money());
					} else {
						movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);// 没有选择余额
						checkEd = false; // 不选择
						movie_pay_leftmoney.setText("0.00元");
					}
					if (mUCenterdePositModel.getData().getIsopen() == 1) {
						isOpenLaseBill = false;
					} else {
						isOpenLaseBill = true;
					}
				} else {
					movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_unchoose);// 没有选择余额
					checkEd = false; // 不选择
					movie_pay_leftmoney.setText("0.00元");
				}
				setUseLeftmoneyCheck();
			}

		}, new Runnable() {

			@Override
			public void run() {
				// Only the balance text is reset here; checkEd and the remainder are not touched.
				movie_pay_leftmoney.setText("0.00元");
			}
		});
	}

	/**
	 * 
	 * <dl>
	 * <dt> 类名称：GetUCenterdePositTask</dt>
	 * <dd> 描述：获取余额的网络请求 </dd>
	 * </dl>
	 */
	class GetUCenterdePositTask extends BaseTask {
		public GetUCenterdePositTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {

			// Stores the user's balance and whether the balance password has been set up; the
			// Runnables passed to execute read it.
			mUCenterdePositModel = RestService.getUCenterdePosit();
			return null;
		}

		@Override
		public void onStateError(String resString) {
			movie_pay_leftmoney.setText("0.00元");
		}
	}

	// 网络请求,释放座位
	class UnLockSeatTask extends BaseTask {
		public UnLockSeatTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {

			// Stores the unlock reply, which handleRealseOrder checks for a zero error code.
			releseBackDate = MovieRestService.unLockSeat(backMovieOrderModel
					.getList().getOrderNum(), mLineType);
			return null;
		}

		@Override
		public void onStateError(String resString) {

		}
	}

	// 网络请求 确认支付
	class ConfirmDepositTask extends BaseTask {
		public ConfirmDepositTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// Sends the chosen promotion's aId, or "0" when AIdStr is "-1" or no promotions were
			// loaded.
			String orderNum = backMovieOrderModel.getList().getOrderNum();
			int position = Integer.parseInt(AIdStr);
			String aId = "0";
			if (movieBaseListModel != null
					&& movieBaseListModel.getList() != null
					&& movieBaseListModel.getList().size() > 0) {
				if (position >= 0) {// 有活动选择
					aId = new StringBuilder().append(
							movieBaseListModel.getList().get(position).getAId().toString())
							.toString();

				}

			}
			// The password from the popup goes along only when the balance is ticked, which is why
			// the pay button shows the popup before this task runs in that case.
			if (checkEd) {// 选择余额的时候
				mConfirmDeposit = null;
				mConfirmDeposit = MovieRestService.getConfirmDeposit(mContext,
						orderNum, aId, checkEd, movie_pwd_input_secret
								.getText().toString().trim());
			} else {
				mConfirmDeposit = null;
				mConfirmDeposit = MovieRestService.getConfirmDeposit(mContext,
						orderNum, aId, checkEd, "");
			}

			return null;
		}

		@Override
		public void onStateError(String resString) {
			// The server's error text is appended to the toast.
			DialogHelper.showToast(mContext, "支付出现问题,请稍后重试."
					+ resString);
		}
	}

	private ConfirmDepositModel mConfirmDeposit = null;

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：getConfirmDepositend</dt>
	 * <dd> 描述：确认支付 </dd>
	 * </dl>
	 */
	private void getConfirmDepositend() {
		ConfirmDepositTask mConfirmDepositTask = new ConfirmDepositTask(
				"正在进行支付处理...", mContext);
		mConfirmDepositTask.execute(new Runnable() {

			@Override
			public void run() {
				// Balance ticked: a zero error code means the balance was deducted. The popup is
				// closed, the deduction is latched in CUTLASTBILLSUCCESS, and checkEd is cleared
				// before the remainder goes to the pay method in chooseItem. Any other reply is
				// reported as a wrong password.
				if (checkEd) { // 选择余额
					if (mConfirmDeposit != null
							&& "0".equals(new StringBuilder().append(
									mConfirmDeposit.getErrorCode()).toString())) {
						if (mPopupWindow != null && mPopupWindow.isShowing())
							mPopupWindow.dismiss();
						CUTLASTBILLSUCCESS = true;
						checkEd = false;
						switch (chooseItem) {
						case SDPAY:
							// 杉德支付
							shanDePay(new StringBuilder()
									.append(backMovieOrderModel.getList()
											.getOrderNum()).toString());
							break;
						case WEBVIEWPAY:
							mMoneyPay.payByAlipayWebView(mContext,
									new StringBuilder()
											.append(backMovieOrderModel
													.getList().getOrderNum())
											.toString());

							break;
						case PAYFAL:
							mMoneyPay.payByAlipayQuick(
									mContext,
									new StringBuilder()
											.append(backMovieOrderModel
													.getList().getOrderNum())
											.toString(),
									"<<" + movieName + ">>  "
											+ getIntent().getStringExtra(
													NUMMOVIE) + "张",
									cinemaName,
									movie_pay_need.getText().toString(), false);
							break;
						case CCBPAY:
							mMoneyPay.payByCCBWebView(mContext,
									new StringBuilder()
											.append(backMovieOrderModel
													.getList().getOrderNum())
											.toString());
							break;
						case WXPAY:
							BaseTask task = new BaseTask("微信支付启动中...", mContext) {
								@Override
								public String getData() throws Exception {
									// Requests a prepay id for this order number. The reply text
									// is kept in mWXResponse for the Runnable below.
									Map<String, String> params = new HashMap<String, String>();
									params.put(
											"OrderNum",
											new StringBuilder()
													.append(backMovieOrderModel
															.getList()
															.getOrderNum())
													.toString());
									mWXResponse = HttpClientUtil.executeGet(
											"http://api.example:8001/api/wxpay/getpreid", params);

									return null;
								}

								@Override
								public void onStateError(String resString) {

								}

							};
							task.execute(new Runnable() {

								@Override
								public void run() {

									// Expects JSON with an int status. On 1 the prepayid under
									// data is handed to WxPayUtil.gotoWx; any other status shows
									// the server's msg. An empty reply shows a retry toast.
									if (!TextUtils.isEmpty(mWXResponse)) {
										try {
											JSONObject jsonObject = new JSONObject(
													mWXResponse);
											int status = jsonObject
													.getInt("status");
											if (status == 1) {
												String prepayid = jsonObject
														.getJSONObject("data")
														.getString("prepayid");
												WxPayUtil.gotoWx(api, prepayid);
											} else {
												String msg = jsonObject
														.getString("msg");
												DialogHelper.showToast(
														TicketPayBankChooseActivity.this,
														msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										DialogHelper.showToast(mContext,
												"启动失败，请稍后重试");
									}
								}
							}, new Runnable() {

								@Override
								public void run() {

								}
							});

							break;
						// Balance alone covered the order, so it is confirmed at once with the
						// flag-5 dialog.
						case LASTPAY:
							confirmOrder(LASTPAY, "", true); // 情愿使用余额
						}

					} else {// 密码不正确
						DialogHelper.showToast(mContext, "您输入的密码错误。");
					}
				} else { // 没有选择余额
					switch (chooseItem) {
					case SDPAY:
						// 杉德支付
						shanDePay(new StringBuilder()
								.append(backMovieOrderModel.getList()
										.getOrderNum()).toString());
						break;
					case WEBVIEWPAY:
						mMoneyPay.payByAlipayWebView(mContext,
								new StringBuilder().append(
										backMovieOrderModel.getList()
												.getOrderNum()).toString());

						break;
					case PAYFAL:
						mMoneyPay
								.payByAlipayQuick(
										mContext,
										new StringBuilder()
												.append(backMovieOrderModel
														.getList()
														.getOrderNum())
												.toString(),
										new StringBuilder()
												.append(movieName)
												.append(" ")
												.append(getIntent()
														.getStringExtra(NUMMOVIE))
												.append("张").toString(),
										cinemaName, movie_pay_need.getText()
												.toString(), false);
						break;
					case CCBPAY:
						mMoneyPay.payByCCBWebView(mContext,
								new StringBuilder().append(
										backMovieOrderModel.getList()
												.getOrderNum()).toString());
						break;
					case WXPAY:
						BaseTask task = new BaseTask("微信支付启动中...", mContext) {
							@Override
							public String getData() throws Exception {
								Map<String, String> params = new HashMap<String, String>();
								params.put(
										"OrderNum",
										new StringBuilder()
												.append(backMovieOrderModel
														.getList()
														.getOrderNum())
												.toString());
								mWXResponse = HttpClientUtil.executeGet(
										"http://api.example:8001/api/wxpay/getpreid", params);

								return null;
							}

							@Override
							public void onStateError(String resString) {

							}

						};
						task.execute(new Runnable() {

							@Override
							public void run() {
								if (!TextUtils.isEmpty(mWXResponse)) {
									try {
										JSONObject jsonObject = new JSONObject(
												mWXResponse);
										int status = jsonObject
												.getInt("status");
										if (status == 1) {
											String prepayid = jsonObject
													.getJSONObject("data")
													.getString("prepayid");
											WxPayUtil.gotoWx(api, prepayid);
										} else {
											String msg = jsonObject
													.getString("msg");
											DialogHelper.showToast(
													TicketPayBankChooseActivity.this,
													msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									DialogHelper.showToast(mContext,
											"启动失败，请稍后重试");
								}
							}
						}, new Runnable() {

							@Override
							public void run() {

							}
						});
						break;
					case LASTPAY:
						// Without the balance ticked, LASTPAY is confirmed only if the balance was
						// already deducted or nothing is left to pay. Otherwise the user is asked
						// to pick a method.
						if (CUTLASTBILLSUCCESS || Double.parseDouble(movie_pay_need.getText().toString()) <= 0)
							confirmOrder(LASTPAY, "", true); // 余额支付
						else
							DialogHelper.showToast(mContext, "请选择支付方式.");
					}
				}

			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	/**
	 * Body of the last prepay-id request, shared between the task's getData and its Runnable.
	 */
	private String mWXResponse;
	private IWXAPI api;

	/**
	 * 杉德支付
	 */
	private void shanDePay(final String orderNum) {
		// The GET runs in doInBackground and its whole response body is used as the trade number.
		// On IOException the trade number is null, and pay is still called with it on the main
		// thread.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String tn) {
				pay(tn);
			}

			@Override
			protected String doInBackground(Void... params) {
				String tradeNo = null;

				Log.d("tickets", "还没有生成交易号，请求无线合肥，要求一个银联的交易号");

				// 请求服务器
				try {
					String url = "http://api.example:8001/api/sanpay/purchase";
					Map<String, String> requestParams = new HashMap<String, String>();
					requestParams.put("OrderNum", orderNum);
					String respStr = HttpClientUtil.executeGet(url, requestParams);
					tradeNo = respStr;
				} catch (IOException e) {
					e.printStackTrace();
				}

				return tradeNo;
			}
		}.execute();
	}

	/**
	 * 支付 pay.
	 */
	private void pay(String tn) {

		// -1：未安装银联支付插件
		if (UPPayAssistEx.startPay(this, null, null, tn, "00") == -1) {
			// The trade number goes to UPPayAssistEx.startPay together with mode "00".
			UPPayAssistEx.installUPPayPlugin(this);
		}
	}

	/**
	 * 
	 * <dl>
	 * <dt> 函数名称：initPopwindow</dt>
	 * <dd> 描述：密码输入框 </dd>
	 * </dl>
	 * 
	 * @param view
	 */
	private void initPopwindow(View view) {
		// Every call inflates a new popup and rebinds the three popup fields. Its buttons route
		// back to this activity's onClick.
		View popupView = getLayoutInflater().inflate(
				R.layout.movie_secret_pwd_input, null);
		movie_cancle_input_pwd = (ImageView) popupView
				.findViewById(R.id.movie_cancle_input_pwd);
		movie_ok_input_pwd = (ImageView) popupView
				.findViewById(R.id.movie_ok_input_pwd);
		movie_pwd_input_secret = (EditText) popupView
				.findViewById(R.id.movie_pwd_input_secret);
		movie_cancle_input_pwd.setOnClickListener(this);
		movie_ok_input_pwd.setOnClickListener(this);
		// A full-screen, focusable popup. The input method resizes it, so the password field stays
		// visible above the keyboard.
		mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 解决Back键触发
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Brings up the soft keyboard and moves focus to the password field, so the user can type
		// at once.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		movie_pwd_input_secret.setFocusable(true);
		movie_pwd_input_secret.setFocusableInTouchMode(true);
		movie_pwd_input_secret.requestFocus();
	}
}
