/*
 * Shows the flow-control settings screen, where four rows open dialogs, start offline downloading
 * or clear stored offline news. onClick routes each row by view id, and two rows go through
 * showDialog, whose ids 0 and 1 are built in onCreateDialog. The dialogs save their choices to
 * shared preferences; the auto-download choice is also mirrored in the static
 * Constant.offlineDate, which serves as the dialog's checked index. Clearing history reads and
 * deletes rows in the local SQLite tables news_title_sztv and news_context_sztv through
 * DatabaseHelper.
 */
package com.dortazo.wxhf.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.news.service.OffLineDataService;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

public class SettingFlowControlActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.setting_flow_control_activity);
		initViews();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	

	/**
	 * Each of the four rows uses this activity as its click listener, so a row whose id is missing
	 * from onClick's switch does nothing.
	 */
	private void initViews() {
		RelativeLayout wiFi = (RelativeLayout) findViewById(R.id.setting_flow_control_wifi_auto_download);
		RelativeLayout offline = (RelativeLayout) findViewById(R.id.setting_flow_control_download_offline);
		RelativeLayout picQualityLayout = (RelativeLayout) findViewById(R.id.setting_pic_quality);
		RelativeLayout history = (RelativeLayout) findViewById(R.id.setting_flow_control_clear_history_data);

		wiFi.setOnClickListener(this);
		offline.setOnClickListener(this);
		picQualityLayout.setOnClickListener(this);
		history.setOnClickListener(this);
		setTitle("流量控制");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_flow_control_wifi_auto_download:
			// The id 1 must match the auto-download case in onCreateDialog.
			showDialog(1);
			break;
		case R.id.setting_flow_control_download_offline:

			// 判断网络是否是wifi网络
		
			
			if (!HttpConnUtil.isWifiAvailable(this)) {
				StaticMethod.showToast(this,"您当前应用非wifi网络，"+" 建议您在wifi网络下使用该功能。");
			}
			startService(new Intent(this, OffLineDataService.class));
			break;
			
		case R.id.setting_pic_quality:
			// The id 0 must match the image-quality case in onCreateDialog.
			showDialog(0);
			break;
		case R.id.setting_flow_control_clear_history_data:
		{
			final DatabaseHelper databaseHelper = new DatabaseHelper(
					SettingFlowControlActivity.this);
			SQLiteDatabase sqLiteDatabase = databaseHelper
					.getReadableDatabase();
			final Cursor cursor = sqLiteDatabase.rawQuery(
					"SELECT news_title FROM news_title_sztv WHERE offline=1",
					null);
			// The confirmation dialog is shown only when at least one title row is marked
			// offline=1; otherwise the user just gets a toast.
			if (cursor.getCount() > 0) {
				cursor.close();
				AlertDialog.Builder builderOffline = new AlertDialog.Builder(
						SettingFlowControlActivity.this);
				builderOffline.setTitle("提醒");
				builderOffline.setMessage("您确定要清除离线新闻内容吗?");
				builderOffline.setPositiveButton("是的",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The database is opened again here because the one opened above
								// is closed at the end of onClick, long before the user taps the
								// button.
								SQLiteDatabase sql = databaseHelper
										.getReadableDatabase();
								sql.execSQL("DELETE FROM news_title_sztv WHERE offline=1");
								// Content rows with favorite=0 are deleted, so content the user
								// marked as a favorite is kept.
								sql.execSQL("DELETE FROM news_context_sztv WHERE favorite=0");
								StaticMethod.showToast(
										SettingFlowControlActivity.this,
										"离线新闻数据已经删除");
								if (sql.isOpen()) {
									sql.close();
								}
							}
						});
				builderOffline.setNegativeButton("暂不", null);
				builderOffline.show();
			} else {
				StaticMethod.showToast(SettingFlowControlActivity.this,
						"暂时没有离线新闻数据了");
			}
			cursor.close();
			sqLiteDatabase.close();
		}
			break;
		default:
			break;
		}

	}

	@Override
	public Dialog onCreateDialog(int id) {
		final SharedPreferences share = StaticMethod
				.getSharedPreferences(SettingFlowControlActivity.this);
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case 0:
			// Maps the stored quality to a list index: 100→0, 75→1, 50→2. Any other stored value
			// leaves 0, so the high-quality item is checked.
			int imageQuality = 0;
			switch (StaticMethod.getSharedPreferences(this).getInt(
					"image_quality", 100)) {
			case 100:
				imageQuality = 0;
				break;
			case 75:
				imageQuality = 1;
				break;
			case 50:
				imageQuality = 2;
				break;
			}

			builder = new AlertDialog.Builder(this);
			builder.setTitle("设置上传图片的质量");
			builder.setSingleChoiceItems(new String[] { "高清（建议3G或Wi-Fi网络使用）", "普通",
					"低画质（上传速度最快）" }, imageQuality,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The reverse mapping: index 1 stores 75, so a later open of the
							// dialog maps 75 back to index 1.
							switch (which) {
							case 0:
								share.edit().putInt("image_quality", 100)
										.commit();
								break;
							case 1:
								share.edit().putInt("image_quality", 75)
										.commit();
								break;
							case 2:
								share.edit().putInt("image_quality", 50)
										.commit();
								break;
							}
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(
					SettingFlowControlActivity.this);
			builder.setTitle("是否自动下载");

			// Constant.offlineDate is the checked index, so it must be 0 or 1 to match the two
			// items "否" and "是".
			builder.setSingleChoiceItems(new String[] { "否", "是" },
					Constant.offlineDate,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								Constant.offlineDate = 0;
								break;
							case 1:
								Constant.offlineDate = 1;
							}

							SharedPreferences.Editor editor = share.edit();
							// The choice is written both to the static field and to the
							// "offlineDate" preference, so both hold the same value.
							editor.putInt("offlineDate", Constant.offlineDate);
							editor.commit();

							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		default:
			// Ids other than 0 and 1 are passed to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
}
