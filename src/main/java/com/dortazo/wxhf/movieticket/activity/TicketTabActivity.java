/*
 * Hosts four tabs (movie, cinema, activity and account), each running its own activity through an
 * Intent. The tab labels are left empty, and four image views act as the tab bar. A tap on an
 * image view switches the current tab and swaps in the "1" icon for the chosen tab and the "2"
 * icon for the others. The account tab opens only when the login values in Constant are set.
 * Otherwise LoginActivity starts, and the current tab and icons stay as they were.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;

/**
 * 影院
 */
public class TicketTabActivity extends TabActivity implements View.OnClickListener {
	private Context mContext;
	private TabHost mTabHost;
	private ImageView mMovieImageView;
	private ImageView mCinemaImageView;
	private ImageView mActivityImageView;
	private ImageView mAccountImageView;
	/**
	 * These indexes must match the order of the addTabSpec calls in findView, because
	 * setCurrentTab selects by position.
	 */
	private final int TAB_MOVIE = 0;
	private final int TAB_CINEMA = 1;
	private final int TAB_ACTIVITY = 2;
	private final int TAB_ACCOUNT = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_tab_activity);
		mContext = this;
		initConponent();
	}
	
	private void initConponent(){
		findView();
		initBody();
	}
	
	private void findView(){
		// mTabHost must be set before addTabSpec runs, since addTabSpec adds each tab through it.
		mTabHost = getTabHost();
		//添加tab选项卡
        addTabSpec("movie", TicketMovieActivity.class);
        addTabSpec("cinema", TicketCinemaActivity.class);
        addTabSpec("activity", TicketActivityActivity.class);
        addTabSpec("account", TicketAccountActivity.class);
        
        mMovieImageView = (ImageView)findViewById(R.id.ticket_movie);
        mCinemaImageView = (ImageView)findViewById(R.id.ticket_cinema);
        mActivityImageView = (ImageView)findViewById(R.id.ticket_activity);
        mAccountImageView = (ImageView)findViewById(R.id.ticket_account);

	}

	private void initBody(){
		mMovieImageView.setOnClickListener(this);
		mCinemaImageView.setOnClickListener(this);
		mActivityImageView.setOnClickListener(this);
		mAccountImageView.setOnClickListener(this);
		// Only the movie icon is switched to its selected image, matching the first tab, which
		// TabHost shows by default.
		mMovieImageView.setImageResource(R.drawable.ticket_movie1);
	}
	

    /**
     * The tag identifies the tab, and the Intent makes TabHost run the given activity as the tab's
     * content.
     */
    private void addTabSpec(String tagString, Class<?> classes){
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        // The indicator label is empty because the image views in this layout serve as the visible
        // tab bar.
        tabSpec.setIndicator("");
        Intent intent1 = new Intent(TicketTabActivity.this, classes);
        tabSpec.setContent(intent1);
        mTabHost.addTab(tabSpec);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticket_movie:
			mTabHost.setCurrentTab(TAB_MOVIE);
			mMovieImageView.setImageResource(R.drawable.ticket_movie1);
			mCinemaImageView.setImageResource(R.drawable.ticket_cinema2);
			mActivityImageView.setImageResource(R.drawable.ticket_activity2);
			mAccountImageView.setImageResource(R.drawable.ticket_account2);
			// Only the three unselected views lose their background; the chosen view's background
			// is left as it is.
			mCinemaImageView.setBackgroundResource(0);
			mActivityImageView.setBackgroundResource(0);
			mAccountImageView.setBackgroundResource(0);
			break;
		case R.id.ticket_cinema:
			mTabHost.setCurrentTab(TAB_CINEMA);
			mMovieImageView.setImageResource(R.drawable.ticket_movie2);
			mCinemaImageView.setImageResource(R.drawable.ticket_cinema1);
			mActivityImageView.setImageResource(R.drawable.ticket_activity2);
			mAccountImageView.setImageResource(R.drawable.ticket_account2);
			mMovieImageView.setBackgroundResource(0);
			mActivityImageView.setBackgroundResource(0);
			mAccountImageView.setBackgroundResource(0);
			break;
		case R.id.ticket_activity:
			mTabHost.setCurrentTab(TAB_ACTIVITY);
			mMovieImageView.setImageResource(R.drawable.ticket_movie2);
			mCinemaImageView.setImageResource(R.drawable.ticket_cinema2);
			mActivityImageView.setImageResource(R.drawable.ticket_activity1);
			mAccountImageView.setImageResource(R.drawable.ticket_account2);
			mMovieImageView.setBackgroundResource(0);
			mCinemaImageView.setBackgroundResource(0);
			mAccountImageView.setBackgroundResource(0);
			break;
		// Both login values must be non-empty; otherwise no tab change happens.
		case R.id.ticket_account:
			    //判断是否登录
				if (!TextUtils.isEmpty(String.valueOf(Constant.userId))
						&& !TextUtils.isEmpty(Constant.MOVIE_MUID)) {
					mTabHost.setCurrentTab(TAB_ACCOUNT);
					mMovieImageView.setImageResource(R.drawable.ticket_movie2);
					mCinemaImageView.setImageResource(R.drawable.ticket_cinema2);
					mActivityImageView.setImageResource(R.drawable.ticket_activity2);
					mAccountImageView.setImageResource(R.drawable.ticket_account1);
					mMovieImageView.setBackgroundResource(0);
					mCinemaImageView.setBackgroundResource(0);
					mActivityImageView.setBackgroundResource(0);
				}else{
					// Once the login screen starts, tapping the account tab again repeats the
					// check.
					Intent intent = new Intent(mContext,LoginActivity.class);
					startActivity(intent);
				}
			
			break;
		default:
			break;
		}
	}
	
}
