/*
 * Lists the saved anchor points from the ROAD_POINT table and opens PointAddActivity to view a
 * point or add one. onCreate reads all rows into mRoadPointModelList before the adapter is built
 * from it, so adapter positions match list indexes in onItemClick. Every navigation from this
 * screen, including back, starts the target activity and finishes this one. As a result, the list
 * is reloaded from the database each time the screen is opened again.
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
import com.dortazo.wxhf.road.adapter.RoadPointAdapter;
import com.dortazo.wxhf.road.model.RoadPointModel;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 锚点设置页面,提供增加和查看操作
 */
public class PointSettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button mBackButton;
	private Button mAddButton;
	private ListView mListView;
	private LinearLayout mNoDataLayout;
	/**
	 * Holds one model per ROAD_POINT row, in query order; getData fills it once.
	 */
	private ArrayList<RoadPointModel> mRoadPointModelList;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_point_setting_activity);
		
		findView();
		initView();
		getData();
		initRoadPointList();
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
	
	/**
	 * findViewById()
	 */
	private void findView() {
		mBackButton = (Button) findViewById(R.id.road_point_setting_top_back);
		mAddButton = (Button) findViewById(R.id.road_point_setting_top_add);
		mListView = (ListView) findViewById(R.id.road_point_setting_list);
		mNoDataLayout = (LinearLayout) findViewById(R.id.road_point_setting_no_data_layout);
	}

	private void initView() {
		mBackButton.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		// The empty-state layout is made visible only here, based on a fresh row count.
		if (getPointCount() == 0 ) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initRoadPointList() {
		RoadPointAdapter roadPointAdapter = new RoadPointAdapter(this, mRoadPointModelList);
		mListView.setAdapter(roadPointAdapter);
	}

	/**
	 * 得到锚点总数
	 */
	private int getPointCount() {
		int i = 0;
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		// The row count of the full-table query is the number of stored points; onClick also uses
		// it to enforce the 20-point limit.
		Cursor cursor = database.query("ROAD_POINT", null, null, null, null, null, null);
		if (cursor != null) {
			i = cursor.getCount();
		}
		database.close();
		databaseHelper.close();
		return i;
	}

	
	/**
	 * 获取锚点信息
	 */
	private void getData() {
		mRoadPointModelList = new ArrayList<RoadPointModel>();
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		Cursor cursor = database.query("ROAD_POINT", null, null, null, null, null, null);
		if (cursor != null) {
			// Copies each column into a model, including is_show and range, which PointAddActivity
			// reads back in view mode.
			while (cursor.moveToNext()) {
				RoadPointModel roadPointModel = new RoadPointModel();
				roadPointModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				roadPointModel.setLongitudeDouble(cursor.getDouble(cursor
						.getColumnIndex("longitude")));
				roadPointModel.setLatitudeDouble(cursor.getDouble(cursor.getColumnIndex("latitude")));
				roadPointModel.setDescribeString(cursor.getString(cursor
						.getColumnIndex("describe")));
				roadPointModel.setShowStatus(cursor.getInt(cursor.getColumnIndex("is_show")));
				roadPointModel.setRange(cursor.getInt(cursor.getColumnIndex("range")));
				mRoadPointModelList.add(roadPointModel);
			}
			cursor.close();
			database.close();
			databaseHelper.close();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back is redirected to RoadSettingActivity and consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		      
			Intent intent = new Intent(PointSettingActivity.this, RoadSettingActivity.class);
			startActivity(intent);
			PointSettingActivity.this.finish();
			returnValue = true;
		} else {
			returnValue =  super.onKeyDown(keyCode, event);
		}
		
		return returnValue;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.road_point_setting_list:
			Intent intent = new Intent(PointSettingActivity.this, PointAddActivity.class);
			// 1 is PointAddActivity.TYPE_VIEW; the model is passed along as a Serializable extra.
			intent.putExtra("intentType", 1);
			intent.putExtra("point", mRoadPointModelList.get(position));
			startActivity(intent);
			PointSettingActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.road_point_setting_top_back:
			Intent intent = new Intent(PointSettingActivity.this, RoadSettingActivity.class);
			startActivity(intent);
			PointSettingActivity.this.finish();
			break;
		case R.id.road_point_setting_top_add:
			// Adding is blocked once 20 rows exist; the count is read again on each tap.
			if (getPointCount() >= 20) {
				Toast.makeText(PointSettingActivity.this, "您最多只能添加20个锚点...", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent(PointSettingActivity.this, PointAddActivity.class);
				// 0 is TYPE_ADD, so no point extra is needed.
				intent1.putExtra("intentType", 0);
				startActivity(intent1);
				PointSettingActivity.this.finish();
			}
			break;

		default:
			break;
		}
		
	}
}
