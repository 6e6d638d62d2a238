/*
 * Base activity that, on creation, records the screen size and a coarse density bucket and
 * publishes the size to AppUtils. It keeps one static context shared by every subclass instance:
 * onCreate sets it to the base context and onResume replaces it with the resumed activity, so
 * getImei always uses the activity created or resumed most recently. It also offers a connectivity
 * check, a prompt that opens the wireless settings, and a way to end the process.
 */
package com.dortazo.wxhf.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.util.widget.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AbstractActivity extends Activity {
    public static List activityList = new ArrayList();
    /**
     * Static and shared across all subclasses; it stays null until some subclass has run onCreate,
     * and getImei depends on it.
     */
    static Context context;
    //应用程序上下文
    MyApplication appContext;
    protected Button m_LeftText;
    protected TextView m_MidleText;
    protected Button m_RightText;

    protected int screenwidth;
    protected int screenheight;
    /**
     * 屏幕密度比例
     */
    protected int screendensity;
    /**
     * 屏幕密度像素
     */
    protected int screendensityDpi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取全局Context
        appContext = (MyApplication) getApplicationContext();
        context = getBaseContext();
        // The display metrics are read once per onCreate, so the fields show the size at creation
        // time. Width is stored in AppUtils.Weight and height in AppUtils.Height.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenwidth = metric.widthPixels;
        screenheight = metric.heightPixels;
        AppUtils.Height = screenheight;
        AppUtils.Weight = screenwidth;
        float tempDensity = metric.density;
        // Density is reduced to three buckets. For example, 0.75 gives 1, 1.5 gives 2, and 2.0 or
        // 3.0 gives 3.
        if (tempDensity <= 1.0) {
            screendensity = 1;
        } else if (tempDensity > 1.0 && tempDensity <= 1.5) {
            screendensity = 2;
        } else {
            screendensity = 3;
        }
        screendensityDpi = metric.densityDpi;
    }

    public void killApp() {
        // Ends the current process at once, without finishing activities or calling their
        // lifecycle methods.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A toast is shown only when there is
     * no ConnectivityManager. A null network array, or no connected entry, returns false with no
     * message.
     */
    public boolean isNetworkAvailable() {
        @SuppressWarnings("static-access")
        Context context = getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Toast.makeText(context, "没有可连接的网络", Toast.LENGTH_LONG).show();
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setNetWork() {

        // The positive button opens the system wireless settings. The negative button has an empty
        // handler, so it only closes the dialog.
        AlertDialog.Builder builders = new AlertDialog.Builder(this);
        builders.setTitle(R.string.net_message);
        builders.setPositiveButton(R.string.net_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
        builders.setNegativeButton(R.string.net_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builders.show();
    }

    protected void onResume() {
        // The static context is set before super.onResume(), so getImei sees this activity while
        // it is in the foreground.
        context = this;
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the device ID through the static context. Calling it before any subclass onCreate
     * fails with a NullPointerException.
     */
    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }
}
