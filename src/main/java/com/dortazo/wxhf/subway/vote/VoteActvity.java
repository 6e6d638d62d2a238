/*
 * Shows a voting dialog for one question and lists up to three options taken from the list held on
 * the application object, along with their summed vote count. Checking a radio button stores that
 * option's index in m_check. Pressing vote raises the local count, shows a "+1" popup and starts
 * LoadMobileVote, which sends the vote through RestService on a worker thread. On a "success"
 * answer, endRunnable finishes the activity 1100 ms later. On any other answer, the count is
 * lowered again and voting is re-enabled. Pressing close finishes at once with result code 2.
 */
package com.dortazo.wxhf.subway.vote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.AbstractActivity;
import com.dortazo.wxhf.subway.entity.MobileVoteImp;
import com.dortazo.wxhf.subway.entity.voteitemImp;
import com.dortazo.wxhf.subway.util.RestService;
import com.dortazo.wxhf.util.widget.MyApplication;

public class VoteActvity extends AbstractActivity{
	/**
	 * Index of the checked option as a string, "0" to "2", or null until a radio button is
	 * checked; the click handler and LoadMobileVote both parse it.
	 */
	String m_check = null ;
	/**
	 * A new popup is created by each showwindow call; it is dismissed by endRunnable on success or
	 * by the failure branch of onPostExecute.
	 */
	PopupWindow mPopupWindow= null;
	boolean ischeck = false;

