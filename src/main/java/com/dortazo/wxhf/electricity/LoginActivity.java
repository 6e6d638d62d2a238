/*
 * Lets the user enter a 10-character electricity account and then go on to SearchActivity (type
 * extra 0) or LetterActivity (type extra 1). Accounts already bound under the current
 * Constant.userId are kept as category-3 rows in BUS_SEARCH_HISTORY, and isaccount checks the
 * typed value against them. A known account is used at once. An unknown one brings up a yes/no
 * dialog, where yes sends a BingElecToDevice request through GetDeviceTask, stores the row and may
 * call RestService.createaccount. The chosen account goes into the Constant fields and, except
 * after "no", into shared preferences under electricity_userid.
 */
package com.dortazo.wxhf.electricity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.electricity.util.RestService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class LoginActivity extends Activity implements View.OnClickListener {
	private final int DIALOG_YES_NO = 1;
	
	private Button mBackButton;
	private Button mSubmitButton;
	private EditText mUserIdEditText;
	private SharedPreferences userInfo;
	private SharedPreferences.Editor editor;
	/**
	 * Base query string for GetDeviceTask. The device id is appended straight after user_id=,
	 * followed by &elec_id= and the typed account.
	 */
	private String mGetDeviceUrlString = Constant.ELECTRICITY_SEARCH_URL + "?method=BingElecToDevice&user_id=";
	
	private int m_type = 0;// 0,查询绑定;1,私信绑定

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.electricity_login_activity);

		findView();
		initView();		
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/*** 设置EditText获焦 **/
	private void onFocusChange(boolean hasFocus) {
		final boolean isFocus = hasFocus;
		// The toggle or hide runs 100 ms later through a Handler on the main thread. With focus it
		// toggles the soft keyboard; without focus it hides it from the field's window.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) mUserIdEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(mUserIdEditText.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		mBackButton = (Button) findViewById(R.id.electricity_login_top_back);
		mSubmitButton = (Button) findViewById(R.id.electricity_login_submit);

		mUserIdEditText = (EditText) findViewById(R.id.electricity_login_userid);
		mUserIdEditText.setFocusable(true);
		mUserIdEditText.requestFocus();
		onFocusChange(mUserIdEditText.isFocused());
		Button mycount = (Button) findViewById(R.id.electricity_account_top_switch);
		mycount.setOnClickListener(this);
		
		// Missing extra defaults to 0, the search flow. Only 1 changes the title and button text
		// below.
		m_type = getIntent().getIntExtra("type", 0);

		
		userInfo = StaticMethod.getSharedPreferences(this);
		editor = userInfo.edit();
		m_type = getIntent().getIntExtra("type", 0);
		
		TextView title = (TextView) findViewById(R.id.title_middle);
		
		if(m_type == 1)
		{
			title.setText("私信绑定");
			mSubmitButton.setText("绑定");
		}
	}

	private void initView() {
		// Prefills the field with the last account and puts the cursor at its end. For example, a
		// 10-character id gives setSelection(10).
		mUserIdEditText.setText(Constant.ELECTRICITY_USERID);
		mUserIdEditText.setSelection(Constant.ELECTRICITY_USERID.length());
        mBackButton.setOnClickListener(this);
	mSubmitButton.setOnClickListener(this);
	}
	

	/**
	 * Collects every category-3 content row stored for Constant.userId and returns true only on an
	 * exact, case-sensitive match with the typed text. No rows or no match gives false.
	 */
	private boolean isaccount() {

		DatabaseHelper db = new DatabaseHelper(this);
		ArrayList<String> tempArrayList = new ArrayList<String>();
		String querySql = "select content from BUS_SEARCH_HISTORY"
				+ " where category = 3 and userId = " + Constant.userId;
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor cursor = sql.rawQuery(querySql, null);
		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			tempArrayList.add(content);
		}
		cursor.close();
		db.close();
		if (tempArrayList.size() != 0) {
			for (int j = 0; j < tempArrayList.size(); j++) {
				if (tempArrayList.get(j).equals(mUserIdEditText.getText().toString())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}

	}

	/**
	 * Adds a history row so isaccount finds this account next time. The server call runs on a
	 * plain background thread and only when Constant.userId is non-zero.
	 */
	private void storeUserId(final String content) {
		DatabaseHelper db = new DatabaseHelper(this);
		ContentValues values = new ContentValues();
		values.put("category", 3);
		values.put("content", content);
		values.put("userId", Constant.userId);
		SQLiteDatabase sql = db.getWritableDatabase();
		sql.insert("BUS_SEARCH_HISTORY", null, values);
		db.close();
		// 如果已经登陆了就调用后台接口
		if (Constant.userId != 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RestService.createaccount(content);
				}
			}).start();
		}
	}

	private String getImei() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
		String imei = tm.getDeviceId();
		return imei;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_login_top_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.electricity_account_top_switch:
			Intent intent = new Intent();
			intent.setClass(this, AccountActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.electricity_login_submit:
			String userIdString = mUserIdEditText.getText().toString();
			
			// Only the length is checked. For example, a 9-character entry shows the error toast
			// and stops here, while any 10 characters pass on.
			if(userIdString.length() != 10)
			{
				StaticMethod.showToast(this, "你输入的帐号有误");
				break;
			}
			// A known account skips the dialog, the server bind and the new history row. It only
			// updates Constant and preferences and then moves on.
			if (isaccount()) {
				 Constant.ELECTRICITY_USERID = mUserIdEditText.getText().toString();
				 Constant.ELECTRICITY_PRIVATEUSERID = mUserIdEditText.getText().toString();
				 editor.putString("electricity_userid", Constant.ELECTRICITY_USERID );
				 editor.commit();
				 
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(mUserIdEditText.getWindowToken(), 0);
				 
				 // RESULT_OK is what makes ElectricityTabActivity switch to its search tab. This
				 // activity also starts the target screen itself before finishing.
				 setResult(RESULT_OK);
				 Intent it = new Intent();
				 if(m_type == 0)
				 {
					 it.setClass(this, SearchActivity.class);
				 }
				 else
				 {
					 it = new Intent(this, LetterActivity.class);
				 }
				 
				 startActivity(it);
				 finish(); 
				 
			} else {
				showDialog(DIALOG_YES_NO);
			}
			break;
		default:
			break;
		}
	}
	
	  @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	         // The switch is on the result code, not the request code. The value 1 matches
	         // Activity.RESULT_FIRST_USER, so a cancelled AccountActivity (0) leaves the field
	         // unchanged.
	         switch (resultCode) {
			case 1:
				mUserIdEditText.setText(data.getStringExtra("account"));
				break;
			default:
				break;
			}
	    }
	  
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;

		switch (id) {
		case DIALOG_YES_NO:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否绑定？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The bind request is started but not awaited. Constant, preferences,
							// history and navigation are all updated right away, and the task only
							// reports an empty response as a toast.
							GetDeviceTask getDeviceTask = new GetDeviceTask();
							getDeviceTask.execute(new Integer[][] {});
							
							Constant.ELECTRICITY_USERID = mUserIdEditText.getText().toString();
							Constant.ELECTRICITY_PRIVATEUSERID = mUserIdEditText.getText().toString();	
							 editor.putString("electricity_userid", Constant.ELECTRICITY_USERID );
							 editor.commit();							 
							 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							 imm.hideSoftInputFromWindow(mUserIdEditText.getWindowToken(), 0);
							 setResult(RESULT_OK);
							storeUserId(mUserIdEditText.getText().toString());
							 Intent it = new Intent();
							 if(m_type == 0)
							 {
								 it.setClass(LoginActivity.this, SearchActivity.class);
							 }
							 else
							 {
								 it.setClass(LoginActivity.this, LetterActivity.class);
							 }
							 
							 startActivity(it);
							 finish(); 							
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// "No" sets the account only in the in-memory Constant fields. Nothing
							// is written to preferences or history, and setResult is not called,
							// so the caller receives the default RESULT_CANCELED.
							Constant.ELECTRICITY_USERID = mUserIdEditText.getText().toString();
							Constant.ELECTRICITY_PRIVATEUSERID = mUserIdEditText.getText().toString();
							 Intent it = new Intent();
							 if(m_type == 0)
							 {
								 it.setClass(LoginActivity.this, SearchActivity.class);
							 }
							 else
							 {
								 it.setClass(LoginActivity.this, LetterActivity.class);
							 }
							 
							 startActivity(it);
							 finish(); 
						}
					}).create();
			break;
		}
		return alertDialog;
	}


	class GetDeviceTask extends AsyncTask<Integer[], Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String responseString = "";
			// The field is read on the worker thread when the task runs, which may be after
			// finish() has been called in the dialog handler.
			String urlString = mGetDeviceUrlString + getImei() + "&elec_id="+mUserIdEditText.getText().toString();
			responseString = HttpConnUtil.getHttpContent(urlString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any non-empty response counts as success, and its content is not checked.
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			}
			switch (backCode) {
			case NETWORK_FAILED:
				StaticMethod.showToastShort(LoginActivity.this, backCode.getValue());
				break;
			default:
				break;
			}
		}
	}

}
