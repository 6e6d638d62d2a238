/*
 * An activity that listens for clicks but takes no action on any.
 */
package com.dortazo.wxhf.electricity;

import android.app.Activity;
import android.view.View;

public class ReportDetailActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	}

}
