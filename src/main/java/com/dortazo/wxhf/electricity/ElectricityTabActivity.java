/*
 * Hosts four tabs, each running its own activity inside a TabHost, and switches them with four
 * custom buttons instead of the built-in tab labels. findView registers the tabs and looks up the
 * buttons, initView routes their clicks to onClick, and setContent changes the tab and restyles
 * the buttons. The search tab needs a non-empty Constant.ELECTRICITY_USERID; without one,
 * LoginActivity is started for a result, and onActivityResult opens the search tab only when it
 * returns RESULT_OK.
 */
package com.dortazo.wxhf.electricity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.mobclick.android.MobclickAgent;

public class ElectricityTabActivity  extends TabActivity implements View.OnClickListener {
	/**
	 * These indices only name cases in setContent, which passes literal 0–3 to setCurrentTab, so
	 * they must follow the order in which findView adds the tabs.
	 */
	private final int TAB_NEWS = 0;
	private final int TAB_NOTIFICATION = 1;
	private final int TAB_SEARCH = 2;
	private final int TAB_POSITION = 3;
	/**
	 * Request code for the LoginActivity launch from the search button; onActivityResult matches
	 * on it.
	 */
	private final int START_BIND = 1;
	
	private TabHost mTabHost;
	private Button mNewsButton;
	private Button mSearchButton;
	private Button mNotificationButton;
	private Button mPositionButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity_tab_activity);
		
		findView();
		initView();
	}
	
	/**
	 * Tabs are added in the order news, notification, search, position, which gives them indices 0
	 * to 3. The notification tab also runs NewsListActivity.
	 */
	private void findView() {
		mTabHost = getTabHost();
		
		addTabSpec("news", NewsListActivity.class);
		addTabSpec("notification", NewsListActivity.class);
		addTabSpec("search", SearchActivity.class);
		addTabSpec("position", SitelistActivity.class);
		
		// These buttons from the layout act as the visible tab bar, because addTabSpec gives every
		// tab an empty indicator.
		mNewsButton = (Button) findViewById(R.id.electricity_tab_news);
		mSearchButton = (Button) findViewById(R.id.electricity_tab_search);
		mNotificationButton = (Button) findViewById(R.id.electricity_tab_notification);
		mPositionButton = (Button) findViewById(R.id.electricity_tab_position);
	}
	
	private void initView() {
		mNewsButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mNotificationButton.setOnClickListener(this);
		mPositionButton.setOnClickListener(this);
	}
	
	/**
	 * An empty indicator leaves the TabHost's own labels blank, so tabs change only through
	 * setContent. Using an Intent as the content runs the given activity inside this one.
	 */
	private void addTabSpec(String tagString, Class<?> c) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
		tabSpec.setIndicator("");
		tabSpec.setContent(new Intent(this, c));
		mTabHost.addTab(tabSpec);
	}
	
	/**
	 * Selects the tab and restyles all four buttons. The chosen one gets the electricity_tab_on
	 * drawable and colour, and the other three get electricity_tab with white text. An index
	 * outside 0–3 changes nothing.
	 */
	private void setContent(int index) {
		switch (index) {
		case TAB_NEWS:
			mTabHost.setCurrentTab(0);
			mNewsButton.setBackgroundResource(R.drawable.electricity_tab_on);
			mNewsButton.setTextColor(getResources().getColor(R.color.electricity_tab_on));
			mSearchButton.setBackgroundResource(R.drawable.electricity_tab);
			mSearchButton.setTextColor(getResources().getColor(R.color.white));
			mNotificationButton.setBackgroundResource(R.drawable.electricity_tab);
			mNotificationButton.setTextColor(getResources().getColor(R.color.white));
			mPositionButton.setBackgroundResource(R.drawable.electricity_tab);
			mPositionButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case TAB_NOTIFICATION:
			mTabHost.setCurrentTab(1);
			mNewsButton.setBackgroundResource(R.drawable.electricity_tab);
			mNewsButton.setTextColor(getResources().getColor(R.color.white));
			mSearchButton.setBackgroundResource(R.drawable.electricity_tab);
			mSearchButton.setTextColor(getResources().getColor(R.color.white));
			mNotificationButton.setBackgroundResource(R.drawable.electricity_tab_on);
			mNotificationButton.setTextColor(getResources().getColor(R.color.electricity_tab_on));
			mPositionButton.setBackgroundResource(R.drawable.electricity_tab);
			mPositionButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case TAB_SEARCH:
			mTabHost.setCurrentTab(2);
			mNewsButton.setBackgroundResource(R.drawable.electricity_tab);
			mNewsButton.setTextColor(getResources().getColor(R.color.white));
			mSearchButton.setBackgroundResource(R.drawable.electricity_tab_on);
			mSearchButton.setTextColor(getResources().getColor(R.color.electricity_tab_on));
			mNotificationButton.setBackgroundResource(R.drawable.electricity_tab);
			mNotificationButton.setTextColor(getResources().getColor(R.color.white));
			mPositionButton.setBackgroundResource(R.drawable.electricity_tab);
			mPositionButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case TAB_POSITION:
			mTabHost.setCurrentTab(3);
			mNewsButton.setBackgroundResource(R.drawable.electricity_tab);
			mNewsButton.setTextColor(getResources().getColor(R.color.white));
			mSearchButton.setBackgroundResource(R.drawable.electricity_tab);
			mSearchButton.setTextColor(getResources().getColor(R.color.white));
			mNotificationButton.setBackgroundResource(R.drawable.electricity_tab);
			mNotificationButton.setTextColor(getResources().getColor(R.color.white));
			mPositionButton.setBackgroundResource(R.drawable.electricity_tab_on);
			mPositionButton.setTextColor(getResources().getColor(R.color.electricity_tab_on));
		// TAB_POSITION has no break and falls through to this default, which only breaks.
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_tab_news:
			setContent(TAB_NEWS);
			break;
		case R.id.electricity_tab_notification:
			setContent(TAB_NOTIFICATION);
			break;
		case R.id.electricity_tab_search:
			// With no stored account the tab is not switched here. LoginActivity is opened under
			// START_BIND, and the switch happens in onActivityResult if login succeeds.
			if (Constant.ELECTRICITY_USERID.equals("")) {
				Intent it = new Intent(this, LoginActivity.class);
	    		startActivityForResult(it, START_BIND);
			} else {
				setContent(TAB_SEARCH);
			}
			break;
		case R.id.electricity_tab_position:
			setContent(TAB_POSITION);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only a START_BIND result of RESULT_OK opens the search tab. LoginActivity's back button sets
	 * RESULT_CANCELED, which leaves the current tab as it was.
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
         super.onActivityResult(requestCode, resultCode, data);
         switch (requestCode) {
		case START_BIND:
			switch (resultCode) {
			case RESULT_OK:
				setContent(TAB_SEARCH);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
    }
	
	/**
	 * MobclickAgent.onResume here and onPause below bracket the time this activity is in the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
