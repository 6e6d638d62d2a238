/*
 * Top-level order screen that works only through the host's DoActionListener. It reads the shared
 * DoActionData to show the chosen stations and date, and turns each click into an action code for
 * the host to handle. It owns no state itself. Choices made on other screens are written into
 * DoActionData and show up here when the view is built again.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.utils.CalendarUtil;

/**
 * 订票首页：出发站、到达站、日期，查询车次
 */
public class OrderDashboardFragment extends BaseContentFragment implements View.OnClickListener {

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_order_title;
	}

	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.TopMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bus_tickets_order_dashboard_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Values are read once here, so a change to DoActionData appears only when this method
		// runs again.
		DoActionData data = actionListener.getActionData();
		TextView from = (TextView) getActivity().findViewById(R.id.bus_tickets_order_from);
		TextView to = (TextView) getActivity().findViewById(R.id.bus_tickets_order_to);
		TextView day = (TextView) getActivity().findViewById(R.id.bus_tickets_order_day);
		from.setText(data.getFromStation());
		to.setText(data.getToStation());
		// Shows the date as yyyy-MM-dd, then two spaces, then the Chinese weekday name from
		// CalendarUtil.
		day.setText(CalendarUtil.getDayString(data.getCurrentCalendar(), "yyyy-MM-dd") + "  "
				+ CalendarUtil.getWeekDay(data.getCurrentCalendar()));
		from.setOnClickListener(this);
		to.setOnClickListener(this);
		day.setOnClickListener(this);
		getActivity().findViewById(R.id.bus_tickets_order_query).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_tickets_order_from:
			actionListener.doAction(DoActionListener.Action_Order_City_From_Choice);
			break;
		case R.id.bus_tickets_order_to:
			actionListener.doAction(DoActionListener.Action_Order_City_Choice);
			break;
		case R.id.bus_tickets_order_day:
			actionListener.doAction(DoActionListener.Action_Order_Day_Choice);
			break;
		case R.id.bus_tickets_order_query:
			DoActionData data = actionListener.getActionData();
			// Only the station codes are checked, not the names shown. The date is not checked
			// here. The first missing code produces the alert, and the search starts only when
			// both codes are present.
			if (TextUtils.isEmpty(data.getFromStationCode())) {
				actionListener.showAlert("在线订票", "请选择出发站");
			} else if (TextUtils.isEmpty(data.getToStationCode())) {
				actionListener.showAlert("在线订票", "请选择到达站");
			} else {
				actionListener.doAction(DoActionListener.Action_Order_BusData_List);
			}
			break;
		}
	}
}
