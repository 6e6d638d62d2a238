/*
 * Feeds a grid with downloaded games, showing each entity's image and name. The adapter keeps the
 * caller's list itself rather than a copy, and position doubles as the item id.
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
import com.dortazo.wxhf.gamecenter.entity.GameCenterDownEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * “我的游戏”的格子：已下载游戏的图标和名称
 */
public class GameCenter_ad_gridViewAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<GameCenterDownEntity> list;

	public GameCenter_ad_gridViewAdapter(Context context, ArrayList<GameCenterDownEntity> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			// A recycled view is reused as it is; a new one is inflated without a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.game_center_ad_gridview_item, null);
		}
		// Image and name are set on every call, so a recycled cell never keeps the previous game's
		// values.
		ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(),
				(ImageView) convertView.findViewById(R.id.game_center_ad_gridview_item_icon));
		((TextView) convertView.findViewById(R.id.game_center_ad_gridview_item_name)).setText(list.get(position).getGameName());
		return convertView;
	}
}
