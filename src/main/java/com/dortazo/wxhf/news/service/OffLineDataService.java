/*
 * Downloads news for offline reading: for each channel saved in shared preferences it stores the
 * channel's title list and then each article's HTML page in local SQLite tables. onCreate shows a
 * progress notification, clears the previous offline titles and every non-favorite article body,
 * and starts a DownDataTask only when AsyncTaskUtil reports the last one finished. The task runs
 * in two phases: first one POST per channel collects news ids, then one GET per article downloads
 * its page. Progress goes both to the notification and out as ACTION_OFFLINE broadcasts carrying a
 * "status" extra. The cancel flag, checked between steps and while reading responses, ends the
 * task early; completion and error stop the service.
 */
package com.dortazo.wxhf.news.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.CancelOffLineActivity;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.StaticMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载离线新闻服务
 */
public class OffLineDataService extends Service {

	/**
	 * 发送广播时使用的Action
	 */
	public static final String ACTION_OFFLINE = "com.dortazo.wxhf.action.offline";

	/**
	 * 下载通知ID
	 */
	public static final int DOWN_NOTIF_ID = 1111;
	/**
	 * 下载完毕通知ID
	 */
	public static final int COMPLETE_NOTIF_ID = 1112;
	/**
	 * 每个频道需要下载的新闻数量
	 */
	public static final int NUM_DOWN = 20;

	/**
	 * Application context used for preferences, pending intents and the error toast.
	 */
	private Context _context;

	private Notification _notification;
	/**
	 * Static and assigned in onCreate, so it stays null until the service has been created once.
	 */
	public static NotificationManager _notificationManager;

	/**
	 * Held statically so a later onCreate can see whether the previous task is still running, and
	 * so other code can reach its cancel() method.
	 */
	public static DownDataTask _downDataTask;
	private DatabaseHelper _databaseHelper;

	@Override
	public void onCreate() {
		_context = getApplicationContext();

		_notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		_notification = new Notification(R.drawable.ic_down, "开始下载新闻数据",
				System.currentTimeMillis());
		_notification.contentView = new RemoteViews(this.getPackageName(),
				R.layout.news_notification);
		_notification.contentView.setProgressBar(R.id.news_nf_pb, 0, 0, true);
		_notification.contentView.setTextViewText(R.id.news_nf_text,
				"正在下载离线新闻数据");
		// Tapping the in-progress notification opens CancelOffLineActivity.
		_notification.contentIntent = PendingIntent.getActivity(_context, 0,
				new Intent(_context, CancelOffLineActivity.class), 0);
		_notificationManager.notify(DOWN_NOTIF_ID, _notification);

		_databaseHelper = new DatabaseHelper(this);
		SQLiteDatabase sqlDel = _databaseHelper.getWritableDatabase();
		// Clears the old data before downloading anything; article bodies with favorite set are
		// kept.
		sqlDel.execSQL("DELETE FROM news_title_sztv WHERE offline=1");
		sqlDel.execSQL("DELETE FROM news_context_sztv WHERE favorite=0");
		// The task later reopens the database through the same helper with getWritableDatabase.
		if (sqlDel.isOpen()) {
			sqlDel.close();
		}

		if (AsyncTaskUtil.isAsyncTaskFinished(_downDataTask)) {
			_downDataTask = new DownDataTask();
			_downDataTask.execute(new Void[] { null });
		}
	}

