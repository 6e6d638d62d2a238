/*
 * Shows NewsModel items as list rows with two types, each inflated from its own layout. Type 0 is
 * a title-only row and type 1 is a full news row with title, digest and an optional thumbnail. The
 * ViewHolder records which type its row was built for, and getView reuses a recycled row only when
 * that type matches the item, otherwise it inflates a new one. Thumbnails load through FinalBitmap
 * with a placeholder drawable while loading and on failure.
 */
package com.dortazo.wxhf.news.adapter;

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

/**
 * 功能：新闻列表适配器
 * 
 */
public class SubjectNewsAdapter extends BaseAdapter {

	private final String TAG = "NewsAdapter";
	private Context context;
	private ArrayList<NewsModel> newsModelArrayList;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param newsModelArrayList
	 *            新闻model列表
	 **/
	public SubjectNewsAdapter(Context context,
			ArrayList<NewsModel> newsModelArrayList) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newsModelArrayList = newsModelArrayList;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.news_list_pic);
		fb.configLoadfailImage(R.drawable.news_list_pic);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		NewsModel newsModel = newsModelArrayList.get(position);

		// 类型不同的复用视图不能直接使用
		if (convertView != null) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder.type != newsModel.getType()) {
				convertView = null;
			}
		}
		
		ViewHolder viewHolder;// 定义一个一次性缓存ViewHolder对象
		
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			// Only types 0 and 1 inflate a layout, so items must have one of these types for a
			// view to exist when the tag is set below.
			switch (newsModel.getType()) {
			case 0: // 专题标题
				convertView = inflater.inflate(
						R.layout.subject_news_list_title_item, null);
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.subject_news_list_item_title);
				
				break;

			case 1: // 专题新闻
				convertView = inflater
						.inflate(R.layout.news_news_list_item, null);
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.news_news_list_item_title);
				viewHolder.contentTextView = (TextView) convertView
						.findViewById(R.id.news_news_list_item_content);
				viewHolder.timeTextView = (TextView) convertView
						.findViewById(R.id.news_news_list_item_time);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.news_news_list_item_image);
				viewHolder.playImageView = (ImageView) convertView
						.findViewById(R.id.news_news_list_item_image_play);
				viewHolder.newsLayout = (RelativeLayout) convertView
						.findViewById(R.id.news_list_news);
				viewHolder.adLayout = (RelativeLayout) convertView
						.findViewById(R.id.news_list_ad);
				viewHolder.moreLayout = (RelativeLayout) convertView
						.findViewById(R.id.news_list_more);
				viewHolder.adImageView = (ImageView) convertView
						.findViewById(R.id.news_news_list_item_ad_image);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.news_news_list_item_more);

				break;
			default:
				break;
			}
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The type is recorded on both paths, new or reused, so the next reuse check compares
		// against what the row now shows.
		viewHolder.type = newsModel.getType();
		
		switch (newsModel.getType()) {
		case 0:
			viewHolder.titleTextView.setText(newsModel.getTitle());

			break;

		case 1:
			viewHolder.titleTextView.setText(newsModel.getTitle());
			// Unlike the list adapter for general news, this row shows the digest in the content
			// view.
			viewHolder.contentTextView.setText(newsModel.getDigest());
			// Throws if the image URL is null; an empty URL hides the image view.
			if (!newsModel.getImgurl().equals("")) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
				final String urlString = newsModel.getImgurl();
				viewHolder.imageView.setTag(urlString);
				fb.display(viewHolder.imageView, urlString);
			} else {
				// Clearing the tag and the drawable removes the previous item's picture from a
				// recycled row before it is hidden.
				viewHolder.imageView.setTag(null);
				viewHolder.imageView.setImageDrawable(null);
				viewHolder.imageView.setVisibility(View.GONE);
			}
			// The layout is shared with the general news list, so only its news section is made
			// visible.
			viewHolder.moreLayout.setVisibility(View.GONE);
			viewHolder.adLayout.setVisibility(View.GONE);
			viewHolder.newsLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 功能：初步优化listview
	 */
	static class ViewHolder {
		/**
		 * The item type this row was inflated for, compared in getView before the row is reused.
		 */
		int type;
		RelativeLayout newsLayout;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
		ImageView imageView;
		ImageView playImageView;
		RelativeLayout adLayout;
		ImageView adImageView;
		RelativeLayout moreLayout;
		TextView textView;
	}
}
