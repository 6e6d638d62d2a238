/*
 * Pages through news detail screens, one WebView per page. instantiateItem inflates a page and
 * loads it from the news server when a network is available, or otherwise from article HTML cached
 * in the local SQLite database. Each WebView is kept in a map keyed by position so that getWebView
 * can return it. Page progress goes both to the page's ProgressBar and to the hosting Activity's
 * progress.
 */
package com.dortazo.wxhf.water.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.electricity.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.widget.MyWebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻详情的PagerAdapter
 * */
public class NewsContentAdapter extends PagerAdapter{

	private final String TAG = "NewsContentAdapter";
	/**界面*/
	private Context mContext;
	/**新闻列表*/
	private ArrayList<NewsModel> mNewsModelList;
	/**填充器*/
	private LayoutInflater mInflater;
	/** 滑动广览的webview集合 **/
	private HashMap<Integer, WebView> mWebviewMap;
	/** 消息处理器 */
	private Handler mHandler;
	public NewsContentAdapter(Context context, 
			ArrayList<NewsModel> newsModelList, Handler handler) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNewsModelList = newsModelList;
		mWebviewMap = new HashMap<Integer, WebView>();
		mHandler = handler;
	}
	@Override
	public int getCount() {
		return mNewsModelList.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == obj;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mInflater.inflate(R.layout.news_content_adapter, null);
		WebView mWebView = (WebView) view.findViewById(R.id.news_content_adapter_webview);
		mWebviewMap.put(position, mWebView);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.news_content_adapter_progressBar);
		String newsIdString = mNewsModelList.get(position).getNewsIdString();
		String snIdString = mNewsModelList.get(position).getSnIdString();
		// The network check runs once, when the page is created; a page built from cached data
		// keeps that content after the network returns.
		if (HttpConnUtil.checkNetworkConnectionState(mContext)) {
			//加载当前网络的数据
			String url=Constant.WARTER_NEWS_IP
					+"news/Clientview/"+newsIdString+".html?appVersion="+Constant.appVersion+"&snId="+snIdString;
			mWebView.loadUrl(url);
			Log.i(TAG, url);
		}else {
			//加载离线下载的数据
			addOfflineData(newsIdString, mWebView);
		}
		mWebView.setScrollBarStyle(mWebView.SCROLLBARS_OUTSIDE_OVERLAY);  //滚动条风格
		mWebView.getSettings().setJavaScriptEnabled(true);    //允许js脚本
		mWebView.setWebViewClient(new MyWebViewClient(mContext, progressBar, mHandler, mWebView));
		mWebView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				((Activity) mContext ).setProgress(newProgress * 100);
				progressBar.setProgress(newProgress);
			}
		});
		container.addView(view);
		return view;
	}
	public WebView getWebView(int position){
		return mWebviewMap.get(position);
	}
	/**
	 * 添加缓存数据
	 * */
	private void addOfflineData(String newsIdString ,WebView webView){
		String css = "";
		SQLiteDatabase sql = null;
		DatabaseHelper dh = new DatabaseHelper(mContext);
		sql = dh.getReadableDatabase();
		Cursor cursor = sql.rawQuery("SELECT news_context,news_id FROM news_context_sztv WHERE news_id=?",
				new String[] { String.valueOf(newsIdString) });
		// Each non-empty cached row is loaded in turn, so when several rows share the id, the last
		// one stays on screen; with no rows the WebView is left blank.
		while (cursor.moveToNext()) {
			if (!cursor.getString(0).equals("")) {
				// The stylesheet is read from assets at most once per call; after an IOException,
				// css stays empty and the read is tried again on the next row.
				if(css.equals("")){
					InputStream is;
					try {
						is = mContext.getAssets().open("styleNews.css");
						int length = 8192; //CSS长度，可计算；
						byte[] buffer = new byte[length];

						// A single read fills at most 8192 bytes, and css holds exactly the bytes
						// that this one read returned.
						int count = is.read(buffer);
						css = new String(buffer, 0, count, "utf-8");
					} catch (IOException e) {
						e.printStackTrace();
						css = "";
					}

				}
				String Content = "<style>" + css + "</style>"
						+ cursor.getString(0);
				// The stored HTML is loaded with a null base URL and with the stylesheet inlined
				// in front of it.
				webView.loadDataWithBaseURL(null, Content, "text/html", "utf-8", null);
			}
		}
		// The cursor and the database are closed only after all rows have been consumed.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sql.isOpen()) {
			sql.close();
		}
	}
}