	@Override
	public void onDestroy() {
		_databaseHelper.close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载数据并保存在数据库中的异步任务
	 * 
	 */
	public class DownDataTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Opened only when a channel returns a non-empty title list; downOffLineNews reuses it,
		 * and is reached only after at least one channel added items.
		 */
		private SQLiteDatabase sql;
		/** 需要下载的新闻总数 */
		private int newsCount = 0;
		/** 下载成功的新闻数 */
		private int succCount = 0;
		private ArrayList<OffLineData> newsDataList = new ArrayList<OffLineData>();

		/**
		 * Results passed from doInBackground to onPostExecute.
		 */
		private static final int DOWNLOAD_ERROR = 100;
		private static final int DOWNLOAD_COMPLETE = 99;
		private static final int DOWNLOAD_CANCEL = -1;

		/**
		 * 任务是否取消
		 */
		private boolean cancel = false;

		/**
		 * 取消任务
		 */
		public void cancel() {
			cancel = true;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			SharedPreferences userInfo = StaticMethod.getSharedPreferences(_context);

			try {
				// A missing CHANNEL_LIST makes the empty string fail to parse, so the
				// JSONException path returns DOWNLOAD_ERROR.
				JSONObject json = new JSONObject(userInfo.getString("CHANNEL_LIST", ""));
				JSONArray listArray = (JSONArray) json.get("data");
				// Sent once before the channel loop and again after each channel has been parsed.
				onPrepare();
				for (int i = 0; i < listArray.length() && !cancel; i++) {
					JSONObject tmpObj = listArray.getJSONObject(i);
					int channelId = tmpObj.getInt("channel_id");
					String channelName = tmpObj.getString("channel_name");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("method", "GetNewsListByChannelId");
					map.put("channelId", channelId);
					// Requests the first page of NUM_DOWN items; the stored row's sort column is
					// likewise 3.
					map.put("orderType", 3);
					map.put("requiredPage", 1);
					map.put("numPerPage", NUM_DOWN);
					map.put("appVersion", Constant.appVersion);
					String backNewsTitle = postHttpContent(Constant.URL, map);

					if (cancel)
						return DOWNLOAD_CANCEL;

					System.out.println("backNewsTitle->" + backNewsTitle);
					if (!"".equals(backNewsTitle)) {
						sql = _databaseHelper.getWritableDatabase();
						// Doubles single quotes so the JSON fits inside the SQL string literal,
						// e.g. it's becomes it''s.
						backNewsTitle = backNewsTitle.replaceAll("'", "''");
						sql.execSQL("INSERT INTO news_title_sztv (channel_id, news_title, sort, special, offline) "
								+ "VALUES(" + channelId + ",'"
								+ backNewsTitle + "',3,0,1)");
					}
					// If the POST failed, backNewsTitle is "", so this channel is skipped.
					if ("".equals(backNewsTitle))
						continue;
					JSONObject jsonObj = new JSONObject(backNewsTitle);
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					int size = jsonArray.length();
					for (int j = 0; j < size && !cancel; j++) {
						JSONObject tmpJSONObj = jsonArray.getJSONObject(j);
						OffLineData tmpData = new OffLineData();
						tmpData.newsId = tmpJSONObj.getInt("newsId");
						// imageUrl stays null when the item has no image object.
						if (!tmpJSONObj.isNull("image")) {
							tmpData.imageUrl = tmpJSONObj
									.getJSONObject("image").getString("src");
						}
						tmpData.channelId = channelId;
						tmpData.channelName = channelName;
						newsDataList.add(tmpData);
					}
					onPrepare();
				}

				System.out.println("size->" + newsDataList.size());

				newsCount = newsDataList.size();
				// Second phase: one page download per collected item, in channel order.
				for (int i = 0; i < newsCount && !cancel; i++) {
					System.out.println("正在下载第 " + (i + 1) + " 条信息，已经成功下载 "
							+ succCount + " 条。");
					OffLineData tmpData = newsDataList.get(i);
					if (downOffLineNews(tmpData)) {
						succCount++;
					}
					if (cancel)
						return DOWNLOAD_CANCEL;

					// The counter is zero-based, so the first of 20 items shows "(0/20)" and the
					// last "(19/20)".
					String tmpText = "正在下载离线新闻-" + tmpData.channelName + "(" + i
							+ "/" + newsCount + ")";
					onChanged(tmpText, newsCount, i);
					System.out.println("down->(" + i + ")");
					// 更新进度通知
					_notification.contentView.setTextViewText(R.id.news_nf_text,
							tmpText);
					_notification.contentView.setProgressBar(R.id.news_nf_pb,
							newsCount, i, false);
					_notificationManager.notify(DOWN_NOTIF_ID,
							_notification);
				}

				// Cancel can also end either loop without hitting the early returns, so it is
				// checked once more here.
				return cancel ? DOWNLOAD_CANCEL : DOWNLOAD_COMPLETE;

			} catch (JSONException e1) {
				e1.printStackTrace();
				return DOWNLOAD_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case DOWNLOAD_CANCEL:
				onCancel();

				// A cancelled run removes the progress notification but leaves the service
				// running.
				_notificationManager.cancel(DOWN_NOTIF_ID);
				break;
			case DOWNLOAD_COMPLETE:
				onComplete();

				_notification.contentView.setTextViewText(R.id.news_nf_text,
						"离线数据下载完毕");
				_notification.contentView.setProgressBar(R.id.news_nf_pb,
						newsCount, newsCount, false);
				_notificationManager.notify(DOWN_NOTIF_ID,
						_notification);

				// 清空下载中的通知
				_notificationManager.cancel(DOWN_NOTIF_ID);

				_notification = new Notification(R.drawable.ic_notify,
						"成功下载离线新闻", System.currentTimeMillis());
				_notification.contentView = new RemoteViews(OffLineDataService.this
						.getPackageName(), R.layout.news_notification);
				_notification.contentView
						.setTextViewText(R.id.news_nf_text, "离线信息下载完毕，一共下载了"
								+ newsCount + "条，" + succCount + "条成功，"
								+ (newsCount - succCount) + "条失败");
				_notification.flags |= Notification.FLAG_AUTO_CANCEL;
				try {
					_notification.contentIntent = PendingIntent.getActivity(
							_context, 0, new Intent(_context,
									EmptyActivity.class), 0);
				} catch (Exception e) {
					e.printStackTrace();
					_notificationManager.cancel(COMPLETE_NOTIF_ID);
				}

				_notificationManager.notify(COMPLETE_NOTIF_ID,
						_notification);

				// Only the complete and error branches stop the service.
				OffLineDataService.this.stopSelf();
				break;
			case DOWNLOAD_ERROR:
				DialogHelper.showToast(_context, "离线数据下载失败，请稍后重试");

				onCancel();

				_notificationManager.cancel(DOWN_NOTIF_ID);

				OffLineDataService.this.stopSelf();
				break;
			}
			super.onPostExecute(result);
		}

		/**
		 * Each listener hook builds a string map and sends it through the service's
		 * sendBroadcast(HashMap).
		 */
		private void onPrepare() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onPrepare");

			sendBroadcast(map);
		}

