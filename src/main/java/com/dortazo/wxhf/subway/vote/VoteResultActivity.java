/*
 * Displays a vote's results: the question, up to three options from the application's item list
 * with coloured bars and percentages, the total count and a status line. onCreate fills an
 * inflated view, adds it to the layout and starts a RunnerVote thread. That thread sends 100
 * messages numbered 0 to 99, 10 ms apart, to MyHandler. The handler widens each bar step by step
 * and refreshes the percentages every tenth step, so the animation lasts about a second. The close
 * button finishes with -1 and state "3".
 */
package com.dortazo.wxhf.subway.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.subway.entity.voteitemImp;
import com.dortazo.wxhf.util.widget.MyApplication;
import com.mobclick.android.MobclickAgent;

public class VoteResultActivity extends Activity{
	/**
	 * Assigned in onCreate before the thread starts, because RunnerVote reads it for every
	 * message.
	 */
	private Handler handler;	
	private LinearLayout mLinear;
	private View convertView=null;

	private TextView result_one ;
	private TextView result_one_number ;

	private TextView result_two ;
	private TextView result_two_number ;

	private TextView result_three ;
	private TextView result_three_number ;

	/**
	 * -1 marks an absent option; the handler's >=0 checks skip bars for such options.
	 */
	private int vote_num_one = -1;
	private int vote_num_two = -1;
	private int vote_num_three = -1;
	/**
	 * Sums only the options present; when it is zero, the handler takes the all-zero branch and
	 * never divides by it.
	 */
	private int num_total = 0;
	private MyApplication application = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wxsz_vote_result_all);		
		mLinear = (LinearLayout)findViewById(R.id.wxsz_vote_result_all);			
		// Inflated with no parent; all views below are found through convertView, which is
		// attached to mLinear at the end of onCreate.
		convertView = LayoutInflater.from(this).inflate(R.layout.wxsz_vote_result_dialog, null);
		application = (MyApplication) getApplicationContext(); 
		Intent intent = getIntent();
		String m_quetstion = intent.getStringExtra("question");
		String m_state = intent.getStringExtra("state");
	    TextView m_text_question = (TextView)convertView.findViewById(R.id.title_dialog);
	    m_text_question.setText(m_quetstion);
	    Button close_button = (Button)convertView.findViewById(R.id.vote_result_colse_button);
	    close_button.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("state", "3");
				setResult(-1,intent);
				VoteResultActivity.this.finish();
			}	    	
	    });	    
	    TextView vote_promble_one = (TextView)convertView.findViewById(R.id.text_select_one);
	    TextView vote_promble_two = (TextView)convertView.findViewById(R.id.text_select_two);
	    TextView vote_promble_three = (TextView)convertView.findViewById(R.id.text_select_three);
	    result_one = (TextView)convertView.findViewById(R.id.text_pre_one);
	    // Each bar gets a fixed background, so option colours stay stable between runs.
	    result_one.setBackgroundResource(R.drawable.vote_red);
	    result_one_number = (TextView)convertView.findViewById(R.id.text_pre_one_number);
	    result_two = (TextView)convertView.findViewById(R.id.text_pre_two);
	    result_two.setBackgroundResource(R.drawable.vote_green);
	    result_two_number =  (TextView)convertView.findViewById(R.id.text_pre_two_number);
	    result_three = (TextView)convertView.findViewById(R.id.text_pre_three);
	    result_three.setBackgroundResource(R.drawable.vote_bule);
	    result_three_number = (TextView)convertView.findViewById(R.id.text_pre_three_number);
	    
	    // Same slot rule as the voting dialog: the label and bar for a missing option are GONE and
	    // add nothing to num_total.
	    if(application.getMvoteitem().size()>=1){
	    	vote_promble_one.setText("1."+application.getMvoteitem().get(0).getName());
	    	vote_num_one =  Integer.parseInt(application.getMvoteitem().get(0).getNum());	 
	    	 num_total = num_total + vote_num_one;
	    }else{
	    	vote_promble_one.setVisibility(View.GONE);
	    	result_one.setVisibility(View.GONE);
	    }
	    if(application.getMvoteitem().size()>=2){
	    	vote_promble_two.setText("2."+application.getMvoteitem().get(1).getName());
	    	vote_num_two = Integer.parseInt(application.getMvoteitem().get(1).getNum());	 
	    	 num_total = num_total + vote_num_two;
	    }else{
	    	vote_promble_two.setVisibility(View.GONE);
	    	result_two.setVisibility(View.GONE);
	    }
	    
	    if(application.getMvoteitem().size()>=3){
	    	vote_promble_three.setText("3."+application.getMvoteitem().get(2).getName());
	    	vote_num_three =  Integer.parseInt(application.getMvoteitem().get(2).getNum());
	    	num_total = num_total + vote_num_three;
	    }else{
	    	vote_promble_three.setVisibility(View.GONE);
	    	result_three.setVisibility(View.GONE);
	    }	  
	   
	    TextView m_total_textview = (TextView)convertView.findViewById(R.id.dialog_number);
	    m_total_textview.setText( num_total + "" );
	    TextView m_state_textview = (TextView)convertView.findViewById(R.id.state_text);
	    // State "2" selects the first message and any other value the second; the state comes from
	    // the "state" extra.
	    if(m_state.equals("2")){
	    	m_state_textview.setText("您已投票,感谢参与");
	    }else{
	    	m_state_textview.setText("投票已结束");
	    }
	   
	    // Created on the main thread, so handleMessage runs on the UI thread even though messages
	    // come from the worker thread.
	    handler = new MyHandler(); 
	    RunnerVote m_runnerVoet = new RunnerVote();
	    Thread t = new Thread(m_runnerVoet);
	    t.start();
		mLinear.addView(convertView);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // Pause and resume are forwarded to MobclickAgent in the matching lifecycle methods.
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void  onResume() {
	    MobclickAgent.onResume(this);
	    super.onResume();
	    
	}
	class MyHandler extends Handler  
	{  
	  
	    public MyHandler() {  
	  
	    }  
	    public MyHandler(Looper L) {  
	        super(L);  
	    }  
	  
	    // 按动画进度(msg.what)更新结果条宽度和百分比
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg); 
	        
	        // With no votes, every message sets all bars to zero width and every label to 0%.
	        if(num_total==0){
    			result_one.setWidth(0);
    			result_two.setWidth(0);
    			result_three.setWidth(0);
    			int tmp1 = 0;
    			result_one_number.setText(tmp1+"%");
    			 result_two_number.setText(tmp1+"%");
	    		 result_three_number.setText(tmp1+"%");
	    	}else{
	    		if(num_total!=0&&vote_num_one>=0)	    	
				result_one.setWidth(	(int)((vote_num_one /1.0/num_total)*(msg.what+1)*3+0.5));
	    		if(num_total!=0&&vote_num_two>=0)
	    		result_two.setWidth((int)((vote_num_two /1.0/num_total)*(msg.what+1)*3));
	    		if(num_total!=0&&vote_num_three>=0)
	    		result_three.setWidth((int)((vote_num_three /1.0/num_total)*(msg.what+1)*3));
	    		// Runs on steps 9, 19 through 99; the percent is share*(step+1) rounded, so a 0.25
	    		// share shows 3% at step 9 and 25% at step 99.
	    		if(msg.what%10==9){	    	    			
	    			
	    			if(num_total!=0&&vote_num_one>=0){
	    				int tmp1 = (int)((vote_num_one /1.0/num_total)*(msg.what+1)+0.5);
	    				result_one_number.setText(tmp1+"%");		    				
	    			}
	    			if(num_total!=0&&vote_num_two>=0){
	    				int tmp1 = (int)((vote_num_two /1.0/num_total)*(msg.what+1)+0.5);
	    				result_two_number.setText(tmp1+"%");
	    			}
		    		if(num_total!=0&&vote_num_three>=0){
		    			int tmp1 = (int)((vote_num_three /1.0/num_total)*(msg.what+1)+0.5);
		    			result_three_number.setText(tmp1+"%");
		    		}
	    		}	    	
	    }  
	    }
	}
	class RunnerVote implements Runnable{

		@Override
		public void run() {	
			// 100 steps at 10 ms each; the step number is carried in msg.what for the handler's
			// width and percent math.
			for(int i=0;i<100;i++){
				Message msg = new Message();
				msg.what = i;
				handler.sendMessage(msg); 
				try {
					// An interrupt is only printed, and the loop goes on sending the remaining
					// steps.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			
		}
		
	}
}
