/*
 * Manages the keyword list stored in the SQLite table ROAD_KEYWORD. onCreate binds the views,
 * loads every row into mKeyWordModelList and hands that same list, along with refHandler, to the
 * adapter. The submit button checks the row count (at most 20), rejects blank input and input
 * longer than 10 characters once trimmed, then inserts the row and reloads. Deletions arrive at
 * refHandler as message 0 carrying the row position. Both back paths open RoadSettingActivity and
 * finish this screen. Each database method opens and closes its own DatabaseHelper.
 */
package com.dortazo.wxhf.road;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.road.adapter.RoadKeyWordAdapter;
import com.dortazo.wxhf.road.model.KeyWordModel;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 关键词设置Activity
 * 
 */
public class KeywordSettingActivity extends BaseActivity implements View.OnClickListener
{

	/** 添加关键词编辑框 */
	private EditText mAddKeywordEditText;
	/** 添加关键词Button */
	private Button mSubmitButton;
	/** 关键词List */
	private ListView mListView;
	/** 关键词的Model列表 **/
	private ArrayList<KeyWordModel> mKeyWordModelList;
	/** 关键词的Adapter **/
	private RoadKeyWordAdapter mRoadKeyWordAdapter;
	/** 通用容器 */
	private LinearLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.road_keyword_setting_activity);
		setTitle("关键词关注");

		findView();
		initView();

		// The title-bar back action behaves the same as the hardware back key in onKeyDown.
		setBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(KeywordSettingActivity.this, RoadSettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 找到控件
	 */
	private void findView()
	{
		container = (LinearLayout) findViewById(R.id.container);
		mAddKeywordEditText = (EditText) findViewById(R.id.road_keyword_setting_add_keyword_edittext);
		mSubmitButton = (Button) findViewById(R.id.road_keyword_setting_add_keyword_submit);
		mListView = (ListView) findViewById(R.id.road_keyword_setting_list);
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// 提交按钮监听
		mSubmitButton.setOnClickListener(this);

		// 已关注的关键词列表
		getData();

		// 设置关键词的Adapter
		mRoadKeyWordAdapter = new RoadKeyWordAdapter(this, mKeyWordModelList, refHandler);
		// getData has already filled mKeyWordModelList, so the adapter is built on a non-null list
		// that later reloads update in place.
		mListView.setAdapter(mRoadKeyWordAdapter);
	}

	/**
	 * 删除某段数据
	 * 
	 * @param position
	 *            需要删除数据的position
	 */
	private void deleteData(int position)
	{
		// Looks up the row id by list position, so it must run before that entry is removed from
		// the list.
		int keywordId = mKeyWordModelList.get(position).getId();
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("ROAD_KEYWORD", "_id=" + keywordId, null);
		db.close();
		helper.close();
	}

	/**
	 * 清空编辑框并隐藏输入法
	 * 
	 * @param editText
	 */
	private void hideEditTextIME(EditText editText)
	{
		editText.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 获得关键词的数量
	 * 
	 * @return 关键词数量
	 */
	private int getKeywordCount()
	{
		int count = 0;
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts rows by querying the whole table; a null cursor leaves the count at 0.
		Cursor cursor = db.query("ROAD_KEYWORD", null, null, null, null, null, null);
		if (cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		db.close();
		helper.close();
		return count;
	}

	/**
	 * 获取本地数据
	 */
	private void getData()
	{
		if (mKeyWordModelList == null)
		{
			mKeyWordModelList = new ArrayList<KeyWordModel>();
		}
		// The list is cleared and refilled rather than replaced, because the adapter keeps a
		// reference to this same instance and notifyDataSetChanged must see the new rows.
		mKeyWordModelList.clear();

		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("ROAD_KEYWORD", null, null, null, null, null, null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				KeyWordModel keyWordModel = new KeyWordModel();
				keyWordModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				keyWordModel.setKeyWordString(cursor.getString(cursor.getColumnIndex("keyword")));
				// Each row maps _id, keyword and is_show onto one KeyWordModel, in table order.
				keyWordModel.setShowStatus(cursor.getInt(cursor.getColumnIndex("is_show")));
				mKeyWordModelList.add(keyWordModel);
			}
		}
		cursor.close();
		db.close();
		helper.close();
	}

	/**
	 * 存储数据
	 * 
	 * @param model
	 *            操作模式(0为增,1为改)
	 * @param keyword
	 *            关键字
	 */
	public void saveData(int model, String keyword, int id)
	{
		DatabaseHelper helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the keyword column is written. The text is stored as passed in, so the untrimmed
		// input from onClick keeps any surrounding spaces.
		values.put("keyword", keyword);

		// Mode 0 inserts and ignores id; mode 1 updates the row with that _id; any other mode
		// writes nothing, but the list is still reloaded.
		switch (model)
		{
		case 0: // 添加
			db.insert("ROAD_KEYWORD", null, values);
			break;
		case 1: // 修改
			db.update("ROAD_KEYWORD", values, "_id=" + id, null);
			break;
		default:
			break;
		}
		db.close();
		helper.close();
		// Reloading from the database after the write keeps the list in step with the table,
		// including the id given to a newly inserted row.
		getData();
		mRoadKeyWordAdapter.notifyDataSetChanged();
	}

	/*
	 * Handler通知ListView的刷新以及删除关键字
	 */
	@SuppressLint("HandlerLeak")
	private Handler refHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Message 0 carries the list position in arg1. The database row is deleted first
			// because deleteData reads its id from the list; removing the entry from the list
			// afterwards then lets the adapter redraw without a full reload.
			case 0:
				deleteData(msg.arg1);
				mKeyWordModelList.remove(msg.arg1);
				container.postInvalidate();
				mRoadKeyWordAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/*
	 * 监听系统返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(KeywordSettingActivity.this, RoadSettingActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.road_keyword_setting_add_keyword_submit:
			// The limit is checked against the table before the input is read, so at 20 stored
			// keywords any submission is refused with a toast.
			if (getKeywordCount() >= 20)
			{
				Toast.makeText(this, "您最多只能添加20个关键词...", Toast.LENGTH_SHORT).show();
				return;
			}

			// Appending "" turns the editable text into a String. Trimming is used only for the
			// emptiness and length checks; a 12-character entry padded to 14 characters is
			// refused, while " a " passes and is saved with its spaces.
			String str = mAddKeywordEditText.getText() + "";
			if (str.trim().equals(""))
			{
				Toast.makeText(this, "请输入正确的关键词", Toast.LENGTH_SHORT).show();
				return;
			}
			if (str.trim().length() > 10)
			{
				Toast.makeText(this, "请输入的关键词字数不能超过10个字", Toast.LENGTH_SHORT).show();
				return;
			}
			saveData(0, str, 0);
			// The field is cleared only after a successful save, so rejected input stays in place
			// for the user to correct.
			hideEditTextIME(mAddKeywordEditText);
			break;
		}
	}
}
