// Stand-in for the Umeng share SDK (served by no registry): the social platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN
}
