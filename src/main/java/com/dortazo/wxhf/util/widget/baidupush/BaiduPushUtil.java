/*
 * Static wrapper over the push library's PushManager for starting, stopping and resuming the push
 * service and asking whether it is enabled or connected. It can also check the running-service
 * list for the push service class and register four custom notification layouts. The layouts go
 * under builder ids 1 to 4, the same numbers as the style constants in PushMessageReceiver, so a
 * style value sent with a push picks the matching look.
 */
package com.dortazo.wxhf.util.widget.baidupush;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.dortazo.wxhf.R;

import java.util.List;

/**
 * 描述：百度推送帮助类
 */
public class BaiduPushUtil {

    /**
     * Passes the application context so the service is not tied to the caller's lifetime, and
     * takes the key from Utils.getMetaValue under the name api_key.
     */
    public static void startWork(Context mContext) {
        System.out.println("startWork");
        // 百度推送key，0 表示以 api_key 方式登录
        PushManager.startWork(mContext.getApplicationContext(), 0,
                Utils.getMetaValue(mContext, "api_key"));
    }

    public static void stopBaiduPushService(Context mContext) {
        // 停止百度推送服务
        PushManager.stopWork(mContext);
    }

    public static void resumeBaiduPushService(Context mContext) {
        // 恢复百度推送服务
        PushManager.resumeWork(mContext);
    }
    public static boolean isPushServiceEnabled(Context mContext) {
        // 判断百度推送服务是否启动
        return PushManager.isPushEnabled(mContext);
    }
    public static boolean isPushServiceConnected(Context mContext) {
        // 判断百度推送服务是否连接
        return PushManager.isConnected(mContext);
    }
    /**
     * Scans at most 100 running services for the push service class name. The loop does not stop
     * at a match, so every match is logged. The result is true if any matched, and false when none
     * did or the list is empty.
     */
    public static boolean adjustServiceStart(Context mContext) {
        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> mRunningServiceInfos = mActivityManager
                .getRunningServices(100);
        boolean isStart = false;
        for (int i = 0; i < mRunningServiceInfos.size(); i++) {
            if ("com.baidu.android.pushservice.PushService".equals(mRunningServiceInfos
                    .get(i).service.getClassName())) {
                Log.e("PushService", "百度服务已经启动-- PushService");
                isStart = true;
            }
        }
        return isStart;
    }
    
    /**
     * Registers builders for ids 1, 2, 3 and 4 in that order, one per call below.
     */
    public static void registerBaiduPushStyle(Context mContext){
    	indetifyShowStyle_WHITE(mContext);
    	indetifyShowStyle_BLACK(mContext);
    	indetifyShowStyle_BLUE(mContext);
    	indetifyShowStyle_RED(mContext);
    }
    
    /**
	 * 通知栏消息样式配置 - 黑色字符/白色背景
	 */
	public static void indetifyShowStyle_WHITE(Context mContext){
		// The three view ids tell the builder which views in the layout receive the icon, title
		// and content.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(R.layout.bpush_identity_white_layout,
	                R.id.icon, R.id.title, R.id.content);
        // Auto-cancel removes the notification once the user taps it.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // Bitwise OR combines both defaults, so the notification both sounds and vibrates.
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(R.drawable.simple_notification_icon);
        cBuilder.setLayoutDrawable(R.drawable.simple_notification_icon);
        // Id 1 is BLACKCHRACTER_WHITEBACKGROUND in PushMessageReceiver.
        PushManager.setNotificationBuilder(mContext, 1, cBuilder);
		
	}
	
	/**
	 * 通知栏消息样式配置 - 白色字符/黑色背景
	 */
	public static void indetifyShowStyle_BLACK(Context mContext){
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(R.layout.bpush_identity_black_layout,
                R.id.icon, R.id.title, R.id.content);
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(R.drawable.simple_notification_icon);
        cBuilder.setLayoutDrawable(R.drawable.simple_notification_icon);
        // Id 2 matches WHITECHRACTER_BLACKBACKGROUND.
        PushManager.setNotificationBuilder(mContext, 2, cBuilder);
		
	}
	
	/**
	 * 通知栏消息样式配置 - 白色字符/蓝色背景
	 */
	public static void indetifyShowStyle_BLUE(Context mContext){
	    CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(R.layout.bpush_identity_blue_layout,
                R.id.icon, R.id.title, R.id.content);
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(R.drawable.simple_notification_icon);
        cBuilder.setLayoutDrawable(R.drawable.simple_notification_icon);
        // Id 3 matches WHITECHRACTER_BLUEBACKGROUND.
        PushManager.setNotificationBuilder(mContext, 3, cBuilder);
	    
	}
	
	/**
	 * 通知栏消息样式配置 - 白色字符/红色背景
	 */
	public static void indetifyShowStyle_RED(Context mContext){
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(R.layout.bpush_identity_red_layout,
                R.id.icon, R.id.title, R.id.content);
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(R.drawable.simple_notification_icon);
        cBuilder.setLayoutDrawable(R.drawable.simple_notification_icon);
        // Id 4 matches WHITECHRACTER_REDBACKGROUND.
        PushManager.setNotificationBuilder(mContext, 4, cBuilder);
	}
}
