/*
 * Shows the user's private messages, opens one on tap and deletes one on long press after the user
 * confirms. The list adapter is rebuilt in each onResume, so the list reloads whenever the screen
 * comes back into view. A long press builds deleteURL from the row id, and the confirm button
 * starts doDeleteTask. The task shows a blocking progress dialog, fetches the URL in the
 * background, maps the reply to SUCCESS, NETWORK_FAILED or DATA_ERROR, and then, on the UI thread,
 * either rebuilds the adapter or shows a toast. deleteURL, errorMessage and dialog are fields
 * shared between the long-press listener and the task.
 */
package com.dortazo.wxhf.personInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.personInfo.adapter.PersonInfoEmailAdapter;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoEmailActivity extends BaseActivity {
	
	/**
	 * Result codes that doInBackground returns and onPostExecute switches on.
	 */
	public static final int SUCCESS = 0;
	public static final int NETWORK_FAILED = 1;
	public static final int DATA_ERROR = 2;
	
	private PersonInfoEmailAdapter adapter;
	private ListView listView;
	private Dialog dialog;
	private String deleteURL;
	private doDeleteTask task;
	private NotificationManager notificationManager;
	public static TextView emailRead;
	
	/**
	 * Filled from the server's errorMessage on the background thread, then shown by onPostExecute
	 * for DATA_ERROR.
	 */
	private String errorMessage = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.person_info_email);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, not only those about messages.
		notificationManager.cancelAll();
		setTitle("我的信箱");
		emailRead = (TextView) findViewById(R.id.person_email_read);
		listView  = (ListView) findViewById(R.id.person_info_email_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long position) {				
				Intent intent = new Intent();
				intent.putExtra("noticeId", position);
				intent.setClass(PersonInfoEmailActivity.this, PersonInfoEmailDetailActivity.class);
				startActivity(intent);
			}			
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long position) {
				
				// Built at long-press time and kept in a field because the task reads it only
				// after the user confirms; a second long press before confirming overwrites it.
				deleteURL = Constant.URL + "?method=DeleteMessageById&appVersion="+Constant.appVersion+"&noticeId=" + position + "&userId=" +Constant.userId+"";
				
				AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfoEmailActivity.this);
				builder.setTitle("私信删除");
				builder.setMessage("确定要删除这条私信");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {									
					@Override
					public void onClick(DialogInterface dialog, int which) {
						task = new doDeleteTask();
						// The null params are unused, because doInBackground reads deleteURL from
						// the field.
						task.execute(null,null,null);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
				
				return true;
			}			
		});
		
	}
	@Override
	public void onResume(){
		MobclickAgent.onResume(this);
		super.onResume();
		adapter = null;
		// The adapter is created from the context alone, so it loads its own data; a new one on
		// each resume picks up changes, for example after returning from a message's detail
		// screen.
		adapter = new PersonInfoEmailAdapter(PersonInfoEmailActivity.this);
		listView.setAdapter(adapter);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class doDeleteTask extends AsyncTask<String, Integer, Integer>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			
			dialog = ProgressDialog.show(PersonInfoEmailActivity.this, "", "删除中，请稍候...");
			// Not cancelable, so the user cannot dismiss it; it stays up until onPostExecute
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Integer doInBackground(String... params) {
			
			Integer result = SUCCESS;
			String respond = HttpConnUtil.getHttpContent(deleteURL);
			// A null or empty reply counts as a network failure.
			if (respond == null || respond.equals("")) {
				result = NETWORK_FAILED;
			} else {
				try {
					JSONObject jsonObj = new JSONObject(respond);
					// Any errorCode other than "0" is a server-side refusal; for example,
					// {"errorCode":"0"} keeps SUCCESS.
					if (!jsonObj.getString("errorCode").equals("0")) {
						errorMessage = jsonObj.getString("errorMessage");
						result = DATA_ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			super.onPostExecute(result);
			dialog.dismiss();
			switch (result) {
			case SUCCESS:
				adapter = null;
				// Rebuilding the adapter, as onResume does, reloads the list without the deleted
				// message.
				adapter = new PersonInfoEmailAdapter(PersonInfoEmailActivity.this);
				listView.setAdapter(adapter);			
				break;
			case NETWORK_FAILED:
				StaticMethod.showToast(PersonInfoEmailActivity.this, "网络连接错误，请重试");
				break;
			case DATA_ERROR:
				StaticMethod.showToast(PersonInfoEmailActivity.this, errorMessage);
				break;
			}
		}
	}
}
