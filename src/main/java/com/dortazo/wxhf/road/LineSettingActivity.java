/*
 * Lists every stored road line from the ROAD_LINE table and routes to LineAddActivity: a tapped
 * row opens it in view mode with that row's model, and the add button opens it in add mode while
 * fewer than 20 lines exist. Back returns to RoadSettingActivity. Each route finishes this
 * activity, and LineAddActivity starts a new one when it returns, so the list is reread from the
 * database in onCreate.
 */
package com.dortazo.wxhf.road;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.road.adapter.RoadLineAdapter;
import com.dortazo.wxhf.road.model.RoadLineModel;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class LineSettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private Button mBackButton;
	private Button mAddButton;
	
	private ListView mListView;
	
	/**
	 * Filled by getData; its positions match the adapter rows, which onItemClick relies on.
	 */
	private ArrayList<RoadLineModel> mRoadLineModelList;
	private LinearLayout mNoDataLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_line_setting_activity);
		
		// getData replaces mRoadLineModelList with a new list, so it must run before
		// initRoadLineList hands that list to the adapter.
		findView();
		initView();
		getData();
		initRoadLineList();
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
	
	private void findView() {
		mBackButton = (Button) findViewById(R.id.road_line_setting_top_back);
		mAddButton = (Button) findViewById(R.id.road_line_setting_top_add);
		mListView = (ListView) findViewById(R.id.road_line_setting_list);
		mNoDataLayout = (LinearLayout) findViewById(R.id.road_line_setting_no_data_layout);
		mRoadLineModelList = new ArrayList<RoadLineModel>();
	}
	
	private void initView() {
		mBackButton.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		// Counts rows with a separate query; the no-data layout is only ever made visible, never
		// hidden again.
		if (getLineCount() == 0) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initRoadLineList() {
		RoadLineAdapter adapter = new RoadLineAdapter(this, mRoadLineModelList);
		mListView.setAdapter(adapter);
	}
	
	private int getLineCount() {
		int count = 0;
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cursor = db.query("ROAD_LINE", null, null, null, null, null, null);
		if(cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		db.close();
		dh.close();
		return count;
	}
	
	/**
	 * Reads rows in the query's default order with no ORDER BY, copying _id, is_show, title and
	 * line but not list_id.
	 */
	private void getData() {
		mRoadLineModelList = new ArrayList<RoadLineModel>();
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cursor = db.query("ROAD_LINE", null, null, null, null, null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				RoadLineModel incidentModel = new RoadLineModel();
				incidentModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				incidentModel.setShowStatus(cursor.getInt(cursor.getColumnIndex("is_show")));
				incidentModel.setTitleString(cursor.getString(cursor.getColumnIndex("title")));
				incidentModel.setLineString(cursor.getString(cursor.getColumnIndex("line")));
				mRoadLineModelList.add(incidentModel);
			}
			cursor.close();
			db.close();
			dh.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LineSettingActivity.this, RoadSettingActivity.class);
			startActivity(intent);
			finish();
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.road_line_setting_list:
				Intent intent = new Intent(LineSettingActivity.this, LineAddActivity.class);
				intent.putExtra("intentType", LineAddActivity.TYPE_VIEW);
				// The model travels as a Serializable extra, which LineAddActivity reads back
				// under the key "line".
				intent.putExtra("line", mRoadLineModelList.get(position));
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.road_line_setting_top_back:
				Intent intent = new Intent(LineSettingActivity.this, RoadSettingActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case R.id.road_line_setting_top_add:
				// The 20-line cap is checked against the database at click time, so new rows saved
				// since onCreate are counted.
				if (getLineCount() >= 20) {
					Toast.makeText(this, "您最多只能添加20条线路...", 0).show();
				} else {
					Intent i = new Intent(LineSettingActivity.this, LineAddActivity.class);
					i.putExtra("intentType", LineAddActivity.TYPE_ADD);
					startActivity(i);
					finish();
				}
				break;
		}
	}
}
