// Stand-in for the WeChat SDK (served by no registry): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();
}
