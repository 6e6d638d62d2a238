/*
 * Builds a detail view for one cinema in an activity: a header with the cinema's name, rating,
 * address and phone, then for each film a tappable row followed by a hidden grid of its showtimes.
 * The ResultDetail model and a schema index arrive as intent extras, and every view reads from
 * mResultDetail.getSchema().get(position). Tapping a film row shows or hides its grid. Tapping a
 * showtime opens TicketBuyActivity with that showtime, the film and cinema names and the AID
 * extra. Posters load through ImageThreadLoader, whose listener sets the image when loading
 * finishes.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.movieticket.adapter.Annoucement5Adapter;
import com.dortazo.wxhf.movieticket.model.ActionDetail;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.io.Serializable;

/**
 * 
 * @ClassName: TicketActivity5Activity
 * @Description: 活动v5详情	
 *
 */
public class TicketActivity5Activity extends MovieBaseActivity{

	/** v5活动详情的key值 ***/
	public static final String Activity5Activity = "ResultDetail";
	//循环加载内容的父容器
	private LinearLayout linerLayoutInclude;
	/**Inflate对象*/
	private LayoutInflater mInflater;
	/** 上下文 */
	private Context mContext;
	/** v5活动版块模型 **/
	private ActionDetail.ResultDetail mResultDetail;
	/**
	 * Passed on unchanged to TicketBuyActivity under the AID key.
	 */
	private String AId = "";

