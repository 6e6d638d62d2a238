/*
 * Shows a swipeable list of water news articles, one WebView page per NewsModel, starting at the
 * article whose id came in the Intent. Each time a page is shown, its id and the current date are
 * inserted into IS_READED_NEWS. A toolbar toggled by the right title button changes a shared
 * font-size index in Constant, applies it to the current page through JavaScript, and saves it to
 * shared preferences. A share button builds the article's page address from
 * Constant.WARTER_NEWS_IP and the news id.
 */
package com.dortazo.wxhf.water;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.electricity.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.dortazo.wxhf.water.adapter.NewsContentAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * @description:水务新闻内容activity
 */
public class NewsContentActivity extends BaseActivity implements View.OnClickListener
{
	private ViewPager mViewPager;

	private LinearLayout mToolLayout;

	/**
	 * Font-down, font-up and share buttons inside mToolLayout; the two font buttons lose their
	 * listeners at the ends of the size range.
	 */
	private ImageView mFontSmallImageView, mFontBigImageView, mShareImageView;

	private ArrayList<NewsModel> mNewsModelArrayList;
	
	private NewsContentAdapter mNewsContentAdapter;
	
	private String mNewsId, mNewsTitleString, mChannelName;

	/**
	 * Index of the page now shown; setFontSize and the share link both read it.
	 */
	private int mId;
	
	private SQLiteDatabase mSql;

	private DatabaseHelper mDatabaseHelper;

	public final String GET_NEWS_CONTENT_URL = Constant.WARTER_NEWS_IP + "news/Clientview/";
	
