/*
 * Shows a list of NewsModel items as rows that all come from one layout holding several sections,
 * and the model's type decides which section is visible. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag, so each handled type sets the visibility of all four
 * sections and does not depend on what the row showed before. Thumbnails load asynchronously
 * through one FinalBitmap instance, which shows a placeholder drawable while loading and on
 * failure. The adapter keeps a reference to the caller's list, so changes to that list appear
 * after the adapter is notified.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
public class NewsAdapter extends BaseAdapter {

	private final String TAG = "NewsAdapter";
	private Context context;
	private ArrayList<NewsModel> newsModelArrayList;
	private LayoutInflater inflater;
	/**
	 * One image loader per adapter, set up in the constructor before any row asks it to display an
	 * image.
	 */
	private FinalBitmap fb;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param newsModelArrayList
	 *            新闻model列表
	 **/
	public NewsAdapter(Context context, ArrayList<NewsModel> newsModelArrayList) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newsModelArrayList = newsModelArrayList;
		fb = FinalBitmap.create(context);
		// The same drawable is used for the loading and the failed state, so a broken URL looks
		// the same as a pending one.
		fb.configLoadingImage(R.drawable.news_list_pic);
		fb.configLoadfailImage(R.drawable.news_list_pic);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks for a position in it.
		return newsModelArrayList == null ? 0 : newsModelArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsModelArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;// 定义一个一次性缓存ViewHolder对象
		// A null convertView means no recycled row is available, so the layout is inflated and
		// every child view is looked up once and cached in a new holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_news_list_item, null);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_title);
			// The title's original colors are captured right after inflation, before any gray is
			// applied. A recycled row that showed a read item can then get its unread color back.
			viewHolder.defaultTitleColors = viewHolder.titleTextView.getTextColors();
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
			viewHolder.otherTextView = (TextView) convertView
					.findViewById(R.id.news_news_list_item_other);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row always carries the holder set when it was inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NewsModel newsModel = newsModelArrayList.get(position);

		// A recycled row may have shown a different type, so each branch hides the sections it
		// does not use. For example, a type 2 row reused for type 3 turns adLayout GONE and
		// moreLayout VISIBLE.
		switch (newsModel.getType()) {
		case 1: // 新闻
			viewHolder.titleTextView.setText(newsModel.getTitle());
			// Read items are shown in gray; unread items get the layout's original title color back.
			if(newsModel.isReaded()){
				viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.live_bottom_gray));
			} else {
				viewHolder.titleTextView.setTextColor(viewHolder.defaultTitleColors);
			}
			viewHolder.timeTextView.setText(newsModel.getDate());
			// Throws if the image URL is null; an empty URL hides the image view.
			if (!newsModel.getImgurl().equals("")) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
				final String urlString = newsModel.getImgurl();
				// The image view's tag is set to the URL it is asked to display.
				viewHolder.imageView.setTag(urlString);
				fb.display(viewHolder.imageView, urlString);
			} else {
				// GONE rather than INVISIBLE, so the row gives up the thumbnail's space.
				viewHolder.imageView.setVisibility(View.GONE);
			}
			viewHolder.moreLayout.setVisibility(View.GONE);
			viewHolder.adLayout.setVisibility(View.GONE);
			viewHolder.newsLayout.setVisibility(View.VISIBLE);
			viewHolder.otherTextView.setVisibility(View.GONE);
			break;
		case 2: // 广告
			// Unlike type 1, an empty or null URL is not checked here, and the value is passed
			// straight to the loader.
			final String urlString2 = newsModel.getImgurl();
			viewHolder.adImageView.setTag(urlString2);
			fb.display(viewHolder.adImageView, newsModel.getImgurl());
			viewHolder.moreLayout.setVisibility(View.GONE);
			viewHolder.adLayout.setVisibility(View.VISIBLE);
			viewHolder.newsLayout.setVisibility(View.GONE);
			viewHolder.otherTextView.setVisibility(View.GONE);
			break;
		case 3: // 更多
			// For this type the digest, not the title, becomes the row's label.
			viewHolder.textView.setText(newsModel.getDigest());
			viewHolder.moreLayout.setVisibility(View.VISIBLE);
			viewHolder.adLayout.setVisibility(View.GONE);
			viewHolder.newsLayout.setVisibility(View.GONE);
			viewHolder.otherTextView.setVisibility(View.GONE);
			break;
		case 4: // 其他
			viewHolder.otherTextView.setVisibility(View.VISIBLE);
			viewHolder.moreLayout.setVisibility(View.GONE);
			viewHolder.adLayout.setVisibility(View.GONE);
			viewHolder.newsLayout.setVisibility(View.GONE);
			break;
		// An unknown type changes nothing, so a recycled row keeps whatever it showed last.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 功能：初步优化listview
	 */
	static class ViewHolder {
		RelativeLayout newsLayout;
		TextView titleTextView;
		ColorStateList defaultTitleColors;
		TextView contentTextView;
		TextView timeTextView;
		ImageView imageView;
		ImageView playImageView;
		RelativeLayout adLayout;
		ImageView adImageView;
		RelativeLayout moreLayout;
		TextView textView;
		TextView otherTextView;
	}

}
