/*
 * Shows the bus schedules for one departure day between the stations held in the shared action
 * data, and lets the user step between days and pick a schedule. onActivityCreated wires the views
 * and calls StartTask. Each StartTask runs a CommetTask: its onPreExecute updates the day header
 * and buttons and clears the list, its getData fetches schedules into the stations field, and its
 * success Runnable copies them into mModels for the adapter. The day buttons shift the shared
 * calendar and reload. Tapping a row saves that schedule to the action data and to preferences,
 * then moves on with action 1005.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusAdModel;
import com.dortazo.wxhf.busticket.TicketQureyModel;
import com.dortazo.wxhf.busticket.data.BusOrderEntity;
import com.dortazo.wxhf.busticket.utils.CalendarUtil;
import com.dortazo.wxhf.busticket.webservices.TicketBuy;
import com.dortazo.wxhf.busticket.widgets.RemoteImageView;
import com.dortazo.wxhf.common.BaseAdWeb;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderBusDataListFragment extends BaseContentFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Ad data read by the ad click handler; while it is null a tap falls through to the error
	 * toast.
	 */
	private BusAdModel  resString = null;
	/**
	 * Backing list of the adapter: onPreExecute clears it, the success Runnable refills it, and
	 * onItemClick indexes it by row position.
	 */
	private ArrayList<TicketQureyModel> mModels;
	private Button preDayButton;
	private Button nextDayButton;
	private TextView dayTitle;
	private TextView daySubTitle;
	private OnlineOrderAdapter myAdapter;
	private View ad_layout;
	ListView orderList;
	/**
	 * Width of the bookable window in milliseconds, counted from now; set in onActivityCreated and
	 * used to disable the next-day button.
	 */
	long ticketDaysTimeInMillis;
	private SharedPreferences userInfo;
	

	private ImageView emptyView;
	
	/**
	 * Result of the last fetch, written by CommetTask.getData and read by the success Runnable in
	 * StartTask.
	 */
	private BaseDataModel<ArrayList<TicketQureyModel>> stations;
	/**
	 * Device clock time taken at the last onPreExecute and compared against the selected day.
	 */
	private long mSeverTime=0;
	//列表尾布局
	private View footerView;

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public  NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.ChildMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The footer is inflated without a parent so that onActivityCreated can attach it to the
		// list.
		footerView = inflater.inflate(R.layout.bus_tickets_order_busdata_list_footer, null);
		return inflater.inflate(
				R.layout.bus_tickets_order_busdata_list_fragment_layout,
				container, false);
	}

	@Override
	public void onStop() {
		// Hides the waiting cursor in case the fragment stops while a load is still showing it.
		actionListener.hideWaitingCursor();
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The bookable window is the configured day count minus two days. It is computed in long
		// arithmetic so the product cannot overflow int; for a configured 10 days it is 8 * 24 *
		// 60 * 60 * 1000 = 691,200,000 ms.
		super.onActivityCreated(savedInstanceState);
		//可预订的时间范围（毫秒）
		ticketDaysTimeInMillis = (getResources().getInteger(
				R.integer.bus_tickets_ticket_days) - 2L)
				* 24L
				* 60L
				* 60L
				* 1000L;

		emptyView = (ImageView) getActivity().findViewById(
				R.id.bus_tickets_order_empty);
		preDayButton = (Button) getActivity().findViewById(
				R.id.bus_tickets_day_pre_month_button);
		nextDayButton = (Button) getActivity().findViewById(
				R.id.bus_tickets_day_next_month_button);
		// Both day buttons and both title views share the fragment's onClick.
		preDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		dayTitle = (TextView) getActivity().findViewById(
				R.id.bus_tickets_day_title);
		daySubTitle = (TextView) getActivity().findViewById(
				R.id.bus_tickets_day_subtitle);
		daySubTitle.setOnClickListener(this);
		dayTitle.setOnClickListener(this);
		mModels = new ArrayList<TicketQureyModel>();
		// The adapter wraps mModels itself, so changes to that list appear after
		// notifyDataSetChanged.
		myAdapter = new OnlineOrderAdapter(getActivity(),
				R.layout.bus_tickets_order_busdata_list_item, mModels);
		//订票信息
		userInfo = StaticMethod.getSharedPreferences(getActivity());
		
		RemoteImageView ad = (RemoteImageView) getActivity().findViewById(R.id.bus_tickets_order_ad);
		// Ads of type "2" open their URL through a system chooser, and any other type opens it in
		// BaseAdWeb. If the ad or its URL is missing, a toast is shown instead.
		ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(resString != null && resString.getList().getType().equals("2")){
					Intent it= new Intent(Intent.ACTION_VIEW);
					String url = resString.getList().getUrl();
					it.setData(Uri.parse(url));
					it= Intent.createChooser(it,null);
					startActivity(it);
				}else{
					Intent intent = new Intent(getActivity(),BaseAdWeb.class);
					if((resString!=null)&&(resString.getList().getUrl()!=null)){
						intent.putExtra("URL",resString.getList().getUrl() );
						getActivity().startActivity(intent);
					}
					else
						
						DialogHelper.showToast(getActivity(), "链接错误请稍后重试");
				}
			}
		});
		ad_layout = getActivity().findViewById(R.id.bus_tickets_ad_layout);
		ImageButton ad_close = (ImageButton) getActivity().findViewById(R.id.bus_tickets_ad_close);
		ad_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Closing only hides the ad block for this view; nothing is stored.
				 ad_layout.setVisibility(View.GONE);
			}
		});
		orderList = (ListView) getActivity().findViewById(android.R.id.list);
		// The footer is added before setAdapter, which older Android list views require.
		orderList.addFooterView(footerView);
		orderList.setAdapter(myAdapter);
		orderList.setOnItemClickListener(this);
		// Loads the day currently held in the shared calendar.
		StartTask();
	}
	/**
	 * Starts a load for the current calendar day. onPreExecute clears the old rows first, so each
	 * call replaces the list rather than appending to it.
	 */
	private void StartTask(){
		CommetTask task = new CommetTask("数据加载中，请稍后..."
				,getActivity());
		task.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// On success the waiting cursor is hidden. When stations or its data is null, the
				// empty image replaces the list.
				actionListener.hideWaitingCursor();
				if(stations != null && stations.getData() != null){
					mModels.addAll(stations.getData());
					myAdapter.notifyDataSetChanged();
					emptyView.setVisibility(View.GONE);
					orderList.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.VISIBLE);
					orderList.setVisibility(View.GONE);
				}
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while the waiting cursor is shown, so the day cannot change during a
		// fetch.
		if (!actionListener.isInWaiting()) {
			switch (v.getId()) {
			case R.id.bus_tickets_day_pre_month_button:
				// Stepping back is refused while the selected day is already earlier than now.
				// Otherwise the shared calendar moves back one day and the list reloads.
				if (actionListener.getActionData().getCurrentCalendar()
						.getTimeInMillis() < Calendar.getInstance()
						.getTimeInMillis()) {

					actionListener
							.showAlert("日期不正确", "对不起，不可以选择过期的车票，谢谢！");

				} else {
					actionListener.getActionData().getCurrentCalendar()
							.add(Calendar.DAY_OF_YEAR, -1);
					StartTask();
				}
				break;
			case R.id.bus_tickets_day_title:
			case R.id.bus_tickets_day_subtitle:
				// Either title view asks the host for action 1004.
				actionListener.doAction(1004);
				break;
			case R.id.bus_tickets_day_next_month_button:
				// No upper bound is checked here; onPreExecute disables this button once the day
				// lies past the bookable window.
				actionListener.getActionData().getCurrentCalendar()
						.add(Calendar.DAY_OF_YEAR, 1);
				StartTask();
				break;
		}
		}
	}
	/**
	 * Load task for one day. It reads the date and station codes from the shared action data and
	 * stores the fetched schedules in the fragment's stations field.
	 */
	class CommetTask extends BaseTask {
		/**
		 * Captured at construction; getData reads the query date from it.
		 */
		final DoActionData data;
		public CommetTask(Context context) {
			super(context);
			data = actionListener.getActionData();
		}

		public CommetTask(String res,Context context) {
			super(res,context);
			data = actionListener.getActionData();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A selected day earlier than now disables the previous-day button, and a day later
			// than now plus ticketDaysTimeInMillis disables the next-day button. For example, with
			// an 8-day window a day 9 days ahead leaves only the previous-day button enabled.
			Calendar calendar = actionListener.getActionData()
					.getCurrentCalendar();
			if (calendar != null) {
				long calMillis = calendar.getTimeInMillis();
				mSeverTime = System.currentTimeMillis();
				if (calMillis < mSeverTime) {
					preDayButton.setEnabled(false);
				} else {
					preDayButton.setEnabled(true);
				}
				if (calMillis > mSeverTime + ticketDaysTimeInMillis) {
					nextDayButton.setEnabled(false);
				} else {
					nextDayButton.setEnabled(true);
				}
				dayTitle.setText(CalendarUtil.getDayString(calendar,
						"yyyy-MM-dd"));
				daySubTitle.setText(CalendarUtil.getWeekDay(calendar));
			}
			// Old rows are cleared before the fetch so that the previous day's schedules are not
			// shown while the new day loads.
			mModels.clear();
			myAdapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			actionListener.showWaitingCursor();
		}

		@Override
		public String getData() throws Exception {
			// The date is formatted as yyyy-MM-dd for the query. The result is kept in stations
			// for the success Runnable rather than returned.
			stations = TicketBuy.getTicketList(
					CalendarUtil.getDayString(data.getCurrentCalendar(),
							"yyyy-MM-dd"), actionListener.getActionData()
							.getToStationCode(), actionListener.getActionData()
							.getFromStationCode());

			return null;
		}

		@Override
		public void onStateError(String resString) {
		}

	}



	/**
	 * Renders one schedule per row, reusing convertView when the list supplies one and inflating
	 * the row layout otherwise.
	 */
	static class OnlineOrderAdapter extends ArrayAdapter<TicketQureyModel> {

		public OnlineOrderAdapter(Context context, int textViewResourceId,
				List<TicketQureyModel> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater
						.from(getContext())
						.inflate(
								R.layout.bus_tickets_order_busdata_list_item,
								null);
			}
			TicketQureyModel entity = getItem(position);
			TextView timeView = (TextView) view.findViewById(R.id.bus_tickets_time);
			String time = entity.getDeparttime();
			timeView.setText(time.substring(0, 2)+time.substring(2));
			TextView fromView = (TextView) view.findViewById(R.id.bus_ticket_to);
			fromView.setText(entity.getBeginstation());
			TextView toView = (TextView) view.findViewById(R.id.bus_tickets_to);
			toView.setText(entity.getEndstation());
			TextView typeView = (TextView) view.findViewById(R.id.bus_tickets_type);
			// Only the first four characters of the vehicle level are shown, so that string must
			// be at least four characters long.
			typeView.setText(entity.getVehiclelvl().substring(0, 4));
			TextView countView = (TextView) view.findViewById(R.id.bus_tickets_count);
			countView.setText("余票 ："+ entity.getRemainseats());
			TextView priceView = (TextView) view.findViewById(R.id.bus_tickets_price);
			priceView.setText("￥ " + entity.getFullprice());
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used as an index into mModels, so a tap on the footer row (position
		// equal to the list size) falls outside the list and is ignored.
		if (position < 0 || position >= mModels.size()) {
			return;
		}
		// The chosen schedule is stored twice: as a BusOrderEntity in the shared action data and
		// as separate preference entries under fixed keys.
		TicketQureyModel entity = mModels.get(position);
		if (entity != null) {
			//保存数据
			actionListener.getActionData().setBusDataOrder(new BusOrderEntity(entity));
			int remainseats = mModels.get(position).getRemainseats();
			String endstation = mModels.get(position).getEndstation();
			String beginstation = mModels.get(position).getBeginstation();
			String departtime = mModels.get(position).getDeparttime();
			String departdate = mModels.get(position).getDepartdate();
			String schedulecode = mModels.get(position).getSchedulecode();
			float fullprice = mModels.get(position).getFullprice();
			String  reachstationcode = mModels.get(position).getReachstationcode();
			SharedPreferences.Editor editor = userInfo.edit();
			editor.remove("remainseats");
			editor.remove("endstation");
			editor.remove("beginstation");
			editor.remove("departtime");
			editor.remove("departdate");
			editor.remove("schedulecode");
			editor.remove("fullprice");
			editor.remove("reachstationcode");
			editor.putInt("remainseats", remainseats);
			editor.putString("endstation", endstation);
			editor.putString("beginstation", beginstation);
			editor.putString("departtime", departtime);
			editor.putString("departdate", departdate);
			editor.putString("schedulecode", schedulecode);
			editor.putFloat("fullprice", fullprice);
			editor.putString("reachstationcode", reachstationcode);
			// commit writes synchronously, so the preferences are saved before action 1005 moves
			// on.
			editor.commit();
			actionListener.doAction(1005);
		}
		
	}


}
