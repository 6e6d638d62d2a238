/*
 * Shows one mailbox message and lets the user reply to it. onCreate binds the views, then starts a
 * background thread that posts GetMessageById for the noticeId from the intent and stores the raw
 * reply in backEmailContext. The handler then parses that reply on the main thread and fills the
 * title and one inflated conversation block. Parsing sets either relateId, type and relatedOrder
 * (a comment reply) or baseId and noticeId (a letter thread). The send button reads those fields
 * to choose between SaveComent and SaveNoticeFromUser, so the detail load has to finish before a
 * reply is aimed at this message. Handler codes are 1 to parse the detail, 2 for a reply that was
 * sent, 4 to close the loading dialog and 44 for a network error.
 */
package com.dortazo.wxhf.personInfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoEmailDetailActivity extends BaseActivity{

	private TextView title;
	private LinearLayout listEmail;
	private EditText replyText;
	private Button send;
	private final String TAG=PersonInfoEmailDetailActivity.class.getSimpleName();
	/**
	 * Starts as the intent extra, or 0 when it is absent. Parsing may replace it with the noticeId
	 * of the first list2 entry whose type is "1", and it is sent with SaveNoticeFromUser.
	 */
	private long noticeId;
	private String backEmailContext;
	private LinearLayout own;
	private TextView myTitle;
	private TextView content;
	private TextView who;
	private TextView myContent;
	private ProgressDialog progressDialog;
	private LinearLayout linearLayout;
	/**
	 * Set from the "noticeId" of the response's list object and sent as baseId on a letter reply.
	 */
	private int baseId;
	private String sendEmail;
	/**
	 * Non-null only after the comment-reply branch of the parse has run, and that is what switches
	 * sending to SaveComent.
	 */
	private String relateId;
	private String type;
	private String relatedOrder;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.person_info_email_detail);
		setTitle("我的信箱");
		title=(TextView)findViewById(R.id.person_email_title);
		listEmail=(LinearLayout) findViewById(R.id.person_info_email_linear);
		replyText=(EditText) findViewById(R.id.person_info_email_edit);
		replyText.clearFocus();
		send=(Button) findViewById(R.id.person_info_email_submit);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The text is trimmed, so input made only of spaces counts as empty and sends
				// nothing.
				final String reply =replyText.getText().toString().trim();
				if (reply.equals("")) {
					StaticMethod.showToastShort(PersonInfoEmailDetailActivity.this, "发送内容不能为空！");
				}
				else {
				new Thread(){
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						if (relateId!=null) {
							map.put("method", "SaveComent");
							map.put("relateId", relateId);
							map.put("type", type);
							map.put("comment", reply);
							map.put("userId", Constant.userId);
							map.put("relatedOrder", relatedOrder);
						}
						else {
							map.put("method", "SaveNoticeFromUser");
							map.put("noticeId", noticeId);
							map.put("baseId", baseId);
							map.put("userId", Constant.userId);
							map.put("content", reply);
						}
						map.put("appVersion", Constant.appVersion);
					    // postHttpContent blocks, which is why it runs on this worker thread. Any
					    // non-empty response is reported as success (2) without looking at its
					    // errorCode, and an empty one as a network error (44).
					    sendEmail=HttpConnUtil.postHttpContent(Constant.URL, map);
					    if (!sendEmail.equals("")) {
							Message message =new Message();
							message.what=2;//更新Handler
							handler.sendMessage(message);
						}
						else {
							Message message =new Message();
							message.what=44;//更新Handler
							handler.sendMessage(message);
						}
					};
				}.start();
				}
			}

		});
		/* 获取邮件详细信息 */
		noticeId =getIntent().getLongExtra("noticeId", 0);
		// The dialog is created before the load thread starts, and message 4 from that thread
		// dismisses it.
		progressDialog = StaticMethod.createProgressDialog(this, "正在加载，请稍候...");

		new Thread() {
			public void run() {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("method", "GetMessageById");
				map.put("userId", Constant.userId);
				map.put("noticeId", noticeId);
				map.put("appVersion", Constant.appVersion);

				backEmailContext = HttpConnUtil.postHttpContent(Constant.URL, map);
				Log.i(TAG, backEmailContext);
				// Message 4 is sent before 1 or 44 in every case, so the dialog closes whether or
				// not the load succeeded.
				Message message =new Message();
				message.what=4;//更新Handler
				handler.sendMessage(message);
				
				if (!backEmailContext.equals("")) {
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
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * may touch views. Worker threads hand it data only through the backEmailContext and sendEmail
	 * fields.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				/* 解析返回的信息 */			
				try {
					JSONObject jsonObj = new JSONObject(backEmailContext);
					if (jsonObj.getString("errorCode").equals("0")) {
						JSONObject list = jsonObj.getJSONObject("list");
						baseId=list.getInt("noticeId");
						title.setText(list.getString("title"));
						// A fresh block is inflated with no parent on each parse and added to
						// listEmail only once, at the end of whichever branch runs.
						linearLayout =(LinearLayout) getLayoutInflater().inflate(R.layout.person_info_email_list_comment, null);
						own =(LinearLayout) linearLayout.findViewById(R.id.person_info_email_own);
						myContent =(TextView) linearLayout.findViewById(R.id.person_info_email_own_content);
						who=(TextView) linearLayout.findViewById(R.id.person_info_email_main_title);
						myTitle=(TextView) linearLayout.findViewById(R.id.person_info_email_own_title);
						content=(TextView) linearLayout.findViewById(R.id.person_info_email_main_content);
						/* list2 为对象：评论回复 */
						if (jsonObj.get("list2") instanceof JSONObject) {
							own.setVisibility(View.VISIBLE);
							JSONObject newComment=jsonObj.getJSONObject("list2").getJSONObject("newComment");
							relateId=newComment.getString("relateId");
							type=newComment.getString("type");
							relatedOrder=newComment.getString("orderid");
							JSONObject myComment=jsonObj.getJSONObject("list2").getJSONObject("myComment");
							who.setText(newComment.getString("userName"));
							myTitle.setText("我");
							content.setText(newComment.getString("comment"));
							myContent.setText(myComment.getString("comment"));
							listEmail.addView(linearLayout);
						}
						/* list2 为数组：往来信件 */
						else {
							// The server's missing content arrives as the text "null" and is
							// compared as a string. In that case who and content keep their layout
							// defaults.
							if (!list.getString("content").equals("null")) {
								who.setText(list.getString("title"));		
								content.setText(list.getString("content"));
							}
							JSONArray list2 = jsonObj.getJSONArray("list2");
							// temp works as a flag so that only the first entry of type "1" sets
							// noticeId. For example, types [2,1,1] with ids [7,8,9] leave noticeId
							// at 8.
							int temp=0;
							for (int i = 0; i < list2.length(); i++) {
								// own becomes visible only when list2 has at least one entry.
								own.setVisibility(View.VISIBLE);
								JSONObject mailList = list2.getJSONObject(i);
								if (temp==0) {
									if(mailList.getString("type").equals("1")){	
										temp = 100;
										noticeId=mailList.getInt("noticeId");
									}
								}
								// Each pass overwrites myContent and myTitle, so only the last
								// list2 entry stays on screen. Its sender shows as "管理员" when the
								// type is "2" and as "我" otherwise.
								myContent.setText(mailList.getString("content"));
								if (mailList.getString("type").equals("2")) {
									myTitle.setText("管理员");
								}
								else {
									myTitle.setText("我");
								}
							}
							listEmail.addView(linearLayout);
						}
					}
					else {
						StaticMethod.showToast(PersonInfoEmailDetailActivity.this, "网络连接错误，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				
				StaticMethod.showToastShort( PersonInfoEmailDetailActivity.this, "发表成功");
				// The input is cleared only on success, so after a failure the text stays for a
				// retry.
				replyText.setText("");
				break;
			case 4:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 44:
				StaticMethod.showToast(PersonInfoEmailDetailActivity.this, "网络连接错误，请重试");
				break;

			default:
				break;
			}
		};
	};
}
