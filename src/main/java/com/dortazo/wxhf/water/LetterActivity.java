/*
 * Shows the first notice the water service returns for this device, or a prompt to bind an account
 * when Constant.WATER_PRIVATEUSERID is empty. onCreate starts GetLetterTask, which shows a
 * progress dialog that cannot be cancelled and posts the request in the background. Back on the
 * main thread, an empty reply shows a network-failure toast, and any other reply goes to
 * parseLetterlList for display.
 */
package com.dortazo.wxhf.water;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.AbstractActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;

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
		setContentView(R.layout.water_letter);
		
		Button back= (Button)this.findViewById(R.id.button_back);
		letter_view =(TextView)this.findViewById(R.id.letter_view);
		
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		//查询数据
		if(Constant.WATER_PRIVATEUSERID!=null && Constant.WATER_PRIVATEUSERID.length()>0)
		{
			GetLetterTask getLetterTask = new GetLetterTask();
			getLetterTask.execute();
		}
		else
		{
			letter_view.setText("请先绑定账号");
		}

		mUserInfo = StaticMethod.getSharedPreferences(this);
	}
	
	
	/**
	 * 解析欠费查询的数据
	 * 
	 * @param channelListString 欠费查询的String数据
	 */
	private void parseLetterlList(String channelListString) {
		try {
			JSONObject newsObject = new JSONObject(channelListString);
			// Expects an object whose "list" array holds entries with a "content" string. Only the
			// first entry is shown, an empty array shows the no-arrears text, and a missing key or
			// malformed text raises JSONException and shows the fallback text.
			JSONArray channelArray = (JSONArray) newsObject.get("list");
			if (channelArray.length() > 0) {
				JSONObject channelObj = channelArray.getJSONObject(0);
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
	
	class GetLetterTask extends AsyncTask<Integer[], Integer,String> 
	{
		
		private Dialog dialog;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			dialog = ProgressDialog.show(LetterActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected String doInBackground(Integer[]... params) 
		{	
			Map<String, Object> map = new HashMap<String, Object>();
	        
			map.put("method", "GetDeviceNotice");
			
			// The request is keyed by getImei(), not by the bound account that onCreate checks.
			map.put("user_id", getImei());
			String responseString=HttpConnUtil.postHttpContent(Constant.WARTER_SEARCH_URL, map);
			Log.e("Login", responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty string counts as a network failure, and any other reply goes to the parser.
			if("".equals(result)){
				backCode=Constant.NetworkFeedback.NETWORK_FAILED;
			}else {
				parseLetterlList(result);
			}

			// Only NETWORK_FAILED has a case, so after a successful parse nothing more is shown.
			switch (backCode) {
			
			case NETWORK_FAILED:
				StaticMethod.showToastShort(LetterActivity.this, backCode.getValue());
				break;
			}
		}
	}
	
	
}
