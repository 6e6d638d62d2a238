/*
 * Shows the recharge screen and wires its one button to open PersonalPayActivity. onCreate sets
 * the layout, findView then looks up the button, and init attaches the listener, so this order
 * must hold.
 */
package com.dortazo.wxhf.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;

public class PersonalBalanceActivity extends BaseActivity {

	private Button mBalanceButton;
	/**
	 * Created once in onCreate and reused for every tap; setClass retargets it each time.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.personal_balance);
		setTitle("充值");
		intent = new Intent();
		findView();
		init();
	}

	private void findView() {
		mBalanceButton = (Button) findViewById(R.id.personal_balance_button);
	}

	private void init() {
		mBalanceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(PersonalBalanceActivity.this,
						PersonalPayActivity.class);
				startActivity(intent);
			}
		});
	}

}
