/*
 * Collects the violation module's fixed settings in one place: server endpoint addresses, network
 * timeouts, storage locations, and the module, action and type codes sent as request parameters.
 * The two public static fields result and barcode can be changed, and anything that reads or
 * writes them shares their state across screens. Beyond building a few addresses and reading the
 * external storage directory when the class first loads, nothing here runs logic.
 */
package com.dortazo.wxhf.violation.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dortazo.wxhf.util.Constant;

import java.io.File;

/**
 * Every member is static or a nested holder of constants, so no instance is needed; Params is an
 * inner class but holds only compile-time constants, read as Constants.Params.NAME.
 */
public class Constants {

	public static final String APPNAME="1";	
	
	/**** 广播常量 ****/
	public static final String Broad_cast = "com.wxyyviolation.intent.cast";  
	/**********   请求网络常量   *********/
	public static final String GET_ADINFO_URL="http://violation-api.example/api/ad/getAdInfo/3.5";//广告后台接口
	public static final String CAR_TYPE_URL="http://violation-api.example/api/driver/getCarType";//车型后台接口
	public static final String DRI_DEF_URL="http://violation-api.example/api/driver/getDriverdefault";//查询默认信息接口
	public static final String DRI_NEC_URL="http://violation-api.example/api/driver/getDriverInfo";//查询车辆后台接口
	/**
	 * Only the three violation list, order and order-result addresses are built on Constant.IP,
	 * and every other endpoint here is a fixed absolute address, so changing the host in
	 * Constant.IP moves just these three.
	 */
	public static final String DRI_VIO_URL=Constant.IP+"violation/main/list";//查询违章
	public static final String DRI_VIO_PAY_URL=Constant.IP+"violation/main/order";//支付违章
	public static final String DRI_VIO_orderMsg=Constant.IP+"violation/main/orderMsg";//支付违章结果查询
	
	public static final String DRI_MAP_URL="http://violation-api.example/api/driver/getDriverMap";//查询选择城市的接口
	public static final String VL_RECORD_URL="http://violation-api.example/api/violate/postVLByCode";//车辆违章信息查询说明接口
	public static final String VL_CORD_URL="http://violation-api.example/api/violate/postVLByCode";//车辆违章代码查询说明接口
	public static final String DL_RECORD_URL="http://violation-api.example/api/violate/postDLByReCord";//驾驶员信息代码查询说明接口
	public static final String DL_CORD_URL="http://violation-api.example/api/violate/postDLByCode";//驾驶员信息代码扣分说明接口
	public static final String ADD_GAS_URL="http://violation-api.example/api/driver/addGasStation";//添加加油站接口
	public static final String EDIT_GAS_URL="http://violation-api.example/api/driver/editGasStation";//编辑加油站接口
	public static final String SEAR_GAS_PRICE_URL="http://violation-api.example/api/driver/searchGasStation";//查询加油站接口
	public static final String SEAR_GAS_DIS_URL="http://violation-api.example/api/driver/searchGASByDistance";//按距离查询加油站接口
	public static final String VIO_IMG_URL="http://violation-api.example/api/violate/postViolateImage";//违章图片接口
	/* 请求结果 */
	public static String result;
	/* 条形码 */
	public static Bitmap barcode = null;

	// **************************自定义时间大小,毫秒为单位*********************************//
	public static final int READTIMEOUT = 20000;
	/**
	 * Both timeouts are 20000 ms, which is 20 seconds each for reading and for connecting.
	 */
	public static final int CONNECTIMEOUT = 20000;
	// **************************图片路径*********************************//
	public static final File IMG_PATH = Environment
			.getExternalStorageDirectory();// 图片存放地址

	// **************************数据库*********************************//
	public static final String DB_FILE = "/data/data/com.wxyyviolation/databases/cartype.db";
	/**
	 * IMG_FILE is the directory that holds DB_FILE, and both sit under the app's private data path
	 * rather than under IMG_PATH on external storage.
	 */
	public static final String IMG_FILE = "/data/data/com.wxyyviolation/databases";

	/**********   请求网络参数   *********/
	public class Params {
		/* 模块名 */
		public static final String DRIVERMODULE = "driver";
		public static final String VIOLATEMODULE = "violate";
		/* 动作名 */
		public static final String BRANDACTION = "getCarType";
		/**
		 * Several action names equal the last path segment of an endpoint above, such as
		 * getDriverInfo for DRI_NEC_URL and searchGASByDistance for SEAR_GAS_DIS_URL, and the
		 * module name above gives the group each action belongs to.
		 */
		public static final String GETVLBYRECORDACTION = "getVLByRecord";
		public static final String GETVLBYCODEACTION = "getVLByCode";
		public static final String GETDRIVERMAPACTION = "getDriverMap";
		public static final String GETDRIVERINFOACTION = "getDriverInfo";
		public static final String GETDRIVERDEFAULTACTION = "getDriverdefault";
		public static final String GETDLBYRECORDACTION = "getDLByRecord";
		public static final String GETDLBYCODEACTION = "getDLByCode";
		public static final String GETCARTYPEACTION = "getCarType";
		public static final String ADDGASACTION = "addGasStation";
		public static final String EDITGASACTION = "editGasStation";
		public static final String SEARCHGASACTION = "searchGasStation";
		public static final String SEARCHGASBYDISACTION = "searchGASByDistance";
		public static final String SEARCHDRIVERACTION = "searchDriverViolate";
		public static final String SEARCHVIOLATEIMAGE = "searchViolateImage";
		/* type */
		public static final int TYPE1 = 1;
		public static final int TYPE11= 11;
		public static final int TYPE12= 12;
		public static final int TYPE2 = 2;
		public static final int TYPE3 = 3;
		public static final int TYPE4 = 4;
		/* 是否还有更多记录 */
		public static final int END = 4;
		public static final int START = 1;
		public static final int TYPE5 = 5;
		public static final int TYPE6 = 6;

	}
}
