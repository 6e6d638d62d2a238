/*
 * Shows the titles of a caller-supplied channel list and lets callers reorder entries in place
 * with moveItem; rows are recycled through a holder kept in each view's tag.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.ChannelImpl;

import java.util.List;

/**
 * 
 * 描述：新闻频道列表适配器
 * 
 * 
 */
public class ChangeChannleAdapter extends BaseAdapter {
	Context context = null;
	private List<ChannelImpl> list;
	private LayoutInflater inflater;

	public ChangeChannleAdapter(Context context, List<ChannelImpl> list) {
		this.context = context;
		this.list = list;

		inflater = LayoutInflater.from(context);
	}

	/**
	 * Moves an entry within the shared list, e.g. from 0 to 2 turns [A,B,C] into [B,C,A];
	 * observers are not notified here, and an out-of-range index throws from the List.
	 */
	public void moveItem(int from, int to) {
		ChannelImpl temp = list.remove(from);
		list.add(to, temp);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler holder;
		// A row is inflated only when no recycled view is passed; otherwise the tagged holder
		// avoids another findViewById.
		if (convertView == null) {
			holder = new Hodler();
			convertView = inflater.inflate(R.layout.edit_track_list_item, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.line1);
			convertView.setTag(holder);
		} else {
			holder = (Hodler) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getTitle());
		return convertView;
	}

	class Hodler {
		TextView nameTextView;
	}
}
