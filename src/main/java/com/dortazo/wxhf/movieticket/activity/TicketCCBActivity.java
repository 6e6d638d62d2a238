/*
 * Shows the payment page for one order in a WebView. onCreate reads ORDERNUM and ACTIVITYNUM from
 * the intent, then loads BASE_URL with OrderNum appended. The WebViewClient keeps all navigation
 * inside the view and shows or hides the progress bar. The page can call b2c on the object
 * registered as "mbcpay" to pass order info to CCBPay_Interface_Tool. finish always reports
 * RESULT_OK.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.movieticket.util.CCBPay_Interface_Tool;
import com.mobclick.android.MobclickAgent;

public class TicketCCBActivity extends MovieBaseActivity{
	private static final String BASE_URL = 
			"http://content.example:8001/api/ccbpay/index?";
    public static final int SUCCESS=0;
    public static final String ORDERNUM="ORDERNUM";
    public static final String ACTIVITYNUM="ACTIVITYNUM";
    private WebView mWebView;
    private ProgressBar personal_pay_position;
    private Context mContext;
    private String orderNum = "";
    private String activityNum = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitle("支付订单");
		setInitSecondLayout(R.layout.movie_pay_alipay);
		findView();
		initDate();
		initListen();
	}

	private void findView() {
		mWebView = (WebView) findViewById(R.id.movie_webview_alipay);
		personal_pay_position = (ProgressBar) findViewById(R.id.personal_pay_position);
	}
	
	private void initDate(){
		orderNum = getIntent().getStringExtra(ORDERNUM);
		activityNum = getIntent().getStringExtra(ACTIVITYNUM);
	}
	
	@SuppressLint("ShowToast")
	@SuppressWarnings("deprecation")
	private void initListen() {
		mWebView.setScrollBarStyle(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Only the order number goes into the query, e.g. order 123 adds "OrderNum=123".
		mWebView.loadUrl(BASE_URL + "OrderNum="+orderNum);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("alipay url ---> ", "" + url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				personal_pay_position.setVisibility(View.GONE);
				personal_pay_position.setProgress(0);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				personal_pay_position.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				personal_pay_position.setVisibility(View.GONE);
				Toast.makeText(mContext, "网络连接异常，请重试。", Toast.LENGTH_SHORT)
						.show();
			}
		});

		// Page script reaches CallJSobject.b2c through the name "mbcpay".
		mWebView.addJavascriptInterface(new CallJSobject(), "mbcpay");

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity.setProgress uses a 0 to 10000 range, so the 0 to 100 value is scaled by
				// 100; the bar gets the raw value.
				TicketCCBActivity.this.setProgress(newProgress * 100);
				personal_pay_position.setProgress(newProgress);
			}
		});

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
	
	class CallJSobject{
		public void b2c(String orderinfo){
			// A null order info string is ignored.
			if(orderinfo!=null){
				CCBPay_Interface_Tool payTool=new CCBPay_Interface_Tool(mContext, orderinfo,mWebView);
				payTool.startCCBPayModel();
			}
		}
	}
    @Override
    public void finish() {
    	// Every close, including one without a payment, reports RESULT_OK.
    	setResult(Activity.RESULT_OK);
    	super.finish();
    }

}
