/*
 * Shows a list page in a WebView and intercepts the links the page navigates to. http links either
 * open a separate screen (emcee or detail pages, recognised by the path right after the weibo base
 * URL) or load in place. Other links act as commands from the page: close, open the report screen,
 * or deliver JSON with the type list. Each page start shows the progress dialog and queues a
 * timeout message, which page finish or error removes; the same Handler hides the refresh tip
 * after three seconds. Refresh reloads the current list with compareTime set to the stored update
 * time, and sets a flag so the next onload event shows the update count once.
 */
package com.dortazo.wxhf.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.weibo.adapter.WeiboTypeAdapter;
import com.dortazo.wxhf.weibo.model.WeiboType;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <微博圈主页面>
 */
public class WeiboQuanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = "WeiboQuanActivity";
	private static final int MSG_TIME_OUT = 90;
	private static final int MSG_DISMISS_TIP = 99;
	
	private static final String STR_TIP_NETWORK_ERROR = "网络异常，请确保其通畅";
	private static final String STR_TIP_RECEIVE_ERROR = "数据异常，无法载入";
	private static final String STR_PAGE_EMCEE = "pageEmcee";
	private static final String STR_WEIBO_DETAIL = "pageWeiboDetail";
	private static final String STR_HOME_PAGE = "homepage";
	private static final String STR_REPORT = "report";
	private static final String STR_ONLOAD = "onload";
	
	private static final String URL_BASE = Constant.IP + "weibo/";
	/**
	 * Used as the offset for startsWith in handleUrl, so page names are matched just after the
	 * base URL; the base prefix itself is not compared.
	 */
	private static final int baseUrlLength = URL_BASE.length();
	private static final String URL_WEIBO_LIST = Constant.IP + "weibo/pageWeiboList?appVersion=" + Constant.appVersion;	//微博列表URL
	/**
	 * The type id is appended directly, e.g. "...&typeid=3".
	 */
	private static final String URL_WEIBO_TYPE_LIST = Constant.IP + "weibo/pageWeiboList" + "?appVersion=" + Constant.appVersion + "&typeid=";
	
	/**
	 * Milliseconds, so a load gets 60 seconds before the timeout message fires.
	 */
	private static int TIME_OUT = 60000;
	private Context context;
	
	private WebView webView;
	private Button refreshButton;
	private Button homepageButton;
	private LinearLayout typeButton;
	private ListView typeList;
	private ArrayList<WeiboType> weiboTypeList = new ArrayList<WeiboType>();
	private WeiboTypeAdapter weiboTypeAdapter;
	private LinearLayout typeBackgroundLayout;
	
	/**
	 * Set only in onPageFinished, so it stays null until the first page finishes; refresh uses it
	 * to pick which list to reload.
	 */
	private String lastUrl;
	private Dialog dialog;
	private TextView refreshText;
	private TextView titleText;
	
	private SharedPreferences sp;
	/**
	 * Loaded from preferences in initView, replaced by the "time" field of onload JSON, and sent
	 * as compareTime on refresh.
	 */
	private long lastUpdateTime = 0L;
	/**
	 * Decimal string of the last non-zero type id chosen in onItemClick; choosing id 0 leaves it
	 * unchanged.
	 */
	private String currentType;
	
	private int updateNum = 0;
	/**
	 * Set by refresh and cleared by the next onload event that carries updateNum, so the tip is
	 * shown once per refresh.
	 */
	private boolean _showUpdate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_weiboquan);

		findView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(context);
		super.onPause();
	}

	/**
	 * <定义控件</br>>
	 */
	private void findView() {
		refreshText = (TextView) findViewById(R.id.refresh_tip);
		webView = (WebView) findViewById(R.id.web_view);
		titleText = (TextView) findViewById(R.id.txt_title);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		homepageButton = (Button) findViewById(R.id.btn_homepage);
		typeButton = (LinearLayout) findViewById(R.id.btn_type);
		typeList = (ListView) findViewById(R.id.type_list);
		typeBackgroundLayout = (LinearLayout) findViewById(R.id.type_bg_layout);
		weiboTypeAdapter = new WeiboTypeAdapter(context);
	}

	/**
	 * <初始化控件</br>>
	 */
	private void initView() {
		// 进度对话框
		dialog = ProgressDialog.show(this, "", "正在加载，请稍候...");
		// The dialog cannot be cancelled by the user. It is dismissed on page finish, error or
		// timeout.
		dialog.setCancelable(false);
		// 为WebView设置WebViewClient对象
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading===" + url);
				if (URLUtil.isHttpUrl(url)) {
					handleUrl(url);
				} else {
					handleEvent(url);
				}
				// Returning true stops the WebView loading the link itself; handleUrl calls
				// loadUrl when the link should load in place.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "onPageStarted===" + url);
				// Refresh stays disabled until onPageFinished re-enables it.
				refreshButton.setClickable(false);
				if (refreshText.getVisibility() == View.VISIBLE) {
					refreshText.setVisibility(View.GONE);
					// Removing the pending dismiss message keeps it from firing after a later tip
					// is shown.
					handler.removeMessages(MSG_DISMISS_TIP);
				}
				dialog.show();
				// removeMessages in finishTimeoutCheck drops every queued timeout, so repeated
				// starts are cleared by one finish.
				startTimeoutCheck();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "onPageFinished===" + url);
				super.onPageFinished(view, url);
				finishTimeoutCheck();
				refreshButton.setClickable(true);
				// Only the exact base list URL clears history; compareTime and type variants keep
				// it.
				if (url.equals(URL_WEIBO_LIST)) {
					view.clearHistory();
				}
				lastUrl = url;
				dialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, "onReceivedError===" + failingUrl);
				// Cancelling the timeout here keeps the network toast from following the error
				// toast.
				finishTimeoutCheck();
				webView.stopLoading();
				webView.clearView();
				StaticMethod.showToastShort(context, STR_TIP_RECEIVE_ERROR);
				dialog.dismiss();
			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		refreshButton.setOnClickListener(this);
		homepageButton.setOnClickListener(this);
		typeButton.setOnClickListener(this);
		typeButton.setClickable(false);
		typeBackgroundLayout.setOnClickListener(this);
		typeList.setAdapter(weiboTypeAdapter);
		typeList.setOnItemClickListener(this);
		sp = StaticMethod.getSharedPreferences(context);
		// Same key that handleWeiboTypeList writes, so the compare time survives restarts.
		lastUpdateTime = sp.getLong("wbq_last_update_time", 0L);
		
		webView.loadUrl(URL_WEIBO_LIST);	// 加载微博圈列表
	}

	/**
	 * <处理网页返回链接</br>
	 * <处理功能：判断跳转到微博详情页，主播明星页，公共微博列表页>
	 * @param urlStr
	 */
	private void handleUrl(String urlStr) {
		Log.i(TAG, "==handleUrl===" + urlStr);
		// 明星页
		if (urlStr.startsWith(STR_PAGE_EMCEE, baseUrlLength)) {
			Intent intent = new Intent(context, EmceeListActivity.class);
			intent.putExtra("url", urlStr);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// 详情页
		else if (urlStr.startsWith(STR_WEIBO_DETAIL, baseUrlLength)) {
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("url", urlStr);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// 其他链接在当前WebView中加载
		else {
			// Loading in place triggers onPageStarted again, with its dialog and timeout.
			webView.loadUrl(urlStr);
		}
	}
	
	/**
	 * <启动TimeOut检测</br>>
	 */
	private void startTimeoutCheck() {
		handler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
	}
	
	/**
	 * <移除TimeOut检测</br>>
	 */
	private void finishTimeoutCheck() {
		handler.removeMessages(MSG_TIME_OUT);
	}
	
	/**
	 * <处理网页发送事件</br>
	 * <处理功能：返回首页，跳转到上报页，处理页面载入的类型数据>
	 * @param urlStr
	 */
	private void handleEvent(String urlStr) {
		Log.i(TAG, "==handleEvent===" + urlStr);
		// 返回按钮
		if (urlStr.startsWith(STR_HOME_PAGE)) {
			finish();
		}
		// 上报按钮
		else if (urlStr.startsWith(STR_REPORT)) {
			startActivity(new Intent(context, WeiboRepostAcivity.class));
		}
		// 页面载入
		else if (urlStr.startsWith(STR_ONLOAD)) {
			// The payload is everything after the first colon, URL-decoded: "onload:%7B...%7D"
			// gives indexOf 6, substring(7) and then "{...}". With no colon, indexOf gives -1 and
			// the whole string is decoded.
			String jsonData = URLDecoder.decode(urlStr.substring(urlStr.indexOf(':') + 1));
			handleWeiboTypeList(jsonData);
			// The type button stays unclickable from initView until the first onload event
			// arrives.
			typeButton.setClickable(true);
		}
	}
	
	/**
	 * <微博类型列表</br>>
	 * @param data
	 */
	private void handleWeiboTypeList(String data) {
		// Cleared before parsing; if parsing throws partway, the entries read so far are still
		// handed to the adapter below.
		weiboTypeList.clear();
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray arr = obj.getJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject tmpObj = arr.getJSONObject(i);
				WeiboType tmpType = new WeiboType();
				tmpType.setId(tmpObj.getInt("id"));
				tmpType.setTitle(tmpObj.getString("name"));
				weiboTypeList.add(tmpType);
			}
			// The time is saved whether or not refresh was pressed, so the next compare starts
			// from the newest value the page reported.
			if (obj.has("time")) {
				lastUpdateTime = obj.getLong("time");
				sp.edit().putLong("wbq_last_update_time", lastUpdateTime).commit();
			}
			// Example: updateNum 5 gives "您有5条更新", while 0 or any negative value gives "没有新的微博".
			if (obj.has("updateNum") && _showUpdate) {
				_showUpdate = false;
				updateNum = obj.getInt("updateNum");
				if (updateNum > 0) {
					refreshText.setText("您有" + updateNum + "条更新");
				} else {
					refreshText.setText("没有新的微博");
				}
				refreshText.setVisibility(View.VISIBLE);
				// The tip hides itself after 3000 ms through MSG_DISMISS_TIP.
				handler.sendEmptyMessageDelayed(MSG_DISMISS_TIP, 3000L);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		weiboTypeAdapter.setTypeList(weiboTypeList);
		weiboTypeAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and returns false; other keys go to the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the type popup, and only a second press leaves the screen.
			if (isTypeLayoutVisiable()) {
				hideTypeLayout();
			} else {
				// Before any page has finished, loading is stopped before the activity closes.
				if (lastUrl == null) {
					webView.stopLoading();
					finish();
				} else {
					finish();
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * <定义事件</br>>
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			_showUpdate = true;
			// The dialog is shown at once; onPageStarted shows it again when the load begins.
			dialog.show();
			Log.i(TAG, "btn_refresh===" + lastUrl);
			// Example: currentType "3" and lastUpdateTime 1700 give URL_WEIBO_TYPE_LIST +
			// "3&compareTime=1700" when the last finished page was that type list. The main list
			// gets its own compareTime reload, and any other page falls back to the plain main
			// list.
			if (lastUrl != null && (lastUrl.equals(URL_WEIBO_TYPE_LIST + currentType)
					|| lastUrl.startsWith(URL_WEIBO_TYPE_LIST + currentType + "&compareTime"))) {
				webView.loadUrl(URL_WEIBO_TYPE_LIST + currentType + "&compareTime=" + lastUpdateTime);
			} else if (lastUrl != null && (lastUrl.equals(URL_WEIBO_LIST) 
					|| lastUrl.startsWith(URL_WEIBO_LIST + "&compareTime="))) {
				webView.loadUrl(URL_WEIBO_LIST + "&compareTime=" + lastUpdateTime);
			} else {
				webView.loadUrl(URL_WEIBO_LIST);
			}
			break;
		case R.id.btn_homepage:
			finish();
			break;
		case R.id.btn_type:
			if (isTypeLayoutVisiable()) {
				hideTypeLayout();
			} else {
				showTypeLayout();
			}
			break;
		case R.id.type_bg_layout:
			hideTypeLayout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * <判断微博类型列表是否显示</br>>
	 * @return true：显示，false：隐藏
	 */
	private boolean isTypeLayoutVisiable() {
		if (typeBackgroundLayout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * <显示微博类型列表</br>>
	 */
	private void showTypeLayout() {
		typeBackgroundLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * <隐藏微博类型列表</br>>
	 */
	private void hideTypeLayout() {
		typeBackgroundLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WeiboType type = (WeiboType) weiboTypeAdapter.getItem(position);
		// Id 0 stands for the full list: the main URL loads and the title resets to the default.
		if (type.getId() == 0) {
			webView.loadUrl(URL_WEIBO_LIST);
		} else {
			currentType = type.getId() + "";
			String url = URL_WEIBO_TYPE_LIST + currentType;
			webView.loadUrl(url);
		}
		if (type.getId() == 0) {
			titleText.setText("微博圈");
		} else {
			titleText.setText(type.getTitle());
		}
		hideTypeLayout();
	}
	
	/**
	 * Serves as both the load timeout timer and the tip dismiss timer; messages are matched by
	 * their what code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME_OUT:
				// On timeout, loading stops, the network toast is shown and the dialog is
				// dismissed.
				webView.stopLoading();
				StaticMethod.showToastShort(context, STR_TIP_NETWORK_ERROR);
				dialog.dismiss();
				break;
			case MSG_DISMISS_TIP:
				// Hides the update tip that handleWeiboTypeList showed.
				refreshText.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
