/*
 * Shows every detail image of an image news item as a thumbnail cell, using each model's small
 * image URL and a per-cell progress bar passed to ImageLoader along with the image view. A fresh
 * cell is inflated for every position, and the model list is kept by reference, so getCount
 * reflects its current size.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.ImageNewsDetailModel;
import com.dortazo.wxhf.util.ImageLoader;

import java.util.List;

public class ImageNewsDetailAllAdapter extends BaseAdapter {
	private final String TAG = "ImageNewsAdapter";
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public ImageNewsDetailAllAdapter(Context context, List<ImageNewsDetailModel> imageNewsDetailModelList) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mImageNewsDetailModelList = imageNewsDetailModelList;

		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mImageNewsDetailModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageNewsDetailModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {

		ImageNewsDetailModel mImageNewsDetailModel = mImageNewsDetailModelList.get(position);

		View view = mInflater.inflate(R.layout.news_image_news_detail_all_image_item, null);
		ImageView mImageView = (ImageView)view.findViewById(R.id.news_image_news_detail_all_image_item_image);
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.news_image_news_detail_all_image_item_progressbar);

		// The small-image URL is used here, whereas ImageNewsDetailAdapter loads the full source
		// URL for its zoomable gallery.
		String urlString = mImageNewsDetailModel.getSmallSrcString();
		mImageView.setTag(urlString);
		// The URL is set as the view's tag first, then displayImageWithPb receives both the image
		// view and this cell's own progress bar, so each cell's loading indicator is separate.
		mImageLoader.displayImageWithPb(urlString, mImageView, progressBar);

		return view;
	}
}
