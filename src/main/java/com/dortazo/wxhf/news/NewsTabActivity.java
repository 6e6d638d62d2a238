/*
 * Hosts five child activities in a TabHost and switches among them with a row of five image
 * buttons, because the tab indicators are left with empty labels. onCreate inflates the layout,
 * then findView registers the tabs in a fixed order and looks up the buttons, then initView makes
 * this activity the click listener of every button. onClick maps the clicked button id to a tab
 * index and repaints all five buttons so that only the chosen one shows its highlighted image. The
 * tab order in findView must match the TAB_ constants, since setCurrentTab selects a tab by its
 * position.
 */
package com.dortazo.wxhf.news;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.video.VideoNewsActivity;
import com.dortazo.wxhf.subway.vote.ToupiaoActivity;

public class NewsTabActivity extends TabActivity implements OnClickListener {
	private TabHost mTabHost;

	private ImageView mNewsImageView;
	private ImageView mVideoImageView;
	private ImageView mImageImageView;
	private ImageView mSubjectImageView;
	private ImageView mVoteImageView;

	/**
	 * Tab indices used by onClick; each must equal the position at which findView adds the
	 * matching tab, e.g. the vote activity is the fifth addTabSpec call and so has index 4.
	 */
	private final int TAB_NEWS = 0;
	private final int TAB_VIDEO = 1;
	private final int TAB_IMAGE = 2;
	private final int TAB_SUBJECT = 3;
	private final int TAB_VOTE = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_tab_activity);
		// findView must run before initView, because initView dereferences the button fields that
		// findView assigns; the reverse order would throw a NullPointerException.
		findView();
		initView();
	}

	/**
	 * 找到当前activity中的控件
	 * 
	 */
	private void findView() {

		mTabHost = getTabHost();

		// Tabs are indexed in the order they are added here, so reordering these calls changes
		// which activity each TAB_ constant selects.
		addTabSpec("list", NewNewsListAcitvity.class);
		addTabSpec("video", VideoNewsActivity.class);
		addTabSpec("image", NewsImageNewsListActivity.class);
		addTabSpec("subject", NewsSubjectActivity.class);
		addTabSpec("vote", ToupiaoActivity.class);

		mNewsImageView = (ImageView) findViewById(R.id.news_tab_news);
		mVideoImageView = (ImageView) findViewById(R.id.news_tab_video);
		mImageImageView = (ImageView) findViewById(R.id.news_tab_image);
		mSubjectImageView = (ImageView) findViewById(R.id.news_tab_subject);
		mVoteImageView = (ImageView) findViewById(R.id.news_tab_vote);
	}

	/**
	 * 初始化当前activity中的控件
	 * 
	 */
	private void initView() {

		mNewsImageView.setOnClickListener(this);
		mVideoImageView.setOnClickListener(this);
		mImageImageView.setOnClickListener(this);
		mSubjectImageView.setOnClickListener(this);
		mVoteImageView.setOnClickListener(this);
	}

	/**
	 * 将每个组件应该加载的activity添加到tabhost中
	 * 
	 * @param tagString
	 * @param classes
	 */
	private void addTabSpec(String tagString, Class<?> classes) {
		TabSpec tabSpec = mTabHost.newTabSpec(tagString);
		// The empty indicator leaves the tab widget blank; the image buttons handled by onClick
		// serve as the visible tab bar.
		tabSpec.setIndicator("");
		// Each tab's content is a separate activity started from this explicit Intent and embedded
		// by the TabHost.
		tabSpec.setContent(new Intent(this, classes));
		mTabHost.addTab(tabSpec);
	}

	/*
	 * 当点击类别表中的每个按钮时需要跳转到相关页面，并修改共用的按钮图片，以显示该button被点中
	 */
	@Override
	public void onClick(View v) {

		// Every case sets all five button images, not just the clicked one, so the highlighted
		// state never depends on which tab was selected before.
		switch (v.getId()) {

		case R.id.news_tab_news:
			mTabHost.setCurrentTab(TAB_NEWS);
			mNewsImageView
					.setImageResource(R.drawable.news_tab_buttom_news_on);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mImageImageView.setImageResource(R.drawable.news_tab_buttom_image);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);

			break;
		case R.id.news_tab_video:
			mTabHost.setCurrentTab(TAB_VIDEO);
			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView
					.setImageResource(R.drawable.news_tab_buttom_video_on);
			mImageImageView.setImageResource(R.drawable.news_tab_buttom_image);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);

			break;
		case R.id.news_tab_image:
			mTabHost.setCurrentTab(TAB_IMAGE);
			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mImageImageView
					.setImageResource(R.drawable.news_tab_buttom_image_on);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);

			break;
		case R.id.news_tab_subject:
			mTabHost.setCurrentTab(TAB_SUBJECT);
			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mImageImageView.setImageResource(R.drawable.news_tab_buttom_image);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject_on);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote);

			break;
		case R.id.news_tab_vote:
			mTabHost.setCurrentTab(TAB_VOTE);
			mNewsImageView.setImageResource(R.drawable.news_tab_buttom_news);
			mVideoImageView.setImageResource(R.drawable.news_tab_buttom_video);
			mImageImageView.setImageResource(R.drawable.news_tab_buttom_image);
			mSubjectImageView
					.setImageResource(R.drawable.news_tab_buttom_subject);
			mVoteImageView.setImageResource(R.drawable.news_tab_buttom_vote_on);

			break;

		// Clicks from any other view id leave the current tab and the button images unchanged.
		default:
			break;
		}

	}

}
