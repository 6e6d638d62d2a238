/*
 * Shows the fault-report screen, whose button opens the phone dialer prefilled with a fixed
 * number.
 */
package com.dortazo.wxhf.electricity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;

public class EleTelActivity extends BaseActivity {
	private Button mTelBt;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitLayout(R.layout.ele_tel);
		setTitle("故障申告");
		
		mTelBt = (Button) findViewById(R.id.water_tel_bt);
		mTelBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:66666168");
				// ACTION_DIAL only opens the dialer; the user still has to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}
}
