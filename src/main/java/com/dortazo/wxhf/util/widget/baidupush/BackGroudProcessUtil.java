/*
 * Tells callers whether the app is out of the foreground, in two independent ways. One checks
 * whether the top activity of the most recent task belongs to another package. The other scans
 * running processes for this app's package prefix, and also counts a locked keyguard as
 * background.
 */
package com.dortazo.wxhf.util.widget.baidupush;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 判断进程是否是打开
 */
public class BackGroudProcessUtil {
	public  static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent; an empty list falls through to false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	
	public static boolean isBackgroundRunning(Context mContext)
	{
	    String processName = "com.dortazo.wxhf";
	    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);   

	    if (activityManager == null)  
	        return false;

	    // get running application processes
	    List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
	    for (ActivityManager.RunningAppProcessInfo process : processList)  
	    {  
	        // The prefix match also catches processes whose name adds a suffix after the package,
	        // and the first matching process decides the answer.
	        if (process.processName.startsWith(processName))   
	        {
	            boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;

	            boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();

	            // True when importance is neither foreground nor visible, or when the keyguard is
	            // up even though the app is in front.
	            if (isBackground || isLockedState)  
	                return true;
	            else
	                return false;
	        }
	    }
	    return false;
	}
}
