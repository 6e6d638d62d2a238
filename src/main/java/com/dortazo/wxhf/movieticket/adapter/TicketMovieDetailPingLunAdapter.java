/*
 * Shows a list of film comments, each with the writer's head image, nickname, time, text and a
 * five-star score. Head images come from a soft-reference map keyed by head URL or from
 * ImageThreadLoader. The loader's listener fills the map and updates the ImageView only while the
 * view's tag still equals that URL. The score string is halved and compared with each star's index
 * to choose a lit or unlit drawable.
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
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByFilmIdBaseModel.QueryCommentByFilmId.Comment;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论适配器
 */
public class TicketMovieDetailPingLunAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored by reference; getCount returns zero when it is null.
	 */
	private List<Comment> mCommentLists;

	private LayoutInflater mInflater;

	private HashMap<String, SoftReference<Drawable>> mImageViewReference;

	/**
	 * 构造方法
	 */
	public TicketMovieDetailPingLunAdapter(Context context,
			List<Comment> commentLists) {

		mContext = context;
		mCommentLists = commentLists;
		mInflater = LayoutInflater.from(context);
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
	}

	@Override
	public int getCount() {
		return mCommentLists == null ? 0 : mCommentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentLists == null ? null : mCommentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and the eleven findViewById lookups happen only for new rows; a recycled row
		// takes its holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_movie_moviedetail_item, null);
			holder.mPic = (ImageView) convertView
					.findViewById(R.id.movie_moviedetail_item_user_pic);
			holder.mUserName = (TextView) convertView
					.findViewById(R.id.movie_moviedetail_item_user_name);
			holder.mSendTime = (TextView) convertView
					.findViewById(R.id.movie_moviedetail_item_sendtime);
			holder.mMessage = (TextView) convertView
					.findViewById(R.id.movie_moviedetail_item_info);
			holder.mGrade1 = (ImageView) convertView
					.findViewById(R.id.movie_moviedetail_item_start1);
			holder.mGrade2 = (ImageView) convertView
					.findViewById(R.id.movie_moviedetail_item_start2);
			holder.mGrade3 = (ImageView) convertView
					.findViewById(R.id.movie_moviedetail_item_start3);
			holder.mGrade4 = (ImageView) convertView
					.findViewById(R.id.movie_moviedetail_item_start4);
			holder.mGrade5 = (ImageView) convertView
					.findViewById(R.id.movie_moviedetail_item_start5);

			holder.mGetMore_tv = (TextView) convertView
					.findViewById(R.id.movie_moviedetail_item_getmore_tv);
			holder.mGetMore_iv = (ImageView) convertView
					.findViewById(R.id.movie_moviedetail_item_getmore_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mMessage.setText(mCommentLists.get(position).getContent());

		holder.mUserName.setText(mCommentLists.get(position).getNickname());

		holder.mSendTime.setText(mCommentLists.get(position).getTime());

		holder.mPic.setScaleType(ImageView.ScaleType.FIT_XY);
		// The head URL goes into the ImageView's tag before any request, so a late callback can
		// see whether this view still shows the same head.
		holder.mPic.setTag(mCommentLists.get(position).getHead());

		Drawable cachedImage = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader
				.getOnDiskInstance(mContext);
		
			if (cachedImage == null) {
				// A map entry may hold a cleared SoftReference; its get yields null and the code
				// falls through to a fresh load.
				if (mImageViewReference.containsKey(mCommentLists
						.get(position).getHead())) {
					if (mImageViewReference.get(mCommentLists
							.get(position).getHead()) != null) {
						cachedImage = mImageViewReference.get(
								mCommentLists.get(position).getHead())
								.get();
					}

				}

				if (cachedImage == null) {
					// 如果缓存中不存在则返回一个空值并启动一个后台线程下载图片，图片下载完后会回调接口
					cachedImage = iamgeLoader.loadImage(
							mCommentLists.get(position).getHead(),
							new ImageLoadStartListener(mCommentLists
									.get(position).getHead(), holder.mPic));
				}

				// An immediate result is cached again under the head URL; with a null result the
				// ImageView waits for the listener to set the image.
				if (cachedImage != null) {
					holder.mPic.setImageDrawable(cachedImage);
					mImageViewReference.put(mCommentLists
							.get(position).getHead(),
							new SoftReference<Drawable>(cachedImage));
				}
			}

		// Stars are collected in display order, so index i stands for star number i+1.
		ArrayList<ImageView> starts = new ArrayList<ImageView>();
		starts.add(holder.mGrade1);
		starts.add(holder.mGrade2);
		starts.add(holder.mGrade3);
		starts.add(holder.mGrade4);
		starts.add(holder.mGrade5);

		for (int i = 0; i < starts.size(); i++) {
			// Star i is lit when i is below degree/2. A degree of "7" gives 3.5 and lights stars 0
			// to 3, "10" gives 5 and lights all five, and "0" lights none. A null or non-numeric
			// degree makes parseFloat throw.
			if (i < Float.parseFloat(mCommentLists.get(position).getDegree()) / 2) {
				starts.get(i).setImageResource(R.drawable.movie_pingfen_on);
			} else {
				starts.get(i).setImageResource(R.drawable.movie_pingfen_off);
			}
		}


		return convertView;
	}

	private class ImageLoadStartListener implements
	ImageThreadLoader.ImageLoadedListener {

		private ImageView imageView;

		private String url;

		ImageLoadStartListener(String url, ImageView imageView) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			// Targets the ImageView captured at request time, only while it still shows this URL.
			if (url != null && url.equals(imageView.getTag())) {
				imageView.setImageDrawable(imageBitmap);
			}
			// The drawable is cached whether or not the view was updated, so a later bind of the
			// same head URL finds it in the map.
			mImageViewReference.put(url, new SoftReference<Drawable>(
					imageBitmap));
		}

	}

	/**
	 * Views of one comment row, found once at inflation and kept in the row's tag.
	 */
	public static class ViewHolder {
		private TextView mGetMore_tv;
		private ImageView mPic;
		private TextView mUserName;
		private TextView mSendTime;
		private TextView mMessage;
		private TextView mGrade;
		private ImageView mGrade1;
		private ImageView mGrade2;
		private ImageView mGrade3;
		private ImageView mGrade4;
		private ImageView mGrade5;
		private ImageView mGetMore_iv;
	}
}
