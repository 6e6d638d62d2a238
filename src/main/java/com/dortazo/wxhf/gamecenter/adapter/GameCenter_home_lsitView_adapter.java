/*
 * Feeds a ListView whose first row is a header view supplied by the caller and whose other rows
 * each show two game pictures side by side. All game data comes from the list inside the first
 * element of games, so games must hold at least one element. getCount and getView share one
 * pairing scheme: row p (p ≥ 1) shows item (p-1)*2 on the left and item p*2-1 on the right. When
 * the list size is odd, the last row shows only its left picture. Tapping a picture starts
 * GameCenter_detail_Activity with the game's id, title and package name as extras.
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
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeTopGamesEntity;
import com.dortazo.wxhf.gamecenter.entity.GameCenterHomeTopListEntity;
import com.dortazo.wxhf.util.LogUtill;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页推荐游戏
 */
public class GameCenter_home_lsitView_adapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Returned unchanged for row 0 on every call, whatever recycled view the list passes in.
	 */
	private View topView = null;
	/**
	 * Only element 0 is read; its getList() is the flat list of games that gets paired into rows.
	 */
	private List<GameCenterHomeTopGamesEntity> games = null;

	public GameCenter_home_lsitView_adapter(Context context, View topView, List<GameCenterHomeTopGamesEntity> games) {
		this.context = context;
		this.topView = topView;
		this.games = games;
	}

	/**
	 * Counts one header row plus one row per pair, rounding up for an odd leftover. The division
	 * is integer division, so Math.round changes nothing. For 6 games this gives 6/2 + 1 = 4 rows;
	 * for 5 games it gives 5/2 + 2 = 4 rows, the last holding game 4 alone.
	 */
	@Override
	public int getCount() {
		int count;
		if (games.get(0).getList().size() % 2 == 0) {
			count = Math.round(games.get(0).getList().size() / 2) + 1;
		} else {
			count = Math.round(games.get(0).getList().size() / 2) + 2;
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

	/**
	 * Row 0 gets type 1 and every other row gets type 0, so the list hands a recycled picture row
	 * back only to picture rows and never gives them the header as convertView.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		if (position > 0) {
			type = 0;
		}
		return type;
	}

	/**
	 * Must match the two distinct values returned by getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The header row ignores convertView and always returns the stored topView.
		if (position == 0) {
			convertView = getTopView(convertView);
		} else {
			// Even-sized list: every picture row is full, so both images are always filled.
			if (dataType(games.get(0).getList().size()) == 0) {
				ViewHolder holder;
				// A new row is inflated once and its two image views are cached in a ViewHolder
				// tag; recycled rows reuse the cached holder instead of calling findViewById
				// again.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.game_center_home_listview_item_layout, null);

					holder = new ViewHolder();
					holder.left_ImageView = (ImageView) convertView
							.findViewById(R.id.game_center_home_listview_item_left_im);
					holder.right_ImageView = (ImageView) convertView
							.findViewById(R.id.game_center_home_listview_item_right_im);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// For row p the left game is index (p-1)*2 and the right game is p*2-1; row 2
				// shows games 2 and 3.
				ImageLoader.getInstance().displayImage(games.get(0).getList().get((position - 1) * 2).getHome_pic(),
						holder.left_ImageView);
				ImageLoader.getInstance().displayImage(games.get(0).getList().get(position * 2 - 1).getHome_pic(),
						holder.right_ImageView);
				// The listener captures the final position and looks up the game index again at
				// click time, using the list contents at that moment.
				holder.left_ImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("GAMEID", games.get(0).getList().get((position - 1) * 2).getId());
						intent.putExtra("GAMENAME", games.get(0).getList().get((position - 1) * 2).getTitle());
						intent.putExtra("PACKNAME", games.get(0).getList().get((position - 1) * 2).getPackage_name());
						intent.setClass(context, GameCenter_detail_Activity.class);
						context.startActivity(intent);
					}
				});
				holder.right_ImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("GAMEID", games.get(0).getList().get(position * 2 - 1).getId());
						intent.putExtra("GAMENAME", games.get(0).getList().get(position * 2 - 1).getTitle());
						intent.putExtra("PACKNAME", games.get(0).getList().get(position * 2 - 1).getPackage_name());
						intent.setClass(context, GameCenter_detail_Activity.class);
						context.startActivity(intent);
					}
				});
			} else {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.game_center_home_listview_item_layout, null);

					holder = new ViewHolder();
					holder.left_ImageView = (ImageView) convertView
							.findViewById(R.id.game_center_home_listview_item_left_im);
					holder.right_ImageView = (ImageView) convertView
							.findViewById(R.id.game_center_home_listview_item_right_im);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ImageLoader.getInstance().displayImage(games.get(0).getList().get((position - 1) * 2).getHome_pic(),
						holder.left_ImageView);
				// Logs the list size and the row position on every bind of an odd-sized list.
				LogUtill.e("games.size()" + games.get(0).getList().size());
				LogUtill.e("position--->" + position);
				// Last row of an odd-sized list has no right-hand game
				if (position * 2 - 1 == games.get(0).getList().size()) {
					// With 5 games, row 3 computes 3*2-1 = 5, which equals the size, so only game
					// 4 appears on the left.
					holder.right_ImageView.setVisibility(View.GONE);
					holder.left_ImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("GAMEID", games.get(0).getList().get((position - 1) * 2).getId());
							intent.putExtra("GAMENAME", games.get(0).getList().get((position - 1) * 2).getTitle());
							intent.putExtra("PACKNAME",
									games.get(0).getList().get((position - 1) * 2).getPackage_name());
							intent.setClass(context, GameCenter_detail_Activity.class);
							context.startActivity(intent);
						}
					});
				} else {
					// Visibility is restored because a recycled row may earlier have been the
					// short last row with its right image hidden.
					holder.right_ImageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(games.get(0).getList().get(position * 2 - 1).getHome_pic(),
							holder.right_ImageView);
					holder.left_ImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("GAMEID", games.get(0).getList().get((position - 1) * 2).getId());
							intent.putExtra("GAMENAME", games.get(0).getList().get((position - 1) * 2).getTitle());
							intent.putExtra("PACKNAME",
									games.get(0).getList().get((position - 1) * 2).getPackage_name());
							intent.setClass(context, GameCenter_detail_Activity.class);
							context.startActivity(intent);
						}
					});
					holder.right_ImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("GAMEID", games.get(0).getList().get(position * 2 - 1).getId());
							intent.putExtra("GAMENAME", games.get(0).getList().get(position * 2 - 1).getTitle());
							intent.putExtra("PACKNAME",
									games.get(0).getList().get(position * 2 - 1).getPackage_name());
							intent.setClass(context, GameCenter_detail_Activity.class);
							context.startActivity(intent);
						}
					});
				}
			}

		}
		return convertView;
	}

	/**
	 * Ignores its argument; the same header view instance is returned on every call.
	 */
	private View getTopView(View convertView) {
		return topView;
	}

	/**
	 * Returns 0 for an even size and 1 for an odd one; getView uses it to choose between the
	 * all-full-rows branch and the branch that may shorten the last row.
	 */
	private int dataType(int size) {
		int type;
		if (size % 2 == 0) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}

	/**
	 * Holds a picture row's two image views so recycled rows skip repeated lookups.
	 */
	class ViewHolder {
		ImageView left_ImageView;
		ImageView right_ImageView;
	}

}
