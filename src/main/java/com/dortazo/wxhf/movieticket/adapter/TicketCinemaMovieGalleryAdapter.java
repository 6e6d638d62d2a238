/*
 * Supplies poster thumbnails of a cinema's films to an AdapterView, one fixed-size image per film.
 * Each thumbnail URL is first looked up in a URL-keyed map of soft references, then requested from
 * the disk-backed ImageThreadLoader, and a placeholder is shown while neither gives a drawable.
 * The URL is stored as the ImageView's tag so the loader callback can check whether a recycled
 * view still belongs to that URL before setting the image.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MovieCinemaDetailBaseModel;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class TicketCinemaMovieGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;
	private List<MovieCinemaDetailBaseModel.Films> mMovieFilmsList;

	public TicketCinemaMovieGalleryAdapter(Context context, List<MovieCinemaDetailBaseModel.Films> movieFilmsList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		mMovieFilmsList = movieFilmsList;
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
	}

	@Override
	public int getCount() {
		return mMovieFilmsList == null ? 0 : mMovieFilmsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMovieFilmsList == null ? null : mMovieFilmsList.get(position);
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
			convertView = mInflater.inflate(R.layout.movie_cinema_movie_galleryitem, null);
			holder.mMovieBg = (ImageView) convertView.findViewById(R.id.movie_pics_galleryitempic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// String.valueOf turns a null thumbnail into the text null, which then serves as both the
		// cache key and the load URL.
		String url = String.valueOf(mMovieFilmsList.get(position).getThumbImg());
		// The tag is set before loading so the callback can compare against it; a later bind of
		// the same view replaces it.
		holder.mMovieBg.setTag(url);
		Drawable cachedImage = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		if (mImageViewReference.containsKey(url)) { // 缓存中图片
			cachedImage = mImageViewReference.get(url).get();
			holder.mMovieBg.setImageDrawable(cachedImage);
		}

		if (cachedImage == null) { // 内存中图片已经被回收，从文件中读取
			cachedImage = iamgeLoader.loadImage(url, new ImageLoadStartListener(url, holder.mMovieBg));
		}

		if (cachedImage != null) {
			holder.mMovieBg.setImageDrawable(cachedImage);
			mImageViewReference.put(url, new SoftReference<Drawable>(cachedImage));
		} else {
			holder.mMovieBg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg));
		}

		// 图片固定大小
		RelativeLayout.LayoutParams picparams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 85.0F), DensityUtil.dip2px(mContext, 102.0F));
		holder.mMovieBg.setScaleType(ImageView.ScaleType.FIT_XY);
		// New params are built on every bind from 85 by 102 passed through DensityUtil.dip2px, and
		// FIT_XY stretches the image to fill them.
		holder.mMovieBg.setLayoutParams(picparams);

		return convertView;
	}

	public static class ViewHolder {
		private ImageView mMovieBg;
	}

	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private String url;
		private ImageView imageview;

		ImageLoadStartListener(String url, ImageView imageView) {
			imageview = imageView;
			this.url = url;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			// When the view has since been bound to another URL, the image is not shown there but
			// is still cached for the next time that URL is bound.
			if (url.equals(imageview.getTag())) {
				imageview.setImageDrawable(imageBitmap);
			}
			mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
		}
	}

}
