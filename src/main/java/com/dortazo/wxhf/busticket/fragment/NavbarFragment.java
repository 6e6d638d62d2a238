/*
 * Runs the top navigation bar: a title plus left and right image buttons whose clicks go to
 * actionListener.doAction with the stored action keys. Child views are looked up in
 * onActivityCreated, so setTitle, setTitleResourceId, setRightButtonResource and setNavbarStyle
 * work only after that step. setNavbarStyle restyles the bar only when the style actually changes,
 * switching background, back icon and title color together.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;

public class NavbarFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * In switchNavbar each transparent variant uses the same resources as its plain counterpart,
	 * and BlackMenu matches TopMenu.
	 */
	public enum NavbarStyle {
		None, TopMenu, ChildMenu, TopTransparentMenu, ChildTransparentMenu, BlackMenu
	}

	private View navbarLayout;

	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;

	private NavbarStyle style = NavbarStyle.None;

	/**
	 * Both keys stay 0 until set, and a click sends whatever key is stored at that moment.
	 */
	private int leftActionKey;
	private int rightActionKey;
	private int navHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.bus_tickets_navbar_fragment_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews(getActivity());
	}

	private void initViews(Activity activity) {
		navbarLayout = activity.findViewById(R.id.bus_tickets_navbar);

		leftButton = (ImageView) activity
				.findViewById(R.id.bus_tickets_navbar_left_button);
		rightButton = (ImageView) activity
				.findViewById(R.id.bus_tickets_navbar_right_button);
		titleView = (TextView) activity
				.findViewById(R.id.bus_tickets_navbar_title);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		navHeight = getResources().getDimensionPixelSize(
				R.dimen.bus_tickets_navbar_height);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_tickets_navbar_left_button:
			actionListener.doAction(leftActionKey);
			break;
		case R.id.bus_tickets_navbar_right_button:
			actionListener.doAction(rightActionKey);
			break;
		}
	}

	/**
	 * Fires the left action without a touch event, exactly as a tap on the left button would.
	 */
	public void performLeftButtonClick() {
		actionListener.doAction(leftActionKey);
	}

	/**
	 * Top, TopTransparent and Black styles get the first title bar with white text; Child and
	 * ChildTransparent get the second bar with the cursor color; None changes nothing.
	 */
	private void switchNavbar() {
		if (style == NavbarStyle.TopMenu) {
			navbarLayout.setBackgroundResource(R.drawable.title_bar);
			leftButton.setImageResource(R.drawable.titlebar_back);
			titleView.setTextColor(getResources().getColor(R.color.white));
		} else if (style == NavbarStyle.TopTransparentMenu) {
			navbarLayout.setBackgroundResource(R.drawable.title_bar);
			leftButton.setImageResource(R.drawable.titlebar_back);
			titleView.setTextColor(getResources().getColor(R.color.white));
		} else if (style == NavbarStyle.ChildMenu) {
			navbarLayout.setBackgroundResource(R.drawable.title_bar_second);
			leftButton.setImageResource(R.drawable.titlebar_back_second);
			titleView.setTextColor(getResources().getColor(R.color.cursor));
		} else if (style == NavbarStyle.ChildTransparentMenu) {
			navbarLayout.setBackgroundResource(R.drawable.title_bar_second);
			leftButton.setImageResource(R.drawable.titlebar_back_second);
			titleView.setTextColor(getResources().getColor(R.color.cursor));
		} else if (style == NavbarStyle.BlackMenu) {
			navbarLayout.setBackgroundResource(R.drawable.title_bar);
			leftButton.setImageResource(R.drawable.titlebar_back);
			titleView.setTextColor(getResources().getColor(R.color.white));
		}

		// requestLayout is needed because the new back image may have a different size;
		// invalidating makes the new background and icon show.
		leftButton.requestLayout();
		leftButton.postInvalidate();
		navbarLayout.postInvalidate();
		navbarLayout.postInvalidate();
	}

	public void setTitleResourceId(int resourceId) {
		titleView.setText(resourceId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftActionKey(int actionKey) {
		leftActionKey = actionKey;
	}

	public void setRightActionKey(int actionKey) {
		rightActionKey = actionKey;
	}

	public void setRightButtonResource(int drawableResourceId) {
		// A resource id of 0 hides the right button; any other id shows it with that drawable.
		if (drawableResourceId == 0) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(drawableResourceId);
		}
	}

	public void setNavbarStyle(NavbarStyle style) {
		// The style starts as None, so the first call with any other style always restyles the
		// bar, while passing None first does nothing.
		if (this.style != style) {
			this.style = style;
			switchNavbar();
		}
	}
}