	public static final String Activity5ActivityID = "Activity5ActivityID";
	public static final String AID = "AID";
	/**
	 * Index into the schema list; it is 0 when the extra is absent.
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findView looks up the container, and getDate must fill
		// mResultDetail and position before initHeadBodyView reads them.
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		setInitSecondLayout(R.layout.movie_annoucement_detail_linerlayout);
		findView();
		getDate();
		initHeadBodyView();
	}

	private void findView() {
		//初始化循环加载控件的外部linerlayout
		linerLayoutInclude = (LinearLayout)findViewById(R.id.movie_annoucement_introduce_linerlayout);
	}

	private void getDate() {
		mResultDetail = (ActionDetail.ResultDetail) getIntent().getSerializableExtra(Activity5Activity);
		position = getIntent().getIntExtra(Activity5ActivityID, 0);
		AId = getIntent().getStringExtra(AID);
	}
	
	private void initHeadBodyView() {
		//inflate直接获取影院内容
		View convertView = mInflater.inflate(R.layout.movie_annoucement_activityfive_item, null);
		//添加影院基础信息
		TextView cinemaName = (TextView)convertView.findViewById(R.id.movie_annoucement_cinema_name);
		// The header reads schema entry position directly, so it expects mResultDetail, its schema
		// and that entry to be present.
		cinemaName.setText(mResultDetail.getSchema().get(position).getCinema().getCinemaName());
		TextView cinemaDegree = (TextView)convertView.findViewById(R.id.movie_annoucement_cinema_degree);
		cinemaDegree.setText(mResultDetail.getSchema().get(position).getCinema().getAverageDegree());
		TextView cinemaAddress = (TextView)convertView.findViewById(R.id.movie_annoucement_cinema_address);
		cinemaAddress.setText(mResultDetail.getSchema().get(position).getCinema().getAddress());
		TextView cinemaActor = (TextView)convertView.findViewById(R.id.movie_annoucement_cinema_actor);
		cinemaActor.setText(mResultDetail.getSchema().get(position).getCinema().getPhoneNo());
		//将影院基础信息添加进父容器
		linerLayoutInclude.addView(convertView);

		// Each film appends three things in order: its row, then its showtime grid, so each grid
		// sits directly under the film it belongs to.
		if (mResultDetail != null && mResultDetail.getSchema() != null && mResultDetail.getSchema().get(position).getFilms() != null) {
			for(int i = 0 ; i< mResultDetail.getSchema().get(position).getFilms().size(); i ++){
				//动态在父容器最底加载所需的数据
				View view = mInflater.inflate(R.layout.movie_annoucement_movieitem, null);
				//图片加载方案
				Drawable cachedImage = null;
				boolean isLocalData = false;
				// The same on-disk loader is fetched for every film.
				ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
				//获取当前电影图片加载图片
				if(mResultDetail.getSchema().get(position).getFilms() != null){
					ImageView imageView =(ImageView)view.findViewById(R.id.movie_annoucement_movieitem_pic);
					if (isLocalData == false) {
						if (isLocalData == false) {
							// Whatever loadImage returns is shown at once; the listener sets the
							// drawable again when the loader reports the image.
							cachedImage  = iamgeLoader.loadImage(mResultDetail.getSchema().get(position).getFilms().get(i).getFilm().getThumbImg(), new ImageLoadStartListener(mResultDetail.getSchema().get(position).getFilms().get(i).getFilm().getThumbImg(), imageView));
						}
						imageView.setImageDrawable(cachedImage);
					}
					TextView film = (TextView)view.findViewById(R.id.movie_annoucement_movieitem_moviename);
					// Concatenating with "" turns the film name into a String for setText.
					film.setText(""+mResultDetail.getSchema().get(position).getFilms().get(i).getFilm().getFilmName());
					((TextView)view.findViewById(R.id.movie_annoucement_movieitem_mainactor)).setVisibility(View.GONE);
					((TextView)view.findViewById(R.id.movie_annoucement_movieitem_type)).setText("类型: "+mResultDetail.getSchema().get(position).getFilms().get(i).getFilm().getFilmType());
					((TextView)view.findViewById(R.id.movie_annoucement_movieitem_longtime)).setText("时长: "+mResultDetail.getSchema().get(position).getFilms().get(i).getFilm().getDuration());
					((TextView)view.findViewById(R.id.movie_annoucement_movieitem_degree)).setText(mResultDetail.getSchema().get(position).getFilms().get(i).getFilm().getAverageDegree());
					((TextView)view.findViewById(R.id.movie_annoucement_movieitem_checkmovieitem)).setText("剩余"+mResultDetail.getSchema().get(position).getFilms().get(i).getShowtime().size()+"场");
				}

				// Declared final so the row's click listener can toggle this film's own grid.
				final View gridview = mInflater.inflate(R.layout.movie_annoucement_subprime_gridview, null);
				//点击电影条目展开或收起场次
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isShown is true only when the grid and all its ancestors are visible; in
						// that case the grid is hidden, otherwise it is made visible.
						if(gridview.isShown()){
							gridview.setVisibility(View.GONE);
						}else{
							gridview.setVisibility(View.VISIBLE);
						}
					}
				});
				//添加电影基础信息进入父容器
				linerLayoutInclude.addView(view);

				//添加电影子拥有场次信息
				GridView gv_cc = (GridView)gridview.findViewById(R.id.movie_annoucement_subprime_gridviewname);
				// Every grid starts hidden until its film row is tapped.
				gridview.setVisibility(View.GONE);

				//初始化主GridView的适配器,适配数据
				final Annoucement5Adapter mAdapter = new Annoucement5Adapter(mContext,mResultDetail.getSchema().get(position).getFilms().get(i).getShowtime());
				gv_cc.setAdapter(mAdapter);
				// Copies the loop index so the listener keeps this film's index after the loop
				// moves on.
				final int outPosition = i; 
				gv_cc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext, TicketBuyActivity.class);
						// Inside this listener position is the tapped showtime's index and hides
						// the field, so the schema index is read through
						// TicketActivity5Activity.this.position.
						intent.putExtra("TicketBuyActivity.MOVIESHOWTIMESMODEL",(Serializable)mResultDetail.getSchema().get(TicketActivity5Activity.this.position).getFilms().get(outPosition).getShowtime().get(position));
						intent.putExtra("TicketBuyActivity.MOVIENAME",mResultDetail.getSchema().get(TicketActivity5Activity.this.position).getFilms().get(outPosition).getFilm().getFilmName());
						intent.putExtra("TicketBuyActivity.CiNEMANAME",mResultDetail.getSchema().get(TicketActivity5Activity.this.position).getCinema().getCinemaName());
						intent.putExtra(AID,AId);
						((Activity)mContext).startActivityForResult(intent, 520); 
					}
				});

				//测量当前GridView高度，每行3个场次
				int rowCount = (mResultDetail.getSchema().get(position).getFilms().get(i).getShowtime().size() % 3 == 0) ? (mResultDetail.getSchema().get(position).getFilms().get(i).getShowtime().size() / 3) : ((mResultDetail.getSchema().get(position).getFilms().get(i).getShowtime().size() / 3) + 1);
				// The height is fixed at 94 dip per row of three showtimes: 7 showtimes give 7/3+1
				// = 3 rows and 282 dip, 6 give exactly 2 rows, and 0 gives a height of 0.
				android.widget.LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,dip(94)*rowCount);
				linerLayoutInclude.addView(gridview,layoutParams);
			}
		}

	}


	/**
	 * The url argument is not kept; only the target view is stored.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private ImageView imageView;
		ImageLoadStartListener(String url, ImageView imageView){
			this.imageView = imageView;
		} 
		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
		}
	}	

	/**
	 * Converts a dip value to pixels with the screen density, truncating to int; at density 2.0,
	 * 94 becomes 188.
	 */
	public int dip(int pxValue) {
		return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pxValue, getResources().getDisplayMetrics());
	}
}
