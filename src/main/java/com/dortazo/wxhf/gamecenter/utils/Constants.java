package com.dortazo.wxhf.gamecenter.utils;

import android.os.Environment;

/**
 * Game Center 的常量类
 * 
 */
public class Constants {
	/** sd_card path **/
    public static final String SD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /** SD卡Game Center目录 **/
    public static final String BASE_PATH = SD_PATH + "/wise/gamecenter/";

    /** Game Center图片缓存 **/
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";
    
    /** 接口参数1 **/
    public static final int PLAT = 0;
    
    /** 接口参数2 **/
    public static final int CID = 6;
}
