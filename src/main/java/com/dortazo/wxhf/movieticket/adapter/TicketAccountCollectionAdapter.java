/*
 * Lists saved favourites that may be films or cinemas, branching per row on the element's runtime
 * type to bind a picture, name and description. Pictures come first from a URL-keyed map of soft
 * references, then from ImageThreadLoader, whose listener writes back into the same map. A delete
 * button, shown instead of the arrow while edit mode is on, starts a BaseTask that calls
 * MovieRestService and stores the response in an adapter field. The task's callback then reads
 * that field and, on error code "0", removes the row and refreshes the list.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieDeleteCinemaCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieDeleteFilmCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection;
import com.dortazo.wxhf.movieticket.model.MovieQueryFilmCollectionBaseModel.QueryFilmCollection;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class TicketAccountCollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Edit-mode flag read in getView to choose between the delete button and the arrow.
	 */
	private boolean isDelete;
	/**
	 * Holds film or cinema collection entries; a row whose element is neither type returns its
	 * view with no field set, so a recycled row keeps its earlier content.
	 */
	private List<?> mListData;

	public TicketAccountCollectionAdapter(Context context, List<?> mListData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mListData = mListData;
		// The image cache is created here although the field is declared further down; getView and
		// the load listener both use it.
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * Only stores the flag; rows change only after the list redraws, e.g. after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setEdit(boolean isDelete) {
		this.isDelete = isDelete;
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_account_collection_list_item, null);
			holder.mCinemaPic = (ImageView) convertView
					.findViewById(R.id.movie_account_collection_item_pic);
			holder.mCinemaName = (TextView) convertView
					.findViewById(R.id.movie_account_collection_item_activityname);
			holder.mCinemaAddress = (TextView) convertView
					.findViewById(R.id.movie_account_collection_item_info);
			holder.delete = (ImageButton) convertView
					.findViewById(R.id.btn_delete);
			holder.mArrow = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Film entries use thumbnail, film name and description; the cinema branch below does the
		// same with logo, name and address.
		if (mListData.get(index) instanceof QueryFilmCollection.Collection) {
			Drawable iamgeDrawable = null;
			// Tagging the ImageView with the URL lets a late load listener check that this view
			// still shows the same entry; appending "" turns a null URL into the string "null".
			holder.mCinemaPic.setTag(((QueryFilmCollection.Collection) mListData
					.get(index)).getThumbImg() + "");
			ImageThreadLoader iamgeLoader = ImageThreadLoader
					.getOnDiskInstance(mContext);
			// A key can be present while its soft reference has been cleared, in which case get()
			// returns null and the loader below is tried.
			if (mImageViewReference.containsKey(((QueryFilmCollection.Collection) mListData
					.get(index)).getThumbImg() + "")) {
				iamgeDrawable = ((SoftReference<Drawable>) mImageViewReference
						.get(((QueryFilmCollection.Collection) mListData
								.get(index)).getThumbImg() + "")).get();
				holder.mCinemaPic.setImageDrawable(iamgeDrawable);
			}

			if (iamgeDrawable == null) {
				// The listener carries the URL and this view, so a later imageLoaded call can
				// check the tag before drawing.
				iamgeDrawable = iamgeLoader.loadImage(((QueryFilmCollection.Collection) mListData
						.get(index)).getThumbImg() + "",
						new ImageLoadStartListener(((QueryFilmCollection.Collection) mListData
								.get(index)).getThumbImg() + "",
								holder.mCinemaPic));
			}

			// A drawable in hand is cached under its URL; with none, the placeholder is shown
			// until the listener delivers one.
			if (iamgeDrawable != null) {
				holder.mCinemaPic.setImageDrawable(iamgeDrawable);
				mImageViewReference.put(((QueryFilmCollection.Collection) mListData
						.get(index)).getThumbImg() + "", new SoftReference<Drawable>(
						iamgeDrawable));
			} else {
				holder.mCinemaPic
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.video_news_details_img_bg));
			}

			holder.mCinemaPic.setScaleType(ScaleType.FIT_XY);

			holder.mCinemaName.setText(((QueryFilmCollection.Collection) mListData
					.get(index)).getCFilmName() + "");
			holder.mCinemaAddress.setText(((QueryFilmCollection.Collection) mListData
					.get(index)).getFilmDesc() + "");
			if(isDelete) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.mArrow.setVisibility(View.GONE);
			}
			else {
				holder.delete.setVisibility(View.GONE);
				holder.mArrow.setVisibility(View.VISIBLE);
			}
			// The click listener is replaced on every bind, so it always holds the index from the
			// row's latest binding.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleMovieDel(((QueryFilmCollection.Collection) mListData
							.get(index)).getCollectId() + "", index);
				}
			});
		} else if (mListData.get(index) instanceof QueryCinemaCollection.CollectionCinema) {
			Drawable iamgeDrawable = null;
			holder.mCinemaPic.setTag(((QueryCinemaCollection.CollectionCinema) mListData
					.get(index)).getCinemaLogo() + "");
			ImageThreadLoader iamgeLoader = ImageThreadLoader
					.getOnDiskInstance(mContext);
			if (mImageViewReference.containsKey(((QueryCinemaCollection.CollectionCinema) mListData
					.get(index)).getCinemaLogo() + "")) {
				iamgeDrawable = ((SoftReference<Drawable>) mImageViewReference
						.get(((QueryCinemaCollection.CollectionCinema) mListData
								.get(index)).getCinemaLogo() + "")).get();
				holder.mCinemaPic.setImageDrawable(iamgeDrawable);
			}

			if (iamgeDrawable == null) {
				iamgeDrawable = iamgeLoader
						.loadImage(
								((QueryCinemaCollection.CollectionCinema) mListData
										.get(index)).getCinemaLogo() + "",
								new ImageLoadStartListener(
										((QueryCinemaCollection.CollectionCinema) mListData
												.get(index)).getCinemaLogo()
												+ "", holder.mCinemaPic));
			}

			if (iamgeDrawable != null) {
				holder.mCinemaPic.setImageDrawable(iamgeDrawable);
				mImageViewReference.put(((QueryCinemaCollection.CollectionCinema) mListData
						.get(index)).getCinemaLogo() + "", new SoftReference<Drawable>(
						iamgeDrawable));
			} else {
				holder.mCinemaPic
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.video_news_details_img_bg));
			}

			holder.mCinemaPic.setScaleType(ScaleType.FIT_XY);

			holder.mCinemaName.setText(((QueryCinemaCollection.CollectionCinema) mListData
					.get(index)).getCinemaName() + "");
			holder.mCinemaAddress.setText("地址： " + ((QueryCinemaCollection.CollectionCinema) mListData
					.get(index)).getAddress());
			if(isDelete) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.mArrow.setVisibility(View.GONE);
			}
			else {
				holder.delete.setVisibility(View.GONE);
				holder.mArrow.setVisibility(View.VISIBLE);
			}
			// Deletes by this cinema's collect ID; the index is used to drop the row once the
			// server confirms.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleCinemaDel(((QueryCinemaCollection.CollectionCinema) mListData
							.get(index)).getCollectId() + "", index);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the picture, arrow, name, description and delete button of one inflated row.
	 */
	public static class ViewHolder {
		private ImageView mCinemaPic, mArrow;
		private TextView mCinemaName, mCinemaAddress;
		private ImageButton delete;
	}

	/**
	 * URL → soft reference map, so drawables can be reclaimed under memory pressure and then
	 * fetched again through the loader.
	 */
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;

	/**
	 * Once the image loads, it is cached under its URL and put into the view captured at request
	 * time only if that view is still bound to the same URL.
	 */
	private class ImageLoadStartListener implements
			ImageThreadLoader.ImageLoadedListener {
		private String url;
		private ImageView imageView;

		public ImageLoadStartListener(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		/**
		 * The drawable is cached even when the view has since been rebound to another URL, so the
		 * next bind of the original entry finds it.
		 */
		public void imageLoaded(Drawable imageBitmap) {
			if (url.equals(imageView.getTag())) {
				imageView.setImageDrawable(imageBitmap);
			}
			mImageViewReference.put(url, new SoftReference<Drawable>(
					imageBitmap));
		}
	}

	/**
	 * execute receives two callbacks: the first reads the stored response and, on error code "0",
	 * removes the row and redraws; otherwise it shows a network-failure toast, as the second
	 * callback always does.
	 */
	private void handleCinemaDel(final String collectID, final int index) {
		CinemaDelTask mCinemaDelTask = new CinemaDelTask("正在删除此条收藏...",
				mContext, collectID);
		mCinemaDelTask.execute(new Runnable() {
			@Override
			public void run() {
				if (mMovieDeleteCinemaCollectionBaseModel != null
						&& "0".equals(mMovieDeleteCinemaCollectionBaseModel
								.getErrorCode())) {
					// Removing by index shifts later entries down; the redraw rebinds every
					// visible row, giving its delete listener the new index.
					mListData.remove(index);
					TicketAccountCollectionAdapter.this.notifyDataSetChanged();
				} else {
					DialogHelper
							.showToast(mContext, "网络异常，删除失败，请稍后重试...");
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				DialogHelper.showToast(mContext, "网络异常，删除失败，请稍后重试...");
			}
		});
	}

	/**
	 * Same flow as the cinema delete, but calls the film-collection endpoint and reads the film
	 * response field.
	 */
	private void handleMovieDel(final String collectID, final int index) {
		MovieDelTask mMovieDelTask = new MovieDelTask("正在删除此条收藏...", mContext,
				collectID);
		mMovieDelTask.execute(new Runnable() {
			@Override
			public void run() {
				if (mMovieDeleteFilmCollectionBaseModel != null
						&& "0".equals(mMovieDeleteFilmCollectionBaseModel
								.getErrorCode())) {
					mListData.remove(index);
					TicketAccountCollectionAdapter.this.notifyDataSetChanged();
				} else {
					DialogHelper
							.showToast(mContext, "网络异常，删除失败，请稍后重试...");
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				DialogHelper.showToast(mContext, "网络异常，删除失败，请稍后重试...");
			}
		});
	}

	/**
	 * getData sends the delete request and keeps the response in an adapter field rather than
	 * returning it; the callbacks passed to execute read that field.
	 */
	class CinemaDelTask extends BaseTask {

		private String collectID;

		public CinemaDelTask(Context context) {
			super(context);
		}

		public CinemaDelTask(String mPreDialogMsg, Context context,
				String collectID) {
			super(mPreDialogMsg, context);
			this.collectID = collectID;
		}

		@Override
		public String getData() throws Exception {
			mMovieDeleteCinemaCollectionBaseModel = MovieRestService
					.MovieDeleteCinemaCollection(collectID);
			return null;
		}

		@Override
		public void onStateError(String resString) {

		}
	}

	/**
	 * Film counterpart of the cinema delete task; its response goes to the film field that
	 * handleMovieDel's callback checks.
	 */
	class MovieDelTask extends BaseTask {

		private String collectID;

		public MovieDelTask(Context context) {
			super(context);
		}

		public MovieDelTask(String mPreDialogMsg, Context context, String collectID) {
			super(mPreDialogMsg, context);
			this.collectID = collectID;
		}

		@Override
		public String getData() throws Exception {
			mMovieDeleteFilmCollectionBaseModel = MovieRestService
					.MovieDeleteFilmCollection(collectID);
			return null;
		}

		@Override
		public void onStateError(String resString) {

		}
	}

	/**
	 * Written by the delete tasks' getData and read afterwards by the callbacks in handleCinemaDel
	 * and handleMovieDel.
	 */
	private MovieDeleteCinemaCollectionBaseModel mMovieDeleteCinemaCollectionBaseModel;
	private MovieDeleteFilmCollectionBaseModel mMovieDeleteFilmCollectionBaseModel;
}
