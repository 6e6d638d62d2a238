/*
 * Supplies a list widget with rows built from a list of news models, showing one of several panels
 * inside a single row layout according to each item's type. getView inflates the row once, caches
 * its child views in a ViewHolder kept as the view's tag, and on every bind toggles panel
 * visibility and fills in text or starts an image load. All images go through one FinalBitmap
 * loader created in the constructor, which shows the same placeholder drawable while loading and
 * on failure.
 */
package com.dortazo.wxhf.electricity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.NewsModel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class NewsAdapter extends BaseAdapter {

	private final String TAG = "NewsAdapter";
	private Context context;
	private LayoutInflater inflater;
	private FinalBitmap fb;
	private ArrayList<? extends NewsModel> newsModelArrayList;

	public NewsAdapter(Context context, ArrayList<? extends NewsModel> newsModelArrayList) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newsModelArrayList = newsModelArrayList;
		// One loader per adapter; each ad row that binds reuses it, so its placeholder settings
		// apply to every image this adapter loads.
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.news_list_pic);
		fb.configLoadfailImage(R.drawable.news_list_pic);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list widget asks for no views.
		return newsModelArrayList == null ? 0 : newsModelArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsModelArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the list has no row to recycle; otherwise the holder saved
		// below gives the child views without repeating findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_news_list_item, null);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_title);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_content);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_time);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.news_news_list_item_image);
			holder.playImageView = (ImageView) convertView
					.findViewById(R.id.news_news_list_item_image_play);
			holder.newsLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_list_news);
			holder.adLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_list_ad);
			holder.moreLayout = (RelativeLayout) convertView
					.findViewById(R.id.news_list_more);
			holder.adImageView = (ImageView) convertView
					.findViewById(R.id.news_news_list_item_ad_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_more);
			holder.otherTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_other);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsModel newsModel = newsModelArrayList.get(position);
		// Each known type sets the visibility of all four panels, because a recycled row may still
		// be showing the panels of a different type.
		switch (newsModel.getType()) {
		// Type 1 shows the news panel with the title and digest.
		case 1:// 新闻
			holder.titleTextView.setText(newsModel.getTitle());
			holder.contentTextView.setText(newsModel.getDigest());
			holder.moreLayout.setVisibility(View.GONE);
			holder.adLayout.setVisibility(View.GONE);
			holder.newsLayout.setVisibility(View.VISIBLE);
			holder.otherTextView.setVisibility(View.GONE);
			break;
		case 2:// 广告
			// The image URL is also stored as the image view's tag before the loader starts on it.
			String imgurl = newsModel.getImgurl();
			holder.adImageView.setTag(imgurl);
			fb.display(holder.adImageView, newsModel.getImgurl());
			holder.moreLayout.setVisibility(View.GONE);
			holder.adLayout.setVisibility(View.VISIBLE);
			holder.newsLayout.setVisibility(View.GONE);
			holder.otherTextView.setVisibility(View.GONE);
			break;
		case 3:// 说明
			// Type 3 puts the digest into the text of the "more" panel.
			holder.textView.setText(newsModel.getDigest());
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.adLayout.setVisibility(View.GONE);
			holder.newsLayout.setVisibility(View.GONE);
			holder.otherTextView.setVisibility(View.GONE);
			break;
		case 4:
			// Type 4 shows only the extra text view and sets no text on it, so it keeps the text
			// from the layout.
			holder.otherTextView.setVisibility(View.VISIBLE);
			holder.moreLayout.setVisibility(View.GONE);
			holder.adLayout.setVisibility(View.GONE);
			holder.newsLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Holds the lookups of one inflated row so that rebinding a recycled row skips the view
	 * search.
	 */
	static class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
		ImageView imageView;
		ImageView playImageView;
		RelativeLayout newsLayout;
		RelativeLayout adLayout;
		RelativeLayout moreLayout;
		ImageView adImageView;
		TextView textView;
		TextView otherTextView;
	}

}