	String m_question = null;
	private MyApplication application = null;
	/**
	 * Vote id from the "voteid" extra, sent to RestService together with the id of the chosen
	 * item.
	 */
	String mvoteid = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);	 
    	setContentView(R.layout.wxsz_vote_dialog);   
    	// The item list from getMvoteitem is also read by VoteResultActivity, so counts changed
    	// here show up there.
    	application = (MyApplication) getApplicationContext(); 
	    Intent intent = getIntent();
	    m_question = intent.getStringExtra("question");
	    mvoteid = intent.getStringExtra("voteid");
	    TextView m_content = (TextView)findViewById(R.id.title_dialog);
	    m_content.setText(m_question);
	    Button m_vote = (Button)findViewById(R.id.dialog_vote_button);
	    Button m_close = (Button)findViewById(R.id.dialog_colse_button);
	    TextView textnum = (TextView)findViewById(R.id.dialog_number);
	    RadioButton radiobutton1 = (RadioButton)findViewById(R.id.radioBtn1);
	    RadioButton radiobutton2 = (RadioButton)findViewById(R.id.radioBtn2);
	    RadioButton radiobutton3 = (RadioButton)findViewById(R.id.radioBtn3);
	    // The first present option assigns its count rather than adding it, so -1 remains only
	    // when the list is empty; counts 4, 7 and 2 give a total of 13.
	    int numvote = -1;
	    // A slot is shown only when the list has that many items; otherwise it is GONE and cannot
	    // be checked, which keeps m_check within the list's range.
	    if(application.getMvoteitem().size()>=1){
	    	radiobutton1.setText("1."+application.getMvoteitem().get(0).getName());
	    	numvote = Integer.parseInt(application.getMvoteitem().get(0).getNum());
	    }else{
	    	radiobutton1.setVisibility(View.GONE);
	    }
	    if(application.getMvoteitem().size()>=2){
	    	radiobutton2.setText("2."+application.getMvoteitem().get(1).getName());
	    	numvote = numvote+Integer.parseInt(application.getMvoteitem().get(1).getNum());
	    }else{
	    	radiobutton2.setVisibility(View.GONE);
	    }
	    if(application.getMvoteitem().size()>=3){
	    	radiobutton3.setText("3."+application.getMvoteitem().get(2).getName());
	    	numvote = numvote+Integer.parseInt(application.getMvoteitem().get(2).getNum());
	    }else{
	    	radiobutton3.setVisibility(View.GONE);
	    }
	   
	    textnum.setText(numvote+"");
	    m_vote.setOnClickListener(voteButton);
	    m_close.setOnClickListener(voteButton);
	    // Created on the main thread, so endRunnable later runs on the UI thread, where dismissing
	    // the popup and finishing are allowed.
	    endhandler = new Handler();
	    RadioGroup m_radio = (RadioGroup)findViewById(R.id.radiogroup_vote_dialog);
	    // The three radio ids map to list positions 0 to 2; any other id leaves m_check unchanged.
	    m_radio.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radioBtn1){
					m_check="0";
				}else if(checkedId== R.id.radioBtn2){
					m_check="1";
				}else if(checkedId== R.id.radioBtn3){
					m_check="2";
				}
			}
	    	});
	    // Runs 1100 ms after a successful vote: hides the "+1" popup and finishes with RESULT_OK (-1) and
	    // result=true.
	    endRunnable = new Runnable(){

			@Override
			public void run() {
				mPopupWindow.dismiss();
				ischeck = false;
				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(-1, intent);
				VoteActvity.this.finish();
			}};
	}
	/**
	 * One listener serves both buttons, and the view id decides which branch runs.
	 */
	View.OnClickListener voteButton = new View.OnClickListener(){
		public void onClick(View v){
			if(v.getId() == R.id.dialog_colse_button){				
			   Intent intent = new Intent();
			   // Result code 2 with an empty intent lets the caller tell a close apart from the -1
			   // sent after a successful vote.
			   setResult(2, intent);
			   VoteActvity.this.finish();	 
			}else if(v.getId() == R.id.dialog_vote_button){
				// With nothing checked, the vote branch only shows an alert and sends no request.
				if(m_check!=null){
					// ischeck blocks a second vote while the popup is showing; it is cleared
					// by endRunnable, just before finishing, or when the vote fails.
					if(!ischeck){
						if(m_check.equals("0")){
							// The local count on the shared application list is raised before the
							// server answers, and lowered again if the request fails.
							int num = Integer.parseInt(application.getMvoteitem().get(0).getNum());
							num = num+1;
						
						   application.getMvoteitem().get(0).setNum(String.valueOf(num));
						}
						if(m_check.equals("1")){
							int num = Integer.parseInt(application.getMvoteitem().get(1).getNum());
							num = num+1;
					
						   application.getMvoteitem().get(1).setNum(String.valueOf(num));						
						}
						if(m_check.equals("2")){
							int num = Integer.parseInt(application.getMvoteitem().get(2).getNum());
							num = num+1;
							
						   application.getMvoteitem().get(2).setNum(String.valueOf(num));
						}
					
						// The popup and the flag are set before the task starts, so taps during
						// the request fall through the ischeck test.
						showwindow(v);
						ischeck=true;
						LoadMobileVote moblevote = new LoadMobileVote(); 
						moblevote.execute(new String[0]);
					}
				}else{		  
					AlertDialog.Builder builder = new AlertDialog.Builder(VoteActvity.this);
					builder.setMessage("你没有选中任何选项!");
  		    	    builder.setTitle("提示");
  		    	    builder.setNegativeButton("确定", null);
  		    	    builder.create().show();	  
					}		
				}
		}
	};	
	/**
	 * doInBackground runs off the UI thread, while onPostExecute runs on it and can touch views
	 * and the popup.
	 */
	public class LoadMobileVote extends AsyncTask<String,String,String>{
		MobileVoteImp moblevote = null;
		/**
		 * Read when the task object is constructed on the click, and used later to undo the count
		 * for that option.
		 */
		int index = Integer.parseInt(m_check);
    	@Override
    	protected void onPreExecute(){    		
    		super.onPreExecute();  		
    	}  
    	protected String doInBackground(String... params)  {
    		 // Blocking network call; its answer is kept in the field for onPostExecute, and the
    		 // returned string is unused.
    		 moblevote = RestService.getmobileVote(mvoteid,application.getMvoteitem().get(Integer.parseInt(m_check)).getId(), getImei());
    		
    		return null;  		
    	}
    	protected void onPostExecute(String result){
    		// Only a "success" answer finishes with a voted result; anything else undoes the local count.
    		if(moblevote!=null && "success".equals(moblevote.getResult())){
    			Toast.makeText(VoteActvity.this.getApplicationContext(), "投票成功", Toast.LENGTH_SHORT).show(); 
    			// Pending callbacks are removed before posting, so at most one delayed finish is
    			// queued.
    			endhandler.removeCallbacks(endRunnable);
    			endhandler.postDelayed(endRunnable, 1100 );
    		}else{
    			// Subtracting one restores the count that the click handler raised for this index.
    			int num = Integer.parseInt(application.getMvoteitem().get(index).getNum());
    			application.getMvoteitem().get(index).setNum(String.valueOf(num-1));
    			mPopupWindow.dismiss();
    			ischeck = false;
    			Toast.makeText(VoteActvity.this.getApplicationContext(), "投票失败", Toast.LENGTH_SHORT).show(); 
    		}
    		
    		super.onPostExecute(result);
    	}
	}
	private Runnable endRunnable;
	Handler endhandler;
	 /**
	  * Inflates the "+1" layout into a wrap-content popup that is centred over v's window; it must
	  * be called on the UI thread.
	  */
	 public void showwindow(View v){//显示投票+1浮窗
		   
        LayoutInflater mLayoutInflator =  
	       (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
	     View m_addone = mLayoutInflator.inflate(R.layout.wxsz_vote_add_one,null);
	     mPopupWindow = new PopupWindow(m_addone,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
	     mPopupWindow.setAnimationStyle(R.style.PopupAnimation);  
	     mPopupWindow.showAtLocation(v,Gravity.CENTER,0,0);	    
	     mPopupWindow.update();
	}
	
}
