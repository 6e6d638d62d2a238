/*
 * Lays out a grid of image cells from a list of URLs, each picture cropped to fill its cell. When
 * the adapter's URL type is 0, a video marker is shown over each picture. For each cell getView
 * records the bound URL in the holder, then takes the image from a soft-reference map or from
 * ImageThreadLoader, showing a placeholder while a download runs. ImageLoadStartListener later
 * stores the downloaded drawable in the same map and shows it only if the holder still points at
 * that URL.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精彩大图
 */
public class TicketMovieDetailGridPicsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> imagesurl;

	/**
	 * Zero marks cells that get the video marker; any other value shows pictures only.
	 */
	private int mUrlType = 0;
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;

	public TicketMovieDetailGridPicsAdapter(Context context,
			ArrayList<String> imagesurl, int UrlType) {
		mContext = context;
		this.imagesurl = imagesurl;
		this.mUrlType = UrlType;
		this.mInflater = LayoutInflater.from(context);
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();

	}

	@Override
	public int getCount() {
		return imagesurl == null ? 0 : imagesurl.size();
	}

	@Override
	public Object getItem(int position) {
		return imagesurl == null ? null : imagesurl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_pics_griditem, null);
			holder.mPic = (ImageView) convertView
					.findViewById(R.id.movie_pics_griditempic);
			holder.mVideo = (ImageView) convertView
					.findViewById(R.id.movie_pics_griditemvideo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getView runs only for positions below getCount, which is zero for a null list, so the
		// list is non-null here.
		String url = imagesurl.get(position);
		// Recording the URL on the holder lets the listener detect that a recycled cell now shows
		// a different image.
		holder.mUrl = url;
		Drawable cachedImage = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(mContext);
		if (mImageViewReference.containsKey(url)) {
			// An entry may remain after its SoftReference has been cleared; get then returns null
			// and a new load is requested.
			if (mImageViewReference.get(url) != null) {
				cachedImage = mImageViewReference.get(url).get();
			}

		}
		if (cachedImage == null) {
			cachedImage = iamgeLoader.loadImage(url, new ImageLoadStartListener(
					url, holder));
		}

		if (cachedImage != null) {
			if (mUrlType == 0) {
				holder.mVideo.setVisibility(View.VISIBLE);
			}
			holder.mPic.setImageDrawable(cachedImage);
			// Re-putting the drawable wraps it in a new SoftReference, which refreshes the entry
			// for this URL.
			mImageViewReference.put(url, new SoftReference<Drawable>(cachedImage));
		} else {
			holder.mPic.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.news_list_pic));
		}

		holder.mPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int imagewidth = wm.getDefaultDisplay().getWidth();
		// Cells are half the screen width wide and 3/7 of it high, e.g. a 1080-wide screen gives
		// 540 by 462 after integer division. This runs on every bind, not only at inflation.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				imagewidth * 1 / 2, imagewidth * 3 / 7));
		return convertView;
	}

	private class ImageLoadStartListener implements
			ImageThreadLoader.ImageLoadedListener {

		private ViewHolder holder;
		private String url;

		ImageLoadStartListener(String url, ViewHolder holder) {
			this.holder = holder;
			this.url = url;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			if (url.equals(holder.mUrl)) {
				if (mUrlType == 0) {
					holder.mVideo.setVisibility(View.VISIBLE);
				}
				holder.mPic.setImageDrawable(imageBitmap);
			}
			// The drawable is cached even when the cell has moved on, so scrolling back to this
			// URL finds it in the map.
			mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
		}

	}

	public static class ViewHolder {
		private ImageView mPic;
		private ImageView mVideo;
		private String mUrl;
	}
}
