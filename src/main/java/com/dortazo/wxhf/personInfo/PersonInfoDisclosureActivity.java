/*
 * Lists the current user's disclosure entries from the local DISCLOSURE table and lets the user
 * open or delete them. onCreate calls initView, which loads the rows through getData and hands
 * them to the list adapter. Tapping a row sends that row's JSON to the detail activity.
 * Long-pressing a row records its id and shows dialog 0, whose two choices call deleteOneData or
 * deleteData. Each delete reopens the database, removes rows, then reloads list through getData
 * and passes the new array to the adapter, because getData replaces list with a new object rather
 * than refilling the old one.
 */
package com.dortazo.wxhf.personInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personInfo.adapter.PersonInfoDisclosureAdapter;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.mobclick.android.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoDisclosureActivity extends Activity {

	/**
	 * One JSONObject per row, each holding the string fields disclosure_id, content, image_uri,
	 * video_uri, happen_time and user_id; getData swaps in a new array on every call, so the
	 * adapter must be given the new reference after each reload.
	 */
	private JSONArray list;
	private ListView disclosure_list;
	private PersonInfoDisclosureAdapter disclosureAdapter;
	/**
	 * Row id from the last long press, read later by deleteOneData when the dialog choice is made,
	 * and reset to 0 once that delete has run.
	 */
	private long delete_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.person_info_disclosure);
		list = new JSONArray();
		initView();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*
	 * 初始化view
	 */
	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("我的爆料");
		Button back = (Button) findViewById(R.id.top_bt_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonInfoDisclosureActivity.this.finish();
			}
		});
		((Button) findViewById(R.id.top_bt_right)).setVisibility(View.GONE);
		// Runs before the adapter is built so the adapter starts out with the loaded rows.
		getData();
		disclosure_list = (ListView) findViewById(R.id.disclosure_list);
		disclosureAdapter = new PersonInfoDisclosureAdapter(this, list);
		disclosure_list.setAdapter(disclosureAdapter);
		disclosure_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent, View view, int position,
							long id) {
						// Kept in a field because the delete choice arrives later, in the dialog's
						// click callback, not in this call.
						delete_id = id;
						// The Activity builds dialog 0 once through onCreateDialog and reuses it;
						// since the dialog does not capture the id itself, reading delete_id at
						// click time picks up the most recent long press.
						showDialog(0);
						// Returning true consumes the long press, so the plain click listener
						// does not also fire.
						return true;
					}
				});
		disclosure_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(PersonInfoDisclosureActivity.this,PersonInfoDisclosureDetailActivity.class);
						try {
							// position indexes list directly, so the adapter's rows must stay in
							// the same order as list; the whole row travels as a JSON string under
							// the "disclosure" extra, which the detail screen parses back.
							intent.putExtra("disclosure", list.getJSONObject(position).toString());
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * 获取爆料数据
	 */
	private void getData() {
		// Starting from an empty array keeps repeated calls, such as the reload after a delete,
		// from appending duplicate rows.
		list = new JSONArray();
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("DISCLOSURE", null, "user_id=" + Constant.userId, null, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				JSONObject line = new JSONObject();
				try {
					// The table's _id is stored under the key disclosure_id, and every column is
					// read with getString, so each value travels as text.
					line.put("disclosure_id", cursor
							.getString(cursor.getColumnIndex("_id")));
					line.put("content", cursor.getString(cursor
							.getColumnIndex("content")));
					line.put("image_uri", cursor.getString(cursor
							.getColumnIndex("image_uri")));
					line.put("video_uri", cursor.getString(cursor
							.getColumnIndex("video_uri")));
					line.put("happen_time", cursor.getString(cursor
							.getColumnIndex("happen_time")));
					line.put("user_id", cursor.getString(cursor
							.getColumnIndex("user_id")));
					list.put(line);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			db.close();
			helper.close();
		}
	}

	/*
	 * 删除单个数据
	 */
	private void deleteOneData(){
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("DISCLOSURE", "_id=" + delete_id, null);
		db.close();
		helper.close();
		// Cleared so a stale id is not reused by a later delete without a new long press.
		delete_id = 0;
		getData();
		// setData is needed because getData replaced list; the adapter would otherwise keep
		// showing the old array.
		disclosureAdapter.setData(list);
		disclosureAdapter.notifyDataSetChanged();
	}
	
	/*
	 * 删除所有爆料数据
	 */
	private void deleteData() {
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the current user's rows go, matching what getData shows.
		db.delete("DISCLOSURE", "user_id=?", new String[] { String.valueOf(Constant.userId) });
		db.close();
		helper.close();
		// Reloads an empty or reduced list for the adapter, in the same way deleteOneData does.
		getData();
		disclosureAdapter.setData(list);
		disclosureAdapter.notifyDataSetChanged();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Id 0 is the only dialog this activity builds itself; any other id falls through to the
		// superclass.
		switch (id) {
		case 0:
			builder.setTitle("删除爆料");
			builder.setItems(new String[] { "删除当前爆料", "删除全部爆料" },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// The cases follow the order of the item labels: 0 deletes the pressed
							// entry, 1 deletes all of the current user's entries.
							case 0:
								deleteOneData();
								break;
							case 1:
								deleteData();
								break;
							default:
								break;
							}
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
