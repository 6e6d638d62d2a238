/*
 * Opens a payment page for one order inside a WebView by posting the order number to BASE_URL. The
 * caller supplies the order number under ORDERNUM, and initDate must run before initListen, which
 * builds the POST body from it. A WebViewClient keeps every navigation inside the WebView and
 * drives a progress bar that is shown while a page loads and hidden when it finishes or fails. A
 * WebChromeClient feeds load progress to both that bar and the window progress.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.annotation.SuppressLint;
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
import com.mobclick.android.MobclickAgent;

import org.apache.http.util.EncodingUtils;

/**
 * 支付宝
 */
public class TicketAlipayActivity extends MovieBaseActivity {
	/**
	 * POST target for the payment page.
	 */
	private static final String BASE_URL = "http://content.ticket-service.example:8001/api/aliwap";//支付
	/**
	 * Intent extra key holding the order number sent in the POST body.
	 */
	public static final String ORDERNUM = "ORDERNUM"; //第一个参数的Key
	public static final String ACTIVITYNUM = "ACTIVITYNUM"; //第二个参数的key
	
	private Context mContext;
	private String orderNum = "";
	private String activityNum = "";
	private String result = null;
	
	private int TAG = -1;
	private int Tag = -1;
	private int backTAG = -1;
	
	private WebView mWebView; //支付的html页面
	private ProgressBar personal_pay_position; //支付宝加载html的进度条
	public static final int SUCCESS = 0; //支付成功

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = TicketAlipayActivity.this;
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
	
	private void initDate() {
		// getStringExtra returns null when the extra is absent, and the string concatenation then
		// sends "OrderNum=null".
		orderNum = getIntent().getStringExtra(ORDERNUM);
		activityNum = getIntent().getStringExtra(ACTIVITYNUM);
	}
	
	
	private void initListen() {
		// Scrollbars are drawn over the content, so they take no layout width.
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		String postData = "OrderNum=" + orderNum; //设置postData 的数据
		mWebView.postUrl(BASE_URL, EncodingUtils.getBytes(postData, "BASE64"));
		//页面加载时显示进度条，加载完成或出错时隐藏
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
				// Reset so the bar for the next page starts from zero.
				personal_pay_position.setProgress(0);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				personal_pay_position.setVisibility(View.VISIBLE);
			}

			@Override
			@SuppressLint("ShowToast")
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hidden on error too, so a failed load does not leave the bar visible.
				personal_pay_position.setVisibility(View.GONE);
				Toast.makeText(mContext, "网络连接异常，请重试。",Toast.LENGTH_SHORT).show();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activity.setProgress uses a 0 to 10000 scale while WebView reports 0 to 100, so
				// 45 becomes 4500.
				TicketAlipayActivity.this.setProgress(progress * 100);
				personal_pay_position.setProgress(progress);
			}

		});
		
	}
	
	/**
	 * 
	 * 方法描述 :  从支付宝返回的url中取出result参数
	 * 
	 * @param url 支付宝返回的url
	 * @return 含"result="的参数，没有则返回null
	 */
	private String sucessTag(String url){
		String result = null;
		String b []= null;
		String temp = "http://content.ticket-service.example:8001/api/aliwap/return_url?";
		String baseurl = url.replace(temp, "");
		b = baseurl.split("&");
		for(int i = 0; i < b.length ; i++){
			if(b[i].contains("result=")){
				result = b[i];
				break;
			}
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		// Paired with MobclickAgent.onPause so the analytics agent sees each period the screen is
		// in front.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
