/*
 * Shows SubjectModel items as list rows with two layouts. Type 0 shows a title and an image loaded
 * through FinalBitmap, with a default drawable while loading or on failure. Type 1 shows only the
 * title in a single text layout. Each call to getView inflates a fresh view for types 0 and 1 and
 * ignores the recycled one, so rows of the two types never share views.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.SubjectModel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SubjectAdapter extends BaseAdapter {

	private ArrayList<SubjectModel> subjectModellArrayList;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param subjectModellArrayList
	 *            专题列表
	 **/
	public SubjectAdapter(Context context,
			ArrayList<SubjectModel> subjectModellArrayList) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subjectModellArrayList = subjectModellArrayList;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.news_subject_default);
		fb.configLoadfailImage(R.drawable.news_subject_default);
	}

	@Override
	public int getCount() {
		// The list is used without a null check, so it must be non-null.
		return subjectModellArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectModellArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SubjectModel subjectModel = subjectModellArrayList.get(position);

		// Any type other than 0 or 1 returns the passed convertView unchanged.
		switch (subjectModel.getType()) {
		case 0:
			convertView = inflater.inflate(R.layout.news_subject_list_item,
					null);
			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.news_subject_list_item_title);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.news_subject_list_item_image);
			final String urlString = subjectModel.getImgSrcString();
			// The image view's tag is set to the URL before the loader is asked to display it.
			imageView.setTag(urlString);
			fb.display(imageView, urlString);

			// The title is set after the image request, and it does not wait for the image to
			// load.
			titleTextView.setText(subjectModel.getTitleString());
			break;

		case 1:
			convertView = inflater.inflate(R.layout.news_news_list_item_more,
					null);
			TextView newsTextview = (TextView) convertView
					.findViewById(R.id.news_news_list_item_more);
			newsTextview.setText(subjectModel.getTitleString());
			break;
		}

		return convertView;
	}
}
