/*
 * Fills one list with an announcement page made of four fixed rows followed by one row per user
 * comment. getCount and getView share the rule that positions 0 to 3 are the title bar, the
 * introduction, the cinema list and the comment header, and each position p of 4 or more shows
 * comment p-4. Rows open other screens on click: the detail screen gets mResultDetail, a cinema
 * row gets mResultDetail and its index, and the comment button gets AId. Images come from the
 * disk-backed ImageThreadLoader, and an inner listener sets each image once the loader calls back.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketActivity5Activity;
import com.dortazo.wxhf.movieticket.activity.TicketActivityDetailActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMovieAnnouncementCommentActivity;
import com.dortazo.wxhf.movieticket.model.ActionComment;
import com.dortazo.wxhf.movieticket.model.ActionDetail;
import com.dortazo.wxhf.util.ImageThreadLoader;

public class TicketAnnouncement5Adapter extends BaseAdapter {
	private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Announcement id, passed unchanged to the comment screen when the "go comment" button in row
     * 3 is clicked.
     */
    private String AId = "";
    private ActionDetail.ResultDetail mResultDetail;
    private  ActionComment mActionComment;
	public TicketAnnouncement5Adapter(Context mContext,ActionDetail.ResultDetail mResultDetail,ActionComment mActionComment,String aid) {
		this.mContext=mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mResultDetail=mResultDetail;
		this.mActionComment=mActionComment;
		this.AId=aid;
	}
	@Override
	public int getCount() {
		// Four fixed rows plus the comments. For example, 3 comments give 7 rows, and positions 4,
		// 5 and 6 map to comments 0, 1 and 2. If mActionComment is null, only the four fixed rows
		// exist.
		return mActionComment!=null ? mActionComment.getList().getComment().size()+4: 4;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed, so callers must not rely on getItem to read row data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every branch inflates a fresh view and ignores convertView, so a recycled row from
		// another position never carries over its layout or listeners.
		if(position==0){
			convertView = mInflater.inflate(R.layout.movie_annoucement_introduce_titlebar, null);
			// Clicking the title bar opens the detail screen with the whole mResultDetail as a
			// Serializable extra.
			convertView.findViewById(R.id.movie_annoucement_introduce_toplayout).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext, TicketActivityDetailActivity.class);
					Bundle mBundle = new Bundle();    
					mBundle.putSerializable("TicketActivityDetailActivity.OBJECT", mResultDetail);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			});
		}
		if(position==1){
			View5Hoder View5Hoder = new View5Hoder();
			convertView = mInflater.inflate(R.layout.movie_annoucement_introduce, null);
			View5Hoder.introduceDetail=(TextView) convertView.findViewById(R.id.movie_annoucement_introduce_detailinfo);
			View5Hoder.introduceTime=(TextView) convertView.findViewById(R.id.movie_annoucement_introduce_time);	
			View5Hoder.headImg=(ImageView) convertView.findViewById(R.id.movie_annoucement_introduce_pic);
           
            //尝试从缓存获取图像
            boolean inNetwork = false;
            Drawable cachedImageDrawable = null;
            ImageThreadLoader imageLoader = ImageThreadLoader.getOnDiskInstance(mContext);

            if(mResultDetail!= null){
            	 View5Hoder.introduceDetail.setText(mResultDetail.getContent());
                 // Shows the period as start and end joined by "--". For example, "A" and "B"
                 // display as "A--B".
                 View5Hoder.introduceTime.setText(mResultDetail.getStartTime()+"--"+mResultDetail.getEndTime());
                 if (!inNetwork) {
                     cachedImageDrawable = imageLoader.loadImage(mResultDetail.getImage(), new ImageLoadStartListener(mResultDetail.getImage(), View5Hoder.headImg));
                 }
                 // Whatever loadImage returns is shown at once. The listener replaces it if the
                 // loader later calls imageLoaded.
                 View5Hoder.headImg.setImageDrawable(cachedImageDrawable);
            }           
		}
		if(position==2){
			View5Hoder View5Hoder = new View5Hoder();
			// Row 2 is a vertical container that gets one inflated child per schema entry. With a
			// null mResultDetail it stays empty.
			LinearLayout linerLayout = (LinearLayout) mInflater.inflate(R.layout.movie_annoucement_introduce_linerlayout, null);
			if(mResultDetail!= null){
				for(int i=0;i<mResultDetail.getSchema().size();i++)
				{
					View addV=mInflater.inflate(R.layout.movie_annoucement_cinemaitem, null);
					TextView cinemaname=(TextView) addV.findViewById(R.id.movie_annoucement_cinemaitem_cinemaname);
					cinemaname.setText(mResultDetail.getSchema().get(i).getCinema().getCinemaName());
					TextView cinemaaddress=(TextView) addV.findViewById(R.id.movie_annoucement_cinemaitem_cinemaaddress);
					cinemaaddress.setText(mResultDetail.getSchema().get(i).getCinema().getAddress());
					TextView cinemaphone=(TextView) addV.findViewById(R.id.movie_annoucement_cinemaitem_cinemaphone);
					cinemaphone.setText(mResultDetail.getSchema().get(i).getCinema().getPhoneNo());
					TextView cinemadegree=(TextView) addV.findViewById(R.id.movie_annoucement_cinemaitem_degree);
					cinemadegree.setText(mResultDetail.getSchema().get(i).getCinema().getAverageDegree());
					ImageView cinemapic=(ImageView) addV.findViewById(R.id.movie_annoucement_cinemaitem_pic);
		            
					//尝试从缓存获取图像
		            boolean inNetwork = false;
		            Drawable cachedImageDrawable = null;
		            ImageThreadLoader imageLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		            if (!inNetwork) {
		                cachedImageDrawable = imageLoader.loadImage(mResultDetail.getSchema().get(i).getCinema().getCinemaLogo(), new ImageLoadStartListener(mResultDetail.getImage(), cinemapic));
		            }
		            cinemapic.setImageDrawable(cachedImageDrawable);
					// A final copy of the loop index is needed so each anonymous click listener
					// captures its own value.
					final int flag = i;
					addV.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(mContext, TicketActivity5Activity.class);
		    				intent.putExtra("ResultDetail", mResultDetail);
		    				// The index tells the target screen which schema entry of ResultDetail
		    				// was tapped.
		    				intent.putExtra("Activity5ActivityID", flag);
		    				mContext.startActivity(intent);
						}
					});
					linerLayout.addView(addV);
					}
			}
			convertView=linerLayout;
			
		}if(position==3){
			convertView = mInflater.inflate(R.layout.movie_annoucement_commenttitle, null);
			// Without comment data, the header keeps the layout's own text and the button has no
			// click action.
			if(mActionComment!=null){
				TextView title=(TextView) convertView.findViewById(R.id.movie_annoucement_title_webview_commentnum);
				TextView go=(TextView) convertView.findViewById(R.id.movie_annoucement_title_webview_gocomment);
				title.setText("当前用户评论："+mActionComment.getList().getTotal()+"条");
				go.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, TicketMovieAnnouncementCommentActivity.class);
						intent.putExtra("TicketMovieAnnouncementCommentActivity.AID", AId);
						mContext.startActivity(intent);
					}
				});
			}
		}
		if(position>=4){
			ViewHoder viewHolder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.movie_annoucement_commentitem, null);
			viewHolder.contentTV=(TextView) convertView.findViewById(R.id.movie_annoucement_comment_item_info);
			viewHolder.timeTV=(TextView) convertView.findViewById(R.id.movie_annoucement_comment_sendtime);
			viewHolder.nickNameTV=(TextView) convertView.findViewById(R.id.movie_annoucement_comment_user_name);
			viewHolder.headImg=(ImageView) convertView.findViewById(R.id.movie_annoucement_comment_user_pic);
            convertView.setTag(viewHolder);
			if(mActionComment!=null){
				// getCount only yields positions of 4 or more when mActionComment is non-null, so
				// position-4 always indexes a real comment in that list.
				viewHolder.contentTV.setText(mActionComment.getList().getComment().get(position-4).getContent());
				viewHolder.timeTV.setText(mActionComment.getList().getComment().get(position-4).getTime());
				viewHolder.nickNameTV.setText(mActionComment.getList().getComment().get(position-4).getNickname());
				viewHolder.headImg.setScaleType(ImageView.ScaleType.FIT_XY);
	            
				//尝试从缓存获取图像
	            boolean inNetwork = false;
	            Drawable cachedImageDrawable = null;
	            ImageThreadLoader imageLoader = ImageThreadLoader.getOnDiskInstance(mContext);
	            if (!inNetwork) {
	                cachedImageDrawable = imageLoader.loadImage(mActionComment.getList().getComment().get(position-4).getHead(), new ImageLoadStartListener(mActionComment.getList().getComment().get(position-4).getHead(), viewHolder.headImg));
	            }
	            viewHolder.headImg.setImageDrawable(cachedImageDrawable);
			}
		}

		return convertView;
	}
	/**
	 * Holder stored as the comment row's tag.
	 */
	public static class ViewHoder {
		public TextView contentTV;
		public TextView timeTV;
		public TextView nickNameTV;
		public ImageView headImg;
	}
	public static class View5Hoder{
		public TextView introduceDetail;
		public TextView introduceTime;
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
            imageView.setImageDrawable(imageBitmap);
        }
    }
}
