/*
 * Lists the electricity accounts bound to the current user; tapping one returns it to the caller,
 * and in edit mode the adapter can delete one. Accounts are local BUS_SEARCH_HISTORY rows with
 * category 3 and the current Constant.userId. getUserIdHistory reads them, and when there are none
 * and a user is logged in, it fetches them from the server in a BaseTask, stores each one and
 * redraws. setaccount rebuilds the list from that query on every call.
 */
package com.dortazo.wxhf.electricity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.electricity.adapter.AccountAdapter;
import com.dortazo.wxhf.electricity.model.AccountModel;
import com.dortazo.wxhf.electricity.util.RestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listview;
	AccountAdapter accountadapter;
	/**
	 * 0 means normal mode and 1 means edit mode; the right title button toggles it and setaccount
	 * hands it to the adapter through setDetel.
	 */
	private int editid = 0;
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	private BaseDataModel<ArrayList<AccountModel>> model;
	TextView account_no;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricty_account);
		listview = (ListView) findViewById(R.id.account_listview);
		account_no = (TextView) findViewById(R.id.account_record);
		setRightBtn("编辑");
		setTitle("我的绑定账号");
		accountadapter = new AccountAdapter(this);
		userInfo = StaticMethod.getSharedPreferences(this);
		editor = userInfo.edit();
		setaccount();
		listview.setOnItemClickListener(this);
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(editid == 0){
					editid = 1;
					setRightBtn("完成");
				}else{
					editid = 0;
					setRightBtn("编辑");
				}
				setaccount();
			}
		});
	}

	/**
	 * Re-queries the table on every call, twice when rows exist. With no rows it hides the list,
	 * shows the empty notice and clears Constant.ELECTRICITY_PRIVATEUSERID. An empty table can
	 * also start a server fetch whose success handler calls back into this method once data
	 * arrives.
	 */
	void setaccount(){
		if(getUserIdHistory() != null && getUserIdHistory().length>0){
			accountadapter.setDetel(editid);
			accountadapter.setAccount(getUserIdHistory());
			listview.setVisibility(View.VISIBLE);
			listview.setAdapter(accountadapter);
			account_no.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			account_no.setVisibility(View.VISIBLE);
			Constant.ELECTRICITY_PRIVATEUSERID = "";
		}
	}

	/**
	 * Clears the saved selection and deletes the matching local row for the current user. Only for
	 * a logged-in user (userId not 0) does it also delete the account on the server, on a worker
	 * thread. The list is redrawn through mHandler after that call returns.
	 */
	public void del(final String content){
		editor.putString("electricity_userid", "");
		editor.commit();
		DatabaseHelper db = new DatabaseHelper(AccountActivity.this);
		//删除
		db.getWritableDatabase().delete(
				"BUS_SEARCH_HISTORY",
				"category = 3 and content = ? and userId = "+Constant.userId,
				new String[]{content});
		db.close();

		if(Constant.userId != 0){
			new Thread(new Runnable() {

				@Override
				public void run() {
					RestService.deleteAccount(content);
					//提示操作完成
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	/**
	 * Created on the activity's thread, so message 1 sent from the delete thread is handled there
	 * and redraws the list on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setaccount();
				break;

			default:
				break;
			}
		}
	};

	private String[] getUserIdHistory() {
		DatabaseHelper db = new DatabaseHelper(AccountActivity.this);
		ArrayList<String> tempArrayList = new ArrayList<String>();
		String[] tempString = null;
		// Only category 3 rows of the current user are read; userId is concatenated into the SQL
		// as a number.
		String querySql = "select content from BUS_SEARCH_HISTORY " + "where category = 3 and userId = "+Constant.userId;
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, null);
		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			tempArrayList.add(content);
		}
		cursor.close();
		db.close();
		// With rows, they are copied into an array. With none, null is returned at once, and any
		// server fetch started below fills the table later.
		if (tempArrayList.size() != 0) {
			tempString = new String[tempArrayList.size()];
			for (int i = 0; i < tempArrayList.size(); i++) {
				tempString[i] = tempArrayList.get(i);
			}
		}else{
			// userId 0 counts as not logged in: no fetch is made and the list stays empty.
			if(Constant.userId != 0){
				BaseTask task = new BaseTask("从服务器获取数据中，请稍后...",this) {
					@Override
					public String getData() throws Exception {
						model=RestService.selectaccount();
						return null;
					}
					@Override
					public void onStateError(String data) {

					}
				};
				task.execute(new Runnable() {// 成功的处理
					public void run() {
						// Each returned account is inserted locally. The list is redrawn only when
						// at least one account came back, so an empty server reply doesn't run
						// setaccount and start another fetch.
						if(model != null && model.getData() != null){
							for (int i = 0; i < model.getData().size(); i++) {
								storeUserId(model.getData().get(i).getAccount());
							}
							if(model.getData().size()>0){
								setaccount();
							}
						}
					}
				}, new Runnable() {// 失败的处理
					public void run() {

					}
				});
			}
		}
		return tempString;
	}

	/**
	 * Inserts a category 3 row for the current user without checking for an existing row with the
	 * same content.
	 */
	private void storeUserId(String content) {
		DatabaseHelper db = new DatabaseHelper(this);
		ContentValues values = new ContentValues();  
		values.put("category", 3);  
		values.put("content", content);  
		values.put("userId", Constant.userId);  
		db.getWritableDatabase().insert("BUS_SEARCH_HISTORY", null, values); 
		db.close();
	} 


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into a freshly queried array from the same query
		// setaccount gave the adapter. The chosen account goes to preferences and to both Constant
		// fields, then is returned with result code 1.
		if(getUserIdHistory() != null && getUserIdHistory().length>0){
			String account = getUserIdHistory()[position];
			editor.putString("electricity_userid", account);
			editor.commit();
			Constant.ELECTRICITY_USERID = account;
			Constant.ELECTRICITY_PRIVATEUSERID = account;
			Intent intent = new Intent();
			intent.putExtra("account", account);
			setResult(1, intent);
			finish();
		}
	}

	/*
	 * 统计
	 */
	@Override
	protected void onResume() {
		// Reports resume and pause to the analytics agent so that the screen's session time is
		// counted.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
