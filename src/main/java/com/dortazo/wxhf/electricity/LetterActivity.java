/*
 * Shows one notice for the device in a text view. onCreate shows a bind prompt when
 * Constant.ELECTRICITY_PRIVATEUSERID is null or empty. Otherwise GetLetterTask posts a
 * GetDeviceNotice request in the background and passes the response to parseLetterlList on the UI
 * thread, with a progress dialog covering the wait that cannot be cancelled.
 */
package com.dortazo.wxhf.electricity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.AbstractActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterActivity extends AbstractActivity {

	private SharedPreferences mUserInfo;
	TextView letter_view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.electricity_letter);
		
		Button back = (Button) findViewById(R.id.button_back);
		letter_view =(TextView) findViewById(R.id.letter_view);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		// The task starts only once an account has been bound, but the request itself sends
		// getImei() from the base class, not this id.
		if (Constant.ELECTRICITY_PRIVATEUSERID == null || Constant.ELECTRICITY_PRIVATEUSERID.length() <= 0) {
			letter_view.setText("请先绑定账号");
		}
		else{
			GetLetterTask getLetterTask = new GetLetterTask();
			getLetterTask.execute(new Integer[][]{});
		}
		
		mUserInfo = StaticMethod.getSharedPreferences(this);
	}

	
	/**
	 * The response must be a JSON object with a "list" array. The first element's "content" is
	 * shown and the rest are ignored. An empty array gives one fixed message, and any
	 * JSONException, such as from text that is not JSON or has no "list" key, gives another.
	 */
	private void parseLetterlList(String channelListString) {
		try {
			
			JSONObject obj = new JSONObject(channelListString);
			
			JSONArray  listArray  = (JSONArray) obj.get("list");
			if(listArray.length()>0)
			{
				 JSONObject channelObj = listArray.getJSONObject(0);
				 letter_view.setText(channelObj.getString("content"));
			}
			else
			{
				letter_view.setText("无欠费信息");
			}
		} catch (JSONException e) {
			letter_view.setText("无私信");
			
			e.printStackTrace();
		}
	}

	class GetLetterTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog.show already displays the dialog. Making it not cancelable keeps it
			// up, blocking back presses, until onPostExecute dismisses it.
			dialog = ProgressDialog.show(LetterActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String responseString = "";
			
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("method", "GetDeviceNotice");
			map.put("user_id", getImei());
			 
			// Runs on the worker thread. The empty-string start value is what onPostExecute treats
			// as a network failure.
			responseString = HttpConnUtil.postHttpContent(Constant.ELECTRICITY_SEARCH_URL, map);

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty response skips parsing and leads to the NETWORK_FAILED toast below. Any
			// other response is parsed, and no toast is shown.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			}
			else
			{
				parseLetterlList(result);
			}
			switch (backCode) {
			case NETWORK_FAILED:
				StaticMethod.showToastShort(LetterActivity.this, backCode.getValue());
				break;
			default:
				break;
			}
		}
	}	

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
