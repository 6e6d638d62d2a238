/*
 * Fills movie rows for a cinema's detail list; mListData only decides how many rows there are,
 * while every row shows the same constant poster URL, title, counts, price, tag icons and three of
 * five stars. Poster drawables are cached in a URL-keyed map of soft references shared by getView
 * and the loader callback, and the garbage collector may clear those references, so each lookup
 * has to handle a cleared one. A footer appears on the last row only when the count is a multiple
 * of 15 and isNeedMore is set, and setIsNeedMore lets the caller switch it off.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketCinemaMovieAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Maps an image URL to a soft reference to its drawable; written both by getView and by
	 * ImageLoadStartListener.imageLoaded.
	 */
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;
	/**
	 * Starts true; together with the count check it decides whether the last row shows the footer.
	 */
	private boolean isNeedMore;

	private ArrayList<String> mListData;

	public TicketCinemaMovieAdapter(Context context, ArrayList<String> listData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		isNeedMore = true;
		mListData = listData;
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * Read only in getView, so rows already on screen change only after the list is redrawn, for
	 * example through notifyDataSetChanged.
	 */
	public void setIsNeedMore(boolean isNeedMore) {
		this.isNeedMore = isNeedMore;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_cinema_cinemadetail_item, null);

			holder.mMoviePic = (ImageView) convertView.findViewById(R.id.movie_cinema_detaillist_item_pic);
			holder.mMovieName = (TextView) convertView.findViewById(R.id.movie_cinema_detaillist_item_name);
			holder.mCinemaNum = (TextView) convertView.findViewById(R.id.movie_cinema_detaillist_item_cinemanum);
			holder.mMovieShowNum = (TextView) convertView.findViewById(R.id.movie_cinema_detaillist_item_shownum);
			holder.mMoviePrice = (TextView) convertView.findViewById(R.id.movie_cinema_detaillist_item_price);
			holder.mMovieRemainShowRemain = (TextView) convertView.findViewById(R.id.movie_cinema_detaillist_item_remaining);

			holder.mImax = (ImageView) convertView.findViewById(R.id.movie_cinema_detaillist_item_imax);
			holder.m3d = (ImageView) convertView.findViewById(R.id.movie_cinema_detaillist_item_3d);
			holder.mNew = (ImageView) convertView.findViewById(R.id.movie_cinema_detaillist_item_new);

			holder.mStar1 = (ImageView) convertView.findViewById(R.id.movie_cinema_cinemadetail_star1);
			holder.mStar2 = (ImageView) convertView.findViewById(R.id.movie_cinema_cinemadetail_star2);
			holder.mStar3 = (ImageView) convertView.findViewById(R.id.movie_cinema_cinemadetail_star3);
			holder.mStar4 = (ImageView) convertView.findViewById(R.id.movie_cinema_cinemadetail_star4);
			holder.mStar5 = (ImageView) convertView.findViewById(R.id.movie_cinema_cinemadetail_star5);

			holder.mMoreLayout = (LinearLayout) convertView.findViewById(R.id.movie_cinema_detaillist_item_morelayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 固定的示例图片
		String url = "http://img31.mtime.cn/mt/2013/06/17/153056.32063051.jpg";
		Drawable cachedImage = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		// A key can map to a cleared soft reference, so get() may give null here, and that case
		// falls through to the loader below.
		if (mImageViewReference.containsKey(url)) { // 缓存中图片
			cachedImage = mImageViewReference.get(url).get();
			holder.mMoviePic.setImageDrawable(cachedImage);
		}

		if (cachedImage == null) { // 内存中图片已经被回收，从文件中读取
			// A non-null result from the loader is used at once; otherwise the listener sets the
			// image and fills the cache when it is called.
			cachedImage = iamgeLoader.loadImage(url, new ImageLoadStartListener(url, holder.mMoviePic));
		}

		// A drawable that is available is cached again; without one, the row shows the
		// video_news_details_img_bg placeholder so no poster from an earlier row remains.
		if (cachedImage != null) {
			holder.mMoviePic.setImageDrawable(cachedImage);
			mImageViewReference.put(url, new SoftReference<Drawable>(cachedImage));
		} else {
			holder.mMoviePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg));
		}

		holder.mMoviePic.setScaleType(ImageView.ScaleType.FIT_XY);

		// 固定的示例数据
		holder.mMovieName.setText("不二神探");
		holder.mCinemaNum.setText("今天28家");
		holder.mMovieShowNum.setText("上映22场");
		holder.mMoviePrice.setText("￥ 35起");
		holder.mMovieRemainShowRemain.setText("剩余11场");
		// All three tag icons are made visible on every bind.
		holder.m3d.setVisibility(View.VISIBLE);
		holder.mImax.setVisibility(View.VISIBLE);
		holder.mNew.setVisibility(View.VISIBLE);

		// 添加评分
		ArrayList<ImageView> stars = new ArrayList<ImageView>();
		stars.add(holder.mStar1);
		stars.add(holder.mStar2);
		stars.add(holder.mStar3);
		stars.add(holder.mStar4);
		stars.add(holder.mStar5);
		// starsnum fixes how many stars are lit: indexes 0 to 2 get movie_red_start1 and 3 to 4
		// movie_red_start2; a value above 5 would make stars.get throw.
		int starsnum = 3;
		for (int i = 0; i < starsnum; i++) {
			stars.get(i).setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_red_start1));
		}
		for (int i = starsnum; i < 5; i++) {
			stars.get(i).setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_red_start2));
		}

		// With 30 items, position 29 shows the footer; with 31 items no row shows it. Every other
		// row is set back to GONE, so a recycled footer row does not keep it.
		if (position == getCount() - 1 && getCount() % 15 == 0 && isNeedMore) {
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mMoreLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder {
		private LinearLayout mMoreLayout;

		private ImageView mMoviePic;
		private TextView mMovieName;
		private TextView mCinemaNum;
		private TextView mMovieShowNum;
		private TextView mMoviePrice;
		private TextView mMovieRemainShowRemain;

		private ImageView mImax;
		private ImageView m3d;
		private ImageView mNew;

		private ImageView mStar1;
		private ImageView mStar2;
		private ImageView mStar3;
		private ImageView mStar4;
		private ImageView mStar5;

	}

	/**
	 * Callback handed to the loader for one URL and one ImageView; it sets the drawable on the
	 * captured view and caches it under the URL.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private String url;
		private ImageView imageView;

		public ImageLoadStartListener(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
			mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
		}
	}
}
