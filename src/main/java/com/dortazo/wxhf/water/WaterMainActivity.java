/*
 * Water-services home screen. Four buttons go through one onClick, which opens news lists or the
 * site list, or shows a placeholder toast. onCreate also starts an update check through
 * MobclickAgent. onCreateDialog id 1 builds a quit confirmation that calls killApp and finishes
 * this activity.
 */
package com.dortazo.wxhf.water;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;

@SuppressLint("ShowToast")
public class WaterMainActivity extends BaseActivity implements View.OnClickListener {
	private Button bt1,bt2,bt3,bt4;
	private Context context;
	RelativeLayout titlerelative;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.water_powermain);
		setTitle("水务");
		context = WaterMainActivity.this;
		bt1=(Button) findViewById(R.id.bt1);
		bt2=(Button) findViewById(R.id.bt2);
		bt3=(Button) findViewById(R.id.bt3);
		bt4=(Button) findViewById(R.id.bt4);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		update();
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id; bt2 opens no screen and only shows a short toast.
		switch (v.getId()) {
		case R.id.bt1:
			Intent intent=new Intent(this,SwNewNewsListAcitvity.class);
			startActivity(intent);
			break;	
		case R.id.bt4:
			Intent intent1=new Intent(this,SwggNewNewsListAcitvity.class);
			startActivity(intent1);
			break;
		// A duration of 0 is Toast.LENGTH_SHORT.
		case R.id.bt2:Toast.makeText(context, "敬请期待", 0).show();
			break;
		case R.id.bt3:
			Intent intent2=new Intent(this,SitelistActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {

		Dialog dialog;
		switch (id) {
		case 1:

			dialog = new AlertDialog.Builder(this).setTitle(R.string.quit_title)
			.setMessage(R.string.quit_message).setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// killApp comes from BaseActivity; after it, this activity finishes and dialog
					// 1 is dismissed.
					killApp();
					WaterMainActivity.this.finish();
					dismissDialog(1);
				}
			})
			.setNegativeButton(R.string.quit_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
					dialog.dismiss();
				}
			}).create();
			break;

		default:
			dialog=null;
		}   

		return dialog;
	}

	/**
	 * 检查更新
	 */
	public void update(){
		// 正在下载的话，别提示了
		if (MobclickAgent.isDownloadingAPK()) {
			Toast.makeText(this, "正在下载中，请稍候……", 0).show();
			return;
		}
		// Not shown here; the listener below dismisses it only when it is showing.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在检测，请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		// Checks over any network, not only Wi-Fi.
		MobclickAgent.setUpdateOnlyWifi(false); // 不限于Wi-Fi下检查更新
		MobclickAgent.update(this);
		// 监听是否有更新
		MobclickAgent.updateAutoPopup = true;
		MobclickAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				// Only status 2 is handled, with a toast; every other status is ignored.
				switch (updateStatus) {
				case 2:
					Toast.makeText(WaterMainActivity.this, "wifi 不可用", 0).show();
					break;
				default:
					break;
				}
			}
		});

	}
}
