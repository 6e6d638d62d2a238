/*
 * Shows the user's bill screen. On creation it fetches an order list in a background task and
 * parses the JSON into per-source order counts, month keys, per-month income and expense
 * summaries, and per-month order lists. The month data feeds a sectioned list adapter, and the
 * counts drive three circular progress bars. These lists are fields shared by the parser, the
 * adapter and the bar code, so parsing must finish before initDateAdapter and initDateValue run.
 * mHandler, handed to the adapter, shows the empty view, lowers a source's count, or opens an
 * order: the movie order screen for source 1, or, for source 2, a second request whose result
 * opens the bus-ticket screens.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.BusTickets_Home_Activity;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.movieticket.activity.TicketOrderActivity;
import com.dortazo.wxhf.personal.adapter.ChildSectionAdapte;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.PersonalOrderDetailModel;
import com.dortazo.wxhf.personal.model.PersonalPerMonthMoneyModel;
import com.dortazo.wxhf.personal.model.PersonalStatOrderNumModel;
import com.dortazo.wxhf.personal.wiget.HeaderListView;
import com.dortazo.wxhf.personal.wiget.HoloCircularProgressBar;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心>我的账单>展示
 */
public class PersonalMyBillActivity extends BaseActivity {

	protected boolean mAnimationHasEnded = false;
    private HeaderListView mHeadListView;
	private LinearLayout mEmptyLayout;
	private HoloCircularProgressBar mHoloCircularProgressBar1, mHoloCircularProgressBar2,mHoloCircularProgressBar3;
	private ObjectAnimator mProgressBarAnimator;
	
	/**
	 * Per-source order counts parsed from stat_order_num. Sources 1, 2 and 99 each drive one
	 * progress bar; other sources only add to the total.
	 */
	private List<PersonalStatOrderNumModel> numberOrder;
	
	/**
	 * One income and expense summary per month, in the same order as timeList.
	 */
	private List<PersonalPerMonthMoneyModel> mLevelOneItem;
	/**
	 * Month keys from the response's month array; they index both stat_money and list.
	 */
	private List<String> timeList;
	/**
	 * Order details for each month key, filled in handleDateResponse and read by the adapter.
	 */
	private Map<String, List<PersonalOrderDetailModel>> mLevelTwoItme;
	/**
	 * Sum of all source counts; animate divides each count by it to get a bar fraction between 0
	 * and 1.
	 */
	private int countOrders;

