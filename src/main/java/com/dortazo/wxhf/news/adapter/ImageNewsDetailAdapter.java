/*
 * Supplies one zoomable MatrixImageView per detail image, loading each from its full source URL
 * through ImageLoader; a fresh row is inflated for every position, and the list is kept by
 * reference.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.ImageNewsDetailModel;
import com.dortazo.wxhf.util.ImageLoader;
import com.dortazo.wxhf.util.widget.MatrixImageView;

import java.util.List;

public class ImageNewsDetailAdapter extends BaseAdapter {
	
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public ImageNewsDetailAdapter(Context context, List<ImageNewsDetailModel> imageNewsDetailModelList) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mImageNewsDetailModelList = imageNewsDetailModelList;

		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mImageNewsDetailModelList.size();
	}

	public Object getItem(int position) {
		return mImageNewsDetailModelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,ViewGroup parent) {

		View view = mInflater.inflate(R.layout.matrix_gallery_image_item, null);
		MatrixImageView mMatrixImageView = (MatrixImageView)view.findViewById(R.id.matrix_image);
		
		String urlString = mImageNewsDetailModelList.get(position).getSrcString();
		// The row's tag holds its MatrixImageView, so code holding the row can reach the image
		// view without another lookup.
		view.setTag(mMatrixImageView);
		// The URL is stored on the image view before displayImage is called, so the tag is already
		// in place when the load starts.
		mMatrixImageView.setTag(urlString);
		mImageLoader.displayImage(urlString, mMatrixImageView);

		return view;
	}
}
