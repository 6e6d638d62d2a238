/*
 * Lets the user add, view or edit one anchor point. The caller's "intentType" extra picks the
 * mode, and for view or edit a serialized RoadPointModel in the "point" extra supplies the id,
 * position, description, show status and range. The fields hold a working copy: map taps update
 * the coordinates while editing is allowed, and the range dialog updates mRange. The submit button
 * either switches the screen into editing or validates the fields and writes them to the
 * ROAD_POINT table. The back button, hardware back and a successful save each start
 * PointSettingActivity and finish this screen.
 */
package com.dortazo.wxhf.road;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.road.model.RoadPointModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.MyApplication;
import com.mobclick.android.MobclickAgent;

/**
 * 锚点增加界面, 包含3种状态	
 * 1)、增加，打开编辑框
 * 2)、编辑，打开编辑框
 * 3)、显示信息，仅可查看
 */
public class PointAddActivity extends Activity {

	/**
	 * Dialog id that the range row passes to showDialog; onCreateDialog builds the range picker
	 * only for this id.
	 */
	private static final int GET_RANGE = 1;
	
	private LinearLayout mInfoBarLayout;
	private Button mBackButton;
	private Button mSubmitButton;
	private RelativeLayout mRangeLayout;
	private TextView mIsShowTextView;
	private TextView mTitleTextView, mPosTextView, mInfoTitleTextView, mPointRangeTextView;
	private EditText mDescribeEditText;
	private TextView mRangeText;
	private LinearLayout mEditLayout;
	/**
	 * Row _id of the point being edited. It stays 0 in add mode, which saveData reads as "insert a
	 * new row", and is replaced by the new row id after the first insert.
	 */
	private int mPointId;
	private GeoPoint mGeoPoint;
	/**
	 * Coordinates in degrees. Both start at 0 in add mode, and saveData refuses to save while
	 * either is still 0, so the user must tap the map first.
	 */
	private double mLatitude;
	private double mLongitude;
	private String mDescribeString;
	private int mIsShow;
	public static final int TYPE_ADD = 0; 
	public static final int TYPE_VIEW = 1;
	public static final int TYPE_EDIT = 2;
	private int mIntentType;
	/**
	 * Also gates map taps: a tap moves the marker and the coordinates only while this is true.
	 */
	private boolean mShowSave; //true 显示保存按钮
	/**
	 * Range in meters; only 500, 1000, 3000, 5000 and 10000 have labels in changeRangeText and
	 * getRangeText.
	 */
	private int mRange;
	private MapView mMapview;
	private MapController mMapController;
	private MyApplication app;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_point_add_activity);
		// When the flag is set, a tip screen with type 2 is started on top of this one.
		if(Constant.needRoadAddPointTip) {
			Intent i=new Intent(this,TipActivity.class);
			i.putExtra("type",2);
			startActivity(i);
		}
		app = (MyApplication)this.getApplication();


		// findView must run first, because initView writes to the views it looks up.
		findView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The map view is resumed and paused together with the activity.
		mMapview.onResume();
	}

	@Override
	protected void onPause() {
		mMapview.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * findViewById()
	 */
	private void findView() {
		mBackButton = (Button) findViewById(R.id.road_point_add_top_back);
		mTitleTextView = (TextView) findViewById(R.id.road_point_add_top_title);
		mSubmitButton = (Button) findViewById(R.id.road_point_add_top_submit);

		mInfoBarLayout = (LinearLayout) findViewById(R.id.road_point_add_info_layout);
		mInfoTitleTextView = (TextView) findViewById(R.id.road_point_add_info_title);
		mIsShowTextView = (TextView) findViewById(R.id.road_point_add_info_is_show);
		mPosTextView = (TextView) findViewById(R.id.road_point_add_info_pos);
		mPointRangeTextView = (TextView) findViewById(R.id.road_point_add_info_range);

		mEditLayout = (LinearLayout) findViewById(R.id.road_point_add_edit_layout);
		mDescribeEditText = (EditText) findViewById(R.id.road_point_add_edit_describe);
		mRangeLayout = (RelativeLayout) findViewById(R.id.road_point_add_edit_range_layout);
		mRangeText = (TextView) findViewById(R.id.road_point_add_edit_range_text);
		
		mMapview = (MapView)findViewById(R.id.road_point_add_map);
		mMapController = mMapview.getController();
	}

	private void initView() {
		Intent intent = this.getIntent();
		// A missing extra defaults to 0, which is TYPE_ADD.
		mIntentType = intent.getIntExtra("intentType", 0);
		RoadPointModel roadPointModel;
		if (mIntentType == TYPE_ADD) {
			// New points start at 500 meters, which matches the first choice in the range dialog.
			mRange = 500;
		} else {
			roadPointModel = (RoadPointModel) intent.getSerializableExtra("point");
			mPointId = roadPointModel.getId();
			mIsShow = roadPointModel.getShowStatus();
			mLongitude = roadPointModel.getLongitudeDouble();
			mLatitude = roadPointModel.getLatitudeDouble();
			mDescribeString = roadPointModel.getDescribeString();
			// GeoPoint takes integer microdegrees: a latitude of 31.2345678 is multiplied by 1E6
			// and truncated to 31234567.
			mGeoPoint = new GeoPoint((int)(mLatitude * 1E6), (int)(mLongitude * 1E6));
			mRange = roadPointModel.getRange();
		}

		switch (mIntentType) {
		case TYPE_ADD:
			mTitleTextView.setText("锚点增加");
			mSubmitButton.setText("保存");
			mDescribeEditText.setText("锚点 ");
			mEditLayout.setVisibility(View.VISIBLE);
			mShowSave = true;
			break;
		case TYPE_VIEW:
			mTitleTextView.setText("锚点详情");
			mDescribeEditText.setText(mDescribeString);
			mSubmitButton.setText("修改");
			mInfoBarLayout.setVisibility(View.VISIBLE);
			mInfoTitleTextView.setText(mDescribeString);
			// A show status of 0 is labeled as shown; any other value is labeled as hidden.
			if (mIsShow == 0) {
				mIsShowTextView.setText("(显示)");
			} else {
				mIsShowTextView.setText("(隐藏)");
			}
			mPosTextView.setText("(" + mLongitude + "," + mLatitude + ")");
			mPointRangeTextView.setText("锚点范围:" + getRangeText(mRange));
			mShowSave = false;
			break;
		case TYPE_EDIT:
			mTitleTextView.setText("锚点修改");
			mDescribeEditText.setText(mDescribeString);
			mSubmitButton.setText("保存");
			mEditLayout.setVisibility(View.VISIBLE);
			mDescribeEditText.setText(mDescribeString);
			changeRangeText(mRange);
			mShowSave = true;
		default:
			break;
		}
		// Fixed default center and zoom. For view or edit, the point's own position replaces this
		// center further down.
		mMapController.setCenter(new GeoPoint(36058395, 103848561));
		mMapController.setZoom(12f);
		/*
		 *添加返回
		 */
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PointAddActivity.this, PointSettingActivity.class);
				startActivity(i);
				PointAddActivity.this.finish();
			}
		});

		/*
		 * 显示编辑界面、添加返回退出
		 */
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In save mode, a successful saveData refreshes the info bar and then leaves for
				// the list, while a failed validation keeps the form open with a toast. Otherwise
				// the tap turns view mode into edit mode and copies the shown name back into the
				// editor.
				if (mShowSave) {
					if (saveData()) {
						mShowSave = false;
						mSubmitButton.setText("修改");
						mInfoBarLayout.setVisibility(View.VISIBLE);
						mInfoTitleTextView.setText(mDescribeEditText.getText());
						if (mIsShow == 0) {
							mIsShowTextView.setText("(显示)");
						} else {
							mIsShowTextView.setText("(隐藏)");
						}
						mPosTextView.setText("(" + mLongitude + "," + mLatitude + ")");
						mPointRangeTextView.setText("锚点范围:" + getRangeText(mRange));
						mEditLayout.setVisibility(View.GONE);
						//返回
						Intent i = new Intent(PointAddActivity.this, PointSettingActivity.class);
						startActivity(i);
						PointAddActivity.this.finish();
					}
				} else {
					mSubmitButton.setText("保存");
					mEditLayout.setVisibility(View.VISIBLE);
					mDescribeEditText.setText(mInfoTitleTextView.getText());
					changeRangeText(mRange);
					mInfoBarLayout.setVisibility(View.GONE);
					mShowSave = true;
				}
			}
		});
		
		/*
		 * 范围选取
		 */
		mRangeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1 equals GET_RANGE, so this opens the range picker built in onCreateDialog.
				showDialog(1);
				
			}
		});
		
		// Only view and edit set mGeoPoint, so add mode starts with no marker.
		if( mGeoPoint != null ) {
			mMapController.setCenter(mGeoPoint);
			OverlayItem it = new OverlayItem(mGeoPoint,"","");
			ItemizedOverlay<OverlayItem> itol = new ItemizedOverlay<OverlayItem>(this.getResources().getDrawable(R.drawable.da_marker_red), mMapview);
			itol.addItem(it);
			// Clearing the overlays before adding the new one leaves a single marker on the map.
			mMapview.getOverlays().clear();
			mMapview.getOverlays().add(itol);
			mMapview.refresh();
		}
		
		/*
		 * 重置锚点图标
		 */
		mMapview.regMapTouchListner(new MKMapTouchListener() {

			@Override
			public void onMapClick(GeoPoint point) {
				if( mShowSave ) {
					OverlayItem it = new OverlayItem(point,"","");
					ItemizedOverlay<OverlayItem> itol = new ItemizedOverlay<OverlayItem>(PointAddActivity.this.getResources().getDrawable(R.drawable.da_marker_red), mMapview);
					itol.addItem(it);
					mMapview.getOverlays().clear();
					mMapview.getOverlays().add(itol);
					mMapview.refresh();
					
					// The tapped point arrives in microdegrees; dividing by 1e6 turns 31234567
					// back into 31.234567.
					mLatitude = point.getLatitudeE6()/1e6;
					mLongitude = point.getLongitudeE6()/1e6;
					
					StaticMethod.showToast(PointAddActivity.this, "已定位锚点："+mLongitude+","+mLatitude);
				}
			}

			@Override
			public void onMapDoubleClick(GeoPoint point) {
				
			}

			@Override
			public void onMapLongClick(GeoPoint point) {
				
			}
			
		});
	}
	
	/**
	 * 转换文字
	 */
	private void changeRangeText(int range) {
		// Only the five ranges offered by the dialog change the label; any other value leaves the
		// previous text in place.
		switch (range) {
		case 500:
			mRangeText.setText("500米");
			break;
		case 1000:
			mRangeText.setText("1公里");
			break;
		case 3000:
			mRangeText.setText("3公里");
			break;
		case 5000:
			mRangeText.setText("5公里");
			break;
		case 10000:
			mRangeText.setText("10公里");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same mapping as changeRangeText, but returned as a string, which is empty for an unlisted
	 * value.
	 */
	private String getRangeText(int range) {
		String string = "";
		switch (range) {
		case 500:
			string = "500米";
			break;
		case 1000:
			string = "1公里";
			break;
		case 3000:
			string = "3公里";
			break;
		case 5000:
			string = "5公里";
			break;
		case 10000:
			string = "10公里";
			break;
		default:
			break;
		}
		return string;
	}

	/**
	 * 
	 *保存锚点信息
	 */
	private boolean saveData() {
		boolean saveSuccess = false;
		String des = "" + mDescribeEditText.getText();
		// The checks run in order (empty name, then a name longer than 30 characters after
		// trimming, then an unset position), and only the first failure is reported.
		if (des.trim().equals("")) {
			Toast.makeText(PointAddActivity.this, "您还没有填写锚点的名称", Toast.LENGTH_SHORT).show();
		} else if (des.trim().length() > 30) {
			Toast.makeText(PointAddActivity.this, "您输入的锚点的名称不能超过30个字", Toast.LENGTH_SHORT).show();
		} else if (mLongitude == 0 || mLatitude == 0) {
			Toast.makeText(PointAddActivity.this, "您还没有确定锚点的位置", Toast.LENGTH_SHORT).show();
		} else {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("longitude", mLongitude);
			contentValues.put("latitude", mLatitude);
			contentValues.put("describe", des);
			contentValues.put("range", mRange);
			// list_id is set only when adding, so an edit keeps the point's existing ordering
			// number.
			if (mIntentType == TYPE_ADD) {
				contentValues.put("list_id", getInsertNumber());    
			}
			// Insert versus update depends on mPointId, not on the mode. The returned row id is
			// kept, so a later save from this screen updates the same row.
			if (mPointId == 0) {
				mPointId = (int) database.insert("ROAD_POINT", null, contentValues);
			} else {
				database.update("ROAD_POINT", contentValues, "_id=" + mPointId, null);
			}
			database.close();
			databaseHelper.close();
			saveSuccess = true;
		}
		return saveSuccess;
	}

	/**
	 * 得到增加锚点信息时,序号
	 */
	private int getInsertNumber() {
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		// Walks the list_id values in ascending order and returns the first gap counting from 0.
		// For stored values 0, 1 and 3, the counter goes 0, 1, 2, stops at 3 and returns 2; with
		// no rows it returns 0.
		Cursor cursor = database.query("ROAD_POINT", null, null, null, null, null, "list_id asc");
		int i = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndex("list_id")) == i) {
					i++;
				} else {
					break;
				}
			}
		}
		cursor.close();
		database.close();
		databaseHelper.close();
		return i;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case GET_RANGE:
			// The item order must match the index-to-meters mapping below; for example, index 2 is
			// "3公里" and sets mRange to 3000.
			final String[] city = { "500米", "1公里", "3公里", "5公里", "10公里" };

			builder.setItems(city, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						mRange = 500;
						break;
					case 1:
						mRange = 1000;
						break;
					case 2:
						mRange = 3000;
						break;
					case 3:
						mRange = 5000;
						break;
					case 4:
						mRange = 10000;
						break;
					default:
						break;
					}
					// Updates the edit form's range label as soon as a choice is made.
					changeRangeText(mRange);
				}
			});
			return builder.create();
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Hardware back is consumed and sends the user to the list screen, like the back button,
		// rather than just closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		      
			Intent intent = new Intent(PointAddActivity.this, PointSettingActivity.class);
			startActivity(intent);
			PointAddActivity.this.finish();
			returnValue = true;
		} else {
			returnValue =  super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

}
