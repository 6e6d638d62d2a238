/*
 * Base screen for movie pages: onCreate installs a shared layout with a title bar, a two-tab
 * switch and a content area, and subclasses fill and restyle it through public setters. Content is
 * added by setInitLayout or setInitSecondLayout, which inflate a layout into the main area, and
 * setSecondLayout restyles the title bar. setOnShow and setWillShow move the highlight background
 * and text color between the two tabs. When the network is down an overlay with a tappable image
 * is added over the content; tapping it calls reLoadDate, which here only hides the overlay and
 * can be overridden to reload.
 */
package com.dortazo.wxhf.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;

public class MovieBaseActivity extends AbstractActivity {

	private Button mBackBtn;
	private TextView mTitle;
	private RelativeLayout mTitleBar;
	private LinearLayout mMainLayout;
	private LinearLayout mTopLayout;
	private TextView mOnShow;
	private TextView mWillShow;
	private Button mRightBtn;
	private LinearLayout linerLayoutMain;


	public TextView getmTitle() {
		return mTitle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_base_layout);
		// init must follow setContentView because it looks up views in that layout; every setter
		// below relies on the fields it fills.
		init();
	}

	private void init() {
		mBackBtn = (Button) findViewById(R.id.left_btn);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mTitle = (TextView) findViewById(R.id.middle_text);
		mTitleBar = (RelativeLayout) findViewById(R.id.base_title);
		mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mTopLayout=(LinearLayout) findViewById(R.id.movie_switchshow);
		mOnShow=(TextView) findViewById(R.id.movie_onshow);
		mWillShow=(TextView) findViewById(R.id.movie_willshow);

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back button only closes this screen.
				finish();
			}
		});

	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/**
	 * The flag is never read; this overload always shows the top_title image, which
	 * setSecondLayout hides.
	 */
	public void setTitle(CharSequence title, boolean flag) {
		mTitle.setText(title);
		ImageView imageView = (ImageView) findViewById(R.id.top_title);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitleBarBacground(int resId) {
		mTitleBar.setBackgroundResource(resId);
	}

	public Button getBackBtn() {
		return mBackBtn;
	}

	public RelativeLayout getTitleBar() {
		return mTitleBar;
	}

	
	/**
	 * Makes the on-show/will-show switch visible; nothing in this class hides it again.
	 */
	public void setTopSwitch(){
		mTopLayout.setVisibility(View.VISIBLE);
	}
	
	
	// 设置第二标题栏
	public void setSecondLayout() {
		
		mTitleBar.setBackgroundResource(R.drawable.title_bar_second);
		mTitle.setTextColor(getResources().getColor(R.color.cursor));
		mRightBtn.setTextColor(getResources().getColor(R.color.cursor));
		mBackBtn.setBackgroundResource(R.drawable.titlebar_back_second);
		findViewById(R.id.top_title).setVisibility(View.GONE);

	}

	/**
	 * 设置第二标题栏，并设置自定义主体内容
	 * 
	 * @param resource
	 */
	public void setInitSecondLayout(int resource) {
		setSecondLayout();
		// Inflated with no parent and added at full width and height; each call appends one more
		// child, so two calls stack two layouts.
		View layout = LayoutInflater.from(this).inflate(resource, null);
		mMainLayout.addView(layout, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}
	public void setOnShow(){
		// The other tab is reset to transparent with white text first, so after either method only
		// one tab has the highlight.
		mWillShow.setBackgroundResource(R.color.transparent);
		mWillShow.setTextColor(getResources().getColor(R.color.white));
		mOnShow.setBackgroundDrawable(getResources().getDrawable(R.drawable.movie_topswitchbg));
		mOnShow.setTextColor(getResources().getColor(R.color.movie_titie_blue_color));
	}
	public void setWillShow(){
		mOnShow.setBackgroundResource(R.color.transparent);
		mOnShow.setTextColor(getResources().getColor(R.color.white));
		mWillShow.setBackgroundDrawable(getResources().getDrawable(R.drawable.movie_topswitchbg));
		mWillShow.setTextColor(getResources().getColor(R.color.movie_titie_blue_color));
	}
	/**
	 * @return 在演 状态
	 */
	public TextView getOnShow() {
		return mOnShow;
	}
	/**
	 * @return 将上 状态
	 */
	public TextView getWillShow() {
		return mWillShow;
	}
	
	
	/**
	 * 设置标题右按钮背景
	 * 
	 * @param d
	 */
	public void setRightBtnBackground(Drawable d) {
		// Each right-button setter also makes the button visible.
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setBackgroundDrawable(d);
	}

	/**
	 * 设置标题右按钮背景
	 * 
	 * @param resId
	 */
	public void setRightBtnBackgroud(int resId) {
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setBackgroundResource(resId);
	}

	/**
	 * 设置标题右按钮显示文字
	 * 
	 * @param text
	 */
	public void setRightBtn(CharSequence text) {
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(text);
	}

	public Button getRightBtn() {
		return mRightBtn;
	}
	
	/**
	 * 得到activity 的内容layout
	 */
	public LinearLayout getMainLayout() {
		return mMainLayout;
	}

	/**
	 * 引用一个layout到mMainlayout
	 * 
	 * @param resource
	 */
	public void setInitLayout(int resource) {
		View layout = LayoutInflater.from(this).inflate(resource, null);
		mMainLayout.addView(layout, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}
	/**
	 * 判断用户是否登录
	 */
	public boolean isLogin(){
		// A userId of 0 counts as not logged in; the method returns false at once, without waiting
		// for the dialog. Of the two listeners the first does nothing and the second opens
		// LoginActivity.
		if(Constant.userId==0){
			DialogHelper.showAlert(this, "您还没有登录，请登录后继续", new DialogInterface.OnClickListener[] {
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
	
						}
					},
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent=new Intent(MovieBaseActivity.this,LoginActivity.class);
							MovieBaseActivity.this.startActivity(intent);
						}
					}
			});
		return false;
		}
		return true;
	}
	
	/**
	 * 显示没有数据背景图
	 */
	public void setNoDateBackground() {
		// Builds a full-screen vertical layout centering one tappable image and adds it over the
		// existing content; each call adds a new one and replaces the field.
		linerLayoutMain = new LinearLayout(this);
		LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		linerLayoutMain.setLayoutParams(LP1);
		linerLayoutMain.setOrientation(LinearLayout.VERTICAL);
		linerLayoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView mImageView = new ImageView(this);
		mImageView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.movie_no_date_background));
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoadDate();
			}

		});
		linerLayoutMain.addView(mImageView, LP);
		LinearLayout.LayoutParams LPP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		this.addContentView(linerLayoutMain, LPP);
	}


	public void reLoadDate() {
		// Base behavior only hides the overlay.
		setFailImageGone();
	}

	public void setFailImageGone() {
		// isShown is true only when the view and all its ancestors are visible, so each guard
		// changes visibility only when the state actually differs.
		if (linerLayoutMain != null && linerLayoutMain.isShown())
			linerLayoutMain.setVisibility(View.GONE);
	}

	public void setFailImageVisable() {
		if (linerLayoutMain != null && !linerLayoutMain.isShown())
			linerLayoutMain.setVisibility(View.VISIBLE);
	}

	/**
	 * 判断网络，无网络时返回true
	 */
	public boolean checkNetworkAvailable(){
		// Returns true when offline, the reverse of isNetworkAvailable. The overlay is built and
		// shown only while the field is null; later offline checks only toast.
		if(!isNetworkAvailable()){
			DialogHelper.showToast(MovieBaseActivity.this, "当前处于无网络状态哦");
			if(linerLayoutMain==null){
				setNoDateBackground();
				setFailImageVisable();
			}

			return true;
		}
		return false;
	}
}
