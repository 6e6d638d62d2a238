/*
 * Feeds a news list whose rows come in four kinds, picked by NewsModel.getType: a news title, an
 * advertisement image, a "see more" entry and a plain extra row. Every row view holds all four
 * sections, and getView shows the section for the item's type and hides the other three.
 * Advertisement images load through the afinal FinalBitmap loader, which the constructor sets up
 * once with one placeholder drawable for both loading and failure. Row views are recycled through
 * ViewHolder tags.
 */
package com.dortazo.wxhf.water.adapter;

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

public class NewsAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<NewsModel> newsModelArrayList;
	private FinalBitmap fb ;
	private final String TAG = "NewsAdapter";
	public NewsAdapter(Context context, ArrayList<NewsModel> newsModelArrayList) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newsModelArrayList = newsModelArrayList;
		// One loader serves the whole adapter; the same drawable shows while an image loads and
		// when loading fails.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.news_list_pic);
		fb.configLoadfailImage(R.drawable.news_list_pic);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still read the list directly.
		return newsModelArrayList == null ?0 : newsModelArrayList.size();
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_news_list_item, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.news_news_list_item_title);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.news_news_list_item_content);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.news_news_list_item_time);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.news_news_list_item_image);
			viewHolder.playImageView = (ImageView) convertView.findViewById(R.id.news_news_list_item_image_play);
			viewHolder.newsLayout = (RelativeLayout) convertView.findViewById(R.id.news_list_news);
			viewHolder.adLayout = (RelativeLayout)convertView.findViewById(R.id.news_list_ad);
			viewHolder.moreLayout = (RelativeLayout)convertView.findViewById(R.id.news_list_more);
			viewHolder.adImageView = (ImageView)convertView.findViewById(R.id.news_news_list_item_ad_image);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.news_news_list_item_more);
			viewHolder.otherTextView = (TextView)convertView.findViewById(R.id.news_news_list_item_other);
			// The holder is stored on the row, so a recycled view skips the findViewById lookups.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsModel newsModel = newsModelArrayList.get(position);
		
		// Each handled case sets all four section visibilities, because a recycled row keeps the
		// visibility of the item it showed last. A type outside 1 to 4 changes nothing, so the row
		// shows whatever it last showed, or the layout's defaults if the row is new.
		switch (newsModel.getType()) {
		case 1://新闻
			viewHolder.titleTextView.setText(newsModel.getTitle());
			viewHolder.moreLayout.setVisibility(View.GONE);
			viewHolder.adLayout.setVisibility(View.GONE);
			viewHolder.newsLayout.setVisibility(View.VISIBLE);
			viewHolder.otherTextView.setVisibility(View.GONE);
			break;
		case 2://广告
			String urlString = newsModel.getImgurl();
			// The URL is stored as the view's tag before FinalBitmap.display starts loading the
			// image into that view.
			viewHolder.adImageView.setTag(urlString);
			fb.display(viewHolder.adImageView, newsModel.getImgurl());
			viewHolder.moreLayout.setVisibility(View.GONE);
			viewHolder.adLayout.setVisibility(View.VISIBLE);
			viewHolder.newsLayout.setVisibility(View.GONE);
			viewHolder.otherTextView.setVisibility(View.GONE);
			break;
		case 3://查看更多
			// The "more" row uses the model's digest text as its label.
			viewHolder.textView.setText(newsModel.getDigest());
			viewHolder.moreLayout.setVisibility(View.VISIBLE);
			viewHolder.adLayout.setVisibility(View.GONE);
			viewHolder.newsLayout.setVisibility(View.GONE);
			viewHolder.otherTextView.setVisibility(View.GONE);
			break;
		case 4:
			// Only visibility changes for this kind; no text or image is set.
			viewHolder.otherTextView.setVisibility(View.VISIBLE);
			viewHolder.moreLayout.setVisibility(View.GONE);
			viewHolder.adLayout.setVisibility(View.GONE);
			viewHolder.newsLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView titleTextView;
		public TextView contentTextView;
		public TextView timeTextView;
		public ImageView imageView;
		public ImageView playImageView;
		public RelativeLayout newsLayout;
		public RelativeLayout adLayout;
		public RelativeLayout moreLayout;
		public ImageView adImageView;
		public TextView textView;
		public TextView otherTextView;
	}
}
