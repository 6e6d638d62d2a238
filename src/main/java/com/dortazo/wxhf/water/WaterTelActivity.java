/*
 * Phone repair screen: a single button opens the dialer with a fixed number filled in.
 */
package com.dortazo.wxhf.water;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;

/**
 * 电话报修类
 */
public class WaterTelActivity extends BaseActivity {

	private Button mTelBt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.water_tel);
		setTitle("电话报修");
		mTelBt = (Button)findViewById(R.id.water_tel_bt);
		mTelBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:0000-00000000");
				// ACTION_DIAL only fills in the dialer, so the user still places the call and no
				// call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				WaterTelActivity.this.startActivity(intent);
			}
		});
	}

}
