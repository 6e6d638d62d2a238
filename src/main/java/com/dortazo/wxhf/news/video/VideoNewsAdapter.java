/*
 * Supplies list rows for video news items held in a list that the caller passes in and keeps
 * filling. The adapter reads that same list on every call, so the caller changes it and then calls
 * notifyDataSetChanged to refresh. Each row shows a title, summary, date and length. It also shows
 * a thumbnail loaded through ImageLoader when the item has an image address and the device is
 * online, or a fixed placeholder otherwise. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.dortazo.wxhf.news.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.ImageLoader;

import java.util.ArrayList;

/**
 * 视频新闻适配器
 */
public class VideoNewsAdapter extends BaseAdapter{

	private final ImageLoader mImageLoader;
	private final ArrayList<VideoNewsModel> mModels;
	private final LayoutInflater mInflater;
	private final Context mContext;
	
	public VideoNewsAdapter(Context context , ArrayList<VideoNewsModel> data){
		mContext = context;
		mModels  = data;
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader, built from the adapter's context, serves the thumbnails of every row.
		mImageLoader = new ImageLoader(mContext);
	}
	
	@Override
	public int getCount() {
		// The count follows the live size of the shared list, so items the caller adds or clears
		// show up after a notifyDataSetChanged.
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 通过ViewHolder复用列表项，避免每次都inflate布局和查找控件
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		//拿到了一个空的View  
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_news_list_item, null);
			
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.video_news_list_item_image);
			holder.title = (TextView)convertView.findViewById(R.id.video_news_list_item_title);
			holder.content = (TextView)convertView.findViewById(R.id.video_news_list_item_content);
			holder.length = (TextView)convertView.findViewById(R.id.video_news_list_item_length);
			holder.time = (TextView)convertView.findViewById(R.id.video_news_list_item_time);
			
			// Storing the holder in the tag lets a recycled row skip the inflate and the
			// findViewById lookups below.
			convertView.setTag(holder);
		}else{
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		
		final VideoNewsModel model = mModels.get(position);
		if(!model.getImgSrc().equals("") && !model.getImgSrc().equals("") && 
				HttpConnUtil.checkNetworkConnectionState(mContext)){
			String url = model.getImgSrc();
			// Both branches overwrite the image view's tag, so a recycled row never keeps the
			// previous item's URL.
			holder.img.setTag(url);
			mImageLoader.displayImage(url, holder.img);
		}else{
			holder.img.setTag("");
			holder.img.setImageResource(R.drawable.video_news_rec_img_bg);
		}
		holder.title.setText(model.getTitle());
		holder.content.setText(model.getContent());
		holder.time.setText(model.getDate());
		holder.length.setText(model.getDuration());
		
		return convertView;
	}
	
	/**
	 * 静态类：优化listView，保存文本控件、图片控件
	 */
	static class ViewHolder{
		ImageView img;
		TextView title;
		TextView content;
		TextView length;
		TextView time;
	}
}
