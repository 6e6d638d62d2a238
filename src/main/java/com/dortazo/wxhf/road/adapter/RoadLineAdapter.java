/*
 * Lists saved routes by title. Each row's edit button opens a dialog to delete the route, reopen
 * it in LineAddActivity for editing, or toggle its is_show flag. Deletes and toggles write to
 * ROAD_LINE first and then change the in-memory list, which keeps the two aligned by position. The
 * edit path finishes the hosting screen, so the context must be an Activity.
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
import com.dortazo.wxhf.road.LineAddActivity;
import com.dortazo.wxhf.road.model.RoadLineModel;
import com.dortazo.wxhf.util.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 路线收藏列表
 */

public class RoadLineAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<RoadLineModel> roadLineModelList;
	private Context context;
	/**
	 * Set by a row's edit button just before showDialog reads it. It is true when that route's
	 * status is IS_SHOW (0).
	 */
	private  boolean is_show;
	private final int IS_SHOW = 0;
	private final int IS_HIDE = 1;
	public RoadLineAdapter(Context context,
			ArrayList<RoadLineModel> roadLineModelList) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.roadLineModelList = roadLineModelList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return roadLineModelList.size();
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
	 * Replaces the list without redrawing, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<RoadLineModel> roadLineModelList) {
		this.roadLineModelList = roadLineModelList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.road_line_list_item, null);
		TextView road_line_describe = (TextView) view
				.findViewById(R.id.road_line_describe);
		String title_str = roadLineModelList.get(position).getTitleString();
		// Titles longer than 10 characters show their first 10 characters plus "...". For example,
		// a 12-character title displays as 13 characters.
		if (title_str.length() > 10) {

			title_str = title_str.substring(0, 10) + "...";
		}
		road_line_describe.setText(title_str);
		// Status 0 is drawn black, and any other status light grey.
		if(roadLineModelList.get(position).getShowStatus() ==0){
			road_line_describe.setTextColor(0xff000000);
		} else {
			road_line_describe.setTextColor(0xffcccccc);
		}
		ImageView edit = (ImageView)view.findViewById(R.id.road_line_list_item_edit);
		// 编辑
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_show = roadLineModelList.get(position).getShowStatus() == IS_SHOW;
				showDialog(position);
			}
		});
		
		return view;
	}
	// 默认不隐藏
	private void showDialog(final int position) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	String hidden_str = "隐藏";
	if(is_show){
		hidden_str = "隐藏";
	} else {
		hidden_str = "显示";
	}
	builder.setTitle("关键字设置");
	builder.setItems(new String[]{"删除", "编辑",hidden_str},
			new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,int which) {
			//或取下标
			switch (which) {
			case 0:
				// deleteData reads the id at this position, so it must run before remove shifts
				// the later routes down one slot.
				deleteData(position);
				roadLineModelList.remove(position);
				notifyDataSetChanged();
				break;
			case 1:
				Intent intent = new Intent(context, LineAddActivity.class);
				// intentType 2 and the model under "line" go to LineAddActivity. The cast requires
				// the model to be Serializable; otherwise it throws ClassCastException. The
				// current Activity then finishes.
				intent.putExtra("intentType", 2);
				intent.putExtra("line", (Serializable) roadLineModelList.get(position));
				context.startActivity(intent);
				((Activity)context).finish();
				break;
			case 2:
				// A shown route becomes IS_HIDE (1) and a hidden one becomes IS_SHOW (0). The
				// database is written first, then the model, then the redraw recolours the title.
				int show_status = is_show ? IS_HIDE : IS_SHOW;
				setHidden(position,show_status);
				roadLineModelList.get(position).setShowStatus(show_status);
				notifyDataSetChanged();
				break;
				default:
				break;
			}
		}
		});
		builder.create().show();
	}
	// 删除一条路线
		private void deleteData(int position) {
			// Deletes the ROAD_LINE row whose _id matches, opening and closing its own helper and
			// connection.
			int line_id = roadLineModelList.get(position).getId();
			DatabaseHelper databaseHelper = new DatabaseHelper(context);
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			db.delete("ROAD_LINE", "_id=" + line_id,
					null);
			db.close();
			databaseHelper.close();
		}
		// 如果为1隐藏路线
				private void setHidden(int position,int show_status) {
					// Updates only the is_show column of the matching ROAD_LINE row. The in-memory
					// model is changed by the caller.
					int id = roadLineModelList.get(position).getId();
					DatabaseHelper databaseHelper = new DatabaseHelper(context);
					SQLiteDatabase db = databaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("is_show", show_status);
					db.update("ROAD_LINE", values, "_id=" + id,
							null);
					db.close();
					databaseHelper.close();
				}
}
