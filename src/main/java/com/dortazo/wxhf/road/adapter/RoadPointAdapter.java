/*
 * Lists anchor points by description. Each row's edit button opens a dialog to delete the point,
 * reopen it in PointAddActivity for changes, or toggle its is_show flag. The button first records
 * the row's current status in mIsShow, which showDialog reads to label and flip the toggle.
 * Deletes and toggles update ROAD_POINT before the in-memory list. The edit path finishes the
 * hosting screen, so the context must be an Activity.
 */
package com.dortazo.wxhf.road.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.road.PointAddActivity;
import com.dortazo.wxhf.road.model.RoadPointModel;
import com.dortazo.wxhf.util.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 锚点列表
 */

public class RoadPointAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<RoadPointModel> mRoadPointModelList;
	private Context mContext;
	/**
	 * True when the last clicked point's status is IS_SHOW (0). It starts false until a row is
	 * clicked.
	 */
	private boolean mIsShow;
	private final int IS_SHOW = 0;
	private final int IS_HIDE = 1;

	public RoadPointAdapter(Context context,
			ArrayList<RoadPointModel> roadPointModelList) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mRoadPointModelList = roadPointModelList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mRoadPointModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in a new list without redrawing, so callers must follow with notifyDataSetChanged.
	 */
	public void setData(ArrayList<RoadPointModel> roadPointModelList) {
		this.mRoadPointModelList = roadPointModelList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.road_point_list_item, null);
		TextView road_point_describe = (TextView) view
				.findViewById(R.id.road_point_describe);
		ImageView editImageView = (ImageView)view.findViewById(R.id.road_point_list_item_edit);
		String describe_str = mRoadPointModelList.get(position)
				.getDescribeString();
		// Descriptions longer than 10 characters show their first 10 characters plus "...". An
		// 11-character description therefore displays as 13 characters.
		if (describe_str.length() > 10) {
			describe_str = describe_str.substring(0, 10) + "...";
		}
		road_point_describe.setText(describe_str);

		// Status 0 is drawn black, and any other status light grey.
		if(mRoadPointModelList.get(position).getShowStatus() ==0){
			road_point_describe.setTextColor(0xff000000);
		} else {
			road_point_describe.setTextColor(0xffcccccc);
		}
		
		editImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIsShow = mRoadPointModelList.get(position).getShowStatus() == IS_SHOW;
				showDialog(position);
			}
		});

		return view;
	}

	// 默认不隐藏
	public void showDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String hidden_str = "隐藏";
		if(mIsShow){
			hidden_str = "隐藏";
		} else {
			hidden_str = "显示";
		}
		builder.setTitle("锚点设置");
		builder.setItems(new String[] { "删除", "修改",hidden_str },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 或取下标
						switch (which) {
						case 0:
							// The id is read from the list inside deleteData, so the database
							// delete must precede remove, which shifts later points down.
							deleteData(position);
							mRoadPointModelList.remove(position);
							notifyDataSetChanged();
							break;
						case 1:
							Intent intent = new Intent(mContext,
									PointAddActivity.class);
							// Passes intentType 2 and the model under "point". The cast needs the
							// model to be Serializable. The current Activity is then finished.
							intent.putExtra("intentType", 2);
							intent.putExtra("point",
									(Serializable) mRoadPointModelList.get(position));
							mContext.startActivity(intent);
							((Activity) mContext).finish();
							break;
						case 2:
							// Flips the status (a shown point becomes 1, a hidden one becomes 0),
							// writing the database first, then the model, then redrawing.
							int show_status = mIsShow ? IS_HIDE : IS_SHOW;
							setHidden(position,show_status);
							mRoadPointModelList.get(position).setShowStatus(show_status);
							notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	// 删除一个点
	private void deleteData(int position) {
		// Deletes the ROAD_POINT row whose _id equals this point's id, with its own helper and
		// connection closed afterwards.
		int point_id = mRoadPointModelList.get(position).getId();
		DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete("ROAD_POINT", "_id=" + point_id, null);
		db.close();
		databaseHelper.close();
	}
	// 如果为1隐藏锚点
			private void setHidden(int position,int show_status) {
				// Changes only the is_show column of the matching ROAD_POINT row. The caller keeps
				// the model in step.
				int id = mRoadPointModelList.get(position).getId();
				DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
				SQLiteDatabase db = databaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("is_show", show_status);
				db.update("ROAD_POINT", values, "_id=" + id,
						null);
				db.close();
				databaseHelper.close();
			}
}
