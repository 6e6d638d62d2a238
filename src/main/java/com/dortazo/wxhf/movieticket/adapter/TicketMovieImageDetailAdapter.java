/*
 * Feeds a gallery-style list with one zoomable image per URL from the list it is given. Each row
 * inflates a layout holding a MatrixImageView and a progress bar, and the shared ImageLoader
 * fetches the row's URL into that view while driving the bar. The list is held by reference, so
 * its size and order decide the rows.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.ImageLoader;
import com.dortazo.wxhf.util.widget.MatrixImageView;

import java.util.List;

public class TicketMovieImageDetailAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private List<String> mImageUrlList;
    public TicketMovieImageDetailAdapter(Context context, List<String> mImageUrlList) {
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.mImageUrlList = mImageUrlList;
        this.mImageLoader =  new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return mImageUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        private MatrixImageView matrixImageView;
        private ProgressBar progress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their child views looked up only when no recycled view is passed
        // in; otherwise the holder stored as the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.matrix_gallery_image_item, null);
            holder.matrixImageView =
                    (MatrixImageView) convertView.findViewById(R.id.matrix_image);
            holder.progress =
                    (ProgressBar) convertView.findViewById(R.id.disclosure_pic_prograss);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String urlString = mImageUrlList.get(position);
        convertView.setTag(holder.matrixImageView);
        // Tagging the image view with its URL records which address the row currently shows, since
        // a recycled row gets a new URL on each call.
        holder.matrixImageView.setTag(urlString);
        mImageLoader.displayImageWithPb(urlString, holder.matrixImageView, holder.progress);
        return convertView;
    }
}
