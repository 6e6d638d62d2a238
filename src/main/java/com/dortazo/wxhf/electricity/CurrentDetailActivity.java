/*
 * Shows the peak, valley and total usage of one BillModel, which arrives in the intent under the
 * key BillMode. The int extra type picks the title, and the three constants are the values callers
 * put there. The back button finishes the activity.
 */
package com.dortazo.wxhf.electricity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.electricity.model.BillModel;
import com.mobclick.android.MobclickAgent;

/**
 * 此部分用于显示用电查询，月报表和季报表的详细内容
 */
public class CurrentDetailActivity extends Activity implements OnClickListener {
	public static final int CURRENT_DETAIL = 0;
	public static final int MONTH_REPORT_DETAIL = 1;
	public static final int SEASON_REPORT_DETAIL = 2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricity_current_detail_activity);
        
        // 获得用电查询的对象
        BillModel billModel = (BillModel) getIntent().getSerializableExtra("BillMode");
        // A missing type defaults to 0, which gives the CURRENT_DETAIL title. A value outside the
        // three constants leaves the layout's title unchanged.
        int type = getIntent().getIntExtra("type", 0);
        
        // 用电查询界面的顶部
        TextView tv = (TextView) findViewById(R.id.electricity_current_detail_top_title);
        switch (type) {
		case CURRENT_DETAIL:
			tv.setText("用电查询");
			break;
		case MONTH_REPORT_DETAIL:
			tv.setText("月报表");
			break;
		case SEASON_REPORT_DETAIL:
			tv.setText("季报表");
			break;
		}
        
        // 峰时用电量
        tv = (TextView) findViewById(R.id.electricity_current_detail_peak_value);
        // Appending an empty string turns each value into its text form for setText.
        tv.setText(billModel.getPeak_value() + "");
        // 谷时用电量
        tv = (TextView) findViewById(R.id.electricity_current_detail_valley_value);
        tv.setText(billModel.getValley_value() + "");
        // 总用电量
        tv = (TextView) findViewById(R.id.electricity_current_detail_summary_value);
        tv.setText(billModel.getSum_value() + "");
        
        // 设置后退按钮
        Button bt = (Button) findViewById(R.id.electricity_current_detail_top_back);
        bt.setOnClickListener(this);
        
    }
    
	@Override
	protected void onResume() {
		// Starts the analytics session, which onPause closes below.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electricity_current_detail_top_back:
			finish();
			break;
		}
	}
}
