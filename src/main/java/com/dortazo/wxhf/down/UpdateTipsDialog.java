/*
 * Dialog that shows an update description with an update button and an ignore button. Level 1
 * makes the update mandatory: the ignore button is hidden, the dialog can't be cancelled, and the
 * update button is relabelled. Pressing update sends a broadcast with action UPDOWNLBROADCAST and
 * extra STUS, so whichever receiver listens for it does the download, and then the dialog is
 * dismissed.
 */
package com.dortazo.wxhf.down;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;

public class UpdateTipsDialog extends Dialog{

	public UpdateTipsDialog(final Context context
			, String intro
			, int update_level) {
		super(context, R.style.NEWTheme_pfDialog);
		setContentView(R.layout.umeng_update_dialog);  

		TextView txt = (TextView) findViewById(R.id.umeng_update_content);  
		txt.setText(intro);  

		Button updateBtn = (Button) findViewById(R.id.umeng_update_id_ok);  
		Button cancleBtn = (Button) findViewById(R.id.umeng_update_id_ignore);  

		if(update_level==1){

			updateBtn.setText("立即更新");  
			cancleBtn.setVisibility(View.GONE);
			setCancelable(false);  
		}

		updateBtn.setOnClickListener(new View.OnClickListener() {  

			@Override  
			public void onClick(View v) {  
				Intent intent = new Intent();
				intent.setAction("UPDOWNLBROADCAST");
				intent.putExtra("STUS","更新");
				context.sendBroadcast(intent);
				dismiss();
			}  
		});  

		cancleBtn.setOnClickListener(new View.OnClickListener() {  

			@Override  
			public void onClick(View v) { 
				dismiss();
			}  
		}); 
	}  
}
