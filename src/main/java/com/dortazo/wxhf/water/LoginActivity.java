/*
 * Runs the water-account lookup screen: the user types an account number, it is checked locally,
 * sent to RestService.Login through a BaseTask, and the returned address is shown for
 * confirmation. Confirming saves the number as a binding row in BUS_SEARCH_HISTORY, registers it
 * with RestService.createaccount on a background thread, and opens SearchActivity. A "type" extra
 * of 1 only relabels the screen for binding. The right title button opens AccountActivity, whose
 * result refills the input field.
 */
package com.dortazo.wxhf.water;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.water.model.AdressModel;
import com.dortazo.wxhf.water.model.http.RestService;

import java.util.ArrayList;

/**
 * 用水查询Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Dialog id handled by onCreateDialog; it must match the id passed when the dialog is
	 * requested.
	 */
	private final int	DIALOG_YES_NO	= 1;

	private Button		mSubmitButton;
	
	private EditText	mUserIdEditText;
	
	/**
	 * Written by the BaseTask's getData and read later by the completion Runnable, so it carries
	 * the server reply between the two steps.
	 */
	private BaseDataModel<AdressModel>	mAdressModel;
	
	private SharedPreferences	userInfo;
	
	private SharedPreferences.Editor editor;
	
	/**
	 * Read from the "type" extra: 0 is the plain query screen, 1 relabels title and button for
	 * binding and, in onCreateDialog, routes to LetterActivity instead of SearchActivity.
	 */
	private int m_type = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.water_login_activity);
		setSecondLayout();
		setRightBtn("我的绑定");
		setTitle("用水查询");
		findView();
		initView();
		
	}

	private void findView()
	{
		mSubmitButton = (Button) findViewById(R.id.water_login_submit);
		mUserIdEditText = (EditText) findViewById(R.id.water_login_userid);
		
		// Request code 1 is passed, but onActivityResult switches only on the result code.
		setRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, AccountActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		userInfo=StaticMethod.getSharedPreferences(LoginActivity.this);
		editor=userInfo.edit();
		m_type = getIntent().getIntExtra("type", 0);
		if(m_type == 1)
		{
			setTitle("私信绑定");
			mSubmitButton.setText("绑定");
		}
	}

	private void initView()
	{
		mSubmitButton.setOnClickListener(this);

	}
	
	// 已绑定的户号保存在 BUS_SEARCH_HISTORY 表 category = 4 的记录中
	private boolean isaccount()
	{
		// Loads every bound number (category 4) into a list first, then compares each with the
		// current, untrimmed input text; an empty table falls through to false.
		DatabaseHelper db = new DatabaseHelper(LoginActivity.this);
		ArrayList<String> tempArrayList = new ArrayList<String>();
		String querySql = "select content from BUS_SEARCH_HISTORY where category = 4";
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, null);
		while (cursor.moveToNext())
		{
			String content = cursor.getString(cursor.getColumnIndex("content"));
			tempArrayList.add(content);
		}
		cursor.close();
		db.close();
		if (tempArrayList.size() == 0)
		{
		}
		else
		{
			for (int j = 0; j < tempArrayList.size(); j++)
			{
				if (tempArrayList.get(j).equals(mUserIdEditText.getText().toString()))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private void storeUserId(final String content)
	{
		// Writes the local binding row before starting the remote call, so the local record does
		// not depend on that call succeeding.
		final DatabaseHelper db = new DatabaseHelper(LoginActivity.this);
		ContentValues values = new ContentValues();
		values.put("category", 4);
		values.put("content", content);
		db.getWritableDatabase().insert("BUS_SEARCH_HISTORY", null, values);
		db.close();
		// The remote registration runs on its own thread and its result is ignored.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				RestService.createaccount(content);
			}
		}).start();
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.water_login_submit:
				Login();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
			case Activity.RESULT_FIRST_USER:
				// Only RESULT_FIRST_USER carries a chosen number in the "account" extra; any other
				// result leaves the field unchanged.
				mUserIdEditText.setText(data.getStringExtra("account"));
				break;
			default:
				break;
		}
	}
	
	private void Login()
	{
		final String uid = mUserIdEditText.getText().toString().trim();
		// Length is checked on the trimmed text, so "  123  " counts as 3 characters; more than 10
		// characters shows a toast and clears the field.
		if(uid.length() > 10)
		{
			DialogHelper.showToast(this, "户号不能超过10位");
			mUserIdEditText.setText("");
		}
		else if (TextUtils.isEmpty(uid))
		{
			DialogHelper.showToast(this, "户号不能为空");
		}
		else
		{
			// The string is the progress text; getData returns null because its real output is the
			// mAdressModel field.
			BaseTask task = new BaseTask("查询中，请稍后...", this)
			{
				@Override
				public String getData() throws Exception
				{
					mAdressModel = RestService.Login(uid);
					return null;
				}

				@Override
				public void onStateError(String resString){}
			};
			// The first Runnable handles a finished request and the second shows a "query failed"
			// toast; a null model or null data shows nothing.
			task.execute(new Runnable()
			{
				@Override
				public void run()
				{
					if(mAdressModel != null)
					{
						// Error code "1" means the server rejected the number, and its own message
						// is shown as a toast.
						if(mAdressModel.getErrorCode().equals("1"))
						{
							DialogHelper.showToast(LoginActivity.this, mAdressModel.getErrorMessage());
						}
						else
						{
							if(mAdressModel.getData() != null)
							{
								// The alert body is the returned address, and the two listeners
								// are matched to the dialog buttons by their order in the array.
								DialogHelper.showAlert(
										LoginActivity.this,
										"请确认您的住址",
										mAdressModel.getData().getAddress(),
										new DialogInterface.OnClickListener[] {
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {

													}
												},
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Skips the insert when the number is already bound,
														// so confirming the same number twice adds no
														// duplicate row.
														if (!isaccount()) {
															storeUserId(uid);
														}
														// The number travels to SearchActivity under
														// "SearchActivity_BUNDLE", and finish() removes this
														// screen from the back stack.
														Intent intent = new Intent();
														intent.putExtra(
																"SearchActivity_BUNDLE", uid);
														intent.setClass(
																LoginActivity.this,
																SearchActivity.class);
														startActivity(intent);
														finish();
													}
												} });
							}
						}
					}
				}
			}, new Runnable()
			{
				@Override
				public void run()
				{
					DialogHelper.showToast(LoginActivity.this, "查询失败，请稍后重试...");
				}
			});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_YES_NO:
				dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
		            .setMessage("是否定制私信？")
		            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                   
		                }
		            })
		            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	// Both global fields get the raw field text before navigation, so the
		                	// next screen reads the number from Constant, not from the Intent.
		                	Constant.WATER_USERID = mUserIdEditText.getText().toString();
		                	Constant.WATER_PRIVATEUSERID = mUserIdEditText.getText().toString();
		                	Intent intent = new Intent();
		            		// m_type 0 goes to SearchActivity; any other value goes to
		            		// LetterActivity.
		            		if (m_type == 0) 
		            			intent.setClass(LoginActivity.this,
		            					SearchActivity.class);
		            		else
		            			intent.setClass(LoginActivity.this,
		            					LetterActivity.class);
		            		startActivity(intent);
		            		finish();
		                }
		            })
		            .create();
			break;
		}
		return dialog;
	}

}
