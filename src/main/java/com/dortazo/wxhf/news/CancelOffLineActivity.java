/*
 * Shows the progress of the offline news download and lets the user cancel it or dismiss it once
 * it is done. A receiver registered in onCreate for the "com.dortazo.wxhf.action.offline" action
 * reads a "status" extra and moves the screen through four states: preparing, progress, complete
 * and cancelled. The complete and cancel paths both stop OffLineDataService. The cancel button
 * also cancels the service's static download task and its notification before doing the same
 * cancel handling. The receiver is unregistered in onDestroy.
 */
package com.dortazo.wxhf.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.service.OffLineDataService;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

public class CancelOffLineActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Kept only to give the toast in onCancel a context.
	 */
	private Context _context ;
	private ImageView _statusImage;
	private TextView _progressText;
	private TextView _percentText;
	private ProgressBar _progressBar;
	private Button _cancelButton;
	private Button _okButton;
	private TextView _completeText;
	/***广播接收者，接收离线下载的状态消息****/
	
	private BroadcastReceiver _receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or unknown status matches none of the branches and is ignored.
			String status = intent.getStringExtra("status");
			
			// 如果是正在准备...
			if ("onPrepare".equals(status)) {
				onPrepare();
			}
			
			// 如果是正在下载...
			else if ("onChanged".equals(status)) {
				String text = intent.getStringExtra("text");
				// Max and progress arrive as strings; a missing or non-numeric extra makes
				// parseInt throw inside the receiver.
				int max = Integer.parseInt(intent.getStringExtra("max"));
				int progress = Integer.parseInt(intent.getStringExtra("progress"));
				onChanged(text, max, progress);
			}
			
			// 如果下载完成...
			else if ("onComplete".equals(status)) {
				onComplete();
			}
			
			// 如果取消下载...
			else if ("onCancel".equals(status)) {
				onCancel();
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be found before the receiver is registered, because every status handler
		// writes to them.
		_context = this;
		setContentView(R.layout.activity_offline);
		
		findView();
		initView();
		
		// Registered here and unregistered in onDestroy, so broadcasts update this screen only
		// while the activity exists.
		registerReceiver(_receiver, new IntentFilter("com.dortazo.wxhf.action.offline"));
	}
	
	/** 找控件... **/
	private void findView() {
		_statusImage  	= (ImageView) 	findViewById(R.id.status_image);
		_progressText 	= (TextView) 	findViewById(R.id.progress_text);
		_percentText 	= (TextView) 	findViewById(R.id.percent_text);
		_completeText 	= (TextView) 	findViewById(R.id.complete_text);
		_progressBar 	= (ProgressBar) findViewById(R.id.news_pb);
		_cancelButton 	= (Button)		findViewById(R.id.cancel_button);
		_okButton 		= (Button)		findViewById(R.id.ok_button);
	}
	
	/** 初始化... **/
	private void initView() {
		_cancelButton.setOnClickListener(this);
		_okButton.setOnClickListener(this);
	}
	
	/** 开始状态 **/
	private void onPrepare() {
		/** 修改文字 **/
		_progressText.setText("正在准备下载离线新闻");
		/** 不确定进度 **/
		if (!_progressBar.isIndeterminate())
			_progressBar.setIndeterminate(true);
	}
	
	/** 进度改变 **/
	private void onChanged(String text, int max, int progress) {
		/** 确定进度 **/
		if (_progressBar.isIndeterminate())
			_progressBar.setIndeterminate(false);
		/** 更新最大数量 **/
		if (max != _progressBar.getMax())
			_progressBar.setMax(max);
		/** 更新进度条 **/
		_progressText.setText(text);
		_progressBar.setProgress(progress);
		// Integer division truncates; for example, progress 3 of max 8 gives 300 / 8 = 37%.
		int percent = progress * 100 / max ;
		_percentText.setText(percent+"%");
	}
	
	/** 完成状态 **/
	private void onComplete() {
		// Swaps the cancel controls for the OK button and the completion text, so the user can
		// only leave from here.
		_cancelButton.setVisibility(View.GONE);
		_progressBar.setVisibility(View.GONE);
		_percentText.setVisibility(View.GONE);
		_okButton.setVisibility(View.VISIBLE);
		_completeText.setVisibility(View.VISIBLE);
		_statusImage.setImageResource(R.drawable.ic_notify); 
		_progressText.setText("成功下载离线新闻");
		_completeText.setText("无网络信号时，您也可以阅读新闻了。");
		
		/** 停止服务 **/
		stopOffLineDownloadService();
	}
	
	/** 取消状态 **/
	private void onCancel() {
		StaticMethod.showToastShort(_context, "已经取消离线下载");
		/** 停止服务 **/
		stopOffLineDownloadService();
		// The activity closes after a cancel, whether the cancel came from the button or from the
		// broadcast.
		finish();
	}
	
	/** 停止服务... **/
	private void stopOffLineDownloadService() {
		stopService(new Intent(getApplicationContext(), OffLineDataService.class));
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(_receiver);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_button:
			// Reaches into the service's static fields directly; 1111 is the notification id
			// cancelled here. onCancel then stops the service and closes the screen.
			OffLineDataService._downDataTask.cancel();
			OffLineDataService._notificationManager.cancel(1111);
			onCancel();
			break;
		case R.id.ok_button:
			finish();
			break;
			
		default:break;
		}
		
	}
	
	@Override
	protected void onPause() {
		  super.onPause();
		  // Ends the analytics session for this screen; it pairs with the call in onResume.
		  MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
