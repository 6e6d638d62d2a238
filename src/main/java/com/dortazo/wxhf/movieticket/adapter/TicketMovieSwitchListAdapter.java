/*
 * Lists films as rows with a thumbnail, name, description, rating, and cinema or release text.
 * Rows come from the hot-film list when it is non-null and otherwise from the upcoming list.
 * Thumbnails come first from a soft-reference map keyed by URL, then from ImageThreadLoader. The
 * row's image view is tagged with its URL, so a late load lands only if the view still shows that
 * film. For hot films the rating is also pushed, with sized spans, to an app widget named by a
 * fixed component through AppWidgetManager. The last row can show a load-more footer controlled by
 * setIsNeedMore.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MovieHotFilms;
import com.dortazo.wxhf.movieticket.model.MovieShowingFilms;
import com.dortazo.wxhf.movieticket.widget.MyTextView;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketMovieSwitchListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isNeedMore;// 是否需要更多
    /**
     * Soft references let the collector reclaim cached thumbnails under memory pressure. Entries
     * whose referent was cleared stay in the map and yield null.
     */
    private HashMap<String, SoftReference<Drawable>> mImageViewReference;

    private ArrayList<MovieHotFilms> MovieHotFilmsList;
    private ArrayList<MovieShowingFilms> MovieShowingFilmsList;

    public TicketMovieSwitchListAdapter(Context mContext,
                                        ArrayList<MovieHotFilms> MovieHotFilmsList,
                                        ArrayList<MovieShowingFilms> MovieShowingFilmsList) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // Starts false, so no footer shows until a caller enables it.
        isNeedMore = false;
        mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
        this.MovieHotFilmsList = MovieHotFilmsList;
        this.MovieShowingFilmsList = MovieShowingFilmsList;
    }

    /**
     * 设置是否需要加载更多
     */
    public void setIsNeedMore(boolean isNeedMore) {
        this.isNeedMore = isNeedMore;
    }

    public int getCount() {
        // When both lists are given, only the hot list is used, here, in getItem and in getView.
        // With neither list, the adapter is empty.
        return MovieHotFilmsList != null ? MovieHotFilmsList.size()
                : MovieShowingFilmsList != null ? MovieShowingFilmsList.size() : 0;
    }

    public Object getItem(int position) {
        return MovieHotFilmsList != null ? MovieHotFilmsList.get(position)
                : MovieShowingFilmsList != null ? MovieShowingFilmsList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        private ImageView mPic;
        private ImageView mImax;
        private ImageView m3d;
        private ImageView mNew;
        private TextView mName;
        private TextView mContent;
        private TextView mCinemaFilmNum;
        private MyTextView mGrade;
        private LinearLayout mMoreLayout;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.movie_movie_switchlist_item, null);
            holder.mPic = (ImageView) convertView.findViewById(R.id.movie_movie_switchlist_pic);
            holder.mImax = (ImageView) convertView.findViewById(R.id.movie_movie_switchlist_imax);
            holder.m3d = (ImageView) convertView.findViewById(R.id.movie_movie_switchlist_3d);
            holder.mNew = (ImageView) convertView.findViewById(R.id.movie_movie_switchlist_new);
            holder.mName = (TextView) convertView.findViewById(R.id.movie_movie_switchlist_name);
            holder.mContent = (TextView) convertView.findViewById(R.id.movie_movie_switchlist_info);
            holder.mCinemaFilmNum = (TextView) convertView.findViewById(R.id.movie_movie_switchlist_cinemafilmnum);
            holder.mGrade = (MyTextView) convertView.findViewById(R.id.movie_movie_switchlist_grade);
            holder.mMoreLayout = (LinearLayout) convertView.findViewById(R.id.movie_movie_switchlist_morelayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPic.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable materialImageView = null;
        ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
        String url = null;
        if (MovieHotFilmsList != null) {
            url = MovieHotFilmsList.get(position).getThumbImg();
            // The first two characters get size 20 and the next two size 14. For a rating of 8.5
            // that makes "8." large and "5s" smaller. The appended suffix keeps the text at least
            // four characters long, since a short rating such as "8" alone would make setSpan's
            // end index 4 out of range.
            Spannable WordtoSpan = new SpannableString(MovieHotFilmsList.get(position).getAverageDegree() + "sssssssss");
            WordtoSpan.setSpan(new AbsoluteSizeSpan(20), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(14), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The RemoteViews only addresses the grade view by this layout's id. Building it does
            // not touch the row view returned below.
            RemoteViews remoteViews = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.movie_movie_switchlist_item);
            remoteViews.setCharSequence(R.id.movie_movie_switchlist_grade,
                    "setText",
                    WordtoSpan);
            // 我们通过AppWidgetProvider的类名得到所需标签，并更新该AppWidget对应的RemoteViews
            ComponentName com = new ComponentName("com.jftt.widget",
                    "com.jftt.widget.MyWidgetProvider");
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(mContext.getApplicationContext());
            // Every hot-film row bound triggers a widget update, so scrolling sends one per bound
            // row, and the latest call replaces the widget's views.
            appWidgetManager.updateAppWidget(com, remoteViews);

            // The row itself gets the plain rating text; the sized spans go only to the widget.
            holder.mGrade.setText(MovieHotFilmsList.get(position).getAverageDegree() + "");
            holder.mName.setText(MovieHotFilmsList.get(position).getFilmName());
            holder.mContent.setText(MovieHotFilmsList.get(position).getFilmDesc() + "");
            holder.mCinemaFilmNum.setText("今日" + MovieHotFilmsList.get(position).getCinemaTotal() + "家影院    上映"
                    + MovieHotFilmsList.get(position).getShowtimeTotal() + "场");
        } else if (MovieShowingFilmsList != null) {
            holder.mName.setText(MovieShowingFilmsList.get(position).getFilmName());
            url = MovieShowingFilmsList.get(position).getThumbImg();
            holder.mGrade.setText(MovieShowingFilmsList.get(position).getAverageDegree() + "");
            holder.mCinemaFilmNum.setText("即将在" + MovieShowingFilmsList.get(position).getFirstShowDate() + "上映");
            holder.mContent.setText(MovieShowingFilmsList.get(position).getFilmDesc() + "");
        }
        // 3D  IMAX  NEW

        holder.m3d.setVisibility(View.GONE);
        // All three badges are hidden on every bind, so a recycled row never keeps one from an
        // earlier film.
        holder.mImax.setVisibility(View.GONE);
        holder.mNew.setVisibility(View.GONE);


        // The tag is set before any load starts, so the listener can compare it with its own URL
        // when the image arrives.
        holder.mPic.setTag(url);
        // A cleared soft reference yields null here and falls through to the loader below.
        if (mImageViewReference.containsKey(url)) {
            materialImageView = mImageViewReference.get(url).get();
            holder.mPic.setImageDrawable(materialImageView);
        }
        if (materialImageView == null) {
            // loadImage may return a drawable at once. Otherwise the listener, given this view and
            // URL, sets it later.
            materialImageView = iamgeLoader.loadImage(url, new ImageLoadStartListener(url, holder.mPic));
        }
        if (materialImageView != null) {
            holder.mPic.setImageDrawable(materialImageView);
            // Caching the immediate result lets the next bind of the same URL skip the loader.
            mImageViewReference.put(url, new SoftReference<Drawable>(materialImageView));
        } else {
            // The placeholder covers the row while a load is pending and replaces any image left
            // on a recycled view.
            holder.mPic.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.movie_movie_small_pic));
        }

        // Same footer rule as the main list adapter: last row, count a multiple of 15, flag on.
        // With 45 items position 44 shows it; with 46 items nothing does.
        if (position == getCount() - 1 && getCount() % 15 == 0 && isNeedMore) {// 判断是否需要加载更多
            holder.mMoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mMoreLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void changeSize() {

    }

    private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
        private ImageView imageView;
        private String url;

        ImageLoadStartListener(String url, ImageView view) {
            this.imageView = view;
            this.url = url;
        }

        /**
         * Writes into the image view captured at request time only while it is still bound to
         * this URL.
         */
        public void imageLoaded(Drawable imageBitmap) {
            if (url == null ? imageView.getTag() == null : url.equals(imageView.getTag())) {
                imageView.setImageDrawable(imageBitmap);
            }
            // The drawable is cached under its URL even when the view has moved on to another
            // film, so a later bind of this film finds it.
            mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
        }
    }

}
