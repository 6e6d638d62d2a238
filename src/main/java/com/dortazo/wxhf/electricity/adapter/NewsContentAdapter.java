/*
 * Builds the pages of a view pager, each showing one news article in a WebView. When the network
 * is up, a page loads a server URL built from a constant host, the news id, the app version and an
 * snId. When it is down, the page loads HTML stored in a local SQLite table, with a stylesheet
 * from the assets placed in front of it. Each WebView created is remembered by page position, so
 * getWebView can reach it. The handler given to the constructor is passed on to MyWebViewClient.
 */
package com.dortazo.wxhf.electricity.adapter;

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
 * @Description: 新闻内容适配器
 */
public class NewsContentAdapter extends PagerAdapter {

	private final String TAG = "NewsContentAdapter";

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<NewsModel> mNewsModelList;
	// WebView列表
	private HashMap<Integer, WebView> mWebviewMap;
	private Handler mHandler;

	public NewsContentAdapter(Context context,
			ArrayList<NewsModel> newsModelList, Handler handler) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNewsModelList = newsModelList;
		mWebviewMap = new HashMap<>();
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mNewsModelList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the inflated view itself, so a plain
		// identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.news_content_adapter, null);

		// 添加WebView
		final WebView webView = (WebView) view
				.findViewById(R.id.news_content_adapter_webview);
		// A page built again at the same position replaces the earlier map entry.
		mWebviewMap.put(position, webView);

		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.news_content_adapter_progressBar);

		String newsId = mNewsModelList.get(position).getNewsIdString();
		String snId = mNewsModelList.get(position).getSnIdString();

		if (HttpConnUtil.checkNetworkConnectionState(mContext) == true) {
			// With newsId "12" and snId "5" this gives the host followed by
			// "news/Clientview/12.html?appVersion=" plus the version, then "&snId=5".
			String url = Constant.ELECTRICITY_NEWS_IP + "news/Clientview/"
					+ newsId + ".html?appVersion=" + Constant.appVersion
					+ "&snId=" + snId;
			webView.loadUrl(url);
		} else {
			addOfflineData(newsId, webView);
		}

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置Web视图
		webView.setWebViewClient(new MyWebViewClient(mContext, progressBar,
				mHandler, webView));
		webView.setWebChromeClient(new WebChromeClient() {

			// newProgress runs from 0 to 100, and the activity's window progress uses 0 to 10000,
			// so it is multiplied by 100 (45 becomes 4500). The cast requires the context to be an
			// Activity.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((Activity) mContext).setProgress(newProgress * 100);
				progressBar.setProgress(newProgress);
			}

		});
		container.addView(view);
		return view;
	}

	/**
	 * 获取指定位置的WebView
	 */
	public WebView getWebView(int position) {
		return mWebviewMap.get(position);
	}
	
	/**
	 * Loads every row for the news id whose content is not empty. If there are several, each load
	 * replaces the one before. The stylesheet is read only once, at the first non-empty row.
	 */
	private void addOfflineData(String newsId, WebView webView) {
		String css = "";
		SQLiteDatabase db = new DatabaseHelper(mContext)
				.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT news_context,news_id FROM news_context_sztv WHERE news_id=?",
						new String[] { newsId });
		while (cursor.moveToNext()) {
			if(!cursor.getString(0).equals("")){
				if (css.equals("")) {
					try {
						InputStream inStream = mContext.getAssets().open("styleNews.css");
						byte[] buffer = new byte[8192];
						// Only what this single read returns, at most 8192 bytes, is used as the
						// stylesheet.
						int count = inStream.read(buffer);
						css = new String(buffer, 0, count, "utf-8");
					} catch (IOException e) {
						e.printStackTrace();
						css = "";
					}
				}
				webView.loadDataWithBaseURL(null, "<style>"+css+"</style>"+cursor.getString(0), "text/html", "utf-8", null);
			}
		}
		// The cursor and database are closed only after the loop, because the loop reads from the
		// cursor.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (db.isOpen()) {
			db.close();
		}
	}
}
