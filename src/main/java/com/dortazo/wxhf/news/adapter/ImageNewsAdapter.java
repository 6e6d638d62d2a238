/*
 * Lays out a flat list of image news items two per row, so row n shows items 2n and 2n+1. Images
 * load through FinalBitmap, configured with one placeholder for both loading and failure. Tapping
 * either image records a click via NewsRestService.clickStat with type "3" and opens the detail
 * activity with that item as a Serializable extra. getCount both sizes the list and sets
 * isRightVisible, which getView reads to hide the unused right half of the final row.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.NewsImageNewsDetailActivity;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.service.NewsRestService;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageNewsAdapter extends BaseAdapter {
	private final String TAG = "ImageNewsAdapter";
	private LayoutInflater mInflater;
	private List<ImageNewsListItemModel> mImageNewsListItemModelList;
	/**
	 * Recomputed from the item count on each getCount(); false for an odd count, so the last row
	 * hides its right image.
	 */
	private boolean isRightVisible = true;// 如果数据为单数则右侧为空
	private FinalBitmap fb;
	private Context context;
	public ImageNewsAdapter(Context context,
			List<ImageNewsListItemModel> imageNewsListItemModelList) {

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mImageNewsListItemModelList = imageNewsListItemModelList;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.news_list_pic);
		fb.configLoadfailImage(R.drawable.news_list_pic);
		this.context=context;
	}

	@Override
	public int getCount() {
		// Rounds the row count up: 5 items give 5 / 2 + 1 = 3 rows with isRightVisible false,
		// while 4 items give 2 rows.
		int num = mImageNewsListItemModelList.size();
		isRightVisible = num % 2 == 0;
		return isRightVisible ? num / 2 : num / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoder mViewHoder = new ViewHoder();
		View view = mInflater.inflate(R.layout.news_image_news_list_item, null);
		mViewHoder.imageViewLeft = (ImageView) view
				.findViewById(R.id.news_image_news_list_item_image);
		mViewHoder.titleTextViewLeft = (TextView) view
				.findViewById(R.id.news_image_news_list_item_title);
		mViewHoder.moreTextViewLeft = (TextView) view
				.findViewById(R.id.news_image_news_list_item_more);
		// Each half of the row is filled only if its item exists; with 5 items, row 2 shows item 4
		// on the left and skips the right, since index 5 is past the end.
		if (mImageNewsListItemModelList.size() > position * 2) {
			mViewHoder.titleTextViewLeft
					.setText(mImageNewsListItemModelList.get(position * 2)
							.getNewsTitleString());
			String urlStr = mImageNewsListItemModelList.get(position * 2)
					.getImageSrcString();
			// An empty URL skips loading, leaving the image view as the layout defines it.
			if(!"".equals(urlStr))
				fb.display(mViewHoder.imageViewLeft, urlStr);
		}
		mViewHoder.imageViewLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item index is recomputed from the captured position at tap time, so the
				// statistic and the detail screen both use item position*2 of the current list.
				NewsRestService.clickStat("3",mImageNewsListItemModelList.get(position * 2).getNewsIdString());
				Intent intent = new Intent(context, NewsImageNewsDetailActivity.class);
					// The cast means ImageNewsListItemModel must implement Serializable, or the
					// tap throws a ClassCastException.
					intent.putExtra("ImageNewsListItemModel",(Serializable)(mImageNewsListItemModelList.get(position*2)));
				context.startActivity(intent);
			}
		});
		mViewHoder.imageViewRight = (ImageView) view
				.findViewById(R.id.news_image_news_list_item_image1);
		mViewHoder.titleTextViewRight = (TextView) view
				.findViewById(R.id.news_image_news_list_item_title1);
		mViewHoder.moreTextViewRight = (TextView) view
				.findViewById(R.id.news_image_news_list_item_more1);
		if (mImageNewsListItemModelList.size() > position * 2 + 1) {
			mViewHoder.titleTextViewRight.setText(mImageNewsListItemModelList
					.get(position * 2 + 1).getNewsTitleString());
			String urlStr = mImageNewsListItemModelList.get(position * 2 + 1)
					.getImageSrcString();
			if(!"".equals(urlStr))
				fb.display(mViewHoder.imageViewRight, urlStr);
		}
		mViewHoder.imageViewRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsRestService.clickStat("3",mImageNewsListItemModelList.get(position * 2 + 1).getNewsIdString());
				Intent intent = new Intent(context, NewsImageNewsDetailActivity.class);
				intent.putExtra("ImageNewsListItemModel",(Serializable)(mImageNewsListItemModelList.get(position*2+1)));
				context.startActivity(intent);
			}
		});

		// Calling getCount here also refreshes isRightVisible before it is read; with 5 items,
		// position 2 is the last row and its right image is removed with GONE.
		if (position == getCount() - 1 && !isRightVisible) {
			mViewHoder.imageViewRight.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHoder {
		public ImageView imageViewLeft;
		public ImageView imageViewRight;
		public TextView titleTextViewLeft;
		public TextView titleTextViewRight;
		public TextView moreTextViewLeft;
		public TextView moreTextViewRight;
	}

}
