/*
 * Device model and platform version are read from Build when the class loads. HWRecorder picks its
 * frame-rate setup by sdkVersion and logs all three values.
 */
package com.solrofen.android.plbapi;

import android.os.Build;

public class MyPhoneInfo {
	
    public final static String HTCWF = "HTC Wildfire";
    public final static String SUMSUNGI900 = "GT-I9000";
    public final static String SUMSUNG_NOTE2 = "NOTE-2";
    
    public static String phoneModel = Build.MODEL;
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static String osVersion = Build.VERSION.RELEASE;
}
