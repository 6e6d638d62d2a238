/*
 * Feeds a Gallery of currently showing films, one large poster card per film. Each card shows the
 * film's name, today's cinema and showtime counts, its average score and a buy button that opens
 * TicketCinemaActivity for that film. getView picks the poster URL by network type and looks for a
 * still-live bitmap for that URL in a soft-reference map. On a miss it binds the texts and asks
 * ImageThreadLoader for the image, passing an ImageLoadStartListener that holds the row's holder
 * and URL. The poster ImageView's tag carries the URL last requested for it, which lets a late
 * download recognise a row that has since been reused.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.dortazo.wxhf.movieticket.activity.TicketCinemaActivity;
import com.dortazo.wxhf.movieticket.model.MovieHotFilms;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电影主页面,正在热映适配器 扩展适配器
 *
 */
public class TicketMovieAdapter extends BaseAdapter {

	private ArrayList<MovieHotFilms> MovieHotFilmsList;
	private Context mContext;

	private LayoutInflater mInflater;
	/**
	 * True selects getFrontImg and false selects getThumbImg, for every row.
	 */
	private boolean iswifi;
	/**
	 * Bitmaps keyed by poster URL. A hit whose SoftReference is still live shortens getView to
	 * setting only the image. A cleared reference returns null and leads to the full bind.
	 */
	private HashMap<String, SoftReference<Bitmap>> mConvertViewReference;

	public TicketMovieAdapter(Context context, ArrayList<MovieHotFilms> movieHotFilmsList, boolean iswifi) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.iswifi = iswifi;
		mConvertViewReference = new HashMap<String, SoftReference<Bitmap>>();
		MovieHotFilmsList = movieHotFilmsList;
	}

	@Override
	public int getCount() {
		return MovieHotFilmsList != null ? MovieHotFilmsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return MovieHotFilmsList != null ? MovieHotFilmsList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String url = null;
		if (MovieHotFilmsList != null) {
			if (iswifi) {
				url = MovieHotFilmsList.get(position).getFrontImg();
			} else {
				url = MovieHotFilmsList.get(position).getThumbImg();
			}
		}

		Bitmap bitmap = null;
		// A null URL is still a usable lookup key, since HashMap accepts a null key.
		if (mConvertViewReference.containsKey(url)) {
			bitmap = mConvertViewReference.get(url).get();
		}
		OriginalViewHolder originalholder;
		// Sizing runs only when a row is inflated, so a recycled row keeps the dimensions computed
		// then.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.movie_movie_main_item,
					null);
			originalholder = new OriginalViewHolder();
			originalholder.mMovieBg = (ImageView) convertView
					.findViewById(R.id.movie_movie_moviebg);
			originalholder.buyImageView = (ImageView) convertView
					.findViewById(R.id.movie_movie_mainbuybut);
			// 平均分
			originalholder.averageDegree = (TextView) convertView.findViewById(R.id.movie_movie_accout);


			// 设置图片前景以及背景 大小尺寸
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// On a 1080 by 1920 display the card becomes 1080*7/9 = 840 wide and 1920*4/5 = 1536
			// high, with padding of 1920/24 = 80 on top and 1920*2/30 = 128 at the bottom, all by
			// integer division.
			int imagewidth = wm.getDefaultDisplay().getWidth();
			int imageheight = wm.getDefaultDisplay().getHeight();

			convertView.setLayoutParams(new LinearLayout.LayoutParams(
					imagewidth * 7 / 9, imageheight * 4 / 5));
			convertView.setPadding(0, imageheight * 1 / 24, 0,
					imageheight * 2 / 30);
			// These Gallery.LayoutParams replace the LinearLayout ones set above and are what the
			// Gallery uses to measure the card.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					imagewidth * 7 / 9, imageheight * 4 / 5));

			// 设置数据
			originalholder.mtitle = (TextView) convertView
					.findViewById(R.id.movie_movie_mainname);
			originalholder.mTime = (TextView) convertView
					.findViewById(R.id.movie_movie_maintime);
			convertView.setTag(originalholder);
		} else {
			originalholder = (OriginalViewHolder) convertView.getTag();
		}

		if (bitmap == null) {
			if (MovieHotFilmsList != null) {
				originalholder.mtitle.setText(MovieHotFilmsList.get(position)
						.getFilmName());
				// Builds text such as "今日12家影院    上映85场" from the film's two counts.
				originalholder.mTime
						.setText("今日"
								+ MovieHotFilmsList.get(position)
										.getCinemaTotal() + "家影院    上映"
								+ MovieHotFilmsList.get(position)
										.getShowtimeTotal() + "场");
				// Appending an empty string hands setText a CharSequence, so a numeric score can
				// never be taken for a string resource id by the setText(int) overload.
				originalholder.averageDegree.setText(MovieHotFilmsList.get(position).getAverageDegree()+"");
			}

			final String downLoadUrl = url;

			Drawable cachedImage = null;
			ImageThreadLoader iamgeLoader = ImageThreadLoader
					.getOnDiskInstance(mContext);
			originalholder.mMovieBg.setScaleType(ImageView.ScaleType.FIT_XY);
			// Tagging the ImageView with the requested URL before the request lets imageLoaded
			// tell whether this view still wants that image.
			originalholder.mMovieBg.setTag(downLoadUrl);
			if (cachedImage == null) {
				cachedImage = iamgeLoader.loadImage(downLoadUrl,
						new ImageLoadStartListener(originalholder,
								downLoadUrl));
			}

			// A null result means the image is not ready yet; the default poster stays until the
			// listener sets the downloaded one.
			if (cachedImage != null) {
				originalholder.mMovieBg.setImageDrawable(cachedImage);
			} else {
				originalholder.mMovieBg
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.movie_movie_default));
			}

			// A fresh listener on each bind makes the button act on the film now at this position.
			// The film id goes under the key shown, and the Context must be an Activity for the
			// cast.
			originalholder.buyImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, TicketCinemaActivity.class);
					it.putExtra(
							"TicketAccountUserManagementActivity.BUNDLE_MOVIEMODELS",
							MovieHotFilmsList.get(position).getFilmId());
					((Activity) mContext).startActivityForResult(it, 520);
				}
			});
		} else {
			// On this path only the tag and bitmap are set; the texts and the button listener stay
			// as the row view already has them.
			originalholder.mMovieBg.setTag(url);
			originalholder.mMovieBg.setImageBitmap(bitmap);
		}

		return convertView;
	}

	/**
	 * One listener per request, pairing the holder that made the request with the URL it asked
	 * for.
	 */
	private class ImageLoadStartListener implements
			ImageThreadLoader.ImageLoadedListener {

		private OriginalViewHolder originalView;

		private String url;

		public ImageLoadStartListener(OriginalViewHolder originalView,
				String url) {
			this.originalView = originalView;
			this.url = url;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			// The callback writes to the holder captured at request time only if it is still bound
			// to the same image URL; a recycled row is left alone.
			Object current = originalView.mMovieBg.getTag();
			if (url == null ? current == null : url.equals(current)) {
				originalView.mMovieBg.setImageDrawable(imageBitmap);
			}

		}

	}

	/**
	 * Views of one poster card, found once at inflation and kept in the card's tag.
	 */
	public static class OriginalViewHolder {
		private ImageView mMovieBg;
		private ImageView buyImageView;
		private TextView averageDegree;
		private TextView mtitle;
		private TextView mTime;
	}
}
