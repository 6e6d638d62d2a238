/*
 * Shows a list of comment entities as ListView rows. Each new row is inflated once, and its four
 * child views are kept in a holder stored as the row's tag. When the list reuses a row, the holder
 * is read back from the tag and cleared before the comment at that position is written into it.
 * getCount sets how many rows the list asks for.
 */
package com.dortazo.wxhf.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.entity.GameCenterPjDatasEntity;

import java.util.LinkedList;

/**
 * 游戏详情评论列表的适配器
 */
public class GameCenter_detail_pj_adapter extends BaseAdapter {
	
	private Context mContext=null;
	//视图容器
	private LayoutInflater mInflater=null;
	/**
	 * Stored by reference, not copied. It may be null, in which case getCount reports 0 rows and
	 * getView writes no text.
	 */
	private LinkedList<GameCenterPjDatasEntity> comments = null; 
	
	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		
		ImageView imageView;
		
		
		TextView authorTextView = null;
		TextView contentTextView = null;
		TextView dateTextView = null;


		
	}
	public GameCenter_detail_pj_adapter(Context mContext,LinkedList<GameCenterPjDatasEntity> comments) {
		this.mContext = mContext;
		mInflater=LayoutInflater.from(this.mContext);
		this.comments = comments;
	}
	
	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			
			viewHolder=new ViewHolder();
			// Inflated without a parent, so the list attaches the row itself.
			convertView=mInflater.inflate(R.layout.game_center_detail_pj_list_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.game_center_annoucement_comment_user_pic);
			viewHolder.authorTextView = (TextView) convertView.findViewById(R.id.game_center_annoucement_comment_user_name);
			viewHolder.contentTextView= (TextView) convertView.findViewById(R.id.game_center_annoucement_comment_item_info);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.game_center_annoucement_comment_sendtime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A reused row still shows the previous comment, so it is blanked before the new
			// values are written.
			resetViewHolder(viewHolder);
		}
		
		// Each value is joined with an empty string, so a non-string date becomes text and a null
		// field shows as the text "null".
		if (comments != null) {
			
			// 设置留言人名字
			viewHolder.authorTextView.setText(comments.get(position).getUsername()+"");
			// 设置留言内容
			viewHolder.contentTextView.setText(comments.get(position).getContent()+"");
			// 设置留言时间
			viewHolder.dateTextView.setText(comments.get(position).getDateline()+"");
		}
		
		return convertView;
	}


	/**
	 * Blanks all four views. The picture is cleared here, and getView never sets a new one.
	 */
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.imageView.setImageBitmap(null);
		viewHolder.authorTextView.setText("");
		viewHolder.contentTextView.setText("");
		viewHolder.dateTextView.setText("");
	}

}
