/*
 * Adapts a list of LiveModel items to rows inflated from live_channel, each showing the channel
 * logo, channel name, programme title, start and end time, and start date. Rows are recycled: a
 * ViewHolder stored in the view's tag keeps the child views, so findViewById runs only when a row
 * is first inflated. Logos load off the UI thread through ThreadPoolUtil with a LiveImageThread,
 * which is given the caller's callback and the item's programScheduleId.
 */
package com.dortazo.wxhf.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.ThreadPoolUtil;

import java.util.ArrayList;

/**
 * 直播搜索列表适配器
 */
public class SearchAdapter extends BaseAdapter
{

	class ViewHolder
	{

		public RelativeLayout logoLayout; // 频道图标布局

		public TextView channelName; // 频道名称

		public RelativeLayout numberLayout; // 频道号布局

		public TextView number; // 频道号

		public ImageView play; // 播放箭头

		public TextView title; // 标题

		public TextView time; // 开始结束时间

		public TextView date; // 日期
	}

	private ArrayList<LiveModel> list;

	private LayoutInflater inflater;

	private LiveImageThread.ImageCallback callback;

	/**
	 * 获取数据内容
	 * @param list 数据
	 * @param context 上下文引用
	 */
	public SearchAdapter(ArrayList<LiveModel> list, Context context, LiveImageThread.ImageCallback callback)
	{
		// Keeps the caller's list reference rather than a copy, so changes to that list appear
		// once the adapter is told to refresh.
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.live_channel, null);
			viewHolder = new ViewHolder();
			viewHolder.logoLayout = (RelativeLayout) convertView.findViewById(R.id.live_channel_logo_layout);
			viewHolder.channelName = (TextView) convertView.findViewById(R.id.live_channel_logo_text);
			viewHolder.numberLayout = (RelativeLayout) convertView.findViewById(R.id.live_channel_number_layout);
			viewHolder.number = (TextView) convertView.findViewById(R.id.live_channel_number);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.live_channel_arrow);
			viewHolder.title = (TextView) convertView.findViewById(R.id.live_channel_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.live_channel_time);
			viewHolder.date = (TextView) convertView.findViewById(R.id.live_channel_date);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 获取当前项数据内容
		LiveModel model = (LiveModel) getItem(position);
		// Every row is fixed at 70 dp high, scaled by Constant.density.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (70 * Constant.density));
		convertView.setLayoutParams(param);
		// 设置频道图标背景
		if (model.getSrc() != null && !"".equals(model.getSrc()))
		{
			// 加载频道图标
			viewHolder.logoLayout.setBackgroundResource(R.drawable.live_channel_default);
			// The placeholder is set first so a recycled row does not keep an earlier item's logo.
			// The tag carries the same programScheduleId passed to LiveImageThread, pairing the
			// row with its image request.
			viewHolder.logoLayout.setTag(model.getProgramScheduleId());
			ThreadPoolUtil.start(new LiveImageThread(model.getSrc(), callback, model.getProgramScheduleId()));
		}
		else
		{
			viewHolder.logoLayout.setBackgroundResource(R.drawable.live_channel_default);
		}
		// 设置频道名称
		viewHolder.channelName.setText(model.getChannelName());
		// 设置播放箭头
		if (!LivesActivity.isPlay(model))
		{
			// The arrow shows only when LivesActivity.isPlay returns true for the item; both
			// branches set visibility because a recycled row keeps its previous state.
			viewHolder.play.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.play.setVisibility(View.VISIBLE);
		}
		// 设置标题
		String title = model.getTitle();
		// The time line below joins the start and end times, each formatted by
		// LivesActivity.getTime, as "start - end".
		viewHolder.title.setText(title);
		// 设置开始结束时间
		viewHolder.time.setText(LivesActivity.getTime(model.getStartTime()) + " - " + LivesActivity.getTime(model.getEndTime()));
		// 设置日期
		viewHolder.date.setText(model.getStartDate());
		return convertView;
	}

}
