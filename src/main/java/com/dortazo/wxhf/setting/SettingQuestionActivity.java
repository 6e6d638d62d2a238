/*
 * Shows a list of help questions and opens the answer screen for the tapped one. On create,
 * GetHelpListTask fetches the list in the background behind a progress dialog that cannot be
 * cancelled. Its onPostExecute, on the UI thread, passes the reply to parseHelpList. That method
 * appends rows to mQuestionList, which the adapter reads by reference, and returns a feedback
 * value that picks the toast. mErrorMessage carries the server's text from the parser to the task.
 */
package com.dortazo.wxhf.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingQuestionActivity extends BaseActivity {
	private static final String TAG = "SettingQuestionActivity";
	private String mErrorMessage;
	/**
	 * Shared by reference with the adapter; only parseHelpList adds to it, each map holding
	 * "faqId" and "title".
	 */
	private ArrayList<Map<String, String>> mQuestionList;
	private SettingQuestionAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_question_activity);
		setTitle("帮助信息");
		init();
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
	private void init(){
		ListView list = (ListView)findViewById(R.id.setting_question_list);
		mQuestionList = new ArrayList<Map<String,String>>();
		// onPostExecute is posted to the UI thread, so it cannot run before init returns; adapter
		// is therefore set by the time parseHelpList notifies it.
		new GetHelpListTask().execute();
		adapter = new SettingQuestionAdapter(SettingQuestionActivity.this, mQuestionList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long row) {
				// The item is the map that the adapter's getItem returns, so its "faqId" is the
				// value the parser stored.
				String faqId = (String) ((Map<String,String>) parent.getItemAtPosition(position)).get("faqId");
				Intent intent = new Intent();
				intent.setClass(SettingQuestionActivity.this, SettingAnswerActivity.class);
				intent.putExtra("faqId", faqId);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Maps the reply to a feedback value. An empty string gives NETWORK_FAILED. errorCode 0 with
	 * rows gives SUCCESS and appends the rows. errorCode 0 with an empty list gives NO_DATA. Any
	 * other code gives DATA_ERROR. On a JSONException it logs and returns whatever feedback was
	 * set so far.
	 */
	private Constant.NetworkFeedback parseHelpList(String response){
		Constant.NetworkFeedback savedFeedback = Constant.NetworkFeedback.SUCCESS;
		if(response.equals("")){
			savedFeedback = Constant.NetworkFeedback.NETWORK_FAILED;
		}else{
			JSONObject jObject;
			try {
				jObject = new JSONObject(response);
				int errorCode = jObject.getInt("errorCode");
				// Read before the code is checked, so a reply lacking "errorCode" or
				// "errorMessage" throws and skips all parsing.
				mErrorMessage = jObject.getString("errorMessage");
				JSONArray jArray;
				if(errorCode == 0)
					jArray = jObject.getJSONArray("list");
				else
					jArray = null;
				switch (errorCode) {
				case 0:
					if(jArray.length()!=0){
						JSONObject jobject;
						// Rows are appended, not replaced; a list of three entries grows
						// mQuestionList by three before one notify.
						for(int index=0,length=jArray.length(); index<length; index++){
							Map<String, String> map = new HashMap<String, String>();
							jobject = (JSONObject) jArray.opt(index);
							map.put("faqId", jobject.getString("faqId"));
							map.put("title", jobject.getString("title"));
							mQuestionList.add(map);
						}
						adapter.notifyDataSetChanged();
					}else{
						savedFeedback = Constant.NetworkFeedback.NO_DATA;
					}
					break;
				default:
					savedFeedback = Constant.NetworkFeedback.DATA_ERROR;//其它错误
					Log.w(TAG, mErrorMessage);
					break;
				}
			} catch (JSONException e) {
				Log.w(TAG, "parsing reponse to JSONObject error");
				e.printStackTrace();
			}
		}
		return savedFeedback;
	}
	class SettingQuestionAdapter extends BaseAdapter{
		private final ArrayList<Map<String, String>> mList;
		private final Context mContext;
		public SettingQuestionAdapter(Context context, ArrayList<Map<String, String>> list){
			mList = list;
			mContext = context;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh row and fills it with the entry's title.
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.setting_question_list_item, null);
			TextView questionText = (TextView)v.findViewById(R.id.setting_question_list_item_text);
			questionText.setText(mList.get(position).get("title"));
			return v;
		}
		
	}
	class GetHelpListTask extends AsyncTask<String, Integer, String>{
		ProgressDialog mDialog;
		private String response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(SettingQuestionActivity.this);
			mDialog.setMessage("正在提交，请稍候...");
			mDialog.setCancelable(false);
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... arg0) {
			// The request carries only the method name, platform and app version as query
			// parameters.
			String url = Constant.URL + "?"
					+ "method=GetHelpList"
					+ "&platform=2"
					+ "&appVersion=" + Constant.appVersion;
			Log.i(TAG, "URL: " + url);
			response = HttpConnUtil.getHttpContent(url);
			Log.i(TAG, "Response: "+response);
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			Constant.NetworkFeedback feedback = Constant.NetworkFeedback.SUCCESS;
			feedback = parseHelpList(result);
			switch (feedback) {
			// NETWORK_FAILED falls through to NO_DATA, so both toast the feedback's own text from
			// getValue.
			case NETWORK_FAILED:
				
			case NO_DATA:
				StaticMethod.showToastShort(SettingQuestionActivity.this, feedback.getValue());
				break;
			case DATA_ERROR:
				// Shows the server's errorMessage that parseHelpList saved.
				StaticMethod.showToastShort(SettingQuestionActivity.this, mErrorMessage);
				break;
			default:
				break;
			}
		}
	}
}
