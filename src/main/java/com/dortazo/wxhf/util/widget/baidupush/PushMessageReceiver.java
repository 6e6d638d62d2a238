/*
 * Receives push broadcasts and turns them into notifications or follow-up work. A MESSAGE action
 * carries JSON; for module "1" its custom_content supplies a news type, style and id, and
 * newsNotification posts a notification opening one of two news screens. A RECEIVE action carries
 * a method response: a successful bind stores the channel and user ids in Constant and posts them
 * to the server on a new thread. A Handler-driven countdown notification shares the notification,
 * view and pending-intent fields with initViewNotification and reads its limits from Constant.
 */
package com.dortazo.wxhf.util.widget.baidupush;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.NewNewsContentActivity;
import com.dortazo.wxhf.news.NewsSubjectDetailActivity;
import com.dortazo.wxhf.news.model.SubjectModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver
{
	public static final int NEWS_MEDIA = 1;// 新闻媒体消息
	public static final int NEWS_COMMON = 4;// 新闻常规消息
	public static final String NEWSID = "20001";
	public static final String TAXIID = "10001";
	/**
	 * These values equal the builder ids BaiduPushUtil registers and select the layout in
	 * newsNotification; any other style posts nothing.
	 */
	public static final int BLACKCHRACTER_WHITEBACKGROUND = 1;// 透黑字白底
	public static final int WHITECHRACTER_BLACKBACKGROUND = 2;// 透白字黑底
	public static final int WHITECHRACTER_BLUEBACKGROUND = 3;// 透白字蓝底
	public static final int WHITECHRACTER_REDBACKGROUND = 4;// 透白字红底

	
	
	
	
	/** 开机启动广播 */
	static final String action_boot = "android.intent.action.BOOT_COMPLETED";
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	AlertDialog.Builder builder;
	private RemoteViews rv = null;
	private Notification notification = null;
	private NotificationManager m_NotificationManager = null;
	private PendingIntent pendingIntent = null;
	private Intent intent = null;
	private Context mContext = null;

	/**
	 * Message 1 is a countdown tick. While Constant.ORDERCANCLEOK is false and
	 * Constant.CONNECTOUTTIME is positive, it reposts itself one second later and redraws
	 * notification 0 with the count. Starting at 3, the ticks show 3, 2 and 1, leaving 0, and the
	 * fourth tick takes the else branch.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				if (!Constant.ORDERCANCLEOK && Constant.CONNECTOUTTIME > 0)
				{
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);

					// Postfix decrement shows the current value before lowering the shared
					// counter.
					rv.setTextViewText(R.id.tv_count_time, "倒计时" + Constant.CONNECTOUTTIME--);

					notification.contentView = rv;
					notification.contentIntent = pendingIntent;
					m_NotificationManager.notify(0, notification);
				} else
				{
					// Constant.ORDERCANCLEOK decides the closing text, ahead of the count running
					// out.
					if (Constant.ORDERCANCLEOK)
						rv.setTextViewText(R.id.tv_count_time, "此订单完成.");
					else
						rv.setTextViewText(R.id.tv_count_time, "倒计时结束.");

					// Builds a fresh notification with the final ticker and forces the counter to
					// 0. It then posts under id 0 and cancels id 0 through a second manager
					// lookup.
					notification = new Notification(R.drawable.icon, "处理订单完成", System.currentTimeMillis());
					Constant.CONNECTOUTTIME = 0;
					notification.contentView = rv;
					notification.contentIntent = pendingIntent;
					m_NotificationManager.notify(0, notification);
					NotificationManager m_NotificationManager1 = (NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					m_NotificationManager1.cancel(0);

					handler = null;
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Posts notification 0 with the driver's name, number and plate, and schedules the first
	 * countdown tick one second later. The click target is whatever the intent field already
	 * holds, so that field must be set first.
	 */
	private void initViewNotification(Context context, String driver_name, String dirver_mobile, String driver_taxi)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		String tickerText = "爱兰州打车...";
		long when = System.currentTimeMillis();
		m_NotificationManager = (NotificationManager) context.getSystemService(ns);
		notification = new Notification(R.drawable.icon, tickerText, when);
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pendingIntent;
		rv = new RemoteViews(context.getPackageName(), R.layout.noti_layout);
		rv.setTextViewText(R.id.tv_driver_name, "司机姓名:" + driver_name);
		rv.setTextViewText(R.id.tv_dirver_mobile, "司机号码:" + dirver_mobile);
		rv.setTextViewText(R.id.tv_driver_taxi, "司机车牌:" + driver_taxi);
		notification.contentView = rv;
		m_NotificationManager.notify(0, notification);
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
	}
	
	/**
	 * 媒体消息及专题消息
	 */
	private void newsNotification(Context context, int news_type, int style, String news_id, String news_Title,
			String link)
	{
		long when = System.currentTimeMillis();
		m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.icon, news_Title, when);
		Log.e("pushmessage", news_id+"---<<");
		// Type 1 opens NewNewsContentActivity with link, id, contentType and channel extras. Type
		// 4 opens NewsSubjectDetailActivity with a SubjectModel holding link and title. Any other
		// type returns before anything is posted.
		if (NEWS_MEDIA == news_type)
		{
			intent = new Intent(context, NewNewsContentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra("linkUrl", link);
			intent.putExtra("contentType", "0");
			intent.putExtra("newsId", news_id);
			intent.putExtra("channelName", "富媒体消息");
		}
		else if (NEWS_COMMON == news_type)
		{
			intent = new Intent(context, NewsSubjectDetailActivity.class);
			SubjectModel subjectModel = new SubjectModel();
			subjectModel.setLink(link);
			subjectModel.setTitleString(news_Title);

			intent.putExtra("SubjectModel",subjectModel);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		else
			return;

		// news_id must parse as an int because it is both this request code and the notification
		// id below. Each news item therefore gets its own pending intent and notification, and a
		// repeat push with the same id replaces the earlier one.
		pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(news_id), intent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;	        

		// An unknown style returns before notify, so nothing is shown.
		switch (style)
		{

		case WHITECHRACTER_BLUEBACKGROUND:
			rv = new RemoteViews(context.getPackageName(), R.layout.bpush_identity_blue_layout);
			break;

		case WHITECHRACTER_BLACKBACKGROUND:
			rv = new RemoteViews(context.getPackageName(), R.layout.bpush_identity_black_layout);
			break;
			
		case BLACKCHRACTER_WHITEBACKGROUND:
			rv = new RemoteViews(context.getPackageName(), R.layout.bpush_identity_white_layout);
			break;
			
		case WHITECHRACTER_REDBACKGROUND:
			rv = new RemoteViews(context.getPackageName(), R.layout.bpush_identity_red_layout);
			break;
			
		default:
			return;
		}

		rv.setTextViewText(R.id.content, news_Title);
		// The title view shows arrival time and the content view shows the message title; a push
		// at 14:05 local time shows 14:05.
		rv.setTextViewText(R.id.title, getNowTime(when)+"");
		notification.contentView = rv;
		m_NotificationManager.notify(Integer.parseInt(news_id), notification);
	}
	
	/**
	 * Formats epoch milliseconds as 24-hour HH:mm in the default time zone, with a new formatter
	 * per call.
	 */
	public String getNowTime(long nowtime)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		date.setTime(nowtime);
		String timeText = simpleDateFormat.format(date);
		return timeText;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE"))
		{
			String message;
			Bundle backBundle = intent.getExtras();
			message = backBundle.getString("message_string");
			Log.e("message", message+"");
			String messageString = "";
			String message_type = "";
			JSONObject message_content = null;
			try
			{
				// Keys are read in order, and the first missing one throws, leaving later fields
				// at their defaults. message_content is set before message_time is read, so a
				// payload without message_time is still handled. A missing message_module leaves
				// the type empty and the message is ignored.
				JSONObject jsonObject = new JSONObject(message);
				messageString = jsonObject.getString("message_title");
				message_type = jsonObject.getString("message_module");
				message_content = jsonObject.getJSONObject("custom_content");
				jsonObject.getString("message_time");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if ("1".equals(message_type) && message_content != null)
			{
				String news_id = "";
				String news_type = "";
				String style = "";
				String link = "";
				try
				{
					news_id = message_content.getString("news_id");
					news_type = message_content.getString("news_type");// 1-媒体
																		// 4-常规
					style = message_content.getString("style");
					link = message_content.getString("link");
					Log.e("pushmessage", news_id+"");
					Log.e("pushmessage", news_type+"");
					Log.e("pushmessage", style+"");
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// link may be absent and stays empty; news_type and style must be decimal ints for
				// the parse below.
				if (!TextUtils.isEmpty(news_id) && !TextUtils.isEmpty(news_type) && !TextUtils.isEmpty(style))
				{
					newsNotification(context, Integer.parseInt(news_type), Integer.parseInt(style), news_id,
							messageString,link);
				}
			}			
		}
		else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE"))
		{
            String method = intent.getStringExtra("method");
            // The result code comes from the error_msg extra and defaults to 0 when absent.
            int errorCode = intent.getIntExtra("error_msg", 0);// 错误码：0表示方法执行成功
            String content = new String(intent.getByteArrayExtra("content"));

            Log.d(TAG, "onMessage: method : " + method);
            Log.d(TAG, "onMessage: result : " + errorCode);
            Log.d(TAG, "onMessage: content : " + content);
            doGetInfo(context, method, errorCode, content);
            // Constant.TAXICHECKOK acts once: it is cleared before method, code and content are
            // forwarded to the activity for the bccsclient.action.RESPONSE action.
            // FLAG_ACTIVITY_NEW_TASK lets a receiver's non-activity context start it.
            if (Constant.TAXICHECKOK) {
            	Constant.TAXICHECKOK = false;
            	Intent bindintent = new Intent("bccsclient.action.RESPONSE");
            	bindintent.putExtra("method", method);
            	bindintent.putExtra("errcode", errorCode);
            	bindintent.putExtra("content", content);
            	bindintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(bindintent);
            } 
            

		}
	}
	
    /**
     * A Constant.userId of 0 sends an empty uid, otherwise its decimal text; both calls pass fixed
     * 1 and the ids stored by doGetInfo.
     */
    private void sendToServer(Context context) {
    	if (Constant.userId == 0) {
    		register(Constant.baidu_userid, Constant.baidu_channelid, Constant.userid, "", 1);
		} else {
			register(Constant.baidu_userid, Constant.baidu_channelid,  Constant.userid, Constant.userId+"", 1);
		}
    }
    
    /**
     * 处理服务器返回的绑定事件
     * @param context
     * @param method
     * @param errorCode
     * @param content
     */
    private void doGetInfo(Context context, String method, int errorCode, String content) {
        // Only a method_bind response with code 0 is acted on; everything else is just logged or
        // ignored.
        if ("method_bind".equals(method)) {
            Log.d(TAG, "Handle bind response");
            if (errorCode == 0) {
                // 绑定成功
                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject response_params = json.getJSONObject("response_params");
                    // The ids are stored in Constant before sendToServer reads them; a parse
                    // failure is logged and nothing is sent.
                    Constant.baidu_channelid = response_params.getString("channel_id");
                    Constant.baidu_userid = response_params.getString("user_id");
                    Log.e("---->userid", Constant.baidu_userid);
                    sendToServer(context);
                } catch (JSONException e) {
                    Log.e(TAG, "Parse bind json infos error: " + e);
                }
            }
        } 
    }
    
    /**
     * Runs on a new thread per call, keeping the network request off the caller's thread. The
     * first argument is posted under user_id, along with the channel id, uid, OS release, brand,
     * app version and platform 2.
     */
    public  static void register(final String app_id,final String channel_id,final String user_id,final String uid,final int fixed) {
		new Thread(){
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("channel_id", channel_id);
				params.put("user_id", app_id);
				params.put("uid", uid);
				params.put("fixed", fixed);// 0:不固定用户，1:固定用户 请根据后台活动的设置来传值
				params.put("os", Build.VERSION.RELEASE);
				params.put("device", Build.BRAND);
				params.put("wisesz_version", Constant.appVersion);
				params.put("platform", 2);// 1:iphone 2:android
				String backData = HttpConnUtil.postHttpContent(Constant.IP+"main/startup/bind", params);
				Log.e("backData", backData+"");
				// Success is judged only by a non-empty reply containing the character 1 anywhere,
				// and the outcome is only logged.
				if(backData.equals("") || !backData.contains("1")){
					Log.e("backData", "backData failed !");
				}
				else{
					Log.e("backData", "backData success !");
				}
			}
		}.start();
	}
    
   
    

}
