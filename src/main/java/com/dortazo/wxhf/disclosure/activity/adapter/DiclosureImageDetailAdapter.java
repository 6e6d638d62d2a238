/*
 * Shows one full-size image per URL in the list, each as a MatrixImageView with its own
 * ProgressBar. The constructor keeps the caller's list and creates one ImageLoader that every
 * getView call reuses. getView inflates or reuses a row, tags the image view with its URL, and
 * passes the image view, URL and progress bar to displayImageWithPb.
 */
package com.dortazo.wxhf.disclosure.activity.adapter;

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

/**
 * 类描述：显示图片大图
 */
public class DiclosureImageDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> mImageUrlList;
    private ImageLoader mImageLoader;

    public DiclosureImageDetailAdapter(Context context,
            List<String> imageUrlList) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageUrlList = imageUrlList;
        // A single loader serves every row, so it is created once here rather than on each getView
        // call.
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {

        // There is no null guard here, so the list must be non-null before the adapter is queried.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.matrix_gallery_image_item,
                    null);
            holder.matrixImageView = (MatrixImageView) convertView
                    .findViewById(R.id.matrix_image);
            holder.progress=(ProgressBar) convertView.findViewById(R.id.disclosure_pic_prograss);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String urlString = mImageUrlList.get(position);
        convertView.setTag(holder.matrixImageView);
        // The URL is stored on the image view as its tag, which ties the view to the entry it
        // currently shows.
        holder.matrixImageView.setTag(urlString);

        mImageLoader.displayImageWithPb(urlString, holder.matrixImageView, holder.progress);
        return convertView;
    }

    /**
     * Holds the two child views of one inflated row so that later binds can skip findViewById.
     */
    public static class ViewHolder {

        public MatrixImageView matrixImageView;
        public ProgressBar progress;
    }

}
