/*
 * Shows a list of rich-media push items fetched from the server, and opens a detail screen when
 * one is tapped. initList creates an empty shared list, binds it to SettingPushAdapter and starts
 * GetPushListTask. The task downloads the list in the background; on the UI thread, parsePushList
 * then appends the parsed items to mPushList, refreshes the adapter and returns a status. Any
 * status other than SUCCESS is shown to the user as a toast.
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
import com.dortazo.wxhf.mainPage.RichPushDetailActivity;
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

public class SettingPushActivity extends BaseActivity {

	public static final String TAG = "SettingPushActivity";

	SettingPushAdapter adapter;

	/**
	 * Each entry is a map with the keys "newsId" and "title". The adapter and the parser share
	 * this same list instance.
	 */
	ArrayList<Map<String, String>> mPushList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_push_activity);
		setTitle("无线合肥早晚报");
		initList();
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

	private void initList() {
		ListView list = (ListView) findViewById(R.id.setting_push_list);
		mPushList = new ArrayList<Map<String, String>>();
		// The task starts before the adapter is assigned. This works because onPostExecute runs on
		// the UI thread, which cannot happen until onCreate has returned, so by then adapter is
		// set.
		new GetPushListTask().execute();
		adapter = new SettingPushAdapter(this, mPushList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// getItemAtPosition returns the adapter's getItem, which is the map for that row.
				Map<String, String> selectedItem = (Map<String, String>) parent
						.getItemAtPosition(position);
				String id = selectedItem.get("newsId");
				String title = selectedItem.get("title");
				Intent intent = new Intent(SettingPushActivity.this,
						RichPushDetailActivity.class);
				intent.putExtra("newsId", id);
				intent.putExtra("newsTitle", title);
				intent.putExtra("fromset", "fromset");
				startActivity(intent);
			}

		});
	}

	/**
	 * 根据所给的response内容转换为JSONObject,再将推送条目加入列表
	 */
	private Constant.NetworkFeedback parsePushList(String response) {
		Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
		// An empty response is treated as a network failure.
		if (response.equals("")) {
			result = Constant.NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.getInt("errorCode");
				JSONArray list = null;

				if (errorCode == 0) {
					list = json.getJSONArray("list");
				}

				// A nonzero errorCode gives DATA_ERROR. With errorCode 0, a missing "list" key
				// throws JSONException instead.
				if (errorCode != 0) {
					result = Constant.NetworkFeedback.DATA_ERROR;
				} else {
					if (list.length() == 0) {
						result = Constant.NetworkFeedback.NO_DATA;
					} else {
						JSONObject pushItem;

						// 将服务器返回的推送条目加入列表
						int len = list.length();
						for (int i = 0; i < len; i++) {
							pushItem = (JSONObject) list.opt(i);
							Map<String, String> item = new HashMap<String, String>();
							item.put("newsId",
									pushItem.getString("pId"));
							item.put("title",
									pushItem.getString("title"));
							mPushList.add(item);
						}
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "parsing reponse to JSONObject error");
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 异步取得推送列表的类
	 */
	class GetPushListTask extends AsyncTask<String, Integer, String> {
		private String response;
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(SettingPushActivity.this);
			mDialog.setMessage("正在提交，请稍候...");
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The request takes no parameters from execute(); the URL is built only from Constant
			// values.
			String url = Constant.URL + "?method=GetRichmediaPushList"
					+ "&appVersion=" + Constant.appVersion;

			Log.i(TAG, "URL: " + url);
			response = HttpConnUtil.getHttpContent(url);
			Log.i(TAG, "Response: " + response);

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// The progress dialog is dismissed before parsing, so it closes whatever the outcome.
			mDialog.dismiss();
			Constant.NetworkFeedback feedback = Constant.NetworkFeedback.SUCCESS;
			feedback = parsePushList(response);
			switch (feedback) {
			case NETWORK_FAILED:
			case DATA_ERROR:
			case NO_DATA:
				// For the three failure cases, the message shown is the feedback's getValue()
				// text.
				StaticMethod.showToastShort(SettingPushActivity.this,
						feedback.getValue());
				break;
			default:
				break;
			}
		}
	}

	class SettingPushAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private final ArrayList<Map<String, String>> mList;

		public SettingPushAdapter(Context context, ArrayList<Map<String, String>> list) {
			mList = list;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// The row position is used as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.setting_push_list_item,
					null);
			TextView text = (TextView) view
					.findViewById(R.id.setting_push_list_item_text);
			text.setText(mList.get(position).get("title"));
			return view;
		}
	}

}
