/*
 * Supplies ViewPager pages, one per NewsModel, each holding an ObservableWebView and a progress
 * bar. When the network is up, a page loads the server's HTML for the item's news id. Otherwise it
 * reads stored HTML from the local SQLite database and prepends a stylesheet from assets. Each web
 * view is kept in a map by position so callers can reach it through getWebView. Once loading
 * reaches 100, injected JavaScript sets the content element's margins and font class.
 */
package com.dortazo.wxhf.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.widget.MyWebViewClient;
import com.dortazo.wxhf.util.widget.ObservableWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：新闻内容适配器
 * 
 */
public class NewsContentAdapter extends PagerAdapter {
	
	private final String TAG = "NewsContentAdapter";
	private Context mContext;
	private ArrayList<NewsModel> mNewsModelList;
	/**
	 * Filled by instantiateItem; a position that is instantiated again replaces its entry.
	 */
	private HashMap<Integer, ObservableWebView> mWebviewMap;
	private Handler mHandler;
	private LayoutInflater mInflater;
	
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param newsModelList 新闻列表
	 * @param handler 消息处理器
	 */
	public NewsContentAdapter(Context context, ArrayList<NewsModel> newsModelList, Handler handler){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNewsModelList = newsModelList;
		mWebviewMap = new HashMap<Integer, ObservableWebView>();
		mHandler = handler;
	}
	
	@Override
	public int getCount() {
		return mNewsModelList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's root view as the key, so a page matches its key only
		// by identity.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mInflater.inflate(R.layout.news_content_adapter, null);
		final ObservableWebView webView = (ObservableWebView) view.findViewById(R.id.news_content_adapter_webview);
		// The web view is stored before loading starts, so getWebView can return it while the page
		// is still loading.
		mWebviewMap.put(position, webView);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.news_content_adapter_progressBar);
		final String newsIdString = mNewsModelList.get(position).getNewsId();
		if(HttpConnUtil.checkNetworkConnectionState(mContext)){
			// For news id "123" this builds Constant.IP + "news/Clientview/123.html?appVersion="
			// followed by Constant.appVersion.
			String url = Constant.IP + "news/Clientview/" + newsIdString + ".html?appVersion=" + Constant.appVersion;
			webView.loadUrl(url);
		} else {
			addOfflineData(newsIdString, webView);
		}
		
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// JavaScript must be on for the "javascript:" URL run in onProgressChanged to take effect.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(mContext, progressBar, mHandler, webView));
		webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					((Activity)mContext).setProgress(progress * 100);
					if (progress == 100) {
						// Runs once the page reports 100: top and bottom margins of 60px, and a
						// class of "news" followed by the FONT_SIZE entry chosen by
						// NEWS_CONTENT_FONT_SIZE.
						webView.loadUrl("javascript:document.getElementById('contid').style.marginTop = '60px';" +
								"document.getElementById('contid').style.marginBottom = '60px';" +
								"document.getElementById('contid').className='news" + 
								Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE] + 
								"'");
					}
					progressBar.setProgress(progress);
				}
			});

		// The pager shows only views that were added to the container before being returned.
		container.addView(view);
		return view;
	}
	
	/**
	 * Returns null for a position that has never been instantiated.
	 */
	public ObservableWebView getWebView(int position) {
		return mWebviewMap.get(position);
	}
	
	/**
	 * 功能：添加离线新闻内容
	 * @param newsIdString 新闻id
	 * @param webView web控件
	 */
	private void addOfflineData(String newsIdString, WebView webView) {
		// The empty string marks "stylesheet not yet read", so the asset is opened at most once
		// per call.
		String css = "";
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase sql = helper.getReadableDatabase();
		Cursor cursor = sql.rawQuery("SELECT news_context,news_id FROM news_context_sztv WHERE news_id=?",
				new String[] { String.valueOf(newsIdString) });
		// Every stored row for the id is loaded in turn, so with several non-empty rows the last
		// one is what stays shown.
		while(cursor.moveToNext()){
			if(!cursor.getString(0).equals("")){
				if (css.equals("")) {
					// 初始化css
					try {
						// 得到本地css样式表
						InputStream is = mContext.getAssets().open("styleNews.css");
						// 注意，这里是假设assets目录下有styleNews.css样式表。
						byte[] buffer = new byte[8192];
						// One read into an 8192-byte buffer, so the stylesheet text is only the
						// bytes returned by that single read.
						int count = is.read(buffer);
						css = new String(buffer, 0, count, "utf-8");

					} catch (IOException e) {
						e.printStackTrace();
						// If the asset cannot be read, the content still loads without styling.
						css = "";
					}
				}

				// The CSS goes in a style block ahead of the stored HTML, and no base URL is
				// given.
				webView.loadDataWithBaseURL(null, "<style>" + css + "</style>"
						+ cursor.getString(0), "text/html", "utf-8", null);
			}
		}
		// The cursor and the database are both closed before returning; the loaded HTML does not
		// depend on them.
		if(!cursor.isClosed()){
			cursor.close();
		}
		if(sql.isOpen()){
			sql.close();
		}
	}
}
