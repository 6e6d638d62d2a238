/*
 * Supplies Gallery pages for upcoming films, each sized from the screen, with a poster, title,
 * release text and rating, and lets the user follow a film by tapping an icon. The poster URL is
 * the front image when the caller's iswifi flag is set and the thumbnail otherwise. A bitmap found
 * in the soft-reference map is shown directly; otherwise ImageThreadLoader either returns a
 * drawable or hands it later to ImageLoadStartListener. A follow tap stores the film id in a field
 * and runs AddCollectionTask, whose getData stores the server reply in another field for the
 * result callback to read.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieCollectFilmBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieShowingFilms;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketMovieShowingFilmsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Last follow task started; the click handler checks it through AsyncTaskUtil before starting
	 * another.
	 */
	private AddCollectionTask mAddCollectionTask;
	private ArrayList<MovieShowingFilms> movieShowingFilmsList;
	/**
	 * Film id of the most recent follow tap, read by AddCollectionTask.getData when it runs.
	 */
	private String ID;
	/**
	 * Reply of the last follow request. When it is null, the result callback reports a network
	 * error.
	 */
	private MovieCollectFilmBaseModel mMovieCollectFilmBaseModel;
	/* 是否为wifi */
	private boolean iswifi;
	/**
	 * 按图片地址缓存的位图软引用
	 */
	private HashMap<String, SoftReference<Bitmap>> mConvertViewReference;

	public TicketMovieShowingFilmsAdapter(Context mContext, ArrayList<MovieShowingFilms> movieShowingFilmsList,
			boolean iswifi) {
		super();
		this.mContext = mContext;
		this.iswifi = iswifi;
		mInflater = LayoutInflater.from(mContext);
		mConvertViewReference = new HashMap<String, SoftReference<Bitmap>>();
		this.movieShowingFilmsList = movieShowingFilmsList;
	}

	@Override
	public int getCount() {
		if (movieShowingFilmsList != null) {
			return movieShowingFilmsList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return movieShowingFilmsList == null ? null : movieShowingFilmsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class OriginalViewHolder {
		private TextView averageDegree;
		private ImageView mMovieBg;
		private ImageView fcousImageView;
		private TextView mtitle;
		private TextView mTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OriginalViewHolder originalholder;
		String url = null;
		if (movieShowingFilmsList != null) {
			if (iswifi) {
				url = movieShowingFilmsList.get(position).getFrontImg();
				Log.e("url = ", "" + url);
			} else {
				url = movieShowingFilmsList.get(position).getThumbImg();
				Log.e("url = ", "" + url);
			}
		}
		// A soft reference may have been cleared by the collector, in which case get() gives null
		// and the row is bound as if nothing were cached. A null url, when there is no list, is
		// still a valid HashMap key.
		Bitmap drawble = null;
		if (mConvertViewReference.containsKey(url)) {
			drawble = mConvertViewReference.get(url).get();
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.movie_movie_willshow_item, null);
			originalholder = new OriginalViewHolder();
			originalholder.mMovieBg = (ImageView) convertView.findViewById(R.id.movie_movie_moviebg);
			originalholder.fcousImageView = (ImageView) convertView.findViewById(R.id.movie_movie_willshow);
			originalholder.averageDegree = (TextView) convertView.findViewById(R.id.movie_movie_accout);
			// Each page is sized from the display. On a 1080 x 1920 screen the page is 1080*7/9 =
			// 840 wide and 1920*4/5 = 1536 high, with top padding 1920/24 = 80 and bottom padding
			// 1920*2/30 = 128.
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int imagewidth = wm.getDefaultDisplay().getWidth();
			int imageheight = wm.getDefaultDisplay().getHeight();
			convertView.setLayoutParams(new LinearLayout.LayoutParams(1 * imagewidth * 7 / 9, imageheight * 4 / 5));
			convertView.setPadding(0, imageheight * 1 / 24, 0, imageheight * 2 / 30);

			convertView.setLayoutParams(new Gallery.LayoutParams(1 * imagewidth * 7 / 9, imageheight * 4 / 5));
			originalholder.mtitle = (TextView) convertView.findViewById(R.id.movie_movie_mainname);
			originalholder.mTime = (TextView) convertView.findViewById(R.id.movie_movie_maintime);
			convertView.setTag(originalholder);
		} else {
			originalholder = (OriginalViewHolder) convertView.getTag();
		}
		// Text and the click listener are bound only on this branch, when no cached bitmap was
		// found for the URL.
		if (drawble == null) {
			if (movieShowingFilmsList != null) {
				originalholder.mtitle.setText(movieShowingFilmsList.get(position).getFilmName());
				originalholder.mTime.setText("即将在" + movieShowingFilmsList.get(position).getFirstShowDate() + "上映");
				originalholder.averageDegree.setText(movieShowingFilmsList.get(position).getAverageDegree() + "");
			}
			Drawable cachedImage = null;
			ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
			originalholder.mMovieBg.setScaleType(ImageView.ScaleType.FIT_XY);
			if (cachedImage == null) {
				// When loadImage returns a drawable it is shown at once. When it returns null, the
				// default poster is shown below and the listener may replace it once the image
				// arrives.
				cachedImage = iamgeLoader.loadImage(url, new ImageLoadStartListener(originalholder, url));
			}
			if (cachedImage != null) {
				originalholder.mMovieBg.setImageDrawable(cachedImage);
			} else {
				originalholder.mMovieBg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.movie_movie_default));
			}
			// The listener captures position, hence the final parameter, so a tap follows the film
			// of this row.
			originalholder.fcousImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ID = movieShowingFilmsList.get(position).getFilmId();
					// A new request starts only when the previous task is reported finished. Taps
					// made during a request are therefore ignored, and the shared ID and model
					// fields are not overwritten mid-request.
					if (AsyncTaskUtil.isAsyncTaskFinished(mAddCollectionTask)) {
						mAddCollectionTask = new AddCollectionTask(mContext);
						mAddCollectionTask.execute(new Runnable() {
							public void run() {
								if(mMovieCollectFilmBaseModel != null){
                                    String flag = mMovieCollectFilmBaseModel.getList().getIsCollected();
                                    // An IsCollected of "0" is reported as a fresh follow; any
                                    // other value, including null, is reported as already
                                    // followed.
                                    if ("0".equals(flag)) {
                                        DialogHelper.showToast(mContext, "关注成功!");
                                    } else {
                                        DialogHelper.showToast(mContext, "您已关注!");
                                    }
								}else{
								    DialogHelper.showToast(mContext, "网络异常请重试!");
								}
							}
						}, new Runnable() {
							public void run() {
								DialogHelper.showToast(mContext, "网络异常请重试!");
							}
						});
					}
				}
			});
		} else {
			originalholder.mMovieBg.setImageBitmap(drawble);
		}
		return convertView;
	}

	// 加入关注
	class AddCollectionTask extends BaseTask {
		public AddCollectionTask(Context context) {
			super(context);
		}

        @Override
        public String getData() throws Exception {
            // Passes the stored film id and the constant "2" to the service. The result goes into
            // the shared field instead of the return value, which is always null.
            mMovieCollectFilmBaseModel = MovieRestService.MovieCollectFilm(mContext, ID,"2");
            return null;

		}

		@Override
		public void onStateError(String resString) {
			// Shows the same network-error toast as the second Runnable passed to execute.
			DialogHelper.showToast(mContext, "网络异常请重试!");
		}

	}

	/**
	 * Sets the loaded drawable on the poster view of the holder captured at request time.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private String url;
		private OriginalViewHolder originalView;

		public ImageLoadStartListener(OriginalViewHolder originalView, String url) {
			this.originalView = originalView;
			this.url = url;
		}

		public void imageLoaded(Drawable imageBitmap) {
			originalView.mMovieBg.setImageDrawable(imageBitmap);
		}
	}
}
