/*
 * Adapts a list of ActionModel entries to rows with title, summary, image and a start and end time
 * line. getView reuses rows through a ViewHolder in the view tag, then resolves the image URL
 * through a soft-reference map, the on-disk ImageThreadLoader and a default background, in that
 * order. Each image view is tagged with its current URL, and the listener applies a late image
 * only while the tag still matches, so a recycled row does not show another entry's picture. Both
 * paths store images in the same map.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.ActionModel;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<ActionModel> mListData;
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;

	public TicketActivityAdapter(Context context,
			ArrayList<ActionModel> listData) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mListData = listData;
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_activity_listitem, null);
			holder.mtitle = (TextView) convertView
					.findViewById(R.id.movie_activity_title);
			holder.mcontent = (TextView) convertView
					.findViewById(R.id.movie_activity_iteminfo);
			holder.mimage = (ImageView) convertView
					.findViewById(R.id.movie_activity_itemimg);
			holder.mTimeLine = (TextView) convertView
					.findViewById(R.id.movie_activity_timeline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		String url = null;
		if(mListData!=null) {
			url = mListData.get(position).getImage();
		}
		// An empty image string skips loading and hides the view.
		if (!url.equals("")) {
			holder.mimage.setVisibility(View.VISIBLE);
			holder.mimage.setTag(url);
			ImageThreadLoader iamgeLoader = ImageThreadLoader
					.getOnDiskInstance(mContext);
			Drawable cachedImage = null;
			if (mImageViewReference.containsKey(url)) {
				// This check catches a key mapped to null; a cleared soft reference instead
				// returns null from get() and falls through to the loader.
				if (mImageViewReference.get(url) != null) {
					cachedImage = mImageViewReference.get(url).get();
				}
			}
			if (cachedImage == null) {
				// A drawable returned at once is shown and cached below; a null return gets the
				// default background until the listener runs.
				cachedImage = iamgeLoader.loadImage(url,
						new ImageLoadStartListener(url, holder.mimage));
			}
			if (cachedImage != null) {
				holder.mimage.setImageDrawable(cachedImage);
				mImageViewReference.put(url,
						new SoftReference<Drawable>(cachedImage));
			} else {
				// Sets the background rather than the drawable, which is why the listener resets
				// the background to transparent once the real image arrives.
				holder.mimage
						.setBackgroundResource(R.drawable.news_subject_default);
			}
		} else {
			holder.mimage.setVisibility(View.GONE);
		}
		ActionModel model = mListData.get(position);
		holder.mtitle.setText(model.getName());
		holder.mcontent.setText(model.getSummary());
		// Re-tags with the model's image string, the same value as url above, so the listener's
		// comparison still holds.
		holder.mimage.setTag(model.getImage());
		// substring(0, 16) needs both times to be at least 16 characters long, or it throws
		// StringIndexOutOfBoundsException; for a value in the form yyyy-MM-dd HH:mm:ss it keeps
		// yyyy-MM-dd HH:mm.
		holder.mTimeLine.setText("开始时间: "+model.getStartTime().substring(0, 16)
				+"\n截止时间: "+model.getEndTime().substring(0, 16));
		return convertView;
	}

	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private ImageView imageView;
		private String url;

		ImageLoadStartListener(String url, ImageView imageView) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			// Applies the image only if the row is still tagged with this URL; the map is updated
			// either way.
			if (url.equals(imageView.getTag())) {
				imageView.setImageDrawable(imageBitmap);
				imageView.setBackgroundResource(R.color.transparent);
			}
			mImageViewReference.put(url, new SoftReference<Drawable>(
					imageBitmap));
		}

	}
	
	/**
	 * Holds the child views of one inflated activity row so they are looked up only once.
	 */
	public static class ViewHolder {
		private TextView mtitle;
		private TextView mcontent;
		private ImageView mimage;
		private TextView mTimeLine;
	}
}
