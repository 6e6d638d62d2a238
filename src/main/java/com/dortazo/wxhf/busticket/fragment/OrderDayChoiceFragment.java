/*
 * Builds a grid of day cells at run time, starting today and running for the number of days set in
 * the integer resource. Each click stores the chosen date in the shared DoActionData and asks the
 * host to go back.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.widgets.calendar.DateWidgetDayCell;

import java.util.Calendar;

/**
 * 乘车日期：从今天起可预订的天数，每行七天；选中后回到上一界面
 */
public class OrderDayChoiceFragment extends BaseContentFragment implements DateWidgetDayCell.OnItemClick {

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_day_choice_title;
	}

	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.ChildMenu;
	}

	@Override
	public boolean hideTabbar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bus_tickets_order_day_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinearLayout cells = (LinearLayout) getActivity().findViewById(R.id.bus_tickets_day_cells);
		// Cell side is one seventh of the screen width in pixels. For example, 1080 px gives
		// square cells of 154 px, with integer division dropping the remainder.
		int size = getResources().getDisplayMetrics().widthPixels / 7;
		int days = getResources().getInteger(R.integer.bus_tickets_ticket_days);
		Calendar day = Calendar.getInstance();
		LinearLayout row = null;
		// A new row begins at i = 0, 7, 14 and so on. For example, 10 days give one full row of
		// seven and a second row of three.
		for (int i = 0; i < days; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(getActivity());
				cells.addView(row);
			}
			DateWidgetDayCell cell = new DateWidgetDayCell(getActivity(), size, size);
			// Only the first cell, i == 0, gets true for the fourth argument.
			cell.setData(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), i == 0,
					day.get(Calendar.MONTH), false);
			cell.setItemClick(this);
			row.addView(cell);
			// Calendar.add rolls over month and year ends, so the grid can run past the end of a
			// month.
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	@Override
	public void OnClick(DateWidgetDayCell daycell) {
		// The date is stored before going back, so the previous screen sees the new value when it
		// builds its view again.
		actionListener.getActionData().setCurrentCalendar(daycell.getDate());
		actionListener.doAction(DoActionListener.Action_Back);
	}
}
