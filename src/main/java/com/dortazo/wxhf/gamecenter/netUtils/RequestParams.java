package com.dortazo.wxhf.gamecenter.netUtils;

import java.util.HashMap;

/**
 * 表单参数：名字对应的值，提交时转成字符串。
 */
public class RequestParams extends HashMap<String, Object> {
}
