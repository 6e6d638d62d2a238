/*
 * Lists the water accounts bound by the user and lets the user pick one or remove one. The list
 * comes from rows with category 4 in the local BUS_SEARCH_HISTORY table, and setaccount rebuilds
 * it by re-reading that table, so every change goes through the database first. When the table is
 * empty and a user is logged in (Constant.userId not 0), accounts are fetched from the server,
 * stored locally, and setaccount runs again.
 */
package com.dortazo.wxhf.water;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.electricity.model.AccountModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.water.adapter.AccountAdapter;
import com.dortazo.wxhf.water.model.http.RestService;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	TextView account_no;

	Button editbutton;
	AccountAdapter accountadapter;

	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;

	private ListView listview;
	/**
	 * 0 means normal mode and 1 means edit mode, and each setaccount call passes the value to the
	 * adapter through setDetel.
	 */
	private int editid = 0;

	private BaseDataModel<ArrayList<AccountModel>> model;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setInitSecondLayout(R.layout.water_account);
		setRightBtn("编辑");
		setTitle("我的绑定账号");
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editid == 0) {
					editid = 1;
					setRightBtn("完成");
				} else {
					editid = 0;
					setRightBtn("编辑");
				}
				setaccount();
			}
		});

		listview = (ListView) findViewById(R.id.account_listview);

		account_no = (TextView) findViewById(R.id.account_record);
		accountadapter = new AccountAdapter(this);

		userInfo = StaticMethod.getSharedPreferences(this);
		editor = userInfo.edit();

		setaccount();

		listview.setOnItemClickListener(this);
		
	}

	void setaccount() {
		// When the table is empty the first call returns null, which short-circuits the check, and
		// for a logged-in user it also starts a server fetch whose callback calls setaccount again
		// once rows are stored.
		if (getUserIdHistory() != null && getUserIdHistory().length > 0) {
			accountadapter.setDetel(editid);
			accountadapter.setAccount(getUserIdHistory());

			listview.setVisibility(View.VISIBLE);
			listview.setAdapter(accountadapter);

			account_no.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			account_no.setVisibility(View.VISIBLE);
			// An empty list clears Constant.WATER_PRIVATEUSERID, which LetterActivity checks
			// before it sends its query.
			Constant.WATER_PRIVATEUSERID="";
		}
	}

	public void del(String content) {
		editor.putString("electricity_userid", "");
		editor.commit();
		
		DatabaseHelper db= new DatabaseHelper(this);
		SQLiteDatabase database =db.getWritableDatabase();

		database.delete("BUS_SEARCH_HISTORY", "category = 4 and content = ?", new String[] { content });
		db.close();
		// Without a logged-in user only the local row exists, so the list is refreshed at once;
		// otherwise the refresh waits for the server delete to finish.
		if (Constant.userId == 0) {
			setaccount();
		}
		// 从服务器删除绑定账号
		if(Constant.userId!=0)
		{

			final String[] finalConent={content};
			
			new Thread(new Runnable() 
			{
		            @Override
		            public void run() 
		            {
		            	RestService.deleteAccount(finalConent[0]);
		            	// The network call runs off the main thread, and the message hands the
		            	// refresh to mHandler, which runs setaccount on the thread that created
		            	// it.
		            	mHandler.sendEmptyMessage(1);
		            }
			}).start();		
		}
		
	}


	// 读取搜索记录
	private String[] getUserIdHistory() {
		DatabaseHelper db	= new DatabaseHelper(this);
		ArrayList<String> tempArrayList = new ArrayList<String>();
		String[] tempString = null;
		String querySql = "select content from BUS_SEARCH_HISTORY where category = 4";

		SQLiteDatabase database = db.getWritableDatabase();
		Cursor cursor = database.rawQuery(querySql, null);

		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			tempArrayList.add(content);
		}
		cursor.close();
		db.close();
		if (tempArrayList.size() != 0) {
			tempString = new String[tempArrayList.size()];
			for (int i = 0; i < tempArrayList.size(); i++)
				tempString[i] = tempArrayList.get(i);
		}
		else  //从服务器读取历史收藏
		{
			if (Constant.userId!=0)
			{
				new BaseTask("从服务器获取数据中，请稍后...", AccountActivity.this) {

					@Override
					public void onStateError(String resString) {

					}

					@Override
					public String getData() throws Exception {

						model = RestService.selectaccount();
						// Returns null because the result travels through the model field, which
						// the first Runnable passed to execute reads afterwards.
						return null;
					}

				}.execute(new Runnable() {
					public void run() {

						if (model != null && model.getData() != null) {
							for (int i = 0; i <  model.getData().size() ; i++)
							{
								// Each server account is inserted locally with the current userId.
								// The list is redrawn only when at least one came back, so an
								// empty server answer does not start another fetch.
								storeUserId(model.getData().get(i).getAccount());
							}
							if (model.getData().size() >0)
							{
								setaccount();
							}
						}
					}
				}, new Runnable() {
					public void run() {

					}
				});
			}
		}
		return tempString;
	}


	// 存储用户缓存搜索记录
	private void storeUserId(String content) {
		DatabaseHelper db	= new DatabaseHelper(this);

		ContentValues values = new ContentValues();
		values.put("category", 4);
		values.put("content", content);
		values.put("userId",  Constant.userId);
		db.getWritableDatabase().insert("BUS_SEARCH_HISTORY", null, values);
		db.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getUserIdHistory() != null && getUserIdHistory().length > 0) {
			String account = getUserIdHistory()[position];
			editor.putString("electricity_userid", account);
			editor.commit();

			Constant.WATER_USERID = account;
			Constant.WATER_PRIVATEUSERID = account;

			Intent intent = new Intent();
			intent.putExtra("account", account);
			// Result code 1, with the account in the "account" extra, reports the choice to the
			// calling activity; before that the account goes into preferences and into both
			// Constant water fields.
			setResult(1, intent);
			finish();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setaccount();
				break;
			}
		};
	};
}
