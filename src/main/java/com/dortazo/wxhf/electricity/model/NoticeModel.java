package com.dortazo.wxhf.electricity.model;

/**
 * 公告列表接口（电力、水务 getNoticList）返回的 data；调用方未读取其中字段。
 */
public class NoticeModel {
}
