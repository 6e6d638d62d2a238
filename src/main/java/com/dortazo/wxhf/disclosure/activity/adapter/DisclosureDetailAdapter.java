/*
 * Binds top-level comments into recycled rows that show the author, time and message, with no
 * nested replies or click handler. Row views are inflated once and cached in the nested ViewHolder
 * through the view's tag. A load-more footer appears on the last row when the list size is a
 * positive multiple of 15 and setIsNeedMore has left it enabled.
 */
package com.dortazo.wxhf.disclosure.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.disclosure.model.DisclosureComment;

import java.util.ArrayList;

public class DisclosureDetailAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<DisclosureComment.Comment> mListData;
	/**
	 * True until setIsNeedMore(false) is called; it is only read when deciding whether to show the
	 * footer.
	 */
	private boolean isNeedMore;
	private Context mContext;
	public DisclosureDetailAdapter(Context context,ArrayList<DisclosureComment.Comment> list)
	{
		super();
		mInflater=LayoutInflater.from(context);
		isNeedMore=true;
		this.mListData=list;
		mContext=context;
	}
	
	public void setIsNeedMore(boolean isNeedMore)
	{
		this.isNeedMore=isNeedMore;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return mListData==null?0:mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData==null?null:mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of a row so that a recycled row can skip findViewById.
	 */
	static class ViewHolder{
		public TextView mAuther;
		public TextView mNum;
		public TextView mTime;
		public TextView mComment;
		public View mLine;
		public LinearLayout mMoreLayout;
		public Button mBtn;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.disclosure_list_detail_item, null);
			holder.mAuther=(TextView)convertView.findViewById(R.id.detail_item_name);
			holder.mNum=(TextView)convertView.findViewById(R.id.detail_item_commentsize);
			holder.mTime=(TextView)convertView.findViewById(R.id.detail_item_time);
			holder.mComment=(TextView)convertView.findViewById(R.id.detail_item_comment);
			holder.mLine=convertView.findViewById(R.id.detail_item_line);
			holder.mMoreLayout=(LinearLayout)convertView.findViewById(R.id.detail_item_morelayout);
			holder.mBtn = (Button) convertView
					.findViewById(R.id.disclosure_detail_replay);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final DisclosureComment.Comment model=mListData.get(position);
		holder.mAuther.setText(model.getUname());
		holder.mTime.setText(model.getDateline());
		holder.mComment.setText(model.getMessage());
		if(position==0)
			holder.mLine.setVisibility(View.VISIBLE);
		else if(position==getCount())
			holder.mLine.setVisibility(View.GONE);
		else
			holder.mLine.setVisibility(View.VISIBLE);
		// Visibility is set in both branches because a recycled row may have shown the footer
		// before. For example, 30 comments show it on row 29 only.
		if(position==getCount()-1&&getCount()%15==0&&isNeedMore&&getCount()>=15)
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		else
			holder.mMoreLayout.setVisibility(View.GONE);
		return convertView;
	}

}
