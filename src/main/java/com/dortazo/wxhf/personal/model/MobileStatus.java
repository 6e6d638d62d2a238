package com.dortazo.wxhf.personal.model;

/**
 * MobileStatus：RestService 解析的数据类型，调用方尚未读取其中字段。
 */
public class MobileStatus {
}
