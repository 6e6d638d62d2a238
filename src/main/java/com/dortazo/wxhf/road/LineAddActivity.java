/*
 * Lets the user draw, view and edit one road line on a Baidu map and store it in the ROAD_LINE
 * table as a JSON array of latitude/longitude objects. The "intentType" extra picks the starting
 * mode. For view and edit, the "line" extra's JSON is parsed into the shared points list. While
 * mShowSave is true, map taps append to points and marker popups offer a delete button. Every
 * change calls drawLine, which rebuilds all overlays from points. Submit in edit mode runs
 * saveData and on success returns to LineSettingActivity; in view mode it switches the screen to
 * editing.
 */
package com.dortazo.wxhf.road;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.road.model.RoadLineModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineAddActivity extends Activity {
	
	/**
	 * Values of the "intentType" extra; LineSettingActivity sends TYPE_ADD from its add button and
	 * TYPE_VIEW for a tapped row.
	 */
	public static final int TYPE_ADD = 0;
	public static final int TYPE_VIEW = 1;
	public static final int TYPE_EDIT = 2;
	
	private MapView mMapView;
	private MapController mMapController;
	/**
	 * One popup shared by every marker tap; it is hidden on submit, on delete and on map taps
	 * handled by LinePoints.
	 */
	private PopupOverlay pop = null;
	
	/** 全局变量  */
	private String mTitleString;
	/**
	 * Row _id of the line; 0 means not stored yet, so saveData inserts and then keeps the new row
	 * id here, making a later save an update.
	 */
	private int mLineId;
	private int mDeleteId;
	private int mIntentType;
	/**
	 * The line's is_show value: 0 is shown as "(显示)", anything else as "(隐藏)"; it stays 0 in add
	 * mode.
	 */
	private int mIsShow;
	/**
	 * True while editing: map taps add points, the popup shows its delete button and submit saves;
	 * false while only viewing.
	 */
	private boolean mShowSave;
	/**
	 * Rebuilt from points on every save, so after loading it only serves as input for the initial
	 * parse.
	 */
	private JSONArray mPointJSONArray;
	private JSONObject mAddPointJSONObject;
	
	/** 全局变量 end  */
	
	private Button mBackButton;
	private Button mSubmitButton;
	private TextView mTitleTextView;
	
	private LinearLayout mInfoLayout;
	private TextView mInfoTitleTextView;
	private TextView mShowStatusTextView;
	
	private LinearLayout mEditLayout;
	private EditText mLineTitleEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_line_add);
		
		// Opens TipActivity with type 3 on top of this screen when Constant.needRoadAddLineTip is
		// set.
		if (Constant.needRoadAddLineTip) {
			Intent tipIntent = new Intent(LineAddActivity.this, TipActivity.class);
			tipIntent.putExtra("type", 3);
			startActivity(tipIntent);
		}
		
		// findView must run first, because initView fills points and uses pop and the views it
		// creates.
		findView();
		initView();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		mBackButton = (Button) findViewById(R.id.road_line_add_top_back);
		mTitleTextView = (TextView) findViewById(R.id.road_line_add_top_title);
		mSubmitButton = (Button) findViewById(R.id.road_line_add_top_submit);
		
		mInfoLayout = (LinearLayout) findViewById(R.id.road_line_add_info_layout);
		mInfoTitleTextView = (TextView) findViewById(R.id.road_line_add_info_title);
		mShowStatusTextView = (TextView) findViewById(R.id.road_line_add_info_is_show);
		
		mEditLayout = (LinearLayout) findViewById(R.id.road_line_add_edit_bar_layout);
		mLineTitleEditText = (EditText) findViewById(R.id.road_line_add_edit_bar);
		
		mMapView = (MapView) findViewById(R.id.road_line_add_map);
		mMapController = mMapView.getController();
		mPointJSONArray = new JSONArray();
		points = new ArrayList<GeoPoint>();
		pop = new PopupOverlay(mMapView, null);
	}
	
	private void initView() {
		Intent intent = getIntent();
		mIntentType = intent.getIntExtra("intentType", TYPE_ADD);
		try {
			// In add mode no model is read, so points stays empty and nothing is drawn until the
			// first map tap.
			if (mIntentType != TYPE_ADD) {
				RoadLineModel roadLineModel = (RoadLineModel) intent.getSerializableExtra("line");
				mLineId = roadLineModel.getId();
				mTitleString = roadLineModel.getTitleString();
				mIsShow = roadLineModel.getShowStatus();
				mPointJSONArray = new JSONArray(roadLineModel.getLineString());
				// A malformed point entry stops the loop but keeps the points parsed before it,
				// and the line is still drawn.
				try {
					for (int i = 0; i < mPointJSONArray.length(); i++) {
						mAddPointJSONObject = mPointJSONArray.getJSONObject(i);
						// Degrees are scaled to integer microdegrees, e.g. latitude 12.5 becomes
						// 12500000; any fraction beyond six decimals is truncated.
						GeoPoint p = new GeoPoint((int)(mAddPointJSONObject.getDouble("latitude") * 1E6), (int)(mAddPointJSONObject.getDouble("longitude") * 1E6));
						points.add(p);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				drawLine();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// An unknown intentType matches no case, leaving the layouts at their layout defaults and
		// mShowSave false.
		switch (mIntentType) {
			case TYPE_ADD:
				mTitleTextView.setText("增加线路");
				mSubmitButton.setText("保存");
				mLineTitleEditText.setText("线路 ");
				mEditLayout.setVisibility(View.VISIBLE);
				mShowSave = true;
				break;
			case TYPE_VIEW:
				mTitleTextView.setText("线路详情");
				mSubmitButton.setText("修改");
				mInfoLayout.setVisibility(View.VISIBLE);
				if (mIsShow == 0) {
					mShowStatusTextView.setText("(显示)");
				} else {
					mShowStatusTextView.setText("(隐藏)");
				}
				mInfoTitleTextView.setText(mTitleString);
				mShowSave = false;
				break;
			case TYPE_EDIT:
				mTitleTextView.setText("线路修改");
				mSubmitButton.setText("保存");
				mEditLayout.setVisibility(View.VISIBLE);
				mLineTitleEditText.setText(mTitleString);
				mShowSave = true;
				break;
		}
		
		// The map always opens at this fixed center and zoom, not at the loaded line's points.
		mMapController.setCenter(new GeoPoint(36058395, 103848561));
		mMapController.setZoom(12);
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LineAddActivity.this, LineSettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.hidePop();
				if (mShowSave) {//保存
					if (saveData()) {
						mShowSave = false;
						mSubmitButton.setText("修改");
						mInfoLayout.setVisibility(View.VISIBLE);
						mInfoTitleTextView.setText(mLineTitleEditText.getText());
						if (mIsShow == 0) {
							mShowStatusTextView.setText("(显示)");
						} else {
							mShowStatusTextView.setText("(隐藏)");
						}
						mEditLayout.setVisibility(View.GONE);
						
						// A successful save always leaves for the list, so the view-mode UI set
						// just above is only visible briefly.
						Intent intent = new Intent(LineAddActivity.this, LineSettingActivity.class);
						startActivity(intent);
						finish();
					}
				} else {//修改
					// Switching to edit mode copies the displayed title into the edit box, so an
					// unchanged save keeps the same title.
					mSubmitButton.setText("保存");
					mEditLayout.setVisibility(View.VISIBLE);
					mLineTitleEditText.setText(mInfoTitleTextView.getText());
					mInfoLayout.setVisibility(View.GONE);
					mShowSave = true;
				}
			}
		});
		
		
		mMapView.regMapTouchListner(new MKMapTouchListener() {
			@Override
			public void onMapLongClick(GeoPoint arg0) {
			}
			
			@Override
			public void onMapDoubleClick(GeoPoint arg0) {
			}
			
			@Override
			public void onMapClick(GeoPoint arg0) {
				// New points go to the end of the list, so the polyline extends from its last
				// point.
				if (mShowSave) {
					//添加点
					points.add(arg0);
					
					drawLine();
				}
			}
		});
	}
	
	/**
	 * 点列表
	 */
	private List<GeoPoint> points;
	
	/**
	 * Marker overlay for points; item i is built from points.get(i) in drawLine, so a tapped index
	 * is also the position in points.
	 */
	private class LinePoints extends ItemizedOverlay<OverlayItem> {
		
		public LinePoints(Drawable arg0, MapView arg1) {
			super(arg0, arg1);
		}

		@Override
		protected boolean onTap(final int index) {
			// 在此处理item点击事件
			View popView = getLayoutInflater().inflate(R.layout.road_edit_overlay_pop, null);
			GeoPoint point = this.getItem(index).getPoint();
			
			TextView tv_point = (TextView)popView.findViewById(R.id.tv_geo);
			Button btn_del = (Button)popView.findViewById(R.id.btn_del);
			
			// Shows longitude first, then latitude, both in degrees.
			tv_point.setText("坐标：" + point.getLongitudeE6()/1e6 + "，" + point.getLatitudeE6()/1e6);
			btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.hidePop();
					//删除点
					points.remove(index);
					
					drawLine();
				}
			});
			
			if (mShowSave) {
				btn_del.setVisibility(View.VISIBLE);
			} else {
				btn_del.setVisibility(View.GONE);
			}
			
			pop.showPopup(popView, point, 25);
			
			return super.onTap(index);
		}

		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			// 点击地图时隐藏弹出框
			pop.hidePop();
			return super.onTap(arg0, arg1);
		}
	}
	
	/**
	 * Rebuilds everything from points: a marker overlay with one item per point plus a polyline
	 * through the same points in list order.
	 */
	private void drawLine() {
		// 定义折线点坐标
		GeoPoint[] ps = new GeoPoint[points.size()];
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		
		for (int i = 0; i < points.size(); i++) {
			ps[i] = points.get(i);
			OverlayItem item = new OverlayItem(ps[i], "", "");   
			// 设置marker的锚点，即UI坐标系的原点
			item.setAnchor(0.25f, 0.9f);
			items.add(item);
		}
		
		// 定义个性化图标
		Drawable marker = getResources().getDrawable(R.drawable.da_marker_red);
		LinePoints pointOverlay = new LinePoints(marker, mMapView);
		pointOverlay.addItem(items);
		
		// 构建折线的Geometry对象
		Geometry lineGeometry = new Geometry();
		// 设置坐标数组
		lineGeometry.setPolyLine(ps);

		// 设定样式
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color(0xFF6633FF);
		lineSymbol.setLineSymbol(lineColor, 6);

		// 生成Graphic对象
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);

		// 生成Graphic图层并添加Graphic
		GraphicsOverlay mGraphicsOverlay = new GraphicsOverlay(mMapView);
		mGraphicsOverlay.setData(lineGraphic);

		// 向地图添加叠加层
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mGraphicsOverlay);
		mMapView.getOverlays().add(pointOverlay);
		mMapView.refresh();
	}
	
	/**
	 * Serializes points into mPointJSONArray, then requires a non-blank title of at most 30
	 * characters after trimming and at least one point. Failing the first check it finds, it shows
	 * a Toast and returns false. The stored title keeps its untrimmed spaces.
	 */
	private boolean saveData() {
		boolean saved = false;
		mPointJSONArray = new JSONArray();
		for (GeoPoint p : points) {
			try {
				mAddPointJSONObject = new JSONObject();
				mAddPointJSONObject.put("latitude", p.getLatitudeE6() / 1E6);
				mAddPointJSONObject.put("longitude", p.getLongitudeE6() / 1E6);
				mPointJSONArray.put(mAddPointJSONObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String title = mLineTitleEditText.getText() + "";
		if (title.trim().equals("")) {
			Toast.makeText(this, "您还没有填写线路的标题", Toast.LENGTH_SHORT).show();
		} else if (title.trim().length() > 30) {
			Toast.makeText(this, "您输入的标题不能超过30个字", Toast.LENGTH_SHORT).show();
		} else if (mPointJSONArray.length() <= 0) {
			Toast.makeText(this, "请设置路线", Toast.LENGTH_SHORT).show();
		} else {
			DatabaseHelper dh = new DatabaseHelper(this);
			SQLiteDatabase db = dh.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("title", title);
			cv.put("line", mPointJSONArray.toString());
			
			// list_id is set only for new lines; updates leave the existing list_id untouched.
			if (mIntentType == TYPE_ADD) {
				cv.put("list_id", getInsertNumber());
			}
			
			if (mLineId == 0) {
				mLineId = (int) db.insert("ROAD_LINE", null, cv);
			} else {
				db.update("ROAD_LINE", cv, "_id=" + mLineId, null);
			}
			
			db.close();
			dh.close();
			
			saved = true;
		}
		return saved;
	}
	
	/**
	 * Returns the smallest unused list_id by walking rows in ascending list_id order. For list_ids
	 * 0, 1, 3 it counts 0 then 1, stops at 3 because it is not 2, and returns 2. An empty table
	 * gives 0.
	 */
	private int getInsertNumber() {
		int number = 0;
		
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase db = dh.getWritableDatabase();
		
		Cursor c = db.query("ROAD_LINE", null, null, null, null, null, "list_id asc");
		
		if(c != null){
			while (c.moveToNext()) {
				int number1 = c.getInt(c.getColumnIndex("list_id"));
				if (number1 == number) {
					number++;
				} else {
					break;
				}
			}
		}
		
		c.close();
		db.close();
		dh.close();
		
		return number;
	}

	/**
	 * Back returns to the line list instead of simply finishing, so the list is reloaded from the
	 * database.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LineAddActivity.this, LineSettingActivity.class);
			startActivity(intent);
			finish();
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
