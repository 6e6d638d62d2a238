package com.dortazo.wxhf.news.model;

/**
 * 收藏新闻列表中的一项（NewsRestService.getCollectedNews 的数据类型，该方法不解析返回内容）。
 */
public class NewsServerModel {
}
