/*
 * Settings screen for road alerts. It shows how many rows with is_show=0 each of three tables
 * holds, the chosen distance range, and three on/off switches, all stored in the app's shared
 * preferences. Any change, and any tap on a row, calls setResult(RESULT_OK), so the calling screen
 * can tell that settings may have changed. The keyword, point and line rows open their own screens
 * and finish this one, while the distance row opens a pick-list dialog.
 */
package com.dortazo.wxhf.road;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

public class RoadSettingActivity extends BaseActivity implements OnClickListener{

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DISTANCE_CHANGE = 0;
	private RelativeLayout mPositionSettingLayout;
	private TextView mDistanceRangeTextView;
	private RelativeLayout mKeywordSettingLayout;
	private TextView mKeywordNumTextView;
	private CheckBox mKeywordCheckBox;
	private RelativeLayout mPointSettingLayout;
	private TextView mPointNumTextView;
	private CheckBox mPointCheckBox;
	private RelativeLayout mLineSettingLayout;
	private TextView mLineNumTextView;
	private CheckBox mLineCheckBox;
	
	/**
	 * Distance labels from road_distance_arr; the stored "road_distance" value is an index into
	 * this array.
	 */
	private String[] mRangeArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.road_setting_activity);
		setTitle("设置");
		findView();
		initView();
	}
	
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
	}
	
	private void findView(){
		mPositionSettingLayout = (RelativeLayout) findViewById(R.id.road_setting_position_layout);
		mDistanceRangeTextView = (TextView) findViewById(R.id.road_setting_distance_range);
		mKeywordSettingLayout = (RelativeLayout) findViewById(R.id.road_setting_keyword_layout);
		mKeywordNumTextView = (TextView) findViewById(R.id.road_setting_keyword_num);
		mKeywordCheckBox = (CheckBox) findViewById(R.id.road_setting_keyword_on);
		mPointSettingLayout = (RelativeLayout) findViewById(R.id.road_setting_point_layout);
		mPointNumTextView = (TextView) findViewById(R.id.road_setting_point_num);
		mPointCheckBox = (CheckBox) findViewById(R.id.road_setting_point_on);
		mLineSettingLayout = (RelativeLayout) findViewById(R.id.road_setting_line_layout);
		mLineNumTextView = (TextView) findViewById(R.id.road_setting_line_num);
		mLineCheckBox = (CheckBox) findViewById(R.id.road_setting_line_on);
		mRangeArray = getResources().getStringArray(R.array.road_distance_arr);
	}
	
	private void initView(){
		mKeywordNumTextView.setText(getKeywordCount());
		mPointNumTextView.setText(getPointCount());
		mLineNumTextView.setText(getLineCount());
		// The stored index defaults to 4. An index at or past the end of the array is reset to 4,
		// which assumes the array holds at least five labels.
		int range = StaticMethod.getSharedPreferences(this).getInt("road_distance", 4);
		if(range >= mRangeArray.length){
			range = 4;
		}
		mDistanceRangeTextView.setText(mRangeArray[range]);
		mPositionSettingLayout.setOnClickListener(this);
		mKeywordSettingLayout.setOnClickListener(this);
		mPointSettingLayout.setOnClickListener(this);
		mLineSettingLayout.setOnClickListener(this);
		// Each box is checked before its listener is attached, because setChecked fires an
		// attached listener; restoring the stored value therefore neither writes it back nor marks
		// a result.
		if(StaticMethod.getSharedPreferences(this).getBoolean("keyword_on", true)){
			mKeywordCheckBox.setChecked(true);
		}else{
			mKeywordCheckBox.setChecked(false);
		}
		mKeywordCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Marks the settings as changed for the caller, then stores the new state right
				// away with commit.
				setResult(Activity.RESULT_OK);
				StaticMethod.getSharedPreferences(RoadSettingActivity.this).edit().putBoolean("keyword_on", isChecked).commit();
			}
		});
		if(StaticMethod.getSharedPreferences(this).getBoolean("point_on", true)){
			mPointCheckBox.setChecked(true);
		}else{
			mPointCheckBox.setChecked(false);
		}
		mPointCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setResult(Activity.RESULT_OK);
				StaticMethod.getSharedPreferences(RoadSettingActivity.this).edit().putBoolean("point_on", isChecked).commit();
			}
		});
		if(StaticMethod.getSharedPreferences(this).getBoolean("line_on", true)){
			mLineCheckBox.setChecked(true);
		}else{
			mLineCheckBox.setChecked(false);
		}
		mLineCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setResult(Activity.RESULT_OK);
				StaticMethod.getSharedPreferences(RoadSettingActivity.this).edit().putBoolean("line_on", isChecked).commit();
			}
		});
	}
	
	/**
	 * Counts ROAD_KEYWORD rows whose is_show is 0 and returns 0 if the cursor is null. The count
	 * is returned as a String because TextView.setText(int) would treat an int as a resource id.
	 */
	private String getKeywordCount(){
		int count = 0;
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("ROAD_KEYWORD", null, "is_show=0", null, null,null,null);
		if(cursor != null){
			count = cursor.getCount();
		}
		sqLiteDatabase.close();
		databaseHelper.close();
		return String.valueOf(count);
	}
	
	/**
	 * Same as getKeywordCount, but for the ROAD_POINT table.
	 */
	private String getPointCount(){
		int count = 0;
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("ROAD_POINT", null, "is_show=0", null, null,null,null);
		if(cursor != null){
			count = cursor.getCount();
		}
		sqLiteDatabase.close();
		databaseHelper.close();
		return String.valueOf(count);
	}
	
	/**
	 * Same as getKeywordCount, but for the ROAD_LINE table.
	 */
	private String getLineCount(){
		int count = 0;
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("ROAD_LINE", null, "is_show=0", null, null,null,null);
		if(cursor != null){
			count = cursor.getCount();
		}
		sqLiteDatabase.close();
		databaseHelper.close();
		return String.valueOf(count);
	}
	
	/**
	 * Activity builds this dialog the first time showDialog is called with the id and reuses it
	 * after that. Its items come from the same array as mRangeArray, so the tapped position which
	 * indexes both arrays.
	 */
	public Dialog onCreateDialog(int id) {
		Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;
		switch (id) {
		case DISTANCE_CHANGE:
			builder.setTitle("当前位置范围选择");
			builder.setItems(R.array.road_distance_arr, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog,int which) {
					mDistanceRangeTextView.setText(mRangeArray[which]);
					// Saves the list position, not the label, so initView can restore the label by
					// index.
					StaticMethod.getSharedPreferences(RoadSettingActivity.this).edit().putInt("road_distance", which).commit();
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
	
	/**
	 * Every row sets RESULT_OK before acting. The three list rows start their own screen and then
	 * finish this one, so this screen is not left under them and its result goes back to the
	 * caller at once.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.road_setting_position_layout:
			setResult(Activity.RESULT_OK);
			showDialog(DISTANCE_CHANGE);
			break;
		case R.id.road_setting_keyword_layout:
			setResult(Activity.RESULT_OK);
			Intent intentToKeyWord = new Intent(RoadSettingActivity.this, KeywordSettingActivity.class);
			startActivity(intentToKeyWord);
			finish();
			break;
		case R.id.road_setting_point_layout:
			setResult(Activity.RESULT_OK);
			Intent intentToPoint = new Intent(RoadSettingActivity.this, PointSettingActivity.class);
			startActivity(intentToPoint);
			finish();
			break;
		case R.id.road_setting_line_layout:
			setResult(Activity.RESULT_OK);
			Intent intentToLine = new Intent(RoadSettingActivity.this, LineSettingActivity.class);
			startActivity(intentToLine);
			finish();
			break;

		default:
			break;
		}
		
	}
}
