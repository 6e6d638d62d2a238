/*
 * Feeds a Gallery-style list of live schedule entries, one row per LiveModel, using the shared
 * live_channel layout. getView reuses recycled rows through a ViewHolder kept in the view's tag.
 * It fills in the channel name, the combined title, the time range and the start date, and it
 * hides the play arrow for entries that LivesActivity.isPlay rejects. When an entry has an image
 * source, it tags the logo area with "on" plus the schedule id and starts a LiveImageThread with
 * the same key, so the key handed to the callback equals that row's tag.
 */
package com.dortazo.wxhf.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.ThreadPoolUtil;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {

	private ArrayList<LiveModel> list;
	private LayoutInflater inflater;
	
	//成功获取img后的回调
	private LiveImageThread.ImageCallback callback;
	
	public ChannelAdapter(ArrayList<LiveModel> list, Context context, LiveImageThread.ImageCallback callback) {
		this.list = list;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
	}
	
	public ChannelAdapter(String begintime,String endtime) {
		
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
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are looked up and cached in a ViewHolder; later reuse reads them
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.live_channel, null);
			holder = new ViewHolder();
			holder.logoLayout = (RelativeLayout) convertView.findViewById(R.id.live_channel_logo_layout);
			holder.channelName = (TextView) convertView
					.findViewById(R.id.live_channel_logo_text);
			holder.numberLayout = (RelativeLayout) convertView.findViewById(R.id.live_channel_number_layout);
			holder.number = (TextView) convertView
					.findViewById(R.id.live_channel_number);
			holder.play = (ImageView) convertView
					.findViewById(R.id.live_channel_arrow);
			holder.title = (TextView) convertView
					.findViewById(R.id.live_channel_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.live_channel_time);
			holder.date = (TextView) convertView
					.findViewById(R.id.live_channel_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveModel model = (LiveModel) getItem(position);
		// The row fills the width and sizes to its content; setFocusable(false) keeps the row
		// itself from taking focus.
		Gallery.LayoutParams param = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(param);
		convertView.setFocusable(false);
		if(model.getSrc() != null && !"".equals(model.getSrc())) {
			holder.logoLayout.setBackgroundResource(R.drawable.live_channel_default);
			// The "on" prefix is used by LiveImageThread to choose inSampleSize 2 and to name the
			// cache file; for example, id 42 gives the key "on42" and the file "liveon42" in the
			// cache dir.
			holder.logoLayout.setTag("on" + model.getProgramScheduleId());
			ThreadPoolUtil.start(new LiveImageThread(model.getSrc(), callback, "on" + model.getProgramScheduleId()));
		} else {
			holder.logoLayout.setBackgroundResource(R.drawable.live_channel_default);
		}
		holder.channelName.setText(model.getChannelName());
		if(!LivesActivity.isPlay(model)) {
			holder.play.setVisibility(View.GONE);
		}
		String title = model.getTitle();
		// The second title is appended only when present, so "News" and "Night" become "News
		// Night"; otherwise the first title stands alone.
		if(model.getTitle2() != null && !"".equals(model.getTitle2())) {
			title += " " + model.getTitle2();
		}
		holder.title.setText(title);
		holder.time.setText(LivesActivity.getTime(model.getStartTime()) + " - " + LivesActivity.getTime(model.getEndTime()));
		holder.date.setText(model.getStartDate());
		return convertView;
	}
	class ViewHolder {
		public RelativeLayout logoLayout;
		public TextView channelName;
		public RelativeLayout numberLayout;
		public TextView number;
		public ImageView play;
		public TextView title;
		public TextView time;
		public TextView date;
	}
}
