/*
 * A plain mutable pair of a channel title and id; either may be null until set, and neither is
 * checked here.
 */
package com.dortazo.wxhf.news.model;

/**
 * 新闻频道：标题与频道ID（频道列表 news/main/channellist 的一项，缓存在 ChannelCache）
 */
public class ChannelImpl {
	private String title;
	private String channelId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