		private void onChanged(String text, int max, int progress) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onChanged");
			map.put("text", text);
			map.put("max", max + "");
			map.put("progress", progress + "");

			sendBroadcast(map);
		}

		private void onCancel() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onCancel");

			sendBroadcast(map);
		}

		private void onComplete() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onComplete");

			sendBroadcast(map);
		}

		private boolean downOffLineNews(OffLineData data) {
			boolean returned = false;

			String str;
			try {
				// Each article page is addressed by its news id under Constant.IP.
				str = getHtmlContent(Constant.IP + "news/Clientview/"
						+ data.newsId + ".html?appVersion="+Constant.appVersion);
			} catch (Exception e) {
				return returned;
			}

			if (!"".equals(str)) {
				str = str.replace("'", "''");
				sql.execSQL("INSERT INTO news_context_sztv(news_id, news_context, favorite) VALUES("
						+ data.newsId + ",'" + str + "',0)");
			}

			// Counts as a success whenever the fetch did not throw and the task is not cancelled,
			// even when the page was empty and nothing was inserted.
			returned = cancel ? false : true;
			return returned;
		}

		/**
		 * Joins the response lines with no separators; on a malformed URL it prints a message and
		 * returns whatever was read, which is empty.
		 */
		private String getHtmlContent(String htmlurl) {
			URL url;
			String temp;
			BufferedReader in;
			StringBuffer sb = new StringBuffer();

			try {
				url = new URL(htmlurl);
				in = new BufferedReader(new InputStreamReader(
						url.openStream(), "UTF-8"));
				while ((temp = in.readLine()) != null) {
					sb.append(temp);
				}
				in.close();
			} catch (MalformedURLException me) {
				System.out.println("你输入的URL格式有问题!");
				me.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			return sb.toString();
		}

		/**
		 * 向指定URL发送POST方法的请求
		 * 
		 * @param urlStr
		 *            发送请求的URL
		 * @param map
		 *            请求参数
		 * @return URL所代表远程资源的响应结果
		 */
		private String postHttpContent(String urlStr, Map<String, Object> map) {
			// The request body is each map entry written as "&key=value" in HashMap iteration
			// order, e.g. "&method=GetNewsListByChannelId&channelId=5...", with values taken from
			// their string form as they are.
			StringBuffer stringBuffer = new StringBuffer();
			HttpURLConnection conn = null;

			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();

				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);

				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);

				OutputStream os = conn.getOutputStream();
				for (String str : map.keySet()) {
					os.write(("&" + str + "=" + map.get(str)).getBytes());
				}
				os.flush();
				os.close();

				// Any status other than 200 leaves the buffer empty, so an empty string is
				// returned.
				if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
					String inputLine;
					InputStreamReader in = new InputStreamReader(
							conn.getInputStream());
					BufferedReader buffer = new BufferedReader(in, 8 * 1024);

					// Cancel is checked before each line; throwing afterwards sends a cancelled
					// read through the IOException path, which returns "".
					while (!cancel && (inputLine = buffer.readLine()) != null) {
						stringBuffer.append(inputLine);
					}
					buffer.close();
					in.close();

					if (cancel)
						throw new IOException();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return "";
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return stringBuffer.toString();
		}
	}

	/**
	 * One downloadable item gathered in the first phase; channelName feeds the progress text.
	 */
	class OffLineData {
		int newsId;
		String imageUrl;
		String channelName;
		int channelId;
	}

	/**
	 * Copies every map entry as a string extra onto an ACTION_OFFLINE intent; a null or empty map
	 * still sends the bare intent.
	 */
	public void sendBroadcast(HashMap<String, String> map) {
		Intent it = new Intent(ACTION_OFFLINE);

		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				it.putExtra(key, map.get(key));
			}
		}
		sendBroadcast(it);
	}
}
