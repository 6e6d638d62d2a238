/*
 * Shows one of two film lists passed in the intent, either hot films or films now showing, and
 * opens TicketMovieDetailActivity for the tapped film. findView reads both extras and sets
 * mShowMark to 0 when the hot list is present, or to 1 when only the showing list is present. The
 * adapter receives both lists, and the click handler uses mShowMark to decide which list the
 * tapped position indexes. After launching the detail screen the activity finishes itself.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.movieticket.adapter.TicketMovieSwitchListAdapter;
import com.dortazo.wxhf.movieticket.model.MovieHotFilms;
import com.dortazo.wxhf.movieticket.model.MovieShowingFilms;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class TicketMovieSwitchListActivity extends MovieBaseActivity {
	public static final String BUNDLE_HOTMOVIEPICS_URLS = "TicketMovieSwitchListActivity.BUNDLE_HOTMOVIEPICS_URLS";
	public static final String BUNDLE_SHOWMOVIEPICS_URLS = "TicketMovieSwitchListActivity.BUNDLE_SHOWMOVIEPICS_URLS";
	private TicketMovieSwitchListAdapter mAdapter;
	private ListView mListview;
	private Context mContext;
	/**
	 * These empty lists are replaced in findView by the intent extras, which are null when the
	 * caller did not pass them.
	 */
	private ArrayList<MovieHotFilms> mMovieHotFilmsList = new ArrayList<MovieHotFilms>();// 需要显示的热映电影
	private ArrayList<MovieShowingFilms> mMovieShowingFilmsList = new ArrayList<MovieShowingFilms>();// 需要显示的正在上映的电影
	private int mShowMark = 0;// 标志 为0说明是热映电影 为1说明是上映电影 默认是0

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initConponent();
	}

	private void initConponent() {
		findView();
		initBody();
	}

	private void findView() {
		setInitLayout(R.layout.movie_movie_switchlist);
		mMovieHotFilmsList = (ArrayList<MovieHotFilms>) getIntent()
				.getSerializableExtra(BUNDLE_HOTMOVIEPICS_URLS);
		mMovieShowingFilmsList = (ArrayList<MovieShowingFilms>) getIntent()
				.getSerializableExtra(BUNDLE_SHOWMOVIEPICS_URLS);
		// The hot list wins when both extras are present. If only BUNDLE_SHOWMOVIEPICS_URLS is
		// passed, the hot list is null and the mark becomes 1. If neither is passed, the mark
		// stays at its default of 0.
		if (mMovieHotFilmsList != null) {
			mShowMark = 0;
		} else if (mMovieShowingFilmsList != null) {
			mShowMark = 1;
		}
		mListview = (ListView) findViewById(R.id.movie_movie_switchlist);

		// Both lists go to the adapter, and either one may be null here.
		mAdapter = new TicketMovieSwitchListAdapter(mContext,
				mMovieHotFilmsList, mMovieShowingFilmsList);
	}

	private void initBody() {
		mListview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent it = new Intent(mContext, TicketMovieDetailActivity.class);
				// The position is read from whichever list mShowMark selected, and only the film
				// id and name are forwarded.
				if (mShowMark == 0) {
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO",
							mMovieHotFilmsList.get(position).getFilmId());// 得到电影的ID
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME",
							mMovieHotFilmsList.get(position).getFilmName());// 得到电影的名字
				}else {
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNO",
							mMovieShowingFilmsList.get(position).getFilmId());// 得到电影的ID
					it.putExtra("TicketMovieDetailActivity.BUNDLE_FILMNAME",
							mMovieShowingFilmsList.get(position).getFilmName());// 得到电影的名字
				}
				mContext.startActivity(it);// 启动电影详情界面
				// Finishing means the back key from the detail screen skips this list.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
