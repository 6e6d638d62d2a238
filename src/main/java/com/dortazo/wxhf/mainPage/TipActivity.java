/*
 * Shows a full-screen guidance image picked by the integer "type" extra and records in shared
 * preferences that this tip has been shown, then closes when the image is tapped. For types 1 to 4
 * it also clears the matching flag in Constant, so code reading that field in the current process
 * sees the change without rereading preferences. For types 5 to 10 only the stored preference is
 * written. A missing or unknown type falls through the switch, so no image is set and no key is
 * written, but the commit still runs and a tap still finishes the activity.
 */
package com.dortazo.wxhf.mainPage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

public class TipActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tip_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The default 0 matches none of the constants below, so an intent without this extra shows
		// no image and stores nothing.
		int type = getIntent().getIntExtra("type", 0);
		SharedPreferences sp=StaticMethod.getSharedPreferences(TipActivity.this);
		Editor editor=sp.edit();
		
		ImageView roadSettingTip = (ImageView) findViewById(R.id.tip_image);	
		switch (type) {
		case ROAD_SETTING_TIP:
			roadSettingTip.setBackgroundResource(R.drawable.road_setting_tip);
			// Clearing the Constant field first and then storing that same value keeps the
			// in-memory flag and the stored flag in step.
			Constant.needRoadSettingTip = false;
			editor.putBoolean("needRoadSettingTip", Constant.needRoadSettingTip);
			break;
		case ROAD_ADD_POINT_TIP:
			roadSettingTip.setBackgroundResource(R.drawable.road_add_point_tip);
			Constant.needRoadAddPointTip = false;
			editor.putBoolean("needRoadAddPointTip", Constant.needRoadAddPointTip);
			break;
		case ROAD_ADD_LINE_TIP:
			roadSettingTip.setBackgroundResource(R.drawable.road_add_line_tip);
			Constant.needRoadAddLineTip = false;
			editor.putBoolean("needRoadAddLineTip", Constant.needRoadAddLineTip);
			break;
		case NEWS_CONTENT_TIP:
			roadSettingTip.setBackgroundResource(R.drawable.news_content_tip);
			Constant.needNewsContentTip = false;
			editor.putBoolean("needNewsContentTip", Constant.needNewsContentTip);
			break;
	    // From here on no Constant field is touched, so callers must read these flags from shared
	    // preferences to see that the tip was shown.
	    case(PERSONAL_MYBILL_TIP):
	    	roadSettingTip.setBackgroundResource(R.drawable.personal_bill_empty_guide);
	    	editor.putBoolean("needNPersonalBillTip", false);
	    	break;
       case(PERSONAL_PAY_TIP):
    	   roadSettingTip.setBackgroundResource(R.drawable.personal_pay_empty_guide);
    	   editor.putBoolean("needNPersonalPAYTip", false);
    	   break;
       case(PERSONAL_COLLECTION_TIP):
    	   roadSettingTip.setBackgroundResource(R.drawable.personal_collection_empty_guide);
    	   editor.putBoolean("needPersonalCollectionTip", false);
    	   break;
       case(WEATHER_MAIN_TIP):
    	   roadSettingTip.setBackgroundResource(R.drawable.weather_main_tip);
    	   editor.putBoolean("needWeatherMainTip", false);
    	   break;
       case(WEATHER_DETAIL_TIP):
    	   roadSettingTip.setBackgroundResource(R.drawable.weather_detail_tip);
    	   editor.putBoolean("needWeatherDetailTip", false);
    	   break;
      case(BUS_TIP):
    	  roadSettingTip.setBackgroundResource(R.drawable.bus_store_discr);
    	  editor.putBoolean("needBusTip", false);
    	  break;
		}
		// The commit runs even when no key was put, and it writes synchronously before the click
		// listener is attached.
		editor.commit();
		roadSettingTip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * These values are what callers pass as the "type" extra; each one selects one case in
	 * onCreate.
	 */
	public static final int ROAD_SETTING_TIP = 1;
	public static final int ROAD_ADD_POINT_TIP = 2;
	public static final int ROAD_ADD_LINE_TIP = 3;
	public static final int NEWS_CONTENT_TIP = 4;
	public static final int PERSONAL_MYBILL_TIP = 5;
	public static final int PERSONAL_PAY_TIP = 6;
	public static final int PERSONAL_COLLECTION_TIP = 7;
	public static final int WEATHER_MAIN_TIP = 8;
	public static final int WEATHER_DETAIL_TIP = 9;
	public static final int BUS_TIP = 10;
	
  @Override
  protected void onResume() {
	// Reports the session resume to MobclickAgent, paired with the pause report in onPause.
	MobclickAgent.onResume(this);
	super.onResume();
  }

  @Override
  protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
  }
}
