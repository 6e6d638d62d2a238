/*
 * Lists the activities chosen in an order, showing a check state for each entry, and hides entries
 * whose name is empty. The constructor counts the named entries once into SIZE. getView maps each
 * row position to the index of the matching named entry through namedIndex, so both the row count
 * and the row contents skip unnamed entries. getItem and getItemId return constants and do not
 * identify rows.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MoviePayOrderByActionModel;

import java.util.List;

/**
 * 
 * @ClassName: TicketActivityListAdapter 
 * @Description: 订单中用户选择的活动列表
 *
 */
public class TicketActivityListAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<MoviePayOrderByActionModel> activityList;
	/**
	 * Number of entries with a non-empty name, fixed at construction, so later edits to the list
	 * such as renaming or adding entries do not change it; names "A", "", "B" give 3 - 1 = 2.
	 */
	private int SIZE = 0;
		
	public TicketActivityListAdapter (Context context, 
			List<MoviePayOrderByActionModel> list) {
		this.mContext = context;
		this.activityList = list;
		this.mInflater = LayoutInflater.from(context);
		SIZE = list.size();
		// items without a name are not counted
		for (int i = 0 ; i < list.size(); i++) {
			if (TextUtils.isEmpty(list.get(i).getName())) {
				SIZE--;
			}
		}
	}
	
	@Override
	public int getCount() {
		return SIZE;
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers cannot get the model through the adapter and have to use their
		// own list together with namedIndex.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_movie_activity_list_itemchoose, null);
			holder.mChooseIcon = (ImageView) convertView.findViewById(R.id.movie_activity_chooseactivityicon);
			holder.mChooseOk = (ImageView) convertView.findViewById(R.id.movie_activity_choose);
			holder.mActivityName = (TextView) convertView.findViewById(R.id.movie_activity_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows map to named entries only, so unnamed entries are skipped as well as counted out.
		position = namedIndex(position);
		// isCheck decides both the check image and whether the extra icon is visible.
		if (activityList.get(position).isCheck()) {
			holder.mChooseOk.setImageResource(R.drawable.movie_choose);
			holder.mChooseIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mChooseOk.setImageResource(R.drawable.movie_unchoose);
			holder.mChooseIcon.setVisibility(View.GONE);
		}
		
		// Only named entries are shown here.
		holder.mActivityName.setText(""+activityList.get(position).getName());
		
		return convertView;
	}

	/**
	 * Returns the list index of the position-th named entry by counting named entries during the
	 * scan. With names "A", "", "B", position 1 passes index 0 (seen becomes 1), skips unnamed
	 * index 1 and returns 2. If there are fewer than position + 1 named entries, the position is
	 * returned unchanged.
	 */
	public int namedIndex(int position) {
		int seen = 0;
		for (int i = 0; i < activityList.size(); i++) {
			if (!TextUtils.isEmpty(activityList.get(i).getName())) {
				if (seen == position) {
					return i;
				}
				seen++;
			}
		}
		return position;
	}

	public static class ViewHolder {
		private ImageView mChooseIcon;
		private ImageView mChooseOk;
		private TextView mActivityName;
	}
	
}
