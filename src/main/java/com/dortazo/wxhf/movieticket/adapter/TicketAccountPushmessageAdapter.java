/*
 * Shows a list of push messages with a per-row delete button whose visibility follows an edit
 * flag. Rows are recycled through a ViewHolder in the view tag. Each bind sets the delete button's
 * visibility and attaches a fresh click listener that removes that position from the shared list
 * and calls notifyDataSetChanged, so the list view binds its rows again.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortazo.wxhf.R;

import java.util.ArrayList;

public class TicketAccountPushmessageAdapter extends BaseAdapter {

	private Context mContext;	
	private LayoutInflater mInflater;
	private ArrayList<String> mListData;
	/**
	 * Set through setEdit; when true every row shows its delete button.
	 */
	private boolean isDelete;

	/**
	 * Only stores the flag; rows reflect it when getView next runs for them.
	 */
	public void setEdit(boolean b) {
		isDelete = b;
	}
	
	public TicketAccountPushmessageAdapter(Context context,
			ArrayList<String> listData) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mListData = listData;
	}
	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_account_pushmessage_list_item, null);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.movie_account_pushmessage_item_check);
			holder.mPushMessageInfo = (TextView) convertView.findViewById(R.id.movie_account_pushmessage_info);
			holder.delete = (ImageButton) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isDelete) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}
		holder.mPushMessageInfo.setText("6.26日20:30《小时代》导演郭敬明来合肥万达举行明星见面会！会员30元、非会员35元！6.27日17:00《不二神探》主演文章、柳岩、刘诗诗亦亲临万达举行明星见面会！会员40元，非会员45元！想抢票的赶紧把！现场官网都可购票哦！");
		
		// A new listener is attached on every bind, so a recycled button refers to the row's
		// current position rather than the one it was first created for.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes from the same list object the caller passed in, so the caller's list
				// shrinks too; deleting row 1 of three moves the old row 2 to index 1.
				mListData.remove(position);
				TicketAccountPushmessageAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	public static class ViewHolder {
		private CheckBox mCheckBox;
		private TextView mPushMessageInfo;
		private ImageButton delete;
	}
	
}