	private Context mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setInitLayout(R.layout.personal_mybill_yes);
		setTitle("我的账单");
		// When the global flag is set, a tip screen with type 5 opens on top before the bill data
		// loads.
		if (Constant.needNPersonalBillTip) {
			Intent intent = new Intent(this, TipActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
		}
		findView();
		
		// The collections are created before the request so that handleDateResponse can append to
		// them.
		numberOrder = new LinkedList<PersonalStatOrderNumModel>();
		
		timeList = new LinkedList<String>();
		mLevelOneItem = new LinkedList<PersonalPerMonthMoneyModel>();
		mLevelTwoItme = new HashMap<String, List<PersonalOrderDetailModel>>();
		
		// Starts the asynchronous load; the layout stays as inflated until one of the task's
		// callbacks runs.
		getUCentrtOrderStr();
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		mHoloCircularProgressBar1 = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar1);
		mHoloCircularProgressBar2 = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar2);
		mHoloCircularProgressBar3 = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar3);
		mHeadListView = (HeaderListView) findViewById(R.id.personal_headlist);
		mEmptyLayout = (LinearLayout) findViewById(R.id.personal_empty_layout);
		// Tapping the bill header opens the detail screen with a fade transition.
		findViewById(R.id.personal_bill_head).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								PersonalMyBillDetailActivity.class);
						mContext.startActivity(intent);
						overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
					} 
				});
	}

	/**
	 * Builds a new adapter over the shared lists, so it must run after handleDateResponse has
	 * filled them. mHandler lets the adapter call back into this activity.
	 */
	private void initDateAdapter() {
		ChildSectionAdapte mChildSectionAdapte = new ChildSectionAdapte(mContext, mLevelOneItem, timeList, mLevelTwoItme,mHandler);
		mHeadListView.setAdapter(mChildSectionAdapte);
	}
	
	private void initDateValue(){
		
		// An empty count list shows the empty layout and leaves the bars untouched.
		if (numberOrder!=null&&numberOrder.size()>0) {
			// Sums the count of every source, including sources without a bar. For example, counts
			// of 3 (source 1), 1 (source 2) and 0 (source 99) give a total of 4.
			for (int i = 0; i < numberOrder.size(); i++) {
				countOrders += numberOrder.get(i).getCt();
			}
			
			// All three bars share one foreground colour and one background colour.
			int cored = Color.rgb(75, 160, 201);
			int colorp = Color.rgb(17, 99, 141);
			mHoloCircularProgressBar1.setProgressColor(colorp);
			mHoloCircularProgressBar1.setProgressBackgroundColor(cored);
			mHoloCircularProgressBar1.setMarkerProgress(1.0f);
			
			mHoloCircularProgressBar2.setProgressColor(colorp);
			mHoloCircularProgressBar2.setProgressBackgroundColor(cored);
			mHoloCircularProgressBar2.setMarkerProgress(1.0f);
			
			mHoloCircularProgressBar3.setProgressColor(colorp);
			mHoloCircularProgressBar3.setProgressBackgroundColor(cored);
			mHoloCircularProgressBar3.setMarkerProgress(1.0f);
			
			// Sources 1, 2 and 99 map to bars 1, 2 and 3. Each bar animates to count/total over
			// 2000 ms and shows the raw count in its middle. With the example above, bar 1 goes to
			// 0.75 and shows 3, bar 2 goes to 0.25, and bar 3 goes to 0.
			for (int i = 0; i < numberOrder.size(); i++) {
				if (numberOrder.get(i).getSource() == 1) {
					animate(mHoloCircularProgressBar1, null, numberOrder.get(i).getCt(), 2000);
					mHoloCircularProgressBar1.setmMiddleText(numberOrder.get(i).getCt()+"");
					
				}else if (numberOrder.get(i).getSource() == 2) {
					animate(mHoloCircularProgressBar2, null, numberOrder.get(i).getCt(), 2000);
					mHoloCircularProgressBar2.setmMiddleText(numberOrder.get(i).getCt()+"");
					
				}else if (numberOrder.get(i).getSource() == 99) {
					animate(mHoloCircularProgressBar3, null, numberOrder.get(i).getCt(), 2000);
					mHoloCircularProgressBar3.setmMiddleText(numberOrder.get(i).getCt()+"");
				}
			}
		}else {
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		 
	}
	
    /**
     * Lowers the count of the given source by one and rebuilds the total in the same pass, then
     * re-animates every bar against the new total. Starting from counts 3, 1 and 0 with source 1,
     * the counts become 2, 1 and 0, the total becomes 3, and the bars move to about 0.667, 0.333
     * and 0.
     */
    @SuppressWarnings("deprecation")
	private void updateData(final int source){
    	// Reset because the loop below rebuilds the total from scratch.
    	countOrders = 0;
    	
    	for (int i = 0; i < numberOrder.size(); i++) {
			if (numberOrder.get(i).getSource()==source) {
				numberOrder.get(i).setCt(numberOrder.get(i).getCt()-1);;
			}
			countOrders += numberOrder.get(i).getCt();
		}
    	
    	for (int i = 0; i < numberOrder.size(); i++) {
			if (numberOrder.get(i).getSource() == 1) {
				animate(mHoloCircularProgressBar1, null, numberOrder.get(i).getCt(), 2000);
				mHoloCircularProgressBar1.setmMiddleText(numberOrder.get(i).getCt()+"");
				
			}else if (numberOrder.get(i).getSource() == 2) {
				animate(mHoloCircularProgressBar2, null, numberOrder.get(i).getCt(), 2000);
				mHoloCircularProgressBar2.setmMiddleText(numberOrder.get(i).getCt()+"");
				
			}else if (numberOrder.get(i).getSource() == 99) {
				animate(mHoloCircularProgressBar3, null, numberOrder.get(i).getCt(), 2000);
				mHoloCircularProgressBar3.setmMiddleText(numberOrder.get(i).getCt()+"");
			}
		}
    }
    
	/**
	 * Animates the bar's progress property toward progress/countOrders over duration ms. The
	 * built-in end listener is added first and the caller's optional listener after it. Each call
	 * replaces mProgressBarAnimator, so the field holds only the animator from the latest call.
	 */
	@SuppressWarnings("deprecation")
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener, final float progress, final int duration) {
		 mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress/countOrders);
        
        mProgressBarAnimator.setDuration(duration);
        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Sets the target fraction again at the end so that the bar lands on the exact
                // value.
                progressBar.setProgress(progress/countOrders);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }
        });
        if (listener != null) {
        	mProgressBarAnimator.addListener(listener);
        }
        mProgressBarAnimator.reverse();
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Each frame copies the animated float onto the bar.
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        mProgressBarAnimator.start();
	}

	/**
	 * 获取订单列表
	 * 
	 */
	private void getUCentrtOrderStr() {
		// The message is passed to BaseTask as its pre-dialog text.
		UCenterOrderTask mUCenterOrderTask = new UCenterOrderTask(
				"订单列表加载中...", mContext);
		// The first callback parses respose, which getData filled, and on success shows the list
		// and the bars. The second callback only shows the empty layout.
		mUCenterOrderTask.execute(new Runnable() {

			@Override
			public void run() {
				if (handleDateResponse(respose)) {
					mEmptyLayout.setVisibility(View.GONE);
					// The adapter is set first and then the counts; both read the lists that were
					// just parsed.
					initDateAdapter();
					initDateValue();
				} else {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				mEmptyLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Raw order-list JSON, written by UCenterOrderTask.getData and read by the first callback.
	 */
	private String respose = "";

	/**
	 * Stores the HTTP result in the outer respose field instead of returning it; getData itself
	 * returns null.
	 */
	class UCenterOrderTask extends BaseTask {

		public UCenterOrderTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		public UCenterOrderTask(Context context) {
			super(context);
		}

		@Override
		public void onStateError(String resString) {
		}

		@Override
		public String getData() throws Exception {
			PersonalMyBillActivity.this.respose = RestService.getUCenterOrderList();
			return null;
		}

	}

	/**
	 * 处理数据
	 */
	private boolean handleDateResponse(String response) {
		// Returns false when errorCode is not "0" or when any expected key is missing or has the
		// wrong type, because every JSON error lands in the catch. Entries appended before a
		// failure stay in the lists.
		try {
			JSONObject mJsonObject = new JSONObject(response);
			String errorCode = mJsonObject.getString("errorCode");
			if (!"0".equals(errorCode)) {
				return false;
			}

			JSONObject dataJson = mJsonObject.getJSONObject("data");
			
			// 各来源订单数
			JSONArray numberOrderJSONs = dataJson.getJSONArray("stat_order_num");
			// Each element needs an integer source and an integer ct.
			for (int i = 0; i < numberOrderJSONs.length(); i++) {
				PersonalStatOrderNumModel mPersonalStatOrderNumModel = new PersonalStatOrderNumModel();
				mPersonalStatOrderNumModel.setSource(numberOrderJSONs.getJSONObject(i).getInt("source"));
				mPersonalStatOrderNumModel.setCt(numberOrderJSONs.getJSONObject(i).getInt("ct"));
				numberOrder.add(mPersonalStatOrderNumModel);
			}
			
			// 处理时间
			JSONArray mJsonArray = dataJson.getJSONArray("month");
			for (int i = 0; i < mJsonArray.length(); i++) {
				timeList.add(mJsonArray.getString(i));
			}

			// 每月账单信息
			JSONObject statMoneyJson = dataJson.getJSONObject("stat_money");
			// Each month key must name an object in stat_money, or getJSONObject throws and the
			// whole parse returns false.
			for (int i = 0; i < timeList.size(); i++) {
				PersonalPerMonthMoneyModel mPersonalPerMonthMoneyModel = new PersonalPerMonthMoneyModel();
				JSONObject monthMoneyJson = statMoneyJson.getJSONObject(timeList
						.get(i));
				
				mPersonalPerMonthMoneyModel.setTitle(monthMoneyJson.getString("title"));
				mPersonalPerMonthMoneyModel.setIncome(monthMoneyJson.getString("income"));
				mPersonalPerMonthMoneyModel.setExpense(monthMoneyJson.getString("expense"));
				
				mLevelOneItem.add(mPersonalPerMonthMoneyModel);
			}
			
			// 每月账单列表
			JSONObject listJson = dataJson.getJSONObject("list");
			// list must hold an array for each month key; a month whose array is empty maps to an
			// empty list.
			for (int i = 0; i < timeList.size(); i++) {
				JSONArray inJSONArray = listJson.getJSONArray(timeList.get(i));
				List<PersonalOrderDetailModel> orderDetails = new LinkedList<PersonalOrderDetailModel>();
				for (int j = 0; j < inJSONArray.length(); j++) {
					PersonalOrderDetailModel mPersonalOrderDetailModel = new PersonalOrderDetailModel();
					
					mPersonalOrderDetailModel.setOrder_title(inJSONArray.getJSONObject(j).getString("order_title"));
					mPersonalOrderDetailModel.setOrder_amount(inJSONArray.getJSONObject(j).getString("order_amount"));
					mPersonalOrderDetailModel.setSource(inJSONArray.getJSONObject(j).getString("source"));
					mPersonalOrderDetailModel.setStatus(inJSONArray.getJSONObject(j).getString("status"));
					mPersonalOrderDetailModel.setTime(inJSONArray.getJSONObject(j).getString("time"));
					mPersonalOrderDetailModel.setId(inJSONArray.getJSONObject(j).getString("order_id"));
					// source_order_sn is optional. Only when it is present is extra read, and
					// extra must then exist or the parse fails. For source "1", the LineType from
					// extra is stored for the movie order screen.
					if (inJSONArray.getJSONObject(j).has("source_order_sn")) {
						mPersonalOrderDetailModel.setSource_order_sn(inJSONArray.getJSONObject(j).getString("source_order_sn"));

						JSONObject extraJson = inJSONArray.getJSONObject(j).getJSONObject("extra");
						if (extraJson != null && "1".equals(inJSONArray.getJSONObject(j).getString("source"))) {
							mPersonalOrderDetailModel.setLinetype("" + extraJson.getString("LineType"));
						}
					}
					
					orderDetails.add(mPersonalOrderDetailModel);
				}
				// Keyed by month so that each section's rows can be looked up by its timeList
				// entry.
				mLevelTwoItme.put(timeList.get(i), orderDetails);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mEmptyLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				// The position string is parsed as a source number, because updateData matches it
				// against getSource. No break follows, so execution continues into case 3, which
				// opens an order only when msg.obj holds a model.
				updateData(Integer.valueOf(msg.getData().getString("position")));
			case 3:
				PersonalOrderDetailModel model = (PersonalOrderDetailModel) msg.obj;
				if (model != null) {
					jumpOrder(model);
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * 跳转到订单详情
	 *
	 * @param model
	 *            数据模型
	 */
	private void jumpOrder(PersonalOrderDetailModel model) {
		// Both source and status are strings parsed to int; a non-numeric value throws
		// NumberFormatException here.
		switch (Integer.parseInt(model.getSource())) {
		case 1:// 电影票
			// Every status, 0 or any other, leads to the movie ticket order screen.
			switch (Integer.parseInt(model.getStatus())) {
			case 0:
			default:
				jumpTicketOrder(model.getSource_order_sn(),model.getLinetype());
				break;
			}
			break;
		case 2:// 客运票
			// A bus order needs a detail request before the bus screens can open.
			getBusTicketTask(model);
			break;
		// Sources other than 1 and 2 do nothing.
		default:
			break;
		}
	}
	
	/**
	 * 跳转到电影票订单
	 * @param orderNum
	 * @param lineType
	 */
	private void jumpTicketOrder(String orderNum,String lineType) {
		// The order number is the row's source_order_sn, and the line type comes from
		// extra.LineType; both stay unset when the row had no source_order_sn.
		Intent intent = new Intent(this, TicketOrderActivity.class);
		intent.putExtra("ORDERNUM", orderNum);
		intent.putExtra("LINETYPE", lineType);
		startActivity(intent);
	}
	
	/**
	 * 获取客运票数据
	 *
	 * @param model
	 */
	private void getBusTicketTask(final PersonalOrderDetailModel model) {
		// Requests the detail by the order's source_order_sn. The result goes to the response
		// field, which parseTicketResponse reads in the first callback; the second callback does
		// nothing.
		BaseTask task = new BaseTask("获取客运订单详情，请稍后...",
				this) {
			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				PersonalMyBillActivity.this.response = RestService.getBusTicketOrderDetail(model.getSource_order_sn());
				return null;
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				parseTicketResponse();
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	/**
	 * Bus order detail JSON, kept apart from respose, which holds the order list.
	 */
	private String response;
	
	private void parseTicketResponse() {
		// An empty or null response shows a failure toast and stops.
		if (TextUtils.isEmpty(response)) {
			DialogHelper.showToast(this, "获取详情失败，请稍后重试...");
			return;
		}
		try {
			// Each data field below is required; a missing key throws JSONException and shows the
			// same toast.
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			BusTicketEntity entity = new BusTicketEntity();
			entity.setTicketNumber(dataObject.getString("ticket_number"));
			entity.setVerificationCode(dataObject.getString("ticket_password"));
			entity.setFromStation(dataObject.getString("station_code"));
			entity.setStartStation(dataObject.getString("start_code"));
			entity.setBusNumber(dataObject.getString("bus_number"));
			entity.setDay(dataObject.getString("start_date"));
			entity.setToStation(dataObject.getString("finish_code"));
			entity.setTime(dataObject.getString("start_time"));
			entity.setSeatNumber(dataObject.getString("seat_number"));
			entity.setPrice(dataObject.getString("price"));
			// total_ticket arrives as a string and is parsed to int.
			entity.setTicketCount(Integer.parseInt(dataObject.getString("total_ticket")));
			entity.setTotalPrice(dataObject.getString("total_price"));
			entity.setDoorNumber(dataObject.getString("door_number"));
			entity.setNumber(dataObject.getString("ticket_number"));
			entity.setUserName(dataObject.getString("user_name"));
			entity.setIdNumber(dataObject.getString("user_idcard"));
			entity.setPhoneNumber(dataObject.getString("user_tell"));
			entity.setRouteNumber(dataObject.getString("travel_number"));
			int status = Integer.parseInt(dataObject.getString("status"));
			// The numeric status is used as an index into TicketStatus by ordinal, so it must fall
			// within the enum's range.
			entity.setStatus(BusTicketEntity.TicketStatus.values()[status]);

			Intent intent = new Intent(this, BusTickets_Home_Activity.class);
			// The bus-ticket screens build the order and its passenger from the entity, as their own
			// order list does. Status 0 opens the order's pay page (2001), 2 and 4 its ticket detail
			// (2002); any other status sends no flag, and the bus-ticket home page opens.
			switch (status) {
				case 0:
					intent.putExtra("BusTickets_Home_Activity_ACTION_FLAG", 2001);
					break;
				case 4:
					intent.putExtra("BusTickets_Home_Activity_ACTION_FLAG", 2002);
					break;
				case 2:
					intent.putExtra("BusTickets_Home_Activity_ACTION_FLAG", 2002);
					break;
			}
			// The entity is attached for every status, including those that send no flag.
			intent.putExtra("BusTickets_Home_Activity_ORDER_PAY_DATA", entity);
			mContext.startActivity(intent);
		} catch (JSONException e) {
			DialogHelper.showToast(this, "获取详情失败，请稍后重试...");
			e.printStackTrace();
		}
	}

}