	/**
	 * Given to NewsContentAdapter, which posts message codes 2, 3 and 4 to show download
	 * succeeded, download failed and file already exists.
	 */
	private Handler					mHandler	= new Handler()
												{
													public void handleMessage(Message msg)
													{
														switch (msg.what)
														{
															case 2:
																StaticMethod.showToast(NewsContentActivity.this, "下载成功");
																break;
															case 3:
																StaticMethod.showToast(NewsContentActivity.this, "下载失败");
																break;
															case 4:
																StaticMethod.showToast(NewsContentActivity.this, "文件已存在");
																break;
														}
													}
												};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.water_news_content);
		setRightBtnBackground(R.drawable.news_fontsizesetting_menu);
		// findView must run first because initView uses its views, and insertReadedNews needs the
		// mNewsId that initView sets.
		findView();
		initView();
		insertReadedNews();
	}

	private void findView()
	{
		mViewPager = (ViewPager) findViewById(R.id.water_news_content_viewpager);
		mToolLayout = (LinearLayout) findViewById(R.id.water_news_content_tools);
		mFontSmallImageView = (ImageView) findViewById(R.id.content_zoom_small);
		mFontBigImageView = (ImageView) findViewById(R.id.content_zoom_big);
		mShareImageView = (ImageView) findViewById(R.id.content_share);
		mDatabaseHelper = new DatabaseHelper(this);
		setRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The right title button only toggles the toolbar, and any tap on a toolbar button
				// hides it again.
				if (mToolLayout.isShown())
				{
					mToolLayout.setVisibility(View.GONE);
				}
				else
				{
					mToolLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initView()
	{
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("newsId");
		mNewsTitleString = intent.getStringExtra("newsTitle");
		mChannelName = intent.getStringExtra("channelName");
		// The whole article list comes serialized in the Intent, so paging needs no network
		// request for the list.
		mNewsModelArrayList = (ArrayList<NewsModel>) intent.getSerializableExtra("NewsModelArrayList");
		setTitle(mChannelName);
		mFontSmallImageView.setOnClickListener(this);
		mFontBigImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mId = getPosition(mNewsId, mNewsModelArrayList);
		mViewPager.setVisibility(View.VISIBLE);
		mNewsContentAdapter = new NewsContentAdapter(NewsContentActivity.this, mNewsModelArrayList, mHandler);
		mViewPager.setAdapter(mNewsContentAdapter);
		mViewPager.setCurrentItem(mId);
		setFontSize();
		// mNewsId is taken from the list at the resolved position, so the id recorded as read is
		// the list's id even when the Intent's id was not found.
		mNewsId = mNewsModelArrayList.get(mId).getNewsIdString();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int id)
			{
				// Keeps mId, mNewsId and the title in step with the visible page before the font
				// and the read record are updated.
				mId = id;
				mNewsId = mNewsModelArrayList.get(id).getNewsIdString();
				mNewsTitleString = mNewsModelArrayList.get(id).getTitleString();
				setFontSize();
				insertReadedNews();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				// State 0 is ViewPager's idle state, so the edge toast appears once a swipe
				// settles on the first or last page.
				if (mId == 0 && arg0 == 0)
				{
					Toast firstToast = Toast.makeText(NewsContentActivity.this, "这是第一篇", Toast.LENGTH_SHORT);
					firstToast.setGravity(Gravity.CENTER, 0, 0);
					firstToast.show();
				}
				if (mId == mNewsModelArrayList.size() - 1 && arg0 == 0)
				{
					Toast lastToast = Toast.makeText(NewsContentActivity.this, "这是最后一篇", Toast.LENGTH_SHORT);
					lastToast.setGravity(Gravity.CENTER, 0, 0);
					lastToast.show();
				}
			}
		});
	}

	private int getPosition(String newsId, ArrayList<NewsModel> NewsModelArrayList)
	{
		int id = 0;
		// Returns the index of the first matching id; with no match the loop ends on the last
		// index, so an unknown id in a 5-item list gives 4.
		for (int i = 0; i < NewsModelArrayList.size(); i++)
		{
			id = i;
			if (newsId.equals(NewsModelArrayList.get(i).getNewsIdString()))
				break;
		}
		return id;
	}

	private void setFontSize()
	{
		// The adapter may not have built this page's WebView yet; the size is then only saved, not
		// applied.
		if (mNewsContentAdapter.getWebView(mId) != null)
			mNewsContentAdapter.getWebView(mId).loadUrl("javascript:document.getElementById('contid').className='news" + Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE] + "'");

		// The index runs 0 to 4: at 0 the font-down button is disabled, at 4 font-up is; stepping
		// to 1 or 3 turns the disabled button back on, e.g. from 4 down to 3 re-enables font-up.
		switch (Constant.NEWS_CONTENT_FONT_SIZE)
		{
			case 0:
				StaticMethod.showToast(NewsContentActivity.this, "字体已经最小");
				mFontSmallImageView.setOnClickListener(null);
				break;
			case 1:
				mFontSmallImageView.setOnClickListener(NewsContentActivity.this);
				break;
			case 3:
				mFontBigImageView.setOnClickListener(NewsContentActivity.this);
				break;
			case 4:
				StaticMethod.showToast(NewsContentActivity.this, "字体已经最大");
				mFontBigImageView.setOnClickListener(null);
				break;
		}
		SharedPreferences preferences = StaticMethod.getSharedPreferences(NewsContentActivity.this);
		// Saves the index under "newsContentFontSize" on each call, so the size carries over to
		// later articles.
		preferences.edit().putInt("newsContentFontSize", Constant.NEWS_CONTENT_FONT_SIZE).commit();
	}

	private void insertReadedNews()
	{
		mSql = mDatabaseHelper.getReadableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("newsID", mNewsId + "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		// The date is stored as an integer of eight digits, year, month and day, built by parsing
		// the formatted string.
		contentValues.put("date", Integer.parseInt(formatter.format(calendar.getTime())));
		// One row is inserted per page shown, with no check for an existing id, so revisiting an
		// article adds another row.
		mSql.insert("IS_READED_NEWS", null, contentValues);
		if (mSql.isOpen())
			mSql.close();
	}

	private void buttonBackEvent()
	{
		if (!HttpConnUtil.checkNetworkConnectionState(this))
			if (mNewsContentAdapter.getWebView(mId).canGoBack())
				mNewsContentAdapter.getWebView(mId).goBack();
			else
			{
				mNewsContentAdapter.getWebView(mId).clearCache(true);
				finish();
			}
	}

	@Override
	public void onClick(View v)
	{
		mToolLayout.setVisibility(View.GONE);
		switch (v.getId())
		{
			case R.id.content_zoom_big:
				// The index moves one step and setFontSize applies it; the disabled listener at
				// the ends keeps it inside 0 to 4.
				Constant.NEWS_CONTENT_FONT_SIZE++;
				setFontSize();
				break;
			case R.id.content_zoom_small:
				Constant.NEWS_CONTENT_FONT_SIZE--;
				setFontSize();
				break;
			case R.id.content_share:
				// The link is the Clientview page for the current mNewsId with the app version as
				// a query parameter, and the share text wraps the title in book-title quotes
				// before that link.
				UMShareUtil.getInstance().share(
						mNewsTitleString,
						NewsContentActivity.this,
						Constant.WARTER_NEWS_IP + "news/Clientview/" + mNewsId + ".html?appVersion=" + Constant.appVersion,
						"《" + mNewsTitleString + "》 " + Constant.WARTER_NEWS_IP + "news/Clientview/" + mNewsId + ".html?appVersion=" + Constant.appVersion
								+ " 来自无线石家庄 http://share.example/test.html");
				break;

			default:
				break;
		}
	}

}
