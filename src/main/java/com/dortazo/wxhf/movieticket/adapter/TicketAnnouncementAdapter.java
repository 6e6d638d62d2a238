/*
 * Lists announcement comments, one row per entry of the given LinkedList, with nothing shown when
 * the list is null. Rows are recycled through convertView and a ViewHoder kept in the view's tag.
 * Avatars are loaded through ImageThreadLoader. Each avatar ImageView is tagged with its URL, so a
 * late callback only draws into a view that still shows the same comment.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.ActionComment;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.util.LinkedList;

public class TicketAnnouncementAdapter extends BaseAdapter {
	private Context mContext;
    private LayoutInflater mInflater;
    private LinkedList<ActionComment.Comment> comments;
	public TicketAnnouncementAdapter(Context mContext,LinkedList<ActionComment.Comment> comments) {
		this.mContext=mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.comments=comments;
	}
	@Override
	public int getCount() {
		return comments!= null ? comments.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHolder = null;
		// A new view gets its holder built and stored as its tag, while a recycled view reuses the
		// holder from its tag.
		if (convertView == null)
		{
			viewHolder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.movie_annoucement_commentitem, null);
			viewHolder.contentTV=(TextView) convertView.findViewById(R.id.movie_annoucement_comment_item_info);
			viewHolder.timeTV=(TextView) convertView.findViewById(R.id.movie_annoucement_comment_sendtime);
			viewHolder.nickNameTV=(TextView) convertView.findViewById(R.id.movie_annoucement_comment_user_name);
			viewHolder.headImg=(ImageView) convertView.findViewById(R.id.movie_annoucement_comment_user_pic);
            convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHoder) convertView.getTag();
		}
		if(comments!= null){
			// String.valueOf turns a null content or time into the text "null" instead of failing.
			viewHolder.contentTV.setText(String.valueOf(comments.get(position).getContent()));
			viewHolder.timeTV.setText(String.valueOf(comments.get(position).getTime()));
			viewHolder.nickNameTV.setText(comments.get(position).getNickname());
			Log.e("getNickname", String.valueOf(comments.get(position).getNickname()));
			viewHolder.headImg.setScaleType(ImageView.ScaleType.FIT_XY);
			
			//尝试从缓存获取图像
            boolean inNetwork = false;
            Drawable cachedImageDrawable = null;
            ImageThreadLoader imageLoader = ImageThreadLoader.getOnDiskInstance(mContext);
            // The tag must be set before loadImage so the listener can later check that this view
            // still belongs to the same URL.
            viewHolder.headImg.setTag(String.valueOf(comments.get(position).getHead()));
            if (!inNetwork) {
                cachedImageDrawable = imageLoader.loadImage(String.valueOf(comments.get(position).getHead()), new ImageLoadStartListener(String.valueOf(comments.get(position).getHead()), viewHolder.headImg));
            }
            // The drawable returned by loadImage is shown immediately. The listener may overwrite
            // it when loading finishes.
            viewHolder.headImg.setImageDrawable(cachedImageDrawable);
		}
		return convertView;
	}
	public static class ViewHoder {
		public TextView contentTV;
		public TextView timeTV;
		public TextView nickNameTV;
		public ImageView headImg;
	}
	
	/**此处使用一个内部类来实现ImageLoadedListener接口*/
    private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
    	private ImageView imageView;
    	private String url;
        ImageLoadStartListener(String url,ImageView imageView)
        {
        	this.imageView=imageView;
        	this.url=url;
        }
        public void imageLoaded(Drawable imageBitmap)
        {
            // A recycled view may have been re-tagged with another row's URL by then. In that case
            // the stale image is dropped.
            if (url.equals(imageView.getTag())) {
                imageView.setImageDrawable(imageBitmap);
            }
        }
    }
}
