/*
 * Serves as the electricity menu: four buttons lead to three list activities and one placeholder
 * toast. onCreate also starts an app update check through MobclickAgent. A quit confirmation is
 * available as managed dialog id 1.
 */
package com.dortazo.wxhf.electricity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;

/**
 * 电力界面
 */
@SuppressLint("ShowToast")
public class ElecNewMainActivity extends BaseActivity implements
		OnClickListener {

	private Context context;

	private Button bt1, bt2, bt3, bt4;
	RelativeLayout titlerelative;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.electricity_powermain);
		setTitle("电力");
		// Kept so that the click handler can build toasts.
		context = this;

		bt1 = (Button) findViewById(R.id.bt1);
		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);
		bt4 = (Button) findViewById(R.id.bt4);

		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);

		// 检测更新
		update();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt1:
			intent = new Intent(this, DlNewNewsListAcitvity.class);
			startActivity(intent);
			break;
		case R.id.bt2:
			// The literal 0 is Toast.LENGTH_SHORT.
			Toast.makeText(context, "敬请期待", 0).show();
			break;
		case R.id.bt3:
			intent = new Intent(this, SitelistActivity.class);
			startActivity(intent);
			break;
		case R.id.bt4:
			intent = new Intent(this, DlggNewNewsListAcitvity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only id 1 yields a dialog; every other id returns null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(ElecNewMainActivity.this)
					.setTitle(R.string.quit_title)
					.setMessage(R.string.quit_message)
					.setPositiveButton(R.string.quit_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirming runs killApp, finishes this activity and
									// dismisses the managed dialog, while cancelling only
									// dismisses it.
									killApp();
									finish();
									dismissDialog(1);
								}
							})
					.setNegativeButton(R.string.quit_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 版本更新
	 */
	public void update() {

		// 如果没有正在下载APK文件，就进行检测更新，否则提示正在下载
		if (!MobclickAgent.isDownloadingAPK()) {
			// A new check runs only when no update APK is downloading; otherwise the else branch
			// just tells the user to wait.
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在检测，请稍候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			// 设置友盟更新的模式
			MobclickAgent.setUpdateOnlyWifi(false);
			MobclickAgent.update(this);
			// 有更新时自动弹出提示
			MobclickAgent.updateAutoPopup = true;
			MobclickAgent
					.setUpdateListener(new com.mobclick.android.UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus) {
							// The dialog is dismissed only if it is showing, so nothing happens
							// when it was never shown.
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							switch (updateStatus) {
							// Only status 2 produces a message here; every other status is ignored
							// after the dialog check.
							case 2:
								Toast.makeText(ElecNewMainActivity.this,
										"wifi 不可用", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}
						}
					});

		} else {
			Toast.makeText(this, "正在下载中，请稍候……", Toast.LENGTH_SHORT).show();
		}
	}
}
