/*
 * Paged list adapter for the user's mailbox. The constructor fetches page 1 on a background
 * thread. The main-thread handler appends rows, publishes the unread and total counts to
 * Constant.unReadNum and PersonInfoEmailActivity.emailRead, and appends a sentinel row titled
 * "button" when more mail remains. getView draws that sentinel as a load-more button, and clicking
 * it removes the sentinel and fetches nextPage. Handler codes are 1 to parse the list, 4 to close
 * the dialog and 44 for a network error.
 */
package com.dortazo.wxhf.personInfo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoEmailAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Each row is a string map. The sentinel row holds only "title" = "button" and has no noticeId
	 * or status.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	private Context context;
	private String backNewsEmail;
	private Button moreButton;
	private ProgressDialog progressDialog;
	/**
	 * The page that the next load-more click requests. It advances only when a button row is
	 * added.
	 */
	private int nextPage = 1;
	/**
	 * Page size, sent as numPerPage and also used in the more-pages test.
	 */
	private int pageNum = 20;
	/**
	 * Static, so the value is shared by every instance and overwritten by each response.
	 */
	static int totalEmail;
	static int noReadEmail;

	public PersonInfoEmailAdapter(Context context) {
		this.context = context;
		getEmail(1);

	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
        // The server's noticeId string is parsed, and only data rows hold that key.
        final String noticeId =arrayList.get(position).get("noticeId");
		return Long.parseLong(noticeId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  View view = null; 
		  LayoutInflater inflater; 
		  inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  if (arrayList.get(position).get("title").equals("button")) {
			  view = inflater.inflate(R.layout.person_info_email_more, null); 
			  moreButton = (Button) view.findViewById(R.id.person_info_email_more_button); 
			  // The adapter itself handles the click, and moreButton keeps the most recently built
			  // button view.
			  moreButton.setOnClickListener(this);
		}		  
		else {
			        
			// Status "0" selects the unread layout, and any other value selects the read layout.
			if (arrayList.get(position).get("status").equals("0")) {
				view = inflater.inflate(R.layout.person_info_email_no_read_adapter, null);
			}
			else {
				view = inflater.inflate(R.layout.person_info_favourite_adapter, null);
			}              
	  		
			TextView title = (TextView) view.findViewById(R.id.person_info_adapter_title);
			title.setText(arrayList.get(position).get("title").toString().trim());
		}
			return view;
	}

	/** 联网获取我的信箱 **/
	private void getEmail(final int page) {
		progressDialog = StaticMethod.createProgressDialog(context, "正在下载邮件列表，请稍候...");

		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("method", "GetMyNotice");
				map.put("userId", Constant.userId);
				// The key is spelled as the server expects it and asks for the counts that come
				// back in list2.
				map.put("isRetrunTotalCount", 1);
				map.put("requiredPage", page);
				map.put("numPerPage", pageNum);
				map.put("appVersion", Constant.appVersion);
			

				backNewsEmail = HttpConnUtil.postHttpContent(Constant.URL, map);
				Message message =new Message();
				message.what=4;//更新Handler
				// Message 4 is sent before 1 or 44, so the dialog closes whatever the outcome.
				handler.sendMessage(message);
				
				if (!backNewsEmail.equals("")) {
					Message message1 =new Message();
					message1.what=1;//更新Handler
					handler.sendMessage(message1);
				}else {
					Message message1 =new Message();
					message1.what=44;//更新Handler
					handler.sendMessage(message1);
				}
			};
		}.start();
	}

	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				/* 解析返回的信息 */
				try {

					JSONObject jsonObj = new JSONObject(backNewsEmail);
					if (jsonObj.getString("errorCode").equals("0")) {
						/* 邮件列表 */
						JSONArray jsonArr = jsonObj.getJSONArray("list");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject list = jsonArr.getJSONObject(i);
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("noticeId", list.getString("noticeId"));
							hashMap.put("title", list.getString("title"));
							hashMap.put("status", list.getString("status"));
							hashMap.put("baseId", list.getString("baseId"));
							// Rows are appended, so successive pages pile up in the order the
							// server returns them.
							arrayList.add(hashMap);
						}
						
						JSONObject list2 =jsonObj.getJSONObject("list2");
						totalEmail=list2.getInt("totalCount");
						noReadEmail=list2.getInt("noreadCount");
						Constant.unReadNum=noReadEmail+"";
						PersonInfoEmailActivity.emailRead.setText(noReadEmail+"封未读/共"+totalEmail+"封");
						
						// With a total of 45 and pageNum 20, page 1 gives 45>20, so a button is
						// added and nextPage becomes 2. Page 2 gives 45>40, so nextPage becomes 3.
						// Page 3 gives 45>60, which is false, so no button is added.
						if (totalEmail>nextPage*pageNum) {
							addMoreButton();
							nextPage++;
						}						
						notifyDataSetChanged();				
					}
					
					else {
						// On a non-zero errorCode, the server's own errorMessage is shown.
						StaticMethod.showToast(context, jsonObj.getString("errorMessage"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 44:
				StaticMethod.showToast(context, "网络连接错误，请重试");
				break;

			default:
				break;
			}
		};
	};

	/** 添加“加载更多”按钮项 **/
	private void addMoreButton() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "button");
		arrayList.add(map);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_info_email_more_button:
			// The sentinel is always the last row, because it is appended after a page's rows. The
			// next page's rows then take its place.
			arrayList.remove(arrayList.size() - 1);
			if (moreButton != null) {
				// This text stays visible until notifyDataSetChanged rebuilds the rows after the
				// new page arrives.
				moreButton.setText("正在下载邮件，请稍候...");
			}
			getEmail(nextPage);
			break;

		default:
			break;
		}

	}

}
