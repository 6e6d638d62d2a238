/*
 * Shows a grid of thumbnails for a film's trailers, stills or cinema photos, chosen by an integer
 * type in the launching intent. onCreate reads that type, turns the serialized extra into a list
 * of image URLs, and then calls findView, initTitleBar and initBody in that order. Tapping a cell
 * plays the trailer through BaiduVideoUtil for type 0. For the other types it opens
 * TicketMoviePhotoActivity with the whole URL list and the tapped index. onResume and onPause pair
 * the MobclickAgent session calls with the activity's visibility.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.movieticket.adapter.TicketMovieDetailGridPicsAdapter;
import com.dortazo.wxhf.movieticket.model.MovieFilmDetailBaseModel;
import com.dortazo.wxhf.util.BaiduVideoUtil;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshGridView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class TicketMoviePicsGridViewActivity extends MovieBaseActivity {
	/**
	 * The payload behind this key changes with the type: a list of FilmVideosModel for 0, a list
	 * of FilmPicturesModel for 1, and a list of URL strings for 2.
	 */
	public static final String BUNDLE_MOVIEMODEL = "TicketMoviePicsGridViewActivity.BUNDLE_MOVIEMODEL";
	public static final String BUNDLE_MOVIEVURLS_TYPE = "TicketMoviePicsGridViewActivity.BUNDLE_MOVIEVURLS_TYPE";

	private TicketMovieDetailGridPicsAdapter mImageAdapter;
	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridPics;// 需要填充的图片网格
	private ArrayList<String> imagesurl; // 图片路径链接字符串
	private Context mContext;
	/**
	 * Read with a default of 1, so a missing extra is treated as stills; any value other than 0, 1
	 * or 2 leaves imagesurl empty.
	 */
	private int mUrlType;// 链接类型：0 预告片，1 剧照，2 影院照片
	private ArrayList<MovieFilmDetailBaseModel.FilmVideosModel> mMovieVideoModelList;// 视频模型对象
	private ArrayList<MovieFilmDetailBaseModel.FilmPicturesModel> mMoviePicModelList;// 图片模型对象
	private int mPageNum = 0;// 图片的列表页码
	private boolean isRefreshFoot;
	private boolean isTaskRun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The player factory is set up here, before any tap can ask BaiduVideoUtil to play a
		// trailer.
		BCyberPlayerFactory.init(this);
		imagesurl = new ArrayList<String>();
		mUrlType = getIntent().getIntExtra(BUNDLE_MOVIEVURLS_TYPE, 1);
		if (mUrlType == 0) {
			mMovieVideoModelList = new ArrayList<MovieFilmDetailBaseModel.FilmVideosModel>();
			mMovieVideoModelList = (ArrayList<MovieFilmDetailBaseModel.FilmVideosModel>) getIntent()
					.getSerializableExtra(BUNDLE_MOVIEMODEL);
			// Thumbnails are added in model order, so grid position i always refers to
			// mMovieVideoModelList entry i when a cell is clicked.
			for (int i = 0; i < mMovieVideoModelList.size(); i++) {
				imagesurl.add(mMovieVideoModelList.get(i).getPrevueThumb());
			}
		} else if (mUrlType == 1) {
			mMoviePicModelList = new ArrayList<MovieFilmDetailBaseModel.FilmPicturesModel>();
			mMoviePicModelList = (ArrayList<MovieFilmDetailBaseModel.FilmPicturesModel>) getIntent()
					.getSerializableExtra(BUNDLE_MOVIEMODEL);
			for (int i = 0; i < mMoviePicModelList.size(); i++) {
				imagesurl.add(mMoviePicModelList.get(i).getStill());
			}
		} else if (mUrlType == 2) {
			// For cinema photos the extra is already the URL list, so it replaces the empty list
			// created above.
			imagesurl = (ArrayList<String>) getIntent().getSerializableExtra(
					BUNDLE_MOVIEMODEL);
		}
		initConponent();

	}

	/**
	 * findView sets the layout and builds the adapter from imagesurl, so onCreate must fill the
	 * list first; initBody then needs both the grid view and the adapter.
	 */
	private void initConponent() {
		findView();
		initTitleBar();
		initBody();
	}

	private void initTitleBar() {
		if (mUrlType == 0) {
			setTitle("电影预告片");
		} else if (mUrlType == 1) {
			setTitle("电影剧照");
		} else {
			setTitle("影院照片");
		}
		// The title bar's right button jumps to TicketTabActivity.
		getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TicketTabActivity.class);
				startActivity(intent);
			}
		});
	}

	private void findView() {
		setInitSecondLayout(R.layout.movie_pics_gridmain);
		mGridPics = (GridView) findViewById(R.id.movie_pics_gridview);
		mImageAdapter = new TicketMovieDetailGridPicsAdapter(mContext,
				imagesurl, mUrlType);

	}

	private void initBody() {
		mGridPics.setSelector(R.color.transparent);
		mGridPics.setAdapter(mImageAdapter);
		mGridPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						TicketMoviePhotoActivity.class);
				// The tapped position indexes the video list directly and relies on the one-to-one
				// order built in onCreate; the four other playViedo arguments are empty strings.
				if (mUrlType == 0) {// 点击预告片的地址
					BaiduVideoUtil
							.getInstance(mContext)
							.playViedo(
									mMovieVideoModelList.get(position)
											.getPrevue(), "", "", "", "");
				} else {// 点击图片的地址
					// The full list and the tapped index are passed so the photo viewer can open
					// on the picture that was tapped.
					intent.putExtra("MoviePhotoActivity.bundle_picture_key",
							imagesurl);
					intent.putExtra("MoviePhotoActivity.bundle_index_key",
							position);
					mContext.startActivity(intent);
				}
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
