/*
 * Feeds a ListView in which every row shows two game pictures side by side, with no header row.
 * Row p takes items 2p and 2p+1 from list, and getCount rounds the pair count up, so an odd
 * leftover gets a row whose right picture is hidden. Tapping a picture opens
 * GameCenter_detail_Activity with the game's id, title and package name.
 */
package com.dortazo.wxhf.gamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.activity.GameCenter_detail_Activity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeTopListEntity;
import com.dortazo.wxhf.util.LogUtill;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameCenter_home_lsitView_noViewPager_adapter extends BaseAdapter {

	private Context context = null;
	private List<GameCenterHomeTopListEntity> list = null;

	public GameCenter_home_lsitView_noViewPager_adapter(Context context, List<GameCenterHomeTopListEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Equals size/2 rounded up through integer division: 5 games give 5/2 + 1 = 3 rows, 4 games
	 * give 2, and an empty list gives 0.
	 */
	@Override
	public int getCount() {
		int count;
		if (list.size() % 2 == 0) {
			count = Math.round(list.size() / 2);
		} else {
			count = Math.round(list.size() / 2) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtill.e("position--->" + position);
		ViewHolder holder;
		// New rows cache their two image views in a ViewHolder tag. Recycled rows reuse that
		// holder and have their old bitmaps cleared first, so the previous row's pictures do not
		// linger while new ones load.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_center_home_listview_item_layout, null);

			holder = new ViewHolder();
			holder.left_ImageView = (ImageView) convertView.findViewById(R.id.game_center_home_listview_item_left_im);
			holder.right_ImageView = (ImageView) convertView.findViewById(R.id.game_center_home_listview_item_right_im);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			resetViewHolder(holder);
		}
		ImageLoader.getInstance().displayImage(list.get(position * 2).getHome_pic(), holder.left_ImageView);
		// The right slot exists only when index 2p+1 is in range; with 5 games, row 2 has left
		// index 4 and right index 5, which fails the check.
		if (position * 2 + 1 < list.size()) {
			ImageLoader.getInstance().displayImage(list.get(position * 2 + 1).getHome_pic(), holder.right_ImageView);
			holder.right_ImageView.setVisibility(View.VISIBLE);
			holder.right_ImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("GAMEID", list.get(position * 2 + 1).getId());
					intent.putExtra("GAMENAME", list.get(position * 2 + 1).getTitle());
					intent.putExtra("PACKNAME", list.get(position * 2 + 1).getPackage_name());
					intent.setClass(context, GameCenter_detail_Activity.class);
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty slot taking up its layout space.
			holder.right_ImageView.setVisibility(View.INVISIBLE);
		}
		// The left listener is set on every bind, since every row has a left game.
		holder.left_ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("GAMEID", list.get(position * 2).getId());
				intent.putExtra("GAMENAME", list.get(position * 2).getTitle());
				intent.putExtra("PACKNAME", list.get(position * 2).getPackage_name());
				intent.setClass(context, GameCenter_detail_Activity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView left_ImageView;
		ImageView right_ImageView;
	}

	/**
	 * Clears both images of a recycled row before new images are requested.
	 */
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.left_ImageView.setImageBitmap(null);
		viewHolder.right_ImageView.setImageBitmap(null);
	}
}
