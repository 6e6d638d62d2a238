/*
 * Lets the user type a comment on one game and post it to the game-center server. initView reads
 * the game id from the launching intent and the stored token, and the title bar's right button
 * calls postZanDatas(0) to post them with the trimmed text. The isCancle flag is shared by the
 * response callbacks and the cancel receiver: it is set when a request starts, cleared when a
 * success or failure arrives, and checked in onFinish so that only requests that were not
 * cancelled report a result. A "CANCLECONN" broadcast cancels the current request, and it is only
 * heard between onResume and onPause.
 */
package com.dortazo.wxhf.gamecenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.gamecenter.netUtils.AsyncHttpClient;
import com.dortazo.wxhf.gamecenter.netUtils.LoadCacheResponseLoginouthandler;
import com.dortazo.wxhf.gamecenter.netUtils.LoadDatahandler;
import com.dortazo.wxhf.gamecenter.utils.AbstractActivity;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.gamecenter.widgets.GameCenterLoadingDialog;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏评论
 */
public class GameCenterAnnouncementCommentActivity extends AbstractActivity {
	private EditText mEdit=null;// 评论EditText
	private SharedPreferences userInfo;
	private String gameID=null;
	private AsyncHttpClient client=null;
	/**
	 * Read once in initView, or an empty string if nothing is stored, and sent unchanged with
	 * every post.
	 */
	private String tempToken=null;
	private boolean isCancle=false;
	private GameCenterLoadingDialog loadingDialog=null;
	private DataReceiver dataReceiver=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center_annoucement_layout);
		setTitleAndRightBtn("游戏评论", R.drawable.game_center_home_left_btn,R.drawable.game_center_comment_btn_xml);
		findViewById();
		initView();
		// Focuses the edit box and toggles the keyboard on, so it must run after findViewById has
		// set mEdit.
		showCommentBar();
	}

	@Override
	protected void findViewById() {
		mEdit=(EditText) findViewById(R.id.game_center_sdk_status_edit_text);
		
	}

	@Override
	protected void initView() {
		loadingDialog=new GameCenterLoadingDialog(this, "正在加载数据");
		gameID=getIntent().getStringExtra("GAMEID");
		if(userInfo==null){
			userInfo=StaticMethod.getSharedPreferences(GameCenterAnnouncementCommentActivity.this);
		}
		tempToken=userInfo.getString("gameCenterToken", "");
	}
	/**
	 * type is sent as act, and only type 0 closes the screen on success; a blank or
	 * whitespace-only comment shows a toast and sends nothing.
	 */
	private void postZanDatas(int type){
		
		String tmep=mEdit.getText().toString().trim();
		if(!AppUtils.isBlank(tmep)){
			String content=tmep;
			// A new client with 10000 ms timeouts replaces the field on each post, so cancleNet
			// reaches only the latest request.
			client=new AsyncHttpClient(10000, 10000);
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("token", tempToken);
			params.put("game_id", gameID);
			params.put("act", type);
			params.put("content", content);
			client.post(GameCenterAnnouncementCommentActivity.this, "http://gamecenter.portal.example/games/comment", null, params, "html/text", new LoadCacheResponseLoginouthandler(GameCenterAnnouncementCommentActivity.this, new LoadDatahandler(){
			    	// status starts at -1 and msg at null, so if the body cannot be parsed
			    	// onFinish takes the non-success branch and the toast shows the text null.
			    	private int status=-1;
			    	private String msg=null;
			    	@Override
			    	public void onStart() {
			    		super.onStart();
			    		isCancle=true;
				    	   loadingDialog.show();
			    	}
			    	@Override
			    	public void onSuccess(String data) {
			    	super.onSuccess(data);
			    		          try {   
			    					JSONObject json=new JSONObject(data);
								    status=json.getInt("status");
								    msg=json.getString("msg");
								 } catch (JSONException e) {
								   e.printStackTrace();
								 }
			    		           // Clearing the flag here lets onFinish report the parsed
			    		           // status.
			    		           isCancle=false;
			    		           LogUtill.e("GameCenter_detail_Activity拉倒的数据"+data);
			    	}
			    	@Override
			    	public void onFailure(String error, String message) {
			    		super.onFailure(error, message);
				    	isCancle=false;
			    		loadingDialog.dismiss();
			    		LogUtill.e("错误数据--->"+message);
			    		AppUtils.showShortToast(GameCenterAnnouncementCommentActivity.this, message);
			    	}
			    	@Override
			    	public void onFinish() {
			    		super.onFinish();
			    		LogUtill.e("加载完成了--->");
			    		loadingDialog.dismiss();
			    		// Example: status 1 with type 0 thanks the user, hides the keyboard and
			    		// closes the screen; any other status shows the server's msg; a cancelled
			    		// request shows nothing.
			    		if(isCancle!=true){
			    	    	if(status!=1){
				    			AppUtils.showShortToast(GameCenterAnnouncementCommentActivity.this,""+msg);
				    		}else{
				    			if(type==0){
				    				AppUtils.showShortToast(GameCenterAnnouncementCommentActivity.this,"评论成功,谢谢您!");
					    		    hideCommentBar();
						    		finish();
				    			}
				    		}
			    		}
			    		// Reset so the next post starts from a cleared flag.
			    		isCancle=false;
			    	}
			    	
			    	}));
		}else{
			AppUtils.showShortToast(GameCenterAnnouncementCommentActivity.this, "评论不能为空");
		}
	}
	private void cancleNet(){
		client.cancelRequests(GameCenterAnnouncementCommentActivity.this, isCancle);
		
	}
	@Override
	protected void initDatas() {


	}
	@Override
	protected void onResume() {
		// A new receiver is registered on each resume and unregistered on pause, so cancel
		// broadcasts act only while the screen is in front.
		dataReceiver=new DataReceiver();
  	  	 IntentFilter filter=new IntentFilter();
  	 	 filter.addAction("CANCLECONN");
  	 	 registerReceiver(dataReceiver, filter);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(dataReceiver);
		
	}
	private class DataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(	intent.getAction().equals("CANCLECONN")){
				// Only a CLICK extra equal to 取消 cancels; the flag is set before cancelling so
				// that onFinish stays silent.
				if(intent.getStringExtra("CLICK").equals("取消")){
					isCancle=true;
					cancleNet();
				}
				
			}
		}

	
		
	}
	/**
	 * 显示评论框
	 */
	private void showCommentBar() {

		mEdit.requestFocus();
		(	(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * 隐藏评论性
	 */
	private void hideCommentBar() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Clears focus, then hides the keyboard through the edit box's window token; the null
		// check covers a missing input service.
		mEdit.clearFocus();
		if (imm != null) {
			 imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		}
	}
	@Override
	protected void rightBtnAction() {
		// Submits as act 0, the only type whose success closes this screen.
		postZanDatas(0);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back hides the keyboard before closing; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		   hideCommentBar();
		   finish();
		   return false;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}
}
