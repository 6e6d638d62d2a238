/*
 * Lets the user post a text comment on the item whose id arrives in the intent extra under
 * COMMENTACTIVITYAID. onCreate reads that id, binds the edit box and two buttons, and routes both
 * clicks to onClick. A non-empty send runs CommentTask, whose getData stores the server reply in
 * the shared actionComment field. The first Runnable passed to execute then reads that field to
 * decide whether to show success and close.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.ActionComment;
import com.dortazo.wxhf.util.DialogHelper;

public class TicketMovieAnnouncementCommentActivity extends MovieBaseActivity implements View.OnClickListener{

	private EditText movie_anncoucement_sendcomment_edit;
	private Button sureBtn;
	private Button cacleBtn;
	/**
	 * Intent extra key callers must use to pass the id being commented on.
	 */
	public static final String COMMENTACTIVITYAID="TicketMovieAnnouncementCommentActivity.AID";
	private String AId;
	/**
	 * Written by CommentTask on its work path and read by the callback Runnable, so it carries the
	 * result between the two.
	 */
	private ActionComment actionComment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_movie_annoucement_comment);
		inteDate();
		findView();
		setListen();
	}

	private void inteDate() {
		// If the extra is absent this stays null and is passed to the request unchanged.
		AId=getIntent().getStringExtra(COMMENTACTIVITYAID);
	}
	/**
	 * 得到组件
	 */
	private void findView(){
		movie_anncoucement_sendcomment_edit=(EditText) findViewById(R.id.movie_anncoucement_sendcomment_edit);
		sureBtn=(Button) findViewById(R.id.movie_anncoucement_sendcomment_sendbut);
		cacleBtn=(Button) findViewById(R.id.movie_anncoucement_sendcomment_overwritebut);
	}
	/**
	 * 设置按钮点击监听
	 */
	private void setListen(){
		sureBtn.setOnClickListener(this);
		cacleBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.movie_anncoucement_sendcomment_sendbut:
			// Only a zero-length text is rejected; text of spaces alone is sent.
			if(TextUtils.isEmpty(movie_anncoucement_sendcomment_edit.getText().toString())){
				DialogHelper.showToast(this, "请输入评论信息...");
			}else{
				commitComment(movie_anncoucement_sendcomment_edit.getText().toString());
			}
			
			break;
		case R.id.movie_anncoucement_sendcomment_overwritebut:
			// Clears the draft and restores a prompt hint rather than closing the screen.
			movie_anncoucement_sendcomment_edit.setText("");
			movie_anncoucement_sendcomment_edit.setHint("请输入您的评论哦...");
			break;
		}
	}
	
	private void commitComment(String content){
		
		CommentTask mCommentTask=new CommentTask(this,content);
		mCommentTask.execute(
				new Runnable() {
					
					@Override
					public void run() {
						// When the request left actionComment null nothing is shown and the screen
						// stays open for another try.
						if(actionComment!=null){
							DialogHelper.showToast(TicketMovieAnnouncementCommentActivity.this, "评论成功");
							TicketMovieAnnouncementCommentActivity.this.finish();
						}
					}
				}, 
				new Runnable() {
					
					@Override
					public void run() {
						DialogHelper.showToast(TicketMovieAnnouncementCommentActivity.this, "评论失败，请重试...");
					}
				});
	}
	
	private class CommentTask extends BaseTask{

		private String content;
		public CommentTask(Context context,String content) {
			super(context);
			this.content=content;
		}

		@Override
		public String getData() throws Exception {
			// The third argument is sent as an empty string; the result goes into the activity
			// field, not the return value.
			actionComment=MovieRestService.commitContentForAction(mContext, AId, "",content);
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Resets the shared result so a stale earlier reply cannot make the success Runnable
			// close the screen.
			actionComment=null;
		}
		
	}
}
